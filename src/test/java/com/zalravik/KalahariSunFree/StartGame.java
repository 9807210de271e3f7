/*
 * Starts the game by hand rather than checking anything: it launches the game, runs the clock,
 * replays the taps given in system properties and then renders and saves one frame. Each tap is
 * followed by a clock run of the pause length.
 */
package com.zalravik.KalahariSunFree;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.zalravik.iEngine.AppView;

// The README's start command: launches the game under Robolectric, runs its clock, taps the given
// design coordinates in turn (-Dtaps="x,y;x,y", -Dpause ms after each), prints the log and saves
// the screen to target/screen.png. Not part of the plain test run.
@RunWith(RobolectricTestRunner.class)
public class StartGame
{
    @Test
    public void start() throws Exception
    {
        // Routes Android log output to standard out so the game's log appears in the console.
        ShadowLog.stream = System.out;
        // Milliseconds to run after each tap; the first run uses the ms property, 3000 by default.
        long pause = Long.getLong("pause", 2000);
        GameHarness game = new GameHarness().launch().run(Long.getLong("ms", 3000));
        String taps = System.getProperty("taps", "");
        // An empty taps property splits into one empty token, which is skipped, so no taps happen.
        for (String tap : taps.split(";"))
        {
            if (tap.trim().isEmpty()) continue;
            // Each token must be "x,y"; a token with no comma throws at xy[1].
            String[] xy = tap.split(",");
            System.out.println("tap " + xy[0].trim() + "," + xy[1].trim());
            game.tap(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim())).run(pause);
        }
        // Renders a frame on demand so GetFrame holds the current screen.
        AppView.GetInstance().RenderFrame();
        Bitmap frame = AppView.GetInstance().GetFrame();
        // Only Robolectric's native graphics mode draws real pixels, so the PNG is written only in
        // that mode.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode")))
            System.out.println("screen not saved: run with -Drobolectric.graphicsMode=NATIVE on a machine with Robolectric's native runtime (linux x86_64) to draw real pixels");
        else
        {
            File out = new File("target/screen.png");
            FileOutputStream stream = new FileOutputStream(out);
            frame.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            System.out.println("screen saved to " + out.getAbsolutePath());
        }
        // Takes the activity through pause, stop and destroy so the game shuts down after the run.
        game.controller.pause().stop().destroy();
    }
}
