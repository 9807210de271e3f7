/*
 * A handle for adjusting the volume of one MediaPlayer that SESound.PlayMusic opened.
 */
package com.zalravik.iEngine;

import android.media.MediaPlayer;

// A playing music track (returned by SESound.PlayMusic).
public class TSound
{
    private final MediaPlayer mPlayer;

    public TSound(MediaPlayer player)
    {
        mPlayer = player;
    }

    // volume 0..1
    public void SetVolume(float volume)
    {
        // Clamped, so 1.5 becomes 1 and -0.2 becomes 0. Player errors are logged instead of
        // thrown.
        float v = Math.max(0f, Math.min(1f, volume));
        try
        {
            mPlayer.setVolume(v, v);
        }
        catch (Exception e)
        {
            AppDelegate.LogError("TSound.SetVolume: " + e);
        }
    }
}
