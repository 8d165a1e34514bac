// Stand-in for the support library's media router, which no registry here serves: one router whose
// routes are its default route and each route added to it. Adding a route is how a device appears.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouter {
    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;

    private static MediaRouter instance;

    private final RouteInfo defaultRoute = new RouteInfo("Phone", null, new Bundle());
    private final List<RouteInfo> routes = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();
    private RouteInfo selectedRoute = defaultRoute;

    private MediaRouter() {
        routes.add(defaultRoute);
    }

    public static MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    public List<RouteInfo> getRoutes() {
        return new ArrayList<>(routes);
    }

    public RouteInfo getDefaultRoute() {
        return defaultRoute;
    }

    /**
     * Only stores the route; the support library also tells the callbacks through
     * onRouteUnselected and onRouteSelected.
     */
    public void selectRoute(RouteInfo route) {
        selectedRoute = route;
    }

    /**
     * The selector and flags are ignored, so each callback hears of every added route, where the
     * library passes on only routes matching the selector.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** A device appears on the network: its route is listed and the callbacks are told. */
    public void addRoute(RouteInfo route) {
        routes.add(route);
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onRouteAdded(this, route);
        }
    }

    public static class RouteInfo {
        private final String name;
        private final String description;
        private final Bundle extras;

        public RouteInfo(String name, String description, Bundle extras) {
            this.name = name;
            this.description = description;
            this.extras = extras;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public Bundle getExtras() {
            return extras;
        }
    }

    public abstract static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }
    }
}
