// Stand-in for Google Play services' call status, which no registry here serves.
package com.google.android.gms.common.api;

public final class Status implements Result {
    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
