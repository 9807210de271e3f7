/*
 * A mutable float pair; the no-argument constructor leaves (0, 0).
 */
package com.zalravik.iEngine;

// A float 2D vector (positions and directions of the particle effects).
public class TVec2
{
    public float x, y;

    public TVec2()
    {
    }

    public TVec2(float x, float y)
    {
        this.x = x;
        this.y = y;
    }
}
