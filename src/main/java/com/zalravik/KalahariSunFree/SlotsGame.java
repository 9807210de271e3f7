package com.zalravik.KalahariSunFree;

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
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPoint;

import java.io.DataInputStream;

public class SlotsGame {

	public static final boolean LITE_VERSION = false;
	public static final int MAX_PLAYERS = 10;
	
	static SlotsGame m = null;
	
	public SlotsGame() {
		// Each new instance replaces the one kept in the static m.
		m = this;
	}
	
	public String GAME_FILE(String x) {
		// The name is used as given, with no separator or escaping added after "local:/".
		return "local:/" + x;
	}
	
	boolean AutoplayWasDown;
	
	CSETexture brightStar;
	 
	 // fonts
	CSEFont ArialBig,ArialMed,ArialSmall;
	CSEFont VerdanaBig,VerdanaMed,VerdanaSmall;
	CSEFont OptionsFont;
	 
	 // particle engine 
	CSETexture particleGraphic, sparksGraphic, starGraphic;
	 
	int selectedSpin, selectedMultiplier, selectedDrum;
	 
	 // animations
	CSEAnimation M2Overlay;
	CSEAnimation M5Overlay;
	CSEAnimation AfricaOverlay;
	CSEAnimation DiamondOverlay;
	
	 // MENU
	 CSEImage background;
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
	 float maxExplosionLifetime;
	 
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
	  * Holds 8*2 = 16 labels.
	  */
	 CSELabel CreditsNamesLabels[] = new CSELabel[8*2];
	 CSEDialog StatsScreen;
	 CSEDialog ShortcutsScreen;
	 
	 CSELabel BetLabel,ScoreLabel;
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
	 
		int totalBonus=0;
		CSELabel totalLabel;
	 
	 boolean canSelect;
	 
	 int CurrentPlayerID = 0;
	 
	 /**
	  * These per-player arrays, and the ones filled by the FULL_ helpers, have exactly 10 entries
	  * each. Changing MAX_PLAYERS means changing each list too.
	  */
	 float[] Score = {1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F, 1000.0F};
	 float[] BankBalance = {-1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F, -1000.0F};
	 
	 int drumsPicked;
	 boolean canClickDrum;
	 
	int lastStep;
	
	CSEImage splash1;
	CSECheckBox neverShow;
	CSEImage splash2;
	CSEButton splashBtn;
	 
	float DrumsJackpot = 10000.0F;
	
	long featureStarted;
	 
	int PrevReelMode;
	int CurrentReelMode;
	
	boolean StartupSlices = true;
	 
	 CSELabel versionLabel;
	 CSEReelSet reelSet;

	 boolean showSplash = false;
	 
	 AppDelegateAdMob adMob;

	 // Configuration
	 boolean[] fullScreen = FULL_TRUE();
	 boolean[] ultraFastMode = FULL_FALSE();
	 boolean[] playGeneralSounds = FULL_TRUE();
	 boolean[] playWinMusic = FULL_TRUE();
	 boolean[] playFeatureMusic = FULL_TRUE();
	 boolean[] playVoiceovers = FULL_TRUE();
	 boolean[] playScatterLand = FULL_TRUE();
	 boolean[] winCounterOn = FULL_TRUE();
	 
	 boolean[] autoplayOffAfterFeature = FULL_TRUE();
	 
	 int[] reelCount = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5};

	 int[] soundVolume = {75, 75, 75, 75, 75, 75, 75, 75, 75, 75};
	 int[] musicVolume = {55, 55, 55, 55, 55, 55, 55, 55, 55, 55};
	 int[] FeatureTimerInterval = {60, 60, 60, 60, 60, 60, 60, 60, 60, 60};
	 
	 String[] PlayerName = new String[MAX_PLAYERS];
	 float[] SessionSpendings = FULL_ZERO();
	 float[] SessionWins = FULL_ZERO();
	 long[] SessionStartTime = FULL_ZERO_LONG();
	 long[] SessionRunningTime = FULL_ZERO_LONG();
	 long[] GamesPlayed = FULL_ZERO_LONG();
	 long[] FeaturesPlayed = FULL_ZERO_LONG();
	 long[] AverageFeatureSpins = FULL_ZERO_LONG();
	 long[] LastFeatureSpins = FULL_ZERO_LONG();
	 float[] HistoricalWin = FULL_ZERO();
	 SECore.LongPtr [] DoubleupsWon = FULL_ZERO_LONGPTR();
	 SECore.LongPtr [] DoubleupsLost = FULL_ZERO_LONGPTR();
	 float[] LargestWin = FULL_ZERO();
	 float[] LargestFeatureWin = FULL_ZERO();
	 float[] BetAmount = FULL_ZERO();

	 // Core Logics
	 boolean AutoplayFeature = true;
	 boolean AutoPlay = false;
	 
	 boolean AutoClick = false;
	 long AutoClickStart = 0L;
	 
	 boolean ActivateFeature = false;
	 boolean ActivateJackpot = false;
	 boolean FeatureActive = false;
	 boolean CanEnable = false;
	 int FeatureStep = 0;
	 long CurrentFeatureSpins;
	 long FeatureStopped = 0L;

	 boolean StorePermanent = false;

	 int ExtraWildcards = 0;
		boolean FullRandomize = false;
		float RemainingSpins = 0.0F;
		float OldSpins = 0.0F;
		int TargetSpins = -1;
		
		boolean PlayBell = true;
		
		int africasFound = 0;
	 
	 // Calculations 
	 SECore.FloatPtr Winnings = new SECore.FloatPtr(0.f);
	 float PrevWinnings = 0.0F;
	 float WinMultiplier = 1.0F;
	 
	 int Rank = 10;
	 float[] PlayerHighScores = new float[MAX_PLAYERS];
	 int ValidScores = 0;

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
	
public SECore.LongPtr[] FULL_ZERO_LONGPTR() {
	// Each player gets a separate LongPtr instance, so no two players share a counter.
	return new SECore.LongPtr[] {new SECore.LongPtr(),new SECore.LongPtr(),new SECore.LongPtr(),new SECore.LongPtr(),new SECore.LongPtr(),new SECore.LongPtr(),new SECore.LongPtr(),new SECore.LongPtr(),new SECore.LongPtr(),new SECore.LongPtr()};
}
	
	
	void OnReelLand(int reelID) {
			SESound.PlaySoundFX("sounds/reelsland.ogg");
			boolean scatterOnReel = false;
			// symbol 5 is the scatter
			for (int j = 0; j < reelSet.GetVisibleSymbols(); j++) {
				// africasFound is only ever increased in this method, so it keeps counting across
				// every reel landed since it was last set to zero elsewhere.
				if (reelSet.GetSymbolID(reelID, j) == 5) {
					africasFound ++;
					scatterOnReel = true;
				}
			}
			
			int scatterNeeded;
			// Five reels need 3 scatters; any other reel count needs 4.
			if (reelSet.GetReelCount() == 5)
			   scatterNeeded = 3;
		  else
			   scatterNeeded = 4;
			
			// play the scatter sound only while the feature can still be reached
			if (scatterOnReel) {
				// Play the scatter sound only while enough reels remain to reach the feature. The
				// right side counts this reel and the ones after it, so the test holds when the
				// missing scatters fit on the later reels. With 5 reels and 3 needed, one scatter
				// on reel 0 gives 2 < 5 and plays; one scatter first seen on reel 3 gives 2 < 2
				// and stays silent.
				if (scatterNeeded - africasFound < reelSet.GetReelCount() - reelID) {
					// The file index is capped at 5, so a sixth scatter still plays s5.ogg.
					SESound.PlaySoundFX("sounds/s" + Math.min(5, africasFound) + ".ogg");
				}
			}
			
			boolean shouldPlaySound = false;
			
			// two or more scatters: keep the remaining reels spinning longer
			if (africasFound >= 2) {
				// Each reel that lands after the second scatter spins all later reels again with
				// 10. On the last reel there is nothing left to spin, so neither the spin nor the
				// whirl sound happens.
				if (reelID < reelSet.GetReelCount() - 1) {
					for (int i = reelID+1; i < reelSet.GetReelCount(); i++) {
						reelSet.Spin(i, 10);
						shouldPlaySound = true;
					}
				}
			}
			
			if (shouldPlaySound)
				SESound.PlaySoundFX("sounds/reelwhirl.ogg");
			
	}
	 			
		 
	public void INIT_OPTIONS_BUTTON(CSEButton x, int patternHeight) {
		x.GetImageSet().SetPatternHeight(patternHeight);
		// Normal, disabled and mouseover all show frame 0, and only a pressed button shows frame
		// 1.
		x.SetNormalID(0 + 0); 
		x.SetDisabledID(0 + 0);
		x.SetMouseoverID(0 + 0);
		x.SetMousedownID(0 + 1);
	}
	 
	int validPaylineCount;
	int currentPayline;

long paylineFlashTime;
float loadingStep;
 

int NamesCount[];
	int NamesCapacity[];
	String CreditsNames[][];
	int CategoryCount;
	int CategoryCapacity;
	int CurrentCategory;
	int CurrentName;
	CSETimer CreditsTimer;
	 
	 int[] validPaylines;
			
			/**
			 * The 26 entries line up by index with PaylineButtons and PaylineButtonsArea. The
			 * first and last entries are 0, and 1 to 24 lie between them.
			 */
			byte[] Paylines = {
				0,
				1, 2, 3, 4, 5,
				6, 7, 8, 9, 10,
				11, 12, 13, 14, 15,
				16, 17, 18, 19, 20,
				21, 22, 23, 24,
				0,
			};
	
	CSEImage[] PaylineButtons = new CSEImage[26];
	
	/**
	 * The first 13 points sit at x 6 and the last 13 at x 758. The order must match Paylines and
	 * PaylineButtons, not screen order.
	 */
	TPoint[] PaylineButtonsArea = {new TPoint(6, 302), new TPoint(6, 129), new TPoint(6, 471), new TPoint(6, 244),
			new TPoint(6, 359), new TPoint(6, 159), new TPoint(6, 189), new TPoint(6, 443), new TPoint(6, 387),
			new TPoint(6, 415), new TPoint(6, 217), new TPoint(6, 330), new TPoint(6, 274), new TPoint(758, 216),
			new TPoint(758, 444), new TPoint(758, 159), new TPoint(758, 187), new TPoint(758, 415),
			new TPoint(758, 329), new TPoint(758, 131), new TPoint(758, 273), new TPoint(758, 357),
			new TPoint(758, 245), new TPoint(758, 387), new TPoint(758, 472), new TPoint(758, 301)};
	 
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

	String[] WinMusic = new String[5];

	DataInputStream scoreFile = null;

	/**
	 * The image arrays here are indexed alongside their bonus arrays: 5 multipliers, 5 spin
	 * choices and 15 drums.
	 */
	CSEImage[] selectMultiplier = new CSEImage[5];
	CSEImage[] selectSpins = new CSEImage[5];

	int[] multiplierBonuses = new int[5];
	int[] spinBonuses = new int[5];

	CSEImage[] drums = new CSEImage[15];
	int[] drumBonuses = new int[15];

}
