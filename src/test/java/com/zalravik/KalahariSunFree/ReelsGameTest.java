/*
 * Plays the slot game by taps and checks its spins, bets, paylines, autoplay, reel count and pay
 * level. menu() launches the game and reaches the menu, and play() taps Play from there.
 * Grid-fixing swaps the reel set's land handler for one that writes the given grid into each
 * landing reel, then passes the reel on to the game's own OnReelLand. That way the payout logic
 * sees known cells. The draw helpers paint a window onto an off-screen canvas and read
 * Robolectric's ShadowCanvas history to see which texts and rectangles were drawn.
 */
package com.zalravik.KalahariSunFree;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.TWindow;

// Jobs 6, 8 (reel count, pay level), 11, 12, 13 and 15 played by tapping the game.
@RunWith(RobolectricTestRunner.class)
public class ReelsGameTest
{
    // Row-major cells (row, reel): lines 0 (7 7 7), 4 (0 W 0) and 11 (7 W 7) pay, two scatters.
    static final int[][] WIN = {{7, 7, 7, 3, 4}, {0, 8, 0, 1, 2}, {5, 1, 5, 9, 10}};

    GameHarness h;
    SlotsGame g;

    /**
     * ItemSize.PayLevel is static and outlives a case, so every case starts again at level 1, the
     * level whose payouts paytable() expects.
     */
    @Before
    public void level()
    {
        ItemSize.PayLevel = 1;
    }

    GameHarness menu()
    {
        // After a 3000 ms start, the tap at (195,539) and 1500 ms more reach the menu, from which
        // play() taps Play.
        h = new GameHarness().launch().run(3000);
        g = h.game();
        return h.tap(195, 539).run(1500);
    }

    void play()
    {
        menu();
        h.tap(629, 236).run(3000);
        assertTrue(SECore.IsChild(g.spinButton));
    }

    // Every landing reel shows the grid's column before the game's own land handler runs.
    List<Integer> fix(int[][] grid)
    {
        List<Integer> lands = new ArrayList<Integer>();
        // The handler replaces whatever handler was installed before, so it must chain to
        // g.OnReelLand itself or wins would never be judged.
        g.reelSet.SetOnReelLand(new SECore.CSEReelEvent()
        {
            public void Process(int reel)
            {
                // Overwrites all rows of the landing reel with that column of the grid, row by
                // row, before the game reads it.
                for (int row = 0; row < grid.length; row++) g.reelSet.SetReelItem(reel, row, grid[row][reel]);
                lands.add(reel);
                g.OnReelLand(reel);
            }
        });
        // The list records the order of landings, used to check that reels land one at a time from
        // left to right.
        return lands;
    }

    static ShadowCanvas draw(TWindow w)
    {
        // An 800 × 600 ARGB bitmap matches the design size, so drawn coordinates come out in
        // design pixels.
        Canvas c = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        w.Paint(c);
        return Shadow.extract(c);
    }

    static List<String> texts(TWindow w)
    {
        ShadowCanvas s = draw(w);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < s.getTextHistoryCount(); i++) out.add(s.getDrawnTextEvent(i).text);
        return out;
    }

    // Cells "reel,row" the reel set dims (not highlighted).
    List<String> dimmed()
    {
        ShadowCanvas s = draw(g.reelSet);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < s.getRectPaintHistoryCount(); i++)
            out.add(Math.round((s.getDrawnRect(i).left - 53) / 140) + "," + Math.round((s.getDrawnRect(i).top - 125) / 127f));
        return out;
    }

    static Object field(Object o, String name) throws Exception
    {
        // getDeclaredField looks only at the object's exact class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    boolean flashing(int line) throws Exception
    {
        // Reads the payline button's private mFlashing flag to see which line is shown at the
        // moment.
        return (Boolean)field(g.PaylineButtons[line], "mFlashing");
    }

    // Job 6: the paytable drops in with the callbacks' payouts, closes on its hotspot, reopens at the new pay level.
    @Test
    public void paytable()
    {
        // The paytable slides in and sits at Y 0 once opened.
        menu().tap(138, 550).run(1000);
        assertTrue(g.PaytableDialog.IsEnabled());
        assertEquals(0, g.PaytableDialog.Y);
        List<String> shown = texts(g.PaytableDialog);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("5  1.00", "4  0.72", "3  0.56", "5  0.20", "2  0.04")));
        h.tap(398, 565).run(1000);
        assertFalse(g.PaytableDialog.IsEnabled());
        // Options, the top-right payout box (level 2), then Close, all chained on one harness.
        h.tap(629, 341).run(1000).tap(565, 282).tap(652, 518).run(1000);
        assertEquals(2, ItemSize.PayLevel);
        h.tap(138, 550).run(1000);
        assertTrue(g.PaytableDialog.IsEnabled());
        // At level 2 the same rows pay more, for example 5 of a kind at 3.00 against 1.00 at level
        // 1.
        assertTrue(texts(g.PaytableDialog).containsAll(Arrays.asList("5  3.00", "4  2.00", "3  1.00")));
    }

    // Job 11: bet taken and borrowed, reels land one by one, known lines and scatters paid, counted up, lines shown in turn, stats.
    @Test
    public void spin() throws Exception
    {
        play();
        List<Integer> lands = fix(WIN);
        // With Score 1 and the starting bet of 1, the spin borrows 10 from the bank: 1 + 10 - 1 =
        // 10.
        g.Score[0] = 1;
        float bank = g.BankBalance[0];
        h.tap(718, 559);
        assertTrue(g.reelSet.Running());
        assertFalse(g.spinButton.IsActive());
        assertEquals(10, g.Score[0], 0.001);
        assertEquals(bank - 10, g.BankBalance[0], 0.001);
        // At 700 ms some reels have landed but not all five; by 1700 ms all have, in order.
        h.run(700);
        assertTrue(lands.size() > 0 && lands.size() < 5);
        h.run(1000);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), lands);
        assertFalse(g.reelSet.Running());
        // 0.56 + 0.08 x5 + 0.56 x5 + scatters 1 x whole bet
        assertEquals(4.76, g.Winnings.value, 0.001);
        assertEquals(3, g.validPaylineCount);
        assertArrayEquals(new int[] {0, 4, 11}, Arrays.copyOf(g.validPaylines, 3));
        assertEquals(0.56, g.reelSet.GetPaylineInfo(0).PayAmount, 0.001);
        assertEquals(1, g.reelSet.GetPaylineInfo(11).Wildcards);
        // The winnings counter counts up and is still short of the 4.76 target right after
        // landing.
        assertTrue(g.WinningsCounter.GetCurrentValue() < 4.7);
        assertTrue(g.reelSet.IsReelItemAnimated(2, 0) && !g.reelSet.IsReelItemAnimated(3, 0));
        assertTrue(flashing(0) && !flashing(4));
        h.run(3000);
        assertEquals(g.Winnings.value, g.WinningsCounter.GetCurrentValue(), 0);
        assertTrue(flashing(4) && !flashing(0));
        assertTrue(g.reelSet.IsReelItemAnimated(0, 1) && !g.reelSet.IsReelItemAnimated(2, 0));
        assertTrue(g.spinButton.IsActive());
        assertEquals(1, g.GamesPlayed[0]);
        // SessionSpendings holds the 1 staked, and LargestWin and the high score both take this
        // win's 4.76.
        assertEquals(1, g.SessionSpendings[0], 0.001);
        assertEquals(4.76, g.LargestWin[0], 0.001);
        assertEquals(4.76, g.PlayerHighScores[0], 0.001);
        // The win has been added to Score, so this leaves 0.5 after it; the next spin borrows 10
        // again: 0.5 + 10 - 1 = 9.5.
        g.Score[0] = 0.5f - g.Winnings.value;
        h.tap(718, 559);
        assertEquals(9.5, g.Score[0], 0.001);
        assertEquals(bank - 20, g.BankBalance[0], 0.001);
    }

    // Job 12: the bet ladder up and down, its caption, the ends disabled, the top at MaxBet.
    @Test
    public void bets()
    {
        play();
        assertFalse(g.betDownButton.IsActive());
        // Each up tap moves to the next rung; the last, 1000, equals MaxBet at pay level 1 and
        // disables the up button.
        float[] ladder = {5, 20, 100, 200, 300, 400, 1000};
        for (float bet : ladder)
        {
            h.tap(605, 559);
            assertEquals(bet, g.BetAmount[0], 0.001);
        }
        assertEquals(ItemSize.MaxBet[ItemSize.PayLevel], g.BetAmount[0], 0);
        // The caption gives the per-line bet, bet ÷ 25: 1000 / 25 = 40.0, 400 / 25 = 16.0 and 1 /
        // 25 = 0.04.
        assertEquals(Arrays.asList("BET INCREASED TO $40.0 PER LINE, PLAYING 25 LINES"), texts(g.FreeGamesLabel));
        assertFalse(g.betUpButton.IsActive());
        // An up tap at the top leaves the bet at 1000.
        h.tap(605, 559);
        assertEquals(1000, g.BetAmount[0], 0);
        h.tap(532, 559);
        assertEquals(Arrays.asList("BET DECREASED TO $16.0 PER LINE, PLAYING 25 LINES"), texts(g.FreeGamesLabel));
        assertTrue(g.betUpButton.IsActive());
        // Six down taps go from 400 back to 1, where the down button is disabled again.
        for (int i = 0; i < 6; i++) h.tap(532, 559);
        assertEquals(1, g.BetAmount[0], 0.001);
        assertFalse(g.betDownButton.IsActive());
        assertEquals("[BET DECREASED TO $0.04 PER LINE, PLAYING 25 LINES]", texts(g.FreeGamesLabel).toString());
    }

    // Job 13: a touch in the left or right payline column highlights that line, the other cells are dimmed.
    @Test
    public void paylineButtons()
    {
        play();
        // With no line chosen, nothing is dimmed.
        assertTrue(dimmed().isEmpty());
        // Every cell off the chosen line is dimmed: 15 cells less the line's 5 leaves 10.
        h.tap(30, 323);
        List<String> dim = dimmed();
        assertEquals(10, dim.size());
        assertFalse(dim.contains("0,0") || dim.contains("4,0"));
        h.tap(770, 233);
        dim = dimmed();
        assertEquals(10, dim.size());
        for (String cell : new String[] {"0,2", "1,1", "2,2", "3,1", "4,2"}) assertFalse(cell, dim.contains(cell));
        assertTrue(dim.contains("0,0") && dim.contains("2,1"));
        // A spin clears the highlight.
        h.tap(718, 559);
        assertTrue(dimmed().isEmpty());
    }

    // Job 15: autoplay spins again after each (counted-up) win until tapped off.
    @Test
    public void autoplay()
    {
        play();
        fix(WIN);
        // The same button turns autoplay on, which spins at once, and later turns it off.
        h.tap(421, 559);
        assertTrue(g.AutoPlay && g.reelSet.Running());
        h.run(9000);
        long games = g.GamesPlayed[0];
        assertTrue("games " + games, games >= 3);
        // Turning it off lets at most the running spin finish, so one more game at most is
        // counted.
        h.tap(421, 559).run(6000);
        assertFalse(g.AutoPlay);
        assertTrue(g.GamesPlayed[0] <= games + 1);
        assertFalse(g.reelSet.Running());
        assertTrue(g.spinButton.IsActive());
    }

    /**
     * Counts how often symbol id appears on one reel strip.
     */
    static int count(int[] strip, int id)
    {
        int n = 0;
        for (int s : strip) if (s == id) n++;
        return n;
    }

    // Job 8: options in the game switch 5 / 6 reels (25 lines either way) and the pay level caps scatters and wilds.
    @Test
    public void reelsAndPayLevel() throws Exception
    {
        play();
        // The in-game corner opens options; the taps choose the low payout and 6 reels, taking
        // effect at once.
        h.tap(50, 20).run(1000).tap(63, 282).tap(437, 448);
        assertEquals(0, ItemSize.PayLevel);
        assertEquals(6, g.reelSet.GetReelCount());
        assertEquals(25, g.reelSet.GetPaylineCount());
        // The paylines stay 25 with 6 reels, and the validPaylines array is sized to match.
        assertEquals(25, g.validPaylines.length);
        // At the low pay level each strip in the reel set's private mStrip holds symbols 5 and 8
        // at most once.
        for (int[] strip : (int[][])field(g.reelSet, "mStrip"))
            assertTrue(count(strip, 5) <= 1 && count(strip, 8) <= 1);
        h.tap(652, 518).run(1000);
        // Six columns, one for each reel.
        List<Integer> lands = fix(new int[][] {{1, 1, 2, 7, 7, 7}, {0, 4, 6, 9, 10, 11}, {2, 6, 0, 12, 11, 4}});
        h.tap(718, 559).run(3000);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), lands);
        // line 0 pays 3 x symbol 7 from the right: 8 x 0.04 at the low level
        assertEquals(0.32, g.reelSet.GetPaylineInfo(0).PayAmount, 0.001);
        // Dream payout with 5 reels: at level 2 some strip holds symbol 5 or 8 two or three times.
        h.tap(50, 20).run(1000).tap(565, 282).tap(63, 448);
        assertEquals(2, ItemSize.PayLevel);
        assertEquals(5, g.reelSet.GetReelCount());
        assertEquals(25, g.reelSet.GetPaylineCount());
        int most = 0;
        for (int[] strip : (int[][])field(g.reelSet, "mStrip"))
            most = Math.max(most, Math.max(count(strip, 5), count(strip, 8)));
        assertTrue(most > 1 && most <= 3);
    }
}
