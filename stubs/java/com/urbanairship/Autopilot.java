// Stand-in for Urban Airship push: the autopilot that UAirship.takeOff finds in the manifest
// meta-data "com.urbanairship.autopilot". takeOff asks it for the config options, then tells it
// the airship is ready.
package com.urbanairship;

import android.content.Context;

public abstract class Autopilot {

    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return null;
    }

    public void onAirshipReady(UAirship airship) {
    }
}
