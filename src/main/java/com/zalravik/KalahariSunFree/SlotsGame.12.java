package com.zalravik.KalahariSunFree;

import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

// This file is an excerpt of the class SlotsGame. It covers the bet level buttons,
// the paytable, gamble and roulette dialogs, autoplay, and the spin routine.
// Members used here but declared elsewhere in the class:
//   public boolean[] FULL_FALSE()
//   public float[] FULL_ZERO()
//   public long[] FULL_ZERO_LONG()
//   void SaveGameData(boolean saveScores, boolean saveOptions)
//   void ShowReverseDiamond(int overlayID)
//   void UpdateBetChangedText(int oldamount)
//   void DisableButtons()
public class SlotsGame
{
	CSEAnimation DiamondOverlay = null;

	CSEReelSet reelSet = null;
	
	CSEButton spinButton = null, betUpButton = null, betDownButton = null, gambleButton = null, rouletteButton = null, autoplayButton = null;
	CSEFireworks spinFireworks = null, betUpFireworks = null, betDownFireworks = null, gambleFireworks = null, rouletteFireworks = null, autoplayFireworks = null, exitFireworks = null, hidePaytableFireworks = null, gameRulesFireworks = null;
	
	CSEDialog RouletteDialog = null, DoubleUpDialog = null, NewHighScoreDialog = null; 
	CSELabel BetLabel = null, ScoreLabel = null;
	CSECounter WinningsCounter = null;
	CSEDialog PaytableDialog = null;
	CSEDouble DoubleUp = null;
	CSERealRoulette Roulette = null;
	CSELabel FreeGamesLabel = null;
	CSETimer GameTimer = null;
	
	int CurrentPlayerID = 0;						// id of the current active save game slot.
	/**
	 * One entry per save slot. CurrentPlayerID indexes every per-player array here, so it must
	 * stay within 0..9.
	 */
	float[] Score = {1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};		// various players scores on the table
	/**
	 * Lowered by ten bets each time SpinClick tops up a negative score.
	 */
	float[] BankBalance = {-1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000};
	boolean[] ultraFastMode = FULL_FALSE();	// should we always use instant reel stopping?
	float[] SessionSpendings = FULL_ZERO();	// money spent on this session
	float[] SessionWins = FULL_ZERO();		// money won during this session
	long[] GamesPlayed = FULL_ZERO_LONG();				// games played on this profile
	long[] LastFeatureSpins = FULL_ZERO_LONG();
	float[] BetAmount = FULL_ZERO();						// current bet amount
	boolean AutoPlay = false;								// true if autoplay is on
	boolean AutoClick = false;								// used by autoplay to click spin
	long AutoClickStart = 0;
	boolean AutoplayWasDown = false;
	
	boolean FeatureActive = false;							// true if feature is active
	boolean CanEnable = false;								// true if freebie game machine can be activated
	int FeatureStep = 0;									// free games step
	long CurrentFeatureSpins = 0;							// spins in current free games
	boolean StorePermanent = false;							// tells if wild symbols are to be kept from one spin to another
	int ExtraWildcards = 0;									// for free games step 1 (how many extra wildcards added)
	boolean FullRandomize = false;							// Full reel randomize between re-spins.
	/**
	 * Kept as a float but truncated to int when compared, so a value such as 0.5 counts as no
	 * spins left.
	 */
	float RemainingSpins = 0;    							// Remaining spins during a feature.	
	int africasFound = 0;									// Africa symbols found in one spin.
	
	/**
	 * A shared holder, so the gamble and roulette dialogs receive the same object that SpinClick
	 * later adds to Score.
	 */
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);		// current winnings
	int validPaylineCount = 0;								// count of how many valid paylines have been found for current spin
	
	/**
	 * SpinClick stops all five entries before each spin.
	 */
	String[] WinMusic = new String[5];						// musics to be played after a win
	CSEImage[] PaylineButtons;           // buttons used for line selection
	

	/**
	 * Lowest bet level. Each BetNClick sets the bet to paylines × 4 × a step factor × 0.01 and,
	 * when the result is within the limit, points the up and down buttons at the neighbouring
	 * levels. Here down points back to this method.
	 */
	void Bet10Click()
	{
		if (!FeatureActive)
		{
			int oldAmount = (int)BetAmount[CurrentPlayerID];
			
			// bet 0.04€ for each payline		
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount()*4 * 0.01f;

			// With 20 paylines this level is 20 × 4 × 0.01 = 0.80. Over the limit, the bet is
			// clamped but the label and both button handlers stay as they were.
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
	 * Top of the ladder, so up points back to this method. With 20 paylines the bet is 20 × 4 ×
	 * 1000 × 0.01 = 800 before the limit.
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
        // Starts the dialog 600, its own height, above the origin before PopIn and FadeIn run.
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
		// The fields are nulled after destruction so no later code holds a destroyed window.
		// SpinClick clears the other fireworks the same way.
		SECore.DestroyGameWindow(hidePaytableFireworks); hidePaytableFireworks = null; 
		SECore.DestroyGameWindow(gameRulesFireworks); gameRulesFireworks = null; 
	}
	
	/**
	 * Called when doubleup dialog transition has ended.
	 */
	void DoubleupShows()
	{
		// The handler is removed first so the shuffle sound plays only for the opening transition,
		// not for later ones such as closing.
		DoubleUpDialog.SetOnTransitionEnd(null);
		SESound.PlaySoundFX("sounds/card_shuffle01.ogg");
	}

	/**
	 * Called when the gamble button is clicked.
	 * Opens gamble dialog and sound effects.
	 */
	void GambleClick()
	{
		// Ignored during autoplay, so autoplay never opens a gamble.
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
			DoubleUpDialog.SetModal(true);
			
			// Jumps the counting animation to its target so the shown amount matches the Winnings
			// handed to the gamble.
			WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
			DoubleUp.BringToFront();
			DoubleUp.Gamble(Winnings);
			gambleButton.SetActive(false);
			rouletteButton.SetActive(false);
			// SpinClick requires GameTimer to be enabled, so spins stay blocked while this dialog
			// is open.
			GameTimer.Disable();
		}	
	}				
	
	/**
	 * Called when the roulette button is clicked.
	 * Opens roulette dialog and sound effects, activated roulette.
	 */
	void RouletteClick()
	{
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
			// Same as for the gamble: spins stay blocked until GameTimer is enabled again.
			GameTimer.Disable();
		}
	}
	
	void AutoplayClick()
	{
		// While a feature runs, only AutoplayWasDown and the button image change. AutoPlay itself
		// is left alone.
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
			// Turning autoplay on starts a spin at once if the spin button is active. Turning it
			// off never spins.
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
		   // With the paytable open or GameTimer disabled, as during gamble and roulette, the
		   // click does nothing.
		   if (GameTimer.IsEnabled() && !PaytableDialog.IsEnabled())
		   {
			  WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
			  
			  // During a feature a spin needs at least one whole remaining spin. Otherwise the
			  // spin button is deactivated.
			  if (!FeatureActive || (int)RemainingSpins > 0)
			  { 
				 // The reference is dropped in both branches, so a shown high score dialog is
				 // closed at most once.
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
				for (int i=0; i<5; i++)                       
					SESound.StopMusic(WinMusic[i]);
				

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
					
					// Step 4 and above returns before a spin is used up. By then the fireworks and
					// the high score dialog are already gone.
					if (FeatureStep >= 4)
						return;
					else
					{
						RemainingSpins--;
						// For example, 5 remaining becomes "4 " followed by the localized text.
						String label = ((Integer)(int)RemainingSpins).toString() + " " + SECore.GET_STRING("freeGames");
						FreeGamesLabel.SetCaption(label);
					}
				}	
				
				// If reels are still running, instantly stop them and remove all animations.
				while(reelSet.Running())   
				{
					reelSet.Stop();
					// Loops until Running is false, so no reel from the previous spin is still
					// moving when the reels are randomized.
					reelSet.TerminateAnimations();
				}
				
				if (!FeatureActive)
				{
					// reduce bet amount from current score, unless this is a feature				
					Score[CurrentPlayerID] -= BetAmount[CurrentPlayerID];
					
					// all money is down, provide some and a cash sound
					if (Score[CurrentPlayerID] < 0)
					{
						SESound.PlaySoundFX("sounds/cash.ogg");
						// Example: Score 0.50 and bet 0.80 give -0.30, then +8.00 gives 7.70, and
						// BankBalance drops by 8.00. If Score was not negative before the spin,
						// one top-up always leaves at least nine bets.
						Score[CurrentPlayerID] += BetAmount[CurrentPlayerID]*10;
						BankBalance[CurrentPlayerID] -= BetAmount[CurrentPlayerID]*10;
					}
					// The full bet counts as spent even when a top-up followed.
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
	
					// The first spin in step 2 only sets StorePermanent. Symbols are stored from
					// the second spin on.
					if (StorePermanent)
					{
						for (int i=0; i<reelSet.GetReelCount(); i++)
						{
							for (int j=0; j<reelSet.GetVisibleSymbols(); j++)
							{
								int id = reelSet.GetSymbolID(i, j);
								if (id > 13)
									reelSet.StorePermanentSymbol(i, j); // keep symbols above id 13 for next spin
								else
									if (id == 8)
									{
										// Add reverse diamond overlay centered on the symbol.
										reelSet.StorePermanentSymbol(i, j); 
										// Area inside the symbol cell where the diamond overlay is
										// drawn, at scale 0.35.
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
					// Incremented before use, so the first step 1 spin places one wild per reel,
					// the next two, and so on.
					ExtraWildcards++;	//Add up number of wildcards for every round.
					for (int i=0; i<reelSet.GetReelCount(); i++)
					{
						// Rows start at GetVisibleSymbols, past the rows in view. Random picks can
						// repeat, so a reel may get fewer distinct wilds than ExtraWildcards.
						for (int j=0; j<ExtraWildcards; j++)
							reelSet.SetReelItem(i, reelSet.GetVisibleSymbols() + (int)SECore.RANDOM(reelSet.GetReelHeight()-reelSet.GetVisibleSymbols()), 8 /*wild is always id 8*/);
					}
				}

				// spin all the reels, 18 frames initial delay and 9 more for each reel
				for (int i =0; i<reelSet.GetReelCount(); i++)
					reelSet.Spin(i, 18+9*i);

				// PaylineButtons must hold at least GetPaylineCount entries.
				for (int i=0; i<reelSet.GetPaylineCount(); i++)
					PaylineButtons[i].SetFlashing(false);			// remove flashing from payline buttons

				reelSet.FullHighlight();		// switch to fully highlighted paylines
				africasFound = 0;				// clear found africa counter
				// These are cleared before the new spin so its win evaluation starts from zero,
				// and any pending auto click is cancelled.
				AutoClick = false;
				validPaylineCount = 0;
				GamesPlayed[CurrentPlayerID]++;
				CanEnable = false;
				
				// LastFeatureSpins counts base game spins. CurrentFeatureSpins counts spins inside
				// the current feature.
				if (!FeatureActive)
					LastFeatureSpins[CurrentPlayerID]++;
				else
					CurrentFeatureSpins++;
				
				DisableButtons();
				gambleButton.SetActive(false);
				rouletteButton.SetActive(false);
				
				// Terminate runs after Spin, so ultra fast mode still goes through the same spin
				// setup.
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
}
