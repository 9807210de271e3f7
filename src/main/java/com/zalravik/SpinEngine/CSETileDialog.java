/*
 * Splits the content into a grid of mColumns by mRows tiles. Each tile starts at its wave distance
 * divided by the popup speed, then takes 1 / fade speed ticks to complete. On pop-in a tile grows
 * from its centre, gains alpha and turns from mRotation back to 0; pop-out runs the same wave in
 * reverse. StepTransition reports the end once the farthest tile is done.
 */
package com.zalravik.SpinEngine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

// A dialog that appears/disappears as a grid of tiles reached by a wave; destroyed after PopOut (after its transition-end event).
public class CSETileDialog extends CSEDialog
{
    public enum TileDirection
    {
        Tile_TopLeftToBottomRight, Tile_BottomRightToTopLeft, Tile_TopRightToBottomLeft, Tile_BottomLeftToTopRight,
        Tile_LeftToRight, Tile_RightToLeft, Tile_TopToBottom, Tile_BottomToTop, Tile_Point;

        public static TileDirection forValue(int value)
        {
            TileDirection[] all = values();
            // Out-of-range values are clamped to the first or last direction.
            return all[Math.max(0, Math.min(all.length - 1, value))];
        }
    }

    private TileDirection mTileDirection = TileDirection.Tile_TopLeftToBottomRight;
    private int mColumns = 8, mRows = 6, mStartX = 0, mStartY = 0;
    private float mMaxRadius = 0, mRotation = 0, mTicks = 0;

    public CSETileDialog()
    {
        mPopupSpeed = 0.5f;
        mFadeSpeed = 0.05f;
    }

    public void SetTileDirection(TileDirection dir) { mTileDirection = dir; }
    /**
     * The start tile is used only by the point wave in the default branch, and it is not clamped
     * to the grid.
     */
    public void SetStartPosition(int tileX, int tileY) { mStartX = tileX; mStartY = tileY; }
    public void SetMaximumRadius(float r)           { mMaxRadius = r; }
    public void SetRotation(float degrees)          { mRotation = degrees; }

    public void SetNumberOfTiles(int columns, int rows)
    {
        mColumns = Math.max(1, columns);
        mRows = Math.max(1, rows);
    }

    // How far (in tiles) the wave has to run before it reaches a tile.
    private float Distance(int col, int row)
    {
        int lastC = mColumns - 1, lastR = mRows - 1;
        switch (mTileDirection)
        {
            // Diagonal waves count grid steps: on the default 8x6 grid the far corner is 7 + 5 =
            // 12.
            case Tile_TopLeftToBottomRight: return col + row;
            case Tile_BottomRightToTopLeft: return lastC - col + lastR - row;
            case Tile_TopRightToBottomLeft: return lastC - col + row;
            case Tile_BottomLeftToTopRight: return col + lastR - row;
            case Tile_LeftToRight:          return col;
            case Tile_RightToLeft:          return lastC - col;
            case Tile_TopToBottom:          return row;
            case Tile_BottomToTop:          return lastR - row;
            default:
                // The point wave uses straight-line distance from the start tile. A positive
                // radius caps it, so every tile beyond the radius starts at the same time.
                float d = (float)Math.hypot(col - mStartX, row - mStartY);
                return mMaxRadius > 0 ? Math.min(d, mMaxRadius) : d;
        }
    }

    private float MaxDistance()
    {
        int lastC = mColumns - 1, lastR = mRows - 1;
        // Every distance here is linear in the tile position or is a distance from a point,
        // possibly capped, so the largest value always falls on a corner.
        return Math.max(Math.max(Distance(0, 0), Distance(lastC, 0)), Math.max(Distance(0, lastR), Distance(lastC, lastR)));
    }

    // 0..1: how far a tile has appeared (PopIn) or gone (PopOut).
    private float Progress(int col, int row)
    {
        // At popup speed 0.5, a tile at distance 3 starts at tick 6; at fade speed 0.05 it
        // completes 20 ticks later, at tick 26.
        float start = Distance(col, row) / Math.max(0.001f, mPopupSpeed);
        return Math.max(0, Math.min(1, (mTicks - start) * Math.max(0.001f, mFadeSpeed)));
    }

    @Override
    protected void OnTransitionStart()
    {
        mTicks = 0;
    }

    @Override
    protected boolean StepTransition(float ticks)
    {
        mTicks += ticks;
        // On the default 8x6 grid running top-left to bottom-right, the transition ends at 12 /
        // 0.5 + 1 / 0.05 = 44 ticks.
        return mTicks >= MaxDistance() / Math.max(0.001f, mPopupSpeed) + 1 / Math.max(0.001f, mFadeSpeed);
    }

    @Override
    protected boolean DestroyAfterPopOut() { return true; }

    @Override
    protected boolean PaintsInParts() { return mMode != NONE; }

    @Override
    protected void PaintParts(Canvas c, Bitmap content, int sx, int sy, int w, int h)
    {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int row = 0; row < mRows; row++)
            for (int col = 0; col < mColumns; col++)
            {
                // On pop-out, shown = 1 - p, so tiles vanish in the same wave order in which they
                // appear.
                float p = Progress(col, row), shown = mMode == POP_IN ? p : 1 - p;
                if (shown <= 0) continue;
                // Multiplying before dividing makes the tile edges meet with no gaps.
                int x1 = sx + w * col / mColumns, x2 = sx + w * (col + 1) / mColumns;
                int y1 = sy + h * row / mRows, y2 = sy + h * (row + 1) / mRows;
                Rect src = new Rect(x1, y1, x2, y2);
                if (shown >= 1)
                {
                    // The paint is shared by all tiles, so its alpha must be reset after partly
                    // shown tiles.
                    paint.setAlpha(255);
                    c.drawBitmap(content, src, src, paint);
                    continue;
                }
                // The tile is scaled about its centre: at shown 0.5 it is half as wide and half as
                // high.
                float cx = (x1 + x2) / 2f, cy = (y1 + y2) / 2f, hw = (x2 - x1) * shown / 2, hh = (y2 - y1) * shown / 2;
                paint.setAlpha((int)(255 * shown));
                c.save();
                // The rotation eases to zero as the tile appears: with mRotation 90 and shown 0.25
                // it is 67.5 degrees. save and restore stop it from carrying over to the next
                // tile.
                c.rotate(mRotation * (1 - shown), cx, cy);
                c.drawBitmap(content, src, new RectF(cx - hw, cy - hh, cx + hw, cy + hh), paint);
                c.restore();
            }
    }
}
