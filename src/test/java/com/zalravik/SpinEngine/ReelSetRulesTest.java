/*
 * Checks CSEReelSet's rules through its public calls and its mStrip and mPos arrays, with nothing
 * drawn. Each test builds reels with Reels, places symbols cell by cell with Rows, and reads back
 * pay, wildcard and scatter results after CheckValidPaylines. The Pay callbacks make every win
 * show which callback paid and over how many cells, so 403 reads as Pay(3) over 3 cells. Run
 * drives spins in 10 ms OnTick steps. The shared log records callback order, and it starts empty
 * in each test because JUnit makes a new instance for every test method.
 */
package com.zalravik.SpinEngine;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// CSEReelSet rules behind jobs 11, 13 and 8: payline evaluation, strips and caps, spinning and its events.
@RunWith(RobolectricTestRunner.class)
public class ReelSetRulesTest
{
    final List<String> log = new ArrayList<String>();

    // Pays (id + 1) * 100 + count from 2 on; sets winnings but refuses a single one; a count of 0 would index -1.
    SECore.CSESymbolEvent Pay(final int id)
    {
        return new SECore.CSESymbolEvent()
        {
            public boolean Process(int count, SECore.FloatPtr winnings)
            {
                // Any call with zero or fewer counted symbols fails the test at once instead of
                // yielding an amount.
                if (count <= 0) throw new ArrayIndexOutOfBoundsException(count - 1);
                winnings.value = (id + 1) * 100 + count;
                return count >= 2;
            }
        };
    }

    /**
     * Height 42 is the strip length: strips wraps mPos with % 42 and fills it with 20 + 20 + 2
     * symbols.
     */
    CSEReelSet Reels(int reels)
    {
        CSEReelSet rs = new CSEReelSet();
        rs.SetReelCount(reels);
        rs.SetVisibleSymbols(3);
        rs.SetReelHeight(42);
        return rs;
    }

    /**
     * Indexed rows[row][reel], so a row shorter than the reel count sets only its leading reels;
     * {{S},{S},{S}} fills reel 0 alone.
     */
    static void Rows(CSEReelSet rs, int[][] rows)
    {
        for (int row = 0; row < rows.length; row++)
            for (int reel = 0; reel < rows[row].length; reel++) rs.SetReelItem(reel, row, rows[row][reel]);
    }

    static int Count(int[] strip, int id)
    {
        int n = 0;
        for (int s : strip) if (s == id) n++;
        return n;
    }

    /**
     * Stops early once no spin runs and returns the elapsed time, so the result tells when the
     * last reel stopped, to within one 10 ms step.
     */
    static long Run(CSEReelSet rs, int ms)
    {
        long t = 0;
        for (; t < ms && rs.Running(); t += 10) rs.OnTick(10);
        return t;
    }

    // Leading run, wilds standing in, a scatter ending the run, all-wild runs, both ways, the callback's answer, scatter and feature counts.
    @Test
    public void evaluation()
    {
        CSEReelSet rs = Reels(5);
        final int A = rs.AddSymbol(null, 0, 0, 10, Pay(0)), B = rs.AddSymbol(null, 0, 0, 10, Pay(1));
        final int S = rs.AddSymbol(null, 68, 64, 2, Pay(2), new SECore.CSESymbolEvent()
        {
            public boolean Process(int count, SECore.FloatPtr winnings) { log.add("feature " + count); return false; }
        }, true, false, 1, null, 0.125f);
        final int W = rs.AddSymbol(null, 68, 64, 2, Pay(3), null, false, true, 1, null, 0.125f);
        final int X = rs.AddSymbol(null, 0, 0, 2, Pay(4));
        // Cells are numbered 1..15 row by row, with 1-5 being row 0, so these three lines read
        // rows 0, 1 and 2 straight across.
        rs.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 1, 2, 3, 4, 5);
        rs.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 7, 8, 9, 10);
        rs.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 11, 12, 13, 14, 15);
        // Both ways on row 0: the right-to-left run A A A A gives 104 with no wilds, while left to
        // right B alone is refused.
        rs.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 5, 1, 2, 3, 4, 5);
        // Cells 6, 12, 3, 9, 15 zigzag to W W A A A, so Pay(0) pays for 5 cells, 105, with 2
        // wilds.
        rs.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 12, 3, 9, 15);
        // Row 0 (B A A A A) pays nothing left to right; row 1 (W A W A S) runs four cells up to
        // the scatter, 104 with 2 wilds; row 2 (W W W S A) is an all-wild run paid as Pay(3), 403.
        Rows(rs, new int[][] {{B, A, A, A, A}, {W, A, W, A, S}, {W, W, W, S, A}});
        rs.CheckValidPaylines();
        float[] pay = new float[5];
        int[] wilds = new int[5];
        for (int i = 0; i < 5; i++) { pay[i] = rs.GetPaylineInfo(i).PayAmount; wilds[i] = rs.GetPaylineInfo(i).Wildcards; }
        assertArrayEquals(new float[] {0, 104, 403, 104, 105}, pay, 0);
        assertArrayEquals(new int[] {0, 2, 3, 0, 2}, wilds);
        // Scatters at (4,1) and (3,2) count anywhere in view: 2 of them give Pay(2) = 302, and the
        // feature callback logs 2.
        assertEquals(302, rs.GetSymbolPayInfo(S), 0);
        assertEquals(0, rs.GetSymbolPayInfo(X), 0);
        assertEquals(Arrays.asList("feature 2"), log);
        assertTrue(rs.IsReelItemAnimated(4, 1) && rs.IsReelItemAnimated(3, 2));
        rs.SetPaylineOrder(0, CSEReelSet.PaylineOrder.Payline_BothWays);
        // Only reel 0 of row 0 changes: S now leads, so the pay comes from the right-hand A A A A
        // (104), and a third scatter makes the feature report 3.
        Rows(rs, new int[][] {{S, A, A, A, A}});
        rs.CheckValidPaylines();
        assertEquals(104, rs.GetPaylineInfo(0).PayAmount, 0);
        assertEquals(Arrays.asList("feature 2", "feature 3"), log);
    }

    // Caps per strip (global, per reel, unknown ids ignored), RandomizeReelsBack keeps the cells in view, hidden slots, permanent cells.
    @Test
    public void strips()
    {
        CSEReelSet rs = Reels(5);
        int A = rs.AddSymbol(null, 0, 0, 20, null), B = rs.AddSymbol(null, 0, 0, 20, null);
        int S = rs.AddSymbol(null, 68, 64, 2, null, null, true, false, 1, null, 0.125f);
        // Reel 1 allows no scatter and reel 2 up to 5; ids 13 and 14 have no symbol and must be
        // ignored.
        rs.SetSymbolMaxShows(S, 1, 0);
        rs.SetSymbolMaxShows(S, 2, 5);
        rs.SetSymbolMaxShows(13, 3);
        rs.SetSymbolMaxShows(14, 1, 3);
        rs.RandomizeReels();
        // The untouched reels keep exactly the 20, 20 and 2 copies given to AddSymbol, which fill
        // all 42 slots.
        for (int r : new int[] {0, 3, 4})
            assertArrayEquals(new int[] {20, 20, 2}, new int[] {Count(rs.mStrip[r], A), Count(rs.mStrip[r], B), Count(rs.mStrip[r], S)});
        assertEquals(0, Count(rs.mStrip[1], S));
        assertTrue(Count(rs.mStrip[2], S) >= 2 && Count(rs.mStrip[2], S) <= 5);
        Rows(rs, new int[][] {{S}, {S}, {S}});
        int[] view = new int[15];
        for (int c = 0; c < 15; c++) view[c] = rs.GetSymbolID(c % 5, c / 5);
        // The 15 cells captured above must come back unchanged after the strips are redrawn.
        rs.RandomizeReelsBack();
        for (int c = 0; c < 15; c++) assertEquals(view[c], rs.GetSymbolID(c % 5, c / 5));
        // Reel 0 shows 3 scatters and the strip holds exactly 3, so no further scatters are added
        // beside them, and A and B stay within their 20.
        assertEquals(3, Count(rs.mStrip[0], S));
        assertTrue(Count(rs.mStrip[0], A) <= 20 && Count(rs.mStrip[0], B) <= 20);
        // Row 5 lies below the 3 visible rows, so the write lands in the strip at mPos + 5,
        // wrapped by the 42 slots.
        rs.SetReelItem(4, 5, S);
        assertEquals(S, rs.mStrip[4][(rs.mPos[4] + 5) % 42]);
        rs.SetReelItem(1, 1, S);
        // The pinned cell keeps S through five spins and a RandomizeReels, even though reel 1 is
        // capped at 0 scatters.
        rs.StorePermanentSymbol(1, 1);
        for (int k = 0; k < 5; k++)
        {
            rs.Spin(1, 3);
            Run(rs, 1000);
            assertEquals(S, rs.GetSymbolID(1, 1));
        }
        rs.RandomizeReels();
        assertEquals(S, rs.GetSymbolID(1, 1));
        rs.DeleteAllPermanentSymbols();
        rs.RandomizeReels();
        // With the pin gone, the cap of 0 set by SetSymbolMaxShows(S, 1, 0) applies again.
        assertEquals(0, Count(rs.mStrip[1], S));
    }

    // Updater on every reel-count change, per-reel frames and extension, land -> reel spin end -> spin end after evaluation, Stop, Terminate.
    @Test
    public void spinning()
    {
        final CSEReelSet rs = Reels(5);
        final int[] updates = { 0 };
        // Reels set 5 reels before this updater existed, so only the two changes below count.
        rs.SetPaylineUpdater(new SECore.CSEEvent()
        {
            public void Process()
            {
                updates[0]++;
                int[] cells = new int[rs.GetReelCount()];
                for (int i = 0; i < cells.length; i++) cells[i] = i + 1;
                // Adds one line along row 0 sized to the current reel count: cells 1..n.
                rs.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, cells.length, cells);
            }
        });
        // 42 copies fill the whole strip with symbol 0, so every spin ends with row 0 paying
        // Pay(0) for 5 cells, 105.
        rs.AddSymbol(null, 0, 0, 42, Pay(0));
        rs.SetReelCount(6);
        rs.SetReelCount(5);
        assertEquals(2, updates[0]);
        // Two updater runs that add one line each still leave one payline, so a count change must
        // drop the old lines first.
        assertEquals(1, rs.GetPaylineCount());
        rs.SetOnReelLand(new SECore.CSEReelEvent() { public void Process(int r) { log.add("L" + r); } });
        rs.SetOnReelSpinEnd(new SECore.CSEReelEvent() { public void Process(int r) { log.add("E" + r); } });
        rs.SetOnSpinEnd(new SECore.CSEEvent() { public void Process() { log.add("END " + (int)rs.GetPaylineInfo(0).PayAmount); } });
        rs.Spin(0, 6);
        rs.Spin(1, 12);
        assertTrue(rs.Running());
        Run(rs, 50);
        // Respinning reel 1 while it runs replaces its 12 with 6; nothing has landed in the first
        // 50 ms.
        rs.Spin(1, 6);
        assertTrue(log.isEmpty());
        long t = 50 + Run(rs, 2000);
        assertFalse(rs.Running());
        // Each reel lands and then ends before the next one does, and the spin end comes last,
        // after the payline was evaluated, hence 105.
        assertEquals(Arrays.asList("L0", "E0", "L1", "E1", "END 105"), log);
        // t adds the first 50 ms to Run's steps, and the landing must fall in a 30 ms window,
        // which is three ticks.
        assertTrue("lands at " + t, t >= 300 + 133 && t < 300 + 133 + 30);
        log.clear();
        for (int r = 0; r < 5; r++) rs.Spin(r, 30);
        Run(rs, 100);
        // Stop halts at once and fires no land or end event, not even on later ticks.
        rs.Stop();
        assertFalse(rs.Running());
        Run(rs, 1000);
        rs.OnTick(1000);
        assertTrue(log.isEmpty());
        for (int r = 0; r < 5; r++) rs.Spin(r, 30);
        // Terminate finishes at once and fires every land, then every reel end, then the spin end.
        rs.Terminate();
        assertFalse(rs.Running());
        assertEquals(Arrays.asList("L0", "L1", "L2", "L3", "L4", "E0", "E1", "E2", "E3", "E4", "END 105"), log);
    }
}
