package com.zalravik.KalahariSunFree;

import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TSound;
import com.zalravik.iEngine.TVec2;

public class SlotsGame {
  CSESlicedDialog CreditsScreen = null;
  CSEFireworks fire = null;
  CSEDialog NewHighScoreDialog = null;

  // Payline info
  int[] validPaylines = null;  // Array containing winning paylines at any one time
  int validPaylineCount = 0;   // Number of winning paylines at any one time
  int currentPayline = 0;      // Payline being shown currently
  long paylineFlashTime = 0;   // Last time we showed a payline

  // Diamond overlay animation
  CSEAnimation DiamondOverlay;

  // Background image
  CSEImage BackgroundFadeImage = null;

  // Reel set
  CSEReelSet reelSet = null;

  // Spin button
  CSEButton spinButton = null;
  // Gamble button
  CSEButton gambleButton = null;
  // Roulette button
  CSEButton rouletteButton = null;

  // Payline buttons
  CSEImage[] PaylineButtons;

  // Fonts for various displays
  CSEFont VerdanaBig, VerdanaMed;

  // Display Labels
  CSELabel BetLabel = null;
  CSECounter WinningsCounter = null;
  CSELabel FreeGamesLabel = null;
  CSELabel MultiplierLabel = null;
  CSELabel JackpotLabel = null;

  // The timer
  CSETimer GameTimer = null;

  // The game parameters
  int CurrentPlayerID = 0;  // The current player being used

  /**
   * One slot per player, indexed by CurrentPlayerID, ten players in all.
   */
  float[] Score = {1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};// Player credits
  float[] BankBalance = {-1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000};// Player bank balance

  boolean[] ultraFastMode = FULL_FALSE();// Ultra fast autoplay
  boolean[] playFeatureMusic = FULL_TRUE(); // Play feature music
  boolean[] winCounterOn = FULL_TRUE();// Animated win counter
  int[] musicVolume = {55, 55, 55, 55, 55, 55, 55, 55, 55, 55};  // Set default music volume
  long[] SessionStartTime = FULL_ZERO_LONG(); // Player game start time
  long[] SessionRunningTime = FULL_ZERO_LONG();// Player game running time
  float[] BetAmount = FULL_ZERO();// Player bet amount
  boolean AutoPlay = false;// Currently autoplaying?
  boolean AutoClick = false;
  long AutoClickStart = 0;
  boolean ActivateFeature = false;
  boolean ActivateJackpot = false;
  boolean FeatureActive = false;
  boolean CanEnable = false;
  int FeatureStep = 0;
  float RemainingSpins = 0;  // Remaining feature spins after increments are finished
  int TargetSpins = -1;     // Target remaining spins
  boolean PlayBell = true;  // Play the bell sound next tick
  /**
   * A shared holder, so callers can read and update the same win value.
   */
  SECore.FloatPtr Winnings = new SECore.FloatPtr(0f);  // The amount of win we got
  float PrevWinnings = 0;
  float WinMultiplier = 1;
  float[] PlayerHighScores = new float[10];
  CSETimer CreditsTimer = null;

  CSETileDialog jackpotDialog;
  int CurrentCategory = 0, CurrentName = 0;

  float DrumsJackpot = 10000;
  CSELabel totalLabel, jackpotAmount;
  int totalBonus, drumsPicked;
  CSEImage[] drums;
  int[] drumBonuses;
  boolean canClickDrum;
  long featureStarted = 0;
  float maxExplosionLifetime;

  void InitializeJackpot() {
    // The flag is cleared first so later ticks don't start the jackpot again. The timer stays off
    // until something re-enables it.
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

  void ActivateTheGameTimer() {
    GameTimer.Enable();
  }

  void TriggerNewHighscoreDialog() {
    // Skipped while the feature runs. Otherwise the game timer is off and is switched back on
    // after maxExplosionLifetime ms, read after Explode has run.
    if(!FeatureActive) {
      GameTimer.Disable();
      Explode((int) SECore.RANDOM(10) + 10);

      // Create the new highscore dialog
      NewHighScoreDialog = new CSEDialog(true);
      // Starts one screen width to the left and slides right to x = 14.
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
      // Wins over one million use the smaller 50 size.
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
      // The dialog's expiry and the timer restart use the same interval, so play resumes as the
      // dialog closes.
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
   * Rebuilds the fifteen drum values and arms every drum. drumBonuses and drums must already hold
   * at least 15 entries, because neither is allocated here.
   */
  void ActivateDrums() {
    for(int i = 0; i < 15; i++)
      drumBonuses[i] = 1;
    // Each round writes 2, 3 and 4 to random drums. Later writes overwrite earlier ones, so a
    // value can end up on fewer than four drums and some drums stay at 1.
    for(int i = 0; i < 4; i++) {
      drumBonuses[(int) SECore.RANDOM(15)] = 2;
      drumBonuses[(int) SECore.RANDOM(15)] = 3;
      drumBonuses[(int) SECore.RANDOM(15)] = 4;
    }
    // This single draw decides whether a 5 is placed. It runs after the other draws, so it can
    // replace a 2, 3 or 4.
    if((int) SECore.RANDOM(4) == 1)
      drumBonuses[(int) SECore.RANDOM(15)] = 5;
    canClickDrum = true;
    drumsPicked = 0;
    totalBonus = 0;
    // Each hotspot covers the full 135x141 drum cell set in ShowJackpotScreen.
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

  void ShowJackpotScreen() {
    // Play the jackpot music
    if(playFeatureMusic[CurrentPlayerID]) {
      TSound id = SESound.PlayMusic("music/featuremusic.ogg", false);
      if(id != null)
        id.SetVolume(musicVolume[CurrentPlayerID] / 200f);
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
      // Lays the drums out in 5 columns and 3 rows. For example, i = 7 gives x = 2*135+69 = 339
      // and y = 1*141+81 = 222.
      drums[i].SetBounds((i % 5) * 135 + 69, (i / 5) * 141 + 81, 135, 141);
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
   * The running time is measured from SessionStartTime on every call.
   */
  void UpdateStats() {
    /* Calculate running time */
    SessionRunningTime[CurrentPlayerID] = TPlatform.GetInstance().Timer() - SessionStartTime[CurrentPlayerID];
	
	// Borrowing happens only when credits are exactly 0. The loan is ten times the bet: a bet of 5
	// sets credits to 50 and lowers the bank balance by 50.
	if(Score[CurrentPlayerID]==0)
	{
		// Out of credits: borrow money from the bank
		SESound.PlaySoundFX("sounds/borrowcash.ogg");
		Score[CurrentPlayerID] = BetAmount[CurrentPlayerID] * 10; // Hard coded borrow amount: Bet x 10
		BankBalance[CurrentPlayerID] -= Score[CurrentPlayerID];
 	}
  }

  void ShowReverseDiamond(int overlayID) {
    // Ping-pongs the overlay: from frame 0 it plays forward, from any other frame it plays
    // backward.
    if((int)reelSet.GetOverlayAnimationFrame(overlayID) == 0)
      reelSet.SetOverlayAnimationSpeed(overlayID, 0.35f);
    else reelSet.SetOverlayAnimationSpeed(overlayID, -0.35f);
  }

  void ShowReverseAfrica(int overlayID) {
    // Same ping-pong rule as ShowReverseDiamond.
    if((int)reelSet.GetOverlayAnimationFrame(overlayID) == 0)
      reelSet.SetOverlayAnimationSpeed(overlayID, 0.35f);
    else reelSet.SetOverlayAnimationSpeed(overlayID, -0.35f);
  }

  /**
   * Runs once per tick, in priority order: start the feature, start the jackpot, count up free
   * spins, then the normal game update.
   */
  void GameTimerTick() {
    if(ActivateFeature)
      InitializeFeature();
    else if(ActivateJackpot)
      InitializeJackpot();
    else if(FeatureActive && RemainingSpins < TargetSpins) {
      if(PlayBell) {
        PlayBell = false;
        SESound.PlaySoundFX("sounds/bell.ogg");
      }
      // Counts up 0.1 per tick, so each extra free spin takes ten ticks. The bell plays once per
      // count-up, and PlayBell is rearmed when the target is reached.
      RemainingSpins += 0.1f;
      FreeGamesLabel.SetCaption(((int)RemainingSpins) + " " + SECore.GET_STRING("freeGames"));
      if(RemainingSpins >= TargetSpins) {
        // -1 means no count-up is pending. Wind-down below requires this value.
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
          if(FeatureStep < 3) {
            // Switch to the feature background
            BackgroundFadeImage.SetGraphic(CSETexture.Get("graphics/gamebg-feature.jpg"));
          } else {
            // Switch to the masked background
            BackgroundFadeImage.SetGraphic(CSETexture.Get("graphics/gamebg-mask.jpg"));
          }
          // MultiplierLabel is null from here on. Its caption update below is guarded by
          // FeatureStep < 4 for that reason.
          SECore.DestroyGameWindow(MultiplierLabel);
          MultiplierLabel = null;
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
        // The counter animates only when enabled and there is a nonzero win. Otherwise it jumps
        // straight to the value.
        if(winCounterOn[CurrentPlayerID] && Winnings.value != 0) {
          WinningsCounter.SetTargetValue(Winnings.value);
        } else {
          WinningsCounter.SetCurrentValue(Winnings.value);
        }

        // Flashing paylines
        if(validPaylineCount != 0 && FeatureStep < 4 && TPlatform.GetInstance().Timer() - paylineFlashTime > 3000 && validPaylineCount > 1) {
          // Stop the current payline anim and set button flashing off
          reelSet.StopPaylineAnimation(validPaylines[currentPayline]);
          PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);

          // Set the current payline to the next winning one
          currentPayline = (currentPayline + 1) % validPaylineCount;

          // Tell ReelSet to animate the new payline
          reelSet.AnimatePayline(validPaylines[currentPayline]);

          // Remove the Diamond Overlays
          for(int i = 0; i < reelSet.GetOverlayCount(); i++) {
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
          if(AutoPlay) {
            if(AutoClick) {
              long delay = 0;
              if(ultraFastMode[CurrentPlayerID]) {
                delay = 200; // 5 spins a second
              } else {
                if(winCounterOn[CurrentPlayerID]) {
                  // Need to check if the win counter is updating
                  if(WinningsCounter.GetTargetValue() != WinningsCounter.GetCurrentValue()) {
                    // The delay is recomputed every tick. While the counter is still moving, the
                    // spin is held back. Once it matches, the 500 ms delay from AutoClickStart
                    // applies.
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
            EnableButtons();
            CanEnable = false;
          }
        }

        // Are we totally done with feature and finished the counter?
        if(FeatureStep == 4 && WinningsCounter.GetTargetValue() == WinningsCounter.GetCurrentValue()) {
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
   * CreditsScreen and CreditsTimer are nulled here, so this must only run while the credits screen
   * is shown.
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
}
