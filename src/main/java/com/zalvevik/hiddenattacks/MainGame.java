/*
 * Prepares colors, cell data and assets in that order when the app is created, then shows
 * MainScreen; on dispose, the Game base hides the current screen before the assets are freed.
 */
package com.zalvevik.hiddenattacks;

import com.badlogic.gdx.Game;
import com.spells.spellgame.managers.ListenerManager;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

public class MainGame extends Game {

    public static ListenerManager listenerManager;

    public MainGame(ListenerManager listenerManager) {
        MainGame.listenerManager = listenerManager;
    }

    @Override
    public void create() {
        Constants.initColors();
        Constants.initCellData();
        AssetLoader.load();
        setScreen(new MainScreen());
    }

    @Override
    public void dispose() {
        super.dispose();
        AssetLoader.dispose();
    }
}
