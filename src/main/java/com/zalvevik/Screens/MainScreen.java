/*
 * Main menu screen that builds image buttons on a scene2d Stage and draws the title, high score
 * and an optional how-to-play animation behind them. One shared listener handles every button: it
 * reads the button's actor name back as an integer code and acts on it, opening links, switching
 * screens or calling platform listeners. The constructor hides the banner, logs out of Facebook,
 * logs in to Game Center and syncs the current level. It also starts the menu music and restores
 * the saved sound and music settings. The isShowingHowToPlay flag decides whether render draws the
 * dimmed dialog, and showHowToPlay and showOnlyMenuButtons turn it on and off. hide disposes the
 * screen, so a new instance is needed to show the menu again.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.AdsManager;
import com.zalvevik.dialogs.StoreDialog;
import com.zalvevik.hiddenattacks.LevelGenerator;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.superclasses.ImageButton;
import com.spells.spellgame.managers.ListenerManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainScreen implements Screen{

    /**
     * Button codes. Each button's actor name is the decimal string of its code, and touchDown
     * parses it back, so codes must be unique and any actor using this listener needs a numeric
     * name.
     */
    private static final int BUTTON_RATE = 0;
    private static final int BUTTON_SOUND = 1;
    private static final int BUTTON_SOUNDOFF = 2;
    private static final int BUTTON_MUSICOFF = 3;
    private static final int BUTTON_SHARE = 4;
    private static final int BUTTON_REMOVE_ADS = 5;
    private static final int BUTTON_MUSIC = 6;
    private static final int BUTTON_FREEPLAY = 7;
    private static final int BUTTON_RESUME = 8;
    private static final int BUTTON_LIKE = 9;
    private static final int BUTTON_STORE = 10;
    private static final int BUTTON_LEADER = 11;
    private static final int BUTTON_NEWS = 12;
    private static final int BUTTON_TIME_TRIAL = 13;
    private static final int BUTTON_GAME_CENTER = 14;
    private static final int BUTTON_FACEBOOK = 15;
    private static final int BUTTON_HINT = 16;
    private static final int BUTTON_HIGHSCORE = 17;

    public static Date todayDate = new Date();

    private OrthographicCamera camera;

    private Stage stage;
    private Skin skin =  AssetLoader.skin;
    /**
     * Buttons that setAllButtonsVisibility toggles. The hint, facebook, leader and time-trial
     * buttons are never added, so hiding all buttons leaves them as they are.
     */
    List<Button> buttons = new ArrayList<Button>();
    ShapeRenderer shapeRenderer;
    SpriteBatch batcher;

    float backgroundY = 0;

    float gameWidth;
    float gameHeight;
    private float halfWidth;
    private float halfHeight;
    int midPointY;

    Button  soundButton,
            musicButton,
            storeButton,
            rateButton,
            removeAdsButton,
            likeButton,
            newsButton,
            musicOffButton,
            soundOffButton,
            timeTrialButton,
            shareButton,
            leaderButton,
            gameCenterButton,
            highscoresButton;

    private Button freePlayButton;
    private Button hintButton;
    private Button facebookButton;


    /**
     * Stays true until the news button is tapped; while true, render draws the new-item count
     * badge.
     */
    private boolean isNewsUnClicked = true;
    /**
     * Starts false, so the constructor's check never opens the overlay; only the hint button does,
     * through showHowToPlay.
     */
    private boolean isShowingHowToPlay = false;
    float time = 0;
    private Animation<TextureRegion>  animation;
    TextureAtlas howtoplay_atlas;

    AdsManager adsManager;

    public static boolean isVisible = true;

    /**
     * The score texts are read once when the screen is built and do not refresh while it is shown.
     */
    String highscore = "" + PrefsLoader.getHighScore();
    String perfectShots = "" + PrefsLoader.getPerfectHit();
    private Button resumeButton;

    /**
     * Order matters here. The stage must exist before createButtons, because createButton adds
     * actors to it, and the buttons must exist before setSound and setMusic change their
     * visibility.
     */
    public MainScreen() {
        LevelGenerator.getDailyPack();
        MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);
        MainGame.listenerManager.call(ListenerManager.ListenerType.FACEBOOK_LOGOUT);
        MainGame.listenerManager.call(ListenerManager.ListenerType.GAMECENTER_LOGIN);


        if(PrefsLoader.isLoggedIn){
            Constants.updateUserOnCloud(PrefsLoader.fbid, PrefsLoader.getUserName(), PrefsLoader.token);
            Constants.syncCurrentLevel(PrefsLoader.fbid);
            if(Constants.isAdsDisabled){
                Constants.requestURL("http://api.example/blackarchery/rest/removeAds?fbid="+PrefsLoader.getFBId()+"&payload=" + PrefsLoader.getPayLoad(), null);
            }
        }else{
            Constants.syncCurrentLevel(Constants.user_id);
        }

        gameWidth = Constants.WIDTH;
        gameHeight = Constants.HEIGHT;
        halfWidth = gameWidth / 2;
        halfHeight = gameHeight / 2;
        // Cast to int truncates, e.g. a height of 801 gives 400.
        midPointY = (int) (gameHeight / 2);

        camera = new OrthographicCamera();
        // Y grows upward from the bottom-left corner, which all the positions below assume.
        camera.setToOrtho(false, gameWidth, gameHeight);

        this.shapeRenderer = new ShapeRenderer();
        shapeRenderer.setProjectionMatrix(camera.combined);
        this.batcher = new SpriteBatch();
        this.batcher.setProjectionMatrix(camera.combined);

        // The stage always works in the fixed game size, and StretchViewport scales that size to
        // the window without keeping the aspect ratio.
        stage = new Stage(new StretchViewport(gameWidth, gameHeight));
        // Touches reach the button listeners only through this stage.
        Gdx.input.setInputProcessor(stage);

        createButtons();
        Constants.playMusic(AssetLoader.menuMusic, 1f);
        adsManager = new AdsManager(this);
        adsManager.requestAd();

        if(isShowingHowToPlay){
            showHowToPlay();
        }

        // setSound and setMusic also write the value back to preferences and set the global flags,
        // not just the icons.
        setSound(PrefsLoader.getSound());
        setMusic(PrefsLoader.getMusic());

        if(!Constants.isNativeAdShown){
        }
    }

    /**
     * Builds a button, gives it its code as its name, attaches the shared listener and registers
     * it with both the stage and the buttons list. The default position is 20 units from the left
     * and top edges, e.g. height 800 with a 70-high button gives y 710. Callers may move it
     * afterwards.
     */
    public Button createButton(String buttonBg, String buttonFrontRegionName, int buttonName) {
        Button button = new ImageButton(buttonBg, skin, buttonFrontRegionName);
        button.setName(Integer.toString(buttonName));
        button.setPosition(20, (halfHeight * 2) - button.getHeight() - 20);
        button.addListener(buttonTouchListener);

        stage.addActor(button);

        buttons.add(button);
        return button;
    }

    private void createButtons(){
        hintButton = new ImageButton("round40", skin, "hint");
        hintButton.setName(Integer.toString(BUTTON_HINT));
        hintButton.setTransform(true);
        hintButton.setScale(1f);
        hintButton.addListener(buttonTouchListener);
        // For a game height of 800 and a 40-high button this gives y = 800 - 80 - 80 + 30 = 670.
        hintButton.setPosition(gameWidth - hintButton.getWidth() - 40, gameHeight - 80 - hintButton.getHeight()*2 + 30);

        resumeButton = new ImageButton("round", skin, "resume");
        resumeButton.setName(Integer.toString(BUTTON_RESUME));
        resumeButton.setTransform(true);
        resumeButton.setScale(1f);
        resumeButton.addListener(buttonTouchListener);
        resumeButton.setPosition(gameWidth/2 - 30, gameHeight/2 - 130);
        stage.addActor(resumeButton);
        buttons.add(resumeButton);
        // Stays hidden until showHowToPlay shows it as the overlay's close button.
        resumeButton.setVisible(false);

        facebookButton = new ImageButton("round", skin, "facebook");
        facebookButton.setName(Integer.toString(BUTTON_FACEBOOK));
        facebookButton.setTransform(true);
        facebookButton.setScale(1f);
        facebookButton.addListener(buttonTouchListener);

        storeButton = new ImageButton("rectangle", skin, "store");
        likeButton = new ImageButton("round", skin, "like");
        leaderButton = new ImageButton("round", skin, "leaderboards");
        newsButton = new ImageButton("round", skin, "news");
        soundButton = new ImageButton("round", skin, "sound_on");
        musicButton = new ImageButton("round", skin, "music_on");
        soundOffButton = new ImageButton("round", skin, "sound_off");
        musicOffButton = new ImageButton("round", skin, "music_off");
        shareButton = new ImageButton("round", skin, "share");
        rateButton = new ImageButton("round", skin, "rate");
        removeAdsButton = new ImageButton("round", skin, "ad_block");
        gameCenterButton  = new ImageButton("round", skin, "game_center");
        freePlayButton = new ImageButton("rectangle", skin, "free_play");
        timeTrialButton = new ImageButton("rectangle", skin, "time_trial");
        // For example, with a width of 480 this gives xShift -80, so the free-play x is 480 - 80 -
        // 223 = 177.
        float xShift = (-gameWidth/4) + 40;
        freePlayButton.setPosition(gameWidth + xShift - 223, midPointY - freePlayButton.getHeight()/2 - 30);
        highscoresButton = createButton("rectangle", "highscores",BUTTON_HIGHSCORE);
        highscoresButton.setPosition(gameWidth + xShift - 223, midPointY - 27 - 110);

        freePlayButton.setName(Integer.toString(BUTTON_FREEPLAY));
        storeButton.setName(Integer.toString(BUTTON_STORE));
        newsButton.setName(Integer.toString(BUTTON_NEWS));
        leaderButton.setName(Integer.toString(BUTTON_LEADER));
        timeTrialButton.setName(Integer.toString(BUTTON_TIME_TRIAL));
        soundButton.setName(Integer.toString(BUTTON_SOUND));
        soundOffButton.setName(Integer.toString(BUTTON_SOUNDOFF));
        musicButton.setName(Integer.toString(BUTTON_MUSIC));
        likeButton.setName(Integer.toString(BUTTON_LIKE));
        musicOffButton.setName(Integer.toString(BUTTON_MUSICOFF));
        gameCenterButton.setName(Integer.toString(BUTTON_GAME_CENTER));
        rateButton.setName(Integer.toString(BUTTON_RATE));
        removeAdsButton.setName(Integer.toString(BUTTON_REMOVE_ADS));
        shareButton.setName(Integer.toString(BUTTON_SHARE));

        // The round buttons share a bottom row at y 20, and every x in that row is moved left by
        // 116.
        float roundYShift = 20;
        float roundXShift = -116;
        if(Gdx.app.getType() == Application.ApplicationType.iOS){
            likeButton.setPosition(440 + roundXShift + 65, roundYShift);
        }else{
            likeButton.setPosition(440 + roundXShift + 65, roundYShift);
        }

        gameCenterButton.setPosition(20, gameHeight - 20 - 70);
        newsButton.setPosition(385, gameHeight - 20 - 65);
        facebookButton.setPosition(225, gameHeight - 20 - 65);
        // Each on/off pair shares one spot, and setSound and setMusic keep only one button of each
        // pair visible. For example, sound sits at 350 - 116 + 65 = 299.
        soundButton.setPosition(350 + roundXShift + 65, roundYShift);
        soundOffButton.setPosition(350 + roundXShift + 65, roundYShift);
        musicButton.setPosition(260 + roundXShift + 65, roundYShift);
        musicOffButton.setPosition(260 + roundXShift + 65, roundYShift);
        removeAdsButton.setPosition(60 + roundXShift, roundYShift);
        rateButton.setPosition(150 + roundXShift, roundYShift);
        shareButton.setPosition(170 + roundXShift + 65, roundYShift);

        freePlayButton.addListener(buttonTouchListener);
        storeButton.addListener(buttonTouchListener);
        newsButton.addListener(buttonTouchListener);
        leaderButton.addListener(buttonTouchListener);
        timeTrialButton.addListener(buttonTouchListener);

        likeButton.addListener(buttonTouchListener);
        musicButton.addListener(buttonTouchListener);
        soundButton.addListener(buttonTouchListener);
        removeAdsButton.addListener(buttonTouchListener);
        rateButton.addListener(buttonTouchListener);
        shareButton.addListener(buttonTouchListener);
        gameCenterButton.addListener(buttonTouchListener);
        soundOffButton.addListener(buttonTouchListener);
        musicOffButton.addListener(buttonTouchListener);

        if(Gdx.app.getType() != Application.ApplicationType.Android){
        }

        if(Gdx.app.getType() == Application.ApplicationType.Android){
        }

        // Only these actors, plus the resume and highscores buttons, are added to the stage, so
        // only they are drawn and receive touches. The other buttons still get names, positions
        // and listeners.
        stage.addActor(freePlayButton);
        stage.addActor(newsButton);
        stage.addActor(likeButton);

        stage.addActor(soundOffButton);
        stage.addActor(musicOffButton);
        stage.addActor(musicButton);
        stage.addActor(soundButton);

        stage.addActor(rateButton);
        stage.addActor(shareButton);

        buttons.add(freePlayButton);
        buttons.add(newsButton);
        buttons.add(storeButton);

        buttons.add(soundButton);
        buttons.add(musicButton);
        buttons.add(soundOffButton);
        buttons.add(musicOffButton);

        buttons.add(shareButton);
        buttons.add(rateButton);
        buttons.add(removeAdsButton);
        buttons.add(gameCenterButton);
        buttons.add(likeButton);

    }

    /**
     * Loads the atlas only on the first call and reuses it afterwards; dispose releases it. The
     * animation uses 22 frames named play1 to play22 at 0.5 s each, so one pass lasts 11 s.
     * Resetting time starts it from the first frame, all listed buttons are hidden, and only
     * resume is shown, lower than its first position.
     */
    private void showHowToPlay(){
        if(howtoplay_atlas == null) {
            howtoplay_atlas = new TextureAtlas(Gdx.files.internal("animations/howtoplay.atlas"));
        }

        TextureRegion[] regions = new TextureRegion[22];
        for (int i = 1; i <= 22; i++) {
            regions[i - 1] = howtoplay_atlas.findRegion("play" + i);
        }

        animation = new Animation(0.5f, regions);

        isShowingHowToPlay = true;
        time = 0;
        setAllButtonsVisibility(false);
        resumeButton.setVisible(true);
        resumeButton.setPosition(gameWidth/2 - 30, gameHeight/2 - 180);
    }
    /**
     * Field initializers run before the constructor body, so AssetLoader.menu_atlas must already
     * be loaded when a MainScreen is created.
     */
    NinePatch dialog = AssetLoader.menu_atlas.createPatch("dialog");
    @Override
    public void render(float delta) {
        // Time advances every frame even with the overlay closed; showHowToPlay resets it to zero.
        time+= delta;
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if(!PrefsLoader.isLoggedIn){
            facebookButton.setVisible(true);
        }else{
            facebookButton.setVisible(false);
        }
        batcher.begin();
        // The int is a packed RGBA8888 colour that tints the background draw.
        batcher.setColor(new Color(0x1abb9aff));
        batcher.draw(AssetLoader.background, 0, 0);

        // Resets the tint so later draws in this batch keep their own colours.
        batcher.setColor(Color.WHITE);
        // The title is placed 120 units above the free-play button, so it moves with that button.
        batcher.draw(AssetLoader.menu_atlas.findRegion("name"), halfWidth-141 , freePlayButton.getY() + 120);

        AssetLoader.font20.setColor(Color.DARK_GRAY);

        AssetLoader.font20.draw(batcher, "HIGHSCORE : " + highscore, halfWidth - 85 , halfHeight - 180);
        AssetLoader.font20.draw(batcher, "PERFECT SHOTS : " + perfectShots, halfWidth - 148 , halfHeight - 220);
        if(isShowingHowToPlay){

            // The sprite batch is ended before the shape renderer begins and restarted afterwards,
            // so the two never draw at the same time.
            batcher.end();

            // Dim the menu behind the how-to-play dialog
            Gdx.gl.glEnable(GL20.GL_BLEND);
            // Blending must be on for the 0.6 alpha rectangle to dim the menu rather than paint it
            // black.
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(0, 0, 0, .6f);
            shapeRenderer.rect(0, 0, halfWidth * 2, halfHeight * 2);
            shapeRenderer.end();

            batcher.begin();
            dialog.draw(batcher, halfWidth - 190, halfHeight - 150,380,350);
            // The key frame is fetched without looping, so the loop is made here: once past 11 s,
            // time goes back to 0 and the animation starts again.
            if(animation.isAnimationFinished(time)) {
                time = 0;
            }
            batcher.draw(animation.getKeyFrame(time, false), halfWidth - 120, halfHeight - 110);
            AssetLoader.font_black.setColor(Color.BLACK);
            AssetLoader.font_black.draw(batcher, "Match same item in row/column", halfWidth - 130, halfHeight / 2 + 375);
            AssetLoader.font_white.setColor(Color.WHITE);
        }

        batcher.end();

        // Ads are drawn after the menu but before the stage, so buttons appear on top of them.
        adsManager.checkAndLoadAd();
        adsManager.draw(batcher,shapeRenderer);

        // This check runs every frame, so the remove-ads button stays hidden once ads are disabled
        // even after showOnlyMenuButtons shows it again.
        if(Constants.isAdsDisabled){
            removeAdsButton.setVisible(false);
        }
        stage.draw();

        batcher.begin();
        AssetLoader.font_white.setColor(Color.BLACK);
        AssetLoader.font_white.getData().setScale(1f);
        // adsList stays null until the ads data is available. Counts 1 to 3 draw a digit badge
        // placed from the news button's position, and any other count draws nothing.
        if(AdsManager.adsList != null) {
            if(isNewsUnClicked) {
                switch (AdsManager.adsList.new_ads) {
                    case 1:
                        batcher.draw(AssetLoader.menu_atlas.findRegion("one"), newsButton.getX() * 2 + 110, newsButton.getY() * 2 + 35);
                        break;
                    case 2:
                        batcher.draw(AssetLoader.menu_atlas.findRegion("two"), newsButton.getX() * 2 + 110, newsButton.getY() * 2 + 35);
                        break;
                    case 3:
                        batcher.draw(AssetLoader.menu_atlas.findRegion("three"), newsButton.getX() * 2 + 110, newsButton.getY() * 2 + 35);
                        break;
                    default:
                        break;
                }
            }
        }
        batcher.end();
    }

    private InputListener buttonTouchListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

            // Every tap plays the click sound before its code is handled, including codes the
            // switch ignores.
            Constants.playSound(AssetLoader.click_sound);

            // A missing or non-numeric actor name would make parseInt throw here.
            int button_name = Integer.parseInt(event.getListenerActor().getName());

            switch (button_name) {
                case BUTTON_RATE:
                    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        Gdx.net.openURI("http://onelink.to/archerymoon");
                    } else {
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.archerymoon");
                    }
                    System.out.println("Rate");// rate

                    break;
                // The sound button shows the "on" icon, so tapping it turns sound off and shows
                // the "off" button in its place; the other pairs work the same way.
                case BUTTON_SOUND:
                    setSound(false);
                    break;
                case BUTTON_SOUNDOFF:
                    setSound(true);
                    break;
                case BUTTON_MUSICOFF:
                    setMusic(true);
                    break;
                case BUTTON_MUSIC:
                    setMusic(false);
                    break;
                case BUTTON_FREEPLAY: // freeplay
                    Constants.goToScreen(new GameScreen(30, GameWorld.GameMode.BOARDS, 0));
                    break;
                case BUTTON_RESUME: // resume
                    // Records that the tutorial has been seen, then closes the overlay and
                    // restores the menu buttons.
                    PrefsLoader.setHowToPlayShown();
                    showOnlyMenuButtons();
                    break;
                case BUTTON_STORE: //store

                    new StoreDialog(stage, 350, 500);
                    break;
                case BUTTON_LEADER: // leaderboards
                    Constants.goToScreen(new MainLeaderboardScreen());
                    break;
                case BUTTON_NEWS: // news
                    // Clearing the flag removes the news badge from the next frame on.
                    isNewsUnClicked = false;
                    System.out.println("News");
                    adsManager.showNews();
                    break;
                case BUTTON_GAME_CENTER:
                    MainGame.listenerManager.call(ListenerManager.ListenerType.GAMECENTER_LEADERBOARDS);
                    break;
                case BUTTON_FACEBOOK: // facebook login
                    System.out.println("IsLoggedin:"+PrefsLoader.isLoggedIn);
                    // Login is requested only when not already logged in; render hides this button
                    // once logged in.
                    if (!PrefsLoader.isLoggedIn) {
                        MainGame.listenerManager.call(ListenerManager.ListenerType.FACEBOOK_LOGIN);
                    }
                    break;
                case BUTTON_HINT: // HINT
                    showHowToPlay();
                    break;
                case BUTTON_HIGHSCORE:
                    Constants.goToScreen(new MainLeaderboardScreen());
                    break;
                case BUTTON_LIKE:
                    System.out.println("like page!");
                    Gdx.net.openURI("https://www.facebook.com/example");
                    break;
                case BUTTON_SHARE: //share
                    MainGame.listenerManager.call(ListenerManager.ListenerType.SHARE);

                    break;
                case BUTTON_REMOVE_ADS: //purchase remove ads
                    MainGame.listenerManager.call(ListenerManager.ListenerType.PURCHASE_REMOVE_ADS);
                    break;
                case BUTTON_TIME_TRIAL: //Time trial mode
                    Constants.goToScreen(new TimeTrialScreen());
                    break;
                default:

                    break;
            }

            // Returning true marks the touch as handled and lets this listener receive the
            // matching touchUp. Actions run on press, not on release.
            return true;
        }

        /**
         * Called when a touch up event occurs.
         */
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
        }
    };




    /**
     * Sets the global flag, saves the setting and shows whichever of the sound on/off buttons
     * matches it.
     */
    private void setSound(boolean onOff){
        Constants.isSoundOn = onOff;
        PrefsLoader.setSound(onOff);
        if (onOff) {
            soundButton.setVisible(true);
            soundOffButton.setVisible(false);
        } else {
            soundButton.setVisible(false);
            soundOffButton.setVisible(true);
        }
    }

    /**
     * Works like setSound and also controls playback: turning music off stops the menu music if it
     * is playing, and turning it on starts it.
     */
    private void setMusic(boolean onOff){
        Constants.isMusicOn = onOff;
        PrefsLoader.setMusic(onOff);
        if(onOff) {
            musicButton.setVisible(true);
            musicOffButton.setVisible(false);
        } else {
            musicButton.setVisible(false);
            musicOffButton.setVisible(true);
        }

        if(!onOff){
            if(AssetLoader.menuMusic.isPlaying()){
                AssetLoader.menuMusic.stop();
            }
        }else{
            Constants.playMusic(AssetLoader.menuMusic);
        }
    }


    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {
        // Static flag that other code can read to tell whether the menu is on screen.
        isVisible = true;
    }

    @Override
    public void hide() {
        isVisible = false;
        // The screen disposes itself when hidden, so this instance cannot be shown again.
        dispose();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        System.out.println("DSTAGE disposed");
        stage.dispose();
        batcher.dispose();
        shapeRenderer.dispose();
        // The atlas exists only if how-to-play was opened. Any exception from disposing it is
        // caught and dropped, so dispose still returns normally.
        if(howtoplay_atlas != null){
            try{
                howtoplay_atlas.dispose();
            }catch (Exception e){

            }
        }

    }

    public Stage getStage() {
        return stage;
    }

    /**
     * Changes only buttons in the buttons list; buttons outside it keep their visibility.
     */
    public void setAllButtonsVisibility(boolean visibility) {
        for (Button button : buttons) {
            button.setVisible(visibility);
        }
    }

    /**
     * Clears the overlay flag so render stops dimming, hides every listed button (including
     * resume, which is not shown again) and then shows the menu set. Both buttons of each sound
     * and music pair are made visible above, so the final setSound and setMusic calls hide the one
     * that does not match the saved setting.
     */
    public void showOnlyMenuButtons() {
        isShowingHowToPlay = false;
        setAllButtonsVisibility(false);
        timeTrialButton.setVisible(true);
        soundOffButton.setVisible(true);
        musicOffButton.setVisible(true);
        facebookButton.setVisible(true);
        musicButton.setVisible(true);
        soundButton.setVisible(true);
        rateButton.setVisible(true);
        shareButton.setVisible(true);
        hintButton.setVisible(true);
        gameCenterButton.setVisible(true);
        removeAdsButton.setVisible(true);
        likeButton.setVisible(true);
        freePlayButton.setVisible(true);
        newsButton.setVisible(true);
        leaderButton.setVisible(true);
        storeButton.setVisible(true);
        highscoresButton.setVisible(true);
        setSound(PrefsLoader.getSound());
        setMusic(PrefsLoader.getMusic());
    }
}
