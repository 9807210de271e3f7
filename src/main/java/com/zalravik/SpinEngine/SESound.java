/*
 * Plays effects and music from the assets. An effect path is loaded into the pool once and cached
 * by sample id. A play request made while the sample is still loading is queued in mPending and
 * played from the load-complete listener. Music keeps one MediaPlayer per path in mMusic, so
 * several tracks can play at once. The volume and on/off flags are shared by both paths.
 */
package com.zalravik.SpinEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TSound;

// Sound effects (a SoundPool, samples loaded from the assets on first use) and music tracks
// (one MediaPlayer per file); volumes 0..100, each channel can be turned off.
public class SESound
{
    private static SoundPool mPool = null;
    /**
     * A failed path is marked -1 and is then skipped silently on every later call.
     */
    private static final HashMap<String, Integer> mSamples = new HashMap<String, Integer>();   // path -> sample id, -1 = cannot load
    private static final HashSet<Integer> mReady = new HashSet<Integer>();                    // samples done loading
    private static final HashSet<Integer> mPending = new HashSet<Integer>();                  // to play once loaded
    /**
     * Only the newest 32 stream ids are kept, so StopAllSounds can reach only these.
     */
    private static final ArrayList<Integer> mStreams = new ArrayList<Integer>();              // recent effect streams
    private static final HashMap<String, MediaPlayer> mMusic = new HashMap<String, MediaPlayer>();
    private static int mSoundVolume = 100, mMusicVolume = 100;
    private static boolean mSoundsOn = true, mMusicOn = true;

    // A new launch starts with both channels on at full volume and no track playing.
    static void Reset()
    {
        // Cached samples stay loaded; only playback and settings are reset.
        StopAllSounds();
        StopAllMusic();
        mSoundVolume = mMusicVolume = 100;
        mSoundsOn = mMusicOn = true;
    }

    public static void SetSoundVolume(int volume0to100)
    {
        // Clamped, for example 150 to 100. Effects read it only when they start, so streams
        // already playing keep their volume.
        mSoundVolume = Math.max(0, Math.min(100, volume0to100));
    }

    public static void SetMusicVolume(int volume0to100)
    {
        mMusicVolume = Math.max(0, Math.min(100, volume0to100));
        // Unlike effects, music volume is applied to every open player at once.
        for (MediaPlayer player : mMusic.values())
        {
            try { player.setVolume(mMusicVolume / 100f, mMusicVolume / 100f); } catch (Exception e) { }
        }
    }

    public static void EnableSounds(boolean on)
    {
        mSoundsOn = on;
        if (!on) StopAllSounds();
    }

    public static void EnableMusic(boolean on)
    {
        mMusicOn = on;
        if (!on) StopAllMusic();
    }

    public static void PlaySoundFX(String path)
    {
        // Without the game view there is no asset context, so the call is dropped.
        if (!mSoundsOn || path == null || AppView.GetInstance() == null) return;
        try
        {
            Integer sample = mSamples.get(path);
            if (sample == null)
            {
                AssetFileDescriptor fd = GetContext().getAssets().openFd(path);
                // SoundPool.load returns at once and decodes in the background, so the first play
                // of a new sample usually fails and is queued below.
                try { sample = Pool().load(fd, 1); } finally { fd.close(); }
                mSamples.put(path, sample);
            }
            // A sample still loading plays when its load completes.
            if (sample >= 0 && Play(sample) == 0 && !mReady.contains(sample)) mPending.add(sample);
        }
        catch (Exception e)
        {
            mSamples.put(path, -1);
            AppDelegate.LogError("SESound: cannot play " + path + ": " + e);
        }
    }

    public static void StopAllSounds()
    {
        mPending.clear();
        // Clearing mPending also cancels plays still waiting for their load.
        if (mPool != null) for (int stream : mStreams) mPool.stop(stream);
        mStreams.clear();
    }

    // Loops until stopped.
    public static TSound PlayMusic(String path)
    {
        return PlayMusic(path, true);
    }

    // A track that is already playing keeps playing, and its handle is returned. null when music
    // is off or the file cannot be played.
    public static TSound PlayMusic(String path, boolean loop)
    {
        if (!mMusicOn || path == null) return null;
        MediaPlayer player = mMusic.get(path);
        try
        {
            // A player that exists but is not playing, for example a finished non-looping track,
            // falls through and is replaced.
            if (player != null && player.isPlaying()) return new TSound(player);
        }
        catch (Exception e)
        {
        }
        // This releases the stale player for the path before a new one is made.
        StopMusic(path);
        player = new MediaPlayer();
        try
        {
            AssetFileDescriptor fd = GetContext().getAssets().openFd(path);
            try { player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength()); } finally { fd.close(); }
            player.setLooping(loop);
            player.setVolume(mMusicVolume / 100f, mMusicVolume / 100f);
            player.prepare();
            player.start();
        }
        catch (Exception e)
        {
            // On failure the new player is released and nothing is stored, so the path ends up
            // with no player.
            player.release();
            AppDelegate.LogError("SESound: cannot play music " + path + ": " + e);
            return null;
        }
        mMusic.put(path, player);
        return new TSound(player);
    }

    public static void StopMusic(String path)
    {
        MediaPlayer player = mMusic.remove(path);
        if (player != null) Release(player);
    }

    public static void StopAllMusic()
    {
        for (MediaPlayer player : mMusic.values()) Release(player);
        mMusic.clear();
    }

    private static Context GetContext()
    {
        return AppView.GetInstance().getContext();
    }

    private static SoundPool Pool()
    {
        if (mPool == null)
        {
            // Up to 8 simultaneous streams on the music audio stream.
            mPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
            mPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
            {
                public void onLoadComplete(SoundPool pool, int sample, int status)
                {
                    // A queued sample plays only if it loaded without error and effects are still
                    // on. Being taken out of mPending first means it plays at most once.
                    if (mPending.remove(sample) && status == 0 && mSoundsOn) Play(sample);
                    if (status == 0) mReady.add(sample);
                }
            });
        }
        return mPool;
    }

    private static int Play(int sample)
    {
        float v = mSoundVolume / 100f;
        // Priority 1, no loop, normal rate. A return of 0 means nothing started, for example a
        // sample not yet loaded.
        int stream = Pool().play(sample, v, v, 1, 0, 1f);
        if (stream != 0)
        {
            mStreams.add(stream);
            // The oldest id is dropped once the list passes 32.
            if (mStreams.size() > 32) mStreams.remove(0);
        }
        return stream;
    }

    private static void Release(MediaPlayer player)
    {
        try
        {
            // stop can throw in some player states; it is ignored so release always runs.
            player.stop();
        }
        catch (Exception e)
        {
        }
        player.release();
    }
}
