/*
 * Shows the fragment_cancel_trip layout and nothing else. onCreateView inflates it with
 * attachToRoot false because the fragment manager attaches the returned view itself, and the empty
 * public constructor lets the system recreate the fragment.
 */
package com.torsavel.BlueRide_DriverApp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class CancelTripFragment extends Fragment {
    public CancelTripFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cancel_trip, container, false);
    }
}
