// Stand-in for a Cast device on the network (Google Play services, which no registry here serves):
// a route's extras carry it, and it runs the receiver application that is launched on it.
package com.google.android.gms.cast;

import android.os.Bundle;

import java.io.Serializable;

public class CastDevice implements Serializable {
    public static final String EXTRA_CAST_DEVICE = "CastDevice";

    private final String name;
    String application;

    public CastDevice(String name) {
        this.name = name;
    }

    public static CastDevice getFromBundle(Bundle extras) {
        // Null extras throw here; the library returns null.
        return (CastDevice) extras.getSerializable(EXTRA_CAST_DEVICE);
    }

    /** The receiver application running on this device, or null. */
    public String getApplication() {
        return application;
    }

    @Override
    public String toString() {
        return name;
    }
}
