// A plain stand-in of the old AdMob SDK (com.google.ads) with only what this game calls. It has
// no network code: there is no ad server here, so no ad is ever received.
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * The banner view. It stays empty: loadAd reports onFailedToReceiveAd(this, NO_FILL) to the
 * listener at once, on the calling thread.
 */
public class AdView extends RelativeLayout implements Ad
{
    private AdListener listener;
    private boolean destroyed;

    /** The size and the publisher id are not used: nothing is ever requested. */
    public AdView(Activity activity, AdSize adSize, String publisherId)
    {
        super(activity);
    }

    public void setAdListener(AdListener listener)
    {
        this.listener = listener;
    }

    /** No ad server exists here: every load fails with NO_FILL. A destroyed view ignores it. */
    public void loadAd(AdRequest request)
    {
        // With no listener this stub does nothing at all, whereas the real view still requests and
        // shows an ad.
        if (destroyed || listener == null) return;
        listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
    }

    /** Nothing is ever loading, so there is nothing to stop. */
    public void stopLoading()
    {
    }

    /** Drops the listener; later loads do nothing. */
    public void destroy()
    {
        destroyed = true;
        listener = null;
    }
}
