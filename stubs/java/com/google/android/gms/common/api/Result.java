// Stand-in for Google Play services' API result, which no registry here serves.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
