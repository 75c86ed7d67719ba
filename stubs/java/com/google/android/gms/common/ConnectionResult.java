// Stand-in for Google Play services: the outcome of a failed connection (never reported here).
package com.google.android.gms.common;

public final class ConnectionResult {
}
