package com.zalravik.KalahariSunFree;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

public class SlotsGame
{
	CSEFont VerdanaMed;
	
	//game elements
	CSEReelSet reelSet = null;
	CSEImage ButtonsImage = null;
	CSEButton spinButton = null;
	CSEButton betUpButton = null;
	CSEButton betDownButton = null;
	CSEButton gambleButton = null;
	CSEButton rouletteButton = null;
	CSEButton autoplayButton = null;
	CSEButton quitButton = null;
	CSEButton bankButton = null;
	CSESlicedDialog RulesDialog = null;
	CSEDialog OptionsScreen = null;
	CSELabel BetLabel = null;
	CSELabel ScoreLabel = null;
	CSECounter WinningsCounter = null;
	CSELabel FreeGamesLabel = null;
	CSETimer GameTimer = null;
    CSETimer MainMenuTimer = null;
	CSESlider MusicVolume = null;
	CSESlider SoundVolume = null;
	CSEButton CountWins = null;
	CSECheckBox WinCounterOn = null;
	CSECheckBox Play5Reel = null;
	CSECheckBox Play6Reel = null;
	
	//game info
	int CurrentPlayerID = 0;
	/**
	 * One slot per player, indexed by CurrentPlayerID, so that ID must stay within 0..9; every
	 * player starts with 1000.
	 */
	float[] Score = new float[]{1000,1000,1000,1000,1000,1000,1000,1000,1000,1000};
	/**
	 * Starts at -1000 to match the 1000 each player begins with in Score.
	 */
	float[] BankBalance = new float[]{-1000,-1000,-1000,-1000,-1000,-1000,-1000,-1000,-1000,-1000};
	boolean[] winCounterOn = FULL_TRUE();
	int[] reelCount = new int[]{5,5,5,5,5,5,5,5,5,5};
	int[] soundVolume = new int[]{75,75,75,75,75,75,75,75,75,75};
	int[] musicVolume = new int[]{55,55,55,55,55,55,55,55,55,55};
	float[] BetAmount=FULL_ZERO();
	boolean FeatureActive = false;
	
	byte[] Paylines;
	CSEImage[] PaylineButtons;
		
	/**
	 * Captions are filled from the current player's slot, so CurrentPlayerID must be set before
	 * this runs.
	 */
	void InitializeGameLabels()
	{
		BetLabel = SECore.CREATE_ORPHAN_GAME_WINDOW("BetLabel", new CSELabel());
		ScoreLabel = SECore.CREATE_ORPHAN_GAME_WINDOW("ScoreLabel", new CSELabel());
		WinningsCounter = SECore.CREATE_ORPHAN_GAME_WINDOW("WinningsCounter", new CSECounter(true)); 
		
		BetLabel.SetFont(VerdanaMed, 28);
		ScoreLabel.SetFont(VerdanaMed, 28);
		WinningsCounter.SetFont(VerdanaMed);
		WinningsCounter.SetFontSize(28);
		
		BetLabel.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		ScoreLabel.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		WinningsCounter.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
				
		BetLabel.SetBoundsRect(ItemSize.BetRect.x1, ItemSize.BetRect.y1, ItemSize.BetRect.x2, ItemSize.BetRect.y2);
		WinningsCounter.SetBoundsRect(ItemSize.WinRect.x1, ItemSize.WinRect.y1, ItemSize.WinRect.x2, ItemSize.WinRect.y2);
		ScoreLabel.SetBoundsRect(ItemSize.BalanceRect.x1, ItemSize.BalanceRect.y1, ItemSize.BalanceRect.x2, ItemSize.BalanceRect.y2);
		
		BetLabel.SetCaptionAutoFormat();
		ScoreLabel.SetCaptionAutoFormat();
		WinningsCounter.SetAlignment(CSEFont.Text_AlignLeft);
		
		BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
		ScoreLabel.SetCaption(Score[CurrentPlayerID]);
		BetLabel.Disable();
		
		WinningsCounter.SetCurrentValue(0.0);
		
		FreeGamesLabel = SECore.CREATE_ORPHAN_GAME_WINDOW("FreeGamesLabel", new CSELabel());
		FreeGamesLabel.SetFont(VerdanaMed, 28);
		FreeGamesLabel.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		// Full 800-wide strip placed 35 pixels above the reel set; it stays empty until there is
		// text to show.
		FreeGamesLabel.SetBounds(0, ItemSize.ReelsetRect.y1 - 35, 800, 50);
		FreeGamesLabel.SetAlignment(CSEFont.Text_AlignCenter);
		FreeGamesLabel.SetCaption("");
	}
	
	void CheckLeftPaylineButtons(TPoint mousePos, boolean handled)
	{
		// Payline hover highlighting is ignored while a spin or feature is in progress, so it
		// cannot overwrite the reel highlights.
		if(!spinButton.IsActive() || FeatureActive)
			{return;}
		// Indices 0..12 are the left column; CheckRightPaylineButtons covers 13..25.
		for(int i=0; i<13; ++i)
		{
			// width/height turned into right/bottom edges
			TRect area = new TRect(0, PaylineButtonsArea[i].y-129, 37, 29);
			area.x2+=area.x1; area.y2+=area.y1;
			if(area.Contains(mousePos))
			{
				reelSet.NoHighlights();
				reelSet.HighlightPayline(Paylines[i]);
				break;
			}
		}
		return;
	}
	
	void CheckRightPaylineButtons(TPoint mousePos, boolean handled)
	{
		if(!spinButton.IsActive() || FeatureActive)
			{return;}
		for(int i=13; i<26; ++i)
		{
			TRect area = new TRect(0, PaylineButtonsArea[i].y-129, 37, 29);
			area.x2+=area.x1; area.y2+=area.y1;                     
			if(area.Contains(mousePos))
			{
				reelSet.NoHighlights();
				reelSet.HighlightPayline(Paylines[i]);
				break;
			}
		}
		return;
	}
	
	void InitializePaylineButtons()
	{
		CSETexture buttons = CSETexture.Get("graphics/paylinebuttons.png");
		int i;
		for(i = 0; i < 13; ++i)
		{
			PaylineButtons[i] = SECore.CREATE_GAME_WINDOW("PaylineButtons"+i, new CSEImage(buttons, 0, 0, false), true);
			PaylineButtons[i].SetBounds(7, PaylineButtonsArea[i].y+7, 49, 29);
			// The texture is half the on-screen size. For example, with an area y of 133 the rows
			// are 5 to 19.5, a 14.5-row slice for the 29-pixel button. The left column uses
			// texture x 0..24 and the right column 24..48.
			PaylineButtons[i].SetSubRect(true, 0, (PaylineButtonsArea[i].y-123)*0.5f, 24, (PaylineButtonsArea[i].y-94)*0.5f);
		}
		for(i = 13; i < 26; ++i)
		{
			PaylineButtons[i] = SECore.CREATE_GAME_WINDOW("PaylineButtons"+i, new CSEImage(buttons, 0, 0, false), true);
			PaylineButtons[i].SetBounds(744, PaylineButtonsArea[i].y+7, 49, 29);
			PaylineButtons[i].SetSubRect(true, 24, 0.5f*(PaylineButtonsArea[i].y-123), 48, 0.5f*(PaylineButtonsArea[i].y-94));
		}	
		CSEButton leftButtons = new CSEButton();
		// One invisible button spans the whole left column (x 13..50, y 136..513) and hit-tests
		// each payline area on mouse down.
		leftButtons.SetBounds(13, 136, 37, 377);
		leftButtons.SetonMouseDown(new SECore.CSEMouseEvent()
			{@Override public void Process(TPoint p, boolean handled) {CheckLeftPaylineButtons(p, handled);}});
		CSEButton rightButtons = new CSEButton();
		rightButtons.SetBounds(751, 136, 37, 377);
		rightButtons.SetonMouseDown(new SECore.CSEMouseEvent()
			{@Override public void Process(TPoint p, boolean handled) {CheckRightPaylineButtons(p, handled);}});
		SECore.AdoptChild(leftButtons);
		SECore.AdoptChild(rightButtons);
		// Keeps the reel set above the hit-area buttons just adopted.
		reelSet.BringToFront();
	}
	
	void InitializeGameButton(CSEButton button, String image, int height)
	{
		button.SetGraphic(CSETexture.Get(image));
		// The graphic holds stacked frames of this height: frame 0 is normal and mouseover, 1 is
		// pressed, 2 is disabled.
		button.GetImageSet().SetPatternHeight(height);
		button.SetNormalID(0);
		button.SetMouseoverID(0);
		button.SetMousedownID(1);
		button.SetDisabledID(2);
	}
	
	void LoadGameScreen()
	{
		ButtonsImage = SECore.CREATE_ORPHAN_GAME_WINDOW("ButtonsImage", new CSEImage(CSETexture.Get("graphics/buttons-back.jpg")));
		ButtonsImage.SetBounds(0, 510, 800, 90);
		
		betUpButton = SECore.CREATE_ORPHAN_GAME_WINDOW("betUpButton", new CSEButton());
		InitializeGameButton(betUpButton, "graphics/buttons-betup.png", 43);
		betDownButton = SECore.CREATE_ORPHAN_GAME_WINDOW("betDownButton", new CSEButton());
		InitializeGameButton(betDownButton, "graphics/buttons-betdown.png", 43);
		bankButton = SECore.CREATE_ORPHAN_GAME_WINDOW("bankButton", new CSEButton());
        // These handlers are defaults; the switch below replaces them for the listed bet amounts.
        bankButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){OptionsClick();}});
		betUpButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet100Click();}});
		betDownButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet10Click();}});
		
		// the bet buttons step to the neighbouring bet amounts
		switch((int)BetAmount[CurrentPlayerID])
		{
			case 5: betUpButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet200Click();}}); betDownButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet10Click();}}); break;
			case 20: betUpButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet500Click();}}); betDownButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet100Click();}}); break;
			case 100: betUpButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet1000Click();}}); betDownButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet200Click();}}); break;
			case 200: betUpButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet1500Click();}}); betDownButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet500Click();}}); break;
			case 300: betUpButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet2000Click();}}); betDownButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet1000Click();}}); break;
			case 400: betUpButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet2500Click();}}); betDownButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet1500Click();}}); break;
			case 500: betUpButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet2500Click();}}); betDownButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){Bet2000Click();}}); break;
			default: break;
		}
		
		// Bet up is enabled only below 500, and bet down only above 1.
		if(BetAmount[CurrentPlayerID]<500.0f) {betUpButton.SetActive();} else {betUpButton.SetActive(false);}
		if(BetAmount[CurrentPlayerID]>1.0f) {betDownButton.SetActive();} else {betDownButton.SetActive(false);}
		
		CountWins = SECore.CREATE_ORPHAN_GAME_WINDOW("CountWins", new CSEButton());
		CountWins.SetonClick(new SECore.CSEEvent(){@Override public void Process(){InstaCountWins();}});
		
		gambleButton = SECore.CREATE_ORPHAN_GAME_WINDOW("gambleButton", new CSEButton());
		gambleButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){GambleClick();}});
		InitializeGameButton(gambleButton, "graphics/buttons-gamble.png", 43);
		gambleButton.SetActive(false);
		
		rouletteButton = SECore.CREATE_ORPHAN_GAME_WINDOW("rouletteButton", new CSEButton());
		rouletteButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){RouletteClick();}});
		InitializeGameButton(rouletteButton, "graphics/buttons-roulette.png", 43);
		rouletteButton.SetActive(false);
		
		autoplayButton = SECore.CREATE_ORPHAN_GAME_WINDOW("autoplayButton", new CSEButton());
		autoplayButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){AutoplayClick();}});
		InitializeGameButton(autoplayButton, "graphics/buttons-autoplay.png", 43);
		
		spinButton = SECore.CREATE_ORPHAN_GAME_WINDOW("spinButton", new CSEButton());
		spinButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){SpinClick();}});
		InitializeGameButton(spinButton, "graphics/buttons-spin.png", 52);
				
		quitButton = SECore.CREATE_ORPHAN_GAME_WINDOW("quitButton", new CSEButton());
		quitButton.SetonClick(new SECore.CSEEvent(){@Override public void Process(){ExitClick();}});
		InitializeGameButton(quitButton, "graphics/buttons-menu.png", 52);
		
		//Bounds
		gambleButton.SetBounds(44, 516, 161, 86);
		rouletteButton.SetBounds(192, 516, 161, 86);
		autoplayButton.SetBounds(341, 516, 161, 86);
		betUpButton.SetBounds(562, 516, 87, 86);
		betDownButton.SetBounds(489, 516, 87, 86);
		spinButton.SetBounds(635, 508, 166, 103);
		quitButton.SetBounds(-6, 502, 63, 104);
		
		bankButton.SetBoundsRect(0, 0, 100, 100);
		// Placed over the winnings counter, so a click there jumps the count to its target.
		CountWins.SetBoundsRect(ItemSize.WinRect.x1, ItemSize.WinRect.y1, ItemSize.WinRect.x2, ItemSize.WinRect.y2);
		
		//Reelset
		reelSet.Enable();
		reelSet.BringToFront();
	}
	
	void HideGameRules() {
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		RulesDialog.PopOut();
	}
	
	void HelpClick()
	{
		// Returns early if the rules dialog is already open, so repeated clicks don't stack
		// dialogs.
		if(SECore.IsChild(RulesDialog)) {return;}
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// A fresh dialog is built on every open.
		RulesDialog = new CSESlicedDialog();
		RulesDialog.SetBecomeOpaque(true);
		
		CSEImage rulesBackground = new CSEImage(CSETexture.Get("graphics/rules.jpg"));
		rulesBackground.SetBounds(0, 0, 800, 600);
		// The close area covers x 300..489, y 550..585 of the full-screen rules image.
		TRect hotspot = new TRect(300, 550, 489, 585);	
		rulesBackground.AddHotspot(hotspot, new SECore.CSEEvent() {@Override public void Process() {HideGameRules();}});
		
		SECore.AdoptChild(RulesDialog);
		RulesDialog.SetSliceDirection(CSESlicedDialog.SliceDirection.Slice_TopToBottomFromLeft);
		RulesDialog.SetBounds(0,0,800, 600);
		RulesDialog.AdoptChild(rulesBackground);
		RulesDialog.PopIn();
	}
	
	void InitializeGameMenu()
	{
		SECore.AdoptChild(ButtonsImage);
		SECore.AdoptChild(betUpButton);
		SECore.AdoptChild(betDownButton);
		SECore.AdoptChild(bankButton);
		SECore.AdoptChild(CountWins);
		SECore.AdoptChild(gambleButton);
		SECore.AdoptChild(rouletteButton);
		SECore.AdoptChild(autoplayButton);
		SECore.AdoptChild(spinButton);
		SECore.AdoptChild(quitButton);
		SECore.AdoptChild(BetLabel);
		SECore.AdoptChild(WinningsCounter);
		SECore.AdoptChild(ScoreLabel);
		SECore.AdoptChild(FreeGamesLabel);
		
		// A new timer is created on every call, so this should run once per game screen.
		GameTimer = new CSETimer();
		GameTimer.SetOnTickEvent(new SECore.CSEEvent(){@Override public void Process(){GameTimerTick();}});
		SECore.AdoptChild(GameTimer);
	}
	
	void HideOptionsScreen()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// Data is saved before the screen pops out. The field is nulled so later code can tell the
		// screen is closed.
		SaveGameData(false, true);
		OptionsScreen.PopOut();
		OptionsScreen = null;
	}
	
	void WinCounterOnClick()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		winCounterOn[CurrentPlayerID] = WinCounterOn.GetChecked();
	}
	
	void Play5ReelClick()
	{
		// Reel count cannot change while the reels are spinning.
		if(reelSet.IsEnabled() && reelSet.Running()) {return;}
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		if(Play5Reel.GetChecked())
		{
			Set5Reels();
			reelCount[CurrentPlayerID] = 5;
			Play6Reel.SetChecked(false);
		}
		else
		{
			Play6Reel.SetChecked(true);
			Play6ReelClick();
		}
	}
	
	void Play6ReelClick()
	{
		if(reelSet.IsEnabled() && reelSet.Running()) {return;}
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		if(Play6Reel.GetChecked())
		{
			Set6Reels();
			reelCount[CurrentPlayerID] = 6;
			Play5Reel.SetChecked(false);
		}
		else
		{
			Play5Reel.SetChecked(true);
			Play5ReelClick();
		}
	}
	
	/**
	 * The current score goes into the bank, then ten bets are borrowed back out of it. For
	 * example, with score 250, bet 20 and bank -1000: bank becomes -750, score becomes 200, and
	 * bank ends at -950.
	 */
	void BankMyWinsClick()
	{
		BankBalance[CurrentPlayerID]+=Score[CurrentPlayerID];
		Score[CurrentPlayerID] = 10*BetAmount[CurrentPlayerID];
		BankBalance[CurrentPlayerID]-= Score[CurrentPlayerID];
		// The score label is only refreshed when the main menu timer is not adopted.
		if(!SECore.IsChild(MainMenuTimer))
			{ScoreLabel.SetCaption(Score[CurrentPlayerID]);}
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		SESound.PlaySoundFX("sounds/borrowcash.ogg");
	}
	
	void InstaCountWins()
	{
		WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
	}
	
	void MusicVolumeOnClick()
	{
		musicVolume[CurrentPlayerID]=MusicVolume.GetPosition();
		SESound.SetMusicVolume(musicVolume[CurrentPlayerID]);
		// Positions below 5 turn music off rather than leaving it playing almost silently.
		if(musicVolume[CurrentPlayerID] < 5)
			{SESound.EnableMusic(false);}
		else
		{
			// When music is re-enabled, the track is restarted to match the current state. If both
			// conditions hold, the feature music is played last.
			SESound.EnableMusic(true);
			if(SECore.IsChild(MainMenuTimer))
				{SESound.PlayMusic("music/menumusic.ogg");}
			if(FeatureActive)
				{SESound.PlayMusic("music/featuremusic.ogg");}
		}
	}
	
	void SoundVolumeOnClick()
	{
		soundVolume[CurrentPlayerID]=SoundVolume.GetPosition();
		SESound.SetSoundVolume(soundVolume[CurrentPlayerID]);
		// Positions below 5 disable sound effects entirely.
		if(soundVolume[CurrentPlayerID] < 5)
			{SESound.EnableSounds(false);}
		else
			{SESound.EnableSounds(true);}
	}
}
