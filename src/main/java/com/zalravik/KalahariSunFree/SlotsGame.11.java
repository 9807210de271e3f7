package com.zalravik.KalahariSunFree;

import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TRect;

/*
 * Builds and shows the statistics and shortcuts dialogs, clears the shared graphics and fonts,
 * and updates the bet-change caption.
 */
public class SlotsGame
{
	static SlotsGame m = null;
	
	CSEReelSet reelSet = null;
		
	CSEButton betUpButton = null;
	CSEButton betDownButton = null;

	
	/**
	 * Builds the statistics dialog only while StatsScreen is null, so a second call while it
	 * exists does nothing, not even the button sound. Every value is copied into a caption at
	 * build time, and the captions do not follow later changes to the per-player arrays.
	 */
	void ShowStatsScreen()
	{
	if(StatsScreen == null)
		{
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
			StatsScreen = new CSEDialog(true);
			
			// The dialog starts at y = -500, one full height above the top edge. It then slides
			// down at speed 20 until it reaches y = 50.
			StatsScreen.SetBounds(100, -500, 600, 500);
		
			StatsScreen.SetTargetCoordinate(50);
			StatsScreen.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
			StatsScreen.SetPopupSpeed(20);
			
			SECore.AdoptChild(StatsScreen);
			
			StatsScreen.SetModal(true);
			StatsScreen.SetAutoDelete();
			

			CSEImage statsBack= new CSEImage(CSETexture.Get("graphics/dialog.png"));
			
			CSELabel title = new CSELabel();
			title.SetCaptionAutoFormat(false);
			title.SetCaption(SECore.GET_STRING("stats_title"));
			title.SetFont(VerdanaMed, 24);
			title.SetBounds(15, 17, 240, 28);
					
			StatsScreen.AdoptChild(statsBack);
			StatsScreen.AdoptChild(title);
			
			statsBack.SetBounds(0, 0, 600, 500);
					
			// Tapping the close area at the bottom of the dialog hides it
			TRect entireScreen = new TRect(230, 438, 376, 475);
			statsBack.AddHotspot(entireScreen, new SECore.CSEEvent()
				{  
					@Override
					public void Process()
					{
						HideStatsScreen();
					}
				}
			);
					
			// Rows are 25 apart starting at y = 60, with item names at x = 30 and values at x =
			// 300. Two rows add an extra 20 to separate the groups.
			float labelTop = 60;
			float labelStep = 25;
			float itemLeft = 30;
			float valueLeft = 300;
			
			CSELabel label;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_balance") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label.SetCaptionAutoFormat();
			label.SetCaption(BankBalance[CurrentPlayerID]);
			
			labelTop = labelTop + labelStep;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_credits") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label.SetCaptionAutoFormat();
			label.SetCaption(Score[CurrentPlayerID]);
			
			labelTop = labelTop + labelStep;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_spendings") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label.SetCaptionAutoFormat();
			label.SetCaption(SessionSpendings[CurrentPlayerID]);
			
			labelTop = labelTop + labelStep;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_win") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaptionAutoFormat();
			label.SetCaption(SessionWins[CurrentPlayerID]);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			labelTop = labelTop + labelStep;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_runtime") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			// SessionRunningTime is in milliseconds. For example, 3,723,000 ms shows as 01:02:03.
			// Hours are not wrapped at 24, so a run of 100 hours or more shows three or more hour
			// digits.
			String hours = String.valueOf((int)(SessionRunningTime[CurrentPlayerID] / 3600000));
			String minutes = String.valueOf((int)((SessionRunningTime[CurrentPlayerID] / 60000) % 60));
			String seconds = String.valueOf((int)((SessionRunningTime[CurrentPlayerID] / 1000) % 60));
			
			// Pads only a single digit to two. Minutes and seconds are always below 60 after the
			// modulo, so they never need more.
			if(hours.length() < 2) hours = "0" + hours;
			if(minutes.length() < 2) minutes = "0" + minutes;
			if(seconds.length() < 2) seconds = "0" + seconds;
			label.SetCaption(hours + ":" + minutes + ":" + seconds);
			
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			// The extra 20 starts the game-count group below the money and time rows.
			labelTop = labelTop + labelStep + 20;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_played") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(GamesPlayed[CurrentPlayerID]);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			labelTop = labelTop + labelStep;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_features") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(FeaturesPlayed[CurrentPlayerID] + " (Av. " + AverageFeatureSpins[CurrentPlayerID] + " spins)");
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			labelTop = labelTop + labelStep;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_last") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(LastFeatureSpins[CurrentPlayerID]);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			labelTop = labelTop + labelStep;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_historical") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaptionAutoFormat();
			label.SetCaption(PlayerHighScores[0]);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			labelTop = labelTop + labelStep;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_dblwon") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			// The double-up counters are LongPtr holders, so the count is read through value.
			label.SetCaption(DoubleupsWon[CurrentPlayerID].value);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			labelTop = labelTop + labelStep;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_dbllost") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(DoubleupsLost[CurrentPlayerID].value);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			// The extra 20 starts the largest-win group below the double-up counts.
			labelTop = labelTop + labelStep + 20;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_largest") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaptionAutoFormat();
			label.SetCaption(LargestWin[CurrentPlayerID]);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			
			labelTop = labelTop + labelStep;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_maxfeature") + " :");
			label.SetBounds((int)itemLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaptionAutoFormat();
			label.SetCaption(LargestFeatureWin[CurrentPlayerID]);
			label.SetBounds((int)valueLeft, (int)labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
					
			labelTop = labelTop + labelStep;
			
		
			StatsScreen.PopIn();
			StatsScreen.FadeBackground(1, 0.25f, 0.025f);
		}
	}
	
	
	/**
	 * Must only be called while the shortcuts dialog exists, because it dereferences
	 * ShortcutsScreen before clearing it. Setting the field to null lets the next
	 * ShowShortcutsScreen build a fresh dialog. The old one is left to its out-animation and
	 * auto-delete.
	 */
	void HideShortcutsScreen()
	{
		ShortcutsScreen.PopOut();
		ShortcutsScreen.FadeOut();
		ShortcutsScreen.FadeBackground(0.5f, 1);
		ShortcutsScreen = null;
	}
	
	
	void ShowShortcutsScreen()
	{
		// As with the statistics dialog, only one shortcuts dialog is built while the field holds
		// one.
		if(ShortcutsScreen == null)
		{
			ShortcutsScreen = new CSEDialog(true);
			ShortcutsScreen.SetModal(true);
			ShortcutsScreen.SetAutoDelete();

			// The dialog starts at y = -511, exactly its own height above the top. It slides down
			// to y = 45.
			ShortcutsScreen.SetBounds(97, -511, 605, 511);
			ShortcutsScreen.SetTargetCoordinate(45);
			ShortcutsScreen.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
			ShortcutsScreen.SetPopupSpeed(20);
			
			SECore.AdoptChild(ShortcutsScreen);

			CSEImage screenBack = new CSEImage(CSETexture.Get("graphics/dialog.png"));
			screenBack.SetBounds(0, 0, 605, 511);
			
			// Tapping anywhere on the dialog hides it
			TRect fullArea = new TRect(0, 0, 605, 511);
			screenBack.AddHotspot(fullArea, new SECore.CSEEvent()
			{
				@Override
				public void Process()
				{
					HideShortcutsScreen();
				}
			});
			CSELabel title = new CSELabel();
			title.SetCaptionAutoFormat(false);
			title.SetCaption(SECore.GET_STRING("shortcuts_title"));
			title.SetFont(VerdanaMed, 24);
			title.SetBounds(15, 17, 240, 28);
			
			CSELabel subtitle1 = new CSELabel();
			subtitle1.SetCaptionAutoFormat(false);
			subtitle1.SetCaption(SECore.GET_STRING("shortcuts_subtitle1"));
			subtitle1.SetFont(OptionsFont, 18);
			subtitle1.SetAlignment(CSEFont.Text_AlignCenter);
			subtitle1.SetBounds(0, 50, 605, 18);

			CSELabel subtitle2 = new CSELabel();
			subtitle2.SetCaptionAutoFormat(false);
			subtitle2.SetCaption(SECore.GET_STRING("shortcuts_subtitle2"));
			subtitle2.SetFont(OptionsFont, 18);
			subtitle2.SetAlignment(CSEFont.Text_AlignCenter);
			subtitle2.SetBounds(0, 230, 605, 18);
			
			CSELabel set1 = new CSELabel();
			set1.SetCaptionAutoFormat(false);
			set1.SetCaption(SECore.GET_STRING("shortcuts_set1"));
			set1.SetFont(OptionsFont, 18);
			set1.SetColor(1.0f, 1.0f, 0, 0);
			set1.SetBounds(190, 75, 50, 144);
			
			CSELabel actions1 = new CSELabel();
			actions1.SetCaptionAutoFormat(false);
			actions1.SetCaption(SECore.GET_STRING("shortcuts_actions1"));
			actions1.SetFont(OptionsFont, 18);
			actions1.SetBounds(250, 75, 50, 144);

			CSELabel set2 = new CSELabel();
			set2.SetCaptionAutoFormat(false);
			set2.SetCaption(SECore.GET_STRING("shortcuts_set2"));
			set2.SetFont(OptionsFont, 18);
			set2.SetColor(1.0f, 1.0f, 0, 0);
			set2.SetBounds(190, 260, 50, 234);
			
			CSELabel actions2 = new CSELabel();
			actions2.SetCaptionAutoFormat(false);
			actions2.SetCaption(SECore.GET_STRING("shortcuts_actions2"));
			actions2.SetFont(OptionsFont, 18);
			actions2.SetBounds(250, 260, 50, 234);
			
			CSELabel closetext = new CSELabel();
			closetext.SetCaptionAutoFormat(false);
			closetext.SetCaption(SECore.GET_STRING("close_dialog"));
			closetext.SetFont(OptionsFont, 18);
			closetext.SetAlignment(CSEFont.Text_AlignCenter);
			closetext.SetColor(1.0f, 1.0f, 0, 0);
			closetext.SetBounds(0, 489, 605, 18);

			// The background image holds the close hotspot, so every label sits inside its area.
			ShortcutsScreen.AdoptChild(screenBack);						
			ShortcutsScreen.AdoptChild(title);
			ShortcutsScreen.AdoptChild(subtitle1);
			ShortcutsScreen.AdoptChild(subtitle2);
			ShortcutsScreen.AdoptChild(set1);
			ShortcutsScreen.AdoptChild(actions1);
			ShortcutsScreen.AdoptChild(set2);
			ShortcutsScreen.AdoptChild(actions2);
			ShortcutsScreen.AdoptChild(closetext);

			ShortcutsScreen.PopIn();
			ShortcutsScreen.FadeIn();
			ShortcutsScreen.FadeBackground(1, 0.5f);
		}
	}
	
	

	
											
	CSEDialog StatsScreen = null;
	CSEDialog ShortcutsScreen = null;
	
	
	/**
	 * Drops the credits tables, overlays, fonts and particle textures. The category counters go
	 * back to zero to agree with the null name arrays, so nothing reads counts for arrays that are
	 * gone.
	 */
	void FreeResources()
	{
		CreditsNames = null;
		NamesCount = null;
		NamesCapacity = null;
		CategoryCount = 0;
		CategoryCapacity = 0;
		
		DiamondOverlay = null;
		AfricaOverlay = null;
		M2Overlay = null;
		M5Overlay = null;

		ArialBig = null;
		ArialMed = null;
		ArialSmall = null;

		VerdanaBig = null;
		VerdanaMed = null;
		VerdanaSmall = null;

		OptionsFont = null;

		particleGraphic = null;
		starGraphic = null;
		sparksGraphic = null;
		brightStar = null;
	}
	

	/**
	 * Index into every per-player array below. Those arrays have ten slots, so it must stay
	 * between 0 and 9.
	 */
	int CurrentPlayerID = 0;
	
	
	/**
	 * Each player starts with 1000 credits and a bank balance of -1000.
	 */
	float[] Score = {1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f};
	float[] BankBalance = {-1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f};
	
	float[] SessionSpendings = FULL_ZERO();
	float[] SessionWins = FULL_ZERO();
	long[] SessionRunningTime = FULL_ZERO_LONG();

	long[] GamesPlayed = FULL_ZERO_LONG();
	long[] FeaturesPlayed = FULL_ZERO_LONG();
	long[] AverageFeatureSpins = FULL_ZERO_LONG();
	long[] LastFeatureSpins = FULL_ZERO_LONG();

	SECore.LongPtr[] DoubleupsWon = FULL_ZERO_LONGPTR();
	SECore.LongPtr[] DoubleupsLost = FULL_ZERO_LONGPTR();

	float[] LargestWin = FULL_ZERO();
	float[] LargestFeatureWin = FULL_ZERO();

	float[] BetAmount = FULL_ZERO();
	/**
	 * The statistics dialog reads only slot 0 of this array, whatever CurrentPlayerID is.
	 */
	float[] PlayerHighScores = new float[10];
	
	
	
	String[][] CreditsNames = null;
	int[] NamesCount = null;
	int[] NamesCapacity = null;
	
	int CategoryCount = 0;
	int CategoryCapacity = 0;

	CSEAnimation DiamondOverlay;		
	CSEAnimation AfricaOverlay;		
	CSEAnimation M2Overlay;		
	CSEAnimation M5Overlay;		

	CSEFont ArialBig;
	CSEFont ArialMed;
	CSEFont ArialSmall;
			
	CSEFont VerdanaBig;
	CSEFont VerdanaMed;
	CSEFont VerdanaSmall;
	
	CSEFont OptionsFont;
	
	/**
	 * Also used to show the bet-change message, so it must exist before UpdateBetChangedText runs.
	 */
	CSELabel FreeGamesLabel = null;

	CSETexture particleGraphic;
	CSETexture starGraphic;
	CSETexture sparksGraphic;
	CSETexture brightStar;
	

	
	/**
	 * oldamount is the bet before the change. The new bet is read from BetAmount for the current
	 * player, and reelSet and both bet buttons must already exist.
	 */
	void UpdateBetChangedText(int oldamount)
	{
		// The caption and button states change only when the bet differs from oldamount. Calling
		// this with an unchanged bet leaves both buttons as they were.
		if(BetAmount[CurrentPlayerID] != oldamount)
		{
			String caption;
			
			// BetAmount is a float, so the per-line amount is a float division. A bet of 50 on 25
			// lines prints as "2.0", not "2".
			if(BetAmount[CurrentPlayerID] > oldamount) 
				caption = "BET INCREASED TO $" + (BetAmount[CurrentPlayerID] / reelSet.GetPaylineCount()) + " PER LINE, PLAYING " + reelSet.GetPaylineCount() + " LINES";
			else
				caption = "BET DECREASED TO $" + (BetAmount[CurrentPlayerID] / reelSet.GetPaylineCount()) + " PER LINE, PLAYING " + reelSet.GetPaylineCount() + " LINES";

			FreeGamesLabel.SetCaption(caption);
			
			// The bet range of 1 to 500 is kept only by switching the buttons off at the edges. At
			// 500 or more, betting up is disabled, and at 1 or less, betting down is disabled.
			if(BetAmount[CurrentPlayerID] < 500)
				betUpButton.SetActive();
			else
				betUpButton.SetActive(false);
			
			if(BetAmount[CurrentPlayerID] > 1)
				betDownButton.SetActive();
			else
				betDownButton.SetActive(false);
		}
	}
}
