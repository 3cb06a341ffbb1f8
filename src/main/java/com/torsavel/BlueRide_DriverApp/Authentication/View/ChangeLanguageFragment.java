/*
 * Language picker screen with an English and an Arabic option. A tap sets the first-time-login
 * flag to true and stores the language. It then applies the locale to the base context's resources
 * and to the JVM default Locale. Last, it relaunches the launcher activity in a new task and
 * finishes the current activity, so the app restarts in the chosen language. Both options write
 * the same preferences, in the same order.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.View;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;

import java.util.Locale;

public class ChangeLanguageFragment extends Fragment {
    private View view;
    private Activity activity;
    @BindView(R.id.english_title_change_language_start)
    TextView en;
    @BindView(R.id.arabic_title_change_language_start)
    TextView ar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.fragment_change_language,container,false);
        activity = getActivity();
        ButterKnife.bind(this,view);
        btnListners();
        return view;
    }

    private void btnListners() {
        en.setOnClickListener(v->{

            // Both options set this flag before doing anything else, so either choice records it.
            UserPreference.setUserFirstTimeLoginFLag(activity,true);
            UserPreference.setUserLanguage(activity,"en");
            PackageManager packageManager = activity.getPackageManager();
            // appLanguage reads the preference written just above, so the call must come after
            // setUserLanguage.
            appLanguage();
            Intent intent = Intent.makeRestartActivityTask(packageManager.getLaunchIntentForPackage(activity.getPackageName()).getComponent());
            activity.startActivity(intent);
            activity.finish();

        });

        ar.setOnClickListener(v->{

            UserPreference.setUserFirstTimeLoginFLag(activity,true);
            // The Arabic row is tinted as selected and the English row reset to white just before
            // the activity is replaced.
            v.setBackgroundColor(Color.parseColor("#331A63BE"));
            en.setBackgroundColor(Color.parseColor("#FFFFFF"));
            UserPreference.setUserLanguage(activity, "ar");
            appLanguage();
            Intent intent = Intent.makeRestartActivityTask(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()).getComponent());
            activity.startActivity(intent);
            activity.finish();
        });

    }


    /**
     * Only the stored value "ar" picks Arabic, and every other value picks English. Unlike the
     * bottom sheet, this also sets the JVM default Locale. It updates the base context's resources
     * from a copy of the activity's current configuration, so the original object is not changed.
     */
    private void appLanguage() {
        String lang = UserPreference.getUserLanguage(activity);
        Log.d("language1",lang);
        if (lang.equals("ar")) {

            Locale myLocale = new Locale("ar");
            // The copy keeps every other setting, such as density and orientation, and only the
            // locale is replaced before it is applied.
            Configuration config = new Configuration(activity.getResources().getConfiguration());
            Locale.setDefault(myLocale);
            config.setLocale(myLocale);
            activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());

        }
        else {
            Locale myLocale = new Locale("en");
            Configuration config = new Configuration(activity.getResources().getConfiguration());
            Locale.setDefault(myLocale);
            config.setLocale(myLocale);
            activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());

        }
    }

}
