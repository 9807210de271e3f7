/*
 * Drives the free-spin feature, the drums jackpot, the idle high-score reveal and credits, and the
 * new high-score dialog through taps and the game clock. Reel results are forced by overwriting
 * the reel strips. Each test calls start for a fresh game, then uses play and until to advance
 * time in 20 ms steps, while a Deal writes symbol ids into every strip as a spin begins. The
 * fields h, g and dealt are shared by these helpers. dealt must persist between calls so a spin is
 * dealt only once, even when until calls play for 20 ms at a time. Assertions read the game's
 * fields directly, and text reads label captions by reflection.
 */
package com.zalravik.KalahariSunFree;

import static org.junit.Assert.*;

import java.lang.reflect.Method;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.ads.AdView;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.TWindow;

// Jobs 18 (feature), 19 (drums jackpot), 4/7 (credits roll, high-score reveal) and 11 (new high-score dialog) as a player runs them.
@RunWith(RobolectricTestRunner.class)
public class FeaturesTest
{
    interface Deal { int id(int reel, int k); }   // k: strip slot class 0..2, each reel shows each class once

    /**
     * PLAIN gives class k the symbol k, so the reels show only 0, 1 and 2. SCATTERS puts symbol 5
     * in class 0 of reels 0 to 2 and shifts every other slot up by one. So reel 1 row 3 gets 5
     * while reel 4 row 3 gets 1, giving exactly three 5s in view.
     */
    static final Deal PLAIN = (r, k) -> k, SCATTERS = (r, k) -> r < 3 && k == 0 ? 5 : k + 1;

    GameHarness h;
    SlotsGame g;
    /**
     * True when the previous step saw the reels running. It is kept as a field so that repeated
     * short play calls never deal the same spin twice.
     */
    boolean dealt;

    // Fresh launch, splash closed; play = Play tapped too.
    void start(boolean play)
    {
        h = new GameHarness().launch();
        g = h.game();
        // Two seconds of loading, then the splash-close tap and one second for the menu to build.
        h.run(2000).tap(195, 539).run(1000);
        if (play) h.tap(629, 236).run(4000);
    }

    // Runs ms of game time in 20 ms steps; each spin that starts gets d laid on every strip before its reels land.
    void play(long ms, Deal d)
    {
        for (long t = 0; t < ms; t += 20)
        {
            boolean running = g.reelSet.Running();
            // A spin is dealt on the first step where the reels run after a step that saw them
            // stopped. Later steps of the same spin leave the strips alone.
            if (running && !dealt && d != null)
                for (int r = 0; r < g.reelSet.GetReelCount(); r++)
                    for (int row = 0; row < g.reelSet.GetReelHeight(); row++) g.reelSet.SetReelItem(r, row, d.id(r, row % 3));
            dealt = running;
            h.run(20);
        }
    }

    // Plays (dealing d) until the condition holds, at most ms.
    void until(java.util.function.BooleanSupplier c, long ms, Deal d)
    {
        // The condition is checked before each 20 ms step. With no Deal the clock just runs, and
        // the final assert fails the test if time ran out.
        for (long t = 0; t < ms && !c.getAsBoolean(); t += 20)
            if (d != null) play(20, d);
            else h.run(20);
        assertTrue(c.getAsBoolean());
    }

    // Spin with three scatters, wait for the three choices to land, tap choice c (0..2).
    void enterFeature(int c)
    {
        h.tap(718, 559);
        play(3000, SCATTERS);
        assertTrue(g.FeatureActive);
        assertTrue(SECore.IsChild(g.featureSelection));
        assertEquals(3, (int)g.RemainingSpins);
        assertEquals(View.GONE, adView().getVisibility());
        // Plain reels for 2.5 s while the three choices land. The third one resting at 541,203
        // shows they are in place before the tap.
        play(2500, PLAIN);
        assertEquals(541, g.feature3.X);
        assertEquals(203, g.feature3.Y);
        // Choices sit 272 apart, so c of 0, 1 and 2 taps x 134, 406 and 678.
        h.tap(134 + 272 * c, 329);
    }

    AdView adView()
    {
        // Returns the first AdView among the layout's direct children, or null if there is none.
        ViewGroup layout = h.activity.findViewById(R.id.main_kindle);
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i) instanceof AdView) return (AdView)layout.getChildAt(i);
        return null;
    }

    static String text(CSELabel label)
    {
        try
        {
            // getDeclaredMethod with setAccessible calls GetText whatever its visibility. Any
            // reflection failure becomes an AssertionError, so the test fails.
            Method m = CSELabel.class.getDeclaredMethod("GetText");
            m.setAccessible(true);
            return (String)m.invoke(label);
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    int find(int reel, int id)
    {
        // Only rows 0 to 2 are scanned. The first matching row is returned, or -1 if the symbol is
        // absent.
        for (int row = 0; row < 3; row++) if (g.reelSet.GetSymbolID(reel, row) == id) return row;
        return -1;
    }

    // Job 18a: wild diamonds, a retrigger counted up, the jackpot grows, the wind-down.
    @Test
    public void wildDiamondsRetriggerAndWindDown()
    {
        start(true);
        enterFeature(0);
        assertEquals(1, g.FeatureStep);
        // Choice 0 raises the shown count from 3 to 15.
        assertEquals(15, (int)g.RemainingSpins);
        until(() -> !SECore.IsChild(g.featureSelection), 6000, PLAIN);
        assertTrue(g.AutoPlay);
        float jackpot = g.DrumsJackpot;
        // The Deal reads CurrentFeatureSpins at the moment a spin is dealt, so only the second
        // feature spin gets scatters.
        Deal d = (r, k) -> g.CurrentFeatureSpins == 2 ? SCATTERS.id(r, k) : k;
        // The retrigger sets the target to 16 while 13 remain shown (15 minus 2 spun), so the
        // count climbs toward the target instead of jumping.
        until(() -> g.CurrentFeatureSpins == 2 && g.TargetSpins == 16, 6000, d);
        assertEquals(13, (int)g.RemainingSpins);
        // RemainingSpins is a float counted up toward the target, and 0.01 allows for rounding.
        until(() -> g.RemainingSpins >= 16 - 0.01f, 2000, d);
        until(() -> !g.FeatureActive, 50000, d);
        // The 2 spins before the retrigger plus the 16 after it make 18.
        assertEquals(18, g.CurrentFeatureSpins);
        assertTrue(g.DrumsJackpot > jackpot);
        assertEquals(17, g.ExtraWildcards);
        // After the wind-down the base-game look returns: plain background, no jackpot label, an
        // empty free-games caption, the counter back at its rect, and the banner shown.
        assertSame(CSETexture.Get("graphics/gamebg.jpg"), g.background.GetAnimation().GetTexture());
        assertNull(g.JackpotLabel);
        assertEquals("", text(g.FreeGamesLabel));
        assertEquals(ItemSize.WinRect.x1, g.WinningsCounter.X);
        assertFalse(g.AutoPlay);
        assertEquals(18, g.AverageFeatureSpins[g.CurrentPlayerID]);
        assertEquals(View.VISIBLE, adView().getVisibility());
    }

    // Job 18b + 19: golden mask picks, masks hit by fireballs turn into bonuses, drums open the jackpot won with a 25.
    @Test
    public void goldenMaskAndDrumsJackpot()
    {
        start(true);
        enterFeature(1);
        play(3000, PLAIN);
        assertTrue(SECore.IsChild(g.goldMaskScreen));
        assertFalse(SECore.IsChild(g.featureSelection));
        // The first pick sets selectedSpin to 0. The second pick moves to step 3 with a multiplier
        // of at least 2.
        h.tap(96, 236);
        play(3000, PLAIN);
        assertEquals(0, g.selectedSpin);
        h.tap(694, 235);
        play(3000, PLAIN);
        assertEquals(3, g.FeatureStep);
        assertTrue(g.WinMultiplier >= 2);
        // Symbol 14 goes into class 0 of reels 1 and 2, and the loop stops as soon as the first
        // feature spin has landed.
        until(() -> g.CurrentFeatureSpins == 1 && !g.reelSet.Running(), 8000, (r, k) -> r >= 1 && r <= 2 && k == 0 ? 14 : k);
        int row1 = find(1, 14), row2 = find(2, 14);
        assertTrue(row1 >= 0 && row2 >= 0);
        // The game timer is held while the fireballs play and resumes when they end. By then both
        // 14s must have become 13 or 17 and above.
        assertFalse(g.GameTimer.IsEnabled());
        until(() -> g.GameTimer.IsEnabled(), 8000, PLAIN);
        for (int id : new int[] { g.reelSet.GetSymbolID(1, row1), g.reelSet.GetSymbolID(2, row2) })
            assertTrue("mask became " + id, id == 13 || id >= 17);
        // Symbol 13 goes into class 1 of reels 1 to 3 on every spin until the jackpot dialog
        // opens.
        until(() -> SECore.IsChild(g.jackpotDialog), 8000, (r, k) -> r >= 1 && r <= 3 && k == 1 ? 13 : k);
        // Jackpot and winnings are read before any drum opens, because the expected payout is
        // based on them.
        float jackpot = g.DrumsJackpot, won = g.Winnings.value;
        until(() -> g.canClickDrum, 5000, null);
        // The bonuses are written after canClickDrum and before the first tap, so the drums open
        // as 4, 4, 4, 4 and 5.
        for (int i = 0; i < 5; i++) g.drumBonuses[i] = i == 4 ? 5 : 4;
        // Drums lie 135 apart, from x 136 to 676, and each gets 2.5 s to open.
        for (int i = 0; i < 5; i++) h.tap(i * 135 + 136, 151).run(2500);
        assertEquals(109, g.totalBonus);
        until(() -> !SECore.IsChild(g.jackpotDialog), 8000, null);
        // The payout adds twice the jackpot read earlier, within 0.5, and the jackpot then starts
        // again at 10000.
        assertEquals(won + 2 * jackpot, g.Winnings.value, 0.5f);
        assertEquals(10000, g.DrumsJackpot, 0);
        assertTrue(g.GameTimer.IsEnabled());
        assertTrue(g.FeatureActive);
    }

    // Job 18c: locked wildcards, a wild stays through the next spins.
    @Test
    public void lockedWildcardsStay()
    {
        start(true);
        enterFeature(2);
        assertEquals(2, g.FeatureStep);
        assertEquals(10, (int)g.RemainingSpins);
        // Symbol 8 goes only into reel 0 class 0 of the first feature spin. Later spins deal
        // classes 0 to 2 as symbols 0 to 2, so an 8 still there at spin 3 must have stayed locked.
        Deal d = (r, k) -> g.CurrentFeatureSpins == 1 && r == 0 && k == 0 ? 8 : k;
        until(() -> g.CurrentFeatureSpins == 1 && !g.reelSet.Running(), 8000, d);
        int row = find(0, 8);
        assertTrue(row >= 0);
        until(() -> g.CurrentFeatureSpins == 3 && !g.reelSet.Running(), 6000, d);
        assertEquals(8, g.reelSet.GetSymbolID(0, row));
    }

    // Jobs 7 and 4: idle on the menu, the high scores rows revealed one by one, then the credits pages by the credits fire.
    @Test
    public void highScoreRevealThenCreditsRoll()
    {
        start(false);
        // 59 s of idle menu, then up to 3 s more for the score rows to exist.
        h.run(59000);
        until(() -> g.ScoreLabels[0] != null, 3000, null);
        // Each 20 ms step counts the leading rows whose alpha is above 0. That count may grow by
        // at most one per step, so the rows appear in order and one at a time.
        for (int shown = 0; shown < 10;)
        {
            h.run(20);
            int n = 0;
            while (n < 10 && g.ScoreLabels[n].ColorA > 0) n++;
            assertTrue(n == shown || n == shown + 1);
            shown = n;
        }
        until(() -> !SECore.IsChild(g.scoreRevealer), 2000, null);
        h.run(57000);
        until(() -> g.CreditsScreen != null, 5000, null);
        assertFalse(SECore.IsChild(g.HighScores));
        String[] heads = { "Programming", "Graphics", "Music", "Testing" };
        for (int page = 0; page < 4; page++)
        {
            // labels and head are held in effectively final locals so the lambda can capture them.
            CSELabel[] labels = g.CreditsNamesLabels;
            String head = heads[page];
            until(() -> labels[0].IsEnabled() && head.equals(text(labels[0])), 8000, null);
            CSEFireworks fire = g.CreditsFireworks;
            assertTrue(SECore.IsChild(fire));
            int names = g.NamesCount[page];
            // Names after the heading appear about 107 ms apart. With 5 names, the last one is
            // still off 4 * 107 - 50 = 378 ms after the heading shows, and on 100 ms later.
            h.run((names - 1) * 107 - 50);
            assertFalse(labels[names - 1].IsEnabled());
            h.run(100);
            assertTrue(labels[names - 1].IsEnabled());
            assertEquals(g.CreditsNames[page][names - 1], text(labels[names - 1]));
            if (page == 0) assertEquals("Benno Quist", text(labels[1]));
            // A page lasts as long as its fireworks, and the heading is still shown when they
            // leave.
            until(() -> !SECore.IsChild(fire), 5000, null);
            assertEquals(head, text(labels[0]));
        }
        // After the fourth page the credits screen is released within 3 s.
        h.run(3000);
        assertNull(g.CreditsScreen);
    }

    // Job 11: a max-bet win over 100000 above the best brings the new high-score dialog and its fireworks.
    @Test
    public void newHighScoreDialogWithFireworks()
    {
        start(true);
        // Seven taps, 400 ms apart, bring BetAmount to 1000.
        for (int i = 0; i < 7; i++) h.tap(605, 559).run(400);
        assertEquals(1000, g.BetAmount[g.CurrentPlayerID], 0);
        h.tap(718, 559);
        // Every slot of reel 4 gets symbol 8 and every slot of the other reels gets 7.
        until(() -> SECore.IsChild(g.NewHighScoreDialog), 3000, (r, k) -> r == 4 ? 8 : 7);
        assertTrue(g.Winnings.value > 100000);
        assertEquals(g.Winnings.value, g.PlayerHighScores[0], 0);
        assertTrue(SECore.IsChild(g.NewHighScoreDialog));
        CSEFireworks show = null;
        // The last CSEFireworks among the screen's children is the show checked below.
        for (TWindow w : SECore.GetScreen().Children) if (w instanceof CSEFireworks) show = (CSEFireworks)w;
        assertNotNull(show);
        assertFalse(g.GameTimer.IsEnabled());
        assertTrue(g.maxExplosionLifetime > 1800 && g.maxExplosionLifetime < 4000);
        // The fireworks are still shown 500 ms before maxExplosionLifetime and gone 1000 ms after
        // it. The game timer resumes once they are gone.
        h.run((long)g.maxExplosionLifetime - 500);
        assertTrue(SECore.IsChild(show));
        h.run(1500);
        assertFalse(SECore.IsChild(show));
        assertTrue(g.GameTimer.IsEnabled());
        h.run(2000);
        assertFalse(SECore.IsChild(g.NewHighScoreDialog));
    }
}
