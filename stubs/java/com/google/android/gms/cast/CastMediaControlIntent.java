// Stand-in for Google Play services' Cast intents, which no registry here serves: the route
// category of a receiver application.
package com.google.android.gms.cast;

public final class CastMediaControlIntent {
    public static String categoryForCast(String applicationId) {
        return "CATEGORY_CAST/" + applicationId;
    }
}
