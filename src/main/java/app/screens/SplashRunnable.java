/*
 * Picks the screen that follows the splash and then closes the splash activity. It reads setup
 * flags stored under keys 21, 1 and 23 in the activity's prefs and clears two preference files. It
 * then opens Screen_Activity on a first or follow run, and SetupActivity otherwise, passing the
 * activity's extras with isFromPush set to false.
 */
package app.screens;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.renrania.mil.Screen_Activity;
import com.renrania.mil.SetupActivity;
import com.renrania.mil.SplashActivity;

public class SplashRunnable implements Runnable {
    public final SplashActivity activity;

    public SplashRunnable(SplashActivity a) {
        this.activity = a;
    }

    @Override
    public void run() {
        Intent intent;
        Boolean isHomeSetupDone = Boolean.valueOf(this.activity.prefs.getBoolean(String.valueOf(21), false));
        Boolean isNewsSetupDone = Boolean.valueOf(this.activity.prefs.getBoolean(String.valueOf(1), false));
        Boolean isTwitterSetupDone = Boolean.valueOf(this.activity.prefs.getBoolean(String.valueOf(23), false));
        Log.i(this.activity.logTag, "Home setup done:" + isHomeSetupDone);
        Log.i(this.activity.logTag, "news setup done:" + isNewsSetupDone);
        Log.i(this.activity.logTag, "twitter setup done:" + isTwitterSetupDone);


        // SocialPref and FVideoPref are cleared on every launch, before the routing decision.
        this.activity.getSharedPreferences("SocialPref", Context.MODE_PRIVATE).edit().clear().apply();
        this.activity.getSharedPreferences("FVideoPref", Context.MODE_PRIVATE).edit().clear().apply();
        Boolean isFirstRun = Boolean.valueOf(this.activity.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
        Boolean isFollowRun = Boolean.valueOf(this.activity.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("isFollowRun", true));
        // Both run flags default to true, so with no stored PREFERENCE values the user goes to
        // Screen_Activity; on a first run the three setup flags are also reset to false. Neither
        // run flag is written here.
        if (isFirstRun.booleanValue() || isFollowRun.booleanValue()) {
            if (isFirstRun.booleanValue()) {
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean(String.valueOf(21), false).apply();
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean(String.valueOf(1), false).apply();
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean(String.valueOf(23), false).apply();
            }
            intent = new Intent(this.activity, Screen_Activity.class);
        } else if (isHomeSetupDone.booleanValue() && isNewsSetupDone.booleanValue() && isTwitterSetupDone.booleanValue()) {
            intent = null;
            try {
                this.activity.extras.putBoolean("isFromPush", false);
                intent = new Intent(this.activity, SetupActivity.class);
                intent.putExtras(this.activity.extras);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.activity.extras.putBoolean("isFromPush", false);
            intent = new Intent(this.activity, SetupActivity.class);
            intent.putExtras(this.activity.extras);
        }
        // The splash finishes right after starting the next screen, so Back does not return to it.
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
