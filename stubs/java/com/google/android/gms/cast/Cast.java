// Stand-in for Google Play services' Cast API, which no registry here serves: it launches and stops
// the receiver application on the device of a connected GoogleApiClient.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Cast {
    public static final Object API = "Cast.API";

    public static final class CastApi {
        /** Succeeds while the client is connected. */
        public static PendingResult launchApplication(GoogleApiClient client, String applicationId, boolean relaunch) {
            // The relaunch flag is ignored, and the result is ready at once.
            if (client.isConnected()) {
                ((CastOptions) client.options).device.application = applicationId;
            }
            return new PendingResult(new Status(client.isConnected()));
        }

        public static void stopApplication(GoogleApiClient client) {
            ((CastOptions) client.options).device.application = null;
        }
    }

    public abstract static class Listener {
        public void onApplicationDisconnected(int statusCode) {
        }

        public void onVolumeChanged() {
        }
    }

    public static final class CastOptions {
        final CastDevice device;

        private CastOptions(CastDevice device) {
            this.device = device;
        }

        /**
         * The listener is dropped, so onApplicationDisconnected and onVolumeChanged never fire,
         * unlike the library, which reports receiver events to it.
         */
        public static Builder builder(CastDevice device, Listener listener) {
            return new Builder(device);
        }

        public static final class Builder {
            private final CastDevice device;

            private Builder(CastDevice device) {
                this.device = device;
            }

            public CastOptions build() {
                return new CastOptions(device);
            }
        }
    }
}
