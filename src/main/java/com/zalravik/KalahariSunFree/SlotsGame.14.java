package com.zalravik.KalahariSunFree;
import android.content.Context;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TXmlNode;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class SlotsGame {
    CSEFont VerdanaMed;
    float maxExplosionLifetime;
    // Fireworks textures
    CSETexture particleGraphic;
    CSETexture sparksGraphic;
    CSETexture starGraphic;
    // Game object
    CSEReelSet reelSet = null;
    // Reel set target depth plane
    CSEImage background = null;
    CSEImage HighScoresBack = null;
    // Fireworks stuff for score revealing
    CSEFireworks scoreRevealer = null;
    CSEEmitter revealerEmitter = null;
    // Score labels for the high score dialog
    CSELabel ScoreLabels[] = new CSELabel[10];
    // Sliced HiScores dialog
    CSESlicedDialog HighScores = null;
    // Roulette dialog
    CSEDialog RouletteDialog = null;
    // Double Up dialog
    CSEDialog DoubleUpDialog = null;
    // Winnings counter
    CSECounter WinningsCounter = null;
    // Pause dialog
    CSEDialog PauseDialog = null;
    CSEDouble DoubleUp = null;
    CSERealRoulette Roulette = null;
    CSELabel MultiplierLabel = null;
    CSETimer GameTimer = null;
            
            // Player stuff
            float[] Score = {1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f};
            
            float[] BankBalance = {-1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f,
                    -1000.0f};
            
            float RemainingSpins = 0.0f;
            int TargetSpins = -1;
            // Winnings
            SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);
            // Rank this round (did we get a hiscore?)
            int Rank = 10;
                
            float[] PlayerHighScores = new float[10];
                    
            int ValidScores = 0;
                    
            // Valid paylines
            int[] validPaylines = null;
                        
            int CurrentReelMode = 0;
    
    void PaylineUpdater() {
        // Each call gives the cell count, then that many cell numbers. The cell at position k is
        // always k, k+N or k+2N, where N is the reel count. With 5 reels that is 25 one-way lines
        // over cells 1..15; with 6 reels, 25 two-way lines over 1..18.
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
        // Any other reel count adds no paylines, and validPaylines may then have length zero.
        default:
            break;
        }
        if (validPaylines != null) {
            validPaylines = null;
        }
        // This must follow the AddPayline calls so that it is sized to the final payline count.
        validPaylines = new int[reelSet.GetPaylineCount()];
    }
        // Make an explosion at a random position!
    void Explode(int cubeCount) {
        // Returning here leaves maxExplosionLifetime at its value from the previous call.
        if (cubeCount == 0) {
            return ;
        }
        // Reset so that the maximum covers only the fireworks started by this call.
        maxExplosionLifetime = 0.0f;
        CSEFireworks fireworks = new CSEFireworks();
        SECore.AdoptChild(fireworks);
        for (int i = 0; i < cubeCount; i++) {
            TVec2 evtLocation = new TVec2();
            evtLocation.x = SECore.RANDOM(800.0f);
            // Launches from the bottom edge of the 800x600 area the dialogs also use.
            evtLocation.y = 600.0f;
            SESound.PlaySoundFX("sounds/fireworks_start.ogg");
            CSEEmitter source = fireworks.GenerateFireworks(evtLocation,
                                                                                           starGraphic,
                                                                                           particleGraphic, 
                                                                                           starGraphic,
                                                                                           sparksGraphic,
                                                                                           "sounds/fireworks_end.ogg");
            maxExplosionLifetime = Math.max(maxExplosionLifetime, source.GetLifetime());
        }
    }
    /**
     * Each firework gets its own container placed at the background depth. No lifetime is tracked
     * and no end sound is given.
     */
    void ExplodeInBack(int cubeCount) {
        // Explode in the background this time
        for (int i = 0; i < cubeCount; i++) {
            CSEFireworks fireworks = new CSEFireworks();
            SECore.AdoptChild(fireworks);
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
        reelSet.Terminate();
    }
    // Terminates all free spins
    void TerminateFreeSpins() {
        RemainingSpins = 0.0f;
        // -1 matches the initial value of TargetSpins.
        TargetSpins = -1;
    }
    void ShowHighScoreElement(CSEEmitter emitter) {
        // We show the score...
        ScoreLabels[revealerEmitter.GetCurrentTrajectoryStep()].SetAlpha(1.0f);
        // Step 9 is the last label. The emitter then stops following its path and bursts once in
        // place.
        if (revealerEmitter.GetCurrentTrajectoryStep() == 9) {
            // Turn the Fire into Explosion!
            revealerEmitter.SetSingleShot();
            revealerEmitter.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Straight);
            TVec2 noDirection = new TVec2(0.0f, 0.0f);
            revealerEmitter.SetDirection(noDirection);
        }
    }
    
    void HighScoreSliceLand(int sliceID) {
        // The labels and the revealer are built only when slice 4 lands. Other slice IDs do
        // nothing.
        if (sliceID == 4) {
            for (int i = 0; i < 10; ++i) {
                ScoreLabels[i] = new CSELabel("");
                // Rows sit 40 apart: row 0 at y 105, row 9 at y 465.
                ScoreLabels[i].SetBounds(270, 105 + (i * 40), 800, 50);
                ScoreLabels[i].SetAlignment(CSEFont.Text_AlignLeft);
                ScoreLabels[i].SetFont(VerdanaMed, 30);
                // If the score is unused, set it to zero
                if (i >= ValidScores) {
                    // This zeroes the stored entry itself, not just the caption, so later
                    // comparisons in UpdateHighScores see 0 for unused slots.
                    PlayerHighScores[i] = 0;
                }
                ScoreLabels[i].SetCaption("HIGHSCORE " + (i + 1) + "......." + SECore.FormatString(PlayerHighScores[i], 2));
                if (i == Rank) {
                    // The first colour component starts at 0. ShowHighScoreElement sets alpha to 1
                    // as the revealer reaches each row.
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
            // The huge lifetime keeps the emitter alive until step 9 switches it to a single shot.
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
        // A second call while the dialog is shown does nothing.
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
        if (SECore.IsChild(HighScores)) {
            SESound.PlaySoundFX("sounds/buttonpress.ogg");
            HighScores.PopOut();
            // Acknowledge the removal
            HighScores = null;
            SECore.ResetActivityTimer();
        }
    }
    
    void TogglePause() {
        // If the game is paused...
        SECore.Pause();
        // The pause dialog's enabled state is what decides which way the toggle goes. SECore.Pause
        // is called in both directions.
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
            // Redraws at once so the dialog appears right after pausing.
            SECore.ForceDraw();
        }
    }
    
    void LoadHighScore() {
    	int playerID = 0;
    	ValidScores = 0;
        for (int i = 0; i < 10; ++i) {
            // These defaults replace the field initialisers on every load. They remain if the file
            // is missing, fails to parse, or has no "xml" child.
            Score[i] = 2000;
            BankBalance[i] = -5000;
        }	

    	TXmlNode root = new TXmlNode();
    	if (root.ParseGameFile("ks_scores.xml")) {
        	TXmlNode highscores = root.GetChild("xml");
	
	    	if (highscores != null) {
	    		highscores.ResetChildren();
	    		
		    	// The loop keeps reading while either list has room. It ends only when both hold
		    	// 10 entries or when the children run out. Surplus entries of a full list are
		    	// skipped.
		    	while ((playerID < 10) || (ValidScores < 10)) {
		    		TXmlNode child = highscores.GetNextChild();
		    		
		    		if (child == null) {
		    			return ;
		    		}
		    		
		    		String childName = child.GetName();
		    		
		    		if (!"playerScore".equals(childName) && !"highScore".equals(childName)) {
		    			continue;
		    		}
		    		
		    		child.SetAttribute("checksum", "");
		
		    		if ("playerScore".equals(childName) && (playerID < 10)) {
		    			// A malformed number throws NumberFormatException out of this method.
		    			// Entries read before it stay loaded and ValidScores stays at its count so
		    			// far.
		    			Score[playerID] = Float.valueOf(child.GetAttribute("score"));
		    			BankBalance[playerID] = Float.valueOf(child.GetAttribute("bank"));
		    			
		                // Correct the score
		                if (Score[playerID] < 0) {
		                    Score[playerID] = 0;
		                }
		    			
		    			playerID++;
		    		} else {
		    			if ("highScore".equals(childName) && (ValidScores < 10)) {
		    				// High scores are taken in file order with no sorting, so the file
		    				// must already be highest first.
		    				PlayerHighScores[ValidScores] = Float.valueOf(child.GetAttribute("value"));
		    				ValidScores++;
		    			}
		    		}
		    	}
	    	}
    	}
    }
    
    void SaveHighScores() {
    	TXmlNode highscores = new TXmlNode();
    	
    	for (int i = 0; i < 10; i++) {
    		TXmlNode child = highscores.CreateChild("playerScore");
    		// String.valueOf and the Float.valueOf used in LoadHighScore round-trip a float
    		// exactly.
    		child.SetAttribute("score", String.valueOf(Score[i]));
    		child.SetAttribute("bank", String.valueOf(BankBalance[i]));
    	}
    	
    	// Only the first ValidScores high scores are written, while all 10 player slots are always
    	// written.
    	for (int i = 0; i < ValidScores; i++) {
    		TXmlNode child = highscores.CreateChild("highScore");
    		child.SetAttribute("value", String.valueOf(PlayerHighScores[i]));
    	}
    	
    	try {
    		// MODE_PRIVATE replaces any existing file. Exceptions are swallowed, so a write that
    		// fails after opening can leave the file partial.
    		FileOutputStream stream = AppView.GetInstance().getContext().openFileOutput("ks_scores.xml", Context.MODE_PRIVATE);
    		PrintWriter f = new PrintWriter(stream);
    		
    		f.write(highscores.AsString());
    		f.close();
    		stream.close();
    	} catch (Exception e) { }
    }
 
    /**
     * Keeps PlayerHighScores highest first. The round's winnings go in at the first entry they
     * beat, and the entries below it move down one place. When the list holds 10 entries, the old
     * tenth entry is dropped.
     */
    void UpdateHighScores() {
        if (Winnings.value > 0) {
            // Check for high score
            int i;
            // Step through all the scores...
            for (i = 0; i < 10; i++) {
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
            // Runs on every positive win, whether or not the table changed.
            SaveGameData(true, false);
        }
    }
    // Set 2D mode
    void Set2DMode() {
        // There are a couple of things to setup here.
        CurrentReelMode = 1;
        reelSet.SetMaxBend(0);
        reelSet.SetMinSize(1); // No change in reel size
        reelSet.SetBorderSize();
        reelSet.SetBoundsRect(ItemSize.ReelsetRect.x1, ItemSize.ReelsetRect.y1, ItemSize.ReelsetRect.x2,
                ItemSize.ReelsetRect.y2);
        reelSet.SetReelMask(null);
        reelSet.SetSymbolDetail(1);
        // Move the label
        if (SECore.IsChild(MultiplierLabel)) {
            // Places the label 5 right of and 25 above the reel area's top-left corner, only when
            // it is attached.
            MultiplierLabel.SetBounds(ItemSize.ReelsetRect.x1 + 5, ItemSize.ReelsetRect.y1 - 25, 200, 50);
        }
    }
    
    // Unload Roulette/DoubleUp
    void UnloadGambles() {
        // DisableRoulette moved RouletteDialog under the tile dialog. Adopting both here puts them
        // back under SECore before they are disabled.
        SECore.AdoptChild(RouletteDialog);
        SECore.AdoptChild(DoubleUpDialog);
        // Disable listeners!
        DoubleUpDialog.SetOnTransitionEnd(null);
        RouletteDialog.SetOnTransitionEnd(null);
        DoubleUpDialog.Disable();
        RouletteDialog.Disable();
        Roulette.Disable();
        DoubleUp.Disable();
        // The game timer resumes only after both gambles are disabled.
        GameTimer.Enable();
    }
    
    void DisableRoulette() {
        CSETileDialog tileDialog = new CSETileDialog();
        SECore.AdoptChild(tileDialog);
        RouletteDialog.SetModal(false);
        RouletteDialog.SetOpaque(false);
        // Prepare a slide out animation (random)
        tileDialog.SetNumberOfTiles(20, 15);
        // The cast truncates, so the direction is the integer part of RANDOM(8.0f).
        tileDialog.SetTileDirection(CSETileDialog.TileDirection.forValue((int) SECore.RANDOM(8.0f)));
        tileDialog.AdoptChild(RouletteDialog);
        tileDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
			@Override
			public void Process() {
				SlotsGame.this.UnloadGambles();
			}
		});
        tileDialog.PopOut();
        // The counter is set at once while the slide-out animation still runs.
        WinningsCounter.SetCurrentValue(Winnings.value);
    }
}
