// Stand-in for Google Play services' failed-connection result, which no registry here serves; the
// stand-in client's connections do not fail, so none is made.
package com.google.android.gms.common;

public class ConnectionResult {
}
