// A plain stand-in of the old AdMob SDK (com.google.ads) with only what this game calls. It has
// no network code: there is no ad server here, so no ad is ever received.
package com.google.ads;

/** The size of a banner in density-independent pixels. */
public class AdSize
{
    /** The standard 320x50 banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
