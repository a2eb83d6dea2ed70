package com.zalvevik.Screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.utils.Array;
import com.zalvevik.HeadlessGame;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.spells.spellgame.managers.ListenerManager.ListenerType.FACEBOOK_LOGOUT;
import static com.spells.spellgame.managers.ListenerManager.ListenerType.GAMECENTER_LOGIN;
import static com.spells.spellgame.managers.ListenerManager.ListenerType.HIDE_BANNER_AD;
import static com.zalvevik.HeadlessGame.button;
import static com.zalvevik.HeadlessGame.field;
import static com.zalvevik.HeadlessGame.onGameThread;
import static com.zalvevik.HeadlessGame.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainScreenTest {

    @BeforeClass
    public static void startGame() throws Exception {
        HeadlessGame.start();
    }

    @Test
    public void startOpensTheMainMenu() throws Exception {
        onGameThread(() -> {
            MainScreen menu = (MainScreen) HeadlessGame.game.getScreen();
            // Free Play, Highscores, News, Like, Rate, Share, sound and music
            for (int id : new int[]{7, 17, 12, 9, 0, 4, 1, 6})
                assertTrue("button " + id, button(menu.getStage(), id).isVisible());
            assertNotNull(Constants.user_id);
        });
        assertTrue(HeadlessGame.calls.containsAll(java.util.List.of(HIDE_BANNER_AD, FACEBOOK_LOGOUT, GAMECENTER_LOGIN)));
    }

    @Test
    public void leavingTheMenuReleasesItsBatchAndShapeRenderer() throws Exception {
        onGameThread(() -> {
            HeadlessGame.game.setScreen(new MainScreen());
            int meshes = meshes();
            HeadlessGame.game.setScreen(new MainScreen());
            assertEquals(meshes, meshes());
        });
    }

    @SuppressWarnings("unchecked")
    static int meshes() {
        return ((Map<Application, Array<Mesh>>) field(null, Mesh.class, "meshes")).get(Gdx.app).size;
    }

    @Test
    public void menuShowsTheSavedScores() throws Exception {
        onGameThread(() -> {
            PrefsLoader.setHighScore(42);
            PrefsLoader.setPerfectHit(3);
            MainScreen menu = new MainScreen();
            assertEquals("42", menu.highscore);
            assertEquals("3", menu.perfectShots);
            menu.dispose();
        });
    }

    @Test
    public void soundAndMusicChoicesAreSavedForTheNextStart() throws Exception {
        onGameThread(() -> {
            MainScreen menu = new MainScreen();
            press(menu.soundButton);
            press(menu.musicButton);
            assertTrue(menu.soundOffButton.isVisible() && !menu.soundButton.isVisible());
            assertTrue(menu.musicOffButton.isVisible() && !menu.musicButton.isVisible());
            assertFalse(Constants.isSoundOn || Constants.isMusicOn);

            MainScreen next = new MainScreen();
            assertTrue(next.soundOffButton.isVisible() && next.musicOffButton.isVisible());
            press(next.soundOffButton);
            press(next.musicOffButton);
            assertTrue(PrefsLoader.getSound() && PrefsLoader.getMusic());
            assertTrue(next.soundButton.isVisible() && next.musicButton.isVisible());
            menu.dispose();
            next.dispose();
        });
    }
}
