/*
 * Maps a frame number to a source rectangle inside a texture. The used area, either an explicit
 * rect or the whole texture, is cut into a grid of pattern-sized cells counted left to right, then
 * top to bottom. A pattern size of 0 means one cell as large as the area. GetFrameRect relies on
 * the private Columns and Rows helpers, and these rebuild the area on every call, so changing the
 * texture, the pattern size or the used area takes effect at the next call.
 */
package com.zalravik.SpinEngine;

import android.graphics.Rect;

// A texture cut into frames of pattern width x height, row-major over the used area.
public class CSEAnimation
{
    private CSETexture mTexture = null;
    private int mPatternWidth = 0, mPatternHeight = 0;
    private Rect mUsedArea = null;

    public CSEAnimation()
    {
    }

    public void SetImage(CSETexture texture)
    {
        mTexture = texture;
    }

    public CSETexture GetTexture()
    {
        return mTexture;
    }

    // 0 = the width of the used area.
    public void SetPatternWidth(int w)
    {
        mPatternWidth = w;
    }

    // 0 = the height of the used area.
    public void SetPatternHeight(int h)
    {
        mPatternHeight = h;
    }

    // Texture pixel edges the frames are taken from (default: the whole texture).
    public void SetUsedArea(int x1, int y1, int x2, int y2)
    {
        mUsedArea = new Rect(x1, y1, x2, y2);
    }

    public int GetPatternWidth()
    {
        return mPatternWidth > 0 ? mPatternWidth : UsedArea().width();
    }

    public int GetPatternHeight()
    {
        return mPatternHeight > 0 ? mPatternHeight : UsedArea().height();
    }

    public int GetPatternCount()
    {
        // With no texture and no used area, the area is 0x0, the pattern size falls back to 0, and
        // Columns and Rows both return 1, so the count is 1 and never 0.
        return Columns() * Rows();
    }

    // Source rect of a frame in the texture; the frame is clamped to 0..GetPatternCount()-1.
    public Rect GetFrameRect(int frame)
    {
        Rect area = UsedArea();
        int w = GetPatternWidth(), h = GetPatternHeight(), columns = Columns();
        // Example: a 256x128 area with 64x64 patterns has 4 columns and 2 rows; frame 5 is column
        // 1, row 1, giving (64,64)-(128,128); frame 99 clamps to 7 and a negative frame to 0.
        int f = Math.max(0, Math.min(GetPatternCount() - 1, frame));
        int x = area.left + (f % columns) * w, y = area.top + (f / columns) * h;
        return new Rect(x, y, x + w, y + h);
    }

    private Rect UsedArea()
    {
        if (mUsedArea != null) return mUsedArea;
        // Built fresh on each call; with no texture the area is empty, so every frame becomes a
        // 0x0 rect at the area's corner.
        return new Rect(0, 0, mTexture != null ? mTexture.GetWidth() : 0, mTexture != null ? mTexture.GetHeight() : 0);
    }

    private int Columns()
    {
        int w = GetPatternWidth();
        // Integer division drops a partial column at the right edge, and a pattern wider than the
        // area still counts as one column.
        return w > 0 ? Math.max(1, UsedArea().width() / w) : 1;
    }

    private int Rows()
    {
        int h = GetPatternHeight();
        return h > 0 ? Math.max(1, UsedArea().height() / h) : 1;
    }
}
