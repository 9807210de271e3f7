/*
 * Darkens the design-sized area from clear to opaque black, fires the finish event once, raises
 * itself to the front and then fades back to clear before destroying itself. mLevel runs between 0
 * and 1 and is the black's alpha; mFadingBack flips once to reverse the direction. Touches are
 * reported as handled for the whole fade.
 */
package com.zalravik.SpinEngine;

import android.graphics.Canvas;

import com.zalravik.iEngine.TWindow;

// A full-screen fade to black that fires SetOnFadeFinish, fades back in on top and removes itself.
public class CSEScreenFade extends TWindow
{
    private float mLevel = 0, mSpeed = 0.033f;
    private boolean mFadingBack = false;
    private SECore.CSEEvent mOnFadeFinish;

    public CSEScreenFade()
    {
        SetBounds(0, 0, SECoreRendering.DesignWidth, SECoreRendering.DesignHeight);
    }

    public void SetFadeSpeed(float speed)          { mSpeed = speed; }
    public void SetOnFadeFinish(SECore.CSEEvent e) { mOnFadeFinish = e; }

    @Override
    protected void OnTick(long dtMs)
    {
        // The speed is per 60 fps frame, scaled by the elapsed time: speed 0.033 with dtMs 16.67
        // gives a step of about 0.033, so each half of the fade takes about 30 frames. The 0.001
        // floor keeps a zero or negative speed from stalling it.
        float step = Math.max(0.001f, mSpeed) * dtMs / (1000f / 60);
        if (!mFadingBack)
        {
            mLevel = Math.min(1, mLevel + step);
            if (mLevel < 1) return;
            // The flag is set before the event fires, so the event and the raise happen exactly
            // once.
            mFadingBack = true;
            SECore.Fire(mOnFadeFinish);
            // Raising after the event runs keeps the fade above the windows that exist at that
            // moment.
            BringToFront();
        }
        else
        {
            mLevel = Math.max(0, mLevel - step);
            if (mLevel <= 0) Destroy();
        }
    }

    @Override
    protected void OnPaint(Canvas c, int sx, int sy)
    {
        if (mLevel > 0) c.drawRect(0, 0, SECoreRendering.DesignWidth, SECoreRendering.DesignHeight, Fill(mLevel, 0, 0, 0));
    }

    @Override
    protected boolean OnMouseDown(int lx, int ly)
    {
        // Taps are reported as handled, both while darkening and while clearing.
        return true;
    }
}
