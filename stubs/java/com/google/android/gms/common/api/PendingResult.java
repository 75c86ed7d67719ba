// Stand-in for Google Play services: the result of a call, handed to a callback when one is set.
// Here the result is known at once, so setResultCallback calls back straight away.
package com.google.android.gms.common.api;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
