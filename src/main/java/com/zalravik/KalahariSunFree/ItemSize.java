/*
 * Fixed layout and paytable constants for the slot game. They cover pixel sizes of reel items,
 * buttons and the roulette and double-up parts, delays in milliseconds, names of save files,
 * rectangles for the splash and other-games screens with their link strings, and per-level limits.
 * The class has no methods, and its package-private statics can be read only by classes in the
 * same package. SymbolPayouts holds three levels of 13 symbols with six values each. In every row
 * the first value is 0 and the second is 0, except symbol 5, whose second value is 1 at every
 * level.
 */
package com.zalravik.KalahariSunFree;

import com.zalravik.iEngine.TRect;

public class ItemSize
{
	/**
	 * Both screen dimensions are 0.
	 */
	public static final int SCREEN_WIDTH        = 0;
	public static final int SCREEN_HEIGHT       = 0;
  
	/**
	 * Constant false, so any code testing it always sees false.
	 */
	public static final boolean GAME_PACK = false;

	/**
	 * Version string with a dot; the flag file name below embeds the same digits without the dot.
	 */
	public static final String GAME_VERSION = "11.02";
	/**
	 * Names of the stored options, scores, game data and flag files.
	 */
	public static final String OPTIONS_FILE = "ks_options.xml";
	public static final String SCORES_FILE = "ks_scores.xml";
	public static final String DATA_FILE = "ks_gamedata.dat";
	public static final String FLAG_FILE = "ks_flagdata_v1102.dat";
    
    // Disabling quit buttons
   	public static final boolean NO_QUIT = true;

	// Placement of the reels within the window frame. Excluding the fixed part
	public static final float  REEL_GAP = 5;
    /**
     * The wild item is roughly half a reel item: 68 is 135 halved and rounded up, and 64 is
     * exactly half of 128.
     */
    public static final int   REEL_ITEM_WIDTH  = 135;
    public static final int   REEL_ITEM_HEIGHT = 128;
    public static final int   WILD_ITEM_WIDTH  = 68;
    public static final int   WILD_ITEM_HEIGHT = 64;
    
    // auxiliary constants
    public static final int OPTIONS_CHECKBOX_WIDTH  = 0;
    /**
     * The checkbox width and height are both 0, unlike the other auxiliary sizes.
     */
    public static final int OPTIONS_CHECKBOX_HEIGHT = 0;

    /**
     * Heights of the options arrows and buttons, the exit-menu buttons and the general buttons.
     */
    public static final int OPTIONS_ARROW_HEIGHT    = 10;
    public static final int OPTIONS_BUTTON_HEIGHT   = 50;
    public static final int EXIT_MENU_BUTTON_HEIGHT = 42;    
    public static final int BUTTONS_HEIGHT          = 45;

    /**
     * Integer offset used for the first reel.
     */
    public static final int    REEL1MOVE = 18;

	/**
	 * The only fractional height in this block.
	 */
	public static final float PAYLINE_BUTTONS_HEIGHT  = 14.5f;
	public static final int   PAYLINE_BUTTONS_LEFT_X  = 0;
	/**
	 * The right column starts at 376, and with a width of 24 it ends at 376 + 24 = 400; the left
	 * column starts at 0.
	 */
	public static final int   PAYLINE_BUTTONS_RIGHT_X = 376;
	/**
	 * Top edge shared by both payline button columns.
	 */
	public static final int   PAYLINE_BUTTONS_TOP     = 86;
	public static final int   PAYLINE_BUTTONS_WIDTH   = 24;

	/**
	 * Count of winning music entries.
	 */
	public static final int     WIN_MUSIC_COUNT = 5;

    // Delays in ms
    public static final int   SLICES_DELAY = 1100;
    /**
     * 2500 ms is 2.5 s, against 1.1 s for SLICES_DELAY.
     */
    public static final int   WAMPUM_DELAY = 2500;

	/**
	 * Roulette wheel size and chip area size.
	 */
	public static final int ROULETTE_HEIGHT = 137;
	public static final int ROULETTE_WIDTH = 147;
	public static final int ROULETTE_CHIPS_HEIGHT = 111;
	public static final int ROULETTE_CHIPS_WIDTH = 118;

	/**
	 * Each roulette history cell is square.
	 */
	public static final int ROULETTE_HISTORY_WIDTH = 13;
	public static final int ROULETTE_HISTORY_HEIGHT = 13;

	/**
	 * Double-up card size and button widths.
	 */
	public static final int DOUBLEUP_CARD_WIDTH = 85;
	public static final int DOUBLEUP_CARD_HEIGHT = 127;
	public static final int DOUBLEUP_SUIT = 75;
	public static final int DOUBLEUP_RED = 85;
	public static final int DOUBLEUP_BLACK = 100;
	public static final int DOUBLEUP_EXIT_WIDTH = 80;
	/**
	 * Each double-up history cell is square.
	 */
	public static final int DOUBLEUP_HISTORY_WIDTH = 21;
	public static final int DOUBLEUP_HISTORY_HEIGHT = 21;

    // ******************************************************************************************
    // ***************************************** SPLASH SCREEN *********************************
    // ******************************************************************************************

    //
    // First splash screen layout 
    //
	static TRect   splash1Rect1 = new TRect( 196, 277, 617, 423 );
	/**
	 * Each rectangle takes four coordinates.
	 */
	static TRect   splash1Rect2 = new TRect( 294,  95, 507, 255 );
	static TRect   splash1Rect3 = new TRect( 540,  95, 755, 255 );

	static TRect   splash1Rect4 = new TRect(  48, 275, 262, 435 );
	static TRect   splash1Rect5 = new TRect( 294, 275, 507, 435 );
	static TRect   splash1Rect6 = new TRect( 469, 487, 800, 599 );

	static TRect   splash1Rect7 = new TRect(   3, 480, 387, 599 );
	/**
	 * All four values are -50, unlike every other splash rectangle.
	 */
	static TRect   splash1Rect8 = new TRect( -50, -50, -50, -50 );

    //
    // URLs to open on the first splash
    //
    static String  splashURL1 = "https://play.google.com/store/apps/details?id=com.example.casinoslots";
    /**
     * Five store links numbered 1 to 5, followed by one social page link.
     */
    static String  splashURL2 = "https://play.google.com/store/apps/details?id=com.example.GoldenVault"; 
   	static String  splashURL3 = "https://play.google.com/store/apps/details?id=com.example.EgyptianDreams4"; 
   	static String  splashURL4 = "https://play.google.com/store/apps/details?id=com.example.Gallop4Gold"; 
   	static String  splashURL5 = "https://play.google.com/store/apps/details?id=com.example.MysticPalace";

   	static String  splashURL6 = "http://www.facebook.com/example-studio";
   	
   	
    //
    // Second splash screen layout 
    //
    static TRect   splash2Rect    = new TRect(-1, -1, -1, -1);
    /**
     * Both second-splash rectangles are all -1.
     */
    static TRect   splash2Trigger = new TRect(-1, -1, -1, -1);
    
    // *********************************************************************************************************************
    // -----------------------------------------------   PAYTABLE DATA -----------------------------------------------------
    // *********************************************************************************************************************

    //
    // Note: - Paytable levels (number of values in the maxBet, maxJackpot, etc. arrays)  MUST BE
    //         the same length.
    //       - All rectangles MUST match (BetRect, WinRect, BalanceRect, etc.) 
    //

    static int     PayLevel = 1;

    /**
     * Each per-level array has three entries, one per paytable level, as the note above requires.
     */
    static int []  MaxScatters        = { 1, 2, 3 };
    static int []  MaxWildcards       = { 1, 2, 3 };
    static int []  MaxJackpotSymbols  = { 1, 2, 3 };
    static int []  MaxX2              = { 1, 2, 3 };
    static int []  MaxX5              = { 1, 2, 3 };

    /**
     * The bet limit is the same at all three levels.
     */
    static float[] MaxBet             = { 1000.0f, 1000.0f, 1000.0f };  
    /**
     * The jackpot factor rises with level: 0.01, 0.03, 0.07.
     */
    static float[] JackpotFactor      = { 0.01f, 0.03f, 0.07f };
    /**
     * A single value rather than a per-level array.
     */
    static float   MaxJackpot         = 500000.0f;

    /**
     * Per-level counts, like the arrays above.
     */
    static int     []  MaxGoldMaskSymbols  = { 1, 2, 3 };

    //
    // Word rectangles
    //
    static TRect   BetRect                = new TRect(106,  44, 196,  82);
    static TRect   WinRect                = new TRect( 10,  44, 231,  82);
    static TRect   BalanceRect            = new TRect(169,  44, 428,  82);
    static TRect   WinRect_Feature        = new TRect(165,  44, 343,  82);
    static TRect   BalanceRect_Feature    = new TRect(357,  44, 543,  82);
    /**
     * Area covering the reels.
     */
    static TRect   ReelsetRect            = new TRect( 53, 125, 748, 506);
    
    //
    // Net Win/ Increase balance STATS rectangles
    //
    static TRect   StatsRect              = new TRect(  0, 510, 120, 600);

    //
    // Other games.
    //
    static TRect   otherGamesRect         = new TRect( 28,  20, 230,  78);

    /**
     * The nine rectangles form a 3 × 3 grid: the first value steps by 260 across the columns (20,
     * 280, 540), and the second steps by 182 down the rows (15, 197, 379).
     */
    static TRect   gameRect1              = new TRect( 20,  15, 260, 195);
    static TRect   gameRect2              = new TRect(280,  15, 520, 195);
	static TRect   gameRect3              = new TRect(540,  15, 780, 195);
	static TRect   gameRect4              = new TRect( 20, 197, 260, 377);
	static TRect   gameRect5              = new TRect(280, 197, 520, 377);
	static TRect   gameRect6              = new TRect(540, 197, 780, 377);
	static TRect   gameRect7              = new TRect( 20, 379, 260, 559);
	static TRect   gameRect8              = new TRect(280, 379, 520, 559);
	static TRect   gameRect9              = new TRect(540, 379, 780, 559);

	/**
	 * The back button sits below the grid, starting at 562.
	 */
	static TRect   backButtonRect         = new TRect(280, 562, 520, 595);

	// Other games.
	static String gameURL1                = "http://itunes.apple.com/us/app/golden-vault-slots/id336272392?mt=8";
	/**
	 * Nine links numbered 1 to 9, like gameRect1 to gameRect9.
	 */
	static String gameURL2                = "http://itunes.apple.com/us/app/kalahari-sun-slots/id321852752?mt=8";
	static String gameURL3                = "http://itunes.apple.com/us/app/gallop-for-gold-slots/id330399165?mt=8";
	static String gameURL4                = "http://itunes.apple.com/us/app/aztec-invaders-slots/id318471313?mt=8";
	static String gameURL5                = "http://itunes.apple.com/us/app/mega-hearts-2-slots/id315407039?mt=8";
	static String gameURL6                = "http://itunes.apple.com/us/app/totem-treasure-2-slots/id303708127?mt=8";
	static String gameURL7                = "http://itunes.apple.com/us/app/monkey-money-slots/id306270740?mt=8";
	static String gameURL8                = "http://itunes.apple.com/us/app/dragon-dollars-slots/id309409106?mt=8";
	static String gameURL9                = "http://itunes.apple.com/us/app/pirates-plunder-slots/id336566432?mt=8";


    // *********************************************************************************************************************
    // -----------------------------------------------  PAYTABLES -----------------------------------------------------
    // *********************************************************************************************************************

    //
    // Payouts per symbol, for all levels
    //
    static float [][][] SymbolPayouts   =
    {
        {
            // Symbol 0
            { 0,  0,   1,   2,   3,   4   },

            // Symbol 1
            { 0,  0,   1,   2,   3,   4   },

            // Symbol 2
            { 0,  0,   1,   3,   5,   8   },

            // Symbol 3
            { 0,  0,   1,   3,   5,   8   },

            // Symbol 4
            { 0,  0,   2,   4,   6,   9   },

            // Symbol 5
            { 0,  1,   2,   3,   4,   5   },

            // Symbol 6
            { 0,  0,   2,   4,   6,   9   },

            // Symbol 7
            { 0,  0,   8,   10,  14,  18   },

            // Symbol 8
            { 0,  0,   4,   6,   8,   11  },

            // Symbol 9
            { 0,  0,   5,   7,   9,   12  },
            
            // Symbol 10
            { 0,  0,   5,   7,   9,   12  },
            
            // Symbol 11
            { 0,  0,   7,   9,   12,   16  },
            
            // Symbol 12
            { 0,  0,   7,   9,   12,   16  }
            
        },
        
        {
               // Symbol 0
               { 0,  0,   2,   3,   4,   6   },

               // Symbol 1
               { 0,  0,   2,   3,   4,   6   },

               // Symbol 2
               { 0,  0,   3,   4,   5,   7   },

               // Symbol 3
               { 0,  0,   3,   4,   5,   7   },

               // Symbol 4
               { 0,  0,   4,   5,   6,   8   },

               // Symbol 5
               { 0,   1,   2,   4,   5,   6   },

               // Symbol 6
               { 0,  0,   4,   5,   6,   8   },

               // Symbol 7
               { 0, 0,  14,  18,  25,  32   },

               // Symbol 8
               { 0,  0,   6,   8,  12,  16  },

               // Symbol 9
               { 0,  0,  10,  15,  20,  25  },
               
               // Symbol 10
               { 0,  0,  10,  15,  20,  25  },
               
               // Symbol 11
               { 0,  0,  12,  16,  22,   27  },
               
               // Symbol 12
               { 0,  0,  12,  16,  22,   27  }
        },
        
        {
               // Symbol 0
               { 0,  0,   3,   4,   6,   8  },

               // Symbol 1
               { 0,  0,   3,   4,   6,   8  },

               // Symbol 2
               { 0,  0,   4,   6,   8,  11  },

               // Symbol 3
               { 0,  0,   4,   6,   8,  11  },

               // Symbol 4
               { 0,  0,   5,   7,   9,  12  },

               // Symbol 5
               { 0,   1,   2,   5,  10,  20  },

               // Symbol 6
               { 0,  0,   5,   7,   9,  12  },

               // Symbol 7
               { 0,  0,  25,  50,  75,  125  },

               // Symbol 8
               { 0,  0,   8,  12,  25,  30  },

               // Symbol 9
               { 0,  0,  16,  20,  28,  37  },
               
               // Symbol 10
               { 0,  0,  16,  20,  28,  37  },
               
               // Symbol 11
               { 0,  0,  20,  26,  35,   45  },
               
               // Symbol 12
               { 0,  0,  20,  26,  35,   45  }
        }
        
    };
}
