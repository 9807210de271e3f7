/*
 * Stores four integer components at construction; nothing here reads them back.
 */
package com.zalravik.iEngine;

// A 32-bit colour given as four 0..255 components (the only use passes 255 for all four).
public class TColor32
{
    private final int mC0, mC1, mC2, mC3;

    public TColor32(int c0, int c1, int c2, int c3)
    {
        mC0 = c0;
        mC1 = c1;
        mC2 = c2;
        mC3 = c3;
    }
}
