// A plain stand-in of the old AdMob SDK (com.google.ads) with only what this game calls. It has
// no network code: there is no ad server here, so no ad is ever received.
package com.google.ads;

/** Receives the outcome of AdView.loadAd and the banner's screen events. */
public interface AdListener
{
    void onReceiveAd(Ad ad);
    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);
    void onPresentScreen(Ad ad);
    void onDismissScreen(Ad ad);
    void onLeaveApplication(Ad ad);
}
