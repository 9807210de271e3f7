/*
 * A TWindow check box that draws one of two frames of its texture, stretched to the window: frame
 * 1 when checked and frame 0 otherwise. A touch down arms mPressed. A release inside the box flips
 * mChecked first and then fires the click handler, so the handler can read the new state through
 * GetChecked.
 */
package com.zalravik.SpinEngine;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalravik.iEngine.TWindow;

// A check box: a two-frame image (unchecked, checked); a tap toggles it, then fires SetOnClick.
public class CSECheckBox extends TWindow
{
    private CSETexture mTexture;
    private int mPatternWidth, mPatternHeight;
    private boolean mChecked = false, mPressed = false;
    private SECore.CSEEvent mOnClick;

    // Frame size 0,0: the texture holds the two frames along its longer side.
    public void SetCheckBoxImage(CSETexture texture, int patternWidth, int patternHeight)
    {
        mTexture = texture;
        mPatternWidth = patternWidth;
        mPatternHeight = patternHeight;
    }

    public boolean GetChecked()                     { return mChecked; }
    public void SetChecked(boolean checked)         { mChecked = checked; }
    public void SetOnClick(SECore.CSEEvent onClick) { mOnClick = onClick; }

    @Override
    protected void OnPaint(Canvas c, int sx, int sy)
    {
        float a = GetDrawAlpha();
        if (mTexture == null || mTexture.GetBitmap() == null || a <= 0) return;
        int w = mTexture.GetWidth(), h = mTexture.GetHeight();
        // Example: a 64x32 texture with no pattern size is wider than it is tall, so the frames
        // are 32x32 side by side. A 32x64 texture gives 32x32 frames stacked, with one column, so
        // the checked frame is read from (0,32).
        int fw = mPatternWidth > 0 ? mPatternWidth : h >= w ? w : w / 2;
        int fh = mPatternHeight > 0 ? mPatternHeight : h >= w ? h / 2 : h;
        int columns = Math.max(1, w / Math.max(1, fw)), f = mChecked ? 1 : 0;
        int x = (f % columns) * fw, y = (f / columns) * fh;
        mTexture.Paint(c, new Rect(x, y, x + fw, y + fh), new RectF(sx, sy, sx + Width, sy + Height), CSEImage.ImagePaint(this, a));
    }

    @Override
    protected boolean OnMouseDown(int lx, int ly)
    {
        mPressed = true;
        return true;
    }

    @Override
    protected void OnMouseUp(int lx, int ly)
    {
        // A release with no press before it, or one that ends outside the box, leaves the checked
        // state untouched.
        if (!mPressed || !Inside(lx, ly)) return;
        mPressed = false;
        mChecked = !mChecked;
        SECore.Fire(mOnClick);
    }
}
