/*
 * Holds the design resolution that AppView uses for its frame bitmap and touch scaling, and that
 * SECore uses for the screen bounds.
 */
package com.zalravik.SpinEngine;

// Stand-in of the GL renderer: keeps the design screen size the game view scales from; the
// batching calls do nothing since windows paint straight on a Canvas.
public class SECoreRendering
{
    public static int DesignWidth = 800;
    public static int DesignHeight = 600;

    /**
     * AppView picks up a change on its next frame, but the screen window keeps the size it was
     * given at start-up.
     */
    public static void SetScreenDesignSize(int width, int height)
    {
        DesignWidth = width;
        DesignHeight = height;
    }

    public static void Flush()
    {
    }

    public static void ChangeTexture()
    {
    }

    public static void ChangeBlendMode()
    {
    }
}
