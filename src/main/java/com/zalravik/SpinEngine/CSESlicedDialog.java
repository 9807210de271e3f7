/*
 * Cuts the dialog's content into five equal columns and slides each one in from above or below the
 * screen, starting one every STAGGER ticks, with a short bounce at the end. Pop-out slides them
 * back out. StepTransition counts ticks and fires the per-slice events in landing order. Offset
 * turns the same tick count into a vertical shift, and PaintParts copies each column shifted by
 * that amount. The direction picks the column order and the side each slice comes from.
 */
package com.zalravik.SpinEngine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

// A dialog that pops in/out as 5 vertical slices (ids 0..4 in landing order), with land and bounce events; destroyed after PopOut.
public class CSESlicedDialog extends CSEDialog
{
    public enum SliceDirection
    {
        Slice_TopToBottomFromLeft, Slice_TopToBottomFromRight, Slice_BottomToTopFromLeft, Slice_BottomToTopFromRight,
        Slice_TopToBottomFromCenter, Slice_BottomToTopFromCenter, Slice_AlternateFromLeft, Slice_AlternateFromRight;

        public static SliceDirection forValue(int value)
        {
            SliceDirection[] all = values();
            // Out-of-range values are clamped: -3 gives the first value and 99 gives
            // Slice_AlternateFromRight.
            return all[Math.max(0, Math.min(all.length - 1, value))];
        }
    }

    private static final int SLICES = 5;
    private static final float STAGGER = 6, BOUNCE_TICKS = 10, BOUNCE_HEIGHT = 16;
    /**
     * From the centre, landing id 0 takes the middle column 2, then columns 1, 3, 0 and 4.
     */
    private static final int[] FROM_CENTER = { 2, 1, 3, 0, 4 };

    private SliceDirection mSliceDirection = SliceDirection.Slice_TopToBottomFromLeft;
    private SECore.CSEReelEvent mOnSliceLand, mOnSliceBouncedBack;
    private float mTicks = 0;
    private int mLanded = 0, mBounced = 0;

    public CSESlicedDialog()
    {
        mPopupSpeed = 30;
    }

    public void SetSliceDirection(SliceDirection dir)           { mSliceDirection = dir; }
    public void SetOnSliceLand(SECore.CSEReelEvent e)           { mOnSliceLand = e; }
    public void SetOnSliceBouncedBack(SECore.CSEReelEvent e)    { mOnSliceBouncedBack = e; }

    // Screen column of the slice with the given landing order.
    private int Column(int id)
    {
        switch (mSliceDirection)
        {
            case Slice_TopToBottomFromRight: case Slice_BottomToTopFromRight: case Slice_AlternateFromRight: return SLICES - 1 - id;
            case Slice_TopToBottomFromCenter: case Slice_BottomToTopFromCenter: return FROM_CENTER[id];
            default: return id;
        }
    }

    private boolean FromTop(int id)
    {
        switch (mSliceDirection)
        {
            case Slice_BottomToTopFromLeft: case Slice_BottomToTopFromRight: case Slice_BottomToTopFromCenter: return false;
            // Alternating directions bring even ids from the top and odd ids from the bottom.
            case Slice_AlternateFromLeft: case Slice_AlternateFromRight: return id % 2 == 0;
            default: return true;
        }
    }

    // Offset of a slice before it starts to move in: just outside the screen.
    private float StartOffset(int id)
    {
        // From the top, the slice's bottom edge sits at the screen top: screen y 100 and height
        // 300 give -400. From the bottom, its top edge sits at DesignHeight.
        return FromTop(id) ? -(GetScreenY() + Height) : SECoreRendering.DesignHeight - GetScreenY();
    }

    private float Travel(int id)
    {
        // Travel time in ticks is the distance over the popup speed: 400 at speed 30 takes about
        // 13.3 ticks.
        return Math.abs(StartOffset(id)) / Math.max(0.01f, mPopupSpeed);
    }

    @Override
    protected void OnTransitionStart()
    {
        mTicks = 0;
        mLanded = mBounced = 0;
    }

    @Override
    protected boolean StepTransition(float ticks)
    {
        mTicks += ticks;
        // Pop-out fires no events. It ends once the last slice, which starts (5-1)*6 = 24 ticks
        // late, has finished travelling.
        if (mMode == POP_OUT) return mTicks >= (SLICES - 1) * STAGGER + Travel(SLICES - 1);
        // These are loops so that one large tick step can land several slices, each firing its
        // event in order.
        while (mLanded < SLICES && mTicks >= mLanded * STAGGER + Travel(mLanded))
        {
            int id = mLanded++;
            if (mOnSliceLand != null) mOnSliceLand.Process(id);
        }
        // A bounce ends BOUNCE_TICKS after its slice lands. Only landed slices are checked, so
        // mBounced never passes mLanded.
        while (mBounced < mLanded && mTicks >= mBounced * STAGGER + Travel(mBounced) + BOUNCE_TICKS)
        {
            int id = mBounced++;
            if (mOnSliceBouncedBack != null) mOnSliceBouncedBack.Process(id);
        }
        // Pop-in finishes when all five slices have bounced.
        return mBounced == SLICES;
    }

    // Vertical drawing offset of a slice at the current time.
    private float Offset(int id)
    {
        float start = StartOffset(id), t = mTicks - id * STAGGER, travel = Math.max(0.01f, Travel(id));
        // On pop-out a slice stays in place until its stagger time, then moves linearly out to its
        // start offset and stays there.
        if (mMode == POP_OUT) return start * Math.max(0, Math.min(1, t / travel));
        if (t <= 0) return start;
        // The approach is linear: halfway through the travel, the offset is half of start.
        if (t < travel) return start * (1 - t / travel);
        float b = (t - travel) / BOUNCE_TICKS;
        // The bounce is a sine arc of 16 units on the side the slice came from. It peaks at the
        // middle of BOUNCE_TICKS and then settles at 0.
        return b < 1 ? Math.signum(start) * BOUNCE_HEIGHT * (float)Math.sin(Math.PI * b) : 0;
    }

    @Override
    protected boolean DestroyAfterPopOut() { return true; }

    // A sliced screen takes the touches on itself that its children leave.
    @Override
    protected boolean OnMouseDown(int lx, int ly) { return true; }

    /**
     * The parts path is used only while a transition runs.
     */
    @Override
    protected boolean PaintsInParts() { return mMode != NONE; }

    @Override
    protected void PaintParts(Canvas c, Bitmap content, int sx, int sy, int w, int h)
    {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int id = 0; id < SLICES; id++)
        {
            // Multiplying before dividing gives integer column edges whose widths add up exactly
            // to w: w = 400 gives edges 0, 80, 160 and so on.
            int col = Column(id), x1 = sx + w * col / SLICES, x2 = sx + w * (col + 1) / SLICES;
            int dy = Math.round(Offset(id));
            // Source and destination use the same columns; only the vertical position differs.
            c.drawBitmap(content, new Rect(x1, sy, x2, sy + h), new Rect(x1, sy + dy, x2, sy + h + dy), paint);
        }
    }
}
