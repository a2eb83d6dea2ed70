/*
 * Builds the in-game overlay of image buttons on a scene2d Stage, turns button touches into game
 * and platform actions, and switches which buttons are shown for each phase of play. The
 * constructor creates every button once, hidden, through getButton. getButton stores the button's
 * integer id as its actor name and attaches the shared buttonTouchListener, which parses that name
 * back and switches on it. Phase methods such as pause, resume, gameover, levelCleared,
 * setPreGameOver, showHint, screenshotMode and readyLevel start from pause() or from hiding
 * everything, then show and place a subset. update advances the stage and refreshes the skip
 * cooldown each frame, and draw paints a panel and tap hint under the stage actors.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.GameObjects.Cell;
import com.zalvevik.GameObjects.Step;
import com.zalvevik.Screens.Levels;
import com.zalvevik.Screens.MainLeaderboardScreen;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.dialogs.StoreDialog;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.mapStore.Data;
import com.zalvevik.superclasses.ImageButton;
import com.spells.spellgame.managers.ListenerManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class InputStage {

    /**
     * Ids must stay distinct because the touch listener tells buttons apart only by these values.
     * getButton turns an id into the actor name with Integer.toString, and both listener methods
     * read it back with Integer.parseInt. A new button needs its own id here and a matching case
     * in touchUp to do anything on release.
     */
    private static final int
            BUTTON_JUMP = 0, BUTTON_RIGHT = 1, BUTTON_LEFT = 2,
            BUTTON_PAUSE = 3, BUTTON_RESUME = 4, BUTTON_MENU = 5, BUTTON_RESTART = 6,
            BUTTON_SHARE_MAP = 7, BUTTON_HINT = 8, BUTTON_FBCONNECT = 9,
            BUTTON_CAMERA = 10, BUTTON_FORWARD = 11, BUTTON_BACKWARD = 12, BUTTON_PLAY_LEVEL = 13, BUTTON_SOUNDOFF = 14, BUTTON_MUSICOFF = 15,
            BUTTON_MUSIC = 16, BUTTON_SOUND = 17, BUTTON_SHARE = 18, BUTTON_BACK = 19, BUTTON_LIKE = 20, BUTTON_SKIP = 21,
            BUTTON_UPLOAD = 22, BUTTON_RATE = 23, BUTTON_DISLIKE = 24, BUTTON_LEADER = 25,
            BUTTON_CLOSE = 26, BUTTON_ZOOMIN = 27, BUTTON_EYE = 28, BUTTON_VIDEO = 29, BUTTON_UNDO = 30, BUTTON_RESET = 31,
            BUTTON_HAMMER = 32;
    
    /**
     * These four fields hold the remaining skip cooldown as whole totals, not remainders, and
     * update recomputes them every frame. For example, 90000 seconds gives 1500 minutes, 25 hours
     * and 1 day, and update applies the modulo only when it builds the display text.
     */
    long days;
    long hours;
    long minutes;
    long seconds;
    /**
     * The skin reference is copied from AssetLoader when this object is built, so assets must
     * already be loaded by then. The dialog NinePatch below has the same requirement.
     */
    private Skin skin = AssetLoader.skin;
    private Button videoButton, eyeButton, zoominButton, closeButton, dislikeButton, uploadButton, backButton, rateButton, skipButton, likeButton;
    /**
     * Only the stage-wide listener from addListenerstoStage sets this to true. While it is false
     * and the world is running, draw paints the tap hint.
     */
    boolean isTapped = false;
    /**
     * Holds every button made by getButton, in creation order. setAllVisibility walks this list,
     * so a button created any other way would not be hidden by it.
     */
    private List<Button> buttons = new ArrayList<Button>();
    NinePatch dialog = AssetLoader.menu_atlas.createPatch("dialog");
    private GameWorld gameWorld;
    private int gameWidth, gameHeight;
    private float halfWidth, halfHeight;
    protected Stage stage;
    /**
     * Holds the cooldown as text such as "3d:23h", and is set to null by update once the cooldown
     * has run out.
     */
    private String remainingSkipTime;
    protected Button button_forward, button_backward, button_restart, button_undo, button_menu,
            button_pause, resumeButton, button_playLevel, button_soundOff,
            button_musicOff, button_share_text, button_newRestart, button_hint, shareButton, leaderButton,
            button_music, button_sound, button_fbconnect, button_camera, hammerButton;

    /**
     * Order matters here: the stage must exist before createButtons, because getButton adds each
     * button to it. setInputProcessor sends all further input to this stage. Outside level mode,
     * resume() shows the play controls at once. In level mode the buttons stay hidden until a
     * phase method such as readyLevel shows some of them.
     */
    public InputStage(GameWorld world, int gameWidth, int gameHeight) {
        this.gameWorld = world;
        this.gameWidth = gameWidth;
        this.gameHeight = gameHeight;
        halfWidth = gameWidth / 2.0f;
        halfHeight = gameHeight / 2.0f;
        // With a StretchViewport, every position set below is in game units measured from the
        // bottom-left corner and is scaled to the screen.
        stage = new Stage(new StretchViewport(gameWidth, gameHeight));
        Gdx.input.setInputProcessor(stage);
        createButtons();

        if (!gameWorld.isLevelMode()) resume();

    }

    public void reset(GameWorld world) {

    }

    /**
     * Draws with the stage's own batch, so the panel and text share the stage's viewport. The
     * manual begin/end pair must close before stage.draw(), which runs its own batch pass, and
     * this order leaves the buttons on top of the panel.
     */
    public void draw(SpriteBatch batch, ShapeRenderer shapeRenderer) {
        stage.getBatch().begin();
        if (gameWorld.isLevelCleared() || gameWorld.isGameOver()) {
            // The panel is anchored to rateButton, which createButtons places at halfWidth minus
            // half its width and at halfHeight - 120. Moving rateButton therefore moves the panel
            // too. The size grows from the button's size: a 160-wide button gives a panel 40 + 200
            // = 240 wide.
            dialog.draw(stage.getBatch(), rateButton.getX() - 50, rateButton.getY() - 40, rateButton.getWidth() / 4 + 200, rateButton.getHeight() / 4 + 160);
            AssetLoader.font20.setColor(Color.DARK_GRAY);
            AssetLoader.font20.draw(stage.getBatch(), "Love Black Archery?", rateButton.getX() - 30, rateButton.getY() + 105, 200, 1, true);
        }

        // The tap hint is drawn at a fixed game-unit position and stays until the first touch
        // anywhere on the stage.
        if (!isTapped && gameWorld.isRunning()) {
            stage.getBatch().draw(AssetLoader.menu_atlas.findRegion("tap"), 210, 200);
        }
        stage.getBatch().end();
        stage.draw();

    }

    public void update(float delta) {
        stage.act(delta);

        // This runs every frame, so after login the connect button is hidden again even if a phase
        // method has just shown it.
        if (PrefsLoader.isLoggedIn)
            button_fbconnect.setVisible(false);

        // skip cooldown of five days, in seconds
        seconds = 432000L - (System.currentTimeMillis() - PrefsLoader.skipTime) / 1000;
        minutes = seconds / 60;
        hours = minutes / 60;
        days = hours / 24;
        // The chain formats from the largest unit that is still positive. With 5400 seconds left,
        // days is 0 and hours is 1, so the text is "1h:30m:", including the colon before the empty
        // string.
        if (days > 0) {
            remainingSkipTime = days + "d" + ":" + hours % 24 + "h";
        } else if (hours > 0) {
            remainingSkipTime = (hours % 24) + "h" + ":" + (minutes % 60) + "m" + ":" + "";
        } else if (minutes > 0) {
            remainingSkipTime = (minutes % 60) + "m" + ":" + (seconds % 60) + "s";
        } else if (seconds > 0) {
            remainingSkipTime = (seconds % 60) + "s";
        } else {
            remainingSkipTime = null;
        }
        // The skip button is dimmed to 40% alpha and ignores touches while any cooldown remains.
        // It is enabled again when seconds reaches zero or below.
        if (seconds > 0) {
            skipButton.setColor(1, 1, 1, .4f);
            skipButton.setTouchable(Touchable.disabled);
        } else {
            skipButton.setColor(1, 1, 1, 1);
            skipButton.setTouchable(Touchable.enabled);
        }


    }

    /**
     * Every button starts hidden and is both added to the stage and recorded in the list. Later
     * actors are drawn over earlier ones and are hit first. setTransform(true) makes the button
     * apply its own transform, such as scale and rotation, to its children.
     */
    private Button getButton(String bg, String btn, int name) {
        Button bt = new ImageButton(bg, skin, btn);
        bt.setName(Integer.toString(name));
        bt.setTransform(true);
        bt.addListener(buttonTouchListener);
        bt.setVisible(false);
        stage.addActor(bt);
        buttons.add(bt);
        return bt;
    }

    @SuppressWarnings({"static-access", "deprecation"})
    private void createButtons() {
        videoButton = getButton("rectangle", "video_play", BUTTON_VIDEO);
        zoominButton = getButton("round40", "zoomIn", BUTTON_ZOOMIN);
        eyeButton = getButton("round40", "zoomIn", BUTTON_EYE);
        leaderButton = getButton("round", "leaderboards", BUTTON_LEADER);
        closeButton = getButton("round40", "close", BUTTON_CLOSE);
        dislikeButton = getButton("round", "play", BUTTON_DISLIKE);

        uploadButton = getButton("round", "share", BUTTON_UPLOAD);
        uploadButton.setVisible(false);
        uploadButton.setPosition(halfWidth - uploadButton.getWidth(), halfHeight - uploadButton.getHeight());

        backButton = getButton("round", "back", BUTTON_BACK);
        backButton.setPosition(40, halfHeight * 2 - backButton.getHeight() - 20);

        rateButton = getButton("rectangle", "rate_text", BUTTON_RATE);
        // draw also reads this position to place the dialog panel and its heading text.
        rateButton.setPosition(halfWidth - rateButton.getWidth() / 2, halfHeight - 120);

        skipButton = getButton("round", "skip_level", BUTTON_SKIP);
        likeButton = getButton("round", "like", BUTTON_LIKE);

        button_pause = getButton("round40", "pause", BUTTON_PAUSE);
        shareButton = getButton("round", "share", BUTTON_SHARE);
        button_playLevel = getButton("round", "play", BUTTON_PLAY_LEVEL);
        button_forward = getButton("round40", "page_right", BUTTON_FORWARD);
        button_backward = getButton("round40", "page_left", BUTTON_BACKWARD);
        button_newRestart = getButton("round40", "restart_small", BUTTON_RESET);
        button_undo = getButton("round40", "undo", BUTTON_UNDO);
        button_camera = getButton("round40", "camera", BUTTON_CAMERA);
        button_hint = getButton("round40", "hint", BUTTON_HINT);
        resumeButton = getButton("round", "resume", BUTTON_RESUME);
        button_menu = getButton("round", "menu", BUTTON_MENU);
        button_restart = getButton("round", "restart", BUTTON_RESTART);
        button_share_text = getButton("rectangle", "share_text", BUTTON_SHARE_MAP);
        button_fbconnect = getButton("round", "fb_connect", BUTTON_FBCONNECT);
        button_sound = getButton("round", "sound_on", BUTTON_SOUND);
        button_music = getButton("round", "music_on", BUTTON_MUSIC);
        button_soundOff = getButton("round", "sound_off", BUTTON_SOUNDOFF);
        button_musicOff = getButton("round", "music_off", BUTTON_MUSICOFF);

        hammerButton = getButton("default", "hint", BUTTON_HAMMER);
        hammerButton.setWidth(40);
        hammerButton.setHeight(40);


    }

    /**
     * All buttons share this one listener instance. touchDown returns true so scene2d also sends
     * the matching touchUp here. Most actions therefore run on release, while the click sound and
     * the eye zoom happen on press.
     */
    public InputListener buttonTouchListener = new InputListener() {

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // getListenerActor is the button the listener was added to, not the image inside it,
            // so its name is always the id set by getButton.
            int button_name = Integer.parseInt(event.getListenerActor().getName());
            Constants.playSound(AssetLoader.click_sound);

            switch (button_name) {
                case BUTTON_ZOOMIN:
                    break;
                case BUTTON_EYE:
                    Constants.zoom = true;
                    Cell.showZoom();
                    break;
            }
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            int button_name = Integer.parseInt(event.getListenerActor().getName());
            switch (button_name) {

                case BUTTON_LIKE:
                    // In map play mode the map is marked liked locally before the request is sent.
                    // The like button is hidden only after a response arrives, and through
                    // postRunnable, because HTTP callbacks come in off the render thread. On
                    // failure or cancellation nothing happens, so the button stays visible.
                    // Outside map play mode, the button just opens an external page.
                    if (gameWorld.isMapPlayMode()) {
                        gameWorld.mapData.liked = 1;
                        Constants.requestURL("http://api.example/destroyboxes/rest/likeMap?map_id=" + gameWorld.mapData.map_id + "&user_id=" + gameWorld.mapData.user_id + "&player_id=" + Constants.user_id, new Net.HttpResponseListener() {
                            @Override
                            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        likeButton.setVisible(false);
                                    }
                                });
                            }

                            @Override
                            public void failed(Throwable t) {
                            }


                            @Override
                            public void cancelled() {
                            }
                        });
                    } else {
                        Gdx.net.openURI("https://www.facebook.com/examplestudio");
                    }
                    break;
                case BUTTON_PAUSE:
                    pause();
                    break;
                case BUTTON_RESET:
                    gameWorld.restart(true);
                    break;
                case BUTTON_UNDO:
                    // After undoing a step, prints the Box2D world's body, contact, fixture, joint
                    // and proxy counts, velocity threshold and gravity to stdout.
                    Step.undoStep();
                    World world = gameWorld.getWorld();
                    System.out.println("World Properties: " +
                            "bodyCount=" + world.getBodyCount() + ", " +
                            "contactCount=" + world.getContactCount() + ", " +
                            "fixtureCount=" + world.getFixtureCount() + ", " +
                            "jointCount=" + world.getJointCount() + ", " +
                            "proxyCount=" + world.getProxyCount() + ", " +
                            "veloctyThreshold=" + World.getVelocityThreshold() + ", Gravity=" + world.getGravity());

                    break;
                case BUTTON_HINT:
                    gameWorld.showHint();
                    break;
                // The "on" icons switch their setting off and the "off" icons switch it on.
                // setSound and setMusic then swap which icon of each pair is visible.
                case BUTTON_SOUND:
                    setSound(false);
                    break;
                case BUTTON_MUSIC:
                    setMusic(false);
                    break;
                case BUTTON_SOUNDOFF:
                    setSound(true);
                    break;
                case BUTTON_MUSICOFF:
                    setMusic(true);
                    break;
                case BUTTON_CAMERA:
                    screenshotMode();
                    break;
                case BUTTON_RESUME:
                    // Resume doubles as "next level" once a level is cleared. With 10 levels and
                    // current_levelNo at 10, size <= index holds, so the player goes to the menu;
                    // at 9, nextLevel runs. resume() restores the play controls in every branch.
                    if (gameWorld.isLevelCleared()) {
                        System.out.println("NEXT LEVEL");
                        if (gameWorld.levels.levels.size() <= gameWorld.current_levelNo) {
                            menu();
                        } else {
                            gameWorld.nextLevel();
                        }

                    } else {
                        System.out.println("RESUME");
                        gameWorld.setRunning();
                    }
                    resume();
                    break;
                case BUTTON_BACK:
                    if (gameWorld.isLevelMode()) {
                        Constants.goToScreen(new MainScreen());
                    } else if (gameWorld.isMapTestMode()) {
                    }
                    break;
                case BUTTON_FBCONNECT:
                    // Platform features such as login, sharing and ads are handed to the
                    // listenerManager by listener type, and their results are not handled here.
                    MainGame.listenerManager.call(ListenerManager.ListenerType.FACEBOOK_LOGIN);
                    break;
                case BUTTON_SHARE_MAP:
                    MainGame.listenerManager.call(ListenerManager.ListenerType.SHARE_IMAGE);
                    break;
                case BUTTON_SHARE:
                    MainGame.listenerManager.call(ListenerManager.ListenerType.SHARE);
                    break;
                case BUTTON_PLAY_LEVEL:
                    // Starts the level that readyLevel was showing, then switches from the
                    // play/back pair to the in-game controls.
                    gameWorld.startLevel(gameWorld.getCurrentLevel());
                    resume();
                    break;
                case BUTTON_RESTART:
                    restart();
                    break;
                case BUTTON_MENU:
                    menu();
                    break;
                case BUTTON_VIDEO:
                    // Pauses before requesting the video ad and sets allowedTimer to 10. resume()
                    // later plays the level-cleared sound whenever allowedTimer is above zero.
                    pause();
                    gameWorld.allowedTimer = 10.0F;
                    MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_VIDEO_AD);
                    break;
                case BUTTON_LEADER:
                    Constants.goToScreen(new MainLeaderboardScreen());
                    break;
                case BUTTON_SKIP:
                    // Skipping only restores the in-game controls here, and update keeps the
                    // button disabled while the cooldown is running.
                    resume();
                    break;
                case BUTTON_RATE:
                    // Opens the store page that matches the running platform type.
                    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        Gdx.net.openURI("http://onelink.to/example-app");
                    } else {
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.archery");
                    }
                    break;
                case BUTTON_CLOSE:
                    // In the pre-game-over state, closing the video offer ends the game.
                    // Otherwise, for example when leaving screenshot mode, it restores the
                    // controls and sets the world running again.
                    if (gameWorld.isPreGameOver()) {
                        gameWorld.setGameOver(true);
                    } else {
                        resume();
                        gameWorld.setRunning();
                    }
                    break;
                case BUTTON_DISLIKE:
                    // The map data is captured in a final local so the anonymous dialog can use it
                    // later. result receives the object set by ShowOptionsDialog, and only a value
                    // whose text parses as true, ignoring case, marks the map disliked and sends
                    // the request. The dislike button is hidden after a response, on the render
                    // thread.
                    final Data ddata = gameWorld.mapData;
                    Dialog d = new Dialog("Dislike Map", skin, "dialog") {
                        protected void result(Object object) {
                            if (Boolean.parseBoolean(object.toString())) {
                                ddata.disliked = 1;
                                Constants.requestURL("http://api.example/destroyboxes/rest/dislikeMap?map_id=" + ddata.map_id + "&user_id=" + ddata.user_id + "&player_id=" + Constants.user_id, new Net.HttpResponseListener() {
                                    @Override
                                    public void handleHttpResponse(Net.HttpResponse httpResponse) {
                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                dislikeButton.setVisible(false);
                                            }
                                        });
                                    }

                                    @Override
                                    public void failed(Throwable t) {
                                    }


                                    @Override
                                    public void cancelled() {
                                    }
                                });
                            }
                        }
                    };
                    Constants.ShowOptionsDialog(stage, "Are you sure this is a bad map?", d);
                    break;
                case BUTTON_UPLOAD:
                    // The map JSON is read when the button is released, not when the name is
                    // entered later. Names shorter than 2 characters are rejected with a dialog.
                    // The name and the JSON are both URL-encoded before going into the query
                    // string, and if encoding the name throws, the raw text is sent.
                    final String data = gameWorld.getObjectsManager().mapJsonString;
                    Input.TextInputListener listener = new Input.TextInputListener() {
                        @Override
                        public void input(String text) {
                            if (text.length() < 2) {
                                Constants.showDialog(skin, stage, "Upload Error\n", "Length of the name must be > 2");
                            } else {
                                try {
                                    text = URLEncoder.encode(text, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                Constants.requestURL("http://api.example/destroyboxes/rest/saveMap?tries="+gameWorld.tries+"&map_id=" + text + "&user_id=" + Constants.user_id + "&fbid=" + PrefsLoader.getFBId() + "&data=" + URLEncoder.encode(data, StandardCharsets.UTF_8), new Net.HttpResponseListener() {
                                    @Override
                                    public void handleHttpResponse(Net.HttpResponse httpResponse) {
                                        // The body is read on the network callback and then shown
                                        // through postRunnable. Any reply other than "OK",
                                        // ignoring case, is reported with the reply text appended
                                        // to the message.
                                        final String result = httpResponse.getResultAsString();
                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!result.equalsIgnoreCase("OK")) {

                                                    Constants.showDialog(skin, stage, "Upload Error\n", "This map name already exists." + result);
                                                }
                                            }
                                        });


                                    }

                                    @Override
                                    public void failed(Throwable t) {
                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                Constants.showDialog(skin, stage, "Upload Error\n", "The map could not be uploaded.");
                                            }
                                        });
                                    }


                                    @Override
                                    public void cancelled() {
                                    }
                                });
                            }
                        }

                        @Override
                        public void canceled() {
                        }
                    };

                    // Opens the platform's text prompt. input or canceled is called later, after
                    // this switch has already returned.
                    Gdx.input.getTextInput(listener, "Upload Map", "", "Name");
                    break;

                case BUTTON_HAMMER:
                    // The store dialog is created with the stage and a 350 by 500 size. The
                    // returned object is not kept here.
                    new StoreDialog(stage, 350, 500);
                    break;
            }

        }

        // Restores the in-game controls through resume, then hides the small restart button and
        // blocks touches on the hint button.
        private void replay() {
            resume();
            button_newRestart.setVisible(false);
            button_hint.setTouchable(Touchable.disabled);
            button_pause.setTouchable(Touchable.enabled);
        }
    };
    /**
     * Read only in resume, where it decides whether music is switched back on while a hint is
     * showing.
     */
    boolean musicEnabled = false;

    /**
     * The listener is added to the stage root, which receives touches that bubble up from buttons
     * as well as touches on empty space. Each call adds one more listener.
     */
    public void addListenerstoStage() {
        stage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                isTapped = true;

                // While the world is running in comingSoon mode, any touch opens the review page
                // for the current platform.
                if (gameWorld.comingSoon && gameWorld.isRunning()) {
                    if (Gdx.app.getType() == Application.ApplicationType.iOS)
                        Gdx.net.openURI("https://userpub.itunes.apple.com/WebObjects/MZUserPublishing.woa/wa/addUserReview?id=YOUR_APP_ID&type=Purple+Software");
                    else
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.purge");

                }

                // Calling ClickListener's touchDown keeps its press and click tracking working.
                return super.touchDown(event, x, y, pointer, button);
            }

        });
    }


    /**
     * The zoom flag is stored inverted as isSCROLL_VIEW. Any exception from resetting the camera
     * is swallowed, so the preference, the button swap and the banner ad change still happen. The
     * banner is shown when zoom is off and hidden when zoom is on.
     */
    private void setZoom(boolean on) {
        gameWorld.isSCROLL_VIEW = !on;

        try {
            gameWorld.getRenderer().resetCamera();
        } catch (Exception e) {
        }
        PrefsLoader.setZoom(on);
        if (on) {
            zoominButton.setVisible(false);
            eyeButton.setVisible(true);
        } else {
            zoominButton.setVisible(true);
            eyeButton.setVisible(false);
        }
        if (!on)
            MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        else
            MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);
    }

    /**
     * Updates the global sound flag and saves it, then shows only the icon for the new state. That
     * visible icon is the one whose tap reverses the setting.
     */
    private void setSound(boolean on) {
        Constants.isSoundOn = on;
        PrefsLoader.setSound(on);
        if (on) {
            button_sound.setVisible(true);
            button_soundOff.setVisible(false);
        } else {
            button_sound.setVisible(false);
            button_soundOff.setVisible(true);
        }
    }

    /**
     * Besides saving the flag and swapping the icons, this stops menu music if it is playing when
     * switched off, and asks Constants to play it when switched on.
     */
    private void setMusic(boolean on) {
        Constants.isMusicOn = on;
        PrefsLoader.setMusic(on);
        if (on) {
            button_music.setVisible(true);
            button_musicOff.setVisible(false);
        } else {
            button_music.setVisible(false);
            button_musicOff.setVisible(true);
        }
        if (!on) {
            if (AssetLoader.menuMusic.isPlaying())
                AssetLoader.menuMusic.stop();
        } else {
            Constants.playMusic(AssetLoader.menuMusic);
        }
    }

    /**
     * Timer and board modes return to the main screen, and level mode returns to the level list
     * for the current package. Every other mode also goes to the main screen.
     */
    private void menu() {
        if (gameWorld.isTimerMode() || gameWorld.isBoardMode())
            Constants.goToScreen(new MainScreen());
        else {
            if (gameWorld.isLevelMode())
                Constants.goToScreen(new Levels(gameWorld.currentPackage));
            else
                Constants.goToScreen(new MainScreen());
        }
    }

    public Stage getStage() {

        return stage;
    }

    /**
     * Disposing the stage also releases the batch that the stage created for itself, so neither
     * the stage nor draw may be used afterward.
     */
    public void dispose() {
        stage.dispose();
    }

    /**
     * Shows the banner ad and pauses the world, then lays out the pause menu. khushiShift raises
     * the whole block by 20 units. With a game height of 800, halfHeight is 400, so the resume
     * button's bottom is at 532 - 80 - h + 20 = 472 - h. Calling setSound and setMusic with the
     * saved values leaves one icon of each pair visible. Buttons not mentioned here keep whatever
     * visibility they had before.
     */
    private void pause() {
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        gameWorld.pause();
        int khushiShift=20;
        resumeButton.setPosition(halfWidth - resumeButton.getWidth() / 2, halfHeight * 1.33f - 80 - resumeButton.getHeight()+khushiShift);
        button_sound.setPosition(halfWidth - button_sound.getWidth() * 2 - 20, halfHeight - button_sound.getHeight() - 40+khushiShift);
        button_soundOff.setPosition(halfWidth - button_soundOff.getWidth() * 2 - 20, halfHeight - button_soundOff.getHeight() - 40+khushiShift);
        button_menu.setPosition(halfWidth - button_menu.getWidth() / 2, halfHeight - button_musicOff.getHeight() - 40+khushiShift);
        button_musicOff.setPosition(halfWidth + button_musicOff.getWidth() + 20, halfHeight - button_musicOff.getHeight() - 40+khushiShift);
        button_music.setPosition(halfWidth + button_musicOff.getWidth() + 20, halfHeight - button_musicOff.getHeight() - 40+khushiShift);
        setSound(PrefsLoader.getSound());
        setMusic(PrefsLoader.getMusic());
        button_undo.setVisible(false);
        closeButton.setVisible(false);
        button_pause.setVisible(false);
        resumeButton.setVisible(true);
        button_menu.setVisible(true);
        button_restart.setVisible(false);
        button_newRestart.setVisible(false);
        videoButton.setVisible(false);
        button_hint.setVisible(false);
        button_share_text.setVisible(false);
        button_camera.setVisible(false);
        eyeButton.setVisible(false);
    }


    private void restart() {
        gameWorld.setRestart();
        resume();
    }

    /**
     * Reuses the pause layout, then replaces resume with the video offer and a close button.
     * closeButton's position is measured from the top-right corner: 114 in from the right edge and
     * 262 down from the top.
     */
    public void setPreGameOver() {
        pause();
        videoButton.setPosition(halfWidth - videoButton.getWidth() / 2, halfHeight - 110);
        videoButton.setVisible(true);
        resumeButton.setVisible(false);

        closeButton.setVisible(true);
        closeButton.setPosition(halfWidth * 2 - 114, halfHeight * 2 - 262);
        button_camera.setVisible(false);
        button_menu.setVisible(false);
        button_pause.setVisible(false);
        skipButton.setVisible(false);
        button_restart.setVisible(false);
        button_newRestart.setVisible(false);
        button_sound.setVisible(false);
        button_music.setVisible(false);
        button_musicOff.setVisible(false);
        button_soundOff.setVisible(false);

    }

    /**
     * Reuses the pause layout, then moves resume to just below the centre and hides the menu,
     * pause, skip, restart and sound and music icons.
     */
    public void showHint() {
        pause();
        resumeButton.setPosition(halfWidth - 30, halfHeight - 130);
        resumeButton.setVisible(true);
        button_menu.setVisible(false);
        button_pause.setVisible(false);
        skipButton.setVisible(false);
        button_restart.setVisible(false);
        button_newRestart.setVisible(false);
        button_sound.setVisible(false);
        button_music.setVisible(false);
        button_musicOff.setVisible(false);
        button_soundOff.setVisible(false);

    }

    /**
     * Hides everything first, then shows one row of buttons spaced 80 units apart. With halfWidth
     * 240 and a 60-wide menu button, menu sits at 20 + 319.2 + 40 - 180 - 100 = 99.2, and restart
     * sits 80 further right. Outside unlimited mode the leaderboard button is dropped and the row
     * starts 40 units further right.
     */
    public void gameover() {
        setAllVisibility(false);
        button_camera.setVisible(false);
        button_menu.setVisible(true);
        button_restart.setVisible(true);
        shareButton.setVisible(true);
        leaderButton.setVisible(true);
        rateButton.setVisible(true);
        if (gameWorld.isUnlimitedMode()) {
            button_menu.setPosition(20 + halfWidth * 1.33f + 40 - (button_menu.getWidth() * 3) - 100, halfHeight * 1.33f - button_menu.getHeight() - 10);
            button_restart.setPosition(20 + halfWidth * 1.33f + 120 - (button_menu.getWidth() * 3) - 100, halfHeight * 1.33f - button_menu.getHeight() - 10);
            shareButton.setPosition(20 + halfWidth * 1.33f + 200 - (button_menu.getWidth() * 3) - 100, halfHeight * 1.33f - button_menu.getHeight() - 10);
            leaderButton.setPosition(20 + halfWidth * 1.33f + 280 - (button_menu.getWidth() * 3) - 100, halfHeight * 1.33f - button_menu.getHeight() - 10);
        } else {
            leaderButton.setVisible(false);
            button_menu.setPosition(60 + halfWidth * 1.33f + 40 - (button_menu.getWidth() * 3) - 100, halfHeight * 1.33f - button_menu.getHeight() - 10);
            button_restart.setPosition(60 + halfWidth * 1.33f + 120 - (button_menu.getWidth() * 3) - 100, halfHeight * 1.33f - button_menu.getHeight() - 10);
            shareButton.setPosition(60 + halfWidth * 1.33f + 200 - (button_menu.getWidth() * 3) - 100, halfHeight * 1.33f - button_menu.getHeight() - 10);
        }
    }

    /**
     * Requests the screenshot before switching to the pause overlay, then leaves only the share
     * button and a close button in the top-right corner. If a screenshot actor exists, it is added
     * to the stage, and resume() removes it again.
     */
    public void screenshotMode() {
        gameWorld.getRenderer().takeScreenshot();
        pause();
        button_menu.setVisible(false);
        hammerButton.setVisible(false);
        button_menu.setVisible(false);
        resumeButton.setVisible(false);
        leaderButton.setVisible(false);
        closeButton.setVisible(true);
        button_camera.setVisible(false);
        button_sound.setVisible(false);
        button_soundOff.setVisible(false);
        button_music.setVisible(false);
        button_musicOff.setVisible(false);
        button_newRestart.setVisible(false);
        button_share_text.setVisible(true);
        button_share_text.setPosition(halfWidth - 50, 150);
        closeButton.setPosition(halfWidth * 2 - 90, halfHeight * 2 - 90);


        if (GameWorld.screenShot != null) {
            stage.addActor(GameWorld.screenShot);
        }

        gameWorld.setScreenshotMode();
    }

    /**
     * Builds on the pause layout with the same row as the game-over screen, putting resume in the
     * fourth slot. touchUp treats that resume as "next level" because the level is cleared.
     */
    public void levelCleared() {
        pause();
        rateButton.setVisible(true);
        hammerButton.setVisible(false);
        button_undo.setVisible(false);
        button_camera.setVisible(false);
        dislikeButton.setVisible(false);
        skipButton.setVisible(false);
        button_newRestart.setVisible(false);
        button_fbconnect.setVisible(false);
        button_sound.setVisible(false);
        button_soundOff.setVisible(false);
        button_music.setVisible(false);
        button_musicOff.setVisible(false);
        button_menu.setVisible(false);
        likeButton.setVisible(false);
        backButton.setVisible(false);
        resumeButton.setVisible(true);
        button_menu.setVisible(true);
        shareButton.setVisible(true);
        button_restart.setVisible(true);
        button_menu.setPosition(20 + halfWidth * 1.33f + 40 - (button_menu.getWidth() * 3) - 100, halfHeight * 1.33f - button_menu.getHeight() - 10);
        button_restart.setPosition(20 + halfWidth * 1.33f + 120 - (button_menu.getWidth() * 3) - 100, halfHeight * 1.33f - button_menu.getHeight() - 10);
        shareButton.setPosition(20 + halfWidth * 1.33f + 200 - (button_menu.getWidth() * 3) - 100, halfHeight * 1.33f - button_menu.getHeight() - 10);
        resumeButton.setPosition(20 + halfWidth * 1.33f + 280 - (button_menu.getWidth() * 3) - 100, halfHeight * 1.33f - button_menu.getHeight() - 10);
    }

    /**
     * Acts only on buttons created through getButton, because it walks the buttons list.
     */
    public void setAllVisibility(boolean visibility) {
        for (Button b : buttons) {
            b.setVisible(visibility);
        }
    }

    /**
     * Hides everything, then shows the in-game controls, with positions measured from the
     * top-right corner. With a game width of 480 and a 40-wide pause button, pause is at 480 + 20
     * - 40 - 40 = 420. It also removes any screenshot actor and clears the video-ad flag. In
     * comingSoon mode only pause stays visible.
     */
    public void resume() {
        setAllVisibility(false);
        button_undo.setVisible(false);
        if (gameWorld.isLevelMode() && gameWorld.currentPackage.eye)
            eyeButton.setVisible(true);

        if (musicEnabled && gameWorld.isShowingHint()) setMusic(true);

        if (gameWorld.allowedTimer > 0) {
            Constants.playSound(AssetLoader.level_cleared_sound);

        }
        // contains is called with identity comparison, so only that exact screenshot actor is
        // removed from the stage.
        if (stage.getActors().contains(GameWorld.screenShot, true))
            GameWorld.screenShot.remove();

        Constants.videoAdShown = false;
        button_hint.setVisible(false);
        button_camera.setVisible(false);
        leaderButton.setVisible(false);
        button_pause.setVisible(true);
        button_newRestart.setVisible(true);
        button_restart.setVisible(false);
        backButton.setVisible(false);
        button_hint.setTouchable(Touchable.enabled);
        button_pause.setTouchable(Touchable.enabled);
        hammerButton.setVisible(false);
        float khushiShift = 20;
        button_newRestart.setPosition(halfWidth * 2 + khushiShift - (button_pause.getWidth() * 1) - 240, halfHeight * 2 - 6 - (button_pause.getHeight() * 1));
        button_hint.setPosition(halfWidth * 2 + khushiShift - (button_pause.getWidth() * 1) - 100, halfHeight * 2 - 10 - (button_pause.getHeight() * 1) + 4);
        button_pause.setPosition(halfWidth * 2 + khushiShift - (button_pause.getWidth() * 1) - 40, halfHeight * 2 - 6 - (button_pause.getHeight() * 1));
        hammerButton.setPosition(20, 630);
        button_undo.setPosition(420, 630);
        if (gameWorld.comingSoon) {
            setAllVisibility(false);
            button_pause.setVisible(true);
        }
    }


    /**
     * Shown before a level starts: only the play and back buttons are visible, and back was placed
     * in the top-left corner by createButtons.
     */
    public void readyLevel() {
        setAllVisibility(false);
        button_playLevel.setVisible(true);
        backButton.setVisible(true);
    }


}
