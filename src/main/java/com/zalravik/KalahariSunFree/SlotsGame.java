/*
 * Runs a slot machine game on the SpinEngine window tree: a loading screen, a main menu with
 * options, help, paytable, high score, stats and credits dialogs, and a game screen whose reel
 * set, labels and buttons call back into this class. Money and settings live in ten-slot
 * per-player arrays read through CurrentPlayerID. Reel and symbol callbacks set flags such as
 * ActivateFeature, ActivateJackpot, CanEnable and FeatureStep, and GameTimerTick acts on them to
 * start the bonus feature, the drum jackpot and autoplay spins. The bonus has three modes that add
 * extra symbols to the reel set, and DeactivateFeature removes them again. Progress is kept in a
 * binary data file that SaveGameData writes in one pass and that InitializeDoubleUp and
 * InitializeRoulette read back in the same order, plus XML files for options and scores.
 */
package com.zalravik.KalahariSunFree;

import android.content.Context;
import com.zalravik.AdMob.AppDelegateAdMob;
import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEPaytable;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEScreenFade;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.CSEWindowSpider;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SECoreRendering;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TSound;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TXmlNode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Most fields are window references that are created, destroyed and set to null as screens change,
 * so a field may be null whenever its screen is not showing.
 */
public class SlotsGame {

	public static final boolean LITE_VERSION = false;
	/**
	 * Number of player slots; every per-player array below is built with exactly this many
	 * entries, and the load and save loops run up to it.
	 */
	public static final int MAX_PLAYERS = 10;
	
	/**
	 * Read by AddTextSparkle and PlayNextSoundPart, which the engine creates without any reference
	 * to a game object.
	 */
	static SlotsGame instance = null;
	
	public SlotsGame() {
		// Each new game replaces the one kept in the static instance.
		instance = this;
	}
	
	/**
	 * Prefixes a name with the "local:/" scheme, so "scores.xml" becomes "local:/scores.xml".
	 */
	public String GAME_FILE(String x) {
		return "local:/" + x;
	}
	
	/**
	 * Autoplay state to restore when the feature ends: InitializeFeature copies AutoPlay into it,
	 * AutoplayClick toggles it while the feature runs, and DeactivateFeature writes it back to
	 * AutoPlay.
	 */
	boolean AutoplayWasDown;
	
	CSETexture brightStar;
	 
	 // fonts
	CSEFont ArialBig,ArialMed,ArialSmall;
	CSEFont VerdanaBig,VerdanaMed,VerdanaSmall;
	CSEFont OptionsFont;
	 
	 // particle engine 
	CSETexture particleGraphic, sparksGraphic, starGraphic;
	 
	/**
	 * Indexes of the picked spin mask, multiplier mask and drum; ActivateMasks sets both mask
	 * indexes to -1 to mean that nothing has been picked yet.
	 */
	int selectedSpin, selectedMultiplier, selectedDrum;
	 
	 // animations
	CSEAnimation M2Overlay;
	/**
	 * M2Overlay and M5Overlay mark the x2 and x5 multiplier symbols, ids 14 and 15, in the
	 * locked-wildcard step. AfricaOverlay plays over paying scatters (id 5) and DiamondOverlay
	 * over animated wildcards (id 8).
	 */
	CSEAnimation M5Overlay;
	CSEAnimation AfricaOverlay;
	CSEAnimation DiamondOverlay;
	
	 // MENU
	 CSEImage background;
	 /**
	  * BackgroundFadeDialog holds BackgroundFadeImage above the background. On a screen change the
	  * old picture goes into the image, which is set to alpha 1 and faded out, so the old
	  * background dissolves into the new one.
	  */
	 CSEDialog BackgroundFadeDialog;
	 CSEImage BackgroundFadeImage;
	 CSEImage HighScoresBack;
	 CSEImage SlicedDialogBack;
	 String MenuClickSound;
	 CSEImage ButtonsImage;
	 CSEButton playButton,optionsButton,highScoresButton,helpButton,paytableButton,lobbyButton;
	 CSEButton spinButton,betUpButton,betDownButton,gambleButton,rouletteButton,autoplayButton,quitButton;
	 CSEButton bankButton;
	 CSEScreenFade fadeEffect;
	 // Fireworks
	 CSEFireworks spinFireworks;
	 CSEFireworks betUpFireworks;
	 CSEFireworks betDownFireworks;
	 CSEFireworks paytableFireworks;
	 CSEFireworks gambleFireworks;
	 CSEFireworks rouletteFireworks;
	 CSEFireworks autoplayFireworks;
	 CSEFireworks exitFireworks;
	 CSEFireworks hideScoresFireworks;
	 CSEFireworks hidePaytableFireworks;
	 CSEFireworks gameRulesFireworks;
	 CSEFireworks fire;
	 CSEFireworks sandstorm;
	 CSEFireworks scoreRevealer;
	 CSEEmitter revealerEmitter;
	 CSEFireworks CreditsFireworks;
	 CSEEmitter CreditsEmitter;
	 /**
	  * Longest emitter lifetime from the last Explode call; TriggerNewHighscoreDialog uses it as
	  * the dialog's expiry and as the delay before the game timer restarts.
	  */
	 float maxExplosionLifetime;
	 
	 /**
	  * One row per high score, rebuilt by HighScoreSliceLand each time the high score dialog
	  * opens.
	  */
	 CSELabel ScoreLabels[] = new CSELabel[MAX_PLAYERS];
	 
	 CSESlicedDialog SlicedDialog;
	 CSETileDialog TileDialog;
	 CSETileDialog goldMaskScreen;
	 CSETileDialog featureSelection;
	 CSETileDialog jackpotDialog;
	 CSESlicedDialog HighScores;
	 CSESlicedDialog RulesDialog;
	 CSEDialog RouletteDialog;
	 CSEDialog DoubleUpDialog;
	 CSEDialog ExitGameDialog;
	 CSEDialog NewHighScoreDialog;
	 
	 CSEDialog OptionsScreen;
	 CSEImage OptionsBackground;
	 CSESlicedDialog CreditsScreen;
	 CSEImage CreditsBackground;
	 /**
	  * Credits page labels; CreditsClick creates, and ShowCreditsName fills, only indexes 0 to 14,
	  * fifteen rows per page.
	  */
	 CSELabel CreditsNamesLabels[] = new CSELabel[8*2];
	 CSEDialog StatsScreen;
	 CSEDialog ShortcutsScreen;
	 
	 CSELabel BetLabel,ScoreLabel;
	 /**
	  * Win display. With the win counter option on it counts up to its target value, otherwise it
	  * jumps straight to it; several methods snap it with SetCurrentValue(GetTargetValue()) before
	  * money moves.
	  */
	 CSECounter WinningsCounter;
	 CSELabel PauseLabel;
	 CSELabel PauseText;
	 CSEImage PauseBack;
	 CSEPaytable Paytable;
	 CSEDialog PauseDialog;
	 CSEDialog PaytableDialog;
	
	CSEImage GameLogo;
	 CSEImage LoadingBar;
	 CSEFireworks LoadingFireworks;
	 
	 CSEEmitter LoadingEmitter;
	 
	 CSEFireworks playFireworks;
	 CSEFireworks quitFireworks;
	 CSEFireworks optionsFireworks;
	 CSEFireworks highScoresFireworks;
	 CSEFireworks helpFireworks;
	 
	 /**
	  * The double-up and roulette games, each held in its own dialog that waits above the screen
	  * at y -600 and slides down when opened.
	  */
	 CSEDouble DoubleUp;
	 CSERealRoulette Roulette;
	 
	 CSELabel FreeGamesLabel;
	 CSELabel MultiplierLabel;
	 CSELabel JackpotLabel;
	 
	 CSEImage feature1;
	 CSEImage feature2;
	 CSEImage feature3;
	 CSEImage featureBack;
	 CSELabel jackpotAmount;
	 
		/**
		 * Sum of the drum values revealed in the current jackpot round; five picks that add up to
		 * at least 100 win the jackpot.
		 */
		int totalBonus=0;
		CSELabel totalLabel;
	 
	 /**
	  * Allows one mask pick at a time: a pick clears it, and StartMaskFeature sets it again once
	  * the reveal animation ends.
	  */
	 boolean canSelect;
	 
	 /**
	  * Index into every per-player array in this class.
	  */
	 int CurrentPlayerID = 0;
	 
	 /**
	  * Credit balance per player; LoadHighScore replaces these defaults with 2000 before it reads
	  * the scores file.
	  */
	 float[] Score = {1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F};
	 /**
	  * Money borrowed by each player, kept as a negative number: every top-up of the score is
	  * subtracted here. LoadHighScore resets it to -5000 before reading.
	  */
	 float[] BankBalance = {-1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F};
	 
	 /**
	  * Drums picked in this jackpot round; the fifth pick ends the round.
	  */
	 int drumsPicked;
	 /**
	  * Blocks further drum clicks while a picked drum is still animating.
	  */
	 boolean canClickDrum;
	 
	int lastStep;
	
	CSEImage splash1;
	CSECheckBox neverShow;
	CSEImage splash2;
	CSEButton splashBtn;
	 
	/**
	 * Jackpot shown during the feature. It grows with wins, is capped at ItemSize.MaxJackpot,
	 * drops back to 10000 once paid, and is the last value in the data file.
	 */
	float DrumsJackpot = 10000.0F;
	
	/**
	 * Timer value set when a feature screen starts; while it is non-zero, GameTimerTick skips its
	 * normal work until 3000 ms have passed, then clears it.
	 */
	long featureStarted;
	 
	int PrevReelMode;
	int CurrentReelMode;
	
	boolean StartupSlices = true;
	 
	 CSELabel versionLabel;
	 CSEReelSet reelSet;

	 /**
	  * Set by LoadOptionsData to true when the flag file is missing, which makes
	  * InitializeGraphics show the first splash instead of the menu.
	  */
	 boolean showSplash = false;
	 
	 AppDelegateAdMob adMob;

	 // Configuration
	 boolean[] fullScreen = FULL_TRUE();
	 /**
	  * Per-player switches saved as "1" or "0" attributes by SaveOptionsData; ultraFastMode stops
	  * the reels at once and cuts the autoplay delay to 200 ms.
	  */
	 boolean[] ultraFastMode = FULL_FALSE();
	 boolean[] playGeneralSounds = FULL_TRUE();
	 boolean[] playWinMusic = FULL_TRUE();
	 boolean[] playFeatureMusic = FULL_TRUE();
	 boolean[] playVoiceovers = FULL_TRUE();
	 boolean[] playScatterLand = FULL_TRUE();
	 boolean[] winCounterOn = FULL_TRUE();
	 
	 boolean[] autoplayOffAfterFeature = FULL_TRUE();
	 
	 /**
	  * Reel count per player, 5 or 6 from the options; InitializeReelSet treats any value of 7 or
	  * more as six reels with four visible rows.
	  */
	 int[] reelCount = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5};

	 /**
	  * Volumes on the 0 to 100 slider scale; anything under 5 switches sound or music off
	  * altogether.
	  */
	 int[] soundVolume = {75, 75, 75, 75, 75, 75, 75, 75, 75, 75};
	 int[] musicVolume = {55, 55, 55, 55, 55, 55, 55, 55, 55, 55};
	 /**
	  * Saved and loaded as the "autoplayTimer" attribute of each player element.
	  */
	 int[] FeatureTimerInterval = {60, 60, 60, 60, 60, 60, 60, 60, 60, 60};
	 
	 String[] PlayerName = new String[MAX_PLAYERS];
	 /**
	  * Bets placed this session; every paid spin adds its stake here.
	  */
	 float[] SessionSpendings = FULL_ZERO();
	 /**
	  * Winnings banked this session, added when the next spin starts or when the player returns to
	  * the menu.
	  */
	 float[] SessionWins = FULL_ZERO();
	 /**
	  * Timer values in milliseconds. UpdateStats sets the running time to now minus the start
	  * time, and the stats screen splits it into hours, minutes and seconds.
	  */
	 long[] SessionStartTime = FULL_ZERO_LONG();
	 long[] SessionRunningTime = FULL_ZERO_LONG();
	 /**
	  * Spins per player; SpinClick counts every spin, free ones included.
	  */
	 long[] GamesPlayed = FULL_ZERO_LONG();
	 long[] FeaturesPlayed = FULL_ZERO_LONG();
	 /**
	  * Whole-number running average of free spins per feature, recomputed when a feature ends.
	  */
	 long[] AverageFeatureSpins = FULL_ZERO_LONG();
	 /**
	  * Spins since the last feature: SpinClick adds one on each non-feature spin, and
	  * InitializeFeature resets it.
	  */
	 long[] LastFeatureSpins = FULL_ZERO_LONG();
	 float[] HistoricalWin = FULL_ZERO();
	 /**
	  * Boxed counters, so DoubleUp and Roulette, given the current player's pair through
	  * SetWinTrackingVariables, can update them in place; the data file stores their values.
	  */
	 SECore.LongPtr [] DoubleupsWon = FULL_ZERO_LONGPTR();
	 SECore.LongPtr [] DoubleupsLost = FULL_ZERO_LONGPTR();
	 float[] LargestWin = FULL_ZERO();
	 float[] LargestFeatureWin = FULL_ZERO();
	 /**
	  * Total stake of one spin; GetSymbolPayout divides it by the payline count to get the
	  * per-line stake. A value of 0 or less is replaced in InitializeGraphics by the smallest bet.
	  */
	 float[] BetAmount = FULL_ZERO();

	 // Core Logics
	 boolean AutoplayFeature = true;
	 /**
	  * Autoplay switch outside the feature; while a feature runs, AutoplayClick changes
	  * AutoplayWasDown instead.
	  */
	 boolean AutoPlay = false;
	 
	 /**
	  * Autoplay pacing: the first tick that finds the buttons ready sets AutoClick and records
	  * AutoClickStart, and a later tick spins once the delay has passed.
	  */
	 boolean AutoClick = false;
	 long AutoClickStart = 0L;
	 
	 /**
	  * Requests raised by the symbol callbacks during a spin and handled by the next
	  * GameTimerTick, which then starts the feature or the jackpot.
	  */
	 boolean ActivateFeature = false;
	 boolean ActivateJackpot = false;
	 boolean FeatureActive = false;
	 /**
	  * Set by PaylineCheck once results are in; GameTimerTick then re-enables the buttons or
	  * starts the next autoplay spin.
	  */
	 boolean CanEnable = false;
	 /**
	  * Stage of the bonus: 1 wild diamonds, 2 locked wildcards, 3 gold masks, 4 winding down, 0
	  * outside the feature.
	  */
	 int FeatureStep = 0;
	 /**
	  * Free spins played in the current feature, fed into the average when it ends.
	  */
	 long CurrentFeatureSpins;
	 long FeatureStopped = 0L;

	 /**
	  * In locked-wildcard mode the first spin only sets this; from then on each spin keeps high
	  * symbols and wilds in place.
	  */
	 boolean StorePermanent = false;

	 /**
	  * Wilds added to each reel strip before a wild-diamond spin. SelectWildDiamond starts it at
	  * -1, so after the increment the first spin adds none, the second adds one per reel, and so
	  * on.
	  */
	 int ExtraWildcards = 0;
		/**
		 * One-shot request for a full reel shuffle on the next spin; otherwise RandomizeReelsBack
		 * is used.
		 */
		boolean FullRandomize = false;
		/**
		 * Free spins left, kept as a float because GameTimerTick counts it up in steps of 0.1
		 * toward TargetSpins; a TargetSpins of -1 means no count-up is pending.
		 */
		float RemainingSpins = 0.0F;
		float OldSpins = 0.0F;
		int TargetSpins = -1;
		
		/**
		 * Lets the bell sound once at the start of each count-up.
		 */
		boolean PlayBell = true;
		
		/**
		 * Scatters (symbol 5) seen so far as the reels of the current spin land; SpinClick resets
		 * it.
		 */
		int africasFound = 0;
	 
	 // Calculations 
	 SECore.FloatPtr Winnings = new SECore.FloatPtr(0.f);
	 float PrevWinnings = 0.0F;
	 /**
	  * Factor applied by GetSymbolPayout; the gold mask pick and the locked-wildcard step change
	  * it, and leaving the feature sets it back to 1.
	  */
	 float WinMultiplier = 1.0F;
	 
	 /**
	  * Row of the player's own entry in PlayerHighScores; 10 means no entry yet, and a later high
	  * score in the same run updates that row.
	  */
	 int Rank = 10;
	 /**
	  * High scores in descending order; ValidScores counts how many leading entries are in use.
	  */
	 float[] PlayerHighScores = new float[MAX_PLAYERS];
	 int ValidScores = 0;

	 /**
	  * Each call returns a new ten-slot array, so the fields built from these helpers share no
	  * storage.
	  */
	 public boolean[] FULL_TRUE() {
		return new boolean[] {true,true,true,true,true,true,true,true,true,true};
	}
	
	public boolean[] FULL_FALSE() {
		return new boolean[] {false,false,false,false,false,false,false,false,false,false};
	}
	
		
	public float[] FULL_ZERO() {
		return new float[] {0,0,0,0,0,0,0,0,0,0};
	}
	
public long[] FULL_ZERO_LONG() {
	return new long[] {0,0,0,0,0,0,0,0,0,0};
}
	
/**
 * Each element is its own LongPtr object, which matters because the gamble games write through the
 * element handed to them.
 */
public SECore.LongPtr[] FULL_ZERO_LONGPTR() {
	return new SECore.LongPtr[] {new SECore.LongPtr(),new SECore.LongPtr(),new SECore.LongPtr(),new SECore.LongPtr(),new SECore.LongPtr(),new SECore.LongPtr(),new SECore.LongPtr(),new SECore.LongPtr(),new SECore.LongPtr(),new SECore.LongPtr()};
}
	
	
	/**
	 * Called by the reel set as each reel lands. It counts scatters on that reel, plays the
	 * scatter sound while a feature can still be reached, and once two scatters are down it keeps
	 * the later reels spinning.
	 */
	void OnReelLand(int reelID) {
			// The landing sound plays for every reel, whatever it shows.
			SESound.PlaySoundFX("sounds/reelsland.ogg");
			boolean scatterOnReel = false;
			// symbol 5 is the scatter
			for (int j = 0; j < reelSet.GetVisibleSymbols(); j++) {
				if (reelSet.GetSymbolID(reelID, j) == 5) {
					africasFound ++;
					scatterOnReel = true;
				}
			}
			
			// Scatters needed for the feature: 3 on five reels, 4 on six.
			int scatterNeeded;
			if (reelSet.GetReelCount() == 5)
			   scatterNeeded = 3;
		  else
			   scatterNeeded = 4;
			
			// play the scatter sound only while the feature can still be reached
			if (scatterOnReel) {
				// Example: five reels, one scatter so far, and reel 2 lands with a scatter. The
				// count becomes 2, and 3 - 2 = 1 is less than 5 - 2 = 3, so "s2.ogg" plays. The
				// file number never goes above 5.
				if (scatterNeeded - africasFound < reelSet.GetReelCount() - reelID) {
					SESound.PlaySoundFX("sounds/s" + Math.min(5, africasFound) + ".ogg");
				}
			}
			
			boolean shouldPlaySound = false;
			
			// two or more scatters: keep the remaining reels spinning longer
			if (africasFound >= 2) {
				if (reelID < reelSet.GetReelCount() - 1) {
					for (int i = reelID+1; i < reelSet.GetReelCount(); i++) {
						// Each reel after this one is started again with a delay of 10, and the
						// whirl plays once after the loop.
						reelSet.Spin(i, 10);
						shouldPlaySound = true;
					}
				}
			}
			
			if (shouldPlaySound)
				SESound.PlaySoundFX("sounds/reelwhirl.ogg");
			
	}
	 			
		 
	/**
	 * Sets up a two-frame options button: frame 0 for normal, disabled and hover, frame 1 while
	 * pressed. patternHeight is the height of one frame in the image.
	 */
	public void INIT_OPTIONS_BUTTON(CSEButton x, int patternHeight) {
		x.GetImageSet().SetPatternHeight(patternHeight);
		x.SetNormalID(0); 
		x.SetDisabledID(0);
		x.SetMouseoverID(0);
		x.SetMousedownID(1);
	}
	 
	/**
	 * Number of winning paylines after the last spin, and the position in validPaylines of the one
	 * being animated; GameTimerTick moves to the next one every 3 s.
	 */
	int validPaylineCount;
	int currentPayline;

/**
 * Timer value when the current payline started flashing.
 */
long paylineFlashTime;
/**
 * Width of the loading bar in image pixels; the on-screen width is twice this.
 */
float loadingStep;
 

/**
 * Credits data: for each category, NamesCount and NamesCapacity describe its row of CreditsNames,
 * whose index 0 holds the category name. CurrentCategory and CurrentName track the rolling
 * display.
 */
int NamesCount[];
	int NamesCapacity[];
	String CreditsNames[][];
	int CategoryCount;
	int CategoryCapacity;
	int CurrentCategory;
	int CurrentName;
	CSETimer CreditsTimer;
	 
	 /**
	  * Indexes of the winning paylines, sized to the payline count by PaylineUpdater.
	  */
	 int[] validPaylines;
			
			byte[] Paylines = {
				0,
				1, 2, 3, 4, 5,
				6, 7, 8, 9, 10,
				11, 12, 13, 14, 15,
				16, 17, 18, 19, 20,
				21, 22, 23, 24,
				0,
			};
	
	/**
	 * One flashing button image per payline, 13 on each side of the reels.
	 */
	CSEImage[] PaylineButtons = new CSEImage[26];
	
	/**
	 * Button positions: the first 13 are on the left (x 6), the last 13 on the right (x 758). The
	 * y value sets the button's place and also the part of the button image it shows.
	 */
	TPoint[] PaylineButtonsArea = {new TPoint(6, 302), new TPoint(6, 129), new TPoint(6, 471), new TPoint(6, 244),
			new TPoint(6, 359), new TPoint(6, 159), new TPoint(6, 189), new TPoint(6, 443), new TPoint(6, 387),
			new TPoint(6, 415), new TPoint(6, 217), new TPoint(6, 330), new TPoint(6, 274), new TPoint(758, 216),
			new TPoint(758, 444), new TPoint(758, 159), new TPoint(758, 187), new TPoint(758, 415),
			new TPoint(758, 329), new TPoint(758, 131), new TPoint(758, 273), new TPoint(758, 357),
			new TPoint(758, 245), new TPoint(758, 387), new TPoint(758, 472), new TPoint(758, 301)};
	 
	/**
	 * Game screen tick and menu tick; many methods use IsChild(MainMenuTimer) to tell whether the
	 * menu is showing.
	 */
	CSETimer GameTimer;
	CSETimer MainMenuTimer;
	
	CSEFireworks terminateGameFireworks;
	CSEFireworks quitToMenuFireworks;
	CSEFireworks continueGameFireworks;
	
	CSESlider MusicVolume;
	CSESlider SoundVolume;
	
	CSEButton BankMyWins;
	CSEButton ResetBank;
	CSEButton CountWins;
	
	CSECheckBox LowPayout;
	CSECheckBox MediumPayout;
	CSECheckBox DreamPayout;
	CSECheckBox WinCounterOn; 
	CSECheckBox Play5Reel;
	CSECheckBox Play6Reel;
	
	CSEButton CloseOptions;
	CSEButton ShowStats;
	CSEButton ResetBalance;

	/**
	 * Win tunes filled in by InitializeGraphics; PaylineCheck plays a random one after a win.
	 */
	String[] WinMusic = new String[ItemSize.WIN_MUSIC_COUNT];

	/**
	 * Data file stream opened by InitializeDoubleUp and read on by InitializeRoulette, which
	 * closes it; null when the file could not be opened.
	 */
	DataInputStream scoreFile = null;

	/**
	 * The five small masks on each side of the gold mask screen.
	 */
	CSEImage[] selectMultiplier = new CSEImage[5];
	CSEImage[] selectSpins = new CSEImage[5];

	/**
	 * Rolled per mask pair by ActivateMasks: a multiplier from 2 to 5, and a spin code from 0 to 4
	 * that stands for 10, 15, 20, 25 or 50 free spins.
	 */
	int[] multiplierBonuses = new int[5];
	int[] spinBonuses = new int[5];

	/**
	 * The 15 jackpot drums. drumBonuses holds 1 to 5 per drum, worth 18, 19, 20, 21 and 25, and a
	 * value is negated once its drum is revealed.
	 */
	CSEImage[] drums = new CSEImage[15];
	int[] drumBonuses = new int[15];

	/**
	 * Called by the atlas preload at each progress step. Starting from 1, each call adds 3.125, so
	 * after 40 calls the bar is 126 pixels wide in the image and 252 on screen; the cap is 250.
	 */
	void OnLoadingProgress()
	{
		loadingStep += 3.125f;
		loadingStep = Math.min(250.0f, loadingStep);
		LoadingBar.GetAnimation().SetPatternWidth((int)loadingStep);
		LoadingBar.SetWindowSize((int)loadingStep * 2, 29);
		
		// Forces a frame at once, because this runs from inside the preload rather than in the
		// normal draw loop.
		SECore.ForceDraw();
	}
	
	/**
	 * Builds a new reel set, replacing any old one. It adds the 13 base symbols with their payout
	 * callbacks, cuts them out of the shared texture, hooks up the spin events and takes the reel
	 * count from the player's option.
	 */
	void InitializeReelSet() 
	{
		SECore.DestroyGameWindow(reelSet);
		reelSet = SECore.CREATE_GAME_WINDOW("reelSet", new CSEReelSet(), true);
		
		CSETexture reelItems = CSETexture.Get("graphics/reelitems.png");
		// The fourth argument is the symbol's show limit, the same value SetSymbolMaxShows changes
		// later; DeactivateFeature puts these limits back after a feature.
		reelSet.AddSymbol(reelItems, 0, 0, 6, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol1Callback(apparitions, winnings);}}); 		
		reelSet.AddSymbol(reelItems, 0, 0, 6, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol2Callback(apparitions, winnings);}}); 		
		reelSet.AddSymbol(reelItems, 0, 0, 6, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol3Callback(apparitions, winnings);}}); 		
		reelSet.AddSymbol(reelItems, 0, 0, 6, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol4Callback(apparitions, winnings);}}); 		
		reelSet.AddSymbol(reelItems, 0, 0, 5, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol5Callback(apparitions, winnings);}}); 		

        CSETexture scatterSymbol = CSETexture.Get("graphics/scatter.png");
		// The scatter, id 5, has a second callback, Symbol6FeatureCallback, which starts or
		// extends the feature; its limit depends on the pay level.
		reelSet.AddSymbol(scatterSymbol, 68, 64, ItemSize.MaxScatters[ItemSize.PayLevel], 
				new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol6Callback(apparitions, winnings);}},
				new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol6FeatureCallback(apparitions, winnings);}},
				true, false, 1, null, 1.0f / 8.0f); 		
		reelSet.AddSymbol(reelItems, 0, 0, 5, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol7Callback(apparitions, winnings);}}); 		
		reelSet.AddSymbol(reelItems, 0, 0, 5, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol8Callback(apparitions, winnings);}}); 		

        CSETexture wildcardSymbol = CSETexture.Get("graphics/wildcard.png");
		// The wildcard, id 8, uses its own texture and a limit that depends on the pay level.
		reelSet.AddSymbol(wildcardSymbol, ItemSize.WILD_ITEM_WIDTH, ItemSize.WILD_ITEM_HEIGHT, ItemSize.MaxWildcards[ItemSize.PayLevel], 
				new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol9Callback(apparitions, winnings);}},
				null, 
				false, true, 1, null, 
				1.0f / 8.0f);
		
		reelSet.AddSymbol(reelItems, 0, 0, 3, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol10Callback(apparitions, winnings);}}); 		
		reelSet.AddSymbol(reelItems, 0, 0, 3, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol11Callback(apparitions, winnings);}}); 		
		reelSet.AddSymbol(reelItems, 0, 0, 3, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol12Callback(apparitions, winnings);}}); 		
		reelSet.AddSymbol(reelItems, 0, 0, 3, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol13Callback(apparitions, winnings);}}); 		

		// Symbols 5 (scatter) and 8 (wildcard) use their own textures
		reelSet.SetSymbolBounds(0, 0, 0, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
		// Symbols sit in a grid in reelitems.png, columns 135 apart and rows 128 apart, filled
		// left to right and skipping ids 5 and 8.
		reelSet.SetSymbolBounds(1, 135, 0, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
		reelSet.SetSymbolBounds(2, 270, 0, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
		reelSet.SetSymbolBounds(3, 0,128,  ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT); 
		reelSet.SetSymbolBounds(4, 135,128, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);  
       
		reelSet.SetSymbolBounds(6, 270,128, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
		reelSet.SetSymbolBounds(7, 0,256, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
		reelSet.SetSymbolBounds(9, 135, 256, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
		reelSet.SetSymbolBounds(10, 270,256,  ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
		reelSet.SetSymbolBounds(11, 0,384,  ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
		reelSet.SetSymbolBounds(12, 135,384,  ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
        
		reelSet.SetReelSeparatorSize(5);
	
		// The flasher uses the free cell at column 270, row 384 of the same texture.
		reelSet.SetFlasher(reelItems, 270, 384, ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT);
		reelSet.SetBouncebackSpeed(3);
		
		// The payline updater adds the paylines for the current reel count.
		reelSet.SetPaylineUpdater(new SECore.CSEEvent() {public void Process() { PaylineUpdater(); } });
		// Values of 7 or more fall back to six reels with four visible rows.
		if (reelCount[CurrentPlayerID] < 7)
		{
			reelSet.SetReelCount(reelCount[CurrentPlayerID]);
			reelSet.SetVisibleSymbols(3);
		}
		else
		{
			reelSet.SetReelCount(6);
			reelSet.SetVisibleSymbols(4);
		}
		reelSet.SetReelHeight(42);
		
		reelSet.SetMaxBend(0);
		reelSet.SetSymbolDetail(1);
		
		// Spin end runs PaylineCheck, which scores the spin; each landing reel runs OnReelLand.
		reelSet.SetOnSpinEnd(new SECore.CSEEvent() {public void Process() { PaylineCheck(); } });
		reelSet.SetOnReelSpinEnd(new SECore.CSEReelEvent() {public void Process(int reelID) { OnReelSpinEnd(reelID); } });
		reelSet.SetOnReelLand(new SECore.CSEReelEvent() {public void Process(int reelID) { OnReelLand(reelID); } });
		
		reelSet.SetMinSize(1);
		reelSet.BringToFront();
		
		reelSet.RandomizeReels();
		
		// Places the reels in ItemSize.ReelsetRect.
		Set2DMode();
	}
    
	/**
	 * Entry point of the loading phase; the 800 by 600 design size set here is the coordinate
	 * space for every bound in this class.
	 */
	void LoadingProc()
	{ 
			adMob = (AppDelegateAdMob) AppDelegateAdMob.GetInstance();
			
			SECoreRendering.SetScreenDesignSize(800, 600);
			InitializeGraphics();
	}
	
	/**
	 * Writes the binary data file: double-up results, roulette results, then ten values each of
	 * games, features, average and last feature spins, historical win, double-ups won and lost,
	 * largest win, largest feature win and bet, and last the jackpot. InitializeDoubleUp and
	 * InitializeRoulette read it back in this order, so both sides must change together.
	 */
	void SaveGameData(boolean saveScores, boolean saveOptions)
	{
		// MODE_PRIVATE replaces the file, so every save rewrites the whole record. The file is closed
		// however the writes end.
		try (FileOutputStream output = AppView.GetInstance().getContext().openFileOutput(ItemSize.DATA_FILE, Context.MODE_PRIVATE))
		{
		
			DataOutputStream store = new DataOutputStream(output);
			// The gamble games write their own blocks first, which matches the order of the reads
			// at load.
			DoubleUp.SaveResultsToFile(store);
			Roulette.SaveResultsToFile(store);
			
			int i;
			for (i = 0; i < GamesPlayed.length; i++)
				store.writeLong(GamesPlayed[i]);
			for (i = 0; i < FeaturesPlayed.length; i++)
				store.writeLong(FeaturesPlayed[i]);
			for (i = 0; i < AverageFeatureSpins.length; i++)
				store.writeLong(AverageFeatureSpins[i]);
			for (i = 0; i < LastFeatureSpins.length; i++)
				store.writeLong(LastFeatureSpins[i]);
			for (i = 0; i < HistoricalWin.length; i++)
				store.writeFloat(HistoricalWin[i]);
			for (i = 0; i < DoubleupsWon.length; i++)
				store.writeLong(DoubleupsWon[i].value);
			for (i = 0; i < DoubleupsLost.length; i++)
				store.writeLong(DoubleupsLost[i].value);
			for (i = 0; i < LargestWin.length; i++)
				store.writeFloat(LargestWin[i]);
			for (i = 0; i < LargestFeatureWin.length; i++)
				store.writeFloat(LargestFeatureWin[i]);
			for (i = 0; i < BetAmount.length; i++)
				store.writeFloat(BetAmount[i]);
			store.writeFloat(DrumsJackpot);
			
			store.close();
		}
		catch(Exception e)
		{
			AppDelegate.LogError("SaveGameData failed");
		}
		// The XML files are written whether or not the binary write worked.
		if (saveScores)
			SaveHighScores();
		if (saveOptions)
			SaveOptionsData();
	}
	
	/**
	 * Banks the pending winnings into the score before saving, so a win that no new spin has added
	 * yet is kept.
	 */
	void UnloadingProc()
	{ 
		Score[CurrentPlayerID] += Winnings.value;
		SaveGameData(true, true);
		
		validPaylines = null;
		FreeResources();
	}
	
	/**
	 * Builds the menu and slides the start-up dialog away.
	 */
	void HideTheStartSlices()
	{
		InitializeMainMenu();
		SlicedDialog.PopOut();
		
		StartupSlices = true;
	}
	
	/**
	 * Closes the first splash and builds the main menu behind it.
	 */
	void CloseSplash1()
	{
		SECore.DestroyGameWindow(splash1);
		splash1 = null;
		
		InitializeMainMenu();
	}
	
	// The presence of the flag file suppresses the splash screen
	void NeverShowClick()
	{
		// A ticked box makes showSplash false and writes the flag file; an unticked box deletes
		// it. Failures are ignored either way.
		showSplash = !neverShow.GetChecked();
		if (showSplash)
		{
			try
			{
				AppView.GetInstance().getContext().deleteFile(ItemSize.FLAG_FILE);
			}
			catch (Exception x)
			{
				
			}
		}
		else
		{
			try
			{
				FileOutputStream output = AppView.GetInstance().getContext().openFileOutput(ItemSize.FLAG_FILE, Context.MODE_PRIVATE);
				// The byte written does not matter; LoadOptionsData only checks that the file
				// opens.
				output.write(1);
				output.close();
			}
			catch (Exception x)
			{
				
			}
		}
	}
	
	/**
	 * Full-screen splash with three hotspots: two open links from ItemSize in the browser and the
	 * third closes it. The checkbox writes or deletes the flag file.
	 */
	void InitializeSplash1()
	{
		splash1 = SECore.CREATE_GAME_WINDOW("splash1", new CSEImage(CSETexture.Get("graphics/ks-free-adscreen3.jpg")), true);
		splash1.SetBounds(0, 0, 800, 600);
		splash1.AddHotspot(ItemSize.splash1Rect1, new SECore.CSEEvent() {public void Process() {TPlatform.GetInstance().OpenBrowser(ItemSize.splashURL1); }});
		splash1.AddHotspot(ItemSize.splash1Rect6, new SECore.CSEEvent() {public void Process() {TPlatform.GetInstance().OpenBrowser(ItemSize.splashURL6); }});
		splash1.AddHotspot(ItemSize.splash1Rect7, new SECore.CSEEvent() {public void Process() {CloseSplash1();}});
		neverShow = new CSECheckBox();
		neverShow.SetCheckBoxImage(CSETexture.Get("graphics/optionscheckbox.png"), 0, 0);
		neverShow.SetBoundsRect(ItemSize.splash1Rect8.x1, ItemSize.splash1Rect8.y1, ItemSize.splash1Rect8.x2, ItemSize.splash1Rect8.y2);
		neverShow.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				NeverShowClick();
			}
		});
		splash1.AdoptChild(neverShow);
	}
	
	void SaveAllData()
	{
		SaveGameData(true, true);
	}
	
	/**
	 * Runs the whole load. It shows the logo, sets volumes, preloads the atlas with a progress
	 * bar, loads textures, scores, credits and fonts, builds the gamble games, reel set and
	 * paytable, then shows the splash or schedules the menu.
	 */
	void InitializeGraphics()
	{
		GameLogo = SECore.CREATE_GAME_WINDOW("GameLogo", new CSEImage(), true);
		GameLogo.SetGraphic(CSETexture.Get("graphics/loadingscreen.jpg"));
		GameLogo.SetBounds(0, 0, 800, 600);
		// Draws one frame by hand so the logo is on screen before the long preload starts.
		TRenderer.GetInstance().BeginDraw(false);
		TRenderer.GetInstance().Begin2d();
		GameLogo.Draw();
		SECoreRendering.Flush();
		SECoreRendering.ChangeTexture();
		SECoreRendering.ChangeBlendMode();
		TRenderer.GetInstance().End2d();
		TRenderer.GetInstance().EndDraw(true);
		
		SESound.SetMusicVolume(musicVolume[CurrentPlayerID]);
		SESound.SetSoundVolume(soundVolume[CurrentPlayerID]);
		// Volumes below 5 switch the channel off entirely.
		if (soundVolume[CurrentPlayerID] < 5)
			SESound.EnableSounds(false);
		if (musicVolume[CurrentPlayerID] < 5)
			SESound.EnableMusic(false);
		
		WinMusic[0] = "music/song1.ogg";
		WinMusic[1] = "music/song2.ogg";
		WinMusic[2] = "music/song3.ogg";
		WinMusic[3] = "music/song4.ogg";
		WinMusic[4] = "music/song5.ogg";
		SESound.PlayMusic("music/featuremusic.ogg");
		
		MenuClickSound = "sounds/buttonpress.ogg";
		LoadingBar = new CSEImage(CSETexture.Get("graphics/fullbar.jpg"), 1);
		SECore.AdoptChild(LoadingBar);
		LoadingBar.SetBounds(163, 478, 1, 28);
		SECore.ForceDraw();
		loadingStep = 1;
		
		// The preload reports progress in steps of 1/80, and each report runs OnLoadingProgress.
		CSETexture.PreloadAtlasContent(1.0f / 80.0f, new SECore.CSEEvent() {public void Process() { OnLoadingProgress(); } });
		
		particleGraphic = CSETexture.Get("graphics/particle.png");
		starGraphic = CSETexture.Get("graphics/star.png");
		sparksGraphic = CSETexture.Get("graphics/image15.png");
		brightStar = CSETexture.Get("graphics/star3.png");
		DiamondOverlay = new CSEAnimation();
		DiamondOverlay.SetImage(CSETexture.Get("graphics/wildcardoverlay.png"));
		DiamondOverlay.SetPatternWidth(109);
		DiamondOverlay.SetPatternHeight(103);
		AfricaOverlay = new CSEAnimation();
		AfricaOverlay.SetImage(CSETexture.Get("graphics/africaoverlay.png"));
		AfricaOverlay.SetPatternWidth(133);
		AfricaOverlay.SetPatternHeight(126);
		M2Overlay = new CSEAnimation();
		M2Overlay.SetImage(CSETexture.Get("graphics/multi2.jpg"));
		M2Overlay.SetPatternWidth(68);
		M2Overlay.SetPatternHeight(64);
		M5Overlay = new CSEAnimation();
		M5Overlay.SetImage(CSETexture.Get("graphics/multi5.jpg"));
		M5Overlay.SetPatternWidth(68);
		M5Overlay.SetPatternHeight(64);
		
		// LoadHighScore also sets each player's score and bank, so it must run before anything
		// shows them.
		LoadHighScore();
		LoadCreditsNames("credits.xml");
		
		// Create the fonts
		ArialBig = new CSEFont(); ArialMed = new CSEFont(); ArialSmall = new CSEFont();
		VerdanaBig = new CSEFont(); VerdanaMed = new CSEFont(); VerdanaSmall = new CSEFont();
		OptionsFont = new CSEFont();
		
		ArialBig.Create("fonts/arial_big.fnt");
		ArialMed.Create("fonts/arial_med.fnt");
		ArialSmall.Create("fonts/arial_small.fnt");
		VerdanaBig.Create("fonts/verdana_big.fnt");
		VerdanaMed.Create("fonts/verdana_med.fnt");
		VerdanaSmall.Create("fonts/verdana_small.fnt");
		OptionsFont.Create("fonts/options.fnt");
		
		// Order matters: InitializeDoubleUp opens the data file and reads the double-up block, and
		// InitializeRoulette reads the rest from the same stream. The reel set must exist before
		// the paytable, which is bound to it.
		InitializeDoubleUp();
		InitializeRoulette();
		InitializeReelSet();
		InitializePaytable();

		// Stays disabled until LoadGameScreen enables it.
		reelSet.Disable();

		// The default bet is 4 cents per payline; with 25 paylines that is 1.0.
		if (BetAmount[CurrentPlayerID] <= 0) 
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 4 * 0.01f;
		SessionStartTime[CurrentPlayerID] = TPlatform.GetInstance().Timer();
		SessionRunningTime[CurrentPlayerID] = 0;
		
		SECore.DestroyGameWindow(GameLogo);
		GameLogo = null;
		SECore.DestroyGameWindow(LoadingBar);
		LoadingBar = null;
		
		if (showSplash)
			InitializeSplash1();
		else
		{
			// The menu is built one frame later through a global event.
			SECore.RegisterGlobalEvent(new SECore.CSEEvent() {public void Process() { InitializeMainMenu(); } }, SECore.FRAME_DELAY, false, true);
			
			StartupSlices = true;
		}
	}

	/**
	 * Creates the bet, balance and win displays and the free games label as orphan windows;
	 * InitializeGameMenu attaches them later.
	 */
	void InitializeGameLabels()
	{
		BetLabel = SECore.CREATE_ORPHAN_GAME_WINDOW("BetLabel", new CSELabel());
		ScoreLabel = SECore.CREATE_ORPHAN_GAME_WINDOW("ScoreLabel", new CSELabel());
		WinningsCounter = SECore.CREATE_ORPHAN_GAME_WINDOW("WinningsCounter", new CSECounter(true)); 
		
		BetLabel.SetFont(VerdanaMed, 28);
		ScoreLabel.SetFont(VerdanaMed, 28);
		WinningsCounter.SetFont(VerdanaMed);
		WinningsCounter.SetFontSize(28);
		
		BetLabel.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		ScoreLabel.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		WinningsCounter.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
				
		BetLabel.SetBoundsRect(ItemSize.BetRect.x1, ItemSize.BetRect.y1, ItemSize.BetRect.x2, ItemSize.BetRect.y2);
		WinningsCounter.SetBoundsRect(ItemSize.WinRect.x1, ItemSize.WinRect.y1, ItemSize.WinRect.x2, ItemSize.WinRect.y2);
		ScoreLabel.SetBoundsRect(ItemSize.BalanceRect.x1, ItemSize.BalanceRect.y1, ItemSize.BalanceRect.x2, ItemSize.BalanceRect.y2);
		
		BetLabel.SetCaptionAutoFormat();
		ScoreLabel.SetCaptionAutoFormat();
		WinningsCounter.SetAlignment(CSEFont.Text_AlignLeft);
		
		BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
		ScoreLabel.SetCaption(Score[CurrentPlayerID]);
		BetLabel.Disable();
		
		WinningsCounter.SetCurrentValue(0.0);
		
		FreeGamesLabel = SECore.CREATE_ORPHAN_GAME_WINDOW("FreeGamesLabel", new CSELabel());
		FreeGamesLabel.SetFont(VerdanaMed, 28);
		FreeGamesLabel.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		// The free games label spans the screen 35 pixels above the reel area.
		FreeGamesLabel.SetBounds(0, ItemSize.ReelsetRect.y1 - 35, 800, 50);
		FreeGamesLabel.SetAlignment(CSEFont.Text_AlignCenter);
		FreeGamesLabel.SetCaption("");
	}
	
	/**
	 * Mouse-down handler for the invisible strip over the left buttons; it highlights the payline
	 * under the press. The strip starts at y 136 and each button at its y plus 7, so a button's
	 * top inside the strip is y - 129, which is 0 for y 129.
	 */
	void CheckLeftPaylineButtons(TPoint mousePos, boolean handled)
	{
		if(!spinButton.IsActive() || FeatureActive)
			{return;}
		for(int i=0; i<13; ++i)
		{
			// width/height turned into right/bottom edges
			TRect area = new TRect(0, PaylineButtonsArea[i].y-129, 37, 29);
			area.x2+=area.x1; area.y2+=area.y1;
			if(area.Contains(mousePos))
			{
				reelSet.NoHighlights();
				// Paylines maps the button index to the payline to highlight.
				reelSet.HighlightPayline(Paylines[i]);
				break;
			}
		}
		return;
	}
	
	/**
	 * Works like the left side, for buttons 13 to 25 under the right strip.
	 */
	void CheckRightPaylineButtons(TPoint mousePos, boolean handled)
	{
		if(!spinButton.IsActive() || FeatureActive)
			{return;}
		for(int i=13; i<26; ++i)
		{
			TRect area = new TRect(0, PaylineButtonsArea[i].y-129, 37, 29);
			area.x2+=area.x1; area.y2+=area.y1;                     
			if(area.Contains(mousePos))
			{
				reelSet.NoHighlights();
				reelSet.HighlightPayline(Paylines[i]);
				break;
			}
		}
		return;
	}
	
	/**
	 * Creates the 26 payline button images and the two invisible strips that catch presses on
	 * them.
	 */
	void InitializePaylineButtons()
	{
		CSETexture buttons = CSETexture.Get("graphics/paylinebuttons.png");
		int i;
		for(i = 0; i < 13; ++i)
		{
			PaylineButtons[i] = SECore.CREATE_GAME_WINDOW("PaylineButtons"+i, new CSEImage(buttons, 0, 0, false), true);
			PaylineButtons[i].SetBounds(7, PaylineButtonsArea[i].y+7, 49, 29);
			// The button's slice of the image follows its y: for y 129 it runs from 3 to 17.5. The
			// left buttons use columns 0 to 24.
			PaylineButtons[i].SetSubRect(true, 0, (PaylineButtonsArea[i].y-123)*0.5f, 24, (PaylineButtonsArea[i].y-94)*0.5f);
		}
		for(i = 13; i < 26; ++i)
		{
			PaylineButtons[i] = SECore.CREATE_GAME_WINDOW("PaylineButtons"+i, new CSEImage(buttons, 0, 0, false), true);
			PaylineButtons[i].SetBounds(744, PaylineButtonsArea[i].y+7, 49, 29);
			// Right-side buttons take columns 24 to 48 of the same image.
			PaylineButtons[i].SetSubRect(true, 24, 0.5f*(PaylineButtonsArea[i].y-123), 48, 0.5f*(PaylineButtonsArea[i].y-94));
		}	
		CSEButton leftButtons = new CSEButton();
		// Strip over the left column, 37 by 377 from (13, 136); presses go to
		// CheckLeftPaylineButtons.
		leftButtons.SetBounds(13, 136, 37, 377);
		leftButtons.SetonMouseDown(new SECore.CSEMouseEvent()
			{@Override public void Process(TPoint p, boolean handled) {CheckLeftPaylineButtons(p, handled);}});
		CSEButton rightButtons = new CSEButton();
		rightButtons.SetBounds(751, 136, 37, 377);
		rightButtons.SetonMouseDown(new SECore.CSEMouseEvent()
			{@Override public void Process(TPoint p, boolean handled) {CheckRightPaylineButtons(p, handled);}});
		SECore.AdoptChild(leftButtons);
		SECore.AdoptChild(rightButtons);
		// Brought to the front again so the reels are drawn above the new windows.
		reelSet.BringToFront();
	}
	
	/**
	 * Frames: 0 normal and hover, 1 pressed, 2 disabled; height is the height of one frame in the
	 * image.
	 */
	void InitializeGameButton(CSEButton button, String image, int height)
	{
		button.SetGraphic(CSETexture.Get(image));
		button.GetImageSet().SetPatternHeight(height);
		button.SetNormalID(0);
		button.SetMouseoverID(0);
		button.SetMousedownID(1);
		button.SetDisabledID(2);
	}
	
	/**
	 * Builds the game's bottom bar: bet, gamble, roulette, autoplay, spin and menu buttons, plus
	 * the bank and count-wins areas, all as orphan windows that InitializeGameMenu attaches.
	 */
	void LoadGameScreen()
	{
		ButtonsImage = SECore.CREATE_ORPHAN_GAME_WINDOW("ButtonsImage", new CSEImage(CSETexture.Get("graphics/buttons-back.jpg")));
		ButtonsImage.SetBounds(0, 510, 800, 90);
		
		betUpButton = SECore.CREATE_ORPHAN_GAME_WINDOW("betUpButton", new CSEButton());
		InitializeGameButton(betUpButton, "graphics/buttons-betup.png", 43);
		betDownButton = SECore.CREATE_ORPHAN_GAME_WINDOW("betDownButton", new CSEButton());
		InitializeGameButton(betDownButton, "graphics/buttons-betdown.png", 43);
		bankButton = SECore.CREATE_ORPHAN_GAME_WINDOW("bankButton", new CSEButton());
        bankButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){OptionsClick();}});
		// Default handlers for the smallest bet, replaced below when the saved bet is one of the
		// known steps.
		betUpButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet100Click();}});
		betDownButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet10Click();}});
		
		// the bet buttons step to the neighbouring bet amounts
		switch((int)BetAmount[CurrentPlayerID])
		{
			// With 25 paylines the bet steps are 1, 5, 20, 100, 200, 300, 400 and 1000. The
			// whole-number part of the bet picks the case, so a bet of 20 goes up through
			// Bet500Click (100) and down through Bet100Click (5).
			case 5: betUpButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet200Click();}}); betDownButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet10Click();}}); break;
			case 20: betUpButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet500Click();}}); betDownButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet100Click();}}); break;
			case 100: betUpButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet1000Click();}}); betDownButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet200Click();}}); break;
			case 200: betUpButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet1500Click();}}); betDownButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet500Click();}}); break;
			case 300: betUpButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet2000Click();}}); betDownButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet1000Click();}}); break;
			case 400: betUpButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet2500Click();}}); betDownButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet1500Click();}}); break;
			case 500: betUpButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet2500Click();}}); betDownButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet2000Click();}}); break;
			default: break;
		}
		
		// Bet up is available below 500, bet down above 1.
		if(BetAmount[CurrentPlayerID]<500.0f) {betUpButton.SetActive();} else {betUpButton.SetActive(false);}
		if(BetAmount[CurrentPlayerID]>1.0f) {betDownButton.SetActive();} else {betDownButton.SetActive(false);}
		
		CountWins = SECore.CREATE_ORPHAN_GAME_WINDOW("CountWins", new CSEButton());
		// CountWins covers the win display; a tap finishes the count-up at once.
		CountWins.SetonClick(new SECore.CSEEvent(){@Override public void Process(){InstaCountWins();}});
		
		gambleButton = SECore.CREATE_ORPHAN_GAME_WINDOW("gambleButton", new CSEButton());
		gambleButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){GambleClick();}});
		InitializeGameButton(gambleButton, "graphics/buttons-gamble.png", 43);
		// The gamble buttons stay off until PaylineCheck finds a win.
		gambleButton.SetActive(false);
		
		rouletteButton = SECore.CREATE_ORPHAN_GAME_WINDOW("rouletteButton", new CSEButton());
		rouletteButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){RouletteClick();}});
		InitializeGameButton(rouletteButton, "graphics/buttons-roulette.png", 43);
		rouletteButton.SetActive(false);
		
		autoplayButton = SECore.CREATE_ORPHAN_GAME_WINDOW("autoplayButton", new CSEButton());
		autoplayButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){AutoplayClick();}});
		InitializeGameButton(autoplayButton, "graphics/buttons-autoplay.png", 43);
		
		spinButton = SECore.CREATE_ORPHAN_GAME_WINDOW("spinButton", new CSEButton());
		spinButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){SpinClick();}});
		InitializeGameButton(spinButton, "graphics/buttons-spin.png", 52);
				
		quitButton = SECore.CREATE_ORPHAN_GAME_WINDOW("quitButton", new CSEButton());
		quitButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){ExitClick();}});
		InitializeGameButton(quitButton, "graphics/buttons-menu.png", 52);
		
		//Bounds
		gambleButton.SetBounds(44, 516, 161, 86);
		rouletteButton.SetBounds(192, 516, 161, 86);
		autoplayButton.SetBounds(341, 516, 161, 86);
		betUpButton.SetBounds(562, 516, 87, 86);
		betDownButton.SetBounds(489, 516, 87, 86);
		spinButton.SetBounds(635, 508, 166, 103);
		quitButton.SetBounds(-6, 502, 63, 104);
		
		// The bank button is an invisible 100 by 100 area at the top left that opens the options.
		bankButton.SetBoundsRect(0, 0, 100, 100);
		CountWins.SetBoundsRect(ItemSize.WinRect.x1, ItemSize.WinRect.y1, ItemSize.WinRect.x2, ItemSize.WinRect.y2);
		
		//Reelset
		reelSet.Enable();
		reelSet.BringToFront();
	}
	
	void HideGameRules() {
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		RulesDialog.PopOut();
	}
	
	/**
	 * Opens the rules screen. The IsChild check stops a second copy while one is showing, and the
	 * hotspot at the bottom closes it.
	 */
	void HelpClick()
	{
		if(SECore.IsChild(RulesDialog)) {return;}
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		RulesDialog = new CSESlicedDialog();
		RulesDialog.SetBecomeOpaque(true);
		
		CSEImage rulesBackground = new CSEImage(CSETexture.Get("graphics/rules.jpg"));
		rulesBackground.SetBounds(0, 0, 800, 600);
		TRect hotspot = new TRect(300, 550, 489, 585);	
		rulesBackground.AddHotspot(hotspot, new SECore.CSEEvent() {@Override public void Process() {HideGameRules();}});
		
		SECore.AdoptChild(RulesDialog);
		RulesDialog.SetSliceDirection(CSESlicedDialog.SliceDirection.Slice_TopToBottomFromLeft);
		RulesDialog.SetBounds(0,0,800, 600);
		RulesDialog.AdoptChild(rulesBackground);
		RulesDialog.PopIn();
	}
	
	/**
	 * Attaches the game-screen windows and creates the game timer whose tick drives play.
	 */
	void InitializeGameMenu()
	{
		SECore.AdoptChild(ButtonsImage);
		SECore.AdoptChild(betUpButton);
		SECore.AdoptChild(betDownButton);
		SECore.AdoptChild(bankButton);
		SECore.AdoptChild(CountWins);
		SECore.AdoptChild(gambleButton);
		SECore.AdoptChild(rouletteButton);
		SECore.AdoptChild(autoplayButton);
		SECore.AdoptChild(spinButton);
		SECore.AdoptChild(quitButton);
		SECore.AdoptChild(BetLabel);
		SECore.AdoptChild(WinningsCounter);
		SECore.AdoptChild(ScoreLabel);
		SECore.AdoptChild(FreeGamesLabel);
		
		GameTimer = new CSETimer();
		GameTimer.SetOnTickEvent(new SECore.CSEEvent(){@Override public void Process(){GameTimerTick();}});
		SECore.AdoptChild(GameTimer);
	}
	
	/**
	 * Saves only the options file, then lets the dialog slide away and drops the reference.
	 */
	void HideOptionsScreen()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		SaveGameData(false, true);
		OptionsScreen.PopOut();
		OptionsScreen = null;
	}
	
	/**
	 * Copies the checkbox into the player's setting, which GameTimerTick and PaylineCheck read to
	 * choose between counting up and jumping.
	 */
	void WinCounterOnClick()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		winCounterOn[CurrentPlayerID] = WinCounterOn.GetChecked();
	}
	
	/**
	 * Ignored while the reels spin. The two reel boxes act as a pair: unticking five ticks six and
	 * runs its handler, so one of them is always chosen.
	 */
	void Play5ReelClick()
	{
		if(reelSet.IsEnabled() && reelSet.Running()) {return;}
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		if(Play5Reel.GetChecked())
		{
			Set5Reels();
			reelCount[CurrentPlayerID] = 5;
			Play6Reel.SetChecked(false);
		}
		else
		{
			Play6Reel.SetChecked(true);
			Play6ReelClick();
		}
	}
	
	void Play6ReelClick()
	{
		if(reelSet.IsEnabled() && reelSet.Running()) {return;}
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		if(Play6Reel.GetChecked())
		{
			Set6Reels();
			reelCount[CurrentPlayerID] = 6;
			Play5Reel.SetChecked(false);
		}
		else
		{
			Play5Reel.SetChecked(true);
			Play5ReelClick();
		}
	}
	
	/**
	 * Moves the whole balance into the bank and starts again with ten times the bet borrowed.
	 * Example: score 3000, bet 5 and bank -5000 give bank -2000, then score 50 and bank -2050.
	 */
	void BankMyWinsClick()
	{
		BankBalance[CurrentPlayerID]+=Score[CurrentPlayerID];
		Score[CurrentPlayerID] = 10*BetAmount[CurrentPlayerID];
		BankBalance[CurrentPlayerID]-= Score[CurrentPlayerID];
		// The score label exists only on the game screen, which is when the menu timer is absent.
		if(!SECore.IsChild(MainMenuTimer))
			{ScoreLabel.SetCaption(Score[CurrentPlayerID]);}
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		SESound.PlaySoundFX("sounds/borrowcash.ogg");
	}
	
	void InstaCountWins()
	{
		WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
	}
	
	/**
	 * Stores and applies the slider value; from 5 up, music is switched on and the tune for the
	 * current screen is restarted.
	 */
	void MusicVolumeOnClick()
	{
		musicVolume[CurrentPlayerID]=MusicVolume.GetPosition();
		SESound.SetMusicVolume(musicVolume[CurrentPlayerID]);
		if(musicVolume[CurrentPlayerID] < 5)
			{SESound.EnableMusic(false);}
		else
		{
			SESound.EnableMusic(true);
			if(SECore.IsChild(MainMenuTimer))
				{SESound.PlayMusic("music/menumusic.ogg");}
			// The feature tune plays only when the player has feature music enabled.
			if(FeatureActive && playFeatureMusic[CurrentPlayerID])
				{SESound.PlayMusic("music/featuremusic.ogg");}
		}
	}
	
	/**
	 * The same rule for sound effects: under 5 they are switched off.
	 */
	void SoundVolumeOnClick()
	{
		soundVolume[CurrentPlayerID]=SoundVolume.GetPosition();
		SESound.SetSoundVolume(soundVolume[CurrentPlayerID]);
		if(soundVolume[CurrentPlayerID] < 5)
			{SESound.EnableSounds(false);}
		else
			{SESound.EnableSounds(true);}
	}

	/**
	 * Keeps the bet within the new pay level's maximum. On the game screen it also rebinds the bet
	 * buttons and resets the symbol limits for that level.
	 */
	void UpdatePayoutSettings() {
		BetAmount[CurrentPlayerID] = Math.min(BetAmount[CurrentPlayerID], ItemSize.MaxBet[ItemSize.PayLevel]);
		if(!SECore.IsChild(MainMenuTimer)) {
			// The same step table as LoadGameScreen, plus 1 for the smallest bet.
			switch((int)BetAmount[CurrentPlayerID]) {
			case 1: betUpButton.SetonClick(new SECore.CSEEvent() { public void Process() { Bet100Click(); } }); betDownButton.SetonClick(new SECore.CSEEvent() { public void Process() { Bet10Click(); } }); break;
			case 5: betUpButton.SetonClick(new SECore.CSEEvent() { public void Process() {  Bet200Click(); } }); betDownButton.SetonClick(new SECore.CSEEvent() { public void Process() {  Bet10Click(); } }); break;
			case 20: betUpButton.SetonClick(new SECore.CSEEvent() { public void Process() {  Bet500Click(); } }); betDownButton.SetonClick(new SECore.CSEEvent() { public void Process() {  Bet100Click(); } }); break;
			case 100: betUpButton.SetonClick(new SECore.CSEEvent() { public void Process() {  Bet1000Click(); } }); betDownButton.SetonClick(new SECore.CSEEvent() { public void Process() {  Bet200Click(); } }); break;
			case 200: betUpButton.SetonClick(new SECore.CSEEvent() { public void Process() {  Bet1500Click(); } }); betDownButton.SetonClick(new SECore.CSEEvent() { public void Process() {  Bet500Click(); } }); break;
			case 300: betUpButton.SetonClick(new SECore.CSEEvent() { public void Process() {  Bet2000Click(); } }); betDownButton.SetonClick(new SECore.CSEEvent() { public void Process() {  Bet1000Click(); } }); break;
			case 400: betUpButton.SetonClick(new SECore.CSEEvent() { public void Process() {  Bet2500Click(); } }); betDownButton.SetonClick(new SECore.CSEEvent() { public void Process() {  Bet1500Click(); } }); break;
			case 500: betUpButton.SetonClick(new SECore.CSEEvent() { public void Process() {  Bet2500Click(); } }); betDownButton.SetonClick(new SECore.CSEEvent() { public void Process() {  Bet2000Click(); } }); break;
			}

			// Outside the feature only the scatter and wild limits change; inside it the feature
			// symbols get limits too, chosen by step.
			if(!FeatureActive) {
				reelSet.SetSymbolMaxShows(5, ItemSize.MaxScatters[ItemSize.PayLevel]);
				reelSet.SetSymbolMaxShows(8, ItemSize.MaxWildcards[ItemSize.PayLevel]);
			}
			else {
				reelSet.SetSymbolMaxShows(5, ItemSize.MaxScatters[ItemSize.PayLevel]);
				reelSet.SetSymbolMaxShows(8, ItemSize.MaxWildcards[ItemSize.PayLevel]);
				reelSet.SetSymbolMaxShows(13, 1, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel]);
				reelSet.SetSymbolMaxShows(13, 2, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel]);
				reelSet.SetSymbolMaxShows(13, 3, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel]);

				if(FeatureStep < 3) {
					reelSet.SetSymbolMaxShows(0, ItemSize.MaxX2[ItemSize.PayLevel]);
					reelSet.SetSymbolMaxShows(reelSet.GetReelCount() - 1, ItemSize.MaxX2[ItemSize.PayLevel]);
					reelSet.SetSymbolMaxShows(0, ItemSize.MaxX5[ItemSize.PayLevel]);
					reelSet.SetSymbolMaxShows(reelSet.GetReelCount() - 1, ItemSize.MaxX5[ItemSize.PayLevel]);
				}
				else {
					reelSet.SetSymbolMaxShows(14, 1, ItemSize.MaxGoldMaskSymbols[ItemSize.PayLevel]);
					reelSet.SetSymbolMaxShows(14, 2, ItemSize.MaxGoldMaskSymbols[ItemSize.PayLevel]);
					reelSet.SetSymbolMaxShows(14, 3, ItemSize.MaxGoldMaskSymbols[ItemSize.PayLevel]);
				}
			}
		}
	}

	/**
	 * Pay level 0; the three boxes act as a single choice. PayLevel selects the row of each
	 * ItemSize table.
	 */
	void LowPayoutOnClick() {
		ItemSize.PayLevel = 0;
		LowPayout.SetChecked(true);
		MediumPayout.SetChecked(false);
		DreamPayout.SetChecked(false);
		UpdatePayoutSettings();
}

	void MediumPayoutOnClick() {
		ItemSize.PayLevel = 1;
		LowPayout.SetChecked(false);
		MediumPayout.SetChecked(true);
		DreamPayout.SetChecked(false);
		UpdatePayoutSettings();
	}

	void DreamPayoutOnClick() {
		ItemSize.PayLevel = 2;
		LowPayout.SetChecked(false);
		MediumPayout.SetChecked(false);
		DreamPayout.SetChecked(true);
		UpdatePayoutSettings();
	}

	/**
	 * Copies the player's settings into the freshly built controls; the reel choice is locked
	 * while a feature runs.
	 */
	void SetOptionScreenValues() {
		WinCounterOn.SetChecked(winCounterOn[CurrentPlayerID]);
		Play5Reel.SetChecked(reelCount[CurrentPlayerID] == 5);
		Play6Reel.SetChecked(reelCount[CurrentPlayerID] == 6);
		if(FeatureActive) {
			Play5Reel.Disable();
			Play6Reel.Disable();
		}
		else {
			Play5Reel.Enable();
			Play6Reel.Enable();
		}

		MusicVolume.SetPosition(musicVolume[CurrentPlayerID]);
		SoundVolume.SetPosition(soundVolume[CurrentPlayerID]);

		LowPayout.SetChecked(false);
		MediumPayout.SetChecked(false);
		DreamPayout.SetChecked(false);
		
		switch(ItemSize.PayLevel) {
		case 0: LowPayout.SetChecked(true); break;
		case 1: MediumPayout.SetChecked(true); break;
		case 2: DreamPayout.SetChecked(true); break;
		}
	}

	/**
	 * Loads player settings from the options file. Names default to "Player", "player" elements
	 * fill slots 0 upward in file order, other elements are skipped, and flags are stored as 0 or
	 * 1.
	 */
	void LoadOptionsData() {
		for(int i=0 ; i<MAX_PLAYERS ; i++) {
			PlayerName[i] = "Player";
		}

		showSplash = false;

		// The splash is shown while the flag file does not exist yet
		try {
			FileInputStream f = AppView.GetInstance().getContext().openFileInput(ItemSize.FLAG_FILE);  
			f.close();
		} catch (Exception e) {
			showSplash = true;
		}

		TXmlNode root = new TXmlNode();

		// Without a readable file the defaults set above stay.
		if(root.ParseGameFile(ItemSize.OPTIONS_FILE)) {

			TXmlNode options = root.GetChild("xml");

			if(options != null) {

				TXmlNode child;
				int playerID = 0;
				options.ResetChildren();

				// Stops after ten player elements or at the end of the file.
				while(playerID < MAX_PLAYERS && (child = options.GetNextChild()) != null) {

					if("player".equals(child.GetName())) {
						PlayerName[playerID] = child.GetAttribute("name");
						reelCount[playerID] = Integer.valueOf(child.GetAttribute("reels"));
						soundVolume[playerID] = Integer.valueOf(child.GetAttribute("sound"));
						musicVolume[playerID] = Integer.valueOf(child.GetAttribute("music"));
						FeatureTimerInterval[playerID] = Integer.valueOf(child.GetAttribute("autoplayTimer"));
						fullScreen[playerID] = Integer.valueOf(child.GetAttribute("fullScreen")) == 1;
						ultraFastMode[playerID] = Integer.valueOf(child.GetAttribute("ultraFast")) == 1;
						playGeneralSounds[playerID] = Integer.valueOf(child.GetAttribute("generalSounds")) == 1;
						playWinMusic[playerID] = Integer.valueOf(child.GetAttribute("winMusic")) == 1;
						playFeatureMusic[playerID] = Integer.valueOf(child.GetAttribute("featureMusic")) == 1;
						playVoiceovers[playerID] = Integer.valueOf(child.GetAttribute("voiceovers")) == 1;
						playScatterLand[playerID] = Integer.valueOf(child.GetAttribute("scatterLand")) == 1;
						winCounterOn[playerID] = Integer.valueOf(child.GetAttribute("winCounter")) == 1;
						autoplayOffAfterFeature[playerID] = Integer.valueOf(child.GetAttribute("autoplayAfterFeature")) == 1;
						// PayLevel is shared by all players, so the last player element read sets
						// it.
						ItemSize.PayLevel = Integer.valueOf(child.GetAttribute("payLevel"));
						playerID++;
					}
				}

				SESound.EnableSounds(true);
				SESound.EnableMusic(true);
			}
		}
	}

	/**
	 * Writes all ten player slots with the attribute names LoadOptionsData reads; write errors are
	 * ignored.
	 */
	void SaveOptionsData() {
		TXmlNode options = new TXmlNode();
		TXmlNode child;

		for(int playerID = 0 ; playerID < MAX_PLAYERS ; playerID++) {
			child = options.CreateChild("player");
			child.SetAttribute("name", PlayerName[playerID]);
			child.SetAttribute("reels", String.valueOf(reelCount[playerID]));
			child.SetAttribute("sound", String.valueOf(soundVolume[playerID]));
			child.SetAttribute("music", String.valueOf(musicVolume[playerID]));
			child.SetAttribute("autoplayTimer", String.valueOf(FeatureTimerInterval[playerID]));
			child.SetAttribute("fullScreen", fullScreen[playerID] ? "1" : "0");
			child.SetAttribute("ultraFast", ultraFastMode[playerID] ? "1" : "0");
			child.SetAttribute("generalSounds", playGeneralSounds[playerID] ? "1" : "0");
			child.SetAttribute("winMusic", playWinMusic[playerID] ? "1" : "0");
			child.SetAttribute("featureMusic", playFeatureMusic[playerID] ? "1" : "0");
			child.SetAttribute("voiceovers", playVoiceovers[playerID] ? "1" : "0");
			child.SetAttribute("scatterLand", playScatterLand[playerID] ? "1" : "0");
			child.SetAttribute("winCounter", winCounterOn[playerID] ? "1" : "0");
			child.SetAttribute("autoplayAfterFeature", autoplayOffAfterFeature[playerID] ? "1" : "0");
			child.SetAttribute("payLevel", String.valueOf(ItemSize.PayLevel));

		}

		try {
			FileOutputStream stream = AppView.GetInstance().getContext().openFileOutput(ItemSize.OPTIONS_FILE, Context.MODE_PRIVATE);
			PrintWriter f = new PrintWriter(stream); 
			f.write(options.AsString());  
			f.close();  
			stream.close();
		} catch (Exception e) { }
	}

	/**
	 * Outside the feature this requests it with 3 spins; inside, it requests the drum jackpot
	 * instead. GameTimerTick picks up either request.
	 */
	void TriggerFeature() {
		if(!FeatureActive) {
			ActivateFeature = true;
			RemainingSpins = 3.0f;
		}
		else {
			ActivateJackpot = true;
		}
	}

	/**
	 * Closes the game by finishing the app delegate.
	 */
	void ExitGame() {
		AppDelegate.GetInstance().finish();
	}

	/**
	 * Called by the window spider in ReturnToMainMenu for each top-level window.
	 */
	void RemoveWindow(TWindow window, Object screen) {
		// Dialogs, the reel set and the global timer are kept alive
		if((SECore.IsChild(RouletteDialog) && RouletteDialog.Equals(window)) ||
			(SECore.IsChild(DoubleUpDialog) && DoubleUpDialog.Equals(window)) ||
			(SECore.IsChild(PaytableDialog) && PaytableDialog.Equals(window)) ||
			(SECore.IsChild(reelSet) && reelSet.Equals(window)) ||
			 SECore.GlobalTimer.Equals(window))
			return;

		SECore.DestroyGameWindow(window);
	}

	/**
	 * Runs every frame on the menu. Roughly one call in 100 adds a one-shot star at a random spot,
	 * x from 83 and y from 186, offset by up to 324 and 134.
	 */
	void mAddTextSparkle() {
		if((int)SECore.RANDOM(100) == 0) {
			CSEFireworks sparkle = new CSEFireworks();
			background.AdoptChild(sparkle);

			CSEEmitter emitter = sparkle.GenerateStar(83 + SECore.RANDOM(324), 186 + SECore.RANDOM(134), 15, CSETexture.Get("graphics/star3.png"));
			emitter.SetParticleLifetime(1500);
			emitter.SetParticleLifetimeVariation(25);
			emitter.SetParticleSizeIncrease(1.25f);
			emitter.SetParticleSpin(2.0f);
			emitter.SetSingleShot(true);
		}
	}

	/**
	 * Closes the second splash and restarts the menu timer that ShowSplash2 paused.
	 */
	void CloseSplash2() {
		splash2.SetOpaque(false);
		MainMenuTimer.Enable();
		SECore.DestroyGameWindow(splash2);
		splash2 = null;
	}

	/**
	 * Covers the menu with a splash and pauses the menu timer until its hotspot is tapped.
	 */
	void ShowSplash2()
	{
		splash2 = SECore.CREATE_GAME_WINDOW("splash2", new CSEImage(CSETexture.Get("---deleted---")), true);
		splash2.SetBounds(0, 0, 800, 600);
		splash2.AddHotspot(ItemSize.splash2Rect, new SECore.CSEEvent() { public void Process() {  CloseSplash2(); } });
		splash2.SetOpaque(true);
		MainMenuTimer.Disable();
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
            // If building the label throws, versionLabel is left null and the menu carries on
            // without it.
            versionLabel = new CSELabel("");
            versionLabel.SetFont(VerdanaMed, 32);
            versionLabel.SetBounds(650, 8, 50, 32);
            versionLabel.SetAlignment(CSEFont.Text_AlignLeft);
            versionLabel.SetCaption("v. " + ItemSize.GAME_VERSION);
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
        // The background rectangle is in screen coordinates and matches the dialog: 200 to 600
        // across, 250 to 350 down.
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

        // Hidden until TogglePause enables it.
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
                // Deferred by one frame through a global event rather than run inside the key
                // handler.
                SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
                    public void Process() {
                        ExitClick();
                    }
                }, SECore.FRAME_DELAY, false);
            }
        });

    }

    /**
     * Leaves the game screen. It banks the winnings, stops events and sound, removes every window
     * except the kept dialogs, reel set and global timer, and rebuilds the menu.
     */
    void ReturnToMainMenu() {
        // save session data to main variables.
        if (FeatureActive) {
            // Updates the whole-number average with this feature's spins. Example: average 10,
            // FeaturesPlayed 3 with this one counted, and 16 spins give (10 x 2 + 16) / 3 = 12.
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

        // Disabled first so they stay hidden, since RemoveWindow keeps them.
        RouletteDialog.Disable();
        DoubleUpDialog.Disable();

        // remove all window objects active at the time
        CSEWindowSpider spider = new CSEWindowSpider();
        // The spider walks the screen's children and calls RemoveWindow on each one.
        spider.Caller = TPlatform.GetInstance().GetWindowManager().GetScreen();
        spider.OnProcess = new SECore.CSEWindowEvent() {
            public void Process(TWindow window, Object caller) {
                RemoveWindow(window, caller);
            }
        };
        TPlatform.GetInstance().GetWindowManager().GetScreen().ForEachChild(spider, false);

        // remove object pointers.
        reelSet.Disable();
        FeatureActive = false;
        validPaylineCount = 0;

        // The spider destroyed these windows; the fields are cleared so that later checks treat
        // them as gone.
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
        // Shows the ad banner, starts the menu music and timer, fades the menu in over 2000 ms and
        // clears StartupSlices.
        adMob.ShowAdView();
        adMob.MoveAdView(320,0);

        // play menu sounds
        SESound.StopAllSounds();
        SESound.PlayMusic("music/featuremusic.ogg");		// play feature music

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
        MenuFadeIn.FadeBackground(0.0f, 1.0f);
        MenuFadeIn.SetAutoExpireInterval(2000);

        // clear the startup slices flag.
        StartupSlices = false;
    }

    // handles setup of the paytable
    void InitializePaytable() {
        // Rebuilds the paytable for the current reel set, destroying the old dialog first. The
        // dialog waits above the screen at y -600 and slides down when opened, and clicking the
        // table closes it.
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
        PaytableDialog.Disable();

        // add click event to paytable dialog, so you can get rid of it
        Paytable.SetOnClickEvent(new SECore.CSEEvent() {
            public void Process() {
                RemovePaytable();
            }
        });
    }

    // initialize the double up game.
    void InitializeDoubleUp() {
        // creates suitable CSEDialog for DoubleUp, which has same properties that exist from the roulette dialog
        DoubleUpDialog = new CSEDialog();
        DoubleUpDialog.SetBecomeOpaque(true);
        DoubleUpDialog.SetBounds(0, -600, 800, 600);
        DoubleUpDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
        DoubleUpDialog.SetPopupSpeed(35);
        DoubleUpDialog.Disable();

        // sets various dialog parameters for the double up game.
        DoubleUp = new CSEDouble();
        DoubleUp.SetBackgroundImage(CSETexture.Get("graphics/doubleback.jpg"));
        DoubleUp.SetTurnHeartsImage(CSETexture.Get("graphics/turn_hearts.png"), ItemSize.DOUBLEUP_CARD_WIDTH, ItemSize.DOUBLEUP_CARD_HEIGHT);
        DoubleUp.SetTurnDiamondsImage(CSETexture.Get("graphics/turn_diamonds.png"), ItemSize.DOUBLEUP_CARD_WIDTH, ItemSize.DOUBLEUP_CARD_HEIGHT);
        DoubleUp.SetTurnClubsImage(CSETexture.Get("graphics/turn_clubs.png"), ItemSize.DOUBLEUP_CARD_WIDTH, ItemSize.DOUBLEUP_CARD_HEIGHT);
        DoubleUp.SetTurnSpadesImage(CSETexture.Get("graphics/turn_spades.png"), ItemSize.DOUBLEUP_CARD_WIDTH, ItemSize.DOUBLEUP_CARD_HEIGHT);
        DoubleUp.SetHistoryImage(CSETexture.Get("graphics/history.png"), ItemSize.DOUBLEUP_HISTORY_WIDTH, ItemSize.DOUBLEUP_HISTORY_HEIGHT);
        DoubleUp.SetNoHistoryImage(CSETexture.Get("graphics/card_small.png"));
        DoubleUp.SetDisplayRect(new TRect(306, 158, 496, 439));
        DoubleUp.SetColorWinPosition(new TPoint(15, 70));
        DoubleUp.SetSuitWinPosition(new TPoint(593, 70));
        DoubleUp.SetExitImage(CSETexture.Get("graphics/exitgamble.png"), ItemSize.DOUBLEUP_EXIT_WIDTH, 0);
        DoubleUp.SetFont(VerdanaMed, 32.0f);

        // set event to run when the double up game is disabled.
        DoubleUp.SetOnDisableEvent(new SECore.CSEEvent() {
            public void Process() {
                DisableDoubleUp();
            }
        });
        // Binds the current player's win and loss counters, which the game updates in place.
        DoubleUp.SetWinTrackingVariables(DoubleupsWon[CurrentPlayerID], DoubleupsLost[CurrentPlayerID]);
        DoubleUp.SetSounds("sounds/doubleupwon.ogg", "sounds/doubleuplost.ogg", "sounds/buttonpress.ogg", "sounds/chip15.ogg");
        try {
            // A missing or unreadable data file raises an exception. An opened file is closed,
            // scoreFile then becomes null and the double-up results are not loaded.
            scoreFile = new DataInputStream(AppView.GetInstance().getContext().openFileInput(ItemSize.DATA_FILE));
            DoubleUp.LoadResultsFromFile(scoreFile);
        }
        catch (Exception e) {
            if (scoreFile != null) {
                try { scoreFile.close(); } catch (Exception e2) { }
            }
            scoreFile = null;
        }

        // scoreFile stays open, positioned after the double-up block; InitializeRoulette reads on
        // from there and closes it.
        SECore.AdoptChild(DoubleUpDialog);
        DoubleUpDialog.AdoptChild(DoubleUp);
        DoubleUpDialog.Disable();
    }

    /**
     * Second half of a two-part roulette call: numbers over 30 say n - 30, and 21 to 29 say n -
     * 20, so 27 plays "7.ogg".
     */
    void mPlayNextSoundPart() {
        if (Roulette.GetLastNumber() > 30) {
            SESound.PlaySoundFX("sounds/voice/" + (Roulette.GetLastNumber() - 30) + ".ogg");
        }
        else if (Roulette.GetLastNumber() > 20) {
            SESound.PlaySoundFX("sounds/voice/" + (Roulette.GetLastNumber() - 20) + ".ogg");
        }
    }

    /**
     * Announces the roulette result. Numbers up to 20 use one file; 21 to 29 say "20" and then the
     * unit 650 ms later; 30 is said alone; above 30 it says "30" and then the unit. Example: 34
     * plays "30.ogg" now and "4.ogg" 650 ms later.
     */
    void PlayRouletteSounds() {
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

    /**
     * Creates the roulette game. If its saved block loads from scoreFile, the remaining stats and
     * the jackpot are read in SaveGameData's order and the file is closed.
     */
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
        // The roulette shares the double-up's counters for the current player.
        Roulette.SetWinTrackingVariables(DoubleupsWon[CurrentPlayerID], DoubleupsLost[CurrentPlayerID]);

        if (scoreFile != null) {
            try {
                // Everything after the roulette block is read only when that block loaded.
                if (Roulette.LoadResultsFromFile(scoreFile)) {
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
                    // A saved bet above the current level's maximum is cut down to it.
                    BetAmount[CurrentPlayerID] = Math.min(BetAmount[CurrentPlayerID], ItemSize.MaxBet[ItemSize.PayLevel]);
                }
                // Any read failure jumps to the catch, which reports it and closes the file. Values
                // read before the failure stay, and the rest keep their defaults.
                scoreFile.close();
            }
            catch (Exception e) {
                AppDelegate.LogError("Loading the game data failed");
                try { scoreFile.close(); } catch (Exception e2) { }
            }
        }

        RouletteDialog = new CSEDialog();
        RouletteDialog.SetBecomeOpaque(true);
        RouletteDialog.SetBounds(0, -600, 800, 600);
        RouletteDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
        RouletteDialog.SetPopupSpeed(35);

        SECore.AdoptChild(RouletteDialog);
        RouletteDialog.AdoptChild(Roulette);
        RouletteDialog.Disable();
    }

	/**
	 * Builds up the interface for the main game. This is where we load it all.
	 */
	void ShowGameScreen() {
		SESound.StopMusic("music/featuremusic.ogg");

		background.SetGraphic(CSETexture.Get("graphics/gamebg.jpg"));
		background.SetBounds(0,0,800,600);

		// The menu buttons and timer are destroyed here; PlayClick has already removed the
		// paytable button.
		SECore.DestroyGameWindow(playButton); playButton = null;
		SECore.DestroyGameWindow(optionsButton); optionsButton = null;
		SECore.DestroyGameWindow(highScoresButton); highScoresButton = null;
		SECore.DestroyGameWindow(helpButton); helpButton = null;
		SECore.DestroyGameWindow(MainMenuTimer); MainMenuTimer = null;
		SECore.DestroyGameWindow(versionLabel); versionLabel = null;

		// Clears the feature, autoplay and win state left over from an earlier game.
		FeatureStep = 0;
		ActivateFeature = false;
		ActivateJackpot = false;
		FeatureActive = false;
		AutoPlay = false;
		featureStarted = 0;
		Winnings.value = 0.0f;
		validPaylineCount = 0;
		CanEnable = false;
		FeatureStopped = 0;
		FullRandomize = false;
		WinMultiplier = 1.0f;

		// Order matters: the buttons and labels must exist before InitializeGameMenu attaches
		// them, the reel set is rebuilt before the paytable bound to it, and the payline buttons
		// come last because they bring the reels to the front.
		LoadGameScreen();
		InitializeGameLabels();	//Initialize all the labels.
		InitializeGameMenu();	//Our in-game menu.
		InitializeReelSet();	//Create and populate a reelset with symbols.
		InitializePaytable();	//Winlines.
		InitializePaylineButtons();	//Permits us to see a winning payline.

		// Tapping the top left corner opens the options, the same area as the bank button.
		background.AddHotspot( new TRect( 0, 0, 100, 100 ), new SECore.CSEEvent() {
			@Override
			public void Process() {
				OptionsClick();
			}
		});
	}

	/**
	 * Pays the drums symbol: the jackpot is activated only when a drum shows on each of reels 1 to 3.
	 */
	boolean DrumsCallback(int Count, SECore.FloatPtr Winnings) {
		// Fewer than three drums never pay.
		if ( Count < 3 ) {
			return( false );
		}

		int OKDrums = 0;	//Must get all three.

		// Counts the reels from 1 to 3 that show a drum (id 13) anywhere. The break counts each
		// reel once, so only a drum on all three reels gives 3.
		for ( int j = 1; j < 4; ++j ) {
			for ( int i1 = 0; i1 < reelSet.GetVisibleSymbols(); ++i1 ) {
				if ( reelSet.GetSymbolID( j, i1 ) == 13 ) {
					++OKDrums;
					break;
				}
			}
		}

		if ( OKDrums == 3 ) {
			ActivateJackpot = true;
		}

		if ( OKDrums == 3 ) {
			return( true );
		} else {
			return( false );
		}
	}

	void StartTheFeature() {
		// Passes the selection screen so FeatureScreenClick dissolves it and starts the first free
		// spin once it is gone.
		FeatureScreenClick( featureSelection );
	}
	
	/**
	 * User has selected the wild diamond feature.
	 */
	void SelectWildDiamond() {
		// Clearing the hotspots stops a second choice.
		featureBack.ClearHotspots();
		
		feature1.BringToFront();
		feature1.SetBackgroundColor( 0.60f );
		
		CSEFireworks particles1 = new CSEFireworks();
		
		//At this point the feature was activated.
		featureSelection.AdoptChild( particles1 );
		
		CSEShape particlePath1 = new CSEShape();
		particlePath1.LoadFromFile( "resources/wilddiamonds.path" );
		TVec2 pathStart = new TVec2();
		particles1.GeneratePathFollower( pathStart, 48.0f, particleGraphic, particlePath1 ).SetMaxParticles( 50 );
		
		// Leaves two seconds for the particle trail, then the screen dissolves.
		SECore.RegisterGlobalEvent( new SECore.CSEEvent() {
			@Override
			public void Process() {
				StartTheFeature();	//Get this over with.
			}
		}, 2000, false );
		
		FeatureStep = 1;
		
		//Now player gets a few free spins.
		switch ( (int) RemainingSpins ) {
		// The scatter count becomes free spins: 3 gives 15, 4 gives 20, and 5 or 6 give 25; any
		// other count keeps its value.
		case 3:
			RemainingSpins = 15;
			break;
		case 4:
			RemainingSpins = 20;
			break;
		case 5:
		case 6:
			RemainingSpins = 25;
			break;
		}
		
		//Update the free games label.
		FreeGamesLabel.SetCaption( "" + (int)RemainingSpins + " " + SECore.GET_STRING( "freeGames" ) );

		// Feature symbols are appended after the 13 base ones, so this jackpot symbol gets id 13,
		// which DrumsCallback looks for. It is added with a limit of 0 and then allowed on reels 1
		// to 3 only.
		int drumsS = reelSet.AddSymbol( CSETexture.Get( "graphics/jackpotsymbol.jpg" ), 68, 64, 0, null, new SECore.CSESymbolEvent() {
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings) {
				return DrumsCallback( apparitions, winnings );
			}
		}, true );
		reelSet.SetSymbolMaxShows( drumsS, 1, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel] );
		reelSet.SetSymbolMaxShows( drumsS, 2, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel] );
		reelSet.SetSymbolMaxShows( drumsS, 3, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel] );

		//Wildcards
		int multiplierWild = reelSet.AddSymbol( CSETexture.Get( "graphics/multi2.jpg" ), ItemSize.WILD_ITEM_WIDTH, ItemSize.WILD_ITEM_HEIGHT, 0, new SECore.CSESymbolEvent() {
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings) {
				return Symbol9Callback( apparitions, winnings );
			}
		}, null, false, true, 1, null, 0.17f );
		// The x2 wild, id 14, is limited on the first reel by MaxX2 and on the last by
		// MaxWildcards; the x5 wild below becomes id 15. PaylineCheck counts 14 as 2 and 15 as 5.
		reelSet.SetSymbolMaxShows( multiplierWild, 0, ItemSize.MaxX2[ItemSize.PayLevel] );
		reelSet.SetSymbolMaxShows( multiplierWild, reelSet.GetReelCount() - 1, ItemSize.MaxWildcards[ItemSize.PayLevel] );

		multiplierWild = reelSet.AddSymbol( CSETexture.Get( "graphics/multi5.jpg" ), ItemSize.WILD_ITEM_WIDTH, ItemSize.WILD_ITEM_HEIGHT, 0, new SECore.CSESymbolEvent() {
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings) {
				return Symbol9Callback( apparitions, winnings );
			}
		}, null, false, true, 1, null, 0.17f );
		reelSet.SetSymbolMaxShows( multiplierWild, 0, ItemSize.MaxX5[ItemSize.PayLevel] );
		reelSet.SetSymbolMaxShows( multiplierWild, reelSet.GetReelCount() - 1, ItemSize.MaxWildcards[ItemSize.PayLevel] );
		
		ExtraWildcards = -1;	//Set us in a special state.
		
		// Swaps in the feature background, with the old one fading out over it.
		background.SetGraphic( CSETexture.Get( "graphics/gamebg-feature.jpg" ) );
		
		BackgroundFadeImage.SetGraphic( CSETexture.Get( "graphics/gamebg.jpg" ) );
		BackgroundFadeDialog.Enable();
		BackgroundFadeDialog.SetAlpha(1);
		BackgroundFadeDialog.FadeOut();
		
		// Jackpot display, refreshed from DrumsJackpot by GameTimerTick and destroyed by
		// DeactivateFeature.
		JackpotLabel = new CSELabel( "0" );
		JackpotLabel.SetFont( VerdanaMed, 26 );
		JackpotLabel.SetBounds( 633, 46, 125, 34 );
		JackpotLabel.SetCaptionAutoFormat( true );
		JackpotLabel.SetAlignment( CSEFont.TextAlignment.kHAlignLeft.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue() );
		JackpotLabel.SetShadow( true, 2.0f, 0.50f );
		JackpotLabel.SetCaption( DrumsJackpot );
		
		background.AdoptChild( JackpotLabel, false );
		
		MultiplierLabel = new CSELabel();
		MultiplierLabel.SetCaption( SECore.GET_STRING("wins")+ " 1" );
		MultiplierLabel.SetFont( VerdanaMed, 22 );
		MultiplierLabel.SetBounds( ItemSize.ReelsetRect.x1 + 5, ItemSize.ReelsetRect.y1 - 25, 200, 50 );
		MultiplierLabel.SetColor( 1.0f, 1.0f, 1.0f, 0.0f );
		MultiplierLabel.SetAlignment( CSEFont.Text_AlignLeft );
		background.AdoptChild( MultiplierLabel );
		
		// Moves the win and balance displays to their feature positions; DeactivateFeature moves
		// them back.
		WinningsCounter.SetBoundsRect( ItemSize.WinRect_Feature.x1, ItemSize.WinRect_Feature.y1, ItemSize.WinRect_Feature.x2, ItemSize.WinRect_Feature.y2 );
		ScoreLabel.SetBoundsRect( ItemSize.BalanceRect_Feature.x1, ItemSize.BalanceRect_Feature.y1, ItemSize.BalanceRect_Feature.x2, ItemSize.BalanceRect_Feature.y2 );

		SESound.PlaySoundFX( "sounds/bonus-m.ogg" );
	}

	/**
	 * User has selected the locked wildcards feature.
	 */
	void SelectLockedWildcard() {
		featureBack.ClearHotspots();
		
		feature3.BringToFront();
		feature3.SetBackgroundColor( 0.60f );
		
		CSEFireworks particles1 = new CSEFireworks();
		
		//At this point the feature was activated.
		featureSelection.AdoptChild( particles1 );
		
		CSEShape particlePath1 = new CSEShape();
		particlePath1.LoadFromFile( "resources/lockedwildcards.path" );
		TVec2 pathStart = new TVec2();
		particles1.GeneratePathFollower( pathStart, 48.0f, particleGraphic, particlePath1 ).SetMaxParticles( 50 );
		
		SECore.RegisterGlobalEvent( new SECore.CSEEvent() {
			@Override
			public void Process() {
				StartTheFeature();	//Get this over with.
			}
		}, 2000, false );
		
		// Locked-wildcard mode; StorePermanent false means the first spin only arms symbol
		// keeping.
		FeatureStep = 2;
		StorePermanent = false;
		
		//Now player gets a few free spins.
		switch ( (int) RemainingSpins ) {
		// 3 scatters give 10 spins, 4 give 14, and 5 or 6 give 18.
		case 3:
			RemainingSpins = 10;
			break;
		case 4:
			RemainingSpins = 14;
			break;
		case 5:
		case 6:
			RemainingSpins = 18;
			break;
		}
		
		//Update the free games label.
		FreeGamesLabel.SetCaption( "" + (int)RemainingSpins + " " + SECore.GET_STRING( "freeGames" ) );
		
		int drumsS = reelSet.AddSymbol( CSETexture.Get( "graphics/jackpotsymbol.jpg" ), 68, 64, 0, null, new SECore.CSESymbolEvent() {
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings) {
				return DrumsCallback( apparitions, winnings );
			}
		}, true );
		reelSet.SetSymbolMaxShows( drumsS, 1, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel] );
		reelSet.SetSymbolMaxShows( drumsS, 2, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel] );
		reelSet.SetSymbolMaxShows( drumsS, 3, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel] );

		//Wildcards
		int multiplierWild = reelSet.AddSymbol( CSETexture.Get( "graphics/multi2.jpg" ), ItemSize.WILD_ITEM_WIDTH, ItemSize.WILD_ITEM_HEIGHT, 0, new SECore.CSESymbolEvent() {
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings) {
				return Symbol9Callback( apparitions, winnings );
			}
		}, null, false, true, 1, null, 0.17f );
		reelSet.SetSymbolMaxShows( multiplierWild, 0, ItemSize.MaxX2[ItemSize.PayLevel] );
		reelSet.SetSymbolMaxShows( multiplierWild, reelSet.GetReelCount() - 1, ItemSize.MaxWildcards[ItemSize.PayLevel] );

		multiplierWild = reelSet.AddSymbol( CSETexture.Get( "graphics/multi5.jpg" ), ItemSize.WILD_ITEM_WIDTH, ItemSize.WILD_ITEM_HEIGHT, 0, new SECore.CSESymbolEvent() {
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings) {
				return Symbol9Callback( apparitions, winnings );
			}
		}, null, false, true, 1, null, 0.17f );
		reelSet.SetSymbolMaxShows( multiplierWild, 0, ItemSize.MaxX5[ItemSize.PayLevel] );
		reelSet.SetSymbolMaxShows( multiplierWild, reelSet.GetReelCount() - 1, ItemSize.MaxWildcards[ItemSize.PayLevel] );
		
		//Restrictions
		reelSet.SetSymbolMaxShows( 0, 0 );
		// For this mode symbols 0 to 3 get a limit of 0, and the remaining low symbols get fixed
		// limits.
		reelSet.SetSymbolMaxShows( 1, 0 );
		reelSet.SetSymbolMaxShows( 2, 0 );
		reelSet.SetSymbolMaxShows( 3, 0 );
		
		reelSet.SetSymbolMaxShows( 4, 10 );	//Total of 20
		reelSet.SetSymbolMaxShows( 6, 10 );
		reelSet.SetSymbolMaxShows( 7, 8 );	//Total of 16
		reelSet.SetSymbolMaxShows( 9, 8 );
		
		background.SetGraphic( CSETexture.Get( "graphics/gamebg-feature.jpg" ) );
		
		BackgroundFadeImage.SetGraphic( CSETexture.Get( "graphics/gamebg.jpg" ) );
		BackgroundFadeDialog.Enable();
		BackgroundFadeDialog.SetAlpha(1);
		BackgroundFadeDialog.FadeOut();
		
		JackpotLabel = new CSELabel( "0" );
		JackpotLabel.SetFont( VerdanaMed, 26 );
		JackpotLabel.SetBounds( 633, 46, 125, 34 );
		JackpotLabel.SetCaptionAutoFormat( true );
		JackpotLabel.SetAlignment( CSEFont.TextAlignment.kHAlignLeft.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue() );
		JackpotLabel.SetShadow( true, 2.0f, 0.50f );
		JackpotLabel.SetCaption( DrumsJackpot );
		
		background.AdoptChild( JackpotLabel, false );
		
		MultiplierLabel = new CSELabel();
		MultiplierLabel.SetCaption( SECore.GET_STRING("wins")+ " 1" );
		MultiplierLabel.SetFont( VerdanaMed, 22 );
		MultiplierLabel.SetBounds( ItemSize.ReelsetRect.x1 + 5, ItemSize.ReelsetRect.y1 - 25, 200, 50 );
		MultiplierLabel.SetColor( 1.0f, 1.0f, 1.0f, 0.0f );
		MultiplierLabel.SetAlignment( CSEFont.Text_AlignLeft );
		background.AdoptChild( MultiplierLabel );
		
		WinningsCounter.SetBoundsRect( ItemSize.WinRect_Feature.x1, ItemSize.WinRect_Feature.y1, ItemSize.WinRect_Feature.x2, ItemSize.WinRect_Feature.y2 );
		ScoreLabel.SetBoundsRect( ItemSize.BalanceRect_Feature.x1, ItemSize.BalanceRect_Feature.y1, ItemSize.BalanceRect_Feature.x2, ItemSize.BalanceRect_Feature.y2 );

		SESound.PlaySoundFX( "sounds/bonus-m.ogg" );
	}

	/**
	 * Reveals a random mask bonus at the given reel position.
	 */
	void ShowMaskBonus( int X, int Y ) {
		//Show the mask.
		reelSet.SetReelItem( X, Y, 15 + (int)SECore.RANDOM( 7 ) );
		// The gold mask turns into a random id from 15 to 21, each a transition symbol added by
		// StartMaskFeature: 15 drums, 16 cash, 17 to 19 extra spins, and 20 and 21 the x2 and x5
		// markers. Its animation then plays once.
		reelSet.SetReelItemAnimationFrame( X, Y, 0 );
		reelSet.SetReelItemAnimation( X, Y, true );
		reelSet.SetAnimationLoop( X, Y, false );
		
		boolean AnyMasksLeft = false;
		
		// A gold mask (id 14) left on reels 1 to 3 means more reveals are due; once none remain,
		// the timer restarts and the spin is scored again with the new symbols.
		for ( int jj = 1; jj < 4; ++jj ) {
			for ( int i1 = 0; i1 < reelSet.GetVisibleSymbols(); ++i1 ) {
				if ( reelSet.GetSymbolID( jj, i1 ) == 14 ) {
					AnyMasksLeft = true;
					break;
				}
			}
		}
		
		if ( AnyMasksLeft == false ) {
			//This was the last mask.
			GameTimer.Enable();
			// The paylines are checked again before PaylineCheck so the results reflect the
			// changed symbols.
			reelSet.CheckValidPaylines();
			PaylineCheck();			
		}
		
		reelSet.SetReelItemAnimationFrame( X, Y, 0 );
		reelSet.SetReelItemAnimation( X, Y, true );
		reelSet.SetAnimationLoop( X, Y, false );
	}

	/**
	 * Turns the given reel position into a drums symbol.
	 */
	void ChangeToDrums( int X, int Y ) {
		// Turns a finished drums transition into the jackpot symbol. Once no drums or cash
		// transitions (15, 16) remain on reels 1 to 3, the spin is scored again so DrumsCallback
		// can see it.
		reelSet.SetReelItem( X, Y, 13 );
		reelSet.SetReelItemAnimation( X, Y, false );
		reelSet.SetReelItemAnimationFrame( X, Y, 0 );
		reelSet.SetAnimationLoop( X, Y, true );
		
		boolean MoreDrums = false;
		
		for ( int jj = 1; jj < 4; ++jj ) {
			for ( int i = 0; i < reelSet.GetVisibleSymbols(); ++i ) {
				if ( reelSet.GetSymbolID( jj, i ) == 15 || reelSet.GetSymbolID( jj, i ) == 16 ) {
					MoreDrums = true;
					break;
				}
			}
		}
		
		if ( MoreDrums == false ) {
			GameTimer.Enable();
			reelSet.CheckValidPaylines();
			PaylineCheck();
			
			if ( playGeneralSounds[CurrentPlayerID] ) {
				SESound.PlaySoundFX( "sounds/thumd.ogg" );	
			}
		}
	}

	/**
	 * Adds one spin to the target spin count, starting from the remaining spins if no target is set.
	 */
	void Award1Spin( int X, int Y ) {
		// Example: 7 spins left and no count-up pending set a target of 8; GameTimerTick then
		// counts RemainingSpins up to it.
		if ( TargetSpins == -1 ) {
			TargetSpins = (int)RemainingSpins + 1;
		} else {
			++TargetSpins;
		}
	}

	void Award2Spin( int X, int Y ) {
		if ( TargetSpins == -1 ) {
			TargetSpins = (int)RemainingSpins + 2;
		} else {
			TargetSpins += 2;
		}
	}

	void Award3Spin(  int X, int Y ) {
		if ( TargetSpins == -1 ) {
			TargetSpins = (int)RemainingSpins + 3;
		} else {
			TargetSpins += 3;
		}
	}

	/**
	 * Reveals a random cash bonus symbol at the given reel position.
	 */
	void AwardCashBonus( int X, int Y ) {
		// Picks a cash symbol from ids 22 to 28. If both draws are even, values 4 to 6 move down
		// by 4 half the time, so ids 22 to 24 come up 3 times in 14 each, 25 twice in 14, and 26
		// to 28 once in 14. PaylineCheck pays them as 100, 250, 1000, 500, 2000, 5000 and 10000.
		int ShowWhat = (int)SECore.RANDOM( 7 );
		
		if ( ShowWhat > 3 && (SECore.mRANDOM()%2) == 0 ) {
			ShowWhat -= 4;	//Half...
		}
		
		reelSet.SetReelItem( X, Y, 22 + ShowWhat );
		reelSet.SetReelItemAnimationFrame( X, Y, 0 );
		reelSet.SetReelItemAnimation( X, Y, true );
		reelSet.SetAnimationLoop( X, Y, false );
		
		boolean MoreBonuses = false;
		
		for ( int jj = 1; jj < 4; ++jj ) {
			for ( int i = 0; i < reelSet.GetVisibleSymbols(); ++i ) {
				if ( reelSet.GetSymbolID( jj, i ) == 15 || reelSet.GetSymbolID( jj, i ) == 16 ) {
					MoreBonuses = true;
					break;
				}
			}
		}
		
		if ( MoreBonuses == false ) {
			GameTimer.Enable();
			reelSet.CheckValidPaylines();
			PaylineCheck();
		}
		
		reelSet.SetReelItemAnimationFrame( X, Y, 0 );
		reelSet.SetReelItemAnimation( X, Y, true );
		reelSet.SetAnimationLoop( X, Y, false );
	}

	//============================================================================
	// Masks Bonus Feature
	//============================================================================

	void ShowGoldenMask()
	{
		//-* Object Creation *-//
		goldMaskScreen = SECore.CREATE_GAME_WINDOW("goldMaskScreen", new CSETileDialog(), true);
		goldMaskScreen.SetBecomeOpaque(true);
		goldMaskScreen.SetBounds(0,0,800,600);
		goldMaskScreen.SetTileDirection(CSETileDialog.TileDirection.Tile_BottomRightToTopLeft);

		//-* Mask's Screen *-//
		CSEImage back = new CSEImage(CSETexture.Get("graphics/maskscreen.jpg")); back.SetBounds(0,0,800,600);
		goldMaskScreen.AdoptChild(back);

		//-* Mini Masks *-//
		CSETexture miniMask = CSETexture.Get("graphics/minimasks.jpg");
		// Five small masks on each side, spins on the left and multipliers on the right, each
		// drawn from 41-pixel frames at 82 by 82.
		for (int i=0; i<5; ++i)
		{
			selectMultiplier[i] = new CSEImage(miniMask, 41, 41);
			selectSpins[i] = new CSEImage(miniMask, 41, 41);

			goldMaskScreen.AdoptChild(selectMultiplier[i]);
			goldMaskScreen.AdoptChild(selectSpins[i]);
		}

		selectSpins[0].SetBounds(55, 195, 82, 82);
		selectSpins[1].SetBounds(174, 256, 82, 82);
		selectSpins[2].SetBounds(33, 323, 82, 82);
		selectSpins[3].SetBounds(174, 387, 82, 82);
		selectSpins[4].SetBounds(59, 452, 82, 82);

		selectMultiplier[0].SetBounds(653, 194, 82, 82);
		selectMultiplier[1].SetBounds(535, 256, 82, 82);
		selectMultiplier[2].SetBounds(674, 323, 82, 82);
		selectMultiplier[3].SetBounds(535, 388, 82, 82);
		selectMultiplier[4].SetBounds(654, 452, 82, 82);

		//-* Transitions/Events *-//
		goldMaskScreen.PopIn();
		
		// Once the screen has tiled in, ActivateMasks makes the masks clickable; StartMaskFeature
		// replaces this handler later.
		goldMaskScreen.SetOnTransitionEnd(new SECore.CSEEvent() 
		{
			@Override
			public void Process() 
			{
				SlotsGame.this.ActivateMasks();
			}
		});
		
		//-* Background *-//
		background.SetGraphic(CSETexture.Get("graphics/gamebg-mask.jpg"));
		// The normal background fades out over the mask background.
		BackgroundFadeImage.SetGraphic(CSETexture.Get("graphics/gamebg.jpg"));
		
		BackgroundFadeDialog.Enable();
		BackgroundFadeDialog.SetAlpha(1);
		BackgroundFadeDialog.FadeOut();

		JackpotLabel = new CSELabel("0");
		JackpotLabel.SetFont(VerdanaMed, 26);
		JackpotLabel.SetBounds(633, 46, 125, 34);
		JackpotLabel.SetCaptionAutoFormat(true);
		JackpotLabel.SetAlignment(CSEFont.TextAlignment.kHAlignLeft.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		JackpotLabel.SetShadow(true, 2, 0.5f);
		JackpotLabel.SetCaption(DrumsJackpot);
		
		WinningsCounter.SetBoundsRect(ItemSize.WinRect_Feature.x1, ItemSize.WinRect_Feature.y1, ItemSize.WinRect_Feature.x2, ItemSize.WinRect_Feature.y2);
		ScoreLabel.SetBoundsRect(ItemSize.BalanceRect_Feature.x1, ItemSize.BalanceRect_Feature.y1, ItemSize.BalanceRect_Feature.x2, ItemSize.BalanceRect_Feature.y2);
		
		background.AdoptChild(JackpotLabel, false);
	}

	/**
	 * Runs when the middle picture is chosen: particles trail along a path, and the mask screen
	 * shows two seconds later.
	 */
	void SelectGoldenMask()
	{
		//-* Golden Mask won, animate fireworks *-//
		featureBack.ClearHotspots();
		feature2.BringToFront();
		feature2.SetBackgroundColor(0.6f);

		CSEFireworks trail = new CSEFireworks();
		featureSelection.AdoptChild(trail);

		CSEShape playShape = new CSEShape();
		playShape.LoadFromFile("resources/goldenmask.path");

		trail.GeneratePathFollower(new TVec2(), 48, particleGraphic, playShape).SetMaxParticles(50);

		SECore.RegisterGlobalEvent(new SECore.CSEEvent() 
		{
			@Override
			public void Process() 
			{
				SlotsGame.this.ShowGoldenMask();
			}
		}, 2000, false);
		
		SESound.PlaySoundFX("sounds/bonus-m.ogg");
	}

	/**
	 * Runs after each mask reveal. Until both a spin mask and a multiplier mask are picked it only
	 * re-enables picking; after that it shows what the other masks held, sets up the gold mask
	 * symbols and starts the spins.
	 */
	void StartMaskFeature()
	{
		canSelect = true;	
		if (!(selectedMultiplier >= 0 && selectedSpin >= 0))
		{
			return;
		}

		for (int i=0; i<5; ++i)
		{
			if (selectedMultiplier != i)
			{
				selectMultiplier[i].SetGraphic(CSETexture.Get("graphics/fmulti" + multiplierBonuses[i] + ".jpg"));
				// Unpicked masks show their final cell: 369 to 410 of the multiplier sheet and 328
				// to 369 of the spin sheet.
				selectMultiplier[i].GetAnimation().SetUsedArea(369, 0, 410, 41);
				selectMultiplier[i].FadeIn();
			}

			if (selectedSpin != i)
			{
				int bonus = 0;

				switch (spinBonuses[i])
				{
				case 0: bonus = 10; break;
				case 1: bonus = 15; break;
				case 2: bonus = 20; break;
				case 3: bonus = 25; break;
				case 4: bonus = 50; break;
				}

				selectSpins[i].SetGraphic(CSETexture.Get("graphics/spins" + bonus + ".jpg"));
				selectSpins[i].GetAnimation().SetUsedArea(328, 0, 369, 41);
				selectSpins[i].FadeIn();
			}
		}
		
		FeatureStep = 3;

		FreeGamesLabel.SetCaption((int)RemainingSpins + " " + SECore.GET_STRING("freeGames"));

		MultiplierLabel = new CSELabel();
		MultiplierLabel.SetCaption(SECore.GET_STRING("wins") + " 1");
		MultiplierLabel.SetFont(VerdanaMed, 22);
		MultiplierLabel.SetBounds(ItemSize.ReelsetRect.x1 + 5, ItemSize.ReelsetRect.y1 - 25, 200, 50);
		MultiplierLabel.SetColor(1, 1, 1, 0);
		MultiplierLabel.SetAlignment(CSEFont.Text_AlignLeft);

		background.AdoptChild(MultiplierLabel);

		//-* Activate game elements *-//
		int id = reelSet.AddSymbol(CSETexture.Get("graphics/jackpotsymbol.jpg"), 68, 64, 0, null, new SECore.CSESymbolEvent() 
		{
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings) 
			{
				return SlotsGame.this.DrumsCallback(apparitions, winnings);
			}
		}, true);

		// The symbols added in this method are appended in a fixed order so their ids match the
		// checks elsewhere: 13 jackpot, 14 gold mask, 15 drums transition, 16 cash, 17 to 19 spin
		// awards, 20 and 21 multipliers, and 22 to 28 cash values.
		reelSet.SetSymbolMaxShows(id, 1, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel]);
		reelSet.SetSymbolMaxShows(id, 2, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel]);
		reelSet.SetSymbolMaxShows(id, 3, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel]);

		// When the gold mask's animation ends, ShowMaskBonus reveals what it hides.
		id = reelSet.AddSymbol(CSETexture.Get("graphics/goldmask.jpg"), 68, 64, 0, null, null, true, false, 1, new SECore.CSEAnimationEvent() 
		{
			@Override
			public void Process(int reelID, int symbolID) 
			{
				SlotsGame.this.ShowMaskBonus(reelID, symbolID);
			}
		},  0.5f);

		reelSet.SetSymbolMaxShows(id, 1, ItemSize.MaxGoldMaskSymbols[ItemSize.PayLevel]);
		reelSet.SetSymbolMaxShows(id, 2, ItemSize.MaxGoldMaskSymbols[ItemSize.PayLevel]);
		reelSet.SetSymbolMaxShows(id, 3, ItemSize.MaxGoldMaskSymbols[ItemSize.PayLevel]);

		// Transition symbols: when each one's animation ends, its handler turns it into drums,
		// cash or extra spins.
		reelSet.AddSymbol(CSETexture.Get("graphics/transition-drums.jpg"), 68, 64, 0, null, null, true, false, 1, new SECore.CSEAnimationEvent() 
		{
			@Override
			public void Process(int reelID, int symbolID) 
			{
				SlotsGame.this.ChangeToDrums(reelID, symbolID);
			}
		},  0.25f);
		
		reelSet.AddSymbol(CSETexture.Get("graphics/transition-cash.jpg"), 68, 64, 0, null, null, true, false, 1, new SECore.CSEAnimationEvent() 
		{
			@Override
			public void Process(int reelID, int symbolID) 
			{
				SlotsGame.this.AwardCashBonus(reelID, symbolID);
			}
		},  0.25f);

		reelSet.AddSymbol(CSETexture.Get("graphics/transition-spins1.jpg"), 68, 64, 0, null, null, true, false, 1, new SECore.CSEAnimationEvent() 
		{
			@Override
			public void Process(int reelID, int symbolID) 
			{
				SlotsGame.this.Award1Spin(reelID, symbolID);
			}
		},  0.25f);

		reelSet.AddSymbol(CSETexture.Get("graphics/transition-spins2.jpg"), 68, 64, 0, null, null, true, false, 1, new SECore.CSEAnimationEvent() 
		{
			@Override
			public void Process(int reelID, int symbolID) 
			{
				SlotsGame.this.Award2Spin(reelID, symbolID);
			}
		},  0.25f);

		reelSet.AddSymbol(CSETexture.Get("graphics/transition-spins3.jpg"), 68, 64, 0, null, null, true, false, 1, new SECore.CSEAnimationEvent() 
		{
			@Override
			public void Process(int reelID, int symbolID) 
			{
				SlotsGame.this.Award3Spin(reelID, symbolID);
			}
		},  0.25f);
		
		reelSet.AddSymbol(CSETexture.Get("graphics/transition-m2.jpg"), 68, 64, 0, null);
		reelSet.AddSymbol(CSETexture.Get("graphics/transition-m5.jpg"), 68, 64, 0, null);

		CSETexture cashBonuses = CSETexture.Get("graphics/cashbonuses.jpg");

		for (int i=0; i<7; ++i)
		{
			reelSet.AddSymbol(cashBonuses, 68, 64, 0, null);
		}   

		// Each cash symbol takes a 136 by 64 row of cashbonuses.jpg, the rows stacked 64 pixels
		// apart.
		reelSet.SetSymbolBounds(22, 0, 0, 136, 64);
		reelSet.SetSymbolBounds(23, 0, 64, 136, 64);
		reelSet.SetSymbolBounds(24, 0, 128, 136, 64);
		reelSet.SetSymbolBounds(25, 0, 192, 136, 64);
		reelSet.SetSymbolBounds(26, 0, 256, 136, 64);
		reelSet.SetSymbolBounds(27, 0, 320, 136, 64);
		reelSet.SetSymbolBounds(28, 0, 384, 136, 64);

		// With null there is no screen to dissolve, so this only stops payline flashing and turns
		// autoplay on. The mask screen expires after 3 s, and its transition end starts the spins.
		FeatureScreenClick(null);
		goldMaskScreen.SetAutoExpireInterval(3000);
		
		goldMaskScreen.SetOnTransitionEnd(new SECore.CSEEvent() 
		{
			@Override
			public void Process() 
			{
				SlotsGame.this.StartFeature();
			}
		});
	}

	/**
	 * Applies the picked multiplier, plays its reveal and calls StartMaskFeature when the reveal
	 * is done.
	 */
	void ShowMultiplier()
	{
		if (playGeneralSounds[CurrentPlayerID])	SESound.PlaySoundFX("sounds/mask-reveal-2.ogg");
		int bonus = multiplierBonuses[selectedMultiplier];

		WinMultiplier = bonus;


		selectMultiplier[selectedMultiplier].SetGraphic(CSETexture.Get("graphics/fmulti" + bonus + ".jpg"));
		selectMultiplier[selectedMultiplier].GetAnimation().SetUsedArea(0, 0, 369, 41);
		selectMultiplier[selectedMultiplier].GetAnimation().SetPatternWidth(41);
		selectMultiplier[selectedMultiplier].GetAnimation().SetPatternHeight(41);
		selectMultiplier[selectedMultiplier].SetAnimation(true, false, true);
		selectMultiplier[selectedMultiplier].SetOnAnimationEnd(new SECore.CSEEvent() 
		{
			@Override
			public void Process() 
			{
				SlotsGame.this.StartMaskFeature();
			}
		});
	}

	/**
	 * Converts the picked code to free spins (10, 15, 20, 25 or 50) and plays the reveal; the
	 * image name carries the spin count.
	 */
	void ShowSpins()
	{
		if (playGeneralSounds[CurrentPlayerID])	SESound.PlaySoundFX("sounds/mask-reveal-2.ogg");

		int bonus = spinBonuses[selectedSpin];

		switch (bonus)
		{ 
		case 0: RemainingSpins = 10; break;
		case 1: RemainingSpins = 15; break;
		case 2: RemainingSpins = 20; break;
		case 3: RemainingSpins = 25; break;
		case 4: RemainingSpins = 50; break;
		}

		selectSpins[selectedSpin].SetGraphic(CSETexture.Get("graphics/spins" + (int)RemainingSpins + ".jpg"));
		selectSpins[selectedSpin].GetAnimation().SetUsedArea(0, 0, 328, 41);
		selectSpins[selectedSpin].GetAnimation().SetPatternWidth(41);
		selectSpins[selectedSpin].GetAnimation().SetPatternHeight(41);
		selectSpins[selectedSpin].SetAnimation(true, false, true);
		selectSpins[selectedSpin].SetOnAnimationEnd(new SECore.CSEEvent() 
		{
			@Override
			public void Process() 
			{
				SlotsGame.this.StartMaskFeature();
			}
		});
	}

	/**
	 * First click on a multiplier mask: it is recorded, plays its closing animation at half speed
	 * and shows its value when that ends. All five masks lose their hotspots, so this row allows
	 * one pick.
	 */
	void SelectMultiplier(int x)
	{
		if (!canSelect)
		{
			return;
		}
		
		selectedMultiplier = x;
		canSelect = false;
		
		selectMultiplier[x].SetAnimation(true, false, true);
		selectMultiplier[x].SetAnimationSpeed(0.5f);
		selectMultiplier[x].SetOnAnimationEnd(new SECore.CSEEvent() 
		{
			@Override
			public void Process() 
			{
				SlotsGame.this.ShowMultiplier();
			}
		});
		
		for (int i=0; i<5; ++i)
		{
			selectMultiplier[i].ClearHotspots();
		}
		
		if (playGeneralSounds[CurrentPlayerID]) SESound.PlaySoundFX("sounds/maskreveal-chant3.ogg");
	}

	/**
	 * Works like SelectMultiplier, for the row of spin masks.
	 */
	void SelectSpins(int x)
	{
		if (!canSelect)
		{
			return;
		}
		
		selectedSpin = x;
		canSelect = false;
		
		selectSpins[x].SetAnimation(true, false, true);
		selectSpins[x].SetAnimationSpeed(0.5f);
		selectSpins[x].SetOnAnimationEnd(new SECore.CSEEvent() 
		{
			@Override
			public void Process() 
			{
				SlotsGame.this.ShowSpins();
			}
		});
		
		for (int i=0; i<5; ++i)
		{
			selectSpins[i].ClearHotspots();
		}
		
		if (playGeneralSounds[CurrentPlayerID]) SESound.PlaySoundFX("sounds/maskreveal-chant3.ogg");
	}

	/**
	 * Makes the ten masks clickable, rolls each pair's values, then opens picking.
	 */
	void ActivateMasks()
	{
		SECore.DestroyGameWindow(featureSelection);
		featureSelection = null;
		
		selectSpins[0].AddHotspot(new TRect(0,0,82,82), new SECore.CSEEvent() { @Override public void Process() { SlotsGame.this.SelectSpins(0); }});
		selectSpins[1].AddHotspot(new TRect(0,0,82,82), new SECore.CSEEvent() { @Override public void Process() { SlotsGame.this.SelectSpins(1); }});
		selectSpins[2].AddHotspot(new TRect(0,0,82,82), new SECore.CSEEvent() { @Override public void Process() { SlotsGame.this.SelectSpins(2); }});
		selectSpins[3].AddHotspot(new TRect(0,0,82,82), new SECore.CSEEvent() { @Override public void Process() { SlotsGame.this.SelectSpins(3); }});
		selectSpins[4].AddHotspot(new TRect(0,0,82,82), new SECore.CSEEvent() { @Override public void Process() { SlotsGame.this.SelectSpins(4); }});
		
		selectMultiplier[0].AddHotspot(new TRect(0,0,82,82), new SECore.CSEEvent() { @Override public void Process() { SlotsGame.this.SelectMultiplier(0); }});
		selectMultiplier[1].AddHotspot(new TRect(0,0,82,82), new SECore.CSEEvent() { @Override public void Process() { SlotsGame.this.SelectMultiplier(1); }});
		selectMultiplier[2].AddHotspot(new TRect(0,0,82,82), new SECore.CSEEvent() { @Override public void Process() { SlotsGame.this.SelectMultiplier(2); }});
		selectMultiplier[3].AddHotspot(new TRect(0,0,82,82), new SECore.CSEEvent() { @Override public void Process() { SlotsGame.this.SelectMultiplier(3); }});
		selectMultiplier[4].AddHotspot(new TRect(0,0,82,82), new SECore.CSEEvent() { @Override public void Process() { SlotsGame.this.SelectMultiplier(4); }});
		
		//-* Generate random spin and multiplier bonuses for each mask pair *-//
		for (int index=0; index<5; ++index)
		{
			// If the roll gives whole values 0 to 64: 0-15 and 16-30 both give x2 with 10 spins
			// (31 in 65), 31-40 gives x2 with 15, 41-50 x3 with 20, 51-60 x4 with 25, and 61-64 x5
			// with 50.
			int id = (int)SECore.RANDOM(65);

			if (id < 16)
			{ 
				id = 0;
			}
			else
			{
				if (id < 31)
				{
					id = 1;
				}
				else
				{
					if (id < 41)
					{
						id = 2;
					}
					else
					{
						if (id < 51)
						{
							id = 3;
						}
						else
						{
							if (id < 61)
							{
								id = 4;
							}
							else
							{
								id = 5;	
							}
						}
					}
				}
			}

			switch (id)
			{
			case 0: multiplierBonuses[index] = 2; spinBonuses[index] = 0; break;
			case 1: multiplierBonuses[index] = 2; spinBonuses[index] = 0; break; 
			case 2: multiplierBonuses[index] = 2; spinBonuses[index] = 1; break; 
			case 3: multiplierBonuses[index] = 3; spinBonuses[index] = 2; break;    
			case 4: multiplierBonuses[index] = 4; spinBonuses[index] = 3; break;   
			case 5: multiplierBonuses[index] = 5; spinBonuses[index] = 4; break;
			}
		}
		
		canSelect = true;
		selectedSpin = selectedMultiplier = -1;	
	}

    /**
     * Dust puff where the first feature picture lands; the three landing methods differ only in
     * their x position.
     */
    void ShowDustLanding1() {
        CSEFireworks dust = new CSEFireworks();
        featureSelection.AdoptChild(dust);
        dust.SetWindowDepth(featureBack);
        CSEEmitter emitter = dust.GenerateExplosion(new TVec2(132, 326), 100, CSETexture.Get("graphics/sandstorm.png"));
        emitter.SetParticleSpin(0.5f);
        emitter.SetParticleColor(1, 0.35f, 0.21f, 0.18f);
        emitter.SetParticleColorVariation(0, 0, 0, 0);
        emitter.SetPower(2.5f);
        emitter.SetParticleLifetime(1500);
        emitter.SetParticleSizeIncrease(2.5f);
        emitter.SetMaxParticles(30);
        emitter.SetBurstCount(30);
        emitter.SetSingleShot(true);
        emitter.SetLifetime(50000);
    }

    void ShowDustLanding2() {
        CSEFireworks dust = new CSEFireworks();
        featureSelection.AdoptChild(dust);
        dust.SetWindowDepth(featureBack);
        CSEEmitter emitter = dust.GenerateExplosion(new TVec2(405, 326), 100, CSETexture.Get("graphics/sandstorm.png"));
        emitter.SetParticleSpin(0.5f);
        emitter.SetParticleColor(1, 0.35f, 0.21f, 0.18f);
        emitter.SetParticleColorVariation(0, 0, 0, 0);
        emitter.SetPower(2.5f);
        emitter.SetParticleLifetime(1500);
        emitter.SetParticleSizeIncrease(2.5f);
        emitter.SetMaxParticles(30);
        emitter.SetBurstCount(30);
        emitter.SetSingleShot(true);
        emitter.SetLifetime(50000);
    }

    void ShowDustLanding3() {
        CSEFireworks dust = new CSEFireworks();
        featureSelection.AdoptChild(dust);
        dust.SetWindowDepth(featureBack);
        CSEEmitter emitter = dust.GenerateExplosion(new TVec2(670, 326), 100, CSETexture.Get("graphics/sandstorm.png"));
        emitter.SetParticleSpin(0.5f);
        emitter.SetParticleColor(1, 0.35f, 0.21f, 0.18f);
        emitter.SetParticleColorVariation(0, 0, 0, 0);
        emitter.SetPower(2.5f);
        emitter.SetParticleLifetime(1500);
        emitter.SetParticleSizeIncrease(2.5f);
        emitter.SetMaxParticles(30);
        emitter.SetBurstCount(30);
        emitter.SetSingleShot(true);
        emitter.SetLifetime(50000);

        // The third landing also adds the three choice hotspots, so picking opens only after that
        // picture's transformation ends.
        featureBack.AddHotspot(new TRect(28, 224, 240, 434), new SECore.CSEEvent() {

            @Override
            public void Process() {
                SelectWildDiamond();
            }
        });

        featureBack.AddHotspot(new TRect(300, 224, 511, 434), new SECore.CSEEvent() {

            @Override
            public void Process() {
                SelectGoldenMask();
            }
        });

        featureBack.AddHotspot(new TRect(562, 224, 773, 434), new SECore.CSEEvent() {

            @Override
            public void Process() {
                SelectLockedWildcard();
            }
        });
    }

    /**
     * Starts a bonus round. It resets the feature spin counts, remembers autoplay, grows the
     * jackpot by JackpotFactor times the win that triggered the feature, switches music, and shows
     * the selection screen with three pictures that scale in from off screen.
     */
    void InitializeFeature() {
        adMob.HideAdView();
        LastFeatureSpins[CurrentPlayerID] = 0;
        CurrentFeatureSpins = 0;
        AutoplayWasDown = AutoPlay;
        DrumsJackpot += ItemSize.JackpotFactor[ItemSize.PayLevel] * Winnings.value;
        DrumsJackpot = Math.min(ItemSize.MaxJackpot, DrumsJackpot);
        // Win tunes are stopped before the bell and the feature music start.
        for (int i = 0; i < ItemSize.WIN_MUSIC_COUNT; ++i)
            SESound.StopMusic(WinMusic[i]);
        if (playGeneralSounds[CurrentPlayerID]) SESound.PlaySoundFX("sounds/bell.ogg");
        if (playFeatureMusic[CurrentPlayerID]) SESound.PlayMusic("music/featuremusic.ogg");
        ++FeaturesPlayed[CurrentPlayerID];
        WinMultiplier = 1;
        FreeGamesLabel.SetCaption((int) RemainingSpins + " " + SECore.GET_STRING("freeGames"));
        // Re-issues the current target at a rate of 25, so any remaining count-up continues at
        // that rate.
        WinningsCounter.SetTargetValue(WinningsCounter.GetTargetValue(), 25.0f);
        FreeGamesLabel.SetFont(VerdanaMed, 28);
        FreeGamesLabel.SetBounds(0, 92, 800, 50);
        rouletteButton.SetActive(false);
        gambleButton.SetActive(false);
        // Autoplay is switched on for the free spins while the button keeps its up look;
        // DeactivateFeature restores the state saved in AutoplayWasDown.
        if (!AutoPlay) {
            AutoplayClick();
            autoplayButton.SetNormalID(0);
            autoplayButton.SetMouseoverID(0);
        }
        ActivateFeature = false;
        FeatureActive = true;
        FeatureStep = 1;
        featureSelection = SECore.CREATE_GAME_WINDOW("featureSelection", new CSETileDialog(), true);
        featureSelection.SetBecomeOpaque(true);
        featureSelection.SetBounds(0, 0, 800, 600);
        featureSelection.SetTileDirection(CSETileDialog.TileDirection.Tile_TopLeftToBottomRight);
        featureBack = new CSEImage(CSETexture.Get("graphics/featureselection.jpg"));
        featureBack.SetBounds(0, 0, 800, 600);
        featureSelection.AdoptChild(featureBack);
        feature1 = new CSEImage(CSETexture.Get("graphics/feature1.png"), 0, 0, false);
        feature1.SetBounds(-613, -1217, 1236, 1218);
        // Each picture shrinks from a huge rectangle off screen down to its slot on the selection
        // screen.
        feature1.SetScaling(new TRect(-613, -1217, 1236, 1218), new TRect(7, 200, 258, 255), 50);
        feature1.SetOnTransformationEnd(new SECore.CSEEvent() {

            @Override
            public void Process() {
                ShowDustLanding1();
            }
        });
        feature2 = new CSEImage(CSETexture.Get("graphics/feature2.png"), 0, 0, false);
        feature2.SetBounds(686, -1207, 1215, 1212);
        feature2.SetScaling(new TRect(686, -1207, 1215, 1215), new TRect(279, 203, 255, 255), 70);
        feature2.SetOnTransformationEnd(new SECore.CSEEvent() {

            @Override
            public void Process() {
                ShowDustLanding2();
            }
        });
        feature3 = new CSEImage(CSETexture.Get("graphics/feature3.png"), 0, 0, false);
        feature3.SetBounds(1939, -1207, 1215, 1212);
        feature3.SetScaling(new TRect(1939, -1207, 1215, 1212), new TRect(541, 203, 255, 255), 90);
        feature3.SetOnTransformationEnd(new SECore.CSEEvent() {

            @Override
            public void Process() {
                ShowDustLanding3();
            }
        });
        featureSelection.AdoptChild(feature1);
        featureSelection.AdoptChild(feature2);
        featureSelection.AdoptChild(feature3);
        featureSelection.PopIn();
        // Paused until a choice leads to StartFeature.
        GameTimer.Disable();
    }

    //  Feature Drums

    void HideJackpotDialog() {
        // Closes the jackpot screen: restores the feature music to full volume, dissolves the
        // dialog from a random start cell, then restarts the game timer.
        jackpotDialog.SetOpaque(false);
        if (playFeatureMusic[CurrentPlayerID]) {
            TSound id = SESound.PlayMusic("music/featuremusic.ogg", false);
            if (id != null) {
                // The volume is the 0 to 100 setting scaled to 0 to 1; ShowJackpotScreen played
                // the tune at half of this.
                id.SetVolume(musicVolume[CurrentPlayerID] / 100f);
            }
            SESound.StopMusic("music/jackpotdrums.ogg");
        }
        jackpotDialog.SetNumberOfTiles(32, 24);
        jackpotDialog.SetTileDirection(CSETileDialog.TileDirection.Tile_Point);
        jackpotDialog.SetMaximumRadius(40);
        jackpotDialog.SetPopupSpeed(0.25f);
        jackpotDialog.SetFadeSpeed(0.025f);
        jackpotDialog.SetRotation(15);
        jackpotDialog.PopOut();
        // The dissolve starts at a random cell, column 7 or above and row 0 to 2.
        jackpotDialog.SetStartPosition((int) SECore.RANDOM(18) + 7, (int) SECore.RANDOM(3));
        jackpotDialog.SetOnTransitionEnd(new SECore.CSEEvent() {

            @Override
            public void Process() {
                ActivateTheGameTimer();
            }
        });
    }

    /**
     * Shows the jackpot won, adds it to the winnings and resets the jackpot to 10000; the dialog
     * closes 2.5 s later.
     */
    void ShowWonAmount() {
        CSEFireworks glow = new CSEFireworks();
        CSEEmitter emitter = glow.GenerateFire(new TVec2(), new TVec2(175, 440), new TVec2(620, 440), 128, CSETexture.Get("graphics/sandstorm.png"));
        emitter.SetParticleLifetime(500);
        emitter.SetMaxParticles(50);
        emitter.SetBurstCount(20);
        emitter.SetParticleColor(1, 0.35f, 0.21f, 0.18f);
        emitter.SetParticleColorVariation(0, 0, 0, 0);
        emitter.SetParticleSizeIncrease(1.5f);
        emitter.SetPower(2.0f);
        emitter.SetSingleShot(true);
        CSECounter WonAmount = new CSECounter(true);
        WonAmount.SetFont(VerdanaBig);
        WonAmount.SetFontSize(50);
        WonAmount.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
        WonAmount.SetBoundsRect(215, 400, 583, 482);
        WonAmount.SetCurrentValue(DrumsJackpot);
        SECore.RegisterGlobalEvent(new SECore.CSEEvent() {

            @Override
            public void Process() {
                HideJackpotDialog();
            }
        }, 2500, false);
        jackpotDialog.AdoptChild(WonAmount);
        jackpotDialog.AdoptChild(glow);
        Winnings.value += DrumsJackpot;
        DrumsJackpot = 10000;
        WinningsCounter.SetTargetValue(Winnings.value, 5.0f);
    }

    void AwardDrumBonus() {
        // Adds the picked drum's value: codes 1 to 5 are worth 18, 19, 20, 21 and 25. Example: 18
        // + 19 + 20 + 21 + 25 = 103 wins, while five 18s make only 90.
        switch (drumBonuses[selectedDrum]) {
            case 1:
                totalBonus += 18;
                break;
            case 2:
                totalBonus += 19;
                break;
            case 3:
                totalBonus += 20;
                break;
            case 4:
                totalBonus += 21;
                break;
            case 5:
                totalBonus += 25;
                break;
        }
        totalLabel.SetCaption(totalBonus);
        // A negative value marks the drum as already revealed
        drumBonuses[selectedDrum] = -(drumBonuses[selectedDrum]);
        // After five picks, a total under 100 loses and the unpicked drums, still positive, are
        // shown dimmed. Otherwise the win screen shows and the amount follows 500 ms later.
        if (drumsPicked == 5) {
            if (totalBonus < 100) {
                if (playGeneralSounds[CurrentPlayerID])
                    SESound.PlaySoundFX("sounds/jackpotfail.ogg");
                SECore.RegisterGlobalEvent(new SECore.CSEEvent() {

                    @Override
                    public void Process() {
                        HideJackpotDialog();
                    }
                }, 2500, false);
                for (int i = 0; i < 15; i++) {
                    switch (drumBonuses[i]) {
                        case 1:
                            drums[i].SetGraphic(CSETexture.Get("graphics/drum18.jpg"), 67, 70);
                            break;
                        case 2:
                            drums[i].SetGraphic(CSETexture.Get("graphics/drum19.jpg"), 67, 70);
                            break;
                        case 3:
                            drums[i].SetGraphic(CSETexture.Get("graphics/drum20.jpg"), 67, 70);
                            break;
                        case 4:
                            drums[i].SetGraphic(CSETexture.Get("graphics/drum21.jpg"), 67, 70);
                            break;
                        case 5:
                            drums[i].SetGraphic(CSETexture.Get("graphics/drum25.jpg"), 67, 70);
                            break;
                    }
                    if (drumBonuses[i] > 0) {
                        drums[i].SetCurrentFrame(drums[i].GetAnimation().GetPatternCount() - 1);
                        drums[i].SetColor(1, 0.375f, 0.375f, 0.375f);
                        drums[i].FadeIn();
                    }
                }
            } else {
                if (playGeneralSounds[CurrentPlayerID])
                    SESound.PlaySoundFX("sounds/mwon2.ogg");
                CSEImage wonDialog = new CSEImage(CSETexture.Get("graphics/jackpotwondialog.jpg"));
                wonDialog.SetBounds(150, 75, 500, 450);
                jackpotDialog.AdoptChild(wonDialog);
                wonDialog.FadeIn();
                wonDialog.SetBackgroundColor(0.625f);
                SECore.RegisterGlobalEvent(new SECore.CSEEvent() {

                    @Override
                    public void Process() {
                        ShowWonAmount();
                    }
                }, 500, false);
                // A picked 25 drum doubles the jackpot; this runs before ShowWonAmount fires, so
                // the doubled amount is paid.
                for (int i = 0; i < 15; i++)
                    if (drumBonuses[i] == -5) {
                        DrumsJackpot *= 2;
                        break;
                    }
            }
        } else {
            canClickDrum = true;
        }
    }

    /**
     * Paint hook on the revealing drum: at frame 4 it removes itself and plays the sound, so the
     * sound plays once.
     */
    void PlayDrumSound() {
        if ((int) drums[selectedDrum].GetCurrentFrame() == 4) {
            drums[selectedDrum].SetOnPaint(null);
            if (playGeneralSounds[CurrentPlayerID]) {
                if (drumBonuses[selectedDrum] == 5) {
                    SESound.PlaySoundFX("sounds/drum25.ogg");
                } else {
                    SESound.PlaySoundFX("sounds/drumnum2.ogg");
                }
            }
        }
    }

    /**
     * Swaps the drum's picture for its number and plays it; the end of the animation calls
     * AwardDrumBonus.
     */
    void ShowDrumBonus() {
        switch (drumBonuses[selectedDrum]) {

            case 1:
                drums[selectedDrum].SetGraphic(CSETexture.Get("graphics/drum18.jpg"), 67, 70);
                break;
            case 2:
                drums[selectedDrum].SetGraphic(CSETexture.Get("graphics/drum19.jpg"), 67, 70);
                break;
            case 3:
                drums[selectedDrum].SetGraphic(CSETexture.Get("graphics/drum20.jpg"), 67, 70);
                break;
            case 4:
                drums[selectedDrum].SetGraphic(CSETexture.Get("graphics/drum21.jpg"), 67, 70);
                break;
            case 5:
                drums[selectedDrum].SetGraphic(CSETexture.Get("graphics/drum25.jpg"), 67, 70);
                break;
        }
        drums[selectedDrum].SetAnimation(true, false, true);
        drums[selectedDrum].SetOnAnimationEnd(new SECore.CSEEvent() {

            @Override
            public void Process() {
                AwardDrumBonus();
            }
        });
        drums[selectedDrum].SetOnPaint(new SECore.CSEEvent() {

            @Override
            public void Process() {
                PlayDrumSound();
            }
        });
    }

    /**
     * Starts the drum's opening animation, then ShowDrumBonus; canClickDrum blocks other drums
     * until AwardDrumBonus allows picking again.
     */
    void ClickDrum(int x) {
        if (canClickDrum) {
            canClickDrum = false;
            selectedDrum = x;
            ++drumsPicked;
            drums[x].SetAnimation(true, false, true);
            drums[x].SetOnAnimationEnd(new SECore.CSEEvent() {

                @Override
                public void Process() {
                    ShowDrumBonus();
                }
            });
            drums[x].ClearHotspots();
            if (playGeneralSounds[CurrentPlayerID]) {
                SESound.PlaySoundFX("sounds/singledrum-q.ogg");
            }
        }
    }

  void InitializeJackpot() {
    // Cleared first so the next tick does not start the jackpot again.
    ActivateJackpot = false;

    GameTimer.Disable();

    // Show the display
    SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
      @Override
      public void Process() {
        ShowJackpotScreen();
      }
    }, 2000, false);
  }

  /**
   * Used as a delayed event once dialogs close, to let play go on.
   */
  void ActivateTheGameTimer() {
    GameTimer.Enable();
  }

  /**
   * Only outside a feature: launches 10 to 19 fireworks, slides in the new high score dialog and
   * restarts the game timer once the longest firework is over.
   */
  void TriggerNewHighscoreDialog() {
    if(!FeatureActive) {
      GameTimer.Disable();
      // Explode sets maxExplosionLifetime, which the expiry below reads, so it must come first.
      Explode((int) SECore.RANDOM(10) + 10);

      // Create the new highscore dialog
      NewHighScoreDialog = new CSEDialog(true);
      NewHighScoreDialog.SetBounds(-800, 0, 800, 600);
      NewHighScoreDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_LeftToRight);
      NewHighScoreDialog.SetTargetCoordinate(14);
      SECore.AdoptChild(NewHighScoreDialog);

      // Add the new highscore splash screen
      CSEImage newScoreBack = new CSEImage(CSETexture.Get("graphics/newhighscore.png"), 0, 0, false);
      NewHighScoreDialog.AdoptChild(newScoreBack);
      newScoreBack.SetBounds(0, 0, 800, 600);
      newScoreBack.SetBackgroundColor(0.65f, 0, 0, 0);

      // Add the new score label
      CSELabel newScoreLabel = new CSELabel();
      newScoreLabel.SetCaptionAutoFormat();
      newScoreLabel.SetCaption(Winnings.value);
      // Amounts above a million use the smaller font.
      if(Winnings.value > 1000 * 1000)
        newScoreLabel.SetFont(VerdanaBig, 50);
      else newScoreLabel.SetFont(VerdanaBig, 64);
      newScoreLabel.SetBoundsRect(269, 208, 713, 321);
      newScoreLabel.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
      NewHighScoreDialog.AdoptChild(newScoreLabel);

      // Add the fireworks effect
      CSEFireworks fire = new CSEFireworks();
      CSEEmitter glow = fire.GenerateStar(740, 110, 128, CSETexture.Get("graphics/glow.png"));
      glow.SetParticleLifetime(1000);
      glow.SetParticleLifetimeVariation(25);
      glow.SetParticleSize(new TVec2(150, 250));
      glow.SetParticleSizeVariation(0);
      glow.SetParticleSpin(0);
      glow.SetRandomAngle(false);
      CSEEmitter emitter = fire.GenerateFire(new TVec2(738, 135), new TVec2(), new TVec2(), 64, CSETexture.Get("graphics/smoke.png"));
      emitter.SetMaxParticles(200);
      emitter.SetBurstCount(2);
      NewHighScoreDialog.AdoptChild(fire);

      // Dialog init settings
      NewHighScoreDialog.SetPopupSpeed(30);
      NewHighScoreDialog.PopIn();
      NewHighScoreDialog.FadeIn(0.85f);
      NewHighScoreDialog.SetAutoExpireInterval((int) maxExplosionLifetime);
      SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
        @Override
        public void Process() {
          ActivateTheGameTimer();
        }
      }, (int) maxExplosionLifetime, false);
    }
  }

  /**
   * Deals the drum values. All start at 1 (18), then four rounds each set random drums to 2, 3 and
   * 4, overwriting earlier values, and when RANDOM(4) gives 1, about one time in four, a drum
   * becomes 5 (25). Each hotspot covers the whole drum.
   */
  void ActivateDrums() {
    for(int i = 0; i < 15; i++)
      drumBonuses[i] = 1;
    for(int i = 0; i < 4; i++) {
      drumBonuses[(int) SECore.RANDOM(15)] = 2;
      drumBonuses[(int) SECore.RANDOM(15)] = 3;
      drumBonuses[(int) SECore.RANDOM(15)] = 4;
    }
    if((int) SECore.RANDOM(4) == 1)
      drumBonuses[(int) SECore.RANDOM(15)] = 5;
    canClickDrum = true;
    drumsPicked = 0;
    totalBonus = 0;
    drums[0].AddHotspot(new TRect(0, 0, 135, 141), new SECore.CSEEvent() {
      @Override
      public void Process() {
        ClickDrum(0);
      }
    });
    drums[1].AddHotspot(new TRect(0, 0, 135, 141), new SECore.CSEEvent() {
      @Override
      public void Process() {
        ClickDrum(1);
      }
    });
    drums[2].AddHotspot(new TRect(0, 0, 135, 141), new SECore.CSEEvent() {
      @Override
      public void Process() {
        ClickDrum(2);
      }
    });
    drums[3].AddHotspot(new TRect(0, 0, 135, 141), new SECore.CSEEvent() {
      @Override
      public void Process() {
        ClickDrum(3);
      }
    });
    drums[4].AddHotspot(new TRect(0, 0, 135, 141), new SECore.CSEEvent() {
      @Override
      public void Process() {
        ClickDrum(4);
      }
    });
    drums[5].AddHotspot(new TRect(0, 0, 135, 141), new SECore.CSEEvent() {
      @Override
      public void Process() {
        ClickDrum(5);
      }
    });
    drums[6].AddHotspot(new TRect(0, 0, 135, 141), new SECore.CSEEvent() {
      @Override
      public void Process() {
        ClickDrum(6);
      }
    });
    drums[7].AddHotspot(new TRect(0, 0, 135, 141), new SECore.CSEEvent() {
      @Override
      public void Process() {
        ClickDrum(7);
      }
    });
    drums[8].AddHotspot(new TRect(0, 0, 135, 141), new SECore.CSEEvent() {
      @Override
      public void Process() {
        ClickDrum(8);
      }
    });
    drums[9].AddHotspot(new TRect(0, 0, 135, 141), new SECore.CSEEvent() {
      @Override
      public void Process() {
        ClickDrum(9);
      }
    });
    drums[10].AddHotspot(new TRect(0, 0, 135, 141), new SECore.CSEEvent() {
      @Override
      public void Process() {
        ClickDrum(10);
      }
    });
    drums[11].AddHotspot(new TRect(0, 0, 135, 141), new SECore.CSEEvent() {
      @Override
      public void Process() {
        ClickDrum(11);
      }
    });
    drums[12].AddHotspot(new TRect(0, 0, 135, 141), new SECore.CSEEvent() {
      @Override
      public void Process() {
        ClickDrum(12);
      }
    });
    drums[13].AddHotspot(new TRect(0, 0, 135, 141), new SECore.CSEEvent() {
      @Override
      public void Process() {
        ClickDrum(13);
      }
    });
    drums[14].AddHotspot(new TRect(0, 0, 135, 141), new SECore.CSEEvent() {
      @Override
      public void Process() {
        ClickDrum(14);
      }
    });

  }

  /**
   * Opens the jackpot screen: feature music at half volume under the drum tune, 15 drums in a
   * five-by-three grid, the running total and the jackpot amount. Drums become clickable only once
   * the screen is fully in.
   */
  void ShowJackpotScreen() {
    // Play the jackpot music
    if(playFeatureMusic[CurrentPlayerID]) {
      TSound id = SESound.PlayMusic("music/featuremusic.ogg", false);
      if(id != null)
        id.SetVolume(musicVolume[CurrentPlayerID] / 200f);
	  // The drum tune plays only with feature music enabled.
	  SESound.PlayMusic("music/jackpotdrums.ogg");
    }

    jackpotDialog = SECore.CREATE_GAME_WINDOW("jackpotDialog", new CSETileDialog(), true);
    jackpotDialog.SetBecomeOpaque(true);
    jackpotDialog.SetBounds(0,0,800,600);
    jackpotDialog.SetTileDirection(CSETileDialog.TileDirection.Tile_RightToLeft);
    
    // The background
    CSEImage back = new CSEImage(CSETexture.Get("graphics/jackpotbg.jpg"));
    back.SetBounds(0,0,800,600);

    jackpotDialog.AdoptChild(back);

    // Add a bunch of drums
    CSETexture drumImg = CSETexture.Get("graphics/drum.jpg");
    for(int i = 0; i < 15; i++) {
      drums[i] = new CSEImage(drumImg, 67, 70);
      jackpotDialog.AdoptChild(drums[i]);
      // Example: drum 7 sits in column 2 and row 1, at x 2 x 135 + 69 = 339 and y 141 + 81 = 222.
      drums[i].SetBounds((i % 5) * 135 + 69, (i / 5) * 141 + 81, 135, 141);
      // Plays at one frame per eight updates.
      drums[i].SetAnimationSpeed(1 / 8f);
    }

    // The total cash
    totalLabel = new CSELabel("0");

    // The counter for the jackpot amount
    jackpotAmount = new CSELabel();

    // Set some label properties
    totalLabel.SetFont(VerdanaMed, 32);
    totalLabel.SetBounds(20, 545, 94, 45);
    totalLabel.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
    totalLabel.SetCaptionAutoFormat(false);
    jackpotAmount.SetFont(VerdanaMed, 24);
    jackpotAmount.SetBounds(610, 545, 171, 41);
    jackpotAmount.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
    jackpotAmount.SetCaptionAutoFormat(true);
    jackpotAmount.SetCaption(DrumsJackpot);

    // Add both labels
    jackpotDialog.AdoptChild(totalLabel);
    jackpotDialog.AdoptChild(jackpotAmount);
    
    // Show the dialog
    jackpotDialog.PopIn();
    
    // When the transition is over, we can click drums
    jackpotDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
      @Override
      public void Process() {
        ActivateDrums();
      }
    });
  }

  /**
   * Refreshes the running time since the session started and lends money when the score is used
   * up.
   */
  void UpdateStats() {
    /* Calculate running time */
    SessionRunningTime[CurrentPlayerID] = TPlatform.GetInstance().Timer() - SessionStartTime[CurrentPlayerID];
	
	// Only an exact zero triggers this loan; SpinClick handles negative scores itself.
	if(Score[CurrentPlayerID]==0)
	{
		// Out of credits: borrow money from the bank
		SESound.PlaySoundFX("sounds/borrowcash.ogg");
		Score[CurrentPlayerID] = BetAmount[CurrentPlayerID] * 10; // Hard coded borrow amount: Bet x 10
		BankBalance[CurrentPlayerID] -= Score[CurrentPlayerID];
 	}
  }

  /**
   * Overlay end handler: an overlay that stopped at frame 0 plays forward again, otherwise
   * backward, so it swings back and forth.
   */
  void ShowReverseDiamond(int overlayID) {
    if((int)reelSet.GetOverlayAnimationFrame(overlayID) == 0)
      reelSet.SetOverlayAnimationSpeed(overlayID, 0.35f);
    else reelSet.SetOverlayAnimationSpeed(overlayID, -0.35f);
  }

  void ShowReverseAfrica(int overlayID) {
    if((int)reelSet.GetOverlayAnimationFrame(overlayID) == 0)
      reelSet.SetOverlayAnimationSpeed(overlayID, 0.35f);
    else reelSet.SetOverlayAnimationSpeed(overlayID, -0.35f);
  }

  /**
   * Game-screen tick. In order of priority it handles a pending feature start, a pending jackpot,
   * the free spin count-up, and otherwise the normal update: labels, win counter, flashing
   * paylines, button re-enabling or autoplay spins, and the end of a finished feature.
   */
  void GameTimerTick() {
    if(ActivateFeature)
      InitializeFeature();
    else if(ActivateJackpot)
      InitializeJackpot();
    else if(FeatureActive && RemainingSpins < TargetSpins) {
      if(PlayBell) {
        PlayBell = false;
        if (playGeneralSounds[CurrentPlayerID]) SESound.PlaySoundFX("sounds/bell.ogg");
      }
      // Counts up in tenths: going from 7 to a target of 9 takes 20 ticks, and the label shows the
      // whole part.
      RemainingSpins += 0.1f;
      FreeGamesLabel.SetCaption(((int)RemainingSpins) + " " + SECore.GET_STRING("freeGames"));
      if(RemainingSpins >= TargetSpins) {
        TargetSpins = -1;
        PlayBell = true;
      }
    } else {
      UpdateStats();

      // Are we waiting for featureStarted?
      if(featureStarted != 0) {
        // Wait until the length has passed
        if(TPlatform.GetInstance().Timer() - featureStarted >= 3000)
          featureStarted = 0;
      } else {
        // Wind down the feature once all free spins are used
        if(FeatureActive && ((int)RemainingSpins) <= 0
            && TargetSpins == -1 && FeatureStep < 4
            && !reelSet.Running() && CanEnable) {
          // We can winddown!
          if(validPaylineCount != 0)
            PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);
          // Puts the current feature background into the fade image; DeactivateFeature later sets
          // the normal background and fades this image out.
          if(FeatureStep < 3) {
            // Switch to the feature background
            BackgroundFadeImage.SetGraphic(CSETexture.Get("graphics/gamebg-feature.jpg"));
          } else {
            // Switch to the masked background
            BackgroundFadeImage.SetGraphic(CSETexture.Get("graphics/gamebg-mask.jpg"));
          }
          SECore.DestroyGameWindow(MultiplierLabel);
          MultiplierLabel = null;
          // Step 4 keeps the feature screen up until the win counter catches up.
          FeatureStep = 4;
        }

        // Update important stats
        BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
        if(FeatureActive && FeatureStep < 4) {
          FreeGamesLabel.SetCaption(((int)RemainingSpins) + " " + SECore.GET_STRING("freeGames"));
          JackpotLabel.SetCaption(DrumsJackpot);
          MultiplierLabel.SetCaption(SECore.GET_STRING("wins") + " " + ((int) WinMultiplier));
        }

        // Should we update the win display?
        PrevWinnings = Winnings.value;
        // The counter counts up when enabled and there is a win, otherwise it jumps.
        if(winCounterOn[CurrentPlayerID] && Winnings.value != 0) {
          WinningsCounter.SetTargetValue(Winnings.value);
        } else {
          WinningsCounter.SetCurrentValue(Winnings.value);
        }

        // Flashing paylines
        if(validPaylineCount != 0 && FeatureStep < 4 && TPlatform.GetInstance().Timer() - paylineFlashTime > 3000 && validPaylineCount > 1) {
          // Stop the current payline anim and set button flashing off
          reelSet.StopPaylineAnimation(validPaylines[currentPayline]);
          // Cycles through winning lines every 3 s when there is more than one; with 3 lines,
          // position 2 wraps to 0.
          PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);

          // Set the current payline to the next winning one
          currentPayline = (currentPayline + 1) % validPaylineCount;

          // Tell ReelSet to animate the new payline
          reelSet.AnimatePayline(validPaylines[currentPayline]);

          // Remove the Diamond Overlays
          for(int i = 0; i < reelSet.GetOverlayCount(); i++) {
            // Wild overlays are removed and re-added for animated wilds on the new line.
            TPoint reelPos = new TPoint();
            reelSet.GetOverlayLocation(i, reelPos);
            if(reelSet.GetSymbolID(reelPos.x, reelPos.y) == 8) {
              reelSet.DeleteOverlay(reelPos.x, reelPos.y, true);
            }
          }

          // Overlay the Diamond animations
          TRect diamondCenter = new TRect(21, 20, 88, 83);
          for(int reelID = 0; reelID < reelSet.GetReelCount(); reelID++)
            for(int i = 0; i < reelSet.GetVisibleSymbols(); i++)
              if(reelSet.GetSymbolID(reelID, i) == 8 && reelSet.IsReelItemAnimated(reelID, i)) {
                reelSet.SetReelItemAnimation(reelID, i, false);
                reelSet.AddOverlay(reelID, i, DiamondOverlay, diamondCenter, 0.35f, false, new SECore.CSEOverlayEvent() {
                  @Override
                  public void Process(int overlayID) {
                    ShowReverseDiamond(overlayID);
                  }
                }, false
                );
              }

          // Start the fade on the payline
          PaylineButtons[validPaylines[currentPayline]].SetFlashing(true);
          paylineFlashTime = TPlatform.GetInstance().Timer();
        }

        // Reenable the buttons?
        if(CanEnable && !spinButton.IsActive() && FeatureStep < 4 && !reelSet.Running()) {
          // Autoplay pacing: 200 ms in ultra fast mode and 500 ms normally. While the win counter
          // is still counting, a delay of 100000 holds the spin; once it finishes, the 500 ms is
          // measured from the earlier start time, so the spin follows at once.
          if(AutoPlay) {
            if(AutoClick) {
              long delay = 0;
              if(ultraFastMode[CurrentPlayerID]) {
                delay = 200; // 5 spins a second
              } else {
                if(winCounterOn[CurrentPlayerID]) {
                  // Need to check if the win counter is updating
                  if(WinningsCounter.GetTargetValue() != WinningsCounter.GetCurrentValue()) {
                    delay = 100000;
                  } else delay = 500;
                } else {
                  delay = 500;
                }
              }

              if(TPlatform.GetInstance().Timer() - AutoClickStart > delay) {
                EnableButtons();
                SpinClick();
              }
            } else {
              // If auto-spin... we record the start time for the autoplay delay
              AutoClick = true;
              AutoClickStart = TPlatform.GetInstance().Timer();
            }
          } else {
            // Manual play: the buttons come back once and CanEnable is cleared.
            EnableButtons();
            CanEnable = false;
          }
        }

        // Are we totally done with feature and finished the counter?
        if(FeatureStep == 4 && WinningsCounter.GetTargetValue() == WinningsCounter.GetCurrentValue()) {
          // The feature is over once step 4 is reached and the counter has finished.
          // DeactivateFeature clears FeatureActive, so gambling is offered on the feature's total,
          // and the total is checked against the high scores.
          SESound.StopAllMusic();
          DeactivateFeature();
          // Allow gambling the winnings
          if(Winnings.value > 0 && !FeatureActive) {
            gambleButton.SetActive();
            rouletteButton.SetActive();
          }
          // Determine if we went over the top score
          if(Winnings.value > 100000 && Winnings.value > PlayerHighScores[0]) {
            TriggerNewHighscoreDialog();
          }

          // Update high scores if necessary
          if(Winnings.value >= PlayerHighScores[9]) {
            UpdateHighScores();
          }
        }
      }
    }
  }

  /**
   * Closes the credits, resets the roll position, removes the credits timer and restarts the idle
   * count.
   */
  void HideCreditsScreen(){
    CurrentCategory = 0;
    CurrentName = 0;
    CreditsScreen.PopOut();
    CreditsScreen.FadeBackground(0.5f, 1);
    CreditsScreen = null;

    // Reset timer
    SECore.DestroyGameWindow(CreditsTimer);
    CreditsTimer = null;

    // Reset idle timeout
    SECore.ResetActivityTimer();
  }

	/**
	 * Menu tick. After 60 s idle it shows the high scores, and if they are already up it swaps
	 * them for the credits; while the credits run on the last category it closes them after the
	 * last page.
	 */
	void MainMenuTimerTick()
	{
	UpdateStats();
	
		
	if(SECore.GetTimeSinceLastActivity() >= 60000)
	{
	// Nothing is open: show the high scores and restart the idle count.
	if(!SECore.IsChild(HighScores) && !SECore.IsChild(CreditsScreen) && !SECore.IsChild(OptionsScreen) && !SECore.IsChild(RulesDialog) && !SECore.IsChild(StatsScreen))
	{
	ShowHighScores();
	SECore.ResetActivityTimer();
	return;
	}
	
	// Only the high scores are open: swap them for the credits.
	if(!SECore.IsChild(CreditsScreen) && !SECore.IsChild(OptionsScreen) && !SECore.IsChild(RulesDialog) && !SECore.IsChild(StatsScreen))
	{
	HideHighScores();
	CreditsClick();
	SECore.ResetActivityTimer();
	return;
	}
	
	else if(CurrentCategory == CategoryCount - 1 && CurrentName == NamesCount[CurrentCategory])
	{
	// Every name of the last category has been shown; restarting the idle count keeps this branch
	// from firing again right away.
	SECore.ResetActivityTimer();
	return;
	}
	}
	
	if(CurrentCategory == CategoryCount - 1)
	{
	// A multiple of 15 past the category's slot count means its last page has just completed. The
	// 1 s wait counts from the reset done at label 14.
	if(CurrentName >= CreditsSlotCount() && CurrentName % 15 == 0 && SECore.GetTimeSinceLastActivity() >= 1000)
	{
	HideCreditsScreen();
	}
	}
	
	}
	
	// Methods for our menu buttons
	void PlayClick()
	{
	// Removes the menu buttons and timer, fades the screen out and builds the game screen when the
	// fade ends.
	SESound.PlaySoundFX(MenuClickSound);
	
	SECore.DestroyGameWindow(playButton);
	playButton = null;
	SECore.DestroyGameWindow(optionsButton);
	optionsButton = null;
	SECore.DestroyGameWindow(highScoresButton);
	highScoresButton = null;
	SECore.DestroyGameWindow(helpButton);
	helpButton = null;
	SECore.DestroyGameWindow(paytableButton);
	paytableButton = null;
	
	SECore.DestroyGameWindow(MainMenuTimer);
	MainMenuTimer = null;
	

	CSEScreenFade menuFade = new CSEScreenFade();
	
	menuFade.SetFadeSpeed(0.033f);
	menuFade.SetOnFadeFinish(new SECore.CSEEvent() {
		@Override
		public void Process() {
			ShowGameScreen();
		}
	});
	
	SECore.AdoptChild(menuFade);
	
	// Stops the menu star sparkles.
	SECore.UnregisterGlobalEvent(new SECore.FncPointer<AddTextSparkle>(){}.GetInstance());
	}
	
	/**
	 * Slides the exit dialog away; the dialog deletes itself, so the reference is only dropped.
	 */
	void ContinueGame()
	{
	SESound.PlaySoundFX("sounds/buttonpress.ogg");

	ExitGameDialog.FadeOut();
	ExitGameDialog.PopOut();
	ExitGameDialog.FadeBackground(0.5f, 1.0f);
	ExitGameDialog = null;
	}
	
	/**
	 * Slides the exit dialog away and returns to the menu when its transition ends.
	 */
	void QuitToMenu()
	{
	SESound.PlaySoundFX("sounds/buttonpress.ogg");

	ExitGameDialog.FadeOut();
	ExitGameDialog.PopOut();
	ExitGameDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
		@Override
		public void Process() {
			ReturnToMainMenu();
		}
	});
	ExitGameDialog.SetFadeSpeed(0.02f);
	ExitGameDialog.FadeBackground(0.5f, 1.0f);
	ExitGameDialog = null;
	}
	
	/**
	 * Opens the exit dialog unless one is showing. It slides in from x -382 to 209, which centres
	 * its 382-pixel width on the 800-pixel screen: (800 - 382) / 2 = 209.
	 */
	void ExitClick()
	{
	if(SECore.IsChild(ExitGameDialog))
	return;
	
	SESound.PlaySoundFX("sounds/buttonpress.ogg");
	
	ExitGameDialog = new CSEDialog(true);
	
	
	ExitGameDialog.SetBounds(-382, 107, 382, 385);
	ExitGameDialog.SetBorder(10, 10);
	ExitGameDialog.SetModal(true);
	ExitGameDialog.SetAutoDelete();
	SECore.AdoptChild(ExitGameDialog);
	
	CSEButton continueGame;
	CSEButton terminateGame;
	CSEButton quitToMenu = null;
	
	CSEImage dialogBack = new CSEImage(CSETexture.Get("graphics/quitscreen.png"));
	dialogBack.SetBounds(0, 0, 382, 385);
	dialogBack.SetShadow(true);
	
	// The quit-to-menu button is only offered while in a game, not on the main menu
	if(!SECore.IsChild(MainMenuTimer))
	{
	quitToMenu = new CSEButton(CSETexture.Get("graphics/quittomenu.png"));
	quitToMenu.GetImageSet().SetPatternHeight(ItemSize.EXIT_MENU_BUTTON_HEIGHT);
	quitToMenu.SetNormalID(0);
	quitToMenu.SetDisabledID(0);
	quitToMenu.SetMouseoverID(0);
	quitToMenu.SetMousedownID(1);
	quitToMenu.SetBounds(70, 133, 250, 84);
	quitToMenu.SetonClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			QuitToMenu();
		}
	});
	}
	
	
	continueGame = new CSEButton(CSETexture.Get("graphics/continuegame.png"));
	continueGame.GetImageSet().SetPatternHeight(ItemSize.EXIT_MENU_BUTTON_HEIGHT);
	continueGame.SetNormalID(0);
	continueGame.SetDisabledID(0);
	continueGame.SetMouseoverID(0);
	continueGame.SetMousedownID(1);
	
	continueGame.SetBounds(70, 50, 250, 84);
	continueGame.SetonClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			ContinueGame();
		}
	});
	
	
	terminateGame = new CSEButton(CSETexture.Get("graphics/quitgame.png"));
	terminateGame.GetImageSet().SetPatternHeight(ItemSize.EXIT_MENU_BUTTON_HEIGHT);
	terminateGame.SetNormalID(0);
	terminateGame.SetMouseoverID(0);
	terminateGame.SetMousedownID(1);
	terminateGame.SetDisabledID(2);
	
	terminateGame.SetBounds(70, 215, 250, 84);
	terminateGame.SetonClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			ExitGame();
		}
	});
	
	
	
	ExitGameDialog.AdoptChild(dialogBack);
	
	if(!SECore.IsChild(MainMenuTimer))
	ExitGameDialog.AdoptChild(quitToMenu);
	
	ExitGameDialog.AdoptChild(continueGame);
	
	
	ExitGameDialog.AdoptChild(terminateGame);
	
	ExitGameDialog.SetPopupSpeed(27);
	ExitGameDialog.SetTargetCoordinate(209);
	
	ExitGameDialog.FadeIn();
	ExitGameDialog.PopIn();
	
	ExitGameDialog.FadeBackground();
	
	
	}
	
	/**
	 * Builds a new options dialog each time, binds each control to its handler, fills it from the
	 * player's settings and slides it down from y -591 to 5.
	 */
	void OptionsClick()
	{
	SESound.PlaySoundFX("sounds/buttonpress.ogg");
	
	OptionsBackground = SECore.CREATE_ORPHAN_GAME_WINDOW("OptionsBackground", new CSEImage(CSETexture.Get("graphics/options.png")));
	OptionsBackground.SetBounds(0, 0, 800, 591);
	OptionsBackground.SetShadow();
	
	CSETexture checkBox = CSETexture.Get("graphics/optionscheckbox.png");
	
	WinCounterOn = new CSECheckBox();
	WinCounterOn.SetCheckBoxImage(checkBox, 0, 0);
	WinCounterOn.SetBounds(28, 324, 71, 71);
	WinCounterOn.SetOnClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			WinCounterOnClick();
		}
	});
	
	Play5Reel = new CSECheckBox();
	Play5Reel.SetCheckBoxImage(checkBox, 0, 0);
	Play5Reel.SetBounds(28, 408, 71, 71);
	Play5Reel.SetOnClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			Play5ReelClick();
		}
	});
	
	Play6Reel = new CSECheckBox();
	Play6Reel.SetCheckBoxImage(checkBox, 0, 0);
	Play6Reel.SetBounds(402, 408, 71, 71);
	Play6Reel.SetOnClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			Play6ReelClick();
		}
	});
	
	LowPayout = new CSECheckBox();
	LowPayout.SetCheckBoxImage(checkBox, 0, 0);
	LowPayout.SetBounds(28, 242, 71, 71);
	LowPayout.SetOnClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			LowPayoutOnClick();
		}
	});
	
	MediumPayout = new CSECheckBox();
	MediumPayout.SetCheckBoxImage(checkBox, 0, 0);
	MediumPayout.SetBounds(234, 242, 71, 71);
	MediumPayout.SetOnClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			MediumPayoutOnClick();
		}
	});
	
	DreamPayout = new CSECheckBox();
	DreamPayout.SetCheckBoxImage(checkBox, 0, 0);
	DreamPayout.SetBounds(530, 242, 71, 71);
	DreamPayout.SetOnClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			DreamPayoutOnClick();
		}
	});
	
	CloseOptions = new CSEButton();
	CloseOptions.SetBoundsRect(570, 479, 735, 548);
	CloseOptions.SetonClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			HideOptionsScreen();
		}
	});
	
	ShowStats = new CSEButton();
	ShowStats.SetBoundsRect(315, 479, 544, 548);
	ShowStats.SetonClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			ShowStatsScreen();
		}
	});
	
	ResetBalance = new CSEButton();
	ResetBalance.SetBoundsRect(56, 479, 287, 548);
	// The reset button banks the balance and restarts with ten bets, through BankMyWinsClick.
	ResetBalance.SetonClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			BankMyWinsClick();
		}
	});
	
	MusicVolume = new CSESlider();
	MusicVolume.SetSliderImage(CSETexture.Get("graphics/optionsslider.png"));
	// Slider range 0 to 100, matching the volume settings.
	MusicVolume.SetMaxPosition(100);
	MusicVolume.SetBounds(390, 112, 345, 78);
	MusicVolume.SetOnClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			MusicVolumeOnClick();
		}
	});
	
	SoundVolume = new CSESlider();
	SoundVolume.SetSliderImage(CSETexture.Get("graphics/optionsslider.png"));
	SoundVolume.SetMaxPosition(100);
	SoundVolume.SetBounds(390, 39, 345, 78);
	SoundVolume.SetOnClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			SoundVolumeOnClick();
		}
	});
	
	OptionsScreen = new CSEDialog(true);
	OptionsScreen.SetModal(true);
	OptionsScreen.SetAutoDelete();
	OptionsScreen.SetBounds(0, -591, 800, 591);
	SECore.AdoptChild(OptionsScreen);
	OptionsScreen.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
	OptionsScreen.SetTargetCoordinate(5);
	OptionsScreen.SetPopupSpeed(35);
	
	OptionsScreen.AdoptChild(OptionsBackground);
	OptionsScreen.AdoptChild(WinCounterOn);
	OptionsScreen.AdoptChild(Play5Reel);
	OptionsScreen.AdoptChild(LowPayout);
	OptionsScreen.AdoptChild(MediumPayout);
	OptionsScreen.AdoptChild(Play6Reel);
	OptionsScreen.AdoptChild(DreamPayout);
	OptionsScreen.AdoptChild(CloseOptions);
	OptionsScreen.AdoptChild(ShowStats);
	OptionsScreen.AdoptChild(ResetBalance);
	OptionsScreen.AdoptChild(MusicVolume);
	OptionsScreen.AdoptChild(SoundVolume);
	
	SetOptionScreenValues();
	OptionsScreen.PopIn();
	}
	
	// Label slots the current category takes: its entries plus one heading for each page after
	// the first, which holds 14 names. With 20 entries it is 20 + 18 / 14 = 21.
	int CreditsSlotCount()
	{
	return NamesCount[CurrentCategory] + (NamesCount[CurrentCategory] - 2) / 14;
	}
	
	// Called on each trajectory step of the credits fire; shows the next name of the current category
	void ShowCreditsName(CSEEmitter emitter)
	{
	// Each page has 15 labels: label 0 shows the category name in its own colour and the rest show
	// names. Example: CurrentName 16 is label 1 on the second page and shows name 16 - 1 = 15.
	int labelID = CurrentName % 15;
	
	// With 20 entries the slot count is 21, so the last name shown is nameID 20 - 1 = 19.
	if(CurrentName < CreditsSlotCount())
	{
	CreditsNamesLabels[labelID].Enable();
	if(labelID == 0)
	{
	CreditsNamesLabels[labelID].SetColor(1.0f, 1.0f, 0.0f, 0.0f);
	CreditsNamesLabels[labelID].SetCaption(CreditsNames[CurrentCategory][0]);
	}
	else
	{
	int nameID = CurrentName - CurrentName / 15;
	CreditsNamesLabels[labelID].SetCaption(CreditsNames[CurrentCategory][nameID]);
	}
	}
	
	CurrentName++;
	
	if(labelID == 14)
	{
	// At a full page the idle count restarts, the next page waits 3 s and the fire fades out;
	// OnCreditsTimerTick waits until the fire is gone.
	SECore.ResetActivityTimer();
	CreditsTimer.SetInterval(3000);
	CreditsEmitter.KillSlowly();
	}
	}
	
	void OnCreditsTimerTick()
	{
	// Waits while the previous page's fire is still alive.
	if(SECore.IsChild(CreditsFireworks))
	return;
	
	// A category is finished once the counter reaches its slot count. The modulo then wraps back
	// to the first category, and it needs CategoryCount above zero, which CreditsClick guarantees.
	if(CurrentName >= CreditsSlotCount())
	{
	CurrentName = 0;
	CurrentCategory = (CurrentCategory + 1) % CategoryCount;
	}
	
	for(int i = 0; i < 15; i++)
	CreditsNamesLabels[i].Disable();
	
	CreditsFireworks = new CSEFireworks();
	CreditsScreen.AdoptChild(CreditsFireworks);
	
	TVec2 fireOrigin = new TVec2(206.0f, 70.0f);
	TVec2 fireLeft = new TVec2(-206.0f, 0.0f);
	TVec2 fireRight = new TVec2(300.0f, 0.0f);
	TVec2 fireTop = new TVec2(0.0f, 0.0f);
	TVec2 fireBottom = new TVec2(0.0f, 320.0f);
	
	// The fire's path has 15 steps, one per label, and each step calls ShowCreditsName.
	CreditsEmitter = CreditsFireworks.GenerateFire(fireOrigin, fireLeft, fireRight, 50.0f, sparksGraphic, fireTop, fireBottom, 15);
	CreditsEmitter.SetLifetime(1E06f);
	CreditsEmitter.SetParticleLifetime(250.0f);
	CreditsEmitter.SetMaxParticles(400);
	CreditsEmitter.SetBurstCount(20);
	CreditsEmitter.SetPathSpeed(0.2f);
	CreditsEmitter.SetOnTrajectoryStep(new SECore.CSEEmitterEvent() {
		@Override
		public void Process(CSEEmitter emitter) {
			ShowCreditsName(emitter);
		}
	});
	}
	
	void OnCreditsSliceLand(int sliceID)
	{
	// The credits roll starts once the last slice has landed
	if(sliceID != 4)
	return;
	
	CreditsScreen.FadeBackground();
	
	CreditsTimer = new CSETimer();
	CreditsScreen.AdoptChild(CreditsTimer);
	CreditsTimer.SetInterval(2000);
	CreditsTimer.SetOnTickEvent(new SECore.CSEEvent() {
		@Override
		public void Process() {
			OnCreditsTimerTick();
		}
	});
	
	for(int i = 0; i < 15; i++)
	CreditsScreen.AdoptChild(CreditsNamesLabels[i]);
	
	CurrentCategory = 0;
	CurrentName = 0;
	// Starts the first page at once instead of waiting for the timer.
	OnCreditsTimerTick();
	}
	
	void CreditsClick()
	{
	// There is nothing to roll without categories, and only one credits screen may show at a time.
	if(CategoryCount == 0 || SECore.IsChild(CreditsScreen))
	return;
	
	CurrentCategory = 0;
	CurrentName = 0;
	
	CreditsScreen = new CSESlicedDialog();
	CreditsScreen.SetBounds(144, 86, 512, 427);
	CreditsScreen.SetOnSliceBouncedBack(new SECore.CSEReelEvent() {
		@Override
		public void Process(int reelID) {
			OnCreditsSliceLand(reelID);
		}
	});
	CreditsScreen.SetBorder(10, 10);
	SECore.AdoptChild(CreditsScreen);
	
	CreditsBackground = SECore.CREATE_ORPHAN_GAME_WINDOW("CreditsBackground", new CSEImage(CSETexture.Get("graphics/dialog.png")));
	CreditsBackground.SetBounds(0, 0, 512, 427);
	CreditsBackground.SetShadow();
	
	CSELabel title = new CSELabel();
	title.SetCaptionAutoFormat(false);
	title.SetCaption(SECore.GET_STRING("credits_title"));
	title.SetFont(VerdanaMed, 24);
	title.SetBounds(40, 10, 240, 28);
	
	for(int i = 0; i < 15; i++)
	{
	CreditsNamesLabels[i] = new CSELabel("");
	CreditsNamesLabels[i].SetFont(VerdanaMed, 22);
	// Fifteen rows, 20 pixels apart from y 50.
	CreditsNamesLabels[i].SetBounds(50, i * 20 + 50, 300, 30);
	}
	
	TRect area = new TRect(197, 373, 324, 406);
	CreditsBackground.RemoveHotspot(0);
	CreditsBackground.AddHotspot(area, new SECore.CSEEvent() {
		@Override
		public void Process() {
			HideCreditsScreen();
		}
	});
	
	CreditsScreen.AdoptChild(CreditsBackground);
	CreditsScreen.AdoptChild(title);
	// One of eight slice directions, chosen at random.
	CreditsScreen.SetSliceDirection(CSESlicedDialog.SliceDirection.forValue((int)SECore.RANDOM(8.0f)));
	CreditsScreen.PopIn();
	}
	
	void HighScoresClick()
	{
	SESound.PlaySoundFX(MenuClickSound);
	ShowHighScores();
	}
	
	void HideStatsScreen()
	{
	StatsScreen.PopOut();
	StatsScreen.FadeBackground(0.5f, 1.0f);
	StatsScreen = null;
	}

	/**
	 * Builds the stats dialog unless one is showing: a column of captions and values for the
	 * current player, 25 pixels apart, with 20 extra before the games group and the largest-win
	 * group.
	 */
	void ShowStatsScreen()
	{
	if(StatsScreen == null)
		{
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
			StatsScreen = new CSEDialog(true);
			
			// Slides down from y -500 to a final y of 50.
			StatsScreen.SetBounds(100, -500, 600, 500);
		
			StatsScreen.SetTargetCoordinate(50);
			StatsScreen.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
			StatsScreen.SetPopupSpeed(20);
			
			SECore.AdoptChild(StatsScreen);
			
			StatsScreen.SetModal(true);
			StatsScreen.SetAutoDelete();
			

			CSEImage statsBack= new CSEImage(CSETexture.Get("graphics/dialog.png"));
			
			CSELabel title = new CSELabel();
			title.SetCaptionAutoFormat(false);
			title.SetCaption(SECore.GET_STRING("stats_title"));
			title.SetFont(VerdanaMed, 24);
			title.SetBounds(15, 17, 240, 28);
					
			StatsScreen.AdoptChild(statsBack);
			StatsScreen.AdoptChild(title);
			
			statsBack.SetBounds(0, 0, 600, 500);
					
			// Tapping the close area at the bottom of the dialog hides it
			TRect entireScreen = new TRect(230, 438, 376, 475);
			statsBack.AddHotspot(entireScreen, new SECore.CSEEvent()
				{  
					@Override
					public void Process()
					{
						HideStatsScreen();
					}
				}
			);
					
			float labelTop = 60;
			float labelStep = 25;
			float itemLeft = 30;
			float valueLeft = 300;
			
			CSELabel label;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_balance") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label.SetCaptionAutoFormat();
			label.SetCaption(BankBalance[CurrentPlayerID]);
			
			labelTop = labelTop + labelStep;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_credits") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label.SetCaptionAutoFormat();
			label.SetCaption(Score[CurrentPlayerID]);
			
			labelTop = labelTop + labelStep;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_spendings") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label.SetCaptionAutoFormat();
			label.SetCaption(SessionSpendings[CurrentPlayerID]);
			
			labelTop = labelTop + labelStep;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_win") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaptionAutoFormat();
			label.SetCaption(SessionWins[CurrentPlayerID]);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			labelTop = labelTop + labelStep;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_runtime") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			// Milliseconds become hh:mm:ss, so 3,725,000 ms gives "01:02:05". Hours are not
			// wrapped, so they can show more than two digits.
			String hours = String.valueOf((int)(SessionRunningTime[CurrentPlayerID] / 3600000));
			String minutes = String.valueOf((int)((SessionRunningTime[CurrentPlayerID] / 60000) % 60));
			String seconds = String.valueOf((int)((SessionRunningTime[CurrentPlayerID] / 1000) % 60));
			
			if(hours.length() < 2) hours = "0" + hours;
			if(minutes.length() < 2) minutes = "0" + minutes;
			if(seconds.length() < 2) seconds = "0" + seconds;
			label.SetCaption(hours + ":" + minutes + ":" + seconds);
			
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			labelTop = labelTop + labelStep + 20;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_played") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(GamesPlayed[CurrentPlayerID]);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			labelTop = labelTop + labelStep;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_features") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(FeaturesPlayed[CurrentPlayerID] + " (Av. " + AverageFeatureSpins[CurrentPlayerID] + " spins)");
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			labelTop = labelTop + labelStep;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_last") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(LastFeatureSpins[CurrentPlayerID]);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			labelTop = labelTop + labelStep;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_historical") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaptionAutoFormat();
			// The historical line shows the top high score.
			label.SetCaption(PlayerHighScores[0]);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			labelTop = labelTop + labelStep;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_dblwon") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(DoubleupsWon[CurrentPlayerID].value);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			labelTop = labelTop + labelStep;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_dbllost") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(DoubleupsLost[CurrentPlayerID].value);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			labelTop = labelTop + labelStep + 20;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_largest") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaptionAutoFormat();
			label.SetCaption(LargestWin[CurrentPlayerID]);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			labelTop = labelTop + labelStep;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_maxfeature") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaptionAutoFormat();
			label.SetCaption(LargestFeatureWin[CurrentPlayerID]);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
					
			labelTop = labelTop + labelStep;
			
		
			StatsScreen.PopIn();
			StatsScreen.FadeBackground(1, 0.25f, 0.025f);
		}
	}
	
	void HideShortcutsScreen()
	{
		ShortcutsScreen.PopOut();
		ShortcutsScreen.FadeOut();
		ShortcutsScreen.FadeBackground(0.5f, 1);
		ShortcutsScreen = null;
	}
	
	/**
	 * Builds the shortcuts dialog unless one is showing; tapping anywhere on it closes it.
	 */
	void ShowShortcutsScreen()
	{
		if(ShortcutsScreen == null)
		{
			ShortcutsScreen = new CSEDialog(true);
			ShortcutsScreen.SetModal(true);
			ShortcutsScreen.SetAutoDelete();

			// Slides down from y -511 to 45.
			ShortcutsScreen.SetBounds(97, -511, 605, 511);
			ShortcutsScreen.SetTargetCoordinate(45);
			ShortcutsScreen.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
			ShortcutsScreen.SetPopupSpeed(20);
			
			SECore.AdoptChild(ShortcutsScreen);

			CSEImage screenBack = new CSEImage(CSETexture.Get("graphics/dialog.png"));
			screenBack.SetBounds(0, 0, 605, 511);
			
			// Tapping anywhere on the dialog hides it
			TRect fullArea = new TRect(0, 0, 605, 511);
			screenBack.AddHotspot(fullArea, new SECore.CSEEvent()
			{
				@Override
				public void Process()
				{
					HideShortcutsScreen();
				}
			});
			CSELabel title = new CSELabel();
			title.SetCaptionAutoFormat(false);
			title.SetCaption(SECore.GET_STRING("shortcuts_title"));
			title.SetFont(VerdanaMed, 24);
			title.SetBounds(15, 17, 240, 28);
			
			CSELabel subtitle1 = new CSELabel();
			subtitle1.SetCaptionAutoFormat(false);
			subtitle1.SetCaption(SECore.GET_STRING("shortcuts_subtitle1"));
			subtitle1.SetFont(OptionsFont, 18);
			subtitle1.SetAlignment(CSEFont.Text_AlignCenter);
			subtitle1.SetBounds(0, 50, 605, 18);

			CSELabel subtitle2 = new CSELabel();
			subtitle2.SetCaptionAutoFormat(false);
			subtitle2.SetCaption(SECore.GET_STRING("shortcuts_subtitle2"));
			subtitle2.SetFont(OptionsFont, 18);
			subtitle2.SetAlignment(CSEFont.Text_AlignCenter);
			subtitle2.SetBounds(0, 230, 605, 18);
			
			CSELabel set1 = new CSELabel();
			set1.SetCaptionAutoFormat(false);
			set1.SetCaption(SECore.GET_STRING("shortcuts_set1"));
			set1.SetFont(OptionsFont, 18);
			set1.SetColor(1.0f, 1.0f, 0, 0);
			set1.SetBounds(190, 75, 50, 144);
			
			CSELabel actions1 = new CSELabel();
			actions1.SetCaptionAutoFormat(false);
			actions1.SetCaption(SECore.GET_STRING("shortcuts_actions1"));
			actions1.SetFont(OptionsFont, 18);
			actions1.SetBounds(250, 75, 50, 144);

			CSELabel set2 = new CSELabel();
			set2.SetCaptionAutoFormat(false);
			set2.SetCaption(SECore.GET_STRING("shortcuts_set2"));
			set2.SetFont(OptionsFont, 18);
			set2.SetColor(1.0f, 1.0f, 0, 0);
			set2.SetBounds(190, 260, 50, 234);
			
			CSELabel actions2 = new CSELabel();
			actions2.SetCaptionAutoFormat(false);
			actions2.SetCaption(SECore.GET_STRING("shortcuts_actions2"));
			actions2.SetFont(OptionsFont, 18);
			actions2.SetBounds(250, 260, 50, 234);
			
			CSELabel closetext = new CSELabel();
			closetext.SetCaptionAutoFormat(false);
			closetext.SetCaption(SECore.GET_STRING("close_dialog"));
			closetext.SetFont(OptionsFont, 18);
			closetext.SetAlignment(CSEFont.Text_AlignCenter);
			closetext.SetColor(1.0f, 1.0f, 0, 0);
			closetext.SetBounds(0, 489, 605, 18);

			ShortcutsScreen.AdoptChild(screenBack);						
			ShortcutsScreen.AdoptChild(title);
			ShortcutsScreen.AdoptChild(subtitle1);
			ShortcutsScreen.AdoptChild(subtitle2);
			ShortcutsScreen.AdoptChild(set1);
			ShortcutsScreen.AdoptChild(actions1);
			ShortcutsScreen.AdoptChild(set2);
			ShortcutsScreen.AdoptChild(actions2);
			ShortcutsScreen.AdoptChild(closetext);

			ShortcutsScreen.PopIn();
			ShortcutsScreen.FadeIn();
			ShortcutsScreen.FadeBackground(1, 0.5f);
		}
	}
	
	/**
	 * Drops the references to credits data, overlays, fonts and textures at unload; setting
	 * CategoryCount to 0 also stops CreditsClick.
	 */
	void FreeResources()
	{
		CreditsNames = null;
		NamesCount = null;
		NamesCapacity = null;
		CategoryCount = 0;
		CategoryCapacity = 0;
		
		DiamondOverlay = null;
		AfricaOverlay = null;
		M2Overlay = null;
		M5Overlay = null;

		ArialBig = null;
		ArialMed = null;
		ArialSmall = null;

		VerdanaBig = null;
		VerdanaMed = null;
		VerdanaSmall = null;

		OptionsFont = null;

		particleGraphic = null;
		starGraphic = null;
		sparksGraphic = null;
		brightStar = null;
	}
	
	/**
	 * Shows a message when the bet has changed and updates the bet buttons. The per-line amount is
	 * the bet divided by the payline count, so 5 on 25 lines is 0.2; the old amount is the whole
	 * part of the previous bet.
	 */
	void UpdateBetChangedText(int oldamount)
	{
		if(BetAmount[CurrentPlayerID] != oldamount)
		{
			String caption;
			
			if(BetAmount[CurrentPlayerID] > oldamount) 
				caption = "BET INCREASED TO $" + (BetAmount[CurrentPlayerID] / reelSet.GetPaylineCount()) + " PER LINE, PLAYING " + reelSet.GetPaylineCount() + " LINES";
			else
				caption = "BET DECREASED TO $" + (BetAmount[CurrentPlayerID] / reelSet.GetPaylineCount()) + " PER LINE, PLAYING " + reelSet.GetPaylineCount() + " LINES";

			// Outside the feature the free games label doubles as the message line.
			FreeGamesLabel.SetCaption(caption);
			
			if(BetAmount[CurrentPlayerID] < 500)
				betUpButton.SetActive();
			else
				betUpButton.SetActive(false);
			
			if(BetAmount[CurrentPlayerID] > 1)
				betDownButton.SetActive();
			else
				betDownButton.SetActive(false);
		}
	}

	/**
	 * Smallest bet step. With 25 paylines the ladder is Bet10 1, Bet100 5, Bet200 20, Bet500 100,
	 * Bet1000 200, Bet1500 300, Bet2000 400 and Bet2500 1000; each method rebinds the buttons to
	 * its neighbours. Nothing changes during a feature.
	 */
	void Bet10Click()
	{
		if (!FeatureActive)
		{
			int oldAmount = (int)BetAmount[CurrentPlayerID];
			
			// bet 0.04€ for each payline		
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount()*4 * 0.01f;

			// When a step exceeds the level's maximum, the amount is cut to it and nothing else in
			// the method changes.
			if (BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
				// apply the max bet level limit
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			else
			{
				// bet is within the limit
				BetLabel.SetCaption(BetAmount[CurrentPlayerID]); // update the current bet label
				
				// change button function
				betUpButton.SetonClick(
					new SECore.CSEEvent() { 
						@Override
						public void Process() {
							Bet100Click();
						} });
				
				betDownButton.SetonClick(
					new SECore.CSEEvent() { 
						@Override
						public void Process() {
							Bet10Click();
						} });
				
				SESound.PlaySoundFX("sounds/buttonpress.ogg");
				
				UpdateBetChangedText(oldAmount); // update the bet changed text
			}
		}				
	}
	
	void Bet100Click()
	{
		if (!FeatureActive)
		{
			int oldAmount = (int)BetAmount[CurrentPlayerID];
			
			// bet 0.20€ for each payline
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount()*4*5 * 0.01f;
			
			if (BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
				// apply the max bet level limit
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			else
			{
				// bet is within the limit
				BetLabel.SetCaption(BetAmount[CurrentPlayerID]); // update the current bet label
				
				SESound.PlaySoundFX("sounds/buttonpress.ogg"); // play button on sound
				
				// change button function
				betUpButton.SetonClick(
					new SECore.CSEEvent() { 
						@Override
						public void Process() {
							Bet200Click();
						} });
				
				betDownButton.SetonClick(
					new SECore.CSEEvent() { 
						@Override
						public void Process() {
							Bet10Click();
						} });
				
				UpdateBetChangedText(oldAmount); // update the bet changed text
			}
		}				
	}
	
	void Bet200Click()
	{
		if (!FeatureActive)
		{
			int oldAmount = (int)BetAmount[CurrentPlayerID];
			
			// bet 0.80€ for each payline
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount()*4*20 * 0.01f;
			
			if (BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
				// apply the max bet level limit
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			else
			{
				// bet is within the limit
				BetLabel.SetCaption(BetAmount[CurrentPlayerID]); // update the current bet label
				
				SESound.PlaySoundFX("sounds/buttonpress.ogg"); // play button on sound
				
				// change button function
				betUpButton.SetonClick(
					new SECore.CSEEvent() { 
						@Override
						public void Process() {
							Bet500Click();
						} });
				
				betDownButton.SetonClick(
					new SECore.CSEEvent() { 
						@Override
						public void Process() {
							Bet100Click();
						} });
				
				UpdateBetChangedText(oldAmount); // update the bet changed text
			}
		}						
	}
	
	void Bet500Click()
	{
		if (!FeatureActive)
		{
			int oldAmount = (int)BetAmount[CurrentPlayerID];
			
			// bet 4€ for each payline
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount()*4*100 * 0.01f;
			
			if (BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
				// apply the max bet level limit
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			else
			{
				// bet is within the limit
				BetLabel.SetCaption(BetAmount[CurrentPlayerID]); // update the current bet label
				
				SESound.PlaySoundFX("sounds/buttonpress.ogg"); // play button on sound
				
				// change button function
				betUpButton.SetonClick(
					new SECore.CSEEvent() { 
						@Override
						public void Process() {
							Bet1000Click();
						} });
				
				betDownButton.SetonClick(
					new SECore.CSEEvent() { 
						@Override
						public void Process() {
							Bet200Click();
						} });
				
				UpdateBetChangedText(oldAmount); // update the bet changed text	
			}
		}						
	}
	
	void Bet1000Click()
	{
		if (!FeatureActive)
		{
			int oldAmount = (int)BetAmount[CurrentPlayerID];
			
			// bet 8€ for each payline
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount()*4*200 * 0.01f;
			
			if (BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
				// apply the max bet level limit
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			else
			{
				// bet is within the limit
				BetLabel.SetCaption(BetAmount[CurrentPlayerID]); // update the current bet label
	
				SESound.PlaySoundFX("sounds/buttonpress.ogg"); // play button on sound
				
				// change button function
				betUpButton.SetonClick(
					new SECore.CSEEvent() { 
						@Override
						public void Process() {
							Bet1500Click();
						} });
				
				betDownButton.SetonClick(
					new SECore.CSEEvent() { 
						@Override
						public void Process() {
							Bet500Click();
						} });
				
				UpdateBetChangedText(oldAmount); // update the bet changed text
			}
		}				
	}
	
	void Bet1500Click()
	{
		if (!FeatureActive)
		{
			int oldAmount = (int)BetAmount[CurrentPlayerID];
			
			// bet 12€ for each payline
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount()*4*300 * 0.01f;
			
			if (BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
				// apply the max bet level limit
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			else
			{
				// bet is within the limit
				BetLabel.SetCaption(BetAmount[CurrentPlayerID]); // update the current bet label

				SESound.PlaySoundFX("sounds/buttonpress.ogg"); // play button on sound

				UpdateBetChangedText(oldAmount); // update the bet changed text
				
				// change button function
				betUpButton.SetonClick(
					new SECore.CSEEvent() { 
						@Override
						public void Process() {
							Bet2000Click();
						} });
				
				betDownButton.SetonClick(
					new SECore.CSEEvent() { 
						@Override
						public void Process() {
							Bet1000Click();
						} });			
			}
		}				
	}		
	
	void Bet2000Click()
	{
		if (!FeatureActive)
		{
			int oldAmount = (int)BetAmount[CurrentPlayerID];
			
			// bet 16€ for each payline
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount()*4*400 * 0.01f;
			
			if (BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
				// apply the max bet level limit
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			else
			{
				// bet is within the limit
				BetLabel.SetCaption(BetAmount[CurrentPlayerID]); // update the current bet label

				SESound.PlaySoundFX("sounds/buttonpress.ogg"); // play button on sound

				UpdateBetChangedText(oldAmount); // update the bet changed text
				
				// change button function
				betUpButton.SetonClick(
					new SECore.CSEEvent() { 
						@Override
						public void Process() {
							Bet2500Click();
						} });

				betDownButton.SetonClick(
					new SECore.CSEEvent() { 
						@Override
						public void Process() {
							Bet1500Click();
						} });
			}
		}						
	}		
	
	/**
	 * Top step: bet up points back to this same method.
	 */
	void Bet2500Click()
	{
		if (!FeatureActive)
		{
			int oldAmount = (int)BetAmount[CurrentPlayerID];
			
			// bet 40€ for each payline
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount()*4*1000 * 0.01f;
			
			if (BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
				// apply the max bet level limit
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			else
			{
				// bet is within the limit
				BetLabel.SetCaption(BetAmount[CurrentPlayerID]); // update the current bet label
				
				SESound.PlaySoundFX("sounds/buttonpress.ogg"); // play button on sound
				
				UpdateBetChangedText(oldAmount); // update the bet changed text
				
				// change button function
				betUpButton.SetonClick(
					new SECore.CSEEvent() { 
						@Override
						public void Process() {
							Bet2500Click();
						} });

				betDownButton.SetonClick(
					new SECore.CSEEvent() { 
						@Override
						public void Process() {
							Bet2000Click();
						} });
			}
		}						
	}			
	
	/**
	 * Called when paytable is clicked.
	 * Opens paytable.
	 */
	void PaytableClick()
	{
        // Moved back above the screen before each opening so it slides down again.
        PaytableDialog.SetBounds(0, -600, 800, 600);
		PaytableDialog.BringToFront();
		PaytableDialog.PopIn();
		PaytableDialog.FadeIn();
		SESound.PlaySoundFX("sounds/buttonpress.ogg"); // play button on sound
	}
	
	/**
	 * Closes the paytable and removes its fireworks.
	 */
	void RemovePaytable()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg"); // play button on sound
		PaytableDialog.PopOut();
		PaytableDialog.FadeOut();		
		SECore.DestroyGameWindow(hidePaytableFireworks); hidePaytableFireworks = null; 
		SECore.DestroyGameWindow(gameRulesFireworks); gameRulesFireworks = null; 
	}
	
	/**
	 * Called when doubleup dialog transition has ended.
	 */
	void DoubleupShows()
	{
		// Clears its own handler so later transitions of this dialog do not replay the shuffle
		// sound.
		DoubleUpDialog.SetOnTransitionEnd(null);
		SESound.PlaySoundFX("sounds/card_shuffle01.ogg");
	}

	/**
	 * Called when the gamble button is clicked.
	 * Opens gamble dialog and sound effects.
	 */
	void GambleClick()
	{
		// Ignored under autoplay. The counter is snapped to the final amount, the current winnings
		// go to the double-up game by reference, and the game timer waits until UnloadGambles.
		if (!AutoPlay)
		{
			SESound.StopAllMusic();
			SESound.PlaySoundFX("sounds/buttonpress.ogg"); // play button on sound		
			DoubleUpDialog.SetBounds(0, -600, 800, 600);
            DoubleUpDialog.BringToFront();
			DoubleUpDialog.PopIn();
			DoubleUpDialog.FadeIn();
            DoubleUpDialog.Enable();
			DoubleUpDialog.SetOnTransitionEnd(
				new SECore.CSEEvent() {
					@Override
					public void Process() {
						DoubleupShows();
					} });
			// Modal, so the game screen does not react while the card game is open.
			DoubleUpDialog.SetModal(true);
			
			WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
			DoubleUp.BringToFront();
			DoubleUp.Gamble(Winnings);
			gambleButton.SetActive(false);
			rouletteButton.SetActive(false);
			GameTimer.Disable();
		}	
	}				
	
	/**
	 * Called when the roulette button is clicked.
	 * Opens roulette dialog and sound effects, activated roulette.
	 */
	void RouletteClick()
	{
		// Works like GambleClick, for the roulette.
		if (!AutoPlay)
		{
			SESound.StopAllMusic();
			SESound.PlaySoundFX("sounds/buttonpress.ogg"); // play button on sound
			RouletteDialog.SetBounds(0, -600, 800, 600);
			RouletteDialog.SetTargetCoordinate(0.0f);
			RouletteDialog.Enable();
			RouletteDialog.BringToFront();
			RouletteDialog.PopIn();
			RouletteDialog.FadeIn();
			RouletteDialog.SetModal(true);
			WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
			Roulette.Gamble(Winnings);	
			gambleButton.SetActive(false);
			rouletteButton.SetActive(false);
			GameTimer.Disable();
		}
	}
	
	/**
	 * During a feature only the remembered state flips, and DeactivateFeature applies it later;
	 * otherwise autoplay toggles and, when switched on with spin available, spins at once.
	 */
	void AutoplayClick()
	{
		if (FeatureActive)
		{
			AutoplayWasDown = !AutoplayWasDown;
			if (AutoplayWasDown)
			{
				autoplayButton.SetNormalID(1);
				autoplayButton.SetMouseoverID(1);
			}
			else
			{
				autoplayButton.SetNormalID(0);
				autoplayButton.SetMouseoverID(0);
			}
		}
		else
		{
			AutoPlay = !AutoPlay;
			if (AutoPlay)
				if (spinButton.IsActive()) SpinClick();
				
			if (AutoPlay) 
			{ 
				autoplayButton.SetNormalID(1); 
				autoplayButton.SetMouseoverID(1);
			}
			else
			{
				autoplayButton.SetNormalID(0); 
				autoplayButton.SetMouseoverID(0);
			}
		}
	}
	
	/**
	 * Called each time the spin button is pushed.
	 * Starts to spin the reels.
	 */
	void SpinClick()
	{
		// only spin when the gamble and roulette dialogs are closed
        if (!DoubleUpDialog.IsEnabled() && !RouletteDialog.IsEnabled())
		{
		   // Spinning needs the game timer running, which is off during feature screens, the
		   // jackpot and gambles, and the paytable closed.
		   if (GameTimer.IsEnabled() && !PaytableDialog.IsEnabled())
		   {
			  WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
			  
			  // A feature with no spins left falls through to the else below, which disables spin.
			  if (!FeatureActive || (int)RemainingSpins > 0)
			  { 
				 // A spin also dismisses a high score dialog that is showing.
				 if (SECore.IsChild(NewHighScoreDialog))
				 {
					 	NewHighScoreDialog.PopOut();
					 	NewHighScoreDialog.FadeOut();
					 	NewHighScoreDialog = null;
				 }
				 else
					 	NewHighScoreDialog = null; 
					
				if (!FeatureActive)
					SESound.PlaySoundFX("sounds/buttonpress.ogg"); // play button on sound

				// stop win musics
				for (int i=0; i<ItemSize.WIN_MUSIC_COUNT; i++)                       
					SESound.StopMusic(WinMusic[i]);
				

				// Leftover button fireworks from the last round are removed.
				SECore.DestroyGameWindow(exitFireworks);  exitFireworks = null; 
				SECore.DestroyGameWindow(betUpFireworks); betUpFireworks = null; 
				SECore.DestroyGameWindow(betDownFireworks); betDownFireworks = null; 
				SECore.DestroyGameWindow(spinFireworks);  spinFireworks = null; 
				SECore.DestroyGameWindow(gambleFireworks); gambleFireworks = null; 
				SECore.DestroyGameWindow(rouletteFireworks); rouletteFireworks = null; 
				SECore.DestroyGameWindow(autoplayFireworks); autoplayFireworks = null; 
				
				if (!FeatureActive)
				{
					// its an actual game spin, so hide the free games label
					FreeGamesLabel.SetCaption("");
				
					// set winnings counter to zero
					WinningsCounter.SetCurrentValue(0.0);
					WinningsCounter.SetTargetValue(0.0);
					// add the previous winnings (which is stored) to score
					Score[CurrentPlayerID] += Winnings.value;
					SessionWins[CurrentPlayerID] += Winnings.value;
					
					// Save stats.
					SaveGameData(false, false);	
					
					// set winnings to zero for the new spin
					Winnings.value = 0;			
				}
				else
				{
					// this is a free games spin.
					WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
					
					// No further spins once the feature is winding down.
					if (FeatureStep >= 4)
						return;
					else
					{
						RemainingSpins--;
						FreeGamesLabel.SetCaption((int)RemainingSpins + " " + SECore.GET_STRING("freeGames"));
					}
				}	
				
				// If reels are still running, instantly stop them and remove all animations.
				while(reelSet.Running())   
				{
					// Stops any reels still running and drops their animations before the new
					// spin.
					reelSet.Stop();
					reelSet.TerminateAnimations();
				}
				
				if (!FeatureActive)
				{
					// reduce bet amount from current score, unless this is a feature				
					Score[CurrentPlayerID] -= BetAmount[CurrentPlayerID];
					
					// all money is down, provide some and a cash sound
					if (Score[CurrentPlayerID] < 0)
					{
						// Example: score 3 and bet 5 leave -2; adding 50 gives 48, and the bank
						// drops by 50.
						SESound.PlaySoundFX("sounds/cash.ogg");
						Score[CurrentPlayerID] += BetAmount[CurrentPlayerID]*10;
						BankBalance[CurrentPlayerID] -= BetAmount[CurrentPlayerID]*10;
					}
					SessionSpendings[CurrentPlayerID] += BetAmount[CurrentPlayerID];
					ScoreLabel.SetCaption(Score[CurrentPlayerID]); // show new score					
				}
					
				// In feature step 2, remove overlays on low value symbols before the spin
				// and keep the high value and wild symbols for the next spin.
				if (FeatureActive && FeatureStep == 2)
				{
					for (int i=0; i<reelSet.GetOverlayCount(); i++)
					{
						TPoint reelPos = new TPoint();
						reelSet.GetOverlayLocation(i, reelPos);
						
						// delete overlays on symbols below id 13
						if (reelSet.GetSymbolID(reelPos.x, reelPos.y) < 13)
							reelSet.DeleteOverlay(reelPos.x, reelPos.y, true);
					}
	
					// The first spin of the mode only arms StorePermanent; from the second on,
					// feature symbols (ids above 13) and wilds on screen are kept for the next
					// spin.
					if (StorePermanent)
					{
						for (int i=0; i<reelSet.GetReelCount(); i++)
						{
							for (int j=0; j<reelSet.GetVisibleSymbols(); j++)
							{
								int id = reelSet.GetSymbolID(i, j);
								// Ids above 13 are the feature symbols; the wild, id 8, is kept
								// too and gets the diamond overlay.
								if (id > 13)
									reelSet.StorePermanentSymbol(i, j); // keep symbols above id 13 for next spin
								else
									if (id == 8)
									{
										// Add reverse diamond overlay centered on the symbol.
										reelSet.StorePermanentSymbol(i, j); 
										TRect diamondCenter = new TRect(21, 20, 88, 83);
										reelSet.AddOverlay(i, j, DiamondOverlay, diamondCenter, 0.35f, false,
											new SECore.CSEOverlayEvent() {
												@Override
												public void Process(int overlayID) {
													ShowReverseDiamond(overlayID);
												} }, false);
									}
							}
						}
					}
					else
					{
						StorePermanent = true;
					}
				}
				else
				{
					// not feature step 2, delete all overlays.
					reelSet.DeleteAllOverlays();
				}
					
				// randomize reels.
				if (FullRandomize)
				{
					reelSet.RandomizeReels();
					FullRandomize = false;	//Only use once.
				}
				else
					reelSet.RandomizeReelsBack();

				// Secondary effects for freebie games.
				if (FeatureStep == 1)
				{
					ExtraWildcards++;	//Add up number of wildcards for every round.
					for (int i=0; i<reelSet.GetReelCount(); i++)
					{
						// Wilds go into hidden rows, from the visible count up to the reel height,
						// so they scroll into view; with 42 rows and 3 visible that means rows 3
						// to 41.
						for (int j=0; j<ExtraWildcards; j++)
							reelSet.SetReelItem(i, reelSet.GetVisibleSymbols() + (int)SECore.RANDOM(reelSet.GetReelHeight()-reelSet.GetVisibleSymbols()), 8 /*wild is always id 8*/);
					}
				}

				// spin all the reels, 18 frames initial delay and 9 more for each reel
				for (int i =0; i<reelSet.GetReelCount(); i++)
					reelSet.Spin(i, 18+9*i);

				// Every payline button stops flashing before the new spin.
				for (int i=0; i<reelSet.GetPaylineCount(); i++)
					PaylineButtons[i].SetFlashing(false);			// remove flashing from payline buttons

				// All paylines go back to full highlight, clearing the last spin's winning-line
				// display.
				reelSet.FullHighlight();		// switch to fully highlighted paylines
				africasFound = 0;				// clear found africa counter
				AutoClick = false;
				validPaylineCount = 0;
				// Every spin counts here, free ones included.
				GamesPlayed[CurrentPlayerID]++;
				CanEnable = false;
				
				if (!FeatureActive)
					LastFeatureSpins[CurrentPlayerID]++;
				else
					CurrentFeatureSpins++;
				
				DisableButtons();
				gambleButton.SetActive(false);
				rouletteButton.SetActive(false);
				
				// Ultra fast mode stops the reels at once.
				if (ultraFastMode[CurrentPlayerID])
					reelSet.Terminate();			   // instantly stop reels in ultra fast mode
			}
			else
				spinButton.SetActive(false);				
		    }
		}
		else
		{
			// a gamble dialog is still open, retry the auto click one second later
			AutoClickStart = TPlatform.GetInstance().Timer() + 1000;			
			spinButton.SetActive(false);
		}
	}

	// Get symbol payout
	boolean GetSymbolPayout(int symbolID, int apparitions, SECore.FloatPtr winnings)
	{
		// Per-line payout: this form divides the bet by the payline count.
		return GetSymbolPayout(symbolID, apparitions, winnings, true);
	}
	
	// Get symbol payout
	boolean GetSymbolPayout(int symbolID, int apparitions, SECore.FloatPtr winnings, boolean divide)
	{
		// Example: bet 5 on 25 lines, multiplier 1 and a table value of 10 give 0.2 x 10 = 2.0.
		// apparitions starts at 1 and picks table row apparitions - 1; the method returns whether
		// anything is paid.
		float betAmount = BetAmount[CurrentPlayerID];
		if (divide)
			betAmount /= reelSet.GetPaylineCount();
		winnings.value = WinMultiplier * betAmount * ItemSize.SymbolPayouts[ItemSize.PayLevel][symbolID][apparitions - 1];
		
		return (winnings.value > 0);
	}
	
	// Symbol1 callback
	boolean Symbol1Callback(int apparitions, SECore.FloatPtr winnings)
	{
		// Each SymbolN callback pays table row N - 1.
		return GetSymbolPayout(0, apparitions, winnings);
	}

	// Symbol2 callback
	boolean Symbol2Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(1, apparitions, winnings);
	}

	// Symbol3 callback
	boolean Symbol3Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(2, apparitions, winnings);
	}

	// Symbol4 callback
	boolean Symbol4Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(3, apparitions, winnings);
	}

	// Symbol5 callback
	boolean Symbol5Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(4, apparitions, winnings);
	}
	
	// Symbol6 callback
	boolean Symbol6Callback(int apparitions, SECore.FloatPtr winnings)
	{
		// While the paytable is showing, the scatter is valued per line; in play it pays on the
		// whole bet.
		return GetSymbolPayout(5, apparitions, winnings, PaytableDialog.IsEnabled());
	}
	
	// Feature-variant for SYMBOL6 callback - will trigger the feature, if needed
	boolean Symbol6FeatureCallback(int apparitions, SECore.FloatPtr winnings)
	{
		boolean isValid;
		// With the paytable showing, this only reports whether the count would trigger the
		// feature.
		if (PaytableDialog.IsEnabled())
			isValid = (apparitions >= 3);
		else
		{
			if (apparitions >= 3)
			{
				if (FeatureActive)
				{
					// Example: 4 spins left and 3 scatters set a target of 7, which GameTimerTick
					// counts up to; returning false adds no pay here.
					TargetSpins = (int)RemainingSpins + apparitions;
					FreeGamesLabel.SetCaption(String.valueOf((int)RemainingSpins) + " " + SECore.GET_STRING("freeGames"));
					return false;
				}
				else
				{
					TargetSpins = -1;
					ActivateFeature = true;
					// The scatter count becomes RemainingSpins, which the selection methods turn
					// into free spins.
					RemainingSpins = apparitions;
				}
			}
			// May also be true from an earlier symbol check in the same spin.
			isValid = ActivateFeature;
		}
		
		return isValid;
	}
	
	// Symbol7 callback
	boolean Symbol7Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(6, apparitions, winnings);
	}
	
	// Symbol8 callback
	boolean Symbol8Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(7, apparitions, winnings);
	}
	
	// Symbol9 callback
	boolean Symbol9Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(8, apparitions, winnings);
	}
	
	// Symbol10 callback
	boolean Symbol10Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(9, apparitions, winnings);
	}
	
	// Symbol11 callback
	boolean Symbol11Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(10, apparitions, winnings);
	}
	
	// Symbol12 callback
	boolean Symbol12Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(11, apparitions, winnings);
	}
	
	// Symbol13 callback
	boolean Symbol13Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(12, apparitions, winnings);
	}
	
	// Called at the end of a reel spin (nothing to do)
	void OnReelSpinEnd(int reelID)
	{
	}
	
	// Actions to take when the mask fireballs complete
	void MaskFireballCompleted(CSEEmitter emitter)
	{
		// Finds the mask under the fireball's position and starts its reveal animation once, from
		// frame 0.1; when it ends, ShowMaskBonus runs.
		TVec2 emitterPos = emitter.GetPosition();
		TPoint symbolLoc = new TPoint();
		reelSet.GetSymbolAtXY((int)emitterPos.x, (int)emitterPos.y, symbolLoc);
		reelSet.SetReelItemAnimation(symbolLoc.x, symbolLoc.y, true);
		reelSet.SetAnimationLoop(symbolLoc.x, symbolLoc.y, false);
		reelSet.SetReelItemAnimationFrame(symbolLoc.x, symbolLoc.y, 0.1f);
		if (playGeneralSounds[CurrentPlayerID])
			SESound.PlaySoundFX("sounds/maskreveal-chant3.ogg");
	}
	
	// Payline check - will check for any valid paylines existing
	void PaylineCheck()
	{
		// One special exception is made for the feature: in case we are about to 
		// trigger a jackpot
		if (FeatureActive && FeatureStep == 3)
		{
			// Gold mask mode: a mask or a pending transition on reels 1 to 3 holds scoring until
			// it resolves, and the reveal handlers call PaylineCheck again. Each mask gets a
			// fireball at a random speed from 3 to 6.
			boolean doingJackpot = false;
			// The full-screen fireworks window hosts the fireballs and the fire.
			CSEFireworks maskFireball = new CSEFireworks();
			SECore.AdoptChild(maskFireball);
			maskFireball.SetBounds(0, 0, 800, 600);
			for (int rIdx = 1; rIdx < 4; ++rIdx) // Only explore the middle reels
			{
				for (int vsIdx = 0; vsIdx < reelSet.GetVisibleSymbols(); ++vsIdx)
				{
					// Try finding the mask ...
					if (reelSet.GetSymbolID(rIdx, vsIdx) == 14)
					{
						reelSet.HighlightSymbol(rIdx, vsIdx);
						// .. and fire the fireball at it
						int travelSpeed = 3 + (int)SECore.RANDOM(4);
						TVec2 targetForce = new TVec2();
						TVec2 fireballStart = new TVec2(63, 58);
						TVec2 symbolCenter = new TVec2();
						reelSet.GetSymbolCenter(rIdx, vsIdx, symbolCenter);
						CSEEmitter fireball = maskFireball.GenerateFireball(targetForce, fireballStart, symbolCenter, 32.0f, sparksGraphic, travelSpeed);
						fireball.SetOnTrajectoryCompletion(new SECore.CSEEmitterEvent() { public void Process(CSEEmitter e) { MaskFireballCompleted(e); } });
						doingJackpot = true;
						// NOTE: We are going to continue just for the purposes of starting
						// the flame and fireworks.
					}
				}
			}
			if (doingJackpot)
			{ 
				// If we're doing a jackpot thing, then we trigger "fire" particle effects.
				TVec2 fireStart = new TVec2(75, 62);
				TVec2 fireSize = new TVec2();
				TVec2 fireend = new TVec2();
				CSEEmitter emitter = maskFireball.GenerateFire(fireStart, fireSize, fireend, 24, particleGraphic);
				emitter.SetMaxParticles(100);
				emitter.SetParticleLifetime(600.0f);
				emitter.SetPower(0.25f);
				emitter.SetParticleColor(1.0f, 0.25f, 0.5f, 1.0f);
				emitter.SetSingleShot();
				// This one is to the left.
				fireStart.x = 75.0f - 22.0f;
				fireStart.y = 62.0f - 5.0f;
				emitter = maskFireball.GenerateFire(fireStart, fireSize, fireend, 24, particleGraphic);
				emitter.SetMaxParticles(100);
				emitter.SetParticleLifetime(600.0f);
				emitter.SetPower(0.25f);
				emitter.SetParticleColor(1.0f, 0.25f, 0.5f, 1.0f);
				emitter.SetSingleShot();
			}
			// If we have a jackpot, then we can stop the Africa animations (they might
			// interfere with the flame and fireworks effect)
			if (doingJackpot)
			{
				for (int rIdx = 0; rIdx < reelSet.GetReelCount(); ++rIdx)
				{
					for (int vsIdx = 0; vsIdx < reelSet.GetVisibleSymbols(); ++vsIdx)
						if (reelSet.GetSymbolID(rIdx, vsIdx) == 5)
							if (reelSet.IsReelItemAnimated(rIdx, vsIdx))
								reelSet.SetReelItemAnimation(rIdx, vsIdx, false);
				}
				// We also disable the gameplay timer - we don't need to wait
				// for the player to make a move, now, do we??
				GameTimer.Disable();
				return;
			}
			// Otherwise, if symbol 15 or 16 shows on the middle reels, we stop the
			// Africa animations and deactivate the game timer as well.
			else
			{
				for (int rIdx = 1; rIdx < 4; ++rIdx)
					for (int vsIdx = 0; vsIdx < reelSet.GetVisibleSymbols(); ++vsIdx)
						if ((reelSet.GetSymbolID(rIdx, vsIdx) == 15) || 
								(reelSet.GetSymbolID(rIdx, vsIdx) == 16))
							doingJackpot = true;
				if (doingJackpot)
				{
					for (int rIdx = 0; rIdx < reelSet.GetReelCount(); ++rIdx)
					{
						for (int vsIdx = 0; vsIdx < reelSet.GetVisibleSymbols(); ++vsIdx)
							if (reelSet.GetSymbolID(rIdx, vsIdx) == 5)
								if (reelSet.IsReelItemAnimated(rIdx, vsIdx))
									reelSet.SetReelItemAnimation(rIdx, vsIdx, false);
					}
					// We also disable the gameplay timer - we don't need to wait
					// for the player to make a move, now, do we??
					GameTimer.Disable();
					return;
				}
			}
		}  
		
		// No jackpot, move on ...
		float CurrentWinnings = 0.0f;
        // Results are ready, so GameTimerTick may re-enable the buttons.
        CanEnable = true;
        validPaylineCount = 0;
        for (int idx = 0; idx < reelSet.GetPaylineCount(); ++idx)
        {
        	CSEReelSet.PaylineInfo inf = reelSet.GetPaylineInfo(idx);
            // Example: a line paying 2 with a wildcard adds 10.
            CurrentWinnings += inf.PayAmount * (1 + 4 * (inf.Wildcards > 0 ? 1 : 0)); // Lines with wildcards pay five times
            if (inf.PayAmount > 0)
            {
            	validPaylines[validPaylineCount] = idx;
            	++validPaylineCount;
            }
        }
        // The scatter pay is added once, on top of the lines.
        CurrentWinnings += reelSet.GetSymbolPayInfo(5);
        
        // Now, we will take care of "scaling" the winnings based on the present
        // status of the feature (if it exists).
        if (FeatureActive)
        {
	        if (FeatureStep < 3)
	        {
	            // Count the multiplier symbols on all reels.
	            int multiplier = 0;
	            // Multiplier wilds: each x2 (id 14) adds 2 and each x5 (id 15) adds 5 over the
	            // whole screen, with 1 when there are none. Example: 30 won at WinMultiplier 2
	            // with two x2 and one x5 becomes 30 / 2 x 9 = 135.
	            for (int col = 0; col < reelSet.GetReelCount(); ++col)
	                for (int row = 0; row < reelSet.GetVisibleSymbols(); ++row)
	                {
		                if (reelSet.GetSymbolID(col, row) == 14)
		                    multiplier += 2;
		                else if (reelSet.GetSymbolID(col, row) == 15)
		                    multiplier += 5;
	                }
	            // Just in case
	            if (multiplier == 0)
	            	multiplier = 1;
	            // Scale the winnings according to that number.
	            CurrentWinnings = (CurrentWinnings / WinMultiplier) * multiplier;
	            // Now set the multiplier if we are in the spin step so that
	            // on the next scatter, we can start counting our winnings.
	            if (FeatureStep == 2)        
	                WinMultiplier = multiplier;
			}
	        else
	        {
	            // Get the amount to add to the multiplier, as well as the bonus winnings.
	            float GreenBonus = 0.0f;
	            float RedBonus = 0.0f;
	            // Gold mask mode: markers 20 and 21 add 2 and 5 to the multiplier, and cash
	            // symbols 22 to 28 add fixed sums. Example: 40 won at WinMultiplier 4 with one 20
	            // and one 23 gives 40 / 4 x (4 + 2) + 250 = 310.
	            for (int col = 1; col < 4; ++col) // Only use middle reels
	                for (int row = 0; row < reelSet.GetVisibleSymbols(); ++row)
	                {
	                	switch (reelSet.GetSymbolID(col, row))
	                	{
	                		case 20:
	                			if (playGeneralSounds[CurrentPlayerID])
	                				SESound.PlaySoundFX("sounds/bonus-m.ogg");
	                			GreenBonus += 2.0f;
	                			reelSet.HighlightSymbol(col, row);
	                			break;
	                			
	                		case 21:
	                			if (playGeneralSounds[CurrentPlayerID])
	                				SESound.PlaySoundFX("sounds/bonus-m.ogg");
	                			GreenBonus += 5.0f;
	                			reelSet.HighlightSymbol(col, row);
	                			break;
	                			
	                		case 22:
	                			RedBonus += 100.0f;
	                			break;
	                			
	                		case 23:
	                			RedBonus += 250.0f;
	                			break;
	                			
	                		case 24:
	                			RedBonus += 1000.0f;
	                			break;
	                	
	                		case 25:
	                			RedBonus += 500.0f;
	                			break;
	                	
	                		case 26:
	                			RedBonus += 2000.0f;
	                			break;
	                	
	                		case 27:
	                			RedBonus += 5000.0f;
	                			break;
	                	
	                		case 28:
	                			RedBonus += 10000.0f;
	                			break;
	                	}
	                }
	            // Now update our winnings ...
	            CurrentWinnings = ((CurrentWinnings / WinMultiplier) * (WinMultiplier + GreenBonus)) + RedBonus;
	        }
	        // Now, we will increment the "jackpot" so that players can see a sizable
	        // jackpot growing as they make their plays while in the feature.
	        DrumsJackpot += ItemSize.JackpotFactor[ItemSize.PayLevel] * CurrentWinnings;
	        // Feature wins grow the jackpot and add to the running total; outside the feature the
	        // spin's win replaces Winnings.
	        DrumsJackpot = Math.min(ItemSize.MaxJackpot, DrumsJackpot);
	        Winnings.value += CurrentWinnings;
	        // Finally, we update the "largest feature win" tag as needed!
	        LargestFeatureWin[CurrentPlayerID] = Math.max(LargestFeatureWin[CurrentPlayerID], Winnings.value);
        }
        else
        {
        	// Replaces rather than adds, since the previous win was banked when this spin started.
        	Winnings.value = CurrentWinnings;
        	// And for non-feature stuff, we can safely update the "Largest win" tag now
            LargestWin[CurrentPlayerID] = Math.max(LargestWin[CurrentPlayerID], Winnings.value);
        }
        
        // Trigger the winnings count-up (IF we have it switched on) otherwise
        // just set the current value of the counter so we have immediate response.
        if (winCounterOn[CurrentPlayerID] && Winnings.value != 0.0f)
        	WinningsCounter.SetTargetValue(Winnings.value);
        else
        	WinningsCounter.SetCurrentValue(Winnings.value);
        
        // The gamble menu (and roulette) buttons are activated only if a
        // player is NOT in the feature game, and they have actually WON some money
        // in the last spin.
        if (Winnings.value > 0 && !FeatureActive)
        {
        	gambleButton.SetActive();
        	rouletteButton.SetActive();
        }
        
        // Set up the multiplier overlays in the feature's second step.
        if ((FeatureActive) && (FeatureStep == 2))
        {
        	// Delete any diamond overlays.
        	for (int k = 0; k < reelSet.GetOverlayCount(); ++k)
        	{
        		// Wild overlays go; multiplier overlays are added only where none exists, so kept
        		// symbols keep theirs.
        		TPoint loc = new TPoint();
        		reelSet.GetOverlayLocation(k, loc);
        		if (reelSet.GetSymbolID(loc.x, loc.y) == 8)
        			reelSet.DeleteOverlay(loc.x, loc.y, true);
        	}
			// Now we add the multiplier overlays where none exist yet.
			for (int col = 0; col < reelSet.GetReelCount(); ++col)
				for (int row = 0; row < reelSet.GetVisibleSymbols(); ++row)
				{
					int symbolID = reelSet.GetSymbolID(col, row);
					if (symbolID > 13)
					{
						boolean skip = false;
						for (int k = 0; k < reelSet.GetOverlayCount(); ++k)
						{
							TPoint loc = new TPoint();
							reelSet.GetOverlayLocation(k, loc);
							if ((loc.x == col) && (loc.y == row))
							{
								skip = true;
								break;
							}
						}
						if (!skip)
						{ 
							// Multiplier overlays cover the whole 68 by 64 symbol.
							TRect stackFrame = new TRect(0, 0, 68, 64);
							if (symbolID == 14)
								reelSet.AddOverlay(col, row, M2Overlay, stackFrame, 0.17f, false, null, true);
							else
								reelSet.AddOverlay(col, row, M5Overlay, stackFrame, 0.17f, false, null, true);
						}
					}
				}
        }
        // Otherwise, we clear all existing overlays
        else
        {
        	reelSet.DeleteAllOverlays();
        }
		if (validPaylineCount != 0)
		{
			// Initial payline-animation trigger (the first payline in the pay results) 
			// and also start the animation loop for the payline.
            paylineFlashTime = (int)TPlatform.GetInstance().Timer(); // So we can check and trigger the payline flash as needed!
            // Starts with the first winning line; GameTimerTick moves on from here.
            currentPayline = 0;
            reelSet.AnimatePayline(validPaylines[currentPayline]);
            PaylineButtons[validPaylines[currentPayline]].SetFlashing(true);
            
			// If there are any winning paylines at all, we check for any "Diamond" animations
			// to promote if need be.
			TRect stackFrame = new TRect(21, 20, 88, 83);
			for (int col = 0; col < reelSet.GetReelCount(); ++col)
				for (int row = 0; row < reelSet.GetVisibleSymbols(); ++row)
				{
					if (reelSet.GetSymbolID(col, row) == 8 && reelSet.IsReelItemAnimated(col, row))
					{
						reelSet.AddOverlay(col, row, DiamondOverlay, stackFrame, 0.25f, false,
								new SECore.CSEOverlayEvent() { public void Process(int overlayID) { ShowReverseDiamond(overlayID); } }, false);
					}
				}
		}
	        
        // Next, if the Africa symbols pay, we add Africa overlays
        if (reelSet.GetSymbolPayInfo(5) > 0)
        {
			// Paying scatters swap their own animation for the overlay.
			TRect africaFrame = new TRect(33, 31, 100, 95);
			for (int col = 0; col < reelSet.GetReelCount(); ++col)
				for (int row = 0; row < reelSet.GetVisibleSymbols(); ++row)
					if (reelSet.GetSymbolID(col, row) == 5)
					{
						reelSet.SetReelItemAnimation(col, row, false);
						reelSet.AddOverlay(col, row, AfricaOverlay, africaFrame, 0.35f, false, 
								new SECore.CSEOverlayEvent() { public void Process(int overlayID) { ShowReverseAfrica(overlayID); }}, false);
					}
		}
        
        // Highscore tracking! But we do NOT measure while we are still in a feature
        if (FeatureActive == false)
        {
	        // Next, we track any new highscore (non-feature, that is) and flash it up
	        // on the UI if needed!
	        if (Winnings.value > 100000f) // We need to exceed this amount first, before
	        								// we show the new highscore dialog
	        {
	        	if (Winnings.value > PlayerHighScores[0])
	        		TriggerNewHighscoreDialog();
	        }
	        // Any win at least as large as the tenth score enters the list.
	        if (Winnings.value >= PlayerHighScores[9])
	        	UpdateHighScores();
	
	        // Play fanfare music when we have a win
	        if (Winnings.value != 0)
	        	SESound.PlayMusic(WinMusic[(int)SECore.RANDOM(ItemSize.WIN_MUSIC_COUNT)]);
        }
	}
	
    /**
     * Registered as the reel set's payline updater. It adds 25 paylines for five reels (left to
     * right) or six (both ways) and none for other counts, then sizes validPaylines to match so
     * PaylineCheck can store every winner.
     */
    void PaylineUpdater() {
        switch (reelSet.GetReelCount()) {
        case 5:
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 1, 2, 3, 4, 5);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 1, 2, 8, 4, 5);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 11, 12, 13, 14, 15);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 11, 12, 8, 14, 15);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 7, 8, 9, 10);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 12, 13, 14, 10);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 2, 3, 4, 10);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 1, 7, 13, 9, 5);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 7, 13, 9, 10);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 7, 3, 9, 10);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 11, 7, 8, 9, 15);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 1, 7, 3, 9, 5);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 1, 7, 8, 9, 5);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 11, 7, 13, 9, 15);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 1, 12, 3, 14, 5);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 11, 2, 13, 4, 15);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 2, 8, 4, 10);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 11, 7, 3, 9, 15);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 2, 13, 4, 10);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 12, 8, 14, 10);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 1, 12, 13, 14, 15);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 11, 2, 3, 4, 15);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 11, 7, 3, 4, 5);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 1, 7, 13, 14, 15);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, 6, 2, 13, 14, 15);
            break;
        case 6:
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 1, 2, 3, 4, 5, 6);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 7, 8, 9, 10, 11, 12);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 13, 14, 15, 16, 17, 18);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 7, 2, 3, 4, 5, 12);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 7, 14, 15, 16, 17, 12);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 7, 2, 15, 4, 17, 12);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 7, 14, 3, 16, 5, 12);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 13, 2, 15, 4, 17, 6);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 1, 14, 3, 16, 5, 18);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 13, 8, 9, 10, 11, 18);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 1, 8, 9, 10, 11, 6);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 1, 8, 3, 10, 5, 12);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 13, 8, 15, 10, 17, 12);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 7, 2, 9, 4, 11, 6);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 7, 14, 9, 16, 11, 18);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 1, 2, 9, 4, 5, 12);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 13, 14, 9, 16, 17, 12);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 13, 8, 3, 10, 17, 18);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 7, 2, 9, 16, 11, 6);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 1, 8, 15, 10, 5, 12);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 1, 2, 3, 4, 5, 12);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 13, 14, 15, 16, 17, 12);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 7, 2, 3, 4, 5, 6);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 7, 14, 15, 16, 17, 18);
            reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_BothWays, 6, 7, 8, 3, 4, 11, 12);
            break;
        default:
            break;
        }
        // The old list is replaced with one sized to the new payline count.
        if (validPaylines != null) {
            validPaylines = null;
        }
        validPaylines = new int[reelSet.GetPaylineCount()];
    }
        // Make an explosion at a random position!
    void Explode(int cubeCount) {
        // Zero cubes leave maxExplosionLifetime as it was. Each cube rises from the bottom edge at
        // a random x.
        if (cubeCount == 0) {
            return ;
        }
        maxExplosionLifetime = 0.0f;
        CSEFireworks fireworks = new CSEFireworks();
        SECore.AdoptChild(fireworks);
        for (int i = 0; i < cubeCount; i++) {
            TVec2 evtLocation = new TVec2();
            evtLocation.x = SECore.RANDOM(800.0f);
            evtLocation.y = 600.0f;
            SESound.PlaySoundFX("sounds/fireworks_start.ogg");
            CSEEmitter source = fireworks.GenerateFireworks(evtLocation,
                                                                                           starGraphic,
                                                                                           particleGraphic, 
                                                                                           starGraphic,
                                                                                           sparksGraphic,
                                                                                           "sounds/fireworks_end.ogg");
            // Keeps the longest lifetime, which sets how long the high score dialog stays.
            maxExplosionLifetime = Math.max(maxExplosionLifetime, source.GetLifetime());
        }
    }
    void ExplodeInBack(int cubeCount) {
        // Explode in the background this time
        for (int i = 0; i < cubeCount; i++) {
            CSEFireworks fireworks = new CSEFireworks();
            SECore.AdoptChild(fireworks);
            // Drawn at the background's depth, behind the game windows.
            fireworks.SetWindowDepth(background);
            TVec2 evtLocation = new TVec2();
            evtLocation.x = SECore.RANDOM(800.0f);
            evtLocation.y = 600.0f;
            fireworks.GenerateFireworks(evtLocation,
                                                                                           starGraphic,
                                                                                           particleGraphic, 
                                                                                           starGraphic,
                                                                                           sparksGraphic);
        }
    }
    // Terminates a spin with acceleration
    void TerminateSpin() {
        // Stops the running spin early.
        reelSet.Terminate();
    }
    // Terminates all free spins
    void TerminateFreeSpins() {
        // Ends the free spins; the wind-down in GameTimerTick follows once the reels stop.
        RemainingSpins = 0.0f;
        TargetSpins = -1;
    }
    void ShowHighScoreElement(CSEEmitter emitter) {
        // We show the score...
        ScoreLabels[revealerEmitter.GetCurrentTrajectoryStep()].SetAlpha(1.0f);
        // The fire has 10 steps, one per score row; at the last step it turns into a single
        // straight burst.
        if (revealerEmitter.GetCurrentTrajectoryStep() == 9) {
            // Turn the Fire into Explosion!
            revealerEmitter.SetSingleShot();
            revealerEmitter.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Straight);
            TVec2 noDirection = new TVec2(0.0f, 0.0f);
            revealerEmitter.SetDirection(noDirection);
        }
    }
    
    void HighScoreSliceLand(int sliceID) {
        // After the last slice lands, builds the ten score rows 40 pixels apart from y 105, zeroes
        // unused entries and colours the player's own row differently, then starts the fire that
        // reveals them.
        if (sliceID == 4) {
            for (int i = 0; i < MAX_PLAYERS; ++i) {
                ScoreLabels[i] = new CSELabel("");
                ScoreLabels[i].SetBounds(270, 105 + (i * 40), 800, 50);
                ScoreLabels[i].SetAlignment(CSEFont.Text_AlignLeft);
                ScoreLabels[i].SetFont(VerdanaMed, 30);
                // If the score is unused, set it to zero
                if (i >= ValidScores) {
                    PlayerHighScores[i] = 0;
                }
                // Scores show with two decimals.
                ScoreLabels[i].SetCaption("HIGHSCORE " + (i + 1) + "......." + SECore.FormatString(PlayerHighScores[i], 2));
                if (i == Rank) {
                    ScoreLabels[i].SetColor(0.0f, 1.0f, 0.0f, 0.0f);
                }
                else {
                    ScoreLabels[i].SetColor(0.0f, 1.0f, 1.0f, 1.0f);
                }
                HighScores.AdoptChild(ScoreLabels[i]);
            }
            scoreRevealer = new CSEFireworks();
            HighScores.AdoptChild(scoreRevealer);
            TVec2 evtLocation = new TVec2(512.0f, 95.0f);
            TVec2 initSpeed0 = new TVec2(-262.0f, 0.0f);
            TVec2 initSpeed1 = new TVec2(262.0f, 0.0f);
            TVec2 upVector = new TVec2(0.0f, 0.0f);
            TVec2 dnVector = new TVec2(0.0f, 430.0f);
            revealerEmitter = scoreRevealer.GenerateFire(evtLocation, initSpeed0, initSpeed1, 50.0f, sparksGraphic, 
                                                                                        upVector, dnVector, 10);
            revealerEmitter.SetLifetime(1E6f);
            revealerEmitter.SetParticleLifetime(250.0f);
            revealerEmitter.SetMaxParticles(1000);
            revealerEmitter.SetBurstCount(50);
            revealerEmitter.SetPathSpeed(0.2f);
            revealerEmitter.SetOnTrajectoryStep(new SECore.CSEEmitterEvent() {
				@Override
				public void Process(CSEEmitter emitter) {
					SlotsGame.this.ShowHighScoreElement(emitter);
				}
			});
        }
    }
    
    // Show High Scores
    void ShowHighScores() {
        // Builds the dialog only when none is showing; its bottom hotspot closes it.
        if (!SECore.IsChild(HighScores)) {
            // Create the high score dialog
            HighScores = new CSESlicedDialog();
            HighScores.SetBounds(0, 0, 800, 600);
            HighScores.SetBecomeOpaque(true);
            HighScoresBack = SECore.CREATE_ORPHAN_GAME_WINDOW("HighScoresBack", 
                                                                                        new CSEImage(CSETexture.Get("graphics/hsback.jpg")));
            HighScoresBack.SetBounds(0, 0, 800, 600);
            TRect r = new TRect(328, 542, 545, 579);
            HighScoresBack.AddHotspot(r, new SECore.CSEEvent() {
				@Override
				public void Process() {
					SlotsGame.this.HideHighScores();
				}
			});
                        
            SECore.AdoptChild(HighScores);
            HighScores.AdoptChild(HighScoresBack);
            HighScores.SetSliceDirection(CSESlicedDialog.SliceDirection.Slice_TopToBottomFromLeft);
            // Show
            HighScores.PopIn();
            HighScores.SetOnSliceLand(new SECore.CSEReelEvent() {
				@Override
				public void Process(int reelID) {
					SlotsGame.this.HighScoreSliceLand(reelID);
				}
			});
        }
    }
    
    void HideHighScores() {
        // Also restarts the idle count so the menu tick does not reopen screens at once.
        if (SECore.IsChild(HighScores)) {
            SESound.PlaySoundFX("sounds/buttonpress.ogg");
            HighScores.PopOut();
            // Acknowledge the removal
            HighScores = null;
            SECore.ResetActivityTimer();
        }
    }
    
    /**
     * SECore.Pause is called on every toggle; the dialog's enabled state decides which way it
     * goes.
     */
    void TogglePause() {
        // If the game is paused...
        SECore.Pause();
        if (PauseDialog.IsEnabled()) {
            // Dismiss pause dialog
            PauseDialog.SetModal(false);
            PauseDialog.Disable();
        }
        else {
            // Show pause dialog
            PauseDialog.SetModal(true);
            PauseDialog.Enable();
            PauseDialog.BringToFront();
            SECore.ForceDraw();
        }
    }
    
    /**
     * Resets every score to 2000 and every bank to -5000, then reads "playerScore" elements into
     * player slots and "highScore" elements into the list, in file order, until the file runs out.
     */
    void LoadHighScore() {
    	int playerID = 0;
    	ValidScores = 0;
        for (int i = 0; i < MAX_PLAYERS; ++i) {
            Score[i] = 2000;
            BankBalance[i] = -5000;
        }	

    	TXmlNode root = new TXmlNode();
    	if (root.ParseGameFile(ItemSize.SCORES_FILE)) {
        	TXmlNode highscores = root.GetChild("xml");
	
	    	if (highscores != null) {
	    		highscores.ResetChildren();
	    		
		    	// Ends when GetNextChild returns null.
		    	while ((playerID < MAX_PLAYERS) || (ValidScores < MAX_PLAYERS)) {
		    		TXmlNode child = highscores.GetNextChild();
		    		
		    		if (child == null) {
		    			return ;
		    		}
		    		
		    		String childName = child.GetName();
		    		
		    		if (!"playerScore".equals(childName) && !"highScore".equals(childName)) {
		    			continue;
		    		}
		    		
		    		// The checksum attribute is blanked on the parsed node; nothing here reads it.
		    		child.SetAttribute("checksum", "");
		
		    		if ("playerScore".equals(childName) && (playerID < MAX_PLAYERS)) {
		    			Score[playerID] = Float.valueOf(child.GetAttribute("score"));
		    			BankBalance[playerID] = Float.valueOf(child.GetAttribute("bank"));
		    			
		                // Correct the score
		                if (Score[playerID] < 0) {
		                    Score[playerID] = 0;
		                }
		    			
		    			playerID++;
		    		} else {
		    			if ("highScore".equals(childName) && (ValidScores < MAX_PLAYERS)) {
		    				PlayerHighScores[ValidScores] = Float.valueOf(child.GetAttribute("value"));
		    				ValidScores++;
		    			}
		    		}
		    	}
	    	}
    	}
    }
    
    /**
     * Writes ten "playerScore" elements and then ValidScores "highScore" elements, the order
     * LoadHighScore reads.
     */
    void SaveHighScores() {
    	TXmlNode highscores = new TXmlNode();
    	
    	for (int i = 0; i < MAX_PLAYERS; i++) {
    		TXmlNode child = highscores.CreateChild("playerScore");
    		child.SetAttribute("score", String.valueOf(Score[i]));
    		child.SetAttribute("bank", String.valueOf(BankBalance[i]));
    	}
    	
    	for (int i = 0; i < ValidScores; i++) {
    		TXmlNode child = highscores.CreateChild("highScore");
    		child.SetAttribute("value", String.valueOf(PlayerHighScores[i]));
    	}
    	
    	try {
    		FileOutputStream stream = AppView.GetInstance().getContext().openFileOutput(ItemSize.SCORES_FILE, Context.MODE_PRIVATE);
    		PrintWriter f = new PrintWriter(stream);
    		
    		f.write(highscores.AsString());
    		f.close();
    		stream.close();
    	} catch (Exception e) { }
    }
 
    /**
     * Inserts the win into the descending list. Example: scores 500 and 300, Rank 10 and a win of
     * 200 give i = 2; nothing moves, entry 2 becomes 200, Rank becomes 2 and ValidScores 3. A win
     * at the player's own row replaces that row.
     */
    void UpdateHighScores() {
        if (Winnings.value > 0) {
            // Check for high score
            int i;
            // Step through all the scores...
            for (i = 0; i < MAX_PLAYERS; i++) {
                if (Winnings.value > PlayerHighScores[i]) {
                    // Got one?
                    if (i != Rank) {
                        // If the winnings exceed the topmost score, we must do a shuffle
                        for (int j = Math.min(9, ValidScores); j > i; j--) {
                            PlayerHighScores[j] = PlayerHighScores[j - 1];
                        }
                        // Set the current best score
                        PlayerHighScores[i] = Winnings.value;
                        // Set new rank
                        if (i < Rank) {
                            Rank = i;
                        }
                        // Force ValidScores to be at least i + 1
                        ValidScores = Math.max(i + 1, ValidScores);
                        break;
                    }
                    else {
                        // Update the new high score
                        PlayerHighScores[Rank] = Winnings.value;
                    }
                    break;
                }
            }
            // Saves the data and scores files, not the options.
            SaveGameData(true, false);
        }
    }
    // Set 2D mode
    void Set2DMode() {
        // There are a couple of things to setup here.
        CurrentReelMode = 1;
        // Flat reel layout in ItemSize.ReelsetRect with no bend or mask; the multiplier label is
        // moved above it.
        reelSet.SetMaxBend(0);
        reelSet.SetMinSize(1); // No change in reel size
        reelSet.SetBorderSize();
        reelSet.SetBoundsRect(ItemSize.ReelsetRect.x1, ItemSize.ReelsetRect.y1, ItemSize.ReelsetRect.x2,
                ItemSize.ReelsetRect.y2);
        reelSet.SetReelMask(null);
        reelSet.SetSymbolDetail(1);
        // Move the label
        if (SECore.IsChild(MultiplierLabel)) {
            MultiplierLabel.SetBounds(ItemSize.ReelsetRect.x1 + 5, ItemSize.ReelsetRect.y1 - 25, 200, 50);
        }
    }
    
    // Unload Roulette/DoubleUp
    void UnloadGambles() {
        // The tile dialogs borrowed these windows for the dissolve; this puts them back at the top
        // level, clears their handlers and restarts the game timer.
        SECore.AdoptChild(RouletteDialog);
        SECore.AdoptChild(DoubleUpDialog);
        // Disable listeners!
        DoubleUpDialog.SetOnTransitionEnd(null);
        RouletteDialog.SetOnTransitionEnd(null);
        DoubleUpDialog.Disable();
        RouletteDialog.Disable();
        Roulette.Disable();
        DoubleUp.Disable();
        GameTimer.Enable();
    }
    
    void DisableRoulette() {
        // Wraps the roulette dialog in a tile dialog that dissolves in one of eight random
        // directions and then calls UnloadGambles; the counter shows the final winnings.
        CSETileDialog tileDialog = new CSETileDialog();
        SECore.AdoptChild(tileDialog);
        RouletteDialog.SetModal(false);
        RouletteDialog.SetOpaque(false);
        // Prepare a slide out animation (random)
        tileDialog.SetNumberOfTiles(20, 15);
        // One of eight tile directions, chosen at random.
        tileDialog.SetTileDirection(CSETileDialog.TileDirection.forValue((int) SECore.RANDOM(8.0f)));
        tileDialog.AdoptChild(RouletteDialog);
        tileDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
			@Override
			public void Process() {
				SlotsGame.this.UnloadGambles();
			}
		});
        tileDialog.PopOut();
        WinningsCounter.SetCurrentValue(Winnings.value);
    }

    // Removes the double-up dialog.
    void DisableDoubleUp() {
        CSETileDialog tileDialog = new CSETileDialog();
        tileDialog.SetBounds(0, 0, 800, 600);
        SECore.AdoptChild(tileDialog);
        DoubleUpDialog.SetModal(false);
        DoubleUpDialog.SetOpaque(false);
        tileDialog.SetNumberOfTiles(20, 15);
        tileDialog.SetTileDirection(CSETileDialog.TileDirection.forValue((int)SECore.RANDOM(8.0f)));
        tileDialog.AdoptChild(DoubleUpDialog);
        tileDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
            @Override
            public void Process() {
                UnloadGambles();
            }
        });
        tileDialog.PopOut();
    }

    void GenerateFireworks() {
        Explode(15);
    }

    void GenerateFireworksInTheBack() {
        ExplodeInBack(20);
    }

    void StartFeature() {
        // Starts the next free spin with the timer running.
        spinButton.SetActive();
        ActivateTheGameTimer();
        SpinClick();
    }

    void FeatureScreenClick(CSETileDialog screen) {
        // Stops the winning line flash and turns autoplay on. When a screen is given, it is
        // dissolved from a random start cell and the spins start afterwards.
        if (validPaylineCount != 0) {
            validPaylineCount = 0;
            PaylineButtons[Paylines[currentPayline]].SetFlashing(false);
        }
        featureStarted = 0;
        if (!AutoPlay) AutoplayClick();
        if (screen != null) {
            // A 32 by 24 grid of tiles bursts out from a point.
            screen.SetNumberOfTiles(32, 24);
            screen.SetTileDirection(CSETileDialog.TileDirection.Tile_Point);
            screen.SetMaximumRadius(40.0f);
            screen.SetPopupSpeed(0.25f);
            screen.SetFadeSpeed(0.025f);
            screen.SetRotation(15.0f);
            screen.PopOut();
            screen.SetStartPosition((int) SECore.RANDOM(18.0f) + 7, (int) SECore.RANDOM(3.0f));
            screen.SetOnTransitionEnd(new SECore.CSEEvent() {
                @Override
                public void Process() {
                    StartFeature();
                }
            });
        }
    }

    void DeactivateFeature() {
        // Ends the bonus: restores the background, ads and normal symbols, updates the average
        // spins, puts autoplay back and returns the displays to their normal places.
        adMob.ShowAdView();
        SESound.PlaySoundFX("sounds/featurecomplete.ogg");
        background.SetGraphic(CSETexture.Get("graphics/gamebg.jpg"));
        BackgroundFadeDialog.Enable();
        BackgroundFadeDialog.SetAlpha(1);
        BackgroundFadeDialog.FadeOut();
        SECore.DestroyGameWindow(JackpotLabel);
        JackpotLabel = null;

        SESound.StopAllMusic();
        // The same running average as in ReturnToMainMenu.
        AverageFeatureSpins[CurrentPlayerID] = (AverageFeatureSpins[CurrentPlayerID] *
                (FeaturesPlayed[CurrentPlayerID] - 1) + CurrentFeatureSpins) /
                FeaturesPlayed[CurrentPlayerID];
        WinMultiplier = 1;

        // Five reels go back to left-to-right paylines.
        if (reelSet.GetReelCount() == 5) {
            for (int i = 0; i < reelSet.GetPaylineCount(); i++)
                reelSet.SetPaylineOrder(i, CSEReelSet.PaylineOrder.Payline_LeftToRight);
        }

        // Remove the extra feature symbols and restore the normal symbol limits.
        while (reelSet.GetSymbolCount() > 13) 
            reelSet.RemoveSymbol(reelSet.GetSymbolCount() - 1);
        // Symbols 13 and up were all added by the feature; the limits below are the ones
        // InitializeReelSet set.
        reelSet.DeleteAllPermanentSymbols();
        reelSet.SetSymbolMaxShows(0, 6);
        reelSet.SetSymbolMaxShows(1, 6);
        reelSet.SetSymbolMaxShows(2, 6);
        reelSet.SetSymbolMaxShows(3, 6);
        reelSet.SetSymbolMaxShows(4, 5);
        reelSet.SetSymbolMaxShows(6, 5);
        reelSet.SetSymbolMaxShows(7, 5);
        reelSet.SetSymbolMaxShows(9, 3);
        reelSet.RandomizeReels();
        reelSet.DeleteAllOverlays();
        reelSet.SetSymbolMaxShows(8, ItemSize.MaxWildcards[ItemSize.PayLevel]);
        reelSet.SetSymbolMaxShows(5, ItemSize.MaxScatters[ItemSize.PayLevel]);

        FreeGamesLabel.SetCaption("");
        FeatureActive = false;
        FeatureStep = 0;
        if (validPaylineCount != 0) {
            validPaylineCount = 0;
            PaylineButtons[Paylines[currentPayline]].SetFlashing(false);
            reelSet.FullHighlight();
        }
        // Restores the autoplay state remembered at the start or toggled during the feature.
        AutoPlay = AutoplayWasDown;
        if (AutoPlay) {
            autoplayButton.SetNormalID(1);
            autoplayButton.SetMouseoverID(1);
        } else {
            autoplayButton.SetNormalID(0);
            autoplayButton.SetMouseoverID(0);
        }

        WinningsCounter.SetBoundsRect(ItemSize.WinRect.x1, ItemSize.WinRect.y1,
                ItemSize.WinRect.x2, ItemSize.WinRect.y2);
        ScoreLabel.SetBoundsRect(ItemSize.BalanceRect.x1, ItemSize.BalanceRect.y1,
                ItemSize.BalanceRect.x2, ItemSize.BalanceRect.y2);
    }

    // Disables spin/bet up/bet down.
    void DisableButtons() {
        spinButton.SetActive(false);
        betUpButton.SetActive(false);
        betDownButton.SetActive(false);
    }

    // Enables spin, and bet up/bet down where the bet can still change.
    void EnableButtons() {
        spinButton.SetActive();
        if (BetAmount[CurrentPlayerID] < 500) betUpButton.SetActive();
        if (BetAmount[CurrentPlayerID] > 1) betDownButton.SetActive();
    }

    void Set5Reels() {
        // Refused while spinning or in a feature. The winning line state is cleared before the
        // reel count changes.
        if ((reelSet.IsEnabled() && reelSet.Running()) || FeatureActive) return;
        if (validPaylineCount != 0) {
            PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);
            validPaylineCount = 0;
            validPaylines = null;
        }
        reelCount[CurrentPlayerID] = 5;
        reelSet.SetReelCount(5);
        reelSet.SetVisibleSymbols(3);
        reelSet.RandomizeReels();
        reelSet.DeleteAllOverlays();
        if (OptionsScreen != null) {
            Play5Reel.SetChecked(true);
            Play6Reel.SetChecked(false);
        }
    }

    void Set6Reels() {
        if ((reelSet.IsEnabled() && reelSet.Running()) || FeatureActive) return;
        if (validPaylineCount != 0) {
            PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);
            validPaylineCount = 0;
            validPaylines = null;
        }
        reelCount[CurrentPlayerID] = 6;
        reelSet.SetReelCount(6);
        // Six reels here use three visible rows; only InitializeReelSet's fallback for 7 or more
        // uses four.
        reelSet.SetVisibleSymbols(3);
        reelSet.RandomizeReels();
        reelSet.DeleteAllOverlays();
        if (OptionsScreen != null) {
            Play5Reel.SetChecked(false);
            Play6Reel.SetChecked(true);
        }
    }

    void HideTheSlicedDialog() {
        SlicedDialog.PopOut();
    }

    /**
     * Sorts CreditsNames[categoryID] from start to end in place. The loop compares the two ends,
     * swaps them when out of order and flips which end moves, so the compared element settles at
     * first when first meets last. Example: [c, a, b] swaps c and b, then b and a, giving [a, b,
     * c] with first 1. Order is String.compareTo, so capitals sort before lower case.
     */
    void QuickSort(int categoryID, int start, int end) {
        if (start < end) {
            // Partition the list.
            int first = start;
            int last = end;
            boolean burnLeft = true;
            while (first < last) {
                if (CreditsNames[categoryID][first].compareTo(CreditsNames[categoryID][last]) > 0) {
                    String temp = CreditsNames[categoryID][first];
                    CreditsNames[categoryID][first] = CreditsNames[categoryID][last];
                    CreditsNames[categoryID][last] = temp;
                    if (burnLeft) burnLeft = false;
                    else burnLeft = true;
                }
                if (burnLeft) ++first;
                else --last;
            }
            QuickSort(categoryID, start, first - 1);
            QuickSort(categoryID, first + 1, end);
        }
    }

    void SortCreditsNames() {
    }

    /**
     * Reads the credits file into CreditsNames. Category arrays start at 4 and grow by 4, and each
     * name array starts at 8 and grows by 8: with the title in slot 0, the eighth name finds all 8
     * slots full and grows them to 16. A category without items keeps a count of 1.
     */
    void LoadCreditsNames(String fileName) {
        CategoryCount = 0;
        CategoryCapacity = 0;
        NamesCount = null;
        TXmlNode root = new TXmlNode();
        root.ParseFile(fileName);
        if (root.HasChildren()) {
            TXmlNode categories = root.GetChild("Categories");
            if (categories != null) {
                for (categories.ResetChildren();;) {
                    TXmlNode category = categories.GetNextChild();
                    if (category == null) break;
                    if ("Category".equals(category.GetName())) {
                        // Arrays are copied over only up to CategoryCount, the slots in use.
                        if (CategoryCount == CategoryCapacity) {
                            if (CategoryCapacity == 0) {
                                // We need to allocate new ones.
                                CategoryCapacity = 4;
                                NamesCapacity = new int[4];
                                NamesCount = new int[4];
                                CreditsNames = new String[4][];
                            } else {
                                // We need to reallocate and copy.
                                int[] tempCount = NamesCount;
                                int[] tempCapacity = NamesCapacity;
                                String[][] tempNames = CreditsNames;
                                CategoryCapacity += 4;
                                NamesCapacity = new int[CategoryCapacity];
                                NamesCount = new int[CategoryCapacity];
                                CreditsNames = new String[CategoryCapacity][];
                                System.arraycopy(tempCapacity, 0, NamesCapacity, 0, CategoryCount);
                                System.arraycopy(tempCount, 0, NamesCount, 0, CategoryCount);
                                System.arraycopy(tempNames, 0, CreditsNames, 0, CategoryCount);
                            }
                        }
                        // Slot 0 holds the category name, so the count starts at 1.
                        NamesCount[CategoryCount] = 1;
                        NamesCapacity[CategoryCount] = 8;
                        CreditsNames[CategoryCount] = new String[8];
                        CreditsNames[CategoryCount][0] = category.GetAttribute("name");
                        for (category.ResetChildren();;) {
                            TXmlNode item = category.GetNextChild();
                            if (item == null) break;
                            if ("item".equals(item.GetName())) {
                                String Name = item.GetAttribute("name");
                                if (NamesCount[CategoryCount] == NamesCapacity[CategoryCount]) {
                                    // Add some more slots.
                                    String[] tempNames = CreditsNames[CategoryCount];
                                    NamesCapacity[CategoryCount] += 8;
                                    CreditsNames[CategoryCount] = new String[NamesCapacity[CategoryCount]];
                                    System.arraycopy(tempNames, 0, CreditsNames[CategoryCount], 0,
                                            NamesCount[CategoryCount]);
                                }
                                CreditsNames[CategoryCount][NamesCount[CategoryCount]] = Name;
                                NamesCount[CategoryCount]++;
                            }
                        }
                        CategoryCount++;
                    }
                }
                // Sort the names in each category, leaving the category title at index 0 in place.
                for (int i = 0; i < CategoryCount; i++)
                    QuickSort(i, 1, NamesCount[i] - 1);
            }
        }
    }

    /**
     * Engine event created through FncPointer; every frame it forwards to the game's sparkle
     * method.
     */
    public static class AddTextSparkle extends SECore.CSEEvent {
        @Override
        public void Process() {
            // The static instance must be set before this event fires.
            instance.mAddTextSparkle();
        }
    }

    /**
     * Delayed event from PlayRouletteSounds that plays the second half of the number.
     */
    public static class PlayNextSoundPart extends SECore.CSEEvent {
        @Override
        public void Process() {
            instance.mPlayNextSoundPart();
        }
    }
}
