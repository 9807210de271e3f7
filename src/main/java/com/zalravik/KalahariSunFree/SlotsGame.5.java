package com.zalravik.KalahariSunFree;

import com.zalravik.AdMob.AppDelegateAdMob;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEPaytable;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.CSEWindowSpider;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TWindow;

import java.io.DataInputStream;

public class SlotsGame {
    // image faded in over the background
    CSEImage BackgroundFadeImage;

    // buttons
    CSEButton playButton;					// play button
    CSEButton optionsButton;				// options button
    CSEButton highScoresButton;				// high score button
    CSEButton helpButton;					// help button
    CSEButton paytableButton;				// paytable button
    CSEFont VerdanaBig;						// font
    CSEFont VerdanaMed;						// font
    CSELabel versionLabel;					// version number displayed at upper right of the mainmenu
    long CurrentFeatureSpins;				// spins of the current feature

    AppDelegateAdMob adMob;

    // game constructs
    CSEReelSet reelSet;						// reel set to run the game
    CSEImage background;					// background of game
    CSEDialog RouletteDialog;
    CSEDialog DoubleUpDialog;
    CSELabel BetLabel;						// bet label
    CSELabel ScoreLabel;					// score label
    CSEDialog PauseDialog;					// pause dialog
    CSELabel PauseLabel;					// pause label
    CSELabel PauseText;						// text to explain why the game is paused.
    CSEImage PauseBack;						// background of pause dialog
    CSESlicedDialog SlicedDialog;
    CSEPaytable Paytable;					// paytable
    CSEDialog PaytableDialog;
    CSEImage GameLogo;						// game logo to display at startup
    CSEImage LoadingBar;					// loading bar for slots game
    CSEDouble DoubleUp;
    CSERealRoulette Roulette;
    CSELabel MultiplierLabel;
    CSELabel JackpotLabel;
    CSETimer GameTimer;						// timer for game

    // CSEDialog used for fading in main background on startup
    CSEDialog BackgroundFadeDialog;

    // timer for the main menu
    CSETimer MainMenuTimer;

    // player statistics.
    int CurrentPlayerID;
    /**
     * One slot per player, indexed by CurrentPlayerID. With ten entries, CurrentPlayerID must stay
     * within 0 to 9.
     */
    float Score[] = {1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f};
    float SessionWins[] = FULL_ZERO();
    long GamesPlayed[] = FULL_ZERO_LONG();
    long FeaturesPlayed[] = FULL_ZERO_LONG();
    long AverageFeatureSpins[] = FULL_ZERO_LONG();
    long LastFeatureSpins[] = FULL_ZERO_LONG();
    float HistoricalWin[] = FULL_ZERO();
    SECore.LongPtr DoubleupsWon[] = FULL_ZERO_LONGPTR();
    SECore.LongPtr DoubleupsLost[] = FULL_ZERO_LONGPTR();
    float LargestWin[] = FULL_ZERO();
    float LargestFeatureWin[] = FULL_ZERO();
    float BetAmount[] = FULL_ZERO();
    boolean FeatureActive;
    SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);
    int validPaylineCount;
    /**
     * Default jackpot, replaced by the saved value when the data file loads.
     */
    float DrumsJackpot = 10000.0f;

    // deals with whether or not slices are displaying.
    boolean StartupSlices = true;

    DataInputStream   scoreFile;        // file used to read in data on game startup.

    // this is a very simple event used to trigger a text sparkle
    public static class AddTextSparkle extends SECore.CSEEvent {
        public void Process() {
            m.mAddTextSparkle();
        }
    }

    // function used to initialize the main menu
    void InitializeMainMenu() {
        SECore.ResetActivityTimer();                                                                    // reset activity timer.

        // remove game logo to display background image
        SECore.DestroyGameWindow(GameLogo);                                                             // remove game logo for regular menu
        SECore.DestroyGameWindow(LoadingBar);                                                           // remove loading bar
        GameLogo = null;
        LoadingBar = null;

        // initialize the background image
        background = SECore.CREATE_ORPHAN_GAME_WINDOW("background", new CSEImage(CSETexture.Get("graphics/mainback.jpg"), 0, 0, false));
        background.SetBounds(0, 0, 800, 600);
        SECore.AdoptChild(background, true);

        // initialize the background fade effects dialog
        BackgroundFadeImage = SECore.CREATE_ORPHAN_GAME_WINDOW("BackgroundFadeImage", new CSEImage(null, 0, 0, false));
        BackgroundFadeImage.SetBounds(0, 0, 800, 600);
        BackgroundFadeDialog = new CSEDialog();
        BackgroundFadeDialog.SetBounds(0, 0, 800, 600);
        BackgroundFadeDialog.SetFadeSpeed(0.03f);
        SECore.AdoptChild(BackgroundFadeDialog);
        BackgroundFadeDialog.AdoptChild(BackgroundFadeImage);

        // the play button starts the slots game.
        playButton = new CSEButton();
        playButton.SetBounds(474, 194, 310, 85);
        playButton.SetonClick(new SECore.CSEEvent() {
            public void Process() {
                PlayClick();
            }
        });

        // the options button brings up the options menu.
        optionsButton = new CSEButton();
        optionsButton.SetBounds(474, 299, 310, 85);
        optionsButton.SetonClick(new SECore.CSEEvent() {
            public void Process() {
                OptionsClick();
            }
        });

        // high scores button brings up high score menu
        highScoresButton = new CSEButton();
        highScoresButton.SetBounds(474, 398, 310, 85);
        highScoresButton.SetonClick(new SECore.CSEEvent() {
            public void Process() {
                HighScoresClick();
            }
        });

        // help button brings up help.
        helpButton = new CSEButton();
        helpButton.SetBounds(474, 501, 310, 85);
        helpButton.SetonClick(new SECore.CSEEvent() {
            public void Process() {
                HelpClick();
            }
        });

        // the paytable button brings up the paytable for the game.
        paytableButton = new CSEButton();
        paytableButton.SetBounds(17, 515, 243, 70);
        paytableButton.SetonClick(new SECore.CSEEvent() {
            public void Process() {
                PaytableClick();
            }
        });

        // version label.
        try {
            versionLabel = new CSELabel("");
            versionLabel.SetFont(VerdanaMed, 32);
            versionLabel.SetBounds(650, 8, 50, 32);
            versionLabel.SetAlignment(CSEFont.Text_AlignLeft);
            String verText;
            verText = "v. 11.02";
            versionLabel.SetCaption(verText);
            SECore.AdoptChild(versionLabel);
        }
        catch (Exception e) {
            versionLabel = null;
        }

        // add buttons to display tree.
        SECore.AdoptChild(playButton, true);
        SECore.AdoptChild(optionsButton, true);
        SECore.AdoptChild(highScoresButton, true);
        SECore.AdoptChild(helpButton, true);
        SECore.AdoptChild(paytableButton, true);

        // initialize pause dialog
        PauseDialog = SECore.CREATE_GAME_WINDOW("PauseDialog", new CSEDialog(), true);
        PauseDialog.SetBounds(200, 250, 400, 100);

        // initialize background of pause dialog.
        PauseBack = SECore.CREATE_GAME_WINDOW("PauseBack", new CSEImage(), true);
        PauseBack.SetBounds(0, 0, 400, 100);
        PauseBack.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
        // Screen coordinates matching the dialog bounds: x 200 to 200+400=600, y 250 to
        // 250+100=350.
        PauseBack.SetBackgroundRect(new TRect(200, 250, 600, 350));
        PauseBack.SetBackgroundColor(0.6f, 0.0f, 0.0f, 0.0f);

        // initialize pause label
        PauseLabel = SECore.CREATE_GAME_WINDOW("PauseLabel", new CSELabel(), true);
        PauseLabel.SetFont(VerdanaMed, 48);
        PauseLabel.SetBounds(0, 0, 400, 60);
        PauseLabel.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
        PauseLabel.SetCaption(SECore.GET_STRING("pauseTitle"));
        PauseLabel.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
        PauseLabel.SetCaptionAutoFormat(false);

        // initialize the text that goes with the paused dialog
        PauseText = SECore.CREATE_GAME_WINDOW("PauseText", new CSELabel(), true);
        PauseText.SetFont(VerdanaMed, 24);
        PauseText.SetBounds(0, 50, 400, 50);
        PauseText.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
        PauseText.SetCaption(SECore.GET_STRING("pauseText"));
        PauseText.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
        PauseText.SetCaptionAutoFormat(false);

        // attach label and background
        PauseBack.AdoptChild(PauseLabel);
        PauseBack.AdoptChild(PauseText);
        PauseDialog.AdoptChild(PauseBack);

        // Created hidden; it stays disabled until the game is paused.
        PauseDialog.Disable();

        // Show Main Menu
        ShowMainMenu();

        // register a repeating text sparkle event.
        SECore.RegisterGlobalEvent(new SECore.FncPointer<AddTextSparkle>() {}.GetInstance(), SECore.FRAME_DELAY, true);

        // if slices need to be shown, bring them to the front.
        if (SECore.IsChild(SlicedDialog)) {
            SlicedDialog.BringToFront();
        }

        // save data when the app is paused.
        AppDelegate.SetOnPauseEvent(new Runnable() {
            public void run() {
                SaveAllData();
            }
        });

        // generate exit game event when back button is pressed.
        AppDelegate.SetOnBackKeyEvent(new Runnable() {
            public void run() {
                // ExitClick is deferred to the next frame as a one-shot global event instead of
                // running inside the key callback.
                SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
                    public void Process() {
                        ExitClick();
                    }
                }, SECore.FRAME_DELAY, false);
            }
        });

    }

    void ReturnToMainMenu() {
        // save session data to main variables.
        if (FeatureActive) {
            // Running average of feature spins, folded in with integer division. FeaturesPlayed
            // must already count the feature that just ended and be at least 1, or the long
            // division throws. Example: average 10 over 3 earlier features, 14 spins now,
            // FeaturesPlayed 4 gives (10*3+14)/4 = 11.
            AverageFeatureSpins[CurrentPlayerID] =
                    (AverageFeatureSpins[CurrentPlayerID] * (FeaturesPlayed[CurrentPlayerID] - 1) + CurrentFeatureSpins) / FeaturesPlayed[CurrentPlayerID];
        }

        // set data values for score.
        Score[CurrentPlayerID] += Winnings.value;
        SessionWins[CurrentPlayerID] += Winnings.value;
        Winnings.value = 0.0f;

        // disable all remaining global events.
        SECore.EmptyGlobalEvents();

        // stop all music and sounds currently playing
        SESound.StopAllMusic();
        SESound.StopAllSounds();

        RouletteDialog.Disable();
        DoubleUpDialog.Disable();

        // remove all window objects active at the time
        CSEWindowSpider spider = new CSEWindowSpider();
        spider.Caller = TPlatform.GetInstance().GetWindowManager().GetScreen();
        spider.OnProcess = new SECore.CSEWindowEvent() {
            public void Process(TWindow window, Object caller) {
                RemoveWindow(window, caller);
            }
        };
        // Runs RemoveWindow on every child of the screen, tearing down all game windows before the
        // menu is rebuilt.
        TPlatform.GetInstance().GetWindowManager().GetScreen().ForEachChild(spider, false);

        // remove object pointers.
        reelSet.Disable();
        FeatureActive = false;
        validPaylineCount = 0;

        // Dropped only after their windows have been removed above.
        GameTimer = null;
        MultiplierLabel = null;
        JackpotLabel = null;
        BetLabel = null;
        ScoreLabel = null;

        // initialize Main Menu
        InitializeMainMenu();

    }

    // show the main menu
    void ShowMainMenu() {
        adMob.ShowAdView();
        // Moves the ad to x=320 along the top edge of the screen.
        adMob.MoveAdView(320,0);

        String menuMusic;

        // play menu sounds
        menuMusic= "music/featuremusic.ogg";

        SESound.StopAllSounds();
        SESound.PlayMusic(menuMusic);		// play feature music

        // create CSETimer for the main menu
        MainMenuTimer = new CSETimer();
        MainMenuTimer.SetOnTickEvent(new SECore.CSEEvent() {
            public void Process() {
                MainMenuTimerTick();
            }
        });
        SECore.AdoptChild(MainMenuTimer);

        // fade screen in using simple fade in dialog.
        CSEDialog MenuFadeIn = new CSEDialog();
        MenuFadeIn.SetBounds(0, 0, 800, 600);
        SECore.AdoptChild(MenuFadeIn);
        // Fades from 0 to 1. The dialog expires after 2000 ms, so it leaves the tree on its own.
        MenuFadeIn.FadeBackground(0.0f, 1.0f);
        MenuFadeIn.SetAutoExpireInterval(2000);

        // clear the startup slices flag.
        StartupSlices = false;
    }

    // handles setup of the paytable
    void InitializePaytable() {
        // Destroys any earlier paytable dialog so repeated setup does not stack dialogs.
        SECore.DestroyGameWindow(PaytableDialog);
        PaytableDialog=null;

        Paytable=new CSEPaytable();
        Paytable.SetReelSet(reelSet);
        Paytable.SetBackgroundImage(CSETexture.Get("graphics/paytable.jpg"));
        Paytable.SetFont(VerdanaMed, 24.0f, new TColor32(255, 255, 255, 255));
        Paytable.SetSymbolSize(100, 101);											// set size of symbols
        Paytable.SetHotspot(304.0f, 546.0f, 493.0f, 584.0f);
        Paytable.SetBounds(0, 0, 800, 600);


        PaytableDialog = SECore.CREATE_GAME_WINDOW("PaytableDialog", new CSEDialog(), true);
        PaytableDialog.SetBecomeOpaque(true);
        // Starts one screen height above the visible area and drops down top to bottom.
        PaytableDialog.SetBounds(0, -600, 800, 600);
        PaytableDialog.SetPopupSpeed(35);
        PaytableDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);

        Paytable.SetSymbol(5, 424, 77, true, CSEFont.Text_AlignRight);
        Paytable.SetSymbol(7, 153, 77, true, CSEFont.Text_AlignRight);

        // place the remaining symbol values on the paytable
        Paytable.SetSymbol(0, 531, 440, false, CSEFont.Text_AlignRight);
        Paytable.SetSymbol(2, 531, 322, false, CSEFont.Text_AlignRight);
        Paytable.SetSymbol(4, 531, 203, false, CSEFont.Text_AlignRight);
        Paytable.SetSymbol(8, 88, 440, false, CSEFont.Text_AlignRight);
        Paytable.SetSymbol(10, 88, 322, false, CSEFont.Text_AlignRight);
        Paytable.SetSymbol(12, 48, 205, false, CSEFont.Text_AlignRight);


        PaytableDialog.AdoptChild(Paytable);			// add paytable to display tree, and initialize it
        Paytable.Enable();
        // The paytable is enabled while its dialog stays hidden until it is shown.
        PaytableDialog.Disable();

        // add click event to paytable dialog, so you can get rid of it
        Paytable.SetOnClickEvent(new SECore.CSEEvent() {
            public void Process() {
                // Clicking anywhere the paytable handles closes it.
                RemovePaytable();
            }
        });
    }


    // initialize the double up game.
    void InitializeDoubleUp() {
        // creates suitable CSEDialog for DoubleUp, which has same properties that exist from the roulette dialog
        DoubleUpDialog = new CSEDialog();
        DoubleUpDialog.SetBecomeOpaque(true);
        // Same off-screen start and drop direction as the roulette and paytable dialogs.
        DoubleUpDialog.SetBounds(0, -600, 800, 600);
        DoubleUpDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
        DoubleUpDialog.SetPopupSpeed(35);
        DoubleUpDialog.Disable();

        // sets various dialog parameters for the double up game.
        DoubleUp = new CSEDouble();
        DoubleUp.SetBackgroundImage(CSETexture.Get("graphics/doubleback.jpg"));
        DoubleUp.SetTurnHeartsImage(CSETexture.Get("graphics/turn_hearts.png"), 85, 127);
        DoubleUp.SetTurnDiamondsImage(CSETexture.Get("graphics/turn_diamonds.png"), 85, 127);
        DoubleUp.SetTurnClubsImage(CSETexture.Get("graphics/turn_clubs.png"), 85, 127);
        DoubleUp.SetTurnSpadesImage(CSETexture.Get("graphics/turn_spades.png"), 85, 127);
        DoubleUp.SetHistoryImage(CSETexture.Get("graphics/history.png"), 21, 21);
        DoubleUp.SetNoHistoryImage(CSETexture.Get("graphics/card_small.png"));
        DoubleUp.SetDisplayRect(new TRect(306, 158, 496, 439));
        DoubleUp.SetColorWinPosition(new TPoint(15, 70));
        DoubleUp.SetSuitWinPosition(new TPoint(593, 70));
        DoubleUp.SetExitImage(CSETexture.Get("graphics/exitgamble.png"), 80, 0);
        DoubleUp.SetFont(VerdanaMed, 32.0f);

        // set event to run when the double up game is disabled.
        DoubleUp.SetOnDisableEvent(new SECore.CSEEvent() {
            public void Process() {
                DisableDoubleUp();
            }
        });
        // Receives the per-player counter objects for the current player. Roulette gets the same
        // objects, so both games update the same won and lost counts. They stay bound to the
        // player selected at this call.
        DoubleUp.SetWinTrackingVariables(DoubleupsWon[CurrentPlayerID], DoubleupsLost[CurrentPlayerID]);
        DoubleUp.SetSounds("sounds/doubleupwon.ogg", "sounds/doubleuplost.ogg", "sounds/buttonpress.ogg", "sounds/chip15.ogg");
        try {
            // A missing or unreadable data file raises an exception. scoreFile then becomes null
            // and the double-up results are not loaded.
            scoreFile = new DataInputStream(AppView.GetInstance().getContext().openFileInput("ks_gamedata.dat"));
            DoubleUp.LoadResultsFromFile(scoreFile);
        }
        catch (Exception e) {
            scoreFile = null;
        }

        SECore.AdoptChild(DoubleUpDialog);
        DoubleUpDialog.AdoptChild(DoubleUp);
        DoubleUpDialog.Disable();
    }

    public static class PlayNextSoundPart extends SECore.CSEEvent {
        public void Process() {
            m.mPlayNextSoundPart();
        }
    }

    void mPlayNextSoundPart() {
        // Second half of a spoken number, run 650 ms after the first. It reads the last number
        // again when it fires. Example: 27 plays 7.ogg, and 34 plays 4.ogg.
        if (Roulette.GetLastNumber() > 30) {
            SESound.PlaySoundFX("sounds/voice/" + (Roulette.GetLastNumber() - 30) + ".ogg");
        }
        else if (Roulette.GetLastNumber() > 20) {
            SESound.PlaySoundFX("sounds/voice/" + (Roulette.GetLastNumber() - 20) + ".ogg");
        }
    }

    void PlayRouletteSounds() {
        // Numbers above 20 are spoken in two parts, the tens file now and the units file after 650
        // ms. 30 itself plays only 30.ogg, and 20 or below plays a single file.
        if (Roulette.GetLastNumber() >= 30) {
            if (Roulette.GetLastNumber() > 30) {
                SECore.RegisterGlobalEvent(new SECore.FncPointer<PlayNextSoundPart>() {}.GetInstance(), 650, false);
            }
            SESound.PlaySoundFX("sounds/voice/30.ogg");
        }
        else if (Roulette.GetLastNumber() > 20) {
            SECore.RegisterGlobalEvent(new SECore.FncPointer<PlayNextSoundPart>() {}.GetInstance(), 650, false);
            SESound.PlaySoundFX("sounds/voice/20.ogg");
        }
        else {
            SESound.PlaySoundFX("sounds/voice/" + Roulette.GetLastNumber() + ".ogg");
        }
    }

    void InitializeRoulette() {
        Roulette = new CSERealRoulette(false, 1.0f);
        Roulette.SetBounds(0, 0, 800, 600);
        Roulette.SetOnSpinEnd(new SECore.CSEEvent() {
            public void Process() {
                PlayRouletteSounds();
            }
        });

        Roulette.SetFont(VerdanaMed);
        Roulette.SetBigFont(VerdanaBig);
        Roulette.SetOnDisableEvent(new SECore.CSEEvent() {
            public void Process() {
                DisableRoulette();
            }
        });
        Roulette.SetWinTrackingVariables(DoubleupsWon[CurrentPlayerID], DoubleupsLost[CurrentPlayerID]);

        // scoreFile is opened in InitializeDoubleUp, which has already read its own results from
        // it. InitializeDoubleUp must therefore run first, and a null stream leaves all statistics
        // at their defaults.
        if (scoreFile != null) {
            try {
                if (Roulette.LoadResultsFromFile(scoreFile)) {
                    // These fields are read in a fixed order from the same stream, straight after
                    // the double-up and roulette results. Reordering any block, or changing an
                    // array length, shifts every later value. Each loop reads one value per array
                    // slot.
                    for (int i = 0; i < GamesPlayed.length; i++) {
                        GamesPlayed[i] = scoreFile.readLong();
                    }
                    for (int i = 0; i < FeaturesPlayed.length; i++) {
                        FeaturesPlayed[i] = scoreFile.readLong();
                    }
                    for (int i = 0; i < AverageFeatureSpins.length; i++) {
                        AverageFeatureSpins[i] = scoreFile.readLong();
                    }
                    for (int i = 0; i < LastFeatureSpins.length; i++) {
                        LastFeatureSpins[i] = scoreFile.readLong();
                    }
                    for (int i = 0; i < HistoricalWin.length; i++) {
                        HistoricalWin[i] = scoreFile.readFloat();
                    }
                    for (int i = 0; i < DoubleupsWon.length; i++) {
                        DoubleupsWon[i].value = scoreFile.readLong();
                    }
                    for (int i = 0; i < DoubleupsLost.length; i++) {
                        DoubleupsLost[i].value = scoreFile.readLong();
                    }
                    for (int i = 0; i < LargestWin.length; i++) {
                        LargestWin[i] = scoreFile.readFloat();
                    }
                    for (int i = 0; i < LargestFeatureWin.length; i++) {
                        LargestFeatureWin[i] = scoreFile.readFloat();
                    }
                    for (int i = 0; i < BetAmount.length; i++) {
                        BetAmount[i] = scoreFile.readFloat();
                    }
                    DrumsJackpot = scoreFile.readFloat();
                    // The loaded bet is clamped so it never exceeds the maximum bet of the current
                    // pay level.
                    BetAmount[CurrentPlayerID] = Math.min(BetAmount[CurrentPlayerID], ItemSize.MaxBet[ItemSize.PayLevel]);
                }
                // Any read failure jumps to the empty catch. Values read before the failure stay,
                // and the rest keep their defaults.
                scoreFile.close();
            }
            catch (Exception e) {
            }
        }

        RouletteDialog = new CSEDialog();
        RouletteDialog.SetBecomeOpaque(true);
        // Starts above the screen at y=-600 and slides down when shown, then stays hidden until
        // enabled.
        RouletteDialog.SetBounds(0, -600, 800, 600);
        RouletteDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
        RouletteDialog.SetPopupSpeed(35);

        SECore.AdoptChild(RouletteDialog);
        RouletteDialog.AdoptChild(Roulette);
        RouletteDialog.Disable();
    }
}
