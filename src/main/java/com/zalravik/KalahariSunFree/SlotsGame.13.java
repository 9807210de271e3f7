package com.zalravik.KalahariSunFree;
import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;

/**
 * Pay and feature logic for the slot game. Every per-player array here is indexed by
 * CurrentPlayerID, so that ID must stay within their length.
 */
public class SlotsGame
{
	// Get symbol payout
	boolean GetSymbolPayout(int symbolID, int apparitions, SECore.FloatPtr winnings)
	{
		// By default the bet is split evenly across the paylines, which gives a per-line payout.
		return GetSymbolPayout(symbolID, apparitions, winnings, true);
	}
	
	// Get symbol payout
	boolean GetSymbolPayout(int symbolID, int apparitions, SECore.FloatPtr winnings, boolean divide)
	{
		float betAmount = BetAmount[CurrentPlayerID];
		if (divide)
			betAmount /= reelSet.GetPaylineCount();
		// The apparitions value is 1-based, so it must be at least 1 and no more than the table
		// row length. For example, a bet of 20 over 20 lines is 1 per line, and with WinMultiplier
		// 2 and a table entry of 5 the payout is 10.
		winnings.value = WinMultiplier * betAmount * ItemSize.SymbolPayouts[ItemSize.PayLevel][symbolID][apparitions - 1];
		
		return (winnings.value > 0);
	}
	
	// Symbol1 callback
	boolean Symbol1Callback(int apparitions, SECore.FloatPtr winnings)
	{
		// SymbolN callbacks map to payout table index N-1.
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
		// The bet is divided across the lines only while the paytable dialog is open. During play
		// this symbol pays on the whole bet.
		return GetSymbolPayout(5, apparitions, winnings, PaytableDialog.IsEnabled());
	}
	
	// Feature-variant for SYMBOL6 callback - will trigger the feature, if needed
	boolean Symbol6FeatureCallback(int apparitions, SECore.FloatPtr winnings)
	{
		// While the paytable is open, this only reports whether 3 or more count, and no feature
		// state changes. During play it returns the ActivateFeature flag, not the count test.
		boolean isValid;
		if (PaytableDialog.IsEnabled())
			isValid = (apparitions >= 3);
		else
		{
			if (apparitions >= 3)
			{
				if (FeatureActive)
				{
					// A retrigger inside the feature sets a target instead of starting anew. For
					// example, 4 remaining spins plus 3 symbols gives a target of 7. The label
					// still shows the current remaining count.
					TargetSpins = (int)RemainingSpins + apparitions;
					FreeGamesLabel.SetCaption(String.valueOf((int)RemainingSpins) + " " + SECore.GET_STRING("freeGames"));
					// Returning false means a retrigger pays nothing through this callback.
					return false;
				}
				else
				{
					// The value -1 is also the field's initial value.
					TargetSpins = -1;
					ActivateFeature = true;
					RemainingSpins = apparitions;
				}
			}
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
		TVec2 emitterPos = emitter.GetPosition();
		TPoint symbolLoc = new TPoint();
		// This maps the emitter's screen position back to a reel cell, then plays that cell's
		// animation once, starting from frame 0.1.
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
			boolean doingJackpot = false;
			CSEFireworks maskFireball = new CSEFireworks();
			SECore.AdoptChild(maskFireball);
			maskFireball.SetBounds(0, 0, 800, 600);
			// These loops read reel indices 1 to 3, so the reel set needs at least 4 reels.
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
						TVec2 mVec = new TVec2(63, 58);
						TVec2 mRand = new TVec2();
						reelSet.GetSymbolCenter(rIdx, vsIdx, mRand);
						CSEEmitter fireball = maskFireball.GenerateFireball(targetForce, mVec, mRand, 32.0f, sparksGraphic, travelSpeed);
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
				// Symbol 5 animations are stopped on every reel, not only the middle ones.
				for (int rIdx = 0; rIdx < reelSet.GetReelCount(); ++rIdx)
				{
					for (int vsIdx = 0; vsIdx < reelSet.GetVisibleSymbols(); ++vsIdx)
						if (reelSet.GetSymbolID(rIdx, vsIdx) == 5)
							if (reelSet.IsReelItemAnimated(rIdx, vsIdx))
								reelSet.SetReelItemAnimation(rIdx, vsIdx, false);
				}
				// We also disable the gameplay timer - we don't need to wait
				// for the player to make a move, now, do we??
				gameTimerDisable();
				// The early return skips all payout, counter, overlay and highscore handling for
				// this spin.
				return;
			}
			// Otherwise, if symbol 15 or 16 shows on the middle reels, we stop the
			// Africa animations and deactivate the game timer as well.
			else
			{
				// Symbols 15 or 16 on the middle reels also end the check early, with no payout.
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
        CanEnable = true;
        validPaylineCount = 0;
        for (int idx = 0; idx < reelSet.GetPaylineCount(); ++idx)
        {
        	CSEReelSet.PaylineInfo inf = reelSet.GetPaylineInfo(idx);
            float next = inf.PayAmount;
            // Lines with wildcards pay five times. For example, a line paying 2 with a wildcard
            // adds 10.
            CurrentWinnings += next * (1 + 4 * (inf.Wildcards > 0 ? 1 : 0)); // Lines with wildcards pay five times
            if (inf.PayAmount > 0)
            {
            	// validPaylines must hold at least GetPaylineCount() entries.
            	validPaylines[validPaylineCount] = idx;
            	++validPaylineCount;
            }
        }
        // The symbol 5 payout is added once on top of the line wins, not per line.
        CurrentWinnings += reelSet.GetSymbolPayInfo(5);
        
        // Now, we will take care of "scaling" the winnings based on the present
        // status of the feature (if it exists).
        if (FeatureActive)
        {
	        if (FeatureStep < 3)
	        {
	            // Count the multiplier symbols on all reels.
	            int multiplier = 0;
	            for (int col = 0; col < reelSet.GetReelCount(); ++col)
	                for (int row = 0; row < reelSet.GetVisibleSymbols(); ++row)
	                {
		                // Symbol 14 adds 2 and symbol 15 adds 5. For example, two 14s and one 15
		                // give 9.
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
	                WinMultiplier = (int)multiplier;
			}
	        else
	        {
	            // Get the amount to add to the multiplier, as well as the bonus winnings.
	            float GreenBonus = 0.0f;
	            float RedBonus = 0.0f;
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
	        // The jackpot never grows past ItemSize.MaxJackpot.
	        DrumsJackpot = Math.min(ItemSize.MaxJackpot, DrumsJackpot);
	        // Feature wins add up across feature spins, whereas a normal spin replaces the value.
	        Winnings.value += CurrentWinnings;
	        // Finally, we update the "largest feature win" tag as needed!
	        LargestFeatureWin[CurrentPlayerID] = Math.max(LargestFeatureWin[CurrentPlayerID], Winnings.value);
        }
        else
        {
        	// A normal spin replaces the previous total instead of adding to it.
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
        		TPoint loc = new TPoint();
        		reelSet.GetOverlayLocation(k, loc);
        		// In step 2, diamond (symbol 8) overlays are removed before the multiplier
        		// overlays go on.
        		if (reelSet.GetSymbolID(loc.x, loc.y) == 8)
        			reelSet.DeleteOverlay(loc.x, loc.y, true);
        	}
			// Now we add the multiplier overlays where none exist yet.
			for (int col = 0; col < reelSet.GetReelCount(); ++col)
				for (int row = 0; row < reelSet.GetVisibleSymbols(); ++row)
				{
					int str = reelSet.GetSymbolID(col, row);
					// IDs above 13 get a multiplier overlay. Symbol 14 gets the x2 overlay and
					// every higher ID gets the x5 one, matching the 2 and 5 counted above.
					if (str > 13)
					{
						boolean skip = false;
						// A cell that already has an overlay is skipped, so repeated step 2 spins
						// don't stack overlays.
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
							TRect stackFrame = new TRect(0, 0, 68, 64);
							if (str == 14)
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
        	// Outside step 2, every overlay from the previous spin is cleared.
        	reelSet.DeleteAllOverlays();
        }
		if (validPaylineCount != 0)
		{
			// Initial payline-animation trigger (the first payline in the pay results) 
			// and also start the animation loop for the payline.
            paylineFlashTime = (int)TPlatform.GetInstance().Timer(); // So we can check and trigger the payline flash as needed!
            currentPayline = 0;
            // currentPayline indexes validPaylines, while AnimatePayline and PaylineButtons take
            // the payline ID stored there.
            reelSet.AnimatePayline(validPaylines[currentPayline]);
            PaylineButtons[validPaylines[currentPayline]].SetFlashing(true);
            
			// If there are any winning paylines at all, we check for any "Diamond" animations
			// to promote if need be.
			TRect stackFrame = new TRect(21, 20, 88, 83);
			for (int col = 0; col < reelSet.GetReelCount(); ++col)
				for (int row = 0; row < reelSet.GetVisibleSymbols(); ++row)
				{
					// Only symbol 8 cells that are currently animating get the diamond overlay.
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
			TRect africaFrame = new TRect(33, 31, 100, 95);
			for (int col = 0; col < reelSet.GetReelCount(); ++col)
				for (int row = 0; row < reelSet.GetVisibleSymbols(); ++row)
					if (reelSet.GetSymbolID(col, row) == 5)
					{
						// The cell animation is switched off so the overlay shows in its place.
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
	        	// Index 0 is compared as the top score and index 9 as the lowest, so the table
	        	// must stay in descending order. The dialog needs a win above both 100000 and the
	        	// top score.
	        	if (Winnings.value > PlayerHighScores[0])
	        		TriggerNewHighscoreDialog();
	        }
	        // A tie with the lowest entry also counts. While the table is still all zero, even a
	        // zero win meets this test.
	        if (Winnings.value >= PlayerHighScores[9])
	        	UpdateHighScores();
	
	        // Play fanfare music when we have a win
	        if (Winnings.value != 0)
	        	SESound.PlayMusic(WinMusic[(int)SECore.RANDOM(5)]);
        }
	}
	
	//++
	// Reel variables
	CSEReelSet 				reelSet = null; 	// The reel set
	//--	

	//++
	// Button variables
	CSEButton				gambleButton = null,	// Button to trigger the 'Gamble' menu
							rouletteButton = null;	// Button to trigger the Roulette menu
	//--

	//++
	// Other UI variables
	CSECounter				WinningsCounter = null;
	CSEDialog				PaytableDialog = null;
	CSELabel				FreeGamesLabel = null;
	//--

	//++
	// Timer for the game
	CSETimer GameTimer = null;
	//--
	
	//++
	// Game-state
	int CurrentPlayerID = 0;
	boolean[] playGeneralSounds = FULL_TRUE(); // Determines whether to play general sounds
	boolean[] winCounterOn = FULL_TRUE(); // Whether the winnings counter goes up slowly or is immediate
	float[] LargestWin = FULL_ZERO();
	float[] LargestFeatureWin = FULL_ZERO();
	float[] BetAmount = FULL_ZERO();
	boolean ActivateFeature = false, FeatureActive = false, CanEnable = false;
	/**
	 * This code acts on steps 2 and 3. Step 2 sets the multiplier and step 3 is the bonus step.
	 */
	int FeatureStep = 0; // Tracks the state of the feature
	float RemainingSpins = 0;
	/**
	 * The value -1 is set when a new feature starts.
	 */
	int TargetSpins = -1;
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0);
	/**
	 * This value is a divisor in PaylineCheck and must never be zero.
	 */
	float WinMultiplier = 1.0f;
	float[] PlayerHighScores = new float[10]; // The highscores table
	//--
	
	//++
	int[] validPaylines = null;		// IDs of winning / known valid paylines
	/**
	 * Only the first validPaylineCount entries of validPaylines are meaningful.
	 */
	int validPaylineCount = 0;		// Number of such paylines
	//--
	
	//++
	int currentPayline = 0;		// Current payline being flashed!
	long paylineFlashTime = 0;	// The payline-flash timer!
	//--
	
	//++
	// Music for the WINNING gameplay
	String[] WinMusic = new String[5]; // Will just use the five main basic ones.
	//--
	
	//++
	// Jackpot for DRUMS
	float DrumsJackpot = 10000.0f;
	//--

	//++
	// Effects
	CSETexture particleGraphic;
	CSETexture sparksGraphic;
	CSEAnimation				DiamondOverlay,
								AfricaOverlay,
								M5Overlay,
								M2Overlay;
	//--

	//++
	// Paylines (buttons)
	CSEImage 		PaylineButtons[];
	//--
}
