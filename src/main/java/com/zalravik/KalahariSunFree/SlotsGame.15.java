package com.zalravik.KalahariSunFree;

import com.zalravik.AdMob.AppDelegateAdMob;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TXmlNode;

public class SlotsGame {
    static SlotsGame m = null;

    AppDelegateAdMob adMob;                 // So we can display/hide ads.

    boolean AutoplayWasDown;                 // Autoplay mode when the feature starts

    long CurrentFeatureSpins;                // Number of spins in current feature.

    CSEReelSet reelSet = null;

    CSEImage background = null;
    CSEDialog BackgroundFadeDialog = null;

    CSEButton spinButton = null;
    CSEButton betUpButton = null;
    CSEButton betDownButton = null;
    CSEButton autoplayButton = null;

    CSESlicedDialog SlicedDialog = null;

    CSEDialog DoubleUpDialog = null;
    CSEDialog OptionsScreen = null;

    CSELabel ScoreLabel = null;
    CSECounter WinningsCounter = null;
    CSELabel FreeGamesLabel = null;
    CSELabel JackpotLabel = null;
    CSECheckBox Play5Reel = null;
    CSECheckBox Play6Reel = null;

    int CurrentPlayerID = 0;
    /**
     * One reel-count entry for each of the 10 player slots, indexed by CurrentPlayerID.
     */
    int[] reelCount = { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 };
    long[] FeaturesPlayed = FULL_ZERO_LONG();
    long[] AverageFeatureSpins = FULL_ZERO_LONG();
    float[] BetAmount = FULL_ZERO();
    boolean AutoPlay = false;
    boolean FeatureActive = false;
    int FeatureStep = 0;
    float WinMultiplier = 1;

    int[] validPaylines = null;
    int validPaylineCount = 0;
    int currentPayline = 0;                // We use this for paylines ticker.

    String[][] CreditsNames = null;
    int[] NamesCount = null;
    int[] NamesCapacity = null;
    int CategoryCount = 0;
    int CategoryCapacity = 0;
    long featureStarted = 0;

    // Removes the double-up dialog.
    void DisableDoubleUp() {
        CSETileDialog tileDialog = new CSETileDialog();
        tileDialog.SetBounds(0, 0, 800, 600);
        SECore.AdoptChild(tileDialog);
        // The dialog is made non-modal and non-opaque before it moves into the tile dialog that
        // animates it away.
        DoubleUpDialog.SetModal(false);
        DoubleUpDialog.SetOpaque(false);
        tileDialog.SetNumberOfTiles(20, 15);
        tileDialog.SetTileDirection(CSETileDialog.TileDirection.forValue((int)SECore.RANDOM(8.0f)));
        tileDialog.AdoptChild(DoubleUpDialog);
        tileDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
            @Override
            public void Process() {
                // Gamble resources are unloaded only after the tile animation finishes, because
                // the dialog is still drawn while it plays.
                UnloadGambles();
            }
        });
        tileDialog.PopOut();
    }

    byte[] Paylines;
    CSEImage[] PaylineButtons;

    void GenerateFireworks() {
        Explode(15);
    }

    void GenerateFireworksInTheBack() {
        ExplodeInBack(20);
    }

    void StartFeature() {
        // The spin button must be active before SpinClick starts the first feature spin.
        spinButton.SetActive();
        ActivateTheGameTimer();
        SpinClick();
    }

    void FeatureScreenClick(CSETileDialog screen) {
        if (validPaylineCount != 0) {
            validPaylineCount = 0;
            PaylineButtons[Paylines[currentPayline]].SetFlashing(false);
        }
        featureStarted = 0;
        // Feature spins run in autoplay, so autoplay is switched on here. AutoplayWasDown keeps
        // the earlier mode so DeactivateFeature can restore it.
        if (!AutoPlay) AutoplayClick();
        if (screen != null) {
            screen.SetNumberOfTiles(32, 24);
            screen.SetTileDirection(CSETileDialog.TileDirection.Tile_Point);
            screen.SetMaximumRadius(40.0f);
            screen.SetPopupSpeed(0.25f);
            screen.SetFadeSpeed(0.025f);
            screen.SetRotation(15.0f);
            screen.PopOut();
            screen.SetStartPosition((int) SECore.RANDOM(18.0f) + 7, (int) SECore.RANDOM(3.0f));
            // The feature starts only when the pop-out transition ends. With a null screen nothing
            // starts from here.
            screen.SetOnTransitionEnd(new SECore.CSEEvent() {
                @Override
                public void Process() {
                    StartFeature();
                }
            });
        }
    }

    void DeactivateFeature() {
        adMob.ShowAdView();
        SESound.PlaySoundFX("sounds/featurecomplete.ogg");
        background.SetGraphic(CSETexture.Get("graphics/gamebg.jpg"));
        BackgroundFadeDialog.Enable();
        BackgroundFadeDialog.SetAlpha(1);
        BackgroundFadeDialog.FadeOut();
        SECore.DestroyGameWindow(JackpotLabel);
        JackpotLabel = null;

        SESound.StopAllMusic();
        // Running average over this player's features: FeaturesPlayed must already count the one
        // just ending, so it is at least 1, or the long division throws. Integer division
        // truncates, e.g. average 10, played 3, this feature 16 spins gives (10*2 + 16) / 3 = 12.
        AverageFeatureSpins[CurrentPlayerID] = (AverageFeatureSpins[CurrentPlayerID] *
                (FeaturesPlayed[CurrentPlayerID] - 1) + CurrentFeatureSpins) /
                FeaturesPlayed[CurrentPlayerID];
        WinMultiplier = 1;

        // Payline order is reset to left-to-right only on the 5-reel layout.
        if (reelSet.GetReelCount() == 5) {
            for (int i = 0; i < reelSet.GetPaylineCount(); i++)
                reelSet.SetPaylineOrder(i, CSEReelSet.PaylineOrder.Payline_LeftToRight);
        }

        // Remove the extra feature symbols and restore the normal symbol limits.
        while (reelSet.GetSymbolCount() > 13) 
            reelSet.RemoveSymbol(reelSet.GetSymbolCount() - 1);
        // Symbol indices 0 to 12 remain after the loop above; these limits apply to them.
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
        // Limits for symbols 8 and 5 depend on the current ItemSize.PayLevel, not on fixed values.
        reelSet.SetSymbolMaxShows(8, ItemSize.MaxWildcards[ItemSize.PayLevel]);
        reelSet.SetSymbolMaxShows(5, ItemSize.MaxScatters[ItemSize.PayLevel]);

        FreeGamesLabel.SetCaption("");
        FeatureActive = false;
        FeatureStep = 0;
        // Stop the payline ticker before the count is cleared, while currentPayline still points
        // at the flashing button.
        if (validPaylineCount != 0) {
            validPaylineCount = 0;
            PaylineButtons[Paylines[currentPayline]].SetFlashing(false);
            reelSet.FullHighlight();
        }
        AutoPlay = AutoplayWasDown;
        // Button image ID 1 shows autoplay on and 0 shows it off.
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
        // The bet can only be raised below 500 and lowered above 1.
        if (BetAmount[CurrentPlayerID] < 500) betUpButton.SetActive();
        if (BetAmount[CurrentPlayerID] > 1) betDownButton.SetActive();
    }

    void Set5Reels() {
        // Switching layout is refused while the reels spin or during a feature.
        if ((reelSet.IsEnabled() && reelSet.Running()) || FeatureActive) return;
        // The flashing button is switched off before validPaylines is dropped, since it is looked
        // up through that array.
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
        // The checkboxes are only updated when the options screen exists.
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

    void QuickSort(int categoryID, int start, int end) {
        if (start < end) {
            // Partition the list.
            int first = start;
            int last = end;
            boolean burnLeft = true;
            while (first < last) {
                // Swap-based partition. The element at the end that is not moving acts as the
                // pivot, and each swap moves it to the other end, so burnLeft flips to advance the
                // opposite index. The loop ends with first == last on the pivot's final slot, e.g.
                // [3,1,2] becomes [1,2,3] with the pivot at index 1.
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
            // The pivot slot is excluded from both halves. Ranges with start >= end, including an
            // empty category (start 1, end 0), stop the recursion.
            QuickSort(categoryID, start, first - 1);
            QuickSort(categoryID, first + 1, end);
        }
    }

    void SortCreditsNames() {
    }

    void LoadCreditsNames(String fileName) {
        CategoryCount = 0;
        NamesCount = null;
        TXmlNode root = new TXmlNode();
        root.ParseFile("credits.xml");
        if (root.HasChildren()) {
            TXmlNode categories = root.GetChild("Categories");
            if (categories != null) {
                for (categories.ResetChildren();;) {
                    TXmlNode category = categories.GetNextChild();
                    if (category == null) break;
                    // Nodes other than "Category" here, and other than "item" below, are skipped.
                    // If the file has no "Categories" node, CategoryCount stays 0.
                    if ("Category".equals(category.GetName())) {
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
                                // Only the first CategoryCount entries are filled, so only those
                                // are copied into the larger arrays.
                                System.arraycopy(tempCapacity, 0, NamesCapacity, 0, CategoryCount);
                                System.arraycopy(tempCount, 0, NamesCount, 0, CategoryCount);
                                System.arraycopy(tempNames, 0, CreditsNames, 0, CategoryCount);
                            }
                        }
                        NamesCount[CategoryCount] = 1;
                        NamesCapacity[CategoryCount] = 8;
                        CreditsNames[CategoryCount] = new String[8];
                        // Slot 0 is the category's own name attribute, so NamesCount starts at 1
                        // and the item names follow from index 1.
                        CreditsNames[CategoryCount][0] = category.GetAttribute("name");
                        for (category.ResetChildren();;) {
                            TXmlNode item = category.GetNextChild();
                            if (item == null) break;
                            if ("item".equals(item.GetName())) {
                                String Name = item.GetAttribute("name");
                                // The names array grows by 8 slots at a time, and only the filled
                                // entries are copied across.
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

    public static class AddTextSparkle extends SECore.CSEEvent {
        @Override
        public void Process() {
            // The static m must be set before this event fires.
            m.mAddTextSparkle();
        }
    }

    public static class PlayNextSoundPart extends SECore.CSEEvent {
        @Override
        public void Process() {
            m.mPlayNextSoundPart();
        }
    }
}
