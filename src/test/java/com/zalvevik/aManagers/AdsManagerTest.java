package com.zalvevik.aManagers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.sun.net.httpserver.HttpServer;
import com.zalvevik.HeadlessGame;
import com.zalvevik.Screens.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import static com.zalvevik.HeadlessGame.button;
import static com.zalvevik.HeadlessGame.field;
import static com.zalvevik.HeadlessGame.onGameThread;
import static com.zalvevik.HeadlessGame.press;
import static com.zalvevik.HeadlessGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdsManagerTest {

    static final int BUTTON_FREEPLAY = 7, BUTTON_NEWS = 12, AD_CLOSE = 0, AD_RIGHT = 2, AD_LEFT = 3;

    MainScreen menu;
    AdsManager ads;

    @BeforeClass
    public static void startGame() throws Exception {
        HeadlessGame.start();
    }

    /** Opens the menu afresh, as at a new start of the game, so that it asks for the ads. */
    @Before
    public void forgetTheAds() throws Exception {
        onGameThread(() -> {
            for (String name : new String[]{"isAdRequested", "isAdLoaded"}) HeadlessGame.setField(AdsManager.class, name, false);
            AdsManager.adsList = null;
            AdsManager.ad_image.setURL(null);
        });
    }

    @After
    public void noProxy() {
        HeadlessGame.proxyTo(0);
    }

    void openMenu() throws Exception {
        onGameThread(() -> {
            menu = new MainScreen();
            HeadlessGame.game.setScreen(menu);
            ads = field(menu, MainScreen.class, "adsManager");
        });
    }

    /** The ad overlay's own button: a plain Button, where the menu's are ImageButtons. */
    Actor adButton(int id) {
        for (Actor actor : menu.getStage().getActors())
            if (actor.getClass() == Button.class && actor.getName().equals(Integer.toString(id))) return actor;
        throw new AssertionError("no ad button " + id);
    }

    Image shownImage() {
        return ads.currentImage != null && ads.currentImage.getStage() != null ? ads.currentImage : null;
    }

    @Test
    public void newsShowsTheAdsImagesOneByOneOverTheMenu() throws Exception {
        HeadlessGame.proxyToStandIn();
        openMenu();
        waitFor("the ads and the first image", () -> AdsManager.adsList != null && AdsManager.ad_image.getImage() != null);
        onGameThread(() -> {
            assertEquals(3, AdsManager.adsList.new_ads);
            assertTrue(AdsManager.adsList.adList.get(1).url.endsWith("ad2"));
            press(button(menu.getStage(), BUTTON_NEWS));
        });
        waitFor("the first image shown", () -> shownImage() != null);
        Image[] first = new Image[1];
        onGameThread(() -> {
            first[0] = shownImage();
            assertFalse(button(menu.getStage(), BUTTON_FREEPLAY).isVisible());
            press(adButton(AD_RIGHT));
        });
        waitFor("the second image shown", () -> shownImage() != null && shownImage() != first[0]);
        onGameThread(() -> {
            assertEquals(1, ads.currentAdIndex);
            assertTrue(adButton(AD_CLOSE).isVisible() && adButton(AD_LEFT).isVisible());
            assertTrue("close over the image", adButton(AD_CLOSE).getZIndex() > shownImage().getZIndex());
            press(adButton(AD_LEFT));
            press(adButton(AD_LEFT));
            assertEquals(0, ads.currentAdIndex);
        });
        waitFor("the first image again", () -> shownImage() != null);
        onGameThread(() -> {
            press(adButton(AD_CLOSE));
            assertNull(shownImage());
            assertTrue(button(menu.getStage(), BUTTON_FREEPLAY).isVisible());
        });
    }

    /** A server that answers every request with the same body. */
    static HttpServer answering(String body, AtomicInteger requests) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void newsShowsNothingWithoutAdsOrWithABadAnswer() throws Exception {
        for (String body : new String[]{"{\"new_ads\":0,\"adList\":[]}", "<html>not json</html>"}) {
            forgetTheAds();
            AtomicInteger requests = new AtomicInteger();
            HttpServer server = answering(body, requests);
            HeadlessGame.proxyTo(server.getAddress().getPort());
            openMenu();
            waitFor("the ad request", () -> requests.get() > 0);
            Thread.sleep(300);
            onGameThread(() -> press(button(menu.getStage(), BUTTON_NEWS)));
            Thread.sleep(300);
            onGameThread(() -> {
                assertNull(shownImage());
                assertTrue(button(menu.getStage(), BUTTON_FREEPLAY).isVisible());
            });
            server.stop(0);
        }
    }
}
