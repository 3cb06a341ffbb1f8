/*
 * Lazily created single instance that relays trip attendance updates through two PublishSubjects:
 * publish sends an id to one stream and an attendance record to the other, and subscribers receive
 * only items emitted after they subscribe.
 */
package com.torsavel.BlueRide_DriverApp.Utils;

import com.torsavel.BlueRide_DriverApp.TripFlow.Model.RouteAttendence;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxBus {

    private static RxBus mInstance = null;
    private PublishSubject<RouteAttendence> publisher = PublishSubject.create();
    private PublishSubject<Integer> publisherid = PublishSubject.create();


    private RxBus() {

    }
    public static RxBus getInstance() {
        if(mInstance == null) {
            mInstance = new RxBus();
        }
        return mInstance;
    }

    public void publish(RouteAttendence attendence,int id) {
        // The id is emitted before the record, so an integer subscriber sees it first.
        publisherid.onNext(id);
        publisher.onNext(attendence);
    }

    public Observable<RouteAttendence> listen(){
        return publisher;
    }

    public Observable<Integer> listentoInteger(){
        return publisherid;
    }
}
