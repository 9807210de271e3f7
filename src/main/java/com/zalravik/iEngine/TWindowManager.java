/*
 * One shared manager. The screen is replaced by Reset, so windows from an earlier screen drop out.
 * MouseDown picks the window that owns the touch, and that window then gets every move and the
 * release, even when the finger leaves its bounds.
 */
package com.zalravik.iEngine;

import com.zalravik.SpinEngine.SECore;

// The window manager: owns the screen (root window) and routes touches in design coordinates.
public class TWindowManager
{
    private static TWindowManager mInstance = new TWindowManager();
    private TWindow mScreen = new TWindow();
    /**
     * Set on press and cleared on release or Reset.
     */
    private TWindow mCaptured = null;

    public static TWindowManager GetInstance() { return mInstance; }

    public TWindow GetScreen() { return mScreen; }

    public void Reset(int width, int height)
    {
        mScreen = new TWindow();
        mScreen.SetBounds(0, 0, width, height);
        // A pending capture is dropped, so the release of a touch that started before the reset
        // reaches nobody.
        mCaptured = null;
    }

    public void MouseDown(int x, int y)
    {
        SECore.ResetActivityTimer();
        TWindow modal = mScreen.FindModal();
        // While a modal window is shown, only its subtree can receive the press; touches elsewhere
        // capture nothing.
        mCaptured = (modal != null ? modal : mScreen).HitTest(x, y);
    }

    public void MouseMove(int x, int y)
    {
        // Moves go to the captured window in its local coordinates, without checking whether it is
        // still enabled.
        if (mCaptured != null) mCaptured.OnMouseMove(x - mCaptured.GetScreenX(), y - mCaptured.GetScreenY());
    }

    public void MouseUp(int x, int y)
    {
        SECore.ResetActivityTimer();
        TWindow w = mCaptured;
        mCaptured = null;
        // The release is skipped if the window was disabled while held. Moves do not reset the
        // activity timer; press and release do.
        if (w != null && w.Enabled) w.OnMouseUp(x - w.GetScreenX(), y - w.GetScreenY());
    }
}
