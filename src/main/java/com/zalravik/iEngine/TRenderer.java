/*
 * A singleton whose drawing calls are empty and whose only state is the flipped flag.
 */
package com.zalravik.iEngine;

// Stand-in of the GL renderer: the game view paints on a Canvas, so the draw brackets do nothing.
public class TRenderer
{
    private static final TRenderer mInstance = new TRenderer();

    // Whether the renderer has flipped (presented) a frame; AppView sets it after each frame.
    boolean mFlipped = false;

    private TRenderer()
    {
    }

    public static TRenderer GetInstance()
    {
        return mInstance;
    }

    public void BeginDraw(boolean b)
    {
    }

    public void EndDraw(boolean b)
    {
    }

    public void Begin2d()
    {
    }

    public void End2d()
    {
    }

    public boolean GetFlipped()
    {
        return mFlipped;
    }
}
