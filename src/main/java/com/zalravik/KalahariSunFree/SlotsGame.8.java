package com.zalravik.KalahariSunFree;

import com.zalravik.AdMob.AppDelegateAdMob;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TSound;
import com.zalravik.iEngine.TVec2;

public class SlotsGame {

    AppDelegateAdMob adMob;

    //  Fonts
    CSEFont VerdanaMed;
    CSEFont VerdanaBig;

    //  Player Variables
    boolean AutoplayWasDown;
    long CurrentFeatureSpins;

    //  Buttons
    CSEButton gambleButton = null;
    CSEButton rouletteButton = null;
    CSEButton autoplayButton = null;

    //  Counters
    CSECounter WinningsCounter = null;
    CSELabel FreeGamesLabel = null;

    //  Timer
    CSETimer GameTimer = null;

    //  Player Variables
    int CurrentPlayerID = 0;

    //  Preferences
    boolean[] playGeneralSounds = FULL_TRUE();
    boolean[] playFeatureMusic = FULL_TRUE();
    int[] musicVolume = { 55, 55, 55, 55, 55, 55, 55, 55, 55, 55 };

    //  Global Statistics
    long[] FeaturesPlayed = FULL_ZERO_LONG();

    //  Feature Statistics
    long[] LastFeatureSpins = FULL_ZERO_LONG();

    //  Internal Variables
    boolean AutoPlay = false;
    boolean ActivateFeature = false;
    boolean FeatureActive = false;
    int FeatureStep = 0;
    float RemainingSpins = 0;
    /**
     * Shared holder, so changes made here are seen by whatever else holds this object.
     */
    SECore.FloatPtr Winnings = new SECore.FloatPtr(0);
    float WinMultiplier = 1.0f;
    String[] WinMusic = new String[5];
    float DrumsJackpot = 10000;

    //  Feature Items
    CSETileDialog featureSelection, jackpotDialog;
    CSEImage featureBack;
    CSEImage feature1, feature2, feature3;

    /**
     * Dust burst where the first choice lands. The x values 132, 405 and 670 sit near the middles
     * of the three target slots, e.g. 279 + 255 / 2 ≈ 406 for the second.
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

        // Hotspots are added only when the third image finishes its transformation, so no choice
        // can be clicked earlier.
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

    void InitializeFeature() {
        adMob.HideAdView();
        LastFeatureSpins[CurrentPlayerID] = 0;
        CurrentFeatureSpins = 0;
        // Records whether autoplay was on before the feature forces it, so that state can be told
        // apart later.
        AutoplayWasDown = AutoPlay;
        // The jackpot grows by a share of the current winnings and is capped at
        // ItemSize.MaxJackpot. For example, a factor of 0.1 on 5000 winnings adds 500.
        DrumsJackpot += ItemSize.JackpotFactor[ItemSize.PayLevel] * Winnings.value;
        DrumsJackpot = Math.min(ItemSize.MaxJackpot, DrumsJackpot);
        // Stops all five win tunes so they don't overlap the feature music.
        for (int i = 0; i < 5; ++i)
            SESound.StopMusic(WinMusic[i]);
        SESound.PlaySoundFX("sounds/bell.ogg");
        SESound.PlayMusic("music/featuremusic.ogg");
        ++FeaturesPlayed[CurrentPlayerID];
        WinMultiplier = 1;
        // RemainingSpins is a float and is cast so the caption shows a whole number.
        FreeGamesLabel.SetCaption((int) RemainingSpins + " " + SECore.GET_STRING("freeGames"));
        WinningsCounter.SetTargetValue(WinningsCounter.GetTargetValue(), 25.0f);
        FreeGamesLabel.SetFont(VerdanaMed, 28);
        FreeGamesLabel.SetBounds(0, 92, 800, 50);
        rouletteButton.SetActive(false);
        gambleButton.SetActive(false);
        if (!AutoPlay) {
            AutoplayClick();
            autoplayButton.SetNormalID(0);
            autoplayButton.SetMouseoverID(0);
        }
        // Clearing ActivateFeature stops the feature from being started again while FeatureActive
        // is set.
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
        // The three choices start far off screen and scale into place, each on a different third
        // argument (50, 70, 90). Each landing fires its own dust burst.
        feature1 = new CSEImage(CSETexture.Get("graphics/feature1.png"), 0, 0, false);
        feature1.SetBounds(-613, -1217, 1236, 1218);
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
        // Stays disabled during the feature; HideJackpotDialog re-enables it through
        // ActivateTheGameTimer.
        GameTimer.Disable();
    }

    //  Feature Drums
    CSELabel totalLabel;
    int totalBonus, drumsPicked, selectedDrum;
    boolean canClickDrum;
    CSEImage[] drums;
    int[] drumBonuses;

    /**
     * Resumes the feature music and plays the closing transition; the game timer is reactivated
     * only once that transition ends.
     */
    void HideJackpotDialog() {
        jackpotDialog.SetOpaque(false);
        if (playFeatureMusic[CurrentPlayerID]) {
            TSound id = SESound.PlayMusic("music/featuremusic.ogg", false);
            if (id != null) {
                // musicVolume holds 0 to 100 per player, so the default 55 becomes 0.55.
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
        jackpotDialog.SetStartPosition((int) SECore.RANDOM(18) + 7, (int) SECore.RANDOM(3));
        jackpotDialog.SetOnTransitionEnd(new SECore.CSEEvent() {

            @Override
            public void Process() {
                ActivateTheGameTimer();
            }
        });
    }

    /**
     * The counter shows the jackpot before it is reset below, and the dialog closes 2500 after
     * this runs.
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
        // Must come before the reset on the next line, or only the base 10000 would be paid.
        Winnings.value += DrumsJackpot;
        DrumsJackpot = 10000;
        WinningsCounter.SetTargetValue(Winnings.value, 5.0f);
    }

    /**
     * Runs after the reveal animation. Codes 1 to 5 in drumBonuses map to 18, 19, 20, 21 and 25
     * points.
     */
    void AwardDrumBonus() {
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
        // The round ends on the fifth pick. A total of at least 100 wins: five 20s reach exactly
        // 100, while five 19s make 95 and fail.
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
                // Assumes drums and drumBonuses hold at least 15 entries. Picked drums are
                // negative by now, so only unpicked drums are shown, dimmed on their last frame.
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
                // A revealed 25 drum is stored as -5. The break doubles the jackpot only once,
                // however many 25s were picked.
                for (int i = 0; i < 15; i++)
                    if (drumBonuses[i] == -5) {
                        DrumsJackpot *= 2;
                        break;
                    }
            }
        } else {
            // Fewer than five picks: the next click is allowed again.
            canClickDrum = true;
        }
    }

    /**
     * Called on every paint. Clearing the handler at frame 4 makes the sound play once per reveal.
     * drumBonuses is still positive here, because AwardDrumBonus negates it only later.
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
     * Entry point for a drum hotspot. canClickDrum blocks further picks until AwardDrumBonus
     * re-enables it. The chain runs ClickDrum, then ShowDrumBonus, then AwardDrumBonus, each on
     * its animation's end.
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
            // Removing this drum's hotspot keeps it from being picked twice.
            drums[x].ClearHotspots();
            if (playGeneralSounds[CurrentPlayerID]) {
                SESound.PlaySoundFX("sounds/singledrum-q.ogg");
            }
        }
    }

}
