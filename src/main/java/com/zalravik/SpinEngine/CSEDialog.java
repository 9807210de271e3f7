/*
 * A TWindow dialog driven by OnTick. PopIn and PopOut set a mode and a starting coordinate, and
 * each tick then moves X or Y toward a goal through StepTransition, while separate fades change
 * Alpha and the backdrop level. When the slide ends the mode returns to NONE: a pop-in may make
 * the window opaque, a pop-out disables it and may destroy it, and the transition-end handler
 * fires in both cases. Subclasses override StepTransition, PaintsInParts and PaintParts; when
 * parts are painted, Paint first renders the whole dialog into a screen-sized buffer and hands
 * that bitmap to PaintParts.
 */
package com.zalravik.SpinEngine;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zalravik.iEngine.TWindow;

// A dialog window: slides in/out along its direction, fades itself and darkens what is behind; modal, auto-delete, auto-expire, opaque.
public class CSEDialog extends TWindow
{
    public enum DialogDirection
    {
        Dialog_TopToBottom, Dialog_LeftToRight, Dialog_BottomToTop, Dialog_RightToLeft
    }

    /**
     * Speeds are given per 1/60 s; OnTick turns elapsed milliseconds into ticks, so 33 ms counts
     * as about 2 ticks.
     */
    protected static final float TICK_MS = 1000f / 60f;
    protected static final int NONE = 0, POP_IN = 1, POP_OUT = 2;

    protected int mMode = NONE;
    /**
     * mPopupSpeed is in pixels per tick and mFadeSpeed is in alpha per tick.
     */
    protected float mPopupSpeed = 20, mFadeSpeed = 0.03f;
    private DialogDirection mDirection = DialogDirection.Dialog_LeftToRight;
    private float mTarget = 0, mPos;
    private boolean mModal = false, mAutoDelete = false, mBecomeOpaque = false, mExpired = false;
    private long mExpireLeft = 0;
    private SECore.CSEEvent mOnTransitionEnd;
    private boolean mFading = false;
    private float mFadeTo = 1;
    /**
     * A mBackSpeed of 0 makes the backdrop fade at mFadeSpeed.
     */
    private float mBackLevel = 1, mBackTo = 1, mBackSpeed = 0;
    private boolean mNoBackdrop = false;
    private Bitmap mBuffer = null;

    public CSEDialog()
    {
    }

    // The flag is kept without effect.
    public CSEDialog(boolean b)
    {
    }

    public void SetMovingDirection(DialogDirection dir)  { mDirection = dir; }
    public void SetTargetCoordinate(float coord)         { mTarget = coord; }
    public void SetPopupSpeed(float speed)               { mPopupSpeed = speed; }
    public void SetFadeSpeed(float speed)                { mFadeSpeed = speed; }
    public void SetModal(boolean modal)                  { mModal = modal; }
    public void SetAutoDelete()                          { mAutoDelete = true; }
    public void SetOnTransitionEnd(SECore.CSEEvent e)    { mOnTransitionEnd = e; }
    public void SetBorder(int x, int y)                  { }

    // The dialog turns opaque (windows behind it are not drawn) once it has popped in.
    public void SetBecomeOpaque(boolean b)
    {
        mBecomeOpaque = b;
        // Only clearing the flag acts at once; setting it waits for the next pop-in to finish.
        if (!b) Opaque = false;
    }

    // After ms the dialog pops out by itself and then leaves the tree.
    public void SetAutoExpireInterval(int ms)
    {
        // Clamped to at least 1 ms so that any call starts the timer, because 0 in mExpireLeft
        // means no timer is running.
        mExpireLeft = Math.max(1, ms);
    }

    @Override
    protected boolean IsModal()
    {
        return mModal;
    }

    // A modal or opaque dialog takes the touches on itself that its children leave.
    @Override
    protected boolean OnMouseDown(int lx, int ly)
    {
        return mModal || Opaque || mBecomeOpaque;
    }

    public void PopIn()
    {
        Enable();
        Opaque = false;
        mMode = POP_IN;
        // The slide starts from wherever the dialog is now; the pop-in goal is the coordinate
        // given to SetTargetCoordinate.
        mPos = Horizontal() ? X : Y;
        OnTransitionStart();
    }

    public void PopOut()
    {
        // Opaque is cleared so the windows behind are drawn again while the dialog slides out.
        Opaque = false;
        mMode = POP_OUT;
        mPos = Horizontal() ? X : Y;
        OnTransitionStart();
    }

    public void FadeIn()
    {
        FadeIn(1);
    }

    public void FadeIn(float targetAlpha)
    {
        Enable();
        // Alpha restarts from 0 on every FadeIn, even if the dialog was already visible.
        Alpha = 0;
        mFadeTo = targetAlpha;
        mFading = true;
    }

    public void FadeOut()
    {
        mFadeTo = 0;
        mFading = true;
    }

    public void FadeBackground()
    {
        FadeBackground(1, 0.5f);
    }

    // Brightness of what is behind the dialog, from one level to another (1 = untouched, 0 = black).
    public void FadeBackground(float from, float to)
    {
        FadeBackground(from, to, 0);
    }

    public void FadeBackground(float from, float to, float speed)
    {
        mBackLevel = from;
        mBackTo = to;
        mBackSpeed = speed;
    }

    private boolean Horizontal()
    {
        return mDirection == DialogDirection.Dialog_LeftToRight || mDirection == DialogDirection.Dialog_RightToLeft;
    }

    // Hooks of the sliced and tile dialogs, which animate parts instead of sliding.
    protected void OnTransitionStart() {}
    protected boolean StepTransition(float ticks)
    {
        // Pop-in heads to mTarget. Pop-out heads off screen on the side the direction starts from:
        // past the left or top edge by the dialog's own size, or to the design width or height for
        // the right or bottom edge.
        float goal = mMode == POP_IN ? mTarget
            : mDirection == DialogDirection.Dialog_LeftToRight ? -Width
            : mDirection == DialogDirection.Dialog_TopToBottom ? -Height
            : mDirection == DialogDirection.Dialog_RightToLeft ? SECoreRendering.DesignWidth : SECoreRendering.DesignHeight;
        float step = Math.max(0.01f, mPopupSpeed) * ticks;
        // Snapping once within one step makes mPos exactly equal to the goal, which the return
        // value tests. Example: speed 20 and 2 ticks per call take a dialog from -100 to goal 0 in
        // three calls (-60, -20, 0).
        mPos = Math.abs(goal - mPos) <= step ? goal : mPos + Math.signum(goal - mPos) * step;
        if (Horizontal()) X = Math.round(mPos);
        else Y = Math.round(mPos);
        return mPos == goal;
    }
    protected boolean DestroyAfterPopOut() { return mAutoDelete || mExpired; }
    protected boolean PaintsInParts() { return false; }
    protected void PaintParts(Canvas c, Bitmap content, int sx, int sy, int w, int h) {}

    @Override
    protected void OnTick(long dtMs)
    {
        float ticks = dtMs / TICK_MS;
        if (mFading)
        {
            float step = Math.max(0.001f, mFadeSpeed) * ticks;
            Alpha = Math.abs(mFadeTo - Alpha) <= step ? mFadeTo : Alpha + Math.signum(mFadeTo - Alpha) * step;
            if (Alpha == mFadeTo)
            {
                mFading = false;
                // A finished fade-out disables the window only when no slide is running, so a
                // running slide still ends along its own path.
                if (mFadeTo <= 0 && mMode == NONE) Disable();
            }
        }
        if (mBackLevel != mBackTo)
        {
            float step = (mBackSpeed > 0 ? mBackSpeed : Math.max(0.001f, mFadeSpeed)) * ticks;
            mBackLevel = Math.abs(mBackTo - mBackLevel) <= step ? mBackTo : mBackLevel + Math.signum(mBackTo - mBackLevel) * step;
        }
        // The countdown uses dtMs. When it expires, mExpired makes DestroyAfterPopOut true, so the
        // dialog leaves the tree once it has slid out.
        if (mExpireLeft > 0 && (mExpireLeft -= dtMs) <= 0)
        {
            mExpireLeft = 0;
            mExpired = true;
            PopOut();
        }
        if (mMode != NONE && StepTransition(ticks))
        {
            // The mode is saved and cleared before any handler fires, so a handler may start a new
            // PopIn or PopOut.
            int mode = mMode;
            mMode = NONE;
            // The parts buffer is released once a transition ends.
            mBuffer = null;
            if (mode == POP_IN)
            {
                if (mBecomeOpaque) Opaque = true;
                SECore.Fire(mOnTransitionEnd);
            }
            else
            {
                Disable();
                SECore.Fire(mOnTransitionEnd);
                // Skipped if the handler started another transition, which sets mMode away from
                // NONE.
                if (DestroyAfterPopOut() && mMode == NONE) Destroy();
            }
        }
    }

    // The darkened background: a translucent black full-screen rect drawn before the dialog.
    @Override
    protected void OnPaint(Canvas c, int sx, int sy)
    {
        // The overlay's alpha is 1 minus the level: a level of 0.5 lays half-opaque black over the
        // whole design area. mNoBackdrop turns it off while the dialog is drawn into the buffer,
        // so the backdrop is not cut up with the parts.
        if (!mNoBackdrop && mBackLevel < 1)
            c.drawRect(0, 0, SECoreRendering.DesignWidth, SECoreRendering.DesignHeight, Fill(1 - Math.max(0, mBackLevel), 0, 0, 0));
    }

    // While parts are animated, the dialog and its children are drawn into a buffer that is then
    // drawn piece by piece; the darkened background stays whole.
    @Override
    public void Paint(Canvas c)
    {
        if (!Enabled || !PaintsInParts())
        {
            super.Paint(c);
            return;
        }
        // The backdrop goes straight onto the real canvas, before the parts.
        OnPaint(c, GetScreenX(), GetScreenY());
        int sw = SECoreRendering.DesignWidth, sh = SECoreRendering.DesignHeight;
        // The buffer is reallocated only when the design size changes, and it is cleared to
        // transparent for every frame.
        if (mBuffer == null || mBuffer.getWidth() != sw || mBuffer.getHeight() != sh)
            mBuffer = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        mBuffer.eraseColor(0);
        // The flag keeps OnPaint from drawing the backdrop a second time during the buffered pass.
        mNoBackdrop = true;
        super.Paint(new Canvas(mBuffer));
        mNoBackdrop = false;
        // A width or height of 0 falls back to the full design size.
        int w = Width > 0 ? Width : sw, h = Height > 0 ? Height : sh;
        PaintParts(c, mBuffer, GetScreenX(), GetScreenY(), w, h);
    }
}
