package com.zalvevik.Screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.zalvevik.HeadlessGame;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.zalvevik.HeadlessGame.button;
import static com.zalvevik.HeadlessGame.field;
import static com.zalvevik.HeadlessGame.onGameThread;
import static com.zalvevik.HeadlessGame.press;
import static com.zalvevik.HeadlessGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainLeaderboardScreenTest {

    static MainLeaderboardScreen board;

    @BeforeClass
    public static void startGame() throws Exception {
        HeadlessGame.start();
    }

    @After
    public void backToTheMenu() throws Exception {
        HeadlessGame.proxyTo(0);
        onGameThread(() -> HeadlessGame.game.setScreen(new MainScreen()));
    }

    static void open() throws Exception {
        onGameThread(() -> {
            board = new MainLeaderboardScreen();
            HeadlessGame.game.setScreen(board);
        });
    }

    static int rows() {
        return board.innerContainer.getChildren().size;
    }

    static void scrollToTheBottom() {
        board.scrollPane.layout();
        board.scrollPane.setScrollPercentY(1);
        InputEvent scroll = new InputEvent();
        scroll.setType(InputEvent.Type.scrolled);
        board.scrollPane.fire(scroll);
    }

    /** The text of one label of a row: 0 rank, 2 name, -1 score. */
    static String cell(int row, int column) {
        Table rowLayout = (Table) board.innerContainer.getChildren().get(row);
        int index = column < 0 ? rowLayout.getChildren().size - 1 : column;
        return ((Label) rowLayout.getChildren().get(index)).getText().toString().trim();
    }

    @Test
    public void highscoresShowsRanksBestFirstAndPagesOnScrollingToTheBottom() throws Exception {
        HeadlessGame.proxyToStandIn();
        open();
        waitFor("page 1", () -> rows() == 10);
        onGameThread(() -> {
            assertEquals("1", cell(0, 0));
            assertEquals("ann", cell(0, 2));
            assertEquals("10", cell(9, 0));
            assertTrue(Float.parseFloat(cell(0, -1)) >= Float.parseFloat(cell(1, -1)));
        });
        for (int page = 2; page <= 3; page++) {
            onGameThread(MainLeaderboardScreenTest::scrollToTheBottom);
            int expected = page == 2 ? 20 : 25;
            waitFor("page " + page, () -> rows() == expected);
        }
        onGameThread(() -> assertEquals("25", cell(24, 0)));
    }

    @Test
    public void pagesThatArriveBeforeTheNextFrameEachShowTheirOwnRows() throws Exception {
        HeadlessGame.proxyToStandIn();
        open();
        waitFor("page 1", () -> rows() == 10);
        onGameThread(() -> {
            // Two quick scrolls to the bottom: pages 2 and 3 both arrive before the next frame
            for (int page = 2; page <= 3; page++) {
                scrollToTheBottom();
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        waitFor("pages 2 and 3", () -> rows() == 25);
        onGameThread(() -> {
            assertEquals("Kemal", cell(10, 2));
            assertEquals("25", cell(24, 0));
        });
    }

    @Test
    public void freePlayTabLoadsTheFreePlayRanks() throws Exception {
        HeadlessGame.proxyToStandIn();
        open();
        waitFor("page 1", () -> rows() == 10);
        onGameThread(() -> {
            Stage stage = field(board, MainLeaderboardScreen.class, "stage");
            press(button(stage, 6));
            assertEquals("freeplay", field(board, MainLeaderboardScreen.class, "currentMode"));
            assertEquals(0, rows());
        });
        waitFor("the free-play ranks", () -> rows() == 10);
    }

    @Test
    public void noConnectionIsShownWhenTheServerCannotBeReached() throws Exception {
        HeadlessGame.proxyTo(1);
        open();
        waitFor("the failed request", () -> "NO INTERNET CONNECTION...".equals(field(board, MainLeaderboardScreen.class, "message")));
        onGameThread(() -> assertEquals(0, rows()));
    }
}
