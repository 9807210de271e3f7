// A plain stand-in of the old AdMob SDK (com.google.ads) with only what this game calls. It has
// no network code: there is no ad server here, so no ad is ever received.
package com.google.ads;

/** A request for one ad; this stand-in carries no targeting data. */
public class AdRequest
{
    /** Why an ad was not received. */
    public enum ErrorCode
    {
        NO_FILL, NETWORK_ERROR, INTERNAL_ERROR, INVALID_REQUEST
    }

    public AdRequest()
    {
    }
}
