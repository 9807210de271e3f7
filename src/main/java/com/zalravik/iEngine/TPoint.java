/*
 * A plain mutable pair; the no-argument constructor leaves (0, 0).
 */
package com.zalravik.iEngine;

// An integer point (design or window-local pixels).
public class TPoint
{
    public int x, y;

    public TPoint()
    {
    }

    public TPoint(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
