/*
 * A TWindow push button that picks one frame of its CSEAnimation on every paint, based on its
 * state. It uses the disabled frame when inactive, the pressed frame while a touch that began on
 * it is still over it, and the normal frame otherwise. Touch down sets mPressed and mInside, moves
 * update mInside, and release fires the click only if the press began on an active button and ends
 * inside it, so dragging off the button cancels the click.
 */
package com.zalravik.SpinEngine;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TWindow;

// A push button: image-set frames for normal / pressed / disabled; SetonMouseDown on touch down, SetonClick on release inside.
public class CSEButton extends TWindow
{
    private CSEAnimation mImageSet = new CSEAnimation();
    private int mNormalID = 0, mMouseoverID = 0, mMousedownID = 0, mDisabledID = 0;
    private boolean mActive = true, mPressed = false, mInside = false;
    private SECore.CSEEvent mOnClick;
    private SECore.CSEMouseEvent mOnMouseDown;

    public CSEButton()
    {
    }

    public CSEButton(CSETexture texture)
    {
        SetGraphic(texture);
    }

    public void SetGraphic(CSETexture texture)
    {
        // A new animation replaces the old one, so any pattern size or used area set earlier
        // through GetImageSet is dropped when the graphic changes.
        mImageSet = new CSEAnimation();
        mImageSet.SetImage(texture);
    }

    public CSEAnimation GetImageSet()               { return mImageSet; }
    public void SetNormalID(int frame)              { mNormalID = frame; }
    public void SetMouseoverID(int frame)           { mMouseoverID = frame; }
    public void SetMousedownID(int frame)           { mMousedownID = frame; }
    public void SetDisabledID(int frame)            { mDisabledID = frame; }
    public void SetActive()                         { SetActive(true); }
    public void SetActive(boolean active)           { mActive = active; }
    public boolean IsActive()                       { return mActive; }
    public void SetonClick(SECore.CSEEvent onClick) { mOnClick = onClick; }
    public void SetonMouseDown(SECore.CSEMouseEvent e) { mOnMouseDown = e; }

    @Override
    protected void OnPaint(Canvas c, int sx, int sy)
    {
        CSETexture texture = mImageSet.GetTexture();
        float a = GetDrawAlpha();
        // Nothing is drawn until the bitmap is loaded, or while the effective alpha is zero.
        if (texture == null || texture.GetBitmap() == null || a <= 0) return;
        int frame = !mActive ? mDisabledID : mPressed && mInside ? mMousedownID : mNormalID;
        // The chosen frame is stretched over the button's whole Width x Height.
        texture.Paint(c, mImageSet.GetFrameRect(frame), new RectF(sx, sy, sx + Width, sy + Height), CSEImage.ImagePaint(this, a));
    }

    // An inactive button still takes the touch (nothing behind it gets it) but fires nothing.
    @Override
    protected boolean OnMouseDown(int lx, int ly)
    {
        // Both flags copy mActive, so an inactive button never shows the pressed frame or passes
        // the press on.
        mPressed = mInside = mActive;
        if (mActive && mOnMouseDown != null) mOnMouseDown.Process(new TPoint(lx, ly), false);
        return true;
    }

    @Override
    protected void OnMouseMove(int lx, int ly)
    {
        mInside = Inside(lx, ly);
    }

    @Override
    protected void OnMouseUp(int lx, int ly)
    {
        // The click is decided before the flags are cleared, and the button is back in its
        // released state before the handler runs.
        boolean click = mPressed && mActive && Inside(lx, ly);
        mPressed = mInside = false;
        if (click) SECore.Fire(mOnClick);
    }
}
