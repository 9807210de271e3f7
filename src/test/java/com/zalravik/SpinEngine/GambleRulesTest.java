/*
 * Checks the rules of the two gambles, CSEDouble (double up on cards) and CSERealRoulette, by
 * direct mouse events and Update calls with no harness. Both share the won and lost counters and
 * the end event counter. Results are read back from each gamble's saved history, which History()
 * parses as a count followed by that many ints. A gamble is started with Gamble on a FloatPtr
 * stake, which the gamble then changes in place: it is multiplied on a win, set to zero on a loss
 * and left alone on exit.
 */
package com.zalravik.SpinEngine;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.List;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Rules of the two gambles (CSEDouble, CSERealRoulette) behind jobs 16, 17 and 21.
@RunWith(RobolectricTestRunner.class)
public class GambleRulesTest
{
    /**
     * The standard red numbers of a roulette wheel, used to judge the RED and BLACK bets.
     */
    static final List<Integer> REDS = Arrays.asList(1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36);
    /**
     * Both gambles write their wins and losses into these two counters.
     */
    final SECore.LongPtr won = new SECore.LongPtr(), lost = new SECore.LongPtr();
    /**
     * One-element arrays so the anonymous handlers can increment them.
     */
    final int[] ends = { 0 }, spinEnds = { 0 };

    final SECore.CSEEvent onEnd = new SECore.CSEEvent() { public void Process() { ends[0]++; } };

    /**
     * A tap is a down then an up at the centre of the control's rectangle.
     */
    static void Tap(CSEDouble w, Rect r)
    {
        w.OnMouseDown(r.centerX(), r.centerY());
        w.OnMouseUp(r.centerX(), r.centerY());
    }

    static void Tap(CSERealRoulette w, Rect r)
    {
        w.OnMouseDown(r.centerX(), r.centerY());
        w.OnMouseUp(r.centerX(), r.centerY());
    }

    /**
     * Reads back only the leading count and its ints, the history part of what SaveResultsToFile
     * writes.
     */
    static int[] History(Object gamble) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (gamble instanceof CSEDouble) ((CSEDouble)gamble).SaveResultsToFile(new DataOutputStream(bytes));
        else ((CSERealRoulette)gamble).SaveResultsToFile(new DataOutputStream(bytes));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        int[] h = new int[in.readInt()];
        for (int i = 0; i < h.length; i++) h[i] = in.readInt();
        return h;
    }

    CSEDouble NewDouble()
    {
        CSEDouble d = new CSEDouble();
        // The disable event runs each time the gamble closes, whether after a loss or on exit.
        d.SetWinTrackingVariables(won, lost);
        d.SetOnDisableEvent(onEnd);
        return d;
    }

    CSERealRoulette NewRoulette()
    {
        CSERealRoulette r = new CSERealRoulette(false, 1);
        r.SetWinTrackingVariables(won, lost);
        r.SetOnDisableEvent(onEnd);
        r.SetOnSpinEnd(new SECore.CSEEvent() { public void Process() { spinEnds[0]++; } });
        return r;
    }

    // Double up: colour x2, suit x4 for the card drawn, a miss zeroes and ends 1200 ms later, taps while turning do nothing, exit keeps the stake.
    @Test
    public void doubleUpPaysByPick() throws Exception
    {
        CSEDouble d = NewDouble();
        boolean[][] seen = new boolean[6][2];
        // Cycles the six picks until each has been seen both winning and losing; 3000 rounds is
        // the cap.
        for (int i = 0; i < 3000 && Arrays.deepToString(seen).contains("false"); i++)
        {
            int pick = i % 6;
            SECore.FloatPtr stake = new SECore.FloatPtr(10);
            long w = won.value, l = lost.value, e = ends[0];
            d.Gamble(stake);
            Tap(d, d.ControlRect(pick));
            // Exit is tapped while the card is turning; it is ignored, and the stake stays
            // untouched up to 599 ms.
            Tap(d, d.ControlRect(CSEDouble.EXIT));
            d.Update(599);
            assertEquals(10, stake.value, 0);
            // The result arrives at 600 ms, with the drawn suit last in the history.
            d.Update(1);
            int[] cards = History(d);
            int suit = cards[cards.length - 1];
            // Suits 0 and 1 count as red and 2 and 3 as black; a suit pick wins when the suit
            // equals pick - HEARTS.
            boolean win = pick == CSEDouble.RED ? suit < 2 : pick == CSEDouble.BLACK ? suit >= 2 : suit == pick - CSEDouble.HEARTS;
            // A 10 stake becomes 20 on a colour win, 40 on a suit win and 0 on a miss.
            assertEquals(win ? (pick <= CSEDouble.BLACK ? 20 : 40) : 0, stake.value, 0);
            assertEquals(w + (win ? 1 : 0), won.value);
            assertEquals(l + (win ? 0 : 1), lost.value);
            // 1200 ms after the result only a loss disables the gamble and fires the end event; a
            // win stays open.
            d.Update(1199);
            assertTrue(d.IsEnabled());
            d.Update(1);
            assertEquals(!win, !d.IsEnabled());
            assertEquals(e + (win ? 0 : 1), ends[0]);
            seen[pick][win ? 1 : 0] = true;
        }
        assertFalse(Arrays.deepToString(seen).contains("false"));
        SECore.FloatPtr stake = new SECore.FloatPtr(10);
        long e = ends[0], w = won.value, l = lost.value;
        d.Gamble(stake);
        // Exit before any pick closes at once, keeps the stake, fires the end event and changes no
        // counter.
        Tap(d, d.ControlRect(CSEDouble.EXIT));
        assertFalse(d.IsEnabled());
        assertEquals(10, stake.value, 0);
        assertEquals(e + 1, ends[0]);
        assertEquals(w + l, won.value + lost.value);
    }

    // Roulette payouts: a number pays 36x its stake (35:1), the outside bets 2x (1:1), 0 loses every outside bet.
    @Test
    public void roulettePayoutTable()
    {
        for (int n = 0; n <= 36; n++)
        {
            // A straight number pays 36 times, including the bet on 0.
            for (int bet = 0; bet <= 36; bet++) assertEquals(bet == n ? 36 : 0, CSERealRoulette.Payout(bet, n));
            boolean any = n > 0, red = REDS.contains(n);
            assertEquals(any && n <= 18 ? 2 : 0, CSERealRoulette.Payout(CSERealRoulette.LOW, n));
            assertEquals(any && n >= 19 ? 2 : 0, CSERealRoulette.Payout(CSERealRoulette.HIGH, n));
            assertEquals(any && red ? 2 : 0, CSERealRoulette.Payout(CSERealRoulette.RED, n));
            assertEquals(any && !red ? 2 : 0, CSERealRoulette.Payout(CSERealRoulette.BLACK, n));
            assertEquals(any && n % 2 == 1 ? 2 : 0, CSERealRoulette.Payout(CSERealRoulette.ODD, n));
            assertEquals(any && n % 2 == 0 ? 2 : 0, CSERealRoulette.Payout(CSERealRoulette.EVEN, n));
        }
    }

    // Roulette play: no SPIN without a bet; the spin ends after 2000 ms with the number, its payout, the count and the spin-end event; a loss ends 1500 ms later; exit keeps the stake.
    @Test
    public void roulettePaysTheBetOnTheNumberSpun()
    {
        CSERealRoulette r = NewRoulette();
        SECore.FloatPtr stake = new SECore.FloatPtr(10);
        r.Gamble(stake);
        // SPIN with no bet placed does nothing, even after 3000 ms.
        Tap(r, r.ControlRect(CSERealRoulette.SPIN));
        r.Update(3000);
        assertEquals(0, spinEnds[0]);
        // Two straight numbers, 17 and 0, plus the six outside bets.
        int[] bets = { 17, 0, CSERealRoulette.LOW, CSERealRoulette.EVEN, CSERealRoulette.RED, CSERealRoulette.BLACK, CSERealRoulette.ODD, CSERealRoulette.HIGH };
        boolean[][] seen = new boolean[bets.length][2];
        for (int i = 0; i < 20000 && Arrays.deepToString(seen).contains("false"); i++)
        {
            int bet = bets[i % bets.length];
            long w = won.value, l = lost.value, e = ends[0], s = spinEnds[0];
            stake = new SECore.FloatPtr(10);
            r.Gamble(stake);
            Tap(r, r.ControlRect(bet));
            Tap(r, r.ControlRect(CSERealRoulette.SPIN));
            // Exit during the spin is ignored.
            Tap(r, r.ControlRect(CSERealRoulette.EXIT));
            // The spin ends at exactly 2000 ms and fires the spin-end event once.
            r.Update(1999);
            assertEquals(s, spinEnds[0]);
            r.Update(1);
            assertEquals(s + 1, spinEnds[0]);
            int n = r.GetLastNumber(), pays = CSERealRoulette.Payout(bet, n);
            assertTrue(n >= 0 && n <= 36);
            // A 10 stake becomes 360 on a hit number, 20 on an outside win and 0 otherwise.
            assertEquals(10 * pays, stake.value, 0);
            assertEquals(w + (pays > 0 ? 1 : 0), won.value);
            assertEquals(l + (pays > 0 ? 0 : 1), lost.value);
            // As with the double, only a loss disables the gamble, 1500 ms after the spin ends.
            r.Update(1499);
            assertTrue(r.IsEnabled());
            r.Update(1);
            assertEquals(pays == 0, !r.IsEnabled());
            assertEquals(e + (pays > 0 ? 0 : 1), ends[0]);
            seen[i % bets.length][pays > 0 ? 1 : 0] = true;
        }
        assertFalse(Arrays.deepToString(seen).contains("false"));
        stake = new SECore.FloatPtr(10);
        r.Gamble(stake);
        // Exit with no spin closes the roulette and keeps the stake.
        Tap(r, r.ControlRect(CSERealRoulette.EXIT));
        assertFalse(r.IsEnabled());
        assertEquals(10, stake.value, 0);
    }

    // Shared won / lost counters and ks_gamedata.dat's head: both histories (last 8 cards, last 10 numbers) read back, the fields after them stay aligned.
    @Test
    public void countersSharedAndHistoriesReadBack() throws Exception
    {
        CSEDouble d = NewDouble();
        CSERealRoulette r = NewRoulette();
        int[] cards = new int[12], numbers = new int[12];
        for (int i = 0; i < 12; i++)
        {
            d.Gamble(new SECore.FloatPtr(1));
            Tap(d, d.ControlRect(CSEDouble.RED));
            d.Update(600);
            // The card history holds 8 entries with the newest last, so index min(i, 7) is this
            // round's card.
            cards[i] = History(d)[Math.min(i, 7)];
            r.Gamble(new SECore.FloatPtr(1));
            Tap(r, r.ControlRect(CSERealRoulette.RED));
            Tap(r, r.ControlRect(CSERealRoulette.SPIN));
            r.Update(2000);
            numbers[i] = r.GetLastNumber();
        }
        // Twelve rounds in each gamble, 24 in all, each counted once as won or lost.
        assertEquals(24, won.value + lost.value);
        // Of twelve results the double keeps the last 8 (rounds 4 to 11) and the roulette the last
        // 10 (rounds 2 to 11).
        assertArrayEquals(Arrays.copyOfRange(cards, 4, 12), History(d));
        assertArrayEquals(Arrays.copyOfRange(numbers, 2, 12), History(r));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        d.SaveResultsToFile(out);
        r.SaveResultsToFile(out);
        // A long written after both histories must read back unchanged, which shows the two loads
        // consume exactly the bytes the two saves wrote.
        out.writeLong(won.value);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        CSEDouble d2 = new CSEDouble();
        CSERealRoulette r2 = new CSERealRoulette(false, 1);
        d2.LoadResultsFromFile(in);
        assertTrue(r2.LoadResultsFromFile(in));
        assertEquals(won.value, in.readLong());
        assertArrayEquals(History(d), History(d2));
        assertArrayEquals(History(r), History(r2));
        // Loading also restores the last number spun.
        assertEquals(numbers[11], r2.GetLastNumber());
    }
}
