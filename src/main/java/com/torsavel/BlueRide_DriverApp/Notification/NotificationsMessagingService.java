/*
 * Turns incoming push messages into system notifications that open a screen of the driver app when
 * tapped. onMessageReceived reads the data fields into instance fields, picks a navigation
 * destination and argument bundle from the message type, then calls getBitmap to fetch the school
 * image through Fresco. Only when that image arrives does showNotification build the notification,
 * reading the title, body, bundle and destinationFragment back from those fields. Route messages
 * with attendance data are also published on RxBus for the student they concern.
 */
package com.torsavel.BlueRide_DriverApp.Notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.navigation.NavDeepLinkBuilder;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.pusher.pushnotifications.fcm.MessagingService;
import com.torsavel.BlueRide_DriverApp.DrawerActivity;
import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.TripFlow.Model.RouteAttendence;
import com.torsavel.BlueRide_DriverApp.Utils.Constant;
import com.torsavel.BlueRide_DriverApp.Utils.RxBus;
import com.torsavel.BlueRide_DriverApp.Utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsMessagingService  extends MessagingService {
    /**
     * Used both as the channel id and as its user-visible name on Android O and later.
     */
    private static final String CHANNEL_ID = "BlueRideDriver";
    private String id;
    private String schoolImg ;
    private String attendance;
    private String student_id;
    private String route_id;
    private String school_id;
    private String title;
    /**
     * Holds the deep-link arguments and lives as long as the service, so arguments put for one
     * message stay for later messages until overwritten.
     */
    private Bundle bundle = new Bundle();
    /**
     * Navigation-graph destination id that showNotification deep-links to; onMessageReceived sets
     * it before getBitmap runs.
     */
    private int destinationFragment=0;
    private String body;
    private String type;
    private RouteAttendence routeAttendance;
    private JSONObject jsonObject;
    private Gson gson;
    private ArrayList<RouteAttendence> routeAttendences;
    @Override

    public void onMessageReceived(RemoteMessage remoteMessage){

        Log.i("NotificationsService", "Got a remote message 🎉");
         // All values come from the message's data payload; any absent key yields null.
         title = remoteMessage.getData().get("title");
         body = remoteMessage.getData().get("body");
         id = remoteMessage.getData().get("message_id");
         schoolImg = remoteMessage.getData().get("school_img");
         type = remoteMessage.getData().get("type");
         student_id = remoteMessage.getData().get("student_id");
         attendance= remoteMessage.getData().get("route_attendance");
         // Types other than the three handled cases post no notification.
         switch (type) {

             case "driver_route_notification":
                 if (attendance != null) {
                     try {
                         // route_attendance holds a JSON array, and only its first entry is parsed
                         // into a RouteAttendence.
                         JSONArray jsonArray = new JSONArray(attendance);
                         jsonObject =new JSONObject(jsonArray.get(0).toString());
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }

                     gson = new Gson();
                     routeAttendance = gson.fromJson(jsonObject.toString(), RouteAttendence.class);
                     if (student_id != null) {
                         // student_id must be a decimal integer string, as Integer.valueOf throws
                         // NumberFormatException otherwise; the same number becomes the deep
                         // link's student_id argument.
                         RxBus.getInstance().publish(routeAttendance, Integer.valueOf(student_id));

                         Log.d("studentid", "" + student_id);
                         bundle.putInt("student_id", Integer.valueOf(student_id));
                     }
                     // A morning trip opens the school-trip screen; an afternoon trip or any other
                     // trip type opens the home-trip screen.
                     if (Utilities.getTripType().equals("morning")) {
                         destinationFragment = R.id.fragmentSchoolTrip;
                     } else if (Utilities.getTripType().equals("afternoon")) {
                         destinationFragment = R.id.fragmentHomeTrip;
                     }else {
                         destinationFragment = R.id.fragmentHomeTrip;
                     }
                     getBitmap(schoolImg);
                     break;
                 }
                 // without attendance data it is handled like a trip start
             case "driver_start_trip_notification":
                 destinationFragment = R.id.fragmentSchoolTrip;
                 getBitmap(schoolImg);
                 break;
             case "in_app_notification":
                 // The message id becomes the notification_id argument of the details screen, so
                 // it must parse as an integer.
                 bundle.putInt("notification_id", Integer.valueOf(id));
                 destinationFragment = R.id.notificationDetailsFragment;
                 getBitmap(schoolImg);
                 break;
         }
    }


    /**
     * Fetches and decodes the image at the base image URL plus path, first initialising Fresco if
     * this process has not done so, and posts the notification from the result callback.
     */
    private void getBitmap(String path) {

        final Bitmap[] bmp = new Bitmap[1];
        if (!Fresco.hasBeenInitialized()){
            Fresco.initialize(getApplicationContext());
        }
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(Constant.BASE_IMAGE_URL + path))
                .build();

        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipelineFactory()
                .getImagePipeline().fetchDecodedImage(imageRequest, this);
        // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, so
        // showNotification may run off the main thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                // Only a finished source with a bitmap leads to a notification; partial results
                // are logged and skipped.
                if (dataSource.isFinished() && bitmap != null) {
                    Log.d("Bitmap","has come");
                    bmp[0] = Bitmap.createBitmap(bitmap);
                    showNotification(title,body,id,bmp[0]);
                    dataSource.close();
                }else {
                    Log.d("Bitmap","has not come");
                }
            }
            @Override
            public void onFailureImpl(DataSource dataSource) {
                if ( dataSource != null){
                    dataSource.close();
                }
            }
        }, CallerThreadExecutor.getInstance());


    }
    private void showNotification(String title, String body,String id,Bitmap bitmap){
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.custom_notification_layout);

        if (bitmap != null) {
            views.setImageViewBitmap(R.id.school_image, bitmap);
        }else {
            views.setImageViewResource(R.id.school_image ,R.drawable.ic_blueride_icon);
        }

        views.setTextViewText(R.id.title_school_name,title);
        views.setTextViewText(R.id.description,body);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        // Android O and later need a channel before posting; creating a channel that already
        // exists leaves it as it is.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The PendingIntent starts DrawerActivity and navigates main_nav_graph to
        // destinationFragment, with bundle as its arguments.
        PendingIntent pendingIntent = new NavDeepLinkBuilder(this)
                .setComponentName(DrawerActivity.class)
                .setArguments(bundle)
                .setGraph(R.navigation.main_nav_graph)
                .setDestination(destinationFragment)
                .createPendingIntent();
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Id 1 is fixed, so each new notification replaces the previous one; auto-cancel removes
        // it once tapped.
        notificationManager.notify(1,new NotificationCompat.Builder(getApplicationContext(),CHANNEL_ID)
                .setSound(notificationSound)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setLargeIcon(bitmap)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true).setColor(Color.parseColor("#1A5FEA"))
                .setShowWhen(true)
                .build());

    }





}
