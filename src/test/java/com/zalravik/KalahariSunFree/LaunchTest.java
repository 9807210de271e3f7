/*
 * Checks launch, splash, main menu, saving, the ad banner, sound and resource ids on a
 * Robolectric-hosted activity built through GameHarness. Helpers tap the centre of a rect, close
 * the splash to reach the menu, fetch the banner as the layout's second child, and resolve files
 * in the app's files directory. Several tests tear one activity down and launch another to check
 * what a relaunch reads back from those files. Media and sound are observed through Robolectric's
 * shadows, with SESound's private pool read by reflection.
 */
package com.zalravik.KalahariSunFree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import com.google.ads.AdView;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TWindow;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
    static void tapIn(GameHarness h, TRect r)
    {
        // The centre uses integer division, so a rect from 10 to 21 is tapped at 15.
        h.tap((r.x1 + r.x2) / 2, (r.y1 + r.y2) / 2);
    }

    static GameHarness menu()
    {
        GameHarness h = new GameHarness().launch();
        tapIn(h, ItemSize.splash1Rect7);
        // One second lets the menu build after the splash closes.
        return h.run(1000);
    }

    static AdView banner(GameHarness h)
    {
        FrameLayout layout = h.activity.findViewById(R.id.main_kindle);
        // The banner is taken as child 1, after the game view at child 0.
        return (AdView)layout.getChildAt(1);
    }

    static File file(GameHarness h, String name)
    {
        return new File(h.activity.getFilesDir(), name);
    }

    // Job 1: views laid out, loading bar filled by the preload's reports, then the splash.
    @Test
    public void launchLoadsThenShowsSplash()
    {
        GameHarness h = new GameHarness().launch();
        FrameLayout layout = h.activity.findViewById(R.id.main_kindle);
        // The game view is the layout's first child and carries R.id.view.
        assertSame(AppView.GetInstance(), layout.getChildAt(0));
        assertEquals(R.id.view, layout.getChildAt(0).getId());
        assertEquals(View.GONE, banner(h).getVisibility());
        SlotsGame g = h.game();
        assertEquals(250f, g.loadingStep, 0);
        // The loading bar and logo are gone once loading ends. The play button does not exist
        // until the splash closes.
        assertNull(g.LoadingBar);
        assertNull(g.GameLogo);
        // The first player's bet starts at 25 * 4 * 0.01, which is 1.
        assertEquals(25 * 4 * 0.01f, g.BetAmount[0], 1e-5);
        assertTrue(SECore.IsChild(g.splash1));
        assertNull(g.playButton);
    }

    // Engine rule of job 1: the preload reports round(1 / step) times.
    @Test
    public void preloadReportsEachStep()
    {
        new GameHarness().launch();
        int[] calls = {0};
        // A one-element array lets the anonymous event change the count.
        SECore.CSEEvent count = new SECore.CSEEvent() { public void Process() { calls[0]++; } };
        CSETexture.PreloadAtlasContent(1f / 80f, count);
        // A step of 1 / 80 gives round(80) = 80 reports. A step of 0.25 gives round(4) = 4 more,
        // 84 in all.
        assertEquals(80, calls[0]);
        CSETexture.PreloadAtlasContent(0.25f, count);
        assertEquals(84, calls[0]);
    }

    // Job 2: hotspots open the browser, the never-show box writes/deletes the flag, close opens the menu.
    @Test
    public void splashHotspotsAndNeverShow()
    {
        GameHarness h = new GameHarness().launch();
        tapIn(h, ItemSize.splash1Rect1);
        // Each hotspot starts an ACTION_VIEW intent for its URL, read back from the shadow's queue
        // of started activities.
        Intent i = shadowOf(h.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(ItemSize.splashURL1, i.getDataString());
        tapIn(h, ItemSize.splash1Rect6);
        assertEquals(ItemSize.splashURL6, shadowOf(h.activity).getNextStartedActivity().getDataString());
        SlotsGame g = h.game();
        // its rect (-50,-50,-50,-50) is off screen: bring it where a tap reaches it
        assertSame(g.splash1, g.neverShow.Parent);
        g.neverShow.SetBounds(100, 100, 40, 40);
        File flag = file(h, "ks_flagdata_v1102.dat");
        // Each tap toggles the flag file: written, deleted, then written again. The last tap
        // leaves showSplash false.
        h.tap(120, 120);
        assertTrue(flag.exists());
        h.tap(120, 120);
        assertFalse(flag.exists());
        h.tap(120, 120);
        assertTrue(flag.exists() && !g.showSplash);
        // The toggles themselves start no activity.
        assertNull(shadowOf(h.activity).getNextStartedActivity());
        tapIn(h, ItemSize.splash1Rect7);
        assertNull(g.splash1);
        assertTrue(SECore.IsChild(g.playButton));
        h.controller.pause().stop().destroy();
        // The relaunch finds the flag and goes straight to the menu.
        g = new GameHarness().launch().run(100).game();
        assertNull(g.splash1);
        assertTrue(SECore.IsChild(g.playButton));
    }

    // Job 3: the main menu's background, buttons, version label, music and banner.
    @Test
    public void mainMenuShown()
    {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener records a shadow for each MediaPlayer created.
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
        GameHarness h = menu();
        SlotsGame g = h.game();
        for (TWindow w : new TWindow[] {g.background, g.playButton, g.optionsButton, g.highScoresButton, g.helpButton, g.paytableButton, g.versionLabel})
            assertTrue(SECore.IsChild(w));
        assertEquals(474, g.playButton.X);
        Canvas c = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        // Painting the screen into an 800x600 bitmap lets the canvas shadow report drawn text. The
        // first text drawn is the version label.
        SECore.GetScreen().Paint(c);
        ShadowLegacyCanvas sc = Shadow.extract(c);
        assertEquals("v. 11.02", sc.getDrawnTextEvent(0).text);
        // Exactly one player exists, and it has been started.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(View.VISIBLE, banner(h).getVisibility());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)banner(h).getLayoutParams();
        assertEquals(320, lp.leftMargin);
        assertEquals(0, lp.topMargin);
    }

    // Job 21: options, scores and game data written on pause and on unload, read by the next launch.
    @Test
    public void savedOnPauseAndUnloadThenReadBack() throws Exception
    {
        GameHarness h = menu();
        SlotsGame g = h.game();
        g.Score[0] = 1234.5f;
        g.musicVolume[0] = 42;
        g.playGeneralSounds[0] = false;
        g.playWinMusic[1] = false;
        g.DrumsJackpot = 777f;
        // Pause alone must write the scores, options and game data files.
        h.controller.pause();
        assertTrue(new String(Files.readAllBytes(file(h, "ks_scores.xml").toPath())).contains("1234.5"));
        assertTrue(new String(Files.readAllBytes(file(h, "ks_options.xml").toPath())).contains("music=\"42\""));
        assertTrue(file(h, "ks_gamedata.dat").length() > 0);
        // These change after the pause, so only the save on stop and destroy can carry them to the
        // next launch.
        g.GamesPlayed[3] = 9;
        g.BankBalance[2] = 55f;
        h.controller.stop().destroy();
        g = new GameHarness().launch().game();
        assertEquals(1234.5f, g.Score[0], 0);
        assertEquals(55f, g.BankBalance[2], 0);
        assertEquals(42, g.musicVolume[0]);
        assertFalse(g.playGeneralSounds[0] || g.playWinMusic[1]);
        // Other players' entries keep their defaults.
        assertTrue(g.playWinMusic[0] && g.playGeneralSounds[1]);
        assertEquals(777f, g.DrumsJackpot, 0);
        assertEquals(9, g.GamesPlayed[3]);
    }

    // Job 22: banner hidden, then shown with no ad received, held at 320,0, snapped to 0,0 on a configuration change.
    @Test
    public void adBannerShownHeldAndSnapped()
    {
        ShadowLog.clear();
        GameHarness h = menu();
        AdView ad = banner(h);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Failed to receive an Ad: NO_FILL", ShadowLog.getLogsForTag("AdMob").get(0).msg);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)ad.getLayoutParams();
        // Moving the margin to 7 is undone within 100 ms.
        lp.leftMargin = 7;
        ad.setLayoutParams(lp);
        h.run(100);
        assertEquals(320, ((FrameLayout.LayoutParams)ad.getLayoutParams()).leftMargin);
        Configuration config = new Configuration(h.activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        // Portrait snaps the banner to left margin 0, and landscape brings it back to 320.
        h.controller.configurationChange(config);
        h.run(500);
        assertEquals(0, ((FrameLayout.LayoutParams)ad.getLayoutParams()).leftMargin);
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        h.controller.configurationChange(config);
        h.run(100);
        assertEquals(320, ((FrameLayout.LayoutParams)ad.getLayoutParams()).leftMargin);
    }

    // Job 23: music and effects at the player's volumes; a volume below 5 turns its channel off.
    @Test
    public void soundAtPlayersVolumes()
    {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
        GameHarness h = menu();
        assertEquals(0.55f, players.get(0).getLeftVolume(), 1e-6);
        // This tap plays a button sound at 0.75 and, as the relaunch below shows, opens
        // RulesDialog.
        h.tap(629, 543);
        List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(
            shadowOf((SoundPool)ReflectionHelpers.getStaticField(SESound.class, "mPool")), "playedSounds");
        int n = played.size();
        assertEquals(0.75f, played.get(n - 1).leftVolume, 1e-6);
        // Volumes 4 and 3 are both below 5, so after a relaunch no music player is created and the
        // tap plays no sound.
        h.game().soundVolume[0] = 4;
        h.game().musicVolume[0] = 3;
        h.controller.pause().stop().destroy();
        players.clear();
        h = menu();
        h.tap(629, 543);
        assertTrue(SECore.IsChild(h.game().RulesDialog));
        assertEquals(0, players.size());
        // The play count from before the relaunch is unchanged.
        assertEquals(n, played.size());
    }

    // Engine rules of job 23: volumes reach playing tracks; an off channel stops and plays nothing; missing files are not fatal.
    @Test
    public void soundChannelsObeyVolumesAndSwitches()
    {
        List<android.media.MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        new GameHarness().launch();
        android.media.MediaPlayer music = players.get(0);
        // Volumes are percentages: 20 becomes 0.2 on the track already playing.
        SESound.SetMusicVolume(20);
        assertEquals(0.2f, shadowOf(music).getLeftVolume(), 1e-6);
        SESound.EnableMusic(false);
        // Disabling music releases the playing track, and PlayMusic returns null while music is
        // off.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        assertNull(SESound.PlayMusic("music/song1.ogg"));
        SESound.EnableMusic(true);
        // Passing false plays the track once, without looping.
        SESound.PlayMusic("music/song1.ogg", false).SetVolume(0.3f);
        assertFalse(players.get(1).isLooping());
        assertEquals(0.3f, shadowOf(players.get(1)).getLeftVolume(), 1e-6);
        // A missing file returns null instead of throwing.
        assertNull(SESound.PlayMusic("music/missing.ogg"));
        SESound.SetSoundVolume(40);
        SESound.PlaySoundFX("sounds/buttonpress.ogg");
        List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(
            shadowOf((SoundPool)ReflectionHelpers.getStaticField(SESound.class, "mPool")), "playedSounds");
        int n = played.size();
        assertEquals(0.4f, played.get(n - 1).leftVolume, 1e-6);
        // With sounds off, PlaySoundFX adds no playback.
        SESound.EnableSounds(false);
        SESound.PlaySoundFX("sounds/buttonpress.ogg");
        assertEquals(n, played.size());
    }

    // R.java's ids (both R classes) equal the packaged resources' ids.
    @Test
    public void rIdsMatchPackagedResources() throws Exception
    {
        GameHarness h = new GameHarness().launch();
        int checked = 0;
        for (Class<?> r : new Class<?>[] {R.class, com.zalravik.AdMob.R.class})
            for (Class<?> type : r.getClasses())
            {
                // string resources are skipped. Every other field's value must equal the id the
                // packaged resources give for its name and type.
                if (type.getSimpleName().equals("string")) continue;
                for (Field f : type.getFields())
                {
                    assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null),
                        h.activity.getResources().getIdentifier(f.getName(), type.getSimpleName(), h.activity.getPackageName()));
                    checked++;
                }
            }
        // The total makes sure the loop really checked fields: 11 ids across both R classes.
        assertEquals(11, checked);
    }
}
