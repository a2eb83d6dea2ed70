package com.zalvevik.Screens;

import com.badlogic.gdx.ScreenAdapter;
import com.zalvevik.GameWorld.GameWorld;

/** The screen of a round: it updates the GameWorld and draws it each frame. */
public class GameScreen extends ScreenAdapter {

    private GameWorld gameWorld;
    private float runTime = 0;

    public GameScreen(int totalArrows, GameWorld.GameMode mode, int level) {
        gameWorld = new GameWorld(totalArrows, mode, level);
    }

    @Override
    public void render(float delta) {
        runTime += delta;
        gameWorld.update(delta);
        gameWorld.getRenderer().render(delta, runTime);
    }

    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void dispose() {
        gameWorld.dispose();
    }
}
