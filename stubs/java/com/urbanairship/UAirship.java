// Stand-in for Urban Airship push: takeOff runs the autopilot named in the manifest meta-data
// "com.urbanairship.autopilot" (createAirshipConfigOptions, then onAirshipReady) and makes the
// shared airship with its push manager. Nothing reaches a push server.
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.urbanairship.push.PushManager;

public class UAirship {

    public static final String AUTOPILOT_META_DATA = "com.urbanairship.autopilot";

    private static Context applicationContext;
    private static UAirship sharedAirship;

    private final AirshipConfigOptions airshipConfigOptions;
    private final PushManager pushManager = new PushManager();

    private UAirship(AirshipConfigOptions airshipConfigOptions) {
        this.airshipConfigOptions = airshipConfigOptions;
    }

    public static synchronized void takeOff(Application application) {
        applicationContext = application.getApplicationContext();
        Autopilot autopilot = createAutopilot(application);
        AirshipConfigOptions options = autopilot == null ? null : autopilot.createAirshipConfigOptions(application);
        if (options == null) {
            options = new AirshipConfigOptions.Builder().build();
        }
        // A second takeOff in this stub replaces the shared airship, unlike the Urban Airship SDK,
        // which logs an error and keeps the first one.
        sharedAirship = new UAirship(options);
        if (autopilot != null) {
            autopilot.onAirshipReady(sharedAirship);
        }
    }

    /**
     * Before takeOff this stub returns null, unlike the SDK, whose shared() throws
     * IllegalStateException.
     */
    public static synchronized UAirship shared() {
        return sharedAirship;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return airshipConfigOptions;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    private static Autopilot createAutopilot(Application application) {
        String className;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            className = info.metaData == null ? null : info.metaData.getString(AUTOPILOT_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (className == null) {
            return null;
        }
        try {
            return (Autopilot) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create autopilot " + className, e);
        }
    }
}
