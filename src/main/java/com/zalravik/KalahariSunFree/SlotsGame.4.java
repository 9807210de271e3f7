package com.zalravik.KalahariSunFree;

import android.content.Context;

import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TXmlNode;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class SlotsGame {
	CSEReelSet reelSet = null;

	CSEImage background = null;
	CSEButton betUpButton = null;
	CSEButton betDownButton = null;

	CSEDialog RouletteDialog = null;
	CSEDialog DoubleUpDialog = null;
	CSEDialog PaytableDialog = null;
	CSETimer MainMenuTimer = null;

	CSESlider MusicVolume = null;
	CSESlider SoundVolume = null;

	CSECheckBox LowPayout = null;
	CSECheckBox MediumPayout = null;
	CSECheckBox DreamPayout = null;
	CSECheckBox WinCounterOn = null;
	CSECheckBox Play5Reel = null;
	CSECheckBox Play6Reel = null;

	int CurrentPlayerID = 0;
	boolean showSplash = false;

	boolean fullScreen[] = FULL_TRUE();
	boolean ultraFastMode[] = FULL_FALSE();
	boolean playGeneralSounds[] = FULL_TRUE();
	boolean playWinMusic[] = FULL_TRUE();
	boolean playFeatureMusic[] = FULL_TRUE();
	boolean playVoiceovers[] = FULL_TRUE();
	boolean playScatterLand[] = FULL_TRUE();
	boolean winCounterOn[] = FULL_TRUE();
	boolean autoplayOffAfterFeature[] = FULL_TRUE();
	int reelCount[] = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
	int soundVolume[] = {75, 75, 75, 75, 75, 75, 75, 75, 75, 75};
	int musicVolume[] = {55, 55, 55, 55, 55, 55, 55, 55, 55, 55};
	int FeatureTimerInterval[] = {60, 60, 60, 60, 60, 60, 60, 60, 60, 60};
	String PlayerName[] = new String[10];
	float BetAmount[] = FULL_ZERO();

	boolean ActivateFeature = false;
	boolean ActivateJackpot = false;
	boolean FeatureActive = false;
	int FeatureStep = 0;
	float RemainingSpins = 0.0f;

	CSEImage splash2;

	void UpdatePayoutSettings() {
		// The bet is first clamped to the maximum for the current pay level, so lowering the level
		// also lowers an oversized bet. Button rebinding and reel limits are skipped while
		// MainMenuTimer is attached.
		BetAmount[CurrentPlayerID] = Math.min(BetAmount[CurrentPlayerID], ItemSize.MaxBet[ItemSize.PayLevel]);
		if(!SECore.IsChild(MainMenuTimer)) {
			// The bet is truncated to int; a value not listed below leaves the previously bound up
			// and down handlers in place.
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

			// Symbols 5 and 8 are capped at every pay level; the feature adds further caps on top
			// of these.
			if(!FeatureActive) {
				reelSet.SetSymbolMaxShows(5, ItemSize.MaxScatters[ItemSize.PayLevel]);
				reelSet.SetSymbolMaxShows(8, ItemSize.MaxWildcards[ItemSize.PayLevel]);
			}
			else {
				reelSet.SetSymbolMaxShows(5, ItemSize.MaxScatters[ItemSize.PayLevel]);
				reelSet.SetSymbolMaxShows(8, ItemSize.MaxWildcards[ItemSize.PayLevel]);
				// Symbol 13 gets the same cap once for each of the arguments 1, 2 and 3.
				reelSet.SetSymbolMaxShows(13, 1, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel]);
				reelSet.SetSymbolMaxShows(13, 2, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel]);
				reelSet.SetSymbolMaxShows(13, 3, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel]);

				// Before step 3 the caps use 0 and GetReelCount() - 1, so they follow the 5- or
				// 6-reel layout. From step 3 on, symbol 14 is capped instead.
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

	void LowPayoutOnClick() {
		ItemSize.PayLevel = 0;
		LowPayout.SetChecked(true);
		MediumPayout.SetChecked(false);
		DreamPayout.SetChecked(false);
		// PayLevel is set before this call so the clamp and caps use the new level.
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

	void SetOptionScreenValues() {
		WinCounterOn.SetChecked(winCounterOn[CurrentPlayerID]);
		Play5Reel.SetChecked(reelCount[CurrentPlayerID] == 5);
		Play6Reel.SetChecked(reelCount[CurrentPlayerID] == 6);
		// The reel count cannot be changed while a feature is running.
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
		
		// A PayLevel outside 0 to 2 leaves all three boxes unchecked.
		switch(ItemSize.PayLevel) {
		case 0: LowPayout.SetChecked(true); break;
		case 1: MediumPayout.SetChecked(true); break;
		case 2: DreamPayout.SetChecked(true); break;
		}
	}


	void LoadOptionsData() {
		// Slots with no saved entry keep the default name.
		for(int i=0 ; i<10 ; i++) {
			PlayerName[i] = "Player";
		}

		showSplash = false;

		// The splash is shown while the flag file does not exist yet
		try {
			// Only the file's presence is tested; any failure to open it shows the splash.
			FileInputStream f = AppView.GetInstance().getContext().openFileInput("ks_flagdata_v1102.dat");  
			f.close();
		} catch (Exception e) {
			showSplash = true;
		}

		TXmlNode root = new TXmlNode();

		if(root.ParseGameFile("ks_options.xml")) {

			TXmlNode options = root.GetChild("xml");

			if(options != null) {

				TXmlNode child;
				int playerID = 0;
				options.ResetChildren();

				// At most 10 entries are read. Children that don't match are skipped without using
				// up a player slot.
				while(playerID < 10 && (child = options.GetNextChild()) != null) {

					if(child.GetName() == "player") {
						PlayerName[playerID] = child.GetAttribute("name");
						// A value that is not a decimal integer throws NumberFormatException,
						// which this method does not catch.
						reelCount[playerID] = Integer.valueOf(child.GetAttribute("reels"));
						soundVolume[playerID] = Integer.valueOf(child.GetAttribute("sound"));
						musicVolume[playerID] = Integer.valueOf(child.GetAttribute("music"));
						FeatureTimerInterval[playerID] = Integer.valueOf(child.GetAttribute("autoplayTimer"));
						fullScreen[playerID] = Integer.valueOf(child.GetAttribute("fullScreen")) == 1;
						ultraFastMode[playerID] = Integer.valueOf(child.GetAttribute("ultraFast")) == 1;
						playFeatureMusic[playerID] = Integer.valueOf(child.GetAttribute("featureMusic")) == 1;
						playVoiceovers[playerID] = Integer.valueOf(child.GetAttribute("voiceovers")) == 1;
						playScatterLand[playerID] = Integer.valueOf(child.GetAttribute("scatterLand")) == 1;
						winCounterOn[playerID] = Integer.valueOf(child.GetAttribute("winCounter")) == 1;
						autoplayOffAfterFeature[playerID] = Integer.valueOf(child.GetAttribute("autoplayAfterFeature")) == 1;
						// PayLevel is shared by all players, so the last entry read sets it.
						ItemSize.PayLevel = Integer.valueOf(child.GetAttribute("payLevel"));
						playerID++;
					}
				}

				// Sound and music are re-enabled only when the file parses and has an "xml" node.
				SESound.EnableSounds(true);
				SESound.EnableMusic(true);
			}
		}
	}

	void SaveOptionsData() {
		TXmlNode options = new TXmlNode();
		TXmlNode child;

		// All 10 slots are always written. The same shared payLevel is stored in each slot.
		for(int playerID = 0 ; playerID < 10 ; playerID++) {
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
			// MODE_PRIVATE replaces any earlier file. Write errors are swallowed, so settings are
			// simply not saved.
			FileOutputStream stream = AppView.GetInstance().getContext().openFileOutput("ks_options.xml", Context.MODE_PRIVATE);
			PrintWriter f = new PrintWriter(stream); 
			f.write(options.AsString());  
			f.close();  
			stream.close();
		} catch (Exception e) { }
	}

	void TriggerFeature() {
		// Outside a feature this starts one with 3 spins. During a feature it flags the jackpot
		// instead and leaves RemainingSpins unchanged.
		if(!FeatureActive) {
			ActivateFeature = true;
			RemainingSpins = 3.0f;
		}
		else {
			ActivateJackpot = true;
		}
	}

	void ExitGame() {
		AppDelegate.GetInstance().finish();
	}

	/**
	 * A dialog or the reel set is spared only while it is attached. A detached one matching the
	 * window is destroyed like any other window.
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

	void mAddTextSparkle() {
		// A sparkle is spawned only when the truncated random value is 0.
		if((int)SECore.RANDOM(100) == 0) {
			CSEFireworks sparkle = new CSEFireworks();
			background.AdoptChild(sparkle);

			// The star's position is offset from (83, 186) by a random amount: up to 324 on x and
			// up to 134 on y.
			CSEEmitter emitter = sparkle.GenerateStar(83 + SECore.RANDOM(324), 186 + SECore.RANDOM(134), 15, CSETexture.Get("graphics/star3.png"));
			emitter.SetParticleLifetime(1500);
			emitter.SetParticleLifetimeVariation(25);
			emitter.SetParticleSizeIncrease(1.25f);
			emitter.SetParticleSpin(2.0f);
			emitter.SetSingleShot(true);
		}
	}

	void CloseSplash2() {
		splash2.SetOpaque(false);
		// The menu timer is resumed here because ShowSplash2 paused it. The field is cleared so no
		// reference to the destroyed window remains.
		MainMenuTimer.Enable();
		SECore.DestroyGameWindow(splash2);
		splash2 = null;
	}

	void ShowSplash2()
	{
		splash2 = SECore.CREATE_GAME_WINDOW("splash2", new CSEImage(CSETexture.Get("---deleted---")), true);
		splash2.SetBounds(0, 0, 800, 600);
		// Tapping splash2Rect is the only way shown to close the splash and resume the menu timer.
		splash2.AddHotspot(ItemSize.splash2Rect, new SECore.CSEEvent() { public void Process() {  CloseSplash2(); } });
		splash2.SetOpaque(true);
		MainMenuTimer.Disable();
	}


}
