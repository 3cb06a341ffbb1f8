/*
 * Bottom sheet that lets the user switch the app between English and Arabic. A tap stores the
 * choice with UserPreference and applies the matching locale to the resources. It then relaunches
 * the app's launcher activity in a fresh task and finishes the current activity, so the interface
 * redraws in the new language. Each time the sheet resumes, the row for the stored language is
 * highlighted.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.View;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;

import java.util.Locale;

public class ChangeLanguageBSheet extends BottomSheetDialogFragment {
    private View view;
    private Activity activity;

    @BindView(R.id.english_title_change_language)
    TextView en;
    @BindView(R.id.arabic_title_change_language)
    TextView ar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_change_language_bsheet, container, false);
        activity = getActivity();
        ButterKnife.bind(this,view);
        btnListners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The highlight is set in onResume, not in onCreateView, so it matches the stored
        // preference every time the sheet comes back into view.
        handleColor();
    }
    private void btnListners() {
        en.setOnClickListener(v->{
            // The preference has to be written before appLanguage runs, because appLanguage reads
            // the language back from UserPreference, not from the click.
            UserPreference.setUserLanguage(activity,"en");
            PackageManager packageManager = activity.getPackageManager();
            appLanguage();
            // makeRestartActivityTask builds an intent that clears the current task and starts the
            // launcher activity as its new root. finish then closes the activity that held this
            // sheet.
            Intent intent = Intent.makeRestartActivityTask(packageManager.getLaunchIntentForPackage(activity.getPackageName()).getComponent());
            activity.startActivity(intent);
            activity.finish();
        });

        ar.setOnClickListener(v->{
            // The tapped Arabic row is shown as selected and the English row is reset to white
            // before the restart.
            v.setBackgroundColor(Color.parseColor("#E9E9E9"));
            en.setBackgroundColor(Color.parseColor("#FFFFFF"));
            UserPreference.setUserLanguage(activity, "ar");
            appLanguage();
            Intent intent = Intent.makeRestartActivityTask(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()).getComponent());
            activity.startActivity(intent);
            activity.finish();
        });

    }


    /**
     * Only the stored value "ar" picks Arabic. Every other value, "en" included, picks English.
     * The fragment's Resources configuration is updated in place, and the default Locale is not
     * changed.
     */
    private void appLanguage() {
        String lang = UserPreference.getUserLanguage(activity);
        Log.d("language1",lang);
        if (lang.equals("ar")) {
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.setLocale(new Locale("ar"));
            res.updateConfiguration(conf, dm);

        } else {
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.setLocale(new Locale("en"));
            res.updateConfiguration(conf, dm);
        }
    }

    /**
     * Only the stored value "en" highlights the English row. Any other value highlights the Arabic
     * row, and the other row is set to white.
     */
    private void handleColor() {
        String lang = UserPreference.getUserLanguage(activity);
        if (lang.equals("en")){
            en.setBackgroundColor(Color.parseColor("#E9E9E9"));
            ar.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }else {
            ar.setBackgroundColor(Color.parseColor("#E9E9E9"));
            en.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }
}
