/*
 * A rectangle stored by its edges, not by origin and size.
 */
package com.zalravik.iEngine;

// A rectangle given by its edges: x1,y1 inclusive, x2,y2 exclusive.
public class TRect
{
    public int x1, y1, x2, y2;

    public TRect(int x1, int y1, int x2, int y2)
    {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public boolean Contains(TPoint p)
    {
        // Example: TRect(0, 0, 10, 10) contains (9, 9) but not (10, 0). A null point is never
        // contained.
        return p != null && p.x >= x1 && p.x < x2 && p.y >= y1 && p.y < y2;
    }
}
