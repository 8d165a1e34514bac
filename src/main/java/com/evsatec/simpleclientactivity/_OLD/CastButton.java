/*
 * Fragment with a cast icon and label that lets the user connect to or disconnect from a Google
 * Cast device. Tapping either one opens a dialog: with nothing selected it lists described media
 * routes, otherwise it asks whether to disconnect. Picking a route hands its CastDevice to
 * setSelectedDevice, which ends any earlier session and builds a new GoogleApiClient; onConnected
 * then launches the receiver app, and the launch result either sets applicationStarted or rolls
 * the selection back. selectedDevice, apiClient and applicationStarted are shared across these
 * callbacks, and stopApplication needs the client and the flag, so it must run before the client
 * is dropped. A MediaRouter callback registered in onResume and removed in onPause keeps the route
 * list current.
 */
package com.evsatec.simpleclientactivity._OLD;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsatec.simpleclientactivity.R;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class CastButton extends Fragment {
    /**
     * One value both filters routes by cast category in onCreate and names the receiver app
     * launched in onConnected.
     */
    private String ID = "YOUR_CAST_APP_ID";
    private MediaRouteSelector mediaRouteSelector;
    private MediaRouter mediaRouter;
    /**
     * Routes that have a description, in MediaRouter order; positions in the device dialog index
     * straight into this list.
     */
    private List<MediaRouter.RouteInfo> devices;
    private Point size;
    /**
     * Null means not connected and drives which icon is shown, which dialog opens and whether
     * onResume scans for routes.
     */
    private CastDevice selectedDevice = null;
    private TextView text;
    private ImageView castButton;
    private GoogleApiClient apiClient;
    /**
     * Set only by a successful launch result and cleared by stopApplication, which skips the stop
     * call while it is false.
     */
    private boolean applicationStarted;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        mediaRouter = MediaRouter.getInstance(getActivity());
        mediaRouteSelector = new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(ID)).build();
        devices = new ArrayList<>();

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        size = new Point();
        // getRealSize exists from API 17 and includes the system bars; older devices fall back to
        // getSize, which leaves them out.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View inflatedView = inflater.inflate(R.layout.cast_button, container, false);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/norwester.otf");

        text = (TextView) inflatedView.findViewById(R.id.castText);
        text.setTypeface(font);
        // Alpha 60 of 255 is about 24% opacity, close to the 0.23 alpha set on the icon.
        text.setTextColor(Color.argb(60, 255, 255, 255));
        text.setPaintFlags(Paint.ANTI_ALIAS_FLAG);

        castButton = (ImageView) inflatedView.findViewById(R.id.imageButton);
        // The icon follows the selection at creation time, so a view recreated during a session
        // shows the connected icon.
        if (selectedDevice == null) {
            castButton.setImageResource(R.drawable.ic_cast_white_24dp);
        } else {
            castButton.setImageResource(R.drawable.ic_cast_connected_white_24dp);
        }
        castButton.setAlpha(0.23f);

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChromecast();
            }
        });

        castButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChromecast();
            }
        });

        return inflatedView;
    }

    public void startChromecast() {
        devices.clear();
        for (MediaRouter.RouteInfo temp : mediaRouter.getRoutes()) {
            if (temp.getDescription() != null) {
                devices.add(temp);
            }
        }
        // Items are built in the same order as devices, so the item position the dialog reports is
        // also the route's index in devices.
        CharSequence[] items = new CharSequence[devices.size()];
        int i = 0;
        for (MediaRouter.RouteInfo temp : devices) {
            if (temp.getDescription() != null) {
                items[i] = temp.getName() + " (" + temp.getDescription() + ")";
                i++;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (selectedDevice == null) {
            builder.setTitle("Available devices:").setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // Buttons stay disabled until onConnected or onConnectionFailed enables them
                    // again, which blocks a second pick mid-connect; a route without a cast device
                    // starts no connect, so they stay enabled.
                    CastDevice device = CastDevice.getFromBundle(devices.get(item).getExtras());
                    setSelectedDevice(device);
                    if (device != null) {
                        castButton.setClickable(false);
                        text.setClickable(false);
                    }
                }
            });
        } else {
            builder.setMessage("Do you want to disconnect from Chromecast?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Must run before setSelectedDevice(null), which disconnects and clears
                    // apiClient; without a client, stopApplication would not stop the receiver
                    // app.
                    stopApplication();
                    setSelectedDevice(null);
                    castButton.setImageResource(R.drawable.ic_cast_white_24dp);
                    disconnectApiClient();
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });
        }

        Dialog d = builder.create();
        // The dialog is shown while unfocusable, given the activity's system UI visibility flags,
        // and only then made focusable, so it opens with the same bars shown or hidden as the
        // activity.
        d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        d.show();
        d.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Active scanning runs only while nothing is selected; onPause removes the callback in any
        // case, since a device may have been selected after it was added.
        if (selectedDevice == null) {
            mediaRouter.addCallback(mediaRouteSelector, mediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        }
    }

    @Override
    public void onPause() {
        // Removed whether or not onResume added it, and before the superclass pause.
        mediaRouter.removeCallback(mediaRouterCallback);

        super.onPause();
    }

    /**
     * With a device, any running app is stopped and the old client dropped before a new client
     * connects, and an IllegalStateException from that sequence drops the client again; with null,
     * the client is dropped and routing returns to the default route.
     */
    private void setSelectedDevice(CastDevice device) {
        Log.d("CastButton", "setSelectedDevice: " + device);
        selectedDevice = device;

        if (selectedDevice != null) {
            try {
                stopApplication();
                disconnectApiClient();
                connectApiClient();
            } catch (IllegalStateException e) {
                Log.w("CastButton", "Exception while connecting API receiver", e);
                disconnectApiClient();
            }
        } else {
            if (apiClient != null) {
                disconnectApiClient();
            }
            mediaRouter.selectRoute(mediaRouter.getDefaultRoute());
        }
    }

    private final MediaRouter.Callback mediaRouterCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.d("CastButton", "ROUTE ADDED!");

            // Rebuilt from every route on each addition, so routes found by the active scan are
            // already listed when the dialog opens.
            devices.clear();
            for (MediaRouter.RouteInfo temp : mediaRouter.getRoutes()) {
                if (temp.getDescription() != null) {
                    devices.add(temp);
                }
            }

            if (devices.size() >= 1) {
                Log.d("CastButton", "REAL ROUTE ADDED!");
            }
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
        }
    };

    /**
     * Passed to CastOptions for each new client; both handlers are empty, so receiver disconnects
     * and volume changes cause no action here.
     */
    private final Cast.Listener castClientListener = new Cast.Listener() {
        @Override
        public void onApplicationDisconnected(int errorCode) {
        }

        @Override
        public void onVolumeChanged() {
        }
    };

    private final GoogleApiClient.ConnectionCallbacks connectionCallback = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            try {
                // The false argument asks the Cast API not to relaunch the app if it is already
                // running; the connected icon and clickable buttons are set right away, before the
                // launch result arrives.
                Cast.CastApi.launchApplication(apiClient, ID, false).setResultCallback(connectionResultCallback);
                castButton.setImageResource(R.drawable.ic_cast_connected_white_24dp);
                castButton.setClickable(true);
                text.setClickable(true);
            } catch (Exception e) {
                Log.e("CastButton", "Failed to launch application", e);
                castButton.setImageResource(R.drawable.ic_cast_white_24dp);
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
        }
    };

    private final GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // Undoes a pick: icon back to disconnected, selection and client cleared, and the
            // buttons disabled at pick time enabled again.
            castButton.setImageResource(R.drawable.ic_cast_white_24dp);
            setSelectedDevice(null);
            castButton.setClickable(true);
            text.setClickable(true);
        }
    };

    private final ResultCallback connectionResultCallback = new ResultCallback() {
        @Override
        public void onResult(Result result) {
            Status status = result.getStatus();
            // Only a successful launch marks the app as started, which later lets stopApplication
            // stop it.
            if (status.isSuccess()) {
                applicationStarted = true;
            } else {
                // A failed launch is undone as a failed connection is.
                castButton.setImageResource(R.drawable.ic_cast_white_24dp);
                setSelectedDevice(null);
            }
        }
    };

    private void connectApiClient() {
        // Reads selectedDevice, so it is called only after setSelectedDevice has stored a non-null
        // device.
        Cast.CastOptions options = Cast.CastOptions.builder(selectedDevice, castClientListener).build();
        apiClient = new GoogleApiClient.Builder(getActivity()).addApi(Cast.API, options).addConnectionCallbacks(connectionCallback).addOnConnectionFailedListener(connectionFailedListener).build();
        // connect returns at once; the outcome arrives later in connectionCallback or
        // connectionFailedListener.
        apiClient.connect();
    }

    private void disconnectApiClient() {
        if (apiClient != null) {
            apiClient.disconnect();
            // Clearing the reference makes repeated calls harmless and makes stopApplication skip
            // until a new client exists.
            apiClient = null;
        }
    }

    private void stopApplication() {
        if (apiClient != null && applicationStarted) {
            Cast.CastApi.stopApplication(apiClient);
            // Cleared right after the stop request, so a second call sends no second stop.
            applicationStarted = false;
        }
    }
}
