/*
 * Runs one round. The constructor builds a Box2D world with a contact listener, the object and
 * particle managers, the HUD stage and the renderer, and GameScreen then calls update and render
 * each frame. Physics, objects, particles and the free-shooting timer move on only in the RUNNING
 * state, while the HUD stage updates in every state. The state field drives the round's flow:
 * setGameOver may first stop at PREGAMEOVER to offer a video, and restart rebuilds the objects and
 * returns to RUNNING. The HUD and the renderer read the mode and the state through the is-methods.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalvevik.Screens.MainLeaderboardScreen;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.ObjectsManager;
import com.zalvevik.aManagers.ParticlesManager;
import com.zalvevik.mapStore.Data;
import com.zalvevik.models.LevelData;
import com.zalvevik.models.LevelPackage;

/**
 * A round: the Box2D world and its objects, the state that the HUD and the renderer ask about,
 * and the rules of a round's start and end.
 */
public class GameWorld {

    /**
     * A world's mode is fixed when it is built; LEVEL alone starts in READY, and the others start
     * in RUNNING.
     */
    public enum GameMode {
        BOARDS, TIMER, LEVEL, UNLIMITED, MAP_PLAY, MAP_TEST
    }

    /**
     * Exactly one value is current at a time; of these, only READY, RUNNING, PAUSED, GAMEOVER,
     * PREGAMEOVER, HINT and SCREENSHOT are assigned in this class.
     */
    private enum GameState {
        READY, RUNNING, PAUSED, GAMEOVER, PREGAMEOVER, HINT, MENU, LEVELCLEARED, SCREENSHOT, HIGHSCORE
    }

    public static boolean comingSoon = false;
    public static boolean isSCROLL_VIEW = false;
    public static Image screenShot;

    public int score, level, totalArrows, arrowsShot, globesHit, boardCount;
    public int rows, columns, tries, current_levelNo;
    /**
     * Seconds of free shooting: while it is above zero, shoot works without arrows and setGameOver
     * returns at once; update counts it down only while the round runs.
     */
    public float allowedTimer = 0;
    public boolean isHighScore, isCountDown, solvedPerfectly;
    public LevelPackage currentPackage, levels;
    public Data mapData;

    /**
     * Start values are kept so that restart can put totalArrows and level back.
     */
    private final int startArrows, startLevel;
    private final GameMode gameMode;
    private GameState currentState;
    private String hint;

    private World world;
    private ObjectsManager objectsManager;
    private ParticlesManager particlesManager;
    private InputStage inputStage;
    private GameRenderer renderer;

    public GameWorld(int totalArrows, GameMode gameMode, int level) {
        this.startArrows = totalArrows;
        this.startLevel = level;
        this.totalArrows = totalArrows;
        this.level = level;
        this.gameMode = gameMode;
        currentState = isLevelMode() ? GameState.READY : GameState.RUNNING;

        // The true argument lets resting Box2D bodies sleep.
        world = new World(new Vector2(0, Constants.GRAVITY), true);
        world.setContactListener(new MyContactListener(this));
        objectsManager = new ObjectsManager(this);
        objectsManager.createObjects(0, 0);
        particlesManager = new ParticlesManager();
        inputStage = new InputStage(this, Constants.WIDTH, Constants.HEIGHT);
        inputStage.addListenerstoStage();
        // A tap that lands on no button shoots.
        inputStage.getStage().addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false leaves the event unhandled, so this listener gets no touchUp or
                // drag for that touch.
                if (isRunning() && event.getTarget() == event.getStage().getRoot()) shoot();
                return false;
            }
        });
        renderer = new GameRenderer(this, Constants.HALF_WIDTH, Constants.HALF_HEIGHT);
    }

    public void update(float delta) {
        if (isRunning()) {
            // Steps physics by the frame time with 8 velocity and 3 position iterations.
            world.step(delta, 8, 3);
            objectsManager.update(delta);
            particlesManager.update(delta);
            // The check comes before the subtraction, so the timer stops just below zero; a 10 s
            // timer with 1/60 s frames lasts about 600 frames.
            if (allowedTimer > 0) allowedTimer -= delta;
        }
        // Runs in every state, unlike the steps above.
        inputStage.update(delta);
    }

    public void shoot() {
        // A shot needs an arrow left or free-shooting time still running; with 0 arrows and no
        // timer, nothing happens.
        if (totalArrows > 0 || allowedTimer > 0) objectsManager.bow.shoot();
    }

    public void setGameOver(boolean gameOver) {
        if (allowedTimer > 0) return;
        // The first game over, while a video is on offer and not yet shown, stops at PREGAMEOVER;
        // a second call from that state skips this branch and ends the round.
        if (Constants.isVideoAdAvailable && !Constants.videoAdShown && !isPreGameOver()) {
            inputStage.setPreGameOver();
            currentState = GameState.PREGAMEOVER;
            return;
        }
        // The test is strictly greater: a score of 99 against a saved 100, or an equal 100, leaves
        // the record unchanged.
        isHighScore = score > PrefsLoader.getHighScore();
        if (isHighScore) PrefsLoader.setHighScore(score);
        if (globesHit > PrefsLoader.getPerfectHit()) PrefsLoader.setPerfectHit(globesHit);
        // The upload sends the saved best as read after the update above, so a new record is
        // already included.
        if (PrefsLoader.isLoggedIn)
            MainLeaderboardScreen.uploadScore(PrefsLoader.fbid, PrefsLoader.getUserName(), PrefsLoader.token,
                    PrefsLoader.getHighScore(), score, level, gameMode.name());
        inputStage.gameover();
        currentState = GameState.GAMEOVER;
    }

    /** Starts the round afresh: its counters back to their start values and its objects rebuilt. */
    public void restart(boolean isReset) {
        score = 0;
        arrowsShot = 0;
        globesHit = 0;
        totalArrows = startArrows;
        level = startLevel;
        allowedTimer = 0;
        isHighScore = false;
        // Old objects are cleared before the manager is reset and filled again.
        objectsManager.clearAll();
        objectsManager.reset(this);
        objectsManager.createObjects(0, 0);
        renderer.reset(isReset);
        // Every mode resumes in RUNNING here, including LEVEL, which the constructor starts in
        // READY.
        currentState = GameState.RUNNING;
    }

    public void setRestart() {
        restart(true);
    }

    public void pause() {
        currentState = GameState.PAUSED;
    }

    public void setRunning() {
        currentState = GameState.RUNNING;
    }

    public void showHint() {
        inputStage.showHint();
        currentState = GameState.HINT;
    }

    public void setScreenshotMode() {
        currentState = GameState.SCREENSHOT;
    }

    public void saveScreenshot() {
        Constants.takeScreenshot();
    }

    public LevelData getCurrentLevel() {
        // Needs levels to be set and current_levelNo to fall inside its list; otherwise get
        // throws.
        return levels.levels.get(current_levelNo);
    }

    public void startLevel(LevelData levelData) {
        objectsManager.createObjects(0, levelData);
        currentState = GameState.RUNNING;
    }

    public void nextLevel() {
        // The index goes up before the lookup, so from 0 the next level started is index 1.
        current_levelNo++;
        startLevel(getCurrentLevel());
    }

    public void dispose() {
        // Objects are cleared while the Box2D world still exists; the world is disposed last.
        objectsManager.clearAll();
        inputStage.dispose();
        renderer.dispose();
        particlesManager.dispose();
        world.dispose();
    }

    public String getHint() {
        return hint;
    }

    public int getBodyCount() {
        return objectsManager.bodyCount;
    }

    public GameMode getModeType() {
        return gameMode;
    }

    public World getWorld() {
        return world;
    }

    public ObjectsManager getObjectsManager() {
        return objectsManager;
    }

    public ParticlesManager getParticlesManager() {
        return particlesManager;
    }

    public InputStage getInputStage() {
        return inputStage;
    }

    public GameRenderer getRenderer() {
        return renderer;
    }

    public boolean isBoardMode() {
        return gameMode == GameMode.BOARDS;
    }

    public boolean isTimerMode() {
        return gameMode == GameMode.TIMER;
    }

    public boolean isLevelMode() {
        return gameMode == GameMode.LEVEL;
    }

    public boolean isUnlimitedMode() {
        return gameMode == GameMode.UNLIMITED;
    }

    public boolean isMapPlayMode() {
        return gameMode == GameMode.MAP_PLAY;
    }

    public boolean isMapTestMode() {
        return gameMode == GameMode.MAP_TEST;
    }

    public boolean isReady() {
        return currentState == GameState.READY;
    }

    public boolean isRunning() {
        return currentState == GameState.RUNNING;
    }

    public boolean isPaused() {
        return currentState == GameState.PAUSED;
    }

    public boolean isGameOver() {
        return currentState == GameState.GAMEOVER;
    }

    public boolean isPreGameOver() {
        return currentState == GameState.PREGAMEOVER;
    }

    public boolean isShowingHint() {
        return currentState == GameState.HINT;
    }

    public boolean isMenu() {
        return currentState == GameState.MENU;
    }

    public boolean isLevelCleared() {
        return currentState == GameState.LEVELCLEARED;
    }

    public boolean isLevelClearedState() {
        return isLevelCleared();
    }

    public boolean isScreenshotState() {
        return currentState == GameState.SCREENSHOT;
    }

    /**
     * Tests the HIGHSCORE state, not the isHighScore field that setGameOver sets.
     */
    public boolean isHighScore() {
        return currentState == GameState.HIGHSCORE;
    }
}
