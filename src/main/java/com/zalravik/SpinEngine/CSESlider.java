/*
 * A horizontal slider whose position, from 0 to mMax, maps linearly onto the knob's x across the
 * width that is left once the knob is subtracted. Touches use the inverse mapping to set the
 * position. A press always fires the event, but a drag fires it only when the position changes.
 */
package com.zalravik.SpinEngine;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.zalravik.iEngine.TWindow;

// A horizontal slider: a knob placed by the position 0..max; a tap or drag sets it from the touch x and fires SetOnClick.
public class CSESlider extends TWindow
{
    private CSETexture mKnob;
    private int mPosition = 0, mMax = 100;
    private SECore.CSEEvent mOnClick;

    public void SetSliderImage(CSETexture texture)  { mKnob = texture; }
    /**
     * Keeping max at least 1 keeps the divisions in OnPaint and Track from dividing by zero. The
     * current position is not clamped again here.
     */
    public void SetMaxPosition(int max)             { mMax = Math.max(1, max); }
    public void SetPosition(int pos)                { mPosition = Math.max(0, Math.min(mMax, pos)); }
    public int GetPosition()                        { return mPosition; }
    public void SetOnClick(SECore.CSEEvent onChange){ mOnClick = onChange; }

    // The knob is drawn at the slider's height, keeping the image's aspect.
    private int KnobWidth()
    {
        if (mKnob == null || mKnob.GetHeight() <= 0) return Math.min(Width, Height);
        // An image of 40x80 in a slider 40 high is drawn 20 wide, and never wider than the slider.
        return Math.min(Width, mKnob.GetWidth() * Height / mKnob.GetHeight());
    }

    @Override
    protected void OnPaint(Canvas c, int sx, int sy)
    {
        float a = GetDrawAlpha();
        if (mKnob == null || a <= 0) return;
        // Position 50 of 100, width 300 and knob 20 place the knob at sx + 140.
        int kw = KnobWidth(), x = sx + (Width - kw) * mPosition / mMax;
        mKnob.Paint(c, null, new RectF(x, sy, x + kw, sy + Height), CSEImage.ImagePaint(this, a));
    }

    private void Track(int lx, boolean always)
    {
        // span is at least 1, so a knob as wide as the slider does not divide by zero.
        int kw = KnobWidth(), span = Math.max(1, Width - kw);
        int old = mPosition;
        // The touch is taken as the knob's centre: lx 150, knob 20, span 280 and max 100 give
        // round(140*100/280) = 50. SetPosition clamps any overshoot.
        SetPosition(Math.round((float)(lx - kw / 2) * mMax / span));
        if (always || mPosition != old) SECore.Fire(mOnClick);
    }

    @Override
    protected boolean OnMouseDown(int lx, int ly)
    {
        Track(lx, true);
        return true;
    }

    @Override
    protected void OnMouseMove(int lx, int ly)
    {
        Track(lx, false);
    }
}
