// Stand-in for Google Play services' pending result, which no registry here serves: the stand-in's
// calls finish at once, so the callback gets the status when it is set.
package com.google.android.gms.common.api;

public class PendingResult {
    private final Status status;

    public PendingResult(Status status) {
        this.status = status;
    }

    public void setResultCallback(ResultCallback<Status> callback) {
        callback.onResult(status);
    }
}
