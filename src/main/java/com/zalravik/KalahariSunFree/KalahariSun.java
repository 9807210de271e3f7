/*
 * Application activity that starts the spin engine with a title, a 480 × 320 size, a flag and two
 * events. The load event creates a SlotsGame, loads its options and then its resources; the unload
 * event releases them and drops the game.
 */
package com.zalravik.KalahariSunFree;

import com.zalravik.AdMob.AppDelegateAdMob;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.TPlatform;

public class KalahariSun extends AppDelegateAdMob
{
	SlotsGame   game = null;
	
    void LoadingProc()
    {
    	// Options are loaded before the resources.
    	game = new SlotsGame();

        game.LoadOptionsData();
 
        // Loading all the resources
        game.LoadingProc();
    }

    void UnloadingProc()
    {
        game.UnloadingProc();
        // Dropping the reference lets the next load event build a fresh game.
        game = null;
    }

    @Override
    public void Main(TPlatform platform)
    {
        SECore.Initialize(platform, "Kalahari Sun",
                480, 320,
                true, new load(), new unload());
    }
    
    // *******************************************************

    class load extends SECore.CSEEvent
    {
        @Override
        public void Process()
        {
            LoadingProc();
        }
    }

    // *******************************************************

    class unload extends SECore.CSEEvent
    {
        @Override
        public void Process()
        {
        	UnloadingProc();
        }
    }


}
