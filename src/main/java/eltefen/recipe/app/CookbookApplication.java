package eltefen.recipe.app;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.urbanairship.UAirship;

import eltefen.recipe.app.utility.ImageLoaderUtility;

/**
 * Sets up the image loader and push once per process, and hands out the application context and
 * the analytics tracker.
 */
public class CookbookApplication extends Application {

    private static final String ANALYTICS_TRACKING_ID = "UA-00000000-0";

    private static Context sContext;
    private Tracker mTracker;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // Every displayImage call in the app needs the loader initialised first.
        ImageLoaderUtility.init(this);
        UAirship.takeOff(this);
        UAirship.shared().getPushManager().setNotificationFactory(new CustomDefaultNotificationFactory(this));
    }

    /**
     * The tracker is made on first use and then reused.
     */
    public synchronized Tracker getTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(ANALYTICS_TRACKING_ID);
        }
        return mTracker;
    }
}
