package com.zalravik.KalahariSunFree;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;

public class SlotsGame {

	CSEFont VerdanaMed;

	/* Feature selection screen */
	CSEImage feature1;
	CSEImage feature3;
	CSEImage featureBack;
	CSETileDialog featureSelection;
	CSETexture particleGraphic;

	/* Core game engine variables */
	CSELabel versionLabel = null;	//Version label

	/* Gameplay related variables */
	CSEReelSet reelSet = null;
	CSEImage background = null;
	CSEDialog BackgroundFadeDialog = null;
	CSEImage BackgroundFadeImage = null;

	CSEButton playButton = null, optionsButton = null, highScoresButton = null, helpButton = null;			//Menu buttons.

	CSELabel ScoreLabel = null;
	CSECounter WinningsCounter = null;
	CSELabel FreeGamesLabel = null;
	CSELabel MultiplierLabel = null;
	CSELabel JackpotLabel = null;

	CSETimer GameTimer = null;						//Timer for gameplay use.
	CSETimer MainMenuTimer = null;
	int CurrentPlayerID = 0;					//The ID of the currently active player.
	/**
	 * Indexed by CurrentPlayerID; each player has an independent sound flag.
	 */
	boolean[] playGeneralSounds = FULL_TRUE();	//Flag array for general gameplay sounds.

	boolean AutoPlay = false;						//Used for auto-playing. Default is false.
	boolean ActivateFeature = false;
	boolean ActivateJackpot = false;
	boolean FeatureActive = false;					//True if the feature was actually started.
	boolean CanEnable = false;
	int FeatureStep = 0;						//Steps in the feature play.
	long FeatureStopped = 0L;
	boolean StorePermanent = false;

	int ExtraWildcards = 0;
	boolean FullRandomize = false;

	float RemainingSpins = 0.0f;
	/**
	 * -1 means no spin target has been set; the Award*Spin methods rely on this value.
	 */
	int TargetSpins = -1;

	/* Miscellaneous game variables */
	SECore.FloatPtr Winnings = new SECore.FloatPtr( 0.0f );					//The current winnings.
	float WinMultiplier = 1.0f;				//The winning multiplier.

	int validPaylineCount = 0;				//How many valid winlines were found during a payline check.

	/**
	 * Starting jackpot, shown in the jackpot label when a feature is selected.
	 */
	float DrumsJackpot = 10000.0f;

	long featureStarted = 0L;

	/**
	 * Builds up the interface for the main game. This is where we load it all.
	 */
	void ShowGameScreen() {
		SESound.StopMusic("music/featuremusic.ogg");

		background.SetGraphic(CSETexture.Get("graphics/gamebg.jpg"));
		background.SetBounds(0,0,800,600);

		// Each menu widget is destroyed and its field nulled, so no stale reference is left to a
		// destroyed window.
		SECore.DestroyGameWindow(playButton); playButton = null;
		SECore.DestroyGameWindow(optionsButton); optionsButton = null;
		SECore.DestroyGameWindow(highScoresButton); highScoresButton = null;
		SECore.DestroyGameWindow(helpButton); helpButton = null;
		SECore.DestroyGameWindow(MainMenuTimer); MainMenuTimer = null;
		SECore.DestroyGameWindow(versionLabel); versionLabel = null;

		// Feature and win state are cleared before the screen is rebuilt. RemainingSpins,
		// TargetSpins, ExtraWildcards and StorePermanent are not reset here.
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

		LoadGameScreen();
		InitializeGameLabels();	//Initialize all the labels.
		InitializeGameMenu();	//Our in-game menu.
		InitializeReelSet();	//Create and populate a reelset with symbols.
		InitializePaytable();	//Winlines.
		InitializePaylineButtons();	//Permits us to see a winning payline.

		// A click in the top-left corner of the background opens the options.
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
		// Fewer than three drum symbols can never cover reels 1 to 3, so the reels are not
		// scanned.
		if ( Count < 3 ) {
			return( false );
		}

		int OKDrums = 0;	//Must get all three.

		// Counts reels, not symbols: the break stops at the first drum (ID 13) on each of reels 1,
		// 2 and 3, so OKDrums never exceeds 3.
		for ( int j = 1; j < 4; ++j ) {
			for ( int i1 = 0; i1 < reelSet.GetVisibleSymbols(); ++i1 ) {
				if ( reelSet.GetSymbolID( j, i1 ) == 13 ) {
					++OKDrums;
					break;
				}
			}
		}

		// The jackpot flag is raised only when every one of the three reels holds a drum, and the
		// method returns true in the same case.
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
		FeatureScreenClick( featureSelection );
	}
	
	/**
	 * User has selected the wild diamond feature.
	 */
	void SelectWildDiamond() {
		// Clearing the hotspots first stops the selection screen from handling another choice
		// before the delayed StartTheFeature runs.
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
		
		SECore.RegisterGlobalEvent( new SECore.CSEEvent() {
			@Override
			public void Process() {
				StartTheFeature();	//Get this over with.
			}
		}, 2000, false );
		
		// FeatureStep tells the features apart: 1 is the wild diamond feature and 2 is the locked
		// wildcards feature.
		FeatureStep = 1;
		
		//Now player gets a few free spins.
		switch ( (int) RemainingSpins ) {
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

		int drumsS = reelSet.AddSymbol( CSETexture.Get( "graphics/jackpotsymbol.jpg" ), 68, 64, 0, null, new SECore.CSESymbolEvent() {
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings) {
				return DrumsCallback( apparitions, winnings );
			}
		}, true );
		// Drums are limited only on reels 1 to 3, the same reels DrumsCallback scans.
		reelSet.SetSymbolMaxShows( drumsS, 1, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel] );
		reelSet.SetSymbolMaxShows( drumsS, 2, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel] );
		reelSet.SetSymbolMaxShows( drumsS, 3, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel] );

		//Wildcards
		int goodWin = reelSet.AddSymbol( CSETexture.Get( "graphics/multi2.jpg" ), 68, 64, 0, new SECore.CSESymbolEvent() {
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings) {
				return Symbol9Callback( apparitions, winnings );
			}
		}, null, false, true, 1, null, 0.17f );
		// Each multiplier wildcard is capped on the first and the last reel by the table for the
		// current pay level.
		reelSet.SetSymbolMaxShows( goodWin, 0, ItemSize.MaxX2[ItemSize.PayLevel] );
		reelSet.SetSymbolMaxShows( goodWin, reelSet.GetReelCount() - 1, ItemSize.MaxWildcards[ItemSize.PayLevel] );

		goodWin = reelSet.AddSymbol( CSETexture.Get( "graphics/multi5.jpg" ), 68, 64, 0, new SECore.CSESymbolEvent() {
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings) {
				return Symbol9Callback( apparitions, winnings );
			}
		}, null, false, true, 1, null, 0.17f );
		reelSet.SetSymbolMaxShows( goodWin, 0, ItemSize.MaxX5[ItemSize.PayLevel] );
		reelSet.SetSymbolMaxShows( goodWin, reelSet.GetReelCount() - 1, ItemSize.MaxWildcards[ItemSize.PayLevel] );
		
		// -1 is a special marker value, not a count of wildcards.
		ExtraWildcards = -1;	//Set us in a special state.
		
		background.SetGraphic( CSETexture.Get( "graphics/gamebg-feature.jpg" ) );
		
		BackgroundFadeImage.SetGraphic( CSETexture.Get( "graphics/gamebg.jpg" ) );
		BackgroundFadeDialog.Enable();
		// Alpha is forced to 1 before fading, so the old background always starts fully opaque
		// over the feature background.
		BackgroundFadeDialog.SetAlpha(1);
		BackgroundFadeDialog.FadeOut();
		
		// A new jackpot label is created each time a feature is selected. It starts at the
		// DrumsJackpot value.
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
		// Alpha 0 keeps the multiplier label invisible until it is recoloured.
		MultiplierLabel.SetColor( 1.0f, 1.0f, 1.0f, 0.0f );
		MultiplierLabel.SetAlignment( CSEFont.Text_AlignLeft );
		background.AdoptChild( MultiplierLabel );
		
		// Winnings and balance move to the feature layout. ShowGameScreen's labels set up the
		// normal layout.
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
		
		FeatureStep = 2;
		StorePermanent = false;
		
		//Now player gets a few free spins.
		switch ( (int) RemainingSpins ) {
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
		int goodWin = reelSet.AddSymbol( CSETexture.Get( "graphics/multi2.jpg" ), 68, 64, 0, new SECore.CSESymbolEvent() {
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings) {
				return Symbol9Callback( apparitions, winnings );
			}
		}, null, false, true, 1, null, 0.17f );
		reelSet.SetSymbolMaxShows( goodWin, 0, ItemSize.MaxX2[ItemSize.PayLevel] );
		reelSet.SetSymbolMaxShows( goodWin, reelSet.GetReelCount() - 1, ItemSize.MaxWildcards[ItemSize.PayLevel] );

		goodWin = reelSet.AddSymbol( CSETexture.Get( "graphics/multi5.jpg" ), 68, 64, 0, new SECore.CSESymbolEvent() {
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings) {
				return Symbol9Callback( apparitions, winnings );
			}
		}, null, false, true, 1, null, 0.17f );
		reelSet.SetSymbolMaxShows( goodWin, 0, ItemSize.MaxX5[ItemSize.PayLevel] );
		reelSet.SetSymbolMaxShows( goodWin, reelSet.GetReelCount() - 1, ItemSize.MaxWildcards[ItemSize.PayLevel] );
		
		//Restrictions
		reelSet.SetSymbolMaxShows( 0, 0 );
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
		reelSet.SetReelItemAnimationFrame( X, Y, 0 );
		reelSet.SetReelItemAnimation( X, Y, true );
		reelSet.SetAnimationLoop( X, Y, false );
		
		boolean AnyMasksLeft = false;
		
		// Only reels 1 to 3 are searched for mask symbols (ID 14). The break exits the inner loop
		// only.
		for ( int jj = 1; jj < 4; ++jj ) {
			for ( int i1 = 0; i1 < reelSet.GetVisibleSymbols(); ++i1 ) {
				if ( reelSet.GetSymbolID( jj, i1 ) == 14 ) {
					AnyMasksLeft = true;
					break;
				}
			}
		}
		
		// Only the last revealed mask resumes the game timer and scores the paylines.
		if ( AnyMasksLeft == false ) {
			//This was the last mask.
			GameTimer.Enable();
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
		reelSet.SetReelItem( X, Y, 13 );
		reelSet.SetReelItemAnimation( X, Y, false );
		reelSet.SetReelItemAnimationFrame( X, Y, 0 );
		reelSet.SetAnimationLoop( X, Y, true );
		
		boolean MoreDrums = false;
		
		// Payline check and sound wait until no symbol with ID 15 or 16 remains on reels 1 to 3,
		// so only the last conversion triggers them.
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
		// -1 means no target is set, so the first award is based on the current spin count,
		// truncated. For example, 7.0 remaining spins give 8, and a later award gives 9.
		if ( TargetSpins == -1 ) {
			TargetSpins = (int)RemainingSpins + 1;
		} else {
			++TargetSpins;
		}
	}

	void Award2Spin( int X, int Y ) {
		// With 7.0 remaining spins and no target, the target becomes 9; afterwards each call adds
		// 2.
		if ( TargetSpins == -1 ) {
			TargetSpins = (int)RemainingSpins + 2;
		} else {
			TargetSpins += 2;
		}
	}

	void Award3Spin(  int X, int Y ) {
		// With 7.0 remaining spins and no target, the target becomes 10; afterwards each call adds
		// 3.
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
		int ShowWhat = (int)SECore.RANDOM( 7 );
		
		// Folds values above 3 down by 4 on an even mRANDOM result, so the lower cash symbols come
		// up more often. A draw of 5 becomes 1 half the time.
		if ( ShowWhat > 3 && ((int)SECore.mRANDOM()%2) == 0 ) {
			ShowWhat -= 4;	//Half...
		}
		
		// Cash bonus symbols start at ID 22, and ShowWhat selects one of them.
		reelSet.SetReelItem( X, Y, 22 + ShowWhat );
		reelSet.SetReelItemAnimationFrame( X, Y, 0 );
		reelSet.SetReelItemAnimation( X, Y, true );
		reelSet.SetAnimationLoop( X, Y, false );
		
		boolean MoreBonuses = false;
		
		// The payline check waits until no symbol with ID 15 or 16 remains on reels 1 to 3.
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
	
}
