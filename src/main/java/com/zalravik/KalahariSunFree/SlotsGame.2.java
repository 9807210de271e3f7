package com.zalravik.KalahariSunFree;

import android.content.Context;
import com.zalravik.AdMob.AppDelegateAdMob;
import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SECoreRendering;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRenderer;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

public class SlotsGame {
	
	// Score data
	int CurrentPlayerID = 0;
	/**
	 * Each per-player array has ten entries, so CurrentPlayerID must be between 0 and 9. These are
	 * the starting values for each slot.
	 */
	float Score[] = new float[] { 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000 };
	int reelCount[] = new int[] { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 };
	int soundVolume[] = new int[] { 75, 75, 75, 75, 75, 75, 75, 75, 75, 75 };
	int musicVolume[] = new int[] { 55, 55, 55, 55, 55, 55, 55, 55, 55, 55 };
	boolean showSplash = false;
	
	// Textures
	CSETexture particleGraphic;
	CSETexture starGraphic;
	CSETexture sparksGraphic;
	CSETexture brightStar;
	CSEAnimation M5Overlay;
	CSEAnimation M2Overlay;
	CSEAnimation AfricaOverlay;
	
	CSEAnimation DiamondOverlay;
	
	// Fonts
	CSEFont ArialBig;
	CSEFont ArialMed;
	CSEFont ArialSmall;
	CSEFont VerdanaBig;
	CSEFont VerdanaMed;
	CSEFont VerdanaSmall;
	CSEFont OptionsFont;
	
	// Game statistics
	long SessionStartTime[] = FULL_ZERO_LONG();
	long SessionRunningTime[] = FULL_ZERO_LONG();
	long GamesPlayed[] = FULL_ZERO_LONG();
	long FeaturesPlayed[] = FULL_ZERO_LONG();
	long AverageFeatureSpins[] = FULL_ZERO_LONG();
	long LastFeatureSpins[] = FULL_ZERO_LONG();
	float HistoricalWin[] = FULL_ZERO();
	
	CSESlicedDialog SlicedDialog = null;
	CSEImage GameLogo = null;
	CSEImage LoadingBar = null;
	CSEDouble DoubleUp = null;
	CSERealRoulette Roulette = null;
	
	SECore.LongPtr DoubleupsWon[] = FULL_ZERO_LONGPTR();
	SECore.LongPtr DoubleupsLost[] = FULL_ZERO_LONGPTR();
	
	float LargestWin[] = FULL_ZERO();
	float LargestFeatureWin[] = FULL_ZERO();
	float BetAmount[] = FULL_ZERO();
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);
	
	AppDelegateAdMob adMob;
	
	String MenuClickSound;
	
	// Reels
	CSEReelSet reelSet = null;
	
	// The payline combinations
	int validPaylines[] = null;
	
	void OnLoadingProgress()
	{
		// Each call advances the bar by 3.125 up to 250. The preload below reports progress in
		// steps of 1/80, and 80 × 3.125 = 250, so a full preload fills the bar. The clamp absorbs
		// the starting value of 1 (1 + 250 > 250).
		loadingStep += 3.125f;
		loadingStep = Math.min(250.0f, loadingStep);
		// This needs LoadingBar to exist, so progress callbacks must stop before
		// InitializeGraphics destroys and nulls it.
		LoadingBar.GetAnimation().SetPatternWidth((int)loadingStep);
		// The window is drawn at twice the pattern width, so a full bar is 500 wide on the
		// 800-wide design screen.
		LoadingBar.SetWindowSize((int)loadingStep * 2, 29);
		
		SECore.ForceDraw();
	}
	
	void InitializeReelSet() 
	{
		// Any earlier reel set is destroyed first, so this can run again, for example after the
		// reel count changes.
		SECore.DestroyGameWindow(reelSet);
		reelSet = SECore.CREATE_GAME_WINDOW("reelSet", new CSEReelSet(), true);
		
		CSETexture reelItems = CSETexture.Get("graphics/reelitems.png");
		// The order of these calls sets the symbol indices used by SetSymbolBounds below. The
		// scatter must stay at index 5 and the wildcard at index 8.
		reelSet.AddSymbol(reelItems, 0, 0, 6, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol1Callback(apparitions, winnings);}}); 		
		reelSet.AddSymbol(reelItems, 0, 0, 6, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol2Callback(apparitions, winnings);}}); 		
		reelSet.AddSymbol(reelItems, 0, 0, 6, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol3Callback(apparitions, winnings);}}); 		
		reelSet.AddSymbol(reelItems, 0, 0, 6, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol4Callback(apparitions, winnings);}}); 		
		reelSet.AddSymbol(reelItems, 0, 0, 5, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol5Callback(apparitions, winnings);}}); 		

        CSETexture scatterSymbol = CSETexture.Get("graphics/scatter.png");
		// How many scatters and wildcards are allowed depends on the current ItemSize.PayLevel.
		reelSet.AddSymbol(scatterSymbol, 68, 64, ItemSize.MaxScatters[ItemSize.PayLevel], 
				new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol6Callback(apparitions, winnings);}},
				new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol6FeatureCallback(apparitions, winnings);}},
				true, false, 1, null, 1.0f / 8.0f); 		
		reelSet.AddSymbol(reelItems, 0, 0, 5, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol7Callback(apparitions, winnings);}}); 		
		reelSet.AddSymbol(reelItems, 0, 0, 5, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol8Callback(apparitions, winnings);}}); 		

        CSETexture wildcardSymbol = CSETexture.Get("graphics/wildcard.png");
		reelSet.AddSymbol(wildcardSymbol, 68, 64, ItemSize.MaxWildcards[ItemSize.PayLevel], 
				new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol9Callback(apparitions, winnings);}},
				null, 
				false, true, 1, null, 
				1.0f / 8.0f);
		
		reelSet.AddSymbol(reelItems, 0, 0, 3, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol10Callback(apparitions, winnings);}}); 		
		reelSet.AddSymbol(reelItems, 0, 0, 3, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol11Callback(apparitions, winnings);}}); 		
		reelSet.AddSymbol(reelItems, 0, 0, 3, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol12Callback(apparitions, winnings);}}); 		
		reelSet.AddSymbol(reelItems, 0, 0, 3, new SECore.CSESymbolEvent() {public boolean Process(int apparitions, SECore.FloatPtr winnings) {return Symbol13Callback(apparitions, winnings);}}); 		

		// Symbols 5 (scatter) and 8 (wildcard) use their own textures
		reelSet.SetSymbolBounds(0, 0, 0, 135,128);
		reelSet.SetSymbolBounds(1, 135, 0, 135,128);
		reelSet.SetSymbolBounds(2, 270, 0, 135,128);
		reelSet.SetSymbolBounds(3, 0,128,  135,128); 
		reelSet.SetSymbolBounds(4, 135,128, 135,128);  
       
		reelSet.SetSymbolBounds(6, 270,128, 135,128);
		reelSet.SetSymbolBounds(7, 0,256, 135,128);
		reelSet.SetSymbolBounds(9, 135, 256, 135,128);
		reelSet.SetSymbolBounds(10, 270,256,  135,128);
		reelSet.SetSymbolBounds(11, 0,384,  135,128);
		reelSet.SetSymbolBounds(12, 135,384,  135,128);
        
		reelSet.SetReelSeparatorSize(5);
	
		reelSet.SetFlasher(reelItems, 270, 384, 135,128);
		reelSet.SetBouncebackSpeed(3);
		
		reelSet.SetPaylineUpdater(new SECore.CSEEvent() {public void Process() { PaylineUpdater(); } });
		// Counts below 7 are used as given with 3 visible rows. Any larger setting becomes 6 reels
		// showing 4 rows.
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
		
		reelSet.SetOnSpinEnd(new SECore.CSEEvent() {public void Process() { PaylineCheck(); } });
		reelSet.SetOnReelSpinEnd(new SECore.CSEReelEvent() {public void Process(int reelID) { OnReelSpinEnd(reelID); } });
		reelSet.SetOnReelLand(new SECore.CSEReelEvent() {public void Process(int reelID) { OnReelLand(reelID); } });
		
		reelSet.SetMinSize(1);
		reelSet.BringToFront();
		
		// Randomizing gives a filled reel display before the first spin.
		reelSet.RandomizeReels();
		
		Set2DMode();
	}
    
	float loadingStep = 0.0f;
	String[] WinMusic = new String[5];
	
	void LoadingProc()
	{ 
			adMob = (AppDelegateAdMob) AppDelegateAdMob.GetInstance();
			
			SECoreRendering.SetScreenDesignSize(800, 600);
			InitializeGraphics();
	}
	
	void SaveGameData(boolean saveScores, boolean saveOptions)
	{
		try
		{
			// MODE_PRIVATE replaces the file, so every save rewrites the whole record.
			FileOutputStream output = AppView.GetInstance().getContext().openFileOutput("ks_gamedata.dat", Context.MODE_PRIVATE);
		
			DataOutputStream store = new DataOutputStream(output);
			// DoubleUp and Roulette must already be created by InitializeGraphics, or this throws
			// and no game data is saved.
			DoubleUp.SaveResultsToFile(store);
			Roulette.SaveResultsToFile(store);
			
			int i;
			// The write order here is the file format: any reader must read the same fields in the
			// same order. Each array holds one entry per player slot.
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
			output.close();
		}
		catch(Exception e)
		{
			AppDelegate.LogError("SaveGameData failed");
		}
		// Scores and options are still saved when the game data write above fails, because the
		// exception is caught before this point.
		if (saveScores)
			SaveHighScores();
		if (saveOptions)
			SaveOptionsData();
	}
	
	void UnloadingProc()
	{ 
		// Pending winnings go into the current player's score before saving, so they are kept
		// across sessions.
		Score[CurrentPlayerID] += Winnings.value;
		SaveGameData(true, true);
		
		validPaylines = null;
		FreeResources();
	}
	
	float DrumsJackpot = 10000;
	boolean StartupSlices = true;
	
	CSEImage splash1 = null;
	
	void HideTheStartSlices()
	{
		InitializeMainMenu();
		SlicedDialog.PopOut();
		
		StartupSlices = true;
	}
	
	void CloseSplash1()
	{
		SECore.DestroyGameWindow(splash1);
		splash1 = null;
		
		InitializeMainMenu();
	}
	
	CSECheckBox neverShow = null;
	// The presence of the flag file suppresses the splash screen
	void NeverShowClick()
	{
		// A checked box turns the splash off and creates the flag file. Unchecking deletes the
		// file. File errors are ignored either way.
		showSplash = !neverShow.GetChecked();
		if (showSplash)
		{
			try
			{
				AppView.GetInstance().getContext().deleteFile("ks_flagdata_v1102.dat");
			}
			catch (Exception x)
			{
				
			}
		}
		else
		{
			try
			{
				FileOutputStream output = AppView.GetInstance().getContext().openFileOutput("ks_flagdata_v1102.dat", Context.MODE_PRIVATE);
				output.write(1);
				output.close();
			}
			catch (Exception x)
			{
				
			}
		}
	}
	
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
		splash1.AdoptChild(neverShow);
	}
	
	void SaveAllData()
	{
		SaveGameData(true, true);
	}
	
	void InitializeGraphics()
	{
		GameLogo = SECore.CREATE_GAME_WINDOW("GameLogo", new CSEImage(), true);
		GameLogo.SetGraphic(CSETexture.Get("graphics/loadingscreen.jpg"));
		GameLogo.SetBounds(0, 0, 800, 600);
		// The loading screen is drawn once, right away, so it is visible during the slow loading
		// that follows.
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
		// A volume below 5 turns that channel off completely instead of playing it almost
		// silently.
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
		// The bar starts 1 wide and is widened by OnLoadingProgress.
		LoadingBar.SetBounds(163, 478, 1, 28);
		SECore.ForceDraw();
		loadingStep = 1;
		
		// Atlas preloading triggers OnLoadingProgress, which redraws the bar as content loads.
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
		
		// DoubleUp and Roulette are created here. SaveGameData depends on them, so saving is only
		// possible after this step.
		InitializeDoubleUp();
		InitializeRoulette();
		// The reel set must exist before the bet default below, which reads its payline count.
		InitializeReelSet();
		InitializePaytable();

		// The reels stay disabled until the player leaves the menu.
		reelSet.Disable();

		// A missing or non-positive bet defaults to 4 × 0.01 per payline. For example, 20 paylines
		// gives 0.80.
		if (BetAmount[CurrentPlayerID] <= 0) 
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 4 * 0.01f;
		SessionStartTime[CurrentPlayerID] = TPlatform.GetInstance().Timer();
		SessionRunningTime[CurrentPlayerID] = 0;
		
		// From here on, GameLogo and LoadingBar are null.
		SECore.DestroyGameWindow(GameLogo);
		GameLogo = null;
		SECore.DestroyGameWindow(LoadingBar);
		LoadingBar = null;
		
		if (showSplash)
			InitializeSplash1();
		else
		{
			// When there is no splash, the main menu is opened one frame later through a global
			// event instead of directly.
			SECore.RegisterGlobalEvent(new SECore.CSEEvent() {public void Process() { InitializeMainMenu(); } }, SECore.FRAME_DELAY, false, true);
			
			StartupSlices = true;
		}
	}
}
