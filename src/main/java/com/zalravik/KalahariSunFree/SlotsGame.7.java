package com.zalravik.KalahariSunFree;

import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;

public class SlotsGame 
{
	CSEReelSet reelSet = null;
	CSEImage background = null;
	CSEDialog BackgroundFadeDialog = null;
	CSEImage BackgroundFadeImage = null;
	CSELabel ScoreLabel = null;
	CSECounter WinningsCounter = null;
	CSELabel FreeGamesLabel = null;
	CSELabel MultiplierLabel = null;
	CSELabel JackpotLabel = null;
	
	
	int CurrentPlayerID = 0;

	int FeatureStep = 0;

	/**
	 * One sound flag per player, indexed by CurrentPlayerID.
	 */
	boolean[] playGeneralSounds = FULL_TRUE();

	//============================================================================
	// Masks Bonus Feature
	//============================================================================

	//-- Drums -------------------------------------
	float RemainingSpins = 0;
	float WinMultiplier = 1;
	/**
	 * Starting jackpot value shown on JackpotLabel when the mask screen opens.
	 */
	float DrumsJackpot = 10000;

	void ShowGoldenMask()
	{
		//-* Object Creation *-//
		goldMaskScreen = SECore.CREATE_GAME_WINDOW("goldMaskScreen", new CSETileDialog(), true);
		goldMaskScreen.SetBecomeOpaque(true);
		goldMaskScreen.SetBounds(0,0,800,600);
		goldMaskScreen.SetTileDirection(CSETileDialog.TileDirection.Tile_BottomRightToTopLeft);

		//-* Mask's Screen *-//
		CSEImage back = new CSEImage(CSETexture.Get("graphics/maskscreen.jpg")); back.SetBounds(0,0,800,600);
		goldMaskScreen.AdoptChild(back);

		//-* Mini Masks *-//
		CSETexture miniMask = CSETexture.Get("graphics/minimasks.jpg");
		for (int i=0; i<5; ++i)
		{
			// Both columns share one strip texture with 41-pixel frames, drawn at 82x82.
			selectMultiplier[i] = new CSEImage(miniMask, 41, 41);
			selectSpins[i] = new CSEImage(miniMask, 41, 41);

			goldMaskScreen.AdoptChild(selectMultiplier[i]);
			goldMaskScreen.AdoptChild(selectSpins[i]);
		}

		selectSpins[0].SetBounds(55, 195, 82, 82);
		selectSpins[1].SetBounds(174, 256, 82, 82);
		selectSpins[2].SetBounds(33, 323, 82, 82);
		selectSpins[3].SetBounds(174, 387, 82, 82);
		selectSpins[4].SetBounds(59, 452, 82, 82);

		selectMultiplier[0].SetBounds(653, 194, 82, 82);
		selectMultiplier[1].SetBounds(535, 256, 82, 82);
		selectMultiplier[2].SetBounds(674, 323, 82, 82);
		selectMultiplier[3].SetBounds(535, 388, 82, 82);
		selectMultiplier[4].SetBounds(654, 452, 82, 82);

		//-* Transitions/Events *-//
		goldMaskScreen.PopIn();
		
		// ActivateMasks is deferred until the pop-in finishes, so masks cannot be clicked
		// mid-transition.
		goldMaskScreen.SetOnTransitionEnd(new SECore.CSEEvent() 
		{
			@Override
			public void Process() 
			{
				SlotsGame.this.ActivateMasks();
			}
		});
		
		//-* Background *-//
		background.SetGraphic(CSETexture.Get("graphics/gamebg-mask.jpg"));
		// Cross-fade: the new background goes underneath, and the fade dialog shows the old one at
		// full alpha and then fades it out. SetAlpha(1) makes the fade start opaque.
		BackgroundFadeImage.SetGraphic(CSETexture.Get("graphics/gamebg.jpg"));
		
		BackgroundFadeDialog.Enable();
		BackgroundFadeDialog.SetAlpha(1);
		BackgroundFadeDialog.FadeOut();

		JackpotLabel = new CSELabel("0");
		JackpotLabel.SetFont(VerdanaMed, 26);
		JackpotLabel.SetBounds(633, 46, 125, 34);
		JackpotLabel.SetCaptionAutoFormat(true);
		JackpotLabel.SetAlignment(CSEFont.TextAlignment.kHAlignLeft.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		JackpotLabel.SetShadow(true, 2, 0.5f);
		JackpotLabel.SetCaption(DrumsJackpot);
		
		WinningsCounter.SetBoundsRect(ItemSize.WinRect_Feature.x1, ItemSize.WinRect_Feature.y1, ItemSize.WinRect_Feature.x2, ItemSize.WinRect_Feature.y2);
		ScoreLabel.SetBoundsRect(ItemSize.BalanceRect_Feature.x1, ItemSize.BalanceRect_Feature.y1, ItemSize.BalanceRect_Feature.x2, ItemSize.BalanceRect_Feature.y2);
		
		// The label is attached to the game background, not to the mask screen, so it stays
		// visible after that screen closes.
		background.AdoptChild(JackpotLabel, false);
	}

	void SelectGoldenMask()
	{
		//-* Golden Mask won, animate fireworks *-//
		featureBack.ClearHotspots();
		feature2.BringToFront();
		feature2.SetBackgroundColor(0.6f);

		CSEFireworks trail = new CSEFireworks();
		featureSelection.AdoptChild(trail);

		CSEShape playShape = new CSEShape();
		playShape.LoadFromFile("resources/goldenmask.path");

		trail.GeneratePathFollower(new TVec2(), 48, particleGraphic, playShape).SetMaxParticles(50);

		// Delays the mask screen by 2000 ms so the fireworks path can play first.
		SECore.RegisterGlobalEvent(new SECore.CSEEvent() 
		{
			@Override
			public void Process() 
			{
				SlotsGame.this.ShowGoldenMask();
			}
		}, 2000, false);
		
		SESound.PlaySoundFX("sounds/bonus-m.ogg");
	}

	CSETexture particleGraphic;

	CSETileDialog goldMaskScreen;
	CSETileDialog featureSelection;

	CSEImage[] selectMultiplier;
	CSEImage[] selectSpins;

	int[] multiplierBonuses;
	int[] spinBonuses;

	boolean canSelect;
	int selectedMultiplier;
	int selectedSpin;

	CSEImage feature2;
	CSEImage featureBack;

	CSEFont VerdanaMed;
	
	void StartMaskFeature()
	{
		// Reopens picking after the first reveal so the other column can be chosen. Each pick
		// clears the hotspots of its own column, so each column is picked only once.
		canSelect = true;	
		if (!(selectedMultiplier >= 0 && selectedSpin >= 0))
		{
			return;
		}

		for (int i=0; i<5; ++i)
		{
			if (selectedMultiplier != i)
			{
				selectMultiplier[i].SetGraphic(CSETexture.Get("graphics/fmulti" + multiplierBonuses[i] + ".jpg"));
				// Unpicked masks show a single frame of their 41-pixel strip: 369..410 is the
				// frame after the nine frames the picked mask animates through (0..369).
				selectMultiplier[i].GetAnimation().SetUsedArea(369, 0, 410, 41);
				selectMultiplier[i].FadeIn();
			}

			if (selectedSpin != i)
			{
				int bonus = 0;

				// This index-to-count table must match the one in ShowSpins, for example index 2
				// means 20 spins. The count is also used to build the texture name.
				switch (spinBonuses[i])
				{
				case 0: bonus = 10; break;
				case 1: bonus = 15; break;
				case 2: bonus = 20; break;
				case 3: bonus = 25; break;
				case 4: bonus = 50; break;
				}

				selectSpins[i].SetGraphic(CSETexture.Get("graphics/spins" + bonus + ".jpg"));
				// For spin strips the frame after the eight animated frames (0..328) starts at x =
				// 328.
				selectSpins[i].GetAnimation().SetUsedArea(328, 0, 369, 41);
				selectSpins[i].FadeIn();
			}
		}
		
		FeatureStep = 3;

		// RemainingSpins is a float, so it is truncated for display, as it is when the spins
		// texture name is built.
		FreeGamesLabel.SetCaption((int)RemainingSpins + " " + SECore.GET_STRING("freeGames"));

		MultiplierLabel = new CSELabel();
		MultiplierLabel.SetCaption(SECore.GET_STRING("wins") + " 1");
		MultiplierLabel.SetFont(VerdanaMed, 22);
		MultiplierLabel.SetBounds(ItemSize.ReelsetRect.x1 + 5, ItemSize.ReelsetRect.y1 - 25, 200, 50);
		MultiplierLabel.SetColor(1, 1, 1, 0);
		MultiplierLabel.SetAlignment(CSEFont.Text_AlignLeft);

		background.AdoptChild(MultiplierLabel);

		//-* Activate game elements *-//
		int id = reelSet.AddSymbol(CSETexture.Get("graphics/jackpotsymbol.jpg"), 68, 64, 0, null, new SECore.CSESymbolEvent() 
		{
			@Override
			public boolean Process(int apparitions, SECore.FloatPtr winnings) 
			{
				return SlotsGame.this.DrumsCallback(apparitions, winnings);
			}
		}, true);

		// The jackpot symbol is capped per reel on reels 1 to 3, and the limit comes from the
		// table entry for the current pay level.
		reelSet.SetSymbolMaxShows(id, 1, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel]);
		reelSet.SetSymbolMaxShows(id, 2, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel]);
		reelSet.SetSymbolMaxShows(id, 3, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel]);

		id = reelSet.AddSymbol(CSETexture.Get("graphics/goldmask.jpg"), 68, 64, 0, null, null, true, false, 1, new SECore.CSEAnimationEvent() 
		{
			@Override
			public void Process(int reelID, int symbolID) 
			{
				SlotsGame.this.ShowMaskBonus(reelID, symbolID);
			}
		},  0.5f);

		reelSet.SetSymbolMaxShows(id, 1, ItemSize.MaxGoldMaskSymbols[ItemSize.PayLevel]);
		reelSet.SetSymbolMaxShows(id, 2, ItemSize.MaxGoldMaskSymbols[ItemSize.PayLevel]);
		reelSet.SetSymbolMaxShows(id, 3, ItemSize.MaxGoldMaskSymbols[ItemSize.PayLevel]);

		reelSet.AddSymbol(CSETexture.Get("graphics/transition-drums.jpg"), 68, 64, 0, null, null, true, false, 1, new SECore.CSEAnimationEvent() 
		{
			@Override
			public void Process(int reelID, int symbolID) 
			{
				SlotsGame.this.ChangeToDrums(reelID, symbolID);
			}
		},  0.25f);
		
		reelSet.AddSymbol(CSETexture.Get("graphics/transition-cash.jpg"), 68, 64, 0, null, null, true, false, 1, new SECore.CSEAnimationEvent() 
		{
			@Override
			public void Process(int reelID, int symbolID) 
			{
				SlotsGame.this.AwardCashBonus(reelID, symbolID);
			}
		},  0.25f);

		reelSet.AddSymbol(CSETexture.Get("graphics/transition-spins1.jpg"), 68, 64, 0, null, null, true, false, 1, new SECore.CSEAnimationEvent() 
		{
			@Override
			public void Process(int reelID, int symbolID) 
			{
				SlotsGame.this.Award1Spin(reelID, symbolID);
			}
		},  0.25f);

		reelSet.AddSymbol(CSETexture.Get("graphics/transition-spins2.jpg"), 68, 64, 0, null, null, true, false, 1, new SECore.CSEAnimationEvent() 
		{
			@Override
			public void Process(int reelID, int symbolID) 
			{
				SlotsGame.this.Award2Spin(reelID, symbolID);
			}
		},  0.25f);

		reelSet.AddSymbol(CSETexture.Get("graphics/transition-spins3.jpg"), 68, 64, 0, null, null, true, false, 1, new SECore.CSEAnimationEvent() 
		{
			@Override
			public void Process(int reelID, int symbolID) 
			{
				SlotsGame.this.Award3Spin(reelID, symbolID);
			}
		},  0.25f);
		
		reelSet.AddSymbol(CSETexture.Get("graphics/transition-m2.jpg"), 68, 64, 0, null);
		reelSet.AddSymbol(CSETexture.Get("graphics/transition-m5.jpg"), 68, 64, 0, null);

		CSETexture cashBonuses;

		cashBonuses = CSETexture.Get("graphics/cashbonuses.jpg");

		for (int i=0; i<7; ++i)
		{
			reelSet.AddSymbol(cashBonuses, 68, 64, 0, null);
		}   

		// There are seven ids, one for each cash symbol added above. Each is cut from a 64-pixel
		// row of the shared texture, so row k starts at y = 64 * k, for example id 25 starts at y
		// = 192.
		reelSet.SetSymbolBounds(22, 0, 0, 136, 64);
		reelSet.SetSymbolBounds(23, 0, 64, 136, 64);
		reelSet.SetSymbolBounds(24, 0, 128, 136, 64);
		reelSet.SetSymbolBounds(25, 0, 192, 136, 64);
		reelSet.SetSymbolBounds(26, 0, 256, 136, 64);
		reelSet.SetSymbolBounds(27, 0, 320, 136, 64);
		reelSet.SetSymbolBounds(28, 0, 384, 136, 64);

		// The auto-expire and the new transition-end handler replace the earlier one that called
		// ActivateMasks. When this screen closes, StartFeature runs instead.
		FeatureScreenClick(null);
		goldMaskScreen.SetAutoExpireInterval(3000);
		
		goldMaskScreen.SetOnTransitionEnd(new SECore.CSEEvent() 
		{
			@Override
			public void Process() 
			{
				SlotsGame.this.StartFeature();
			}
		});
	}

	void ShowMultiplier()
	{
		if (playGeneralSounds[CurrentPlayerID])	SESound.PlaySoundFX("sounds/mask-reveal-2.ogg");
		int bonus = multiplierBonuses[selectedMultiplier];

		// The revealed multiplier becomes the win multiplier for the whole feature.
		WinMultiplier = bonus;


		selectMultiplier[selectedMultiplier].SetGraphic(CSETexture.Get("graphics/fmulti" + bonus + ".jpg"));
		selectMultiplier[selectedMultiplier].GetAnimation().SetUsedArea(0, 0, 369, 41);
		selectMultiplier[selectedMultiplier].GetAnimation().SetPatternWidth(41);
		selectMultiplier[selectedMultiplier].GetAnimation().SetPatternHeight(41);
		selectMultiplier[selectedMultiplier].SetAnimation(true, false, true);
		selectMultiplier[selectedMultiplier].SetOnAnimationEnd(new SECore.CSEEvent() 
		{
			@Override
			public void Process() 
			{
				SlotsGame.this.StartMaskFeature();
			}
		});
	}

	void ShowSpins()
	{
		if (playGeneralSounds[CurrentPlayerID])	SESound.PlaySoundFX("sounds/mask-reveal-2.ogg");

		int bonus = spinBonuses[selectedSpin];

		switch (bonus)
		{ 
		case 0: RemainingSpins = 10; break;
		case 1: RemainingSpins = 15; break;
		case 2: RemainingSpins = 20; break;
		case 3: RemainingSpins = 25; break;
		case 4: RemainingSpins = 50; break;
		}

		selectSpins[selectedSpin].SetGraphic(CSETexture.Get("graphics/spins" + (int)RemainingSpins + ".jpg"));
		selectSpins[selectedSpin].GetAnimation().SetUsedArea(0, 0, 328, 41);
		selectSpins[selectedSpin].GetAnimation().SetPatternWidth(41);
		selectSpins[selectedSpin].GetAnimation().SetPatternHeight(41);
		selectSpins[selectedSpin].SetAnimation(true, false, true);
		selectSpins[selectedSpin].SetOnAnimationEnd(new SECore.CSEEvent() 
		{
			@Override
			public void Process() 
			{
				SlotsGame.this.StartMaskFeature();
			}
		});
	}

	void SelectMultiplier(int x)
	{
		// Blocks a second pick while a mask is still animating. The flag is set true again only by
		// StartMaskFeature after the reveal.
		if (!canSelect)
		{
			return;
		}
		
		selectedMultiplier = x;
		canSelect = false;
		
		selectMultiplier[x].SetAnimation(true, false, true);
		selectMultiplier[x].SetAnimationSpeed(0.5f);
		selectMultiplier[x].SetOnAnimationEnd(new SECore.CSEEvent() 
		{
			@Override
			public void Process() 
			{
				SlotsGame.this.ShowMultiplier();
			}
		});
		
		for (int i=0; i<5; ++i)
		{
			selectMultiplier[i].ClearHotspots();
		}
		
		if (playGeneralSounds[CurrentPlayerID]) SESound.PlaySoundFX("sounds/maskreveal-chant3.ogg");
	}

	void SelectSpins(int x)
	{
		if (!canSelect)
		{
			return;
		}
		
		selectedSpin = x;
		canSelect = false;
		
		selectSpins[x].SetAnimation(true, false, true);
		selectSpins[x].SetAnimationSpeed(0.5f);
		selectSpins[x].SetOnAnimationEnd(new SECore.CSEEvent() 
		{
			@Override
			public void Process() 
			{
				SlotsGame.this.ShowSpins();
			}
		});
		
		for (int i=0; i<5; ++i)
		{
			selectSpins[i].ClearHotspots();
		}
		
		if (playGeneralSounds[CurrentPlayerID]) SESound.PlaySoundFX("sounds/maskreveal-chant3.ogg");
	}

	void ActivateMasks()
	{
		// This window holds the fireworks trail created in SelectGoldenMask, so it is released
		// before the masks take input.
		SECore.DestroyGameWindow(featureSelection);
		featureSelection = null;
		
		selectSpins[0].AddHotspot(new TRect(0,0,82,82), new SECore.CSEEvent() { @Override public void Process() { SlotsGame.this.SelectSpins(0); }});
		selectSpins[1].AddHotspot(new TRect(0,0,82,82), new SECore.CSEEvent() { @Override public void Process() { SlotsGame.this.SelectSpins(1); }});
		selectSpins[2].AddHotspot(new TRect(0,0,82,82), new SECore.CSEEvent() { @Override public void Process() { SlotsGame.this.SelectSpins(2); }});
		// Pick handlers are attached only once the mask screen has finished popping in, since this
		// method runs from that transition's end event.
		selectSpins[3].AddHotspot(new TRect(0,0,82,82), new SECore.CSEEvent() { @Override public void Process() { SlotsGame.this.SelectSpins(3); }});
		selectSpins[4].AddHotspot(new TRect(0,0,82,82), new SECore.CSEEvent() { @Override public void Process() { SlotsGame.this.SelectSpins(4); }});
		
		selectMultiplier[0].AddHotspot(new TRect(0,0,82,82), new SECore.CSEEvent() { @Override public void Process() { SlotsGame.this.SelectMultiplier(0); }});
		selectMultiplier[1].AddHotspot(new TRect(0,0,82,82), new SECore.CSEEvent() { @Override public void Process() { SlotsGame.this.SelectMultiplier(1); }});
		selectMultiplier[2].AddHotspot(new TRect(0,0,82,82), new SECore.CSEEvent() { @Override public void Process() { SlotsGame.this.SelectMultiplier(2); }});
		selectMultiplier[3].AddHotspot(new TRect(0,0,82,82), new SECore.CSEEvent() { @Override public void Process() { SlotsGame.this.SelectMultiplier(3); }});
		selectMultiplier[4].AddHotspot(new TRect(0,0,82,82), new SECore.CSEEvent() { @Override public void Process() { SlotsGame.this.SelectMultiplier(4); }});
		
		//-* Generate random spin and multiplier bonuses for each mask pair *-//
		for (int index=0; index<5; ++index)
		{
			int id = (int)SECore.RANDOM(65);

			if (id < 16)
			{ 
				id = 0;
			}
			else
			{
				if (id < 31)
				{
					id = 1;
				}
				else
				{
					if (id < 41)
					{
						id = 2;
					}
					else
					{
						if (id < 51)
						{
							id = 3;
						}
						else
						{
							if (id < 61)
							{
								id = 4;
							}
							else
							{
								id = 5;	
							}
						}
					}
				}
			}

			switch (id)
			{
			case 0: multiplierBonuses[index] = 2; spinBonuses[index] = 0; break;
			case 1: multiplierBonuses[index] = 2; spinBonuses[index] = 0; break; 
			case 2: multiplierBonuses[index] = 2; spinBonuses[index] = 1; break; 
			case 3: multiplierBonuses[index] = 3; spinBonuses[index] = 2; break;    
			case 4: multiplierBonuses[index] = 4; spinBonuses[index] = 3; break;   
			case 5: multiplierBonuses[index] = 5; spinBonuses[index] = 4; break;
			}
		}
		
		canSelect = true;
		// -1 means not picked yet. StartMaskFeature returns early until both columns hold an
		// index, so the feature only starts after the second reveal.
		selectedSpin = selectedMultiplier = -1;	
	}
}
