/*
 * Plays a BOARDS round of 30 arrows on the headless game thread, with random seeded by 5 so that
 * the first planet comes out the same on each run. It aims by moving the bow to chosen x values.
 * It then checks that stick hits give arrows back, that a cleared planet scores and raises the
 * level, that an arrow into the planet restores its sticks, and that the last arrow ends the round
 * with new records saved.
 */
package com.zalvevik.GameObjects;

import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.HeadlessGame;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.ObjectsManager;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;
import java.util.Random;

import static com.zalvevik.HeadlessGame.field;
import static com.zalvevik.HeadlessGame.onGameThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RoundTest {

    @BeforeClass
    public static void startGame() throws Exception {
        HeadlessGame.start();
    }

    /** Fires one arrow from the bow held at x and plays two seconds. */
    static void fireFrom(GameWorld world, float x) {
        // The bow is placed at height 1.5 with no angle and no sideways speed, so each shot leaves
        // from x.
        SimpleBow bow = world.getObjectsManager().bow;
        bow.body.setTransform(x, 1.5f, 0);
        bow.speedX = 0;
        world.shoot();
        // 120 frames of 1/60 s make up the two seconds.
        for (int i = 0; i < 120; i++) world.update(1 / 60f);
    }

    @Test
    public void sticksGiveArrowsBackAClearedPlanetScoresAndTheLastArrowEndsTheRound() throws Exception {
        onGameThread(() -> {
            // The saved records are set to 0 first, so this round's results become the new best.
            PrefsLoader.setHighScore(0);
            PrefsLoader.setPerfectHit(0);
            Constants.random = new Random(5);
            GameWorld world = new GameWorld(30, GameWorld.GameMode.BOARDS, 0);
            Planet planet = (Planet) world.getObjectsManager().getObjects().get(0);
            int sticks = planet.tcount;

            // Beside the planet only its sticks reach the arrow's path.
            while (world.globesHit == 0 && world.arrowsShot < 30) fireFrom(world, 2.4f + 1.06f);
            assertEquals(1, world.globesHit);
            assertEquals(sticks, world.score);
            assertEquals(1, world.level);
            assertEquals("one star", 1, ((List<?>) field(world.getObjectsManager(), ObjectsManager.class, "stars")).size());
            // Each stick hit returns an arrow: after 12 shots with 5 sticks, 30 - (12 - 5) = 23
            // remain.
            assertEquals(30 - (world.arrowsShot - sticks), world.totalArrows);
            assertTrue(planet.tbuttons.stream().allMatch(stick -> stick.isVisible));
            assertEquals(1, PrefsLoader.prefs.getInteger("levels"));

            // An arrow into the planet brings its sticks back.
            fireFrom(world, 2.4f + 1.06f);
            // Hides stick 0 by hand, then fires at the planet's own x, so the hit must show the
            // stick again.
            planet.tbuttons.get(0).isVisible = false;
            fireFrom(world, 2.4f);
            assertTrue(planet.tbuttons.get(0).isVisible);

            while (!world.isGameOver() && world.arrowsShot < 100) fireFrom(world, 0.7f);
            assertTrue(world.isGameOver() && world.isHighScore);
            assertEquals(0, world.totalArrows);
            assertEquals(world.score, PrefsLoader.getHighScore());
            assertEquals(1, PrefsLoader.getPerfectHit());
            world.dispose();
        });
    }
}
