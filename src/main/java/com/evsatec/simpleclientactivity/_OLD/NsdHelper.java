/*
 * Declares the NsdHelper class, which has no fields or methods.
 */
package com.evsatec.simpleclientactivity._OLD;

public class NsdHelper {
}
