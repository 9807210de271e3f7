/*
 * Wins a spin by filling every reel strip with symbol 0, then opens the Gamble or Roulette dialog
 * by taps and bets on RED. The expected result is read back from the game: the last Gamble card
 * from the saved history bytes, and the last Roulette number from the wheel. Settle then checks
 * the payout, the won and lost counters and the dialog closing. The relaunch test compares those
 * counters and the serialized histories across a new activity.
 */
package com.zalravik.KalahariSunFree;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TWindow;

// Jobs 16, 17 and their part of 21: Gamble and Roulette after a winning spin, played by taps.
@RunWith(RobolectricTestRunner.class)
public class GamblesTest
{
    // Job 16: Gamble after a win: RED pays x2 when the card is red, else loses; it closes and the game resumes.
    @Test
    public void gambleAfterWin() throws Exception
    {
        PlayDoubleUp(Win());
    }

    // Job 17: Roulette after a win: a RED bet pays x2 on a red number, else loses; it closes and the game resumes.
    @Test
    public void rouletteAfterWin() throws Exception
    {
        PlayRoulette(Win());
    }

    // Job 21: a launch after a session with both gambles shows the same won / lost counts and histories.
    @Test
    public void relaunchKeepsGambleResults() throws Exception
    {
        GameHarness h = Win();
        PlayDoubleUp(h);
        PlayRoulette(SpinToWin(h));
        SlotsGame g = h.game();
        long won = g.DoubleupsWon[g.CurrentPlayerID].value, lost = g.DoubleupsLost[g.CurrentPlayerID].value;
        byte[] histories = Histories(g);
        // One Gamble round and one Roulette round each add exactly one to either won or lost.
        assertEquals(2, won + lost);
        // Pausing and destroying saves the state, and the next launch reads it back.
        h.controller.pause().stop().destroy();

        SlotsGame next = new GameHarness().launch().run(3000).game();
        assertNotSame(g, next);
        assertEquals(won, next.DoubleupsWon[next.CurrentPlayerID].value);
        assertEquals(lost, next.DoubleupsLost[next.CurrentPlayerID].value);
        // Both histories must match byte for byte as written by SaveResultsToFile.
        assertArrayEquals(histories, Histories(next));
        assertEquals(g.Roulette.GetLastNumber(), next.Roulette.GetLastNumber());
    }

    // Fresh launch -> splash close -> Play -> a winning spin.
    static GameHarness Win()
    {
        GameHarness h = new GameHarness().launch().run(3000);
        TRect r = ItemSize.splash1Rect7;
        // Tapping the centre of splash1Rect7 closes the splash, then Play opens the game. No
        // gamble is offered before a win.
        h.tap((r.x1 + r.x2) / 2, (r.y1 + r.y2) / 2).run(2000).tap(629, 236).run(3000);
        assertFalse(h.game().gambleButton.IsActive() || h.game().rouletteButton.IsActive());
        return SpinToWin(h);
    }

    // Spin; while the reels run every strip slot becomes symbol 0, so they land on five of a kind.
    static GameHarness SpinToWin(GameHarness h)
    {
        SlotsGame g = h.game();
        h.tap(718, 559);
        CSEReelSet reels = g.reelSet;
        assertTrue(reels.Running());
        for (int reel = 0; reel < reels.GetReelCount(); reel++)
            for (int row = 0; row < reels.GetReelHeight(); row++) reels.SetReelItem(reel, row, 0);
        h.run(3000);
        assertTrue(g.Winnings.value > 0);
        assertTrue(g.gambleButton.IsActive() && g.rouletteButton.IsActive());
        return h;
    }

    static void PlayDoubleUp(GameHarness h) throws Exception
    {
        SlotsGame g = h.game();
        float stake = g.Winnings.value;
        long won = g.DoubleupsWon[g.CurrentPlayerID].value, lost = g.DoubleupsLost[g.CurrentPlayerID].value;
        // One second after the tap, the Gamble dialog has slid to Y 0.
        h.tap(124, 559).run(1000);
        assertEquals(0, g.DoubleUpDialog.Y);
        h.tap(111, 190).run(700);   // RED; the card turns in 600 ms
        // The DoubleUp history is written first, as a count followed by one int per card. Skipping
        // count - 1 ints leaves the last card to read.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(Histories(g)));
        in.skipBytes(4 * (in.readInt() - 1));
        boolean red = in.readInt() < 2;   // last card: 0 hearts, 1 diamonds
        Settle(h, g.DoubleUpDialog, red, stake, won, lost, 401, 514);
    }

    static void PlayRoulette(GameHarness h)
    {
        SlotsGame g = h.game();
        float stake = g.Winnings.value;
        long won = g.DoubleupsWon[g.CurrentPlayerID].value, lost = g.DoubleupsLost[g.CurrentPlayerID].value;
        h.tap(272, 559).run(1000);
        assertEquals(0, g.RouletteDialog.Y);
        h.tap(375, 450).tap(660, 540).run(2000);   // RED, SPIN; the wheel turns for 2000 ms
        // These are the red numbers of a standard roulette wheel. 0 is not among them, so it
        // counts as a loss.
        boolean red = Arrays.asList(1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36).contains(g.Roulette.GetLastNumber());
        Settle(h, g.RouletteDialog, red, stake, won, lost, 140, 540);
    }

    // A win (x2, counted won) stays open until COLLECT; a loss zeroes, counts lost and closes by itself.
    static void Settle(GameHarness h, TWindow dialog, boolean win, float stake, long won, long lost, int collectX, int collectY)
    {
        SlotsGame g = h.game();
        assertTrue(dialog.IsEnabled());
        // Winnings are checked right after the result, before collecting: twice the stake on a
        // win, 0 on a loss, within 1e-4.
        assertEquals(win ? stake * 2 : 0, g.Winnings.value, 1e-4);
        assertEquals(won + (win ? 1 : 0), g.DoubleupsWon[g.CurrentPlayerID].value);
        assertEquals(lost + (win ? 0 : 1), g.DoubleupsLost[g.CurrentPlayerID].value);
        // While the dialog is open, the game timer and both gamble buttons stay off.
        assertFalse(g.GameTimer.IsEnabled() || g.gambleButton.IsActive() || g.rouletteButton.IsActive());
        // Only a win needs COLLECT. A loss closes by itself within the same 3 s.
        if (win) h.tap(collectX, collectY);
        h.run(3000);
        assertFalse(dialog.IsEnabled());
        assertTrue(g.GameTimer.IsEnabled());
        // Closing leaves the settled winnings unchanged.
        assertEquals(win ? stake * 2 : 0, g.Winnings.value, 1e-4);
    }

    static byte[] Histories(SlotsGame g) throws Exception
    {
        // DoubleUp and then Roulette are written into one buffer, and PlayDoubleUp relies on that
        // order.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        g.DoubleUp.SaveResultsToFile(out);
        g.Roulette.SaveResultsToFile(out);
        return bytes.toByteArray();
    }
}
