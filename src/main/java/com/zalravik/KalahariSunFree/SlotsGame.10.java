package com.zalravik.KalahariSunFree;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEScreenFade;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;

public class SlotsGame 
{
	CSEEmitter CreditsEmitter;
	CSEFireworks CreditsFireworks;
	
	String MenuClickSound;
	
	CSEFont VerdanaMed;	
	
	CSETexture sparksGraphic;
	
	CSEButton playButton = null;
	CSEButton optionsButton = null;
	CSEButton highScoresButton = null;
	CSEButton helpButton = null;
	CSEButton paytableButton = null;
	
	CSESlicedDialog HighScores = null;
	CSESlicedDialog RulesDialog = null;
	
	CSEDialog ExitGameDialog = null;
	
	CSEDialog OptionsScreen = null;
	CSEImage OptionsBackground = null;
	
	CSESlicedDialog CreditsScreen = null;
	CSEImage CreditsBackground = null;
	CSELabel CreditsNamesLabels[] = new CSELabel[16];
	
	CSEDialog StatsScreen = null;
	
	CSETimer MainMenuTimer = null;
	
	CSESlider MusicVolume = null;
	CSESlider SoundVolume = null;
	CSECheckBox LowPayout = null;
	CSECheckBox MediumPayout = null;
	CSECheckBox DreamPayout = null;
	CSECheckBox WinCounterOn = null;
	CSECheckBox Play5Reel = null;
	CSECheckBox Play6Reel = null;
	
	CSEButton CloseOptions = null;
	CSEButton ShowStats = null;
	CSEButton ResetBalance = null;
	
	CSETimer CreditsTimer = null;
	String CreditsNames[][] = null;
	int NamesCount[] = null;
	int CategoryCount = 0;
	
	int CurrentCategory = 0;
	int CurrentName = 0;
	
	public static class AddTextSparkle extends SECore.CSEEvent {
         @Override 
         public void Process() {
         SlotsGame.m.mAddTextSparkle();
         }
     }
	
	void MainMenuTimerTick()
	{
	UpdateStats();
	
		
	// After 60 s idle with no dialog open, the high scores are shown. If only the high scores are
	// open, the credits replace them. Each branch resets the timer, so the next step needs another
	// 60 s.
	if(SECore.GetTimeSinceLastActivity() >= 60000)
	{
	if(!SECore.IsChild(HighScores) && !SECore.IsChild(CreditsScreen) && !SECore.IsChild(OptionsScreen) && !SECore.IsChild(RulesDialog) && !SECore.IsChild(StatsScreen))
	{
	ShowHighScores();
	SECore.ResetActivityTimer();
	return;
	}
	
	if(!SECore.IsChild(CreditsScreen) && !SECore.IsChild(OptionsScreen) && !SECore.IsChild(RulesDialog) && !SECore.IsChild(StatsScreen))
	{
	HideHighScores();
	CreditsClick();
	SECore.ResetActivityTimer();
	return;
	}
	
	else if(CurrentCategory == CategoryCount - 1 && CurrentName == NamesCount[CurrentCategory])
	{
	SECore.ResetActivityTimer();
	return;
	}
	}
	
	if(CurrentCategory == CategoryCount - 1)
	{
	// A multiple of 15 means a page has just completed. The 1 s wait counts from the reset done at
	// label 14.
	if(CurrentName > 0 && CurrentName % 15 == 0 && SECore.GetTimeSinceLastActivity() >= 1000)
	{
	HideCreditsScreen();
	}
	}
	
	}
	
	// Methods for our menu buttons
	void PlayClick()
	{
	SESound.PlaySoundFX(MenuClickSound);
	
	// Each reference is cleared after its window is destroyed. Code that tests these fields then
	// sees the menu as gone, including ExitClick's check on MainMenuTimer.
	SECore.DestroyGameWindow(playButton);
	playButton = null;
	SECore.DestroyGameWindow(optionsButton);
	optionsButton = null;
	SECore.DestroyGameWindow(highScoresButton);
	highScoresButton = null;
	SECore.DestroyGameWindow(helpButton);
	helpButton = null;
	SECore.DestroyGameWindow(paytableButton);
	paytableButton = null;
	
	SECore.DestroyGameWindow(MainMenuTimer);
	MainMenuTimer = null;
	

	CSEScreenFade menuFade = new CSEScreenFade();
	
	menuFade.SetFadeSpeed(0.033f);
	menuFade.SetOnFadeFinish(new SECore.CSEEvent() {
		@Override
		public void Process() {
			ShowGameScreen();
		}
	});
	
	SECore.AdoptChild(menuFade);
	
	// The text sparkle effect belongs to the menu, so it is stopped when play starts.
	SECore.UnregisterGlobalEvent(new SECore.FncPointer<AddTextSparkle>(){}.GetInstance());
	}
	
	
	
	void ContinueGame()
	{
	SESound.PlaySoundFX("sounds/buttonpress.ogg");

	ExitGameDialog.FadeOut();
	ExitGameDialog.PopOut();
	ExitGameDialog.FadeBackground(0.5f, 1.0f);
	// The auto-deleting dialog finishes its pop-out on its own, and clearing the field lets
	// ExitClick build a fresh one.
	ExitGameDialog = null;
	}
	
	void QuitToMenu()
	{
	SESound.PlaySoundFX("sounds/buttonpress.ogg");

	ExitGameDialog.FadeOut();
	ExitGameDialog.PopOut();
	// The return to the menu waits until the dialog has fully left the screen.
	ExitGameDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
		@Override
		public void Process() {
			ReturnToMainMenu();
		}
	});
	ExitGameDialog.SetFadeSpeed(0.02f);
	ExitGameDialog.FadeBackground(0.5f, 1.0f);
	ExitGameDialog = null;
	}
	
	void ExitClick()
	{
	// Returning here stops a second exit dialog from opening while one is already shown.
	if(SECore.IsChild(ExitGameDialog))
	return;
	
	SESound.PlaySoundFX("sounds/buttonpress.ogg");
	
	ExitGameDialog = new CSEDialog(true);
	
	
	// The x of -382 with a width of 382 places the dialog just left of the view. It pops in toward
	// the target coordinate set below.
	ExitGameDialog.SetBounds(-382, 107, 382, 385);
	ExitGameDialog.SetBorder(10, 10);
	ExitGameDialog.SetModal(true);
	ExitGameDialog.SetAutoDelete();
	SECore.AdoptChild(ExitGameDialog);
	
	CSEButton continueGame;
	CSEButton terminateGame;
	CSEButton quitToMenu = null;
	
	CSEImage dialogBack = new CSEImage(CSETexture.Get("graphics/quitscreen.png"));
	dialogBack.SetBounds(0, 0, 382, 385);
	dialogBack.SetShadow(true);
	
	// The quit-to-menu button is only offered while in a game, not on the main menu
	if(!SECore.IsChild(MainMenuTimer))
	{
	quitToMenu = new CSEButton(CSETexture.Get("graphics/quittomenu.png"));
	quitToMenu.GetImageSet().SetPatternHeight(42);
	quitToMenu.SetNormalID(0);
	quitToMenu.SetDisabledID(0);
	quitToMenu.SetMouseoverID(0);
	quitToMenu.SetMousedownID(1);
	quitToMenu.SetBounds(70, 133, 250, 84);
	quitToMenu.SetonClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			QuitToMenu();
		}
	});
	}
	
	
	continueGame = new CSEButton(CSETexture.Get("graphics/continuegame.png"));
	continueGame.GetImageSet().SetPatternHeight(42);
	continueGame.SetNormalID(0);
	continueGame.SetDisabledID(0);
	continueGame.SetMouseoverID(0);
	continueGame.SetMousedownID(1);
	
	continueGame.SetBounds(70, 50, 250, 84);
	continueGame.SetonClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			ContinueGame();
		}
	});
	
	
	terminateGame = new CSEButton(CSETexture.Get("graphics/quitgame.png"));
	terminateGame.GetImageSet().SetPatternHeight(42);
	terminateGame.SetNormalID(0);
	terminateGame.SetMouseoverID(0);
	terminateGame.SetMousedownID(1);
	terminateGame.SetDisabledID(2);
	
	terminateGame.SetBounds(70, 215, 250, 84);
	terminateGame.SetonClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			ExitGame();
		}
	});
	
	
	
	ExitGameDialog.AdoptChild(dialogBack);
	
	// This repeats the earlier check, so quitToMenu is adopted only when it was created and is
	// never null here.
	if(!SECore.IsChild(MainMenuTimer))
	ExitGameDialog.AdoptChild(quitToMenu);
	
	ExitGameDialog.AdoptChild(continueGame);
	
	
	ExitGameDialog.AdoptChild(terminateGame);
	
	ExitGameDialog.SetPopupSpeed(27);
	ExitGameDialog.SetTargetCoordinate(209);
	
	ExitGameDialog.FadeIn();
	ExitGameDialog.PopIn();
	
	ExitGameDialog.FadeBackground();
	
	
	}
	
	void OptionsClick()
	{
	SESound.PlaySoundFX("sounds/buttonpress.ogg");
	
	OptionsBackground = SECore.CREATE_ORPHAN_GAME_WINDOW("OptionsBackground", new CSEImage(CSETexture.Get("graphics/options.png")));
	OptionsBackground.SetBounds(0, 0, 800, 591);
	OptionsBackground.SetShadow();
	
	CSETexture checkBox = CSETexture.Get("graphics/optionscheckbox.png");
	
	WinCounterOn = new CSECheckBox();
	WinCounterOn.SetCheckBoxImage(checkBox, 0, 0);
	WinCounterOn.SetBounds(28, 324, 71, 71);
	WinCounterOn.SetOnClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			WinCounterOnClick();
		}
	});
	
	Play5Reel = new CSECheckBox();
	Play5Reel.SetCheckBoxImage(checkBox, 0, 0);
	Play5Reel.SetBounds(28, 408, 71, 71);
	Play5Reel.SetOnClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			Play5ReelClick();
		}
	});
	
	Play6Reel = new CSECheckBox();
	Play6Reel.SetCheckBoxImage(checkBox, 0, 0);
	Play6Reel.SetBounds(402, 408, 71, 71);
	Play6Reel.SetOnClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			Play6ReelClick();
		}
	});
	
	LowPayout = new CSECheckBox();
	LowPayout.SetCheckBoxImage(checkBox, 0, 0);
	LowPayout.SetBounds(28, 242, 71, 71);
	LowPayout.SetOnClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			LowPayoutOnClick();
		}
	});
	
	MediumPayout = new CSECheckBox();
	MediumPayout.SetCheckBoxImage(checkBox, 0, 0);
	MediumPayout.SetBounds(234, 242, 71, 71);
	MediumPayout.SetOnClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			MediumPayoutOnClick();
		}
	});
	
	DreamPayout = new CSECheckBox();
	DreamPayout.SetCheckBoxImage(checkBox, 0, 0);
	DreamPayout.SetBounds(530, 242, 71, 71);
	DreamPayout.SetOnClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			DreamPayoutOnClick();
		}
	});
	
	CloseOptions = new CSEButton();
	CloseOptions.SetBoundsRect(570, 479, 735, 548);
	CloseOptions.SetonClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			HideOptionsScreen();
		}
	});
	
	ShowStats = new CSEButton();
	ShowStats.SetBoundsRect(315, 479, 544, 548);
	ShowStats.SetonClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			ShowStatsScreen();
		}
	});
	
	ResetBalance = new CSEButton();
	ResetBalance.SetBoundsRect(56, 479, 287, 548);
	ResetBalance.SetonClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			BankMyWinsClick();
		}
	});
	
	MusicVolume = new CSESlider();
	MusicVolume.SetSliderImage(CSETexture.Get("graphics/optionsslider.png"));
	MusicVolume.SetMaxPosition(100);
	MusicVolume.SetBounds(390, 112, 345, 78);
	MusicVolume.SetOnClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			MusicVolumeOnClick();
		}
	});
	
	SoundVolume = new CSESlider();
	SoundVolume.SetSliderImage(CSETexture.Get("graphics/optionsslider.png"));
	SoundVolume.SetMaxPosition(100);
	SoundVolume.SetBounds(390, 39, 345, 78);
	SoundVolume.SetOnClick(new SECore.CSEEvent() {
		@Override
		public void Process() {
			SoundVolumeOnClick();
		}
	});
	
	OptionsScreen = new CSEDialog(true);
	OptionsScreen.SetModal(true);
	OptionsScreen.SetAutoDelete();
	// The screen starts a full height above the view and slides down until it stops at y 5.
	OptionsScreen.SetBounds(0, -591, 800, 591);
	SECore.AdoptChild(OptionsScreen);
	OptionsScreen.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
	OptionsScreen.SetTargetCoordinate(5);
	OptionsScreen.SetPopupSpeed(35);
	
	OptionsScreen.AdoptChild(OptionsBackground);
	OptionsScreen.AdoptChild(WinCounterOn);
	OptionsScreen.AdoptChild(Play5Reel);
	OptionsScreen.AdoptChild(LowPayout);
	OptionsScreen.AdoptChild(MediumPayout);
	OptionsScreen.AdoptChild(Play6Reel);
	OptionsScreen.AdoptChild(DreamPayout);
	OptionsScreen.AdoptChild(CloseOptions);
	OptionsScreen.AdoptChild(ShowStats);
	OptionsScreen.AdoptChild(ResetBalance);
	OptionsScreen.AdoptChild(MusicVolume);
	OptionsScreen.AdoptChild(SoundVolume);
	
	// Values are loaded before the pop-in, so the controls appear already showing the current
	// settings.
	SetOptionScreenValues();
	OptionsScreen.PopIn();
	}
	
	// Called on each trajectory step of the credits fire; shows the next name of the current category
	void ShowCreditsName(CSEEmitter emitter)
	{
	// Each page holds 15 labels, and label 0 of every page repeats the category heading, so the
	// counter runs one step past the name index per page. With CurrentName 16, labelID is 1 and
	// nameID is 16 - 1 = 15.
	int labelID = CurrentName % 15;
	
	// The limit adds one heading slot per full page. With 20 entries it is 20 + 20 / 15 = 21, so
	// the last name shown is nameID 20 - 1 = 19.
	if(CurrentName < NamesCount[CurrentCategory] + NamesCount[CurrentCategory] / 15)
	{
	CreditsNamesLabels[labelID].Enable();
	if(labelID == 0)
	{
	// Only the heading label is recoloured. The other labels keep whatever colour they already
	// have.
	CreditsNamesLabels[labelID].SetColor(1.0f, 1.0f, 0.0f, 0.0f);
	CreditsNamesLabels[labelID].SetCaption(CreditsNames[CurrentCategory][0]);
	}
	else
	{
	int nameID = CurrentName - CurrentName / 15;
	CreditsNamesLabels[labelID].SetCaption(CreditsNames[CurrentCategory][nameID]);
	}
	}
	
	CurrentName++;
	
	// When the last label of the page is filled, the page is held for 3 s and the fire fades out.
	// The activity timer is also reset, which the 1 s check in MainMenuTimerTick measures from.
	if(labelID == 14)
	{
	SECore.ResetActivityTimer();
	CreditsTimer.SetInterval(3000);
	CreditsEmitter.KillSlowly();
	}
	}
	
	void OnCreditsTimerTick()
	{
	// A new page must not start while the previous page's fireworks are still attached.
	if(SECore.IsChild(CreditsFireworks))
	return;
	
	// A category is finished once the counter reaches its entry count. The modulo then wraps back
	// to the first category, and it needs CategoryCount above zero, which CreditsClick guarantees.
	if(CurrentName >= NamesCount[CurrentCategory])
	{
	CurrentName = 0;
	CurrentCategory = (CurrentCategory + 1) % CategoryCount;
	}
	
	for(int i = 0; i < 15; i++)
	CreditsNamesLabels[i].Disable();
	
	CreditsFireworks = new CSEFireworks();
	CreditsScreen.AdoptChild(CreditsFireworks);
	
	TVec2 fireOrigin = new TVec2(206.0f, 70.0f);
	TVec2 fireLeft = new TVec2(-206.0f, 0.0f);
	TVec2 fireRight = new TVec2(300.0f, 0.0f);
	TVec2 fireTop = new TVec2(0.0f, 0.0f);
	TVec2 fireBottom = new TVec2(0.0f, 320.0f);
	
	// Each trajectory step of this fire calls ShowCreditsName, which fills one label.
	CreditsEmitter = CreditsFireworks.GenerateFire(fireOrigin, fireLeft, fireRight, 50.0f, sparksGraphic, fireTop, fireBottom, 15);
	CreditsEmitter.SetLifetime(1E06f);
	CreditsEmitter.SetParticleLifetime(250.0f);
	CreditsEmitter.SetMaxParticles(400);
	CreditsEmitter.SetBurstCount(20);
	CreditsEmitter.SetPathSpeed(0.2f);
	CreditsEmitter.SetOnTrajectoryStep(new SECore.CSEEmitterEvent() {
		@Override
		public void Process(CSEEmitter emitter) {
			ShowCreditsName(emitter);
		}
	});
	}
	
	void OnCreditsSliceLand(int sliceID)
	{
	// The credits roll starts once the last slice has landed
	if(sliceID != 4)
	return;
	
	CreditsScreen.FadeBackground();
	
	// The timer starts at 2 s, and ShowCreditsName raises it to 3 s after the first page is full.
	// The direct call below shows the first page at once instead of waiting for a tick.
	CreditsTimer = new CSETimer();
	CreditsScreen.AdoptChild(CreditsTimer);
	CreditsTimer.SetInterval(2000);
	CreditsTimer.SetOnTickEvent(new SECore.CSEEvent() {
		@Override
		public void Process() {
			OnCreditsTimerTick();
		}
	});
	
	for(int i = 0; i < 15; i++)
	CreditsScreen.AdoptChild(CreditsNamesLabels[i]);
	
	CurrentCategory = 0;
	CurrentName = 0;
	OnCreditsTimerTick();
	}
	
	void CreditsClick()
	{
	// Returning on zero categories keeps the modulo in OnCreditsTimerTick from dividing by zero.
	// Returning when the screen is already shown stops a second credits screen from stacking on
	// top.
	if(CategoryCount == 0 || SECore.IsChild(CreditsScreen))
	return;
	
	CurrentCategory = 0;
	CurrentName = 0;
	
	CreditsScreen = new CSESlicedDialog();
	CreditsScreen.SetBounds(144, 86, 512, 427);
	CreditsScreen.SetOnSliceBouncedBack(new SECore.CSEReelEvent() {
		@Override
		public void Process(int reelID) {
			OnCreditsSliceLand(reelID);
		}
	});
	CreditsScreen.SetBorder(10, 10);
	SECore.AdoptChild(CreditsScreen);
	
	CreditsBackground = SECore.CREATE_ORPHAN_GAME_WINDOW("CreditsBackground", new CSEImage(CSETexture.Get("graphics/dialog.png")));
	CreditsBackground.SetBounds(0, 0, 512, 427);
	CreditsBackground.SetShadow();
	
	CSELabel title = new CSELabel();
	title.SetCaptionAutoFormat(false);
	title.SetCaption(SECore.GET_STRING("credits_title"));
	title.SetFont(VerdanaMed, 24);
	title.SetBounds(40, 10, 240, 28);
	
	for(int i = 0; i < 15; i++)
	{
	CreditsNamesLabels[i] = new CSELabel("");
	CreditsNamesLabels[i].SetFont(VerdanaMed, 22);
	// Rows are 20 px apart, from y 50 down to y 330 for label 14.
	CreditsNamesLabels[i].SetBounds(50, i * 20 + 50, 300, 30);
	}
	
	TRect area = new TRect(197, 373, 324, 406);
	CreditsBackground.RemoveHotspot(0);
	CreditsBackground.AddHotspot(area, new SECore.CSEEvent() {
		@Override
		public void Process() {
			HideCreditsScreen();
		}
	});
	
	CreditsScreen.AdoptChild(CreditsBackground);
	CreditsScreen.AdoptChild(title);
	CreditsScreen.SetSliceDirection(CSESlicedDialog.SliceDirection.forValue((int)SECore.RANDOM(8.0f)));
	CreditsScreen.PopIn();
	}
	
	void HighScoresClick()
	{
	SESound.PlaySoundFX(MenuClickSound);
	ShowHighScores();
	}
	
	void HideStatsScreen()
	{
	StatsScreen.PopOut();
	StatsScreen.FadeBackground(0.5f, 1.0f);
	// Clearing the field after starting the pop-out lets later IsChild checks treat the stats
	// screen as closed.
	StatsScreen = null;
	}
	
	}
