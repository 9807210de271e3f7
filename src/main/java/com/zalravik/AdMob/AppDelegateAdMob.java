/*
 * Adds a banner ad view on top of the engine activity's frame layout and keeps it positioned.
 * initLayout creates the view hidden. ShowAdView, HideAdView and MoveAdView post their view
 * changes through mHandler instead of touching the view directly. adView_x/adView_y remember the
 * last position a caller asked for, and onUpdate puts the banner back there after
 * onConfigurationChanged has moved it to (0,0). CreateAdView must have run before Show, Hide, Move
 * or onDestroy are called, because those use adView without a null check.
 */
package com.zalravik.AdMob;

import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.TRenderer;

public abstract class AppDelegateAdMob extends AppDelegate
{
    /**
     * Created on the first CreateAdView call and then reused for every later AdView.
     */
    private static AdReport mAdReport = null;

    /**
     * Built on the first ShowAdView and reused for every later load.
     */
    private AdRequest  adRequest = null;
    private AdView     adView = null;

    /**
     * Hands the target margins from MoveAdView to its posted runnable; a second call before the
     * runnable runs overwrites them, so the runnable applies the latest pair.
     */
    private int        new_x;
    private int        new_y;
    /**
     * Last position requested with store set to true; onUpdate restores it.
     */
    private int        adView_x = 0;
    private int        adView_y = 0;
    
    /**
     * True until the first configuration change; after that it is true only in landscape.
     */
    private boolean can_update = true;

    // *******************************************************

    private static class AdReport implements AdListener
    {
        /**
         * Both callbacks only log the outcome; no retry is scheduled.
         */
        public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode)
        {
            Log.e("AdMob", "Failed to receive an Ad: " + errorCode);
        }

        public void onReceiveAd(Ad ad)
        {
            Log.e("AdMob", "Ad received");
        }

        /**
         * These screen events are ignored.
         */
        public void onPresentScreen(Ad ad)   {}
        public void onLeaveApplication(Ad ad){}
        public void onDismissScreen(Ad ad)   {}
    }

    // **********************************************************

    @Override
    public void initLayout()
    {
        super.initLayout();
        // Initializing the view that will show the ads
        CreateAdView();
    }

    public void CreateAdView()
    {
        adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        if (adView == null)
        {
            Log.e("AppDelegate", "adView is null");
            return;
        }

        // The later casts of the layout params to FrameLayout.LayoutParams rely on the banner
        // being a child of this FrameLayout.
        FrameLayout layout = findViewById(R.id.main_kindle);
        if (layout == null)
        {
            Log.e("AppDelegate", "Layout is null");
            return;
        }

        layout.addView(adView);
        // Starts hidden, so onUpdate does nothing until ShowAdView makes it visible.
        adView.setVisibility(View.GONE);

        // The listener is static and holds no activity, so one instance is shared by every AdView
        // this class creates.
        if (mAdReport == null) mAdReport = new AdReport();
        adView.setAdListener(mAdReport);
    }

    public void ShowAdView()
    {
        // The visibility change and the ad load run later on the handler's thread, not in the
        // caller.
        mHandler.post(new Runnable()
        {
            public void run()
            {
                adView.setVisibility(View.VISIBLE);

                // Create the ad request once and reuse it
                if (adRequest == null) adRequest = new AdRequest();

                // Start loading the ad.
                adView.loadAd(adRequest);
            }
        });
    }

    public void HideAdView()
    {
        mHandler.post(new Runnable()
        {
            public void run()
            {
                adView.setVisibility(View.GONE);
                // Hiding also cancels any ad load still in progress.
                adView.stopLoading();
            }
        });
    }

    @Override
    public void onUpdate()
    {
        super.onUpdate();
        
        if (adView == null || adView.getVisibility() != View.VISIBLE) return;

        // For example, with (10,20) stored and the banner at (0,0) after a rotation,
        // MoveAdView(10,20,false) runs here and the stored pair is left unchanged.
        if (TRenderer.GetInstance().GetFlipped() && can_update)
        {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)adView.getLayoutParams();

            if (params.leftMargin != adView_x || params.topMargin != adView_y) MoveAdView(adView_x, adView_y, false);
        }
    }

    public void MoveAdView(int x, int y)
    {
        MoveAdView(x, y, true);
    }

    /**
     * Callers pass store=false for temporary moves, so the remembered position survives them.
     */
    public void MoveAdView(int x, int y, boolean store)
    {
        if (store)
        {
            adView_x = x;
            adView_y = y;
        }
        
        new_x = x;
        new_y = y;

        mHandler.post(new Runnable()
        {
            public void run()
            {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)adView.getLayoutParams();
                // Full width, height fitted to the ad and top-left gravity, so the margins act as
                // offsets from the top-left corner.
                params.width = ViewGroup.LayoutParams.FILL_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.TOP | Gravity.LEFT;

                params.leftMargin = new_x;
                params.topMargin  = new_y;

                adView.setLayoutParams(params);
            }
        });
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Moves to (0,0) without storing; in landscape, onUpdate later restores the stored
        // position.
        MoveAdView(0,0,false);
        can_update = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy()
    {
        // The ad view is released before the activity's own teardown.
        adView.destroy();
        super.onDestroy();
    }
}
