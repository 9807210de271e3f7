/*
 * A single instance giving access to the uptime clock, the window manager and the system browser.
 */
package com.zalravik.iEngine;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

// The platform the game runs on: the one clock, the window manager and the browser.
public class TPlatform
{
    private static TPlatform mInstance = new TPlatform();

    public static TPlatform GetInstance()
    {
        return mInstance;
    }

    public TWindowManager GetWindowManager()
    {
        return TWindowManager.GetInstance();
    }

    public long Timer()
    {
        // This is the same uptime clock SECore uses for frames and events.
        return SystemClock.uptimeMillis();
    }

    public void OpenBrowser(String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A new-task flag is added, and the activity from AppDelegate.GetInstance starts the
        // intent, so an activity must exist.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppDelegate.GetInstance().startActivity(intent);
    }
}
