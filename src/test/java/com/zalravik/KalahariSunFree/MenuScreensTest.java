/*
 * Drives the launched game through its menu screens with taps at design coordinates and checks
 * what the tapped screens show. The menu() helper must run first in every case: it sets h and g,
 * and it captures the window added by the splash tap. play() may only follow menu(), because it
 * taps the menu's Play target. Each case then alternates a tap with a run of the game clock and
 * asserts tree membership, enabled state or saved values. fading() and text() only read state.
 */
package com.zalravik.KalahariSunFree;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEScreenFade;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TWindow;

// Jobs 3, 4, 5, 7, 8, 9, 10, 14, 20 played by taps from a fresh launch.
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest
{
    /**
     * Harness, game and captured fade-in window, filled by menu() and shared by the helpers and
     * the case that runs after it.
     */
    GameHarness h;
    SlotsGame g;
    TWindow fadeIn;

    // Fresh launch -> splash -> close hotspot -> menu.
    void menu()
    {
        // The 900 ms run lets the splash appear; 2900 ms after the tap the menu, with its
        // MainMenuTimer, is in the tree.
        h = new GameHarness().launch();
        g = h.run(900).game();
        assertTrue(SECore.IsChild(g.splash1));
        TRect r = ItemSize.splash1Rect7;
        h.tap((r.x1 + r.x2) / 2, (r.y1 + r.y2) / 2);
        // The last child right after the tap is the window the tap added; mainMenuButtonsAnswer
        // later checks that it is a CSEDialog and has left the tree.
        fadeIn = SECore.GetScreen().Children.get(SECore.GetScreen().Children.size() - 1);
        h.run(2900);
        assertTrue(SECore.IsChild(g.MainMenuTimer));
    }

    void play()
    {
        // 4000 ms covers the fade from the menu, so the spin button is in place when play()
        // returns.
        h.tap(629, 236).run(4000);
        assertTrue(SECore.IsChild(g.spinButton));
    }

    boolean fading()
    {
        // Any CSEScreenFade among the screen's direct children counts as a fade in progress.
        for (TWindow w : SECore.GetScreen().Children) if (w instanceof CSEScreenFade) return true;
        return false;
    }

    static String text(TWindow label) throws Exception
    {
        // GetText is read through reflection, so this works whatever GetText's access level is.
        java.lang.reflect.Method m = CSELabel.class.getDeclaredMethod("GetText");
        m.setAccessible(true);
        return (String)m.invoke(label);
    }

    // Job 3: the menu is up (its fade-in dialog gone) and each button answers.
    @Test
    public void mainMenuButtonsAnswer()
    {
        menu();
        for (TWindow b : new TWindow[] { g.playButton, g.optionsButton, g.highScoresButton, g.helpButton, g.paytableButton, g.versionLabel })
            assertTrue(SECore.IsChild(b));
        // The fade-in is a plain CSEDialog, and it is already gone once menu() returns.
        assertSame(CSEDialog.class, fadeIn.getClass());
        assertFalse(SECore.IsChild(fadeIn));
        h.tap(629, 341).run(1500);
        assertTrue(SECore.IsChild(g.OptionsScreen));
        h.tap(652, 518).run(2000);
        // The closed options screen is released to null rather than only taken out of the tree.
        assertNull(g.OptionsScreen);
        h.tap(629, 440).run(1500);
        assertTrue(SECore.IsChild(g.HighScores));
        h.tap(436, 560).run(2000);
        assertFalse(SECore.IsChild(g.HighScores));
        h.tap(629, 543).run(1500);
        assertTrue(SECore.IsChild(g.RulesDialog));
        h.tap(394, 567).run(2000);
        assertFalse(SECore.IsChild(g.RulesDialog));
        h.tap(138, 550).run(1500);
        // The paytable stays a child and is shown or hidden by its enabled flag, so IsEnabled is
        // checked instead of IsChild.
        assertTrue(g.PaytableDialog.IsEnabled());
        h.tap(398, 565).run(2000);
        assertFalse(g.PaytableDialog.IsEnabled());
        // After only 100 ms the fade has started and the menu buttons have already left the tree.
        h.tap(629, 236).run(100);
        assertTrue(fading());
        assertFalse(SECore.IsChild(g.optionsButton));
    }

    // Job 4: idle menu -> high scores after 60 s -> credits after 60 s more -> credits close by themselves.
    @Test
    public void idleLoopRunsToTheEnd()
    {
        menu();
        // At 50 s the menu is still idle; the high scores arrive between 50 and 60 s.
        h.run(50000);
        assertFalse(SECore.IsChild(g.HighScores));
        h.run(10000);
        assertTrue(SECore.IsChild(g.HighScores));
        h.run(50000);
        // CreditsScreen stays null until the second 60 s period, then replaces the high scores.
        assertNull(g.CreditsScreen);
        h.run(10000);
        assertTrue(SECore.IsChild(g.CreditsScreen));
        assertFalse(SECore.IsChild(g.HighScores));
        TWindow credits = g.CreditsScreen;
        h.run(8000);
        assertTrue(g.CreditsNamesLabels[0].IsEnabled());
        // Up to 60 steps of 2000 ms (120 s) for the credits to close by themselves; the loop stops
        // once the field is null.
        for (int i = 0; i < 60 && g.CreditsScreen != null; i++) h.run(2000);
        assertNull(g.CreditsScreen);
        // Another 3000 ms lets the credits window leave the tree after its field is cleared, and
        // the menu is back.
        h.run(3000);
        assertFalse(SECore.IsChild(credits));
        assertTrue(SECore.IsChild(g.playButton));
    }

    // Job 5: the sliced rules dialog opens, its close area hides it, it opens again.
    @Test
    public void helpOpensClosesAndOpensAgain()
    {
        menu();
        h.tap(629, 543).run(2000);
        assertTrue(SECore.IsChild(g.RulesDialog));
        // The rules dialog is opaque, so the tap at the Play position below goes nowhere and the
        // menu button stays.
        assertTrue(g.RulesDialog.Opaque);
        h.tap(629, 236).run(500);
        assertTrue(SECore.IsChild(g.playButton));
        h.tap(394, 567).run(2000);
        assertFalse(SECore.IsChild(g.RulesDialog));
        TWindow first = g.RulesDialog;
        h.tap(629, 543).run(2000);
        assertTrue(SECore.IsChild(g.RulesDialog));
        // Reopening builds a new dialog instance rather than showing the old one again.
        assertNotSame(first, g.RulesDialog);
    }

    // Job 7: high scores open, ten rows revealed with the saved values, close area hides them.
    @Test
    public void highScoresShowRowsAndClose()
    {
        menu();
        h.tap(629, 440).run(1000);
        assertTrue(SECore.IsChild(g.HighScores));
        // 5000 ms lets all ten rows finish revealing to full alpha.
        h.run(5000);
        for (int i = 0; i < 10; i++)
        {
            assertSame(g.HighScores, g.ScoreLabels[i].Parent);
            assertEquals(1f, g.ScoreLabels[i].ColorA, 0);
        }
        h.tap(436, 560).run(2000);
        assertFalse(SECore.IsChild(g.HighScores));
    }

    // Job 8: every options control changes the current player's settings; Close saves; also opens from the game's corner.
    @Test
    public void optionsChangeTheCurrentPlayer() throws Exception
    {
        menu();
        // Music volume is preset to 30 before opening, so the slider must take its position from
        // the current player's value.
        g.musicVolume[0] = 30;
        h.tap(629, 341).run(1500);
        assertEquals(5, g.OptionsScreen.Y);
        assertEquals(30, g.MusicVolume.GetPosition());
        assertTrue(g.WinCounterOn.GetChecked() && g.Play5Reel.GetChecked() && g.MediumPayout.GetChecked());
        // Taps act at once, with no clock run, and change the player arrays for index 0 directly.
        h.tap(63, 364);
        assertFalse(g.winCounterOn[0]);
        h.tap(437, 448);
        assertEquals(6, g.reelCount[0]);
        assertEquals(6, g.reelSet.GetReelCount());
        assertFalse(g.Play5Reel.GetChecked());
        h.tap(565, 282);
        // The pay level lives in the static ItemSize.PayLevel and not per player; the checkboxes
        // behave as a radio group.
        assertEquals(2, ItemSize.PayLevel);
        assertFalse(g.MediumPayout.GetChecked());
        h.tap(63, 282);
        assertEquals(0, ItemSize.PayLevel);
        assertTrue(g.LowPayout.GetChecked() && !g.DreamPayout.GetChecked());
        h.tap(392, 170);
        assertEquals(0, g.musicVolume[0]);
        // At volume 0 PlayMusic returns null; once the volume is above 80 it returns a player.
        assertNull(SESound.PlayMusic("music/menumusic.ogg"));
        h.tap(700, 170);
        assertTrue(g.musicVolume[0] > 80);
        assertNotNull(SESound.PlayMusic("music/menumusic.ogg"));
        h.tap(392, 83);
        assertEquals(0, g.soundVolume[0]);
        // Bank plus score stays constant: the control at (171,518) sets Score to 10 × BetAmount
        // and moves the difference to or from the bank.
        float bank = g.BankBalance[0] + g.Score[0];
        h.tap(171, 518);
        assertEquals(10 * g.BetAmount[0], g.Score[0], 0.001);
        assertEquals(bank - g.Score[0], g.BankBalance[0], 0.001);
        TWindow options = g.OptionsScreen;
        h.tap(652, 518).run(2000);
        assertFalse(SECore.IsChild(options));
        // Close writes ks_options.xml in the app's files directory, with the changed values as
        // attributes.
        String saved = new String(java.nio.file.Files.readAllBytes(new File(h.activity.getFilesDir(), "ks_options.xml").toPath()));
        assertTrue(saved.contains("reels=\"6\"") && saved.contains("sound=\"0\"") && saved.contains("winCounter=\"0\"") && saved.contains("payLevel=\"0\""));
        play();
        assertEquals(6, g.reelSet.GetReelCount());
        // In the game the corner tap opens the same options screen, showing the saved reel and
        // payout choices.
        h.tap(30, 20).run(1500);
        assertTrue(SECore.IsChild(g.OptionsScreen));
        assertTrue(g.Play6Reel.GetChecked() && g.LowPayout.GetChecked() && !g.WinCounterOn.GetChecked());
    }

    // Job 9: statistics from options show the current player's figures; the close area hides them.
    @Test
    public void statisticsFromOptions() throws Exception
    {
        menu();
        // A negative bank balance checks the sign and thousands separator in the shown figure.
        g.BankBalance[0] = -1234.5f;
        h.tap(629, 341).run(1500);
        h.tap(429, 518).run(1500);
        assertTrue(SECore.IsChild(g.StatsScreen));
        assertEquals(50, g.StatsScreen.Y);
        StringBuilder shown = new StringBuilder();
        for (TWindow w : g.StatsScreen.Children) if (w instanceof CSELabel) shown.append(text(w)).append('|');
        // Figures use a comma for thousands and two decimals; the score shown is the starting
        // 2,000.00.
        assertTrue(shown.toString(), shown.indexOf("|-1,234.50|") >= 0 && shown.indexOf("|2,000.00|") >= 0);
        // The win counter starts on, so it staying true shows that the stats screen takes this tap
        // and the options control underneath does not.
        h.tap(63, 364);
        assertTrue(g.winCounterOn[0]);
        TWindow stats = g.StatsScreen;
        // Closing stats drops back to the options screen, which stays open.
        h.tap(403, 506).run(2000);
        assertFalse(SECore.IsChild(stats));
        assertTrue(SECore.IsChild(g.OptionsScreen));
    }

    // Job 10: Play fades to the game screen with its buttons, labels, 25 paylines with side buttons and reels.
    @Test
    public void playFadesToTheGameScreen() throws Exception
    {
        menu();
        h.tap(629, 236).run(200);
        assertTrue(fading());
        h.run(4000);
        assertFalse(fading());
        assertFalse(SECore.IsChild(g.playButton) || SECore.IsChild(g.MainMenuTimer));
        for (TWindow w : new TWindow[] { g.spinButton, g.betUpButton, g.betDownButton, g.gambleButton, g.rouletteButton, g.autoplayButton, g.quitButton, g.bankButton, g.CountWins, g.ScoreLabel, g.WinningsCounter, g.GameTimer })
            assertTrue(SECore.IsChild(w));
        assertEquals("2,000.00", text(g.ScoreLabel));
        // The gamble button is inactive until there is a win.
        assertFalse(g.gambleButton.IsActive());
        for (TWindow w : g.PaylineButtons) assertTrue(SECore.IsChild(w));
        assertTrue(g.reelSet.IsEnabled());
        assertEquals(25, g.reelSet.GetPaylineCount());
        assertEquals(5, g.reelSet.GetReelCount());
    }

    // Job 14: tapping the winnings counter jumps it to its target.
    @Test
    public void tappingTheWinningsCounterJumpsToTarget()
    {
        menu();
        play();
        // Setting the target alone starts a count-up; after 200 ms the counter is still below 250.
        g.Winnings.value = 250;
        h.run(200);
        assertTrue(g.WinningsCounter.GetCurrentValue() < 250);
        h.tap(120, 63);
        assertEquals(250, g.WinningsCounter.GetCurrentValue(), 0);
    }

    // Job 20: back key / menu button open the exit dialog; Continue; Quit to menu banks winnings; Quit game finishes.
    @Test
    public void exitDialog()
    {
        menu();
        // The back key and the in-game button open the same ExitGameDialog.
        h.activity.onBackPressed();
        h.run(1500);
        CSEDialog dialog = g.ExitGameDialog;
        assertTrue(SECore.IsChild(dialog));
        assertEquals(209, dialog.X);
        assertEquals(3, dialog.Children.size());
        // The dialog blocks the Options target beneath it.
        h.tap(629, 341).run(500);
        assertNull(g.OptionsScreen);
        h.tap(404, 199).run(1500);
        assertFalse(SECore.IsChild(dialog));
        play();
        g.Winnings.value = 40;
        float score = g.Score[0];
        h.tap(25, 554).run(1500);
        assertEquals(4, g.ExitGameDialog.Children.size());
        h.tap(404, 282).run(3000);
        // Quitting to the menu adds the 40 in winnings to the score before it returns.
        assertEquals(score + 40, g.Score[0], 0.001);
        assertTrue(SECore.IsChild(g.MainMenuTimer) && SECore.IsChild(g.playButton));
        assertFalse(SECore.IsChild(g.spinButton));
        h.activity.onBackPressed();
        h.run(1500);
        h.tap(404, 364);
        // The third option finishes the activity.
        assertTrue(h.activity.isFinishing());
    }
}
