// Stand-in for Google Analytics: the tracker the application hands out. It records nothing.
package com.google.android.gms.analytics;

public class Tracker {

    Tracker() {
    }
}
