/*
 * Configures the push library when the app starts. createAirshipConfigOptions supplies production
 * mode, the development key and secret, and the notification accent colour and icon.
 * onAirshipReady runs once the library is set up. On the first run, tracked by a flag in a private
 * SharedPreferences file, it turns on user-facing notifications; later runs leave that setting
 * alone.
 */
package eltefen.recipe.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Autopilot;
import com.urbanairship.UAirship;

import eltefen.recipe.app.R;

public class SampleAutopilot extends Autopilot {

    /**
     * Name of the private preferences file that holds the first-run flag.
     */
    private static final String NO_BACKUP_PREFERENCES = "com.urbanairship.sample.no_backup";
    private static final String FIRST_RUN_KEY = "first_run";

    @Override
    public void onAirshipReady(UAirship airship) {
        SharedPreferences preferences = UAirship.getApplicationContext().getSharedPreferences(NO_BACKUP_PREFERENCES, Context.MODE_PRIVATE);

        // Defaults to true, so a missing key, as on a fresh install or after data is cleared,
        // counts as the first run.
        boolean isFirstRun = preferences.getBoolean(FIRST_RUN_KEY, true);

        if (isFirstRun) {

            // The flag is cleared before notifications are enabled, so this branch runs at most
            // once per stored preferences file; apply() writes in the background.
            preferences.edit().putBoolean(FIRST_RUN_KEY, false).apply();

            // Enable User level in notifications

            airship.getPushManager().setUserNotificationsEnabled(true);


        }

    }

    @Nullable
    @Override
    public AirshipConfigOptions createAirshipConfigOptions(@NonNull Context context) {
        // Build AirshipConfigOptions programmatically
        return new AirshipConfigOptions.Builder()
                .setInProduction(true)
                .setDevelopmentAppKey("YOUR_APP_KEY")
                .setDevelopmentAppSecret("YOUR_APP_SECRET")
                .setNotificationAccentColor(ContextCompat.getColor(context, R.color.bpTransparent))
                .setNotificationIcon(R.mipmap.icon)
                .build();
    }
}
