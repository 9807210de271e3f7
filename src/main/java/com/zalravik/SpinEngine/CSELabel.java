/*
 * Draws a caption string or a number through a CSEFont, with an optional offset shadow. GetText
 * picks the text at paint time: the string when no number is set, otherwise the number formatted
 * either by SECore.FormatString or as an integer or float. A label without its own font shares one
 * default CSEFont created when it is first needed.
 */
package com.zalravik.SpinEngine;

import android.graphics.Canvas;

import com.zalravik.iEngine.TWindow;

// A text label: caption in a font, size, colour, alignment and optional shadow; numbers auto-formatted like FormatString(v, 2).
public class CSELabel extends TWindow
{
    /**
     * Shared by all labels and created lazily in OnPaint, so it is never loaded from an asset and
     * keeps the default typeface at size 20.
     */
    private static CSEFont mDefaultFont;

    private String mCaption = "";
    /**
     * NaN means "no number": SetCaption(String) resets it, while the numeric setters keep mCaption
     * but override it.
     */
    private double mNumber = Double.NaN;
    private boolean mAutoFormat = false;
    private CSEFont mFont;
    /**
     * Zero is passed to DrawText, which then uses the font's own size.
     */
    protected float mSize = 0;
    private int mAlignment = CSEFont.Text_AlignLeft;
    private boolean mShadow = false;
    private float mShadowOffset = 2, mShadowAlpha = 0.5f;

    public CSELabel()
    {
    }

    public CSELabel(String caption)
    {
        SetCaption(caption);
    }

    public void SetCaption(String text)   { mCaption = text != null ? text : ""; mNumber = Double.NaN; }
    public void SetCaption(float value)   { mNumber = value; }
    public void SetCaption(long value)    { mNumber = value; }
    public void SetCaptionAutoFormat()    { mAutoFormat = true; }
    public void SetCaptionAutoFormat(boolean on) { mAutoFormat = on; }
    public void SetFont(CSEFont font, int size)  { mFont = font; mSize = size; }
    public void SetAlignment(int alignment)      { mAlignment = alignment; }

    public void SetShadow(boolean on, float offset, float alpha)
    {
        mShadow = on;
        mShadowOffset = offset;
        mShadowAlpha = alpha;
    }

    // A label's alpha is the alpha of its colour: SetColor(0, ..) rows become visible with SetAlpha(1).
    @Override
    public void SetAlpha(float alpha)
    {
        ColorA = alpha;
    }

    protected void SetFontOnly(CSEFont font) { mFont = font; }

    // The shown text; a number is formatted when drawn, so the auto-format flag may come later.
    protected String GetText()
    {
        if (Double.isNaN(mNumber)) return mCaption;
        if (mAutoFormat) return SECore.FormatString((float)mNumber, 2);
        // Whole values print without a decimal point, e.g. 3.0 gives "3" and 2.5 gives "2.5". The
        // 1e15 bound keeps the long cast within range.
        return mNumber == Math.rint(mNumber) && Math.abs(mNumber) < 1e15 ? Long.toString((long)mNumber) : Float.toString((float)mNumber);
    }

    @Override
    protected void OnPaint(Canvas c, int sx, int sy)
    {
        float a = GetDrawAlpha();
        String text = GetText();
        if (a <= 0 || text.length() == 0) return;
        CSEFont font = mFont;
        if (font == null)
        {
            if (mDefaultFont == null) mDefaultFont = new CSEFont();
            font = mDefaultFont;
        }
        if (mShadow)
            font.DrawText(c, text, sx + mShadowOffset, sy + mShadowOffset, Width, Height, mSize, mAlignment, Argb(a * mShadowAlpha, 0, 0, 0), false);
        font.DrawText(c, text, sx, sy, Width, Height, mSize, mAlignment, Argb(a, ColorR, ColorG, ColorB), false);
    }

    private static int Argb(float a, float r, float g, float b)
    {
        // Each channel is clamped to 0..1 before scaling, so a channel over 1 cannot spill into
        // the next byte, e.g. a=1 gives 0xff in the top byte.
        return ((int)(255 * Clamp(a)) << 24) | ((int)(255 * Clamp(r)) << 16) | ((int)(255 * Clamp(g)) << 8) | (int)(255 * Clamp(b));
    }

    private static float Clamp(float v)
    {
        return Math.max(0, Math.min(1, v));
    }
}
