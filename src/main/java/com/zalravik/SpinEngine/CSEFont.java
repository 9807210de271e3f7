package com.zalravik.SpinEngine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;

// A text font: the typeface of a font asset (the default one when it cannot be loaded) and the
// pixel size it is drawn at by default; draws aligned text in a box.
public class CSEFont
{
    // Alignment bit flags: one horizontal flag, optionally OR-ed with a vertical one.
    public enum TextAlignment
    {
        /**
         * Horizontal and vertical flags use separate bits, so they can be OR-ed into one int for
         * DrawText.
         */
        kHAlignLeft(0x1), kHAlignCenter(0x2), kHAlignRight(0x4), kVAlignCenter(0x10);

        private final int mValue;

        TextAlignment(int value)
        {
            mValue = value;
        }

        public int getValue()
        {
            return mValue;
        }
    }

    /**
     * These match the enum's horizontal bit values, so ints from either source can be mixed.
     */
    public static final int Text_AlignLeft = 0x1;
    public static final int Text_AlignCenter = 0x2;
    public static final int Text_AlignRight = 0x4;

    private Typeface mTypeface = Typeface.DEFAULT;
    private float mSize = 20;

    public CSEFont()
    {
    }

    public void Create(String fntPath)
    {
        String name = fntPath != null ? fntPath.toLowerCase() : "";
        // The checks run in order, so a name with both "big" and "med" gets 36. For example,
        // "fonts/BigTitle.ttf" becomes 36, and a null path becomes "" and gets 20.
        mSize = name.contains("big") ? 36 : name.contains("med") ? 28 : name.contains("small") ? 18 : 20;
        try
        {
            mTypeface = Typeface.createFromAsset(AppView.GetInstance().getContext().getAssets(), fntPath);
        }
        catch (Exception e)
        {
            mTypeface = Typeface.DEFAULT;
            AppDelegate.LogError("CSEFont: cannot load " + fntPath + ", using the default typeface: " + e);
        }
    }

    // Draws text (lines split on '\n') in the box x,y,w,h with the alignment flags; size <= 0
    // uses the font's own size; shadow draws a dark copy 2 px down and right first.
    public void DrawText(Canvas c, String text, float x, float y, float w, float h, float size, int align, int argb, boolean shadow)
    {
        if (c == null || text == null) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(mTypeface);
        paint.setTextSize(size > 0 ? size : mSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        // The -1 limit keeps trailing empty strings, so "a\n" counts as two lines for vertical
        // centring.
        String[] lines = text.split("\n", -1);
        float top = y;
        // Centres the whole block. For example, h=100, lineHeight=25 and two lines give top =
        // y+25.
        if ((align & TextAlignment.kVAlignCenter.getValue()) != 0) top = y + (h - lineHeight * lines.length) / 2;
        for (int i = 0; i < lines.length; i++)
        {
            float lineWidth = paint.measureText(lines[i]);
            float lx = x;
            // If both flags are set, centre wins over right.
            if ((align & Text_AlignCenter) != 0) lx = x + (w - lineWidth) / 2;
            else if ((align & Text_AlignRight) != 0) lx = x + w - lineWidth;
            // ascent is negative, so subtracting it puts the tops of line i's glyphs at top +
            // i*lineHeight.
            float baseline = top + i * lineHeight - fm.ascent;
            if (shadow)
            {
                // The shadow keeps only the alpha byte (black), then is set to 60% of it. For
                // example, an opaque text colour gives a shadow alpha of 153.
                paint.setColor(argb & 0xff000000);
                paint.setAlpha((int)(((argb >>> 24) & 0xff) * 0.6f));
                c.drawText(lines[i], lx + 2, baseline + 2, paint);
            }
            paint.setColor(argb);
            c.drawText(lines[i], lx, baseline, paint);
        }
    }
}
