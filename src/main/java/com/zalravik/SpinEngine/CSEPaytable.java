/*
 * Draws a paytable screen and turns a press and release inside one rectangle into a click event.
 * Each entry added by SetSymbol is rendered on every paint by asking the assigned reel set what
 * the symbol pays for each possible count. The text therefore always follows the current pay
 * callbacks, and only the background is drawn until SetReelSet has been called.
 */
package com.zalravik.SpinEngine;

import java.util.ArrayList;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TWindow;

// The paytable page: a background and, at each symbol position, what the reel set's pay callbacks pay now.
public class CSEPaytable extends TWindow
{
    /**
     * One SetSymbol call: a symbol id, the top-left corner of its text box relative to the window,
     * and the alignment flags passed to DrawText.
     */
    private static class Entry
    {
        int Id, X, Y, Align;
        boolean Flag;
    }

    /**
     * Kept in SetSymbol order and painted in that order, and a repeated id simply adds another
     * box.
     */
    private final ArrayList<Entry> mEntries = new ArrayList<Entry>();
    private CSEReelSet mReelSet;
    private CSETexture mBackground;
    private CSEFont mFont;
    private float mFontSize;
    private TColor32 mColor;
    private int mSymbolWidth = 100, mSymbolHeight = 100;
    /**
     * Hotspot corners in window-local coordinates; min is x1/y1 and max is x2/y2, and InHotspot
     * treats the right and bottom edges as outside.
     */
    private float mHotX1, mHotY1, mHotX2, mHotY2;
    /**
     * Set by a press inside the hotspot and cleared on every release, so a click needs both ends
     * of the gesture.
     */
    private boolean mPressed = false;
    private SECore.CSEEvent mOnClick;

    public CSEPaytable()
    {
    }

    public void SetReelSet(CSEReelSet reelSet)                  { mReelSet = reelSet; }
    public void SetBackgroundImage(CSETexture texture)          { mBackground = texture; }
    public void SetSymbolSize(int width, int height)            { mSymbolWidth = width; mSymbolHeight = height; }
    public void SetOnClickEvent(SECore.CSEEvent e)              { mOnClick = e; }

    public void SetFont(CSEFont font, float size, TColor32 color)
    {
        mFont = font; mFontSize = size; mColor = color;
    }

    public void SetHotspot(float x1, float y1, float x2, float y2)
    {
        mHotX1 = x1; mHotY1 = y1; mHotX2 = x2; mHotY2 = y2;
    }

    // The payouts of the symbol are drawn in the symbol-size box at (x, y) with the alignment.
    public void SetSymbol(int id, int x, int y, boolean flag, int align)
    {
        Entry e = new Entry();
        e.Id = id; e.X = x; e.Y = y; e.Flag = flag; e.Align = align;
        mEntries.add(e);
    }

    @Override
    protected void OnPaint(Canvas c, int sx, int sy)
    {
        // Background and text share the window's fading alpha: at draw alpha 0.5 both use alpha
        // 127.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha((int)(255 * GetDrawAlpha()));
        if (mBackground != null) mBackground.Paint(c, null, new RectF(sx, sy, sx + Width, sy + Height), paint);
        // Without a reel set there are no pay callbacks to ask, so the entries are skipped rather
        // than drawn empty.
        if (mReelSet == null) return;
        // A fresh default font stands in when none was set.
        CSEFont font = mFont != null ? mFont : new CSEFont();
        // The text is always white, so SetFont's colour is stored but plays no part here; only the
        // alpha byte follows GetDrawAlpha.
        int argb = ((int)(255 * GetDrawAlpha()) << 24) | 0xffffff;
        for (Entry e : mEntries)
        {
            StringBuilder text = new StringBuilder();
            // Counts run from the reel count down to 1, so on five reels the largest win comes
            // first, and a count that pays 0 gets no line. For example, pays of 50 for 5 and 10
            // for 3 give "5  50.00" then "3  10.00".
            for (int count = mReelSet.GetReelCount(); count >= 1; count--)
            {
                float pay = mReelSet.PayFor(e.Id, count);
                if (pay > 0) text.append(text.length() > 0 ? "\n" : "").append(count).append("  ").append(SECore.FormatString(pay, 2));
            }
            // The box size is the symbol size for every entry, while the position and alignment
            // come from the entry.
            font.DrawText(c, text.toString(), sx + e.X, sy + e.Y, mSymbolWidth, mSymbolHeight, mFontSize, e.Align, argb, false);
        }
    }

    private boolean InHotspot(int lx, int ly)
    {
        // Half-open test: with a hotspot of 10..20, x = 10 is inside and x = 20 is not.
        return lx >= mHotX1 && lx < mHotX2 && ly >= mHotY1 && ly < mHotY2;
    }

    @Override
    protected boolean OnMouseDown(int lx, int ly)
    {
        // Returns whether the press hit the hotspot, so presses elsewhere are reported as not
        // handled.
        return mPressed = InHotspot(lx, ly);
    }

    @Override
    protected void OnMouseUp(int lx, int ly)
    {
        // Releasing outside the hotspot cancels the click even after a valid press, and the flag
        // is cleared either way.
        boolean click = mPressed && InHotspot(lx, ly);
        mPressed = false;
        if (click) SECore.Fire(mOnClick);
    }
}
