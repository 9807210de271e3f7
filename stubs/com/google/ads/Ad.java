// A plain stand-in of the old AdMob SDK (com.google.ads) with only what this game calls. It has
// no network code: there is no ad server here, so no ad is ever received.
package com.google.ads;

/** An ad source, as passed to the AdListener callbacks. */
public interface Ad
{
}
