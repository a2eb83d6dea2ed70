/*
 * Drives GameWorld and its HUD on the headless game thread, pressing input-stage buttons picked by
 * index and checking the state and counters after each step. The cases cover the video offer
 * before game over, records kept after a lower score, free shooting with no arrows, reset and
 * restart, and pause, resume and menu from a round started on the main screen.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.zalvevik.HeadlessGame;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;

import org.junit.BeforeClass;
import org.junit.Test;


import static com.zalvevik.HeadlessGame.button;
import static com.zalvevik.HeadlessGame.onGameThread;
import static com.zalvevik.HeadlessGame.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameWorldTest {

    /**
     * Indices passed to button(stage, n) to pick one of the round's HUD buttons.
     */
    static final int BUTTON_PAUSE = 3, BUTTON_RESUME = 4, BUTTON_MENU = 5, BUTTON_RESTART = 6,
            BUTTON_CLOSE = 26, BUTTON_VIDEO = 29, BUTTON_RESET = 31;

    @BeforeClass
    public static void startGame() throws Exception {
        HeadlessGame.start();
    }

    static void play(GameWorld world, float seconds) {
        // Advances in 1/60 s frames; 5 seconds take about 300 updates, and float sums may add one
        // more.
        for (float t = 0; t < seconds; t += 1 / 60f) world.update(1 / 60f);
    }

    @Test
    public void aVideoOnOfferComesBeforeGameOverAndClosingItEndsTheRound() throws Exception {
        onGameThread(() -> {
            GameWorld world = new GameWorld(30, GameWorld.GameMode.BOARDS, 0);
            Stage stage = world.getInputStage().getStage();
            // Set before setGameOver so that it takes the video branch; the finally block clears
            // it so later tests see no video.
            Constants.isVideoAdAvailable = true;
            try {
                world.setGameOver(true);
                assertTrue(world.isPreGameOver());
                assertTrue(button(stage, BUTTON_VIDEO).isVisible() && button(stage, BUTTON_CLOSE).isVisible());
                // Closing the offer ends the round, which then shows the restart button.
                press(button(stage, BUTTON_CLOSE));
                assertTrue(world.isGameOver());
                assertTrue(button(stage, BUTTON_RESTART).isVisible());
            } finally {
                Constants.isVideoAdAvailable = false;
                world.dispose();
            }
        });
    }

    @Test
    public void aLowerScoreKeepsTheSavedRecords() throws Exception {
        onGameThread(() -> {
            PrefsLoader.setHighScore(100);
            PrefsLoader.setPerfectHit(4);
            GameWorld world = new GameWorld(30, GameWorld.GameMode.BOARDS, 0);
            // 99 is under the saved 100 and 2 is under the saved 4, so setGameOver keeps both
            // records.
            world.score = 99;
            world.globesHit = 2;
            world.setGameOver(true);
            assertTrue(world.isGameOver());
            assertFalse(world.isHighScore);
            assertEquals(100, PrefsLoader.getHighScore());
            assertEquals(4, PrefsLoader.getPerfectHit());
            world.dispose();
        });
    }

    @Test
    public void videoTimeShootsWithoutArrowsAndHoldsGameOverBack() throws Exception {
        onGameThread(() -> {
            GameWorld world = new GameWorld(0, GameWorld.GameMode.BOARDS, 0);
            // With 0 arrows and no timer, the shot is refused.
            world.shoot();
            world.update(1 / 60f);
            assertEquals("no arrow, no shot", 0, world.arrowsShot);

            press(button(world.getInputStage().getStage(), BUTTON_VIDEO));
            // The video button grants 10 seconds of free shooting.
            assertEquals(10f, world.allowedTimer, 0);
            world.setRunning();
            world.shoot();
            // After 5 s, about 5 s of free time remain, so the round still runs; 6 more seconds
            // take the timer past zero, and with no arrows the round ends.
            play(world, 5);
            assertEquals(1, world.arrowsShot);
            assertTrue(world.isRunning());
            play(world, 6);
            assertTrue(world.isGameOver());
            world.dispose();
        });
    }

    @Test
    public void resetAndRestartStartTheRoundAfresh() throws Exception {
        onGameThread(() -> {
            GameWorld world = new GameWorld(30, GameWorld.GameMode.BOARDS, 2);
            Stage stage = world.getInputStage().getStage();
            world.shoot();
            play(world, 1);
            // The counters are changed by hand so the reset has something to undo.
            world.score = 7;
            world.level = 5;
            press(button(stage, BUTTON_RESET));
            assertEquals(0, world.score + world.arrowsShot + world.globesHit);
            assertEquals(30, world.totalArrows);
            // Reset restores the start level passed to the constructor, which is 2, not 0.
            assertEquals(2, world.level);
            assertTrue(world.isRunning());

            // With no arrows left, one second of play ends the round.
            world.totalArrows = 0;
            play(world, 1);
            assertTrue(world.isGameOver());
            press(button(stage, BUTTON_RESTART));
            assertTrue(world.isRunning() && button(stage, BUTTON_PAUSE).isVisible());
            assertEquals(30, world.totalArrows);
            world.dispose();
        });
    }

    /**
     * Reads GameScreen's private gameWorld field by name.
     */
    static GameWorld world(GameScreen screen) {
        return HeadlessGame.field(screen, GameScreen.class, "gameWorld");
    }

    @Test
    public void pauseResumeAndMenuFromTheFreePlayRound() throws Exception {
        onGameThread(() -> {
            MainScreen menu = (MainScreen) HeadlessGame.game.getScreen();
            // Button 7 of the main menu starts the BOARDS round checked below.
            press(button(menu.getStage(), 7));
            GameScreen round = (GameScreen) HeadlessGame.game.getScreen();
            Stage stage = world(round).getInputStage().getStage();
            assertTrue(world(round).isBoardMode() && world(round).isRunning());
            press(button(stage, BUTTON_PAUSE));
            assertTrue(button(stage, BUTTON_RESUME).isVisible() && button(stage, BUTTON_MENU).isVisible());
            assertFalse(button(stage, BUTTON_PAUSE).isVisible());
            press(button(stage, BUTTON_RESUME));
            assertTrue(button(stage, BUTTON_PAUSE).isVisible() && !button(stage, BUTTON_RESUME).isVisible());
            press(button(stage, BUTTON_PAUSE));
            press(button(stage, BUTTON_MENU));
            // Switching screens hides the GameScreen, whose hide disposes its world, so the test
            // disposes nothing itself.
            assertTrue(HeadlessGame.game.getScreen() instanceof MainScreen);
        });
    }
}
