/*
 * Opens an LWJGL3 window of Constants.WIDTH by Constants.HEIGHT and runs MainGame in it, handing
 * the game a new ListenerManager that MainGame keeps in a static field.
 */
package com.zalvevik.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.spells.spellgame.managers.ListenerManager;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.hiddenattacks.MainGame;

public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Archery");
        config.setWindowedMode(Constants.WIDTH, Constants.HEIGHT);
        new Lwjgl3Application(new MainGame(new ListenerManager()), config);
    }
}
