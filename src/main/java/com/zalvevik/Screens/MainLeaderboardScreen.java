/*
 * Shows a paged, scrollable leaderboard with a global tab and a friends tab, each filtered by game
 * mode (classic or freeplay) and period (daily or all time). The touch listener, the show() setup
 * and the scroll listener all change shared state: currentTab, currentMode, currentPeriod and
 * currentType. They then call fetchLeaderboard, which appends the page number to a URL built by
 * getLink. Responses are passed to the render thread, where jsonparse fills scoreboardEntriesList
 * and setupScrollLayout turns it into rows in innerContainer. render() draws the background and
 * status text with the sprite batch, then draws the stage. The static uploadScore sends a player's
 * score on its own thread.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.TextureDownload;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.leaderboard.LeaderboardJSONModel;
import com.zalvevik.leaderboard.Rank;
import com.zalvevik.leaderboard.ScoreboardEntry;
import com.zalvevik.leaderboard.SingleEntry;
import com.zalvevik.superclasses.ImageButton;
import com.spells.spellgame.managers.ListenerManager;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class MainLeaderboardScreen implements Screen
{
    /**
     * render() compares message to this constant with ==, so it must be assigned from this field
     * and not rebuilt from an equal literal.
     */
    protected static final String NO_FACEBOOK ="NOT CONNECTED TO FACEBOOK...";
    Button backButton,refreshButton,facebookButton,globalButton, friendsButton;
    private Button dailyButton;
    private Button allTimeButton;
    private ImageButton classicButton;
    private ImageButton freeplayButton;
    /**
     * These three values go into every list request through getLink. The button handlers change
     * them before they fetch again.
     */
    private String currentMode="classic";
    private String currentType="global";
    private String currentPeriod="daily";
    /**
     * Static and loaded from preferences, so the last tab the player chose carries over between
     * visits and app runs; show() reads it again each time.
     */
    private static int currentTab=PrefsLoader.getlastLeaderBoardTab();
    private static final int GLOBAL_TAB =0 ,FRIENDS_TAB=1;
    /**
     * Static; show() replaces it with a new download of the logged-in player's profile picture
     * each time the screen is shown.
     */
    public static TextureDownload profile_image;
    SpriteBatch batcher;
    float gameWidth;
    float gameHeight;
    BitmapFont font=new BitmapFont();
    private String NO_INTERNET="NO INTERNET CONNECTION...";

    /**
     * Static because the static uploadScore needs it without a screen instance.
     */
    private static final String apiURL="http://leaderboard.example/"+Constants.webName;

    /**
     * The initial value is overwritten by refreshList, which adds the access token before each
     * full refresh.
     */
    private String friends_url="http://leaderboard.example/"+Constants.webName+"/rest/fetchFriendsRanks?fbid="+PrefsLoader.getFBId()+"&player_id="
            + Constants.user_id;

    private String global_url="http://leaderboard.example/"+Constants.webName+"/rest/fetchGlobalRanks?player_id="+Constants.user_id;

    /**
     * Each button's name is set to one of these numbers as a string, and touchUp parses it back to
     * choose the action.
     */
    private static final int BUTTON_BACK=0,
            BUTTON_REFRESH =1,
            BUTTON_FRIENDS=2,
            BUTTON_GLOBAL=3,
            BUTTON_FACEBOOK=4,
            BUTTON_CLASSIC=5,
            BUTTON_FREEPLAY=6,
            BUTTON_ALLTIME=7,
            BUTTON_DAILY=8;


    /**
     * Used only through getLink in fetchLeaderboard, so the rank request carries the same mode,
     * period, type and trailing page parameter as the list request.
     */
    private String rank_url="http://leaderboard.example/"+Constants.webName+"/rest/fetchRank?fbid="+PrefsLoader.getFBId()
            +"&fbtoken="+PrefsLoader.getAccessToken();
    Rank myRank=new Rank();

    /**
     * The result ends with "page_no=" and no value, so callers must append the page number. For
     * classic, daily, global it gives global_url +
     * "&mode=classic&period=daily&type=global&page_no=", and fetchLeaderboard adds "1" for the
     * first page.
     */
    private String getLink(String url)
    {
        return url+"&mode="+currentMode+"&period="+currentPeriod+"&type="+currentType+"&page_no=";
    }

    private Stage stage;
    /**
     * One listener shared by every button; the actor's name tells the buttons apart.
     */
    private InputListener buttonTouchListener=new InputListener()
    {
        // Returning true makes the stage send the matching touchUp to this listener; otherwise no
        // button would react.
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            // Throws NumberFormatException if a button's name is not numeric, so every button
            // added with this listener must have its name set first.
            int button_name = Integer.parseInt(event.getListenerActor().getName());
            Constants.playSound(AssetLoader.click_sound);
            switch (button_name)
            {
                case BUTTON_BACK:
                    Constants.goToScreen(new MainScreen());
                    break;
                case BUTTON_REFRESH:

                    // Clears the rows and sets isLoaded false so render shows the loading message
                    // until setupScrollLayout sets isLoaded true again.
                    message="LOADING RANKS...";
                    innerContainer.clear();
                    isLoaded=false;
                    refreshList();

                    break;

                case BUTTON_GLOBAL:
                    currentType="global";
                    globalButton.setColor(Color.LIGHT_GRAY);
                    friendsButton.setColor(Color.WHITE);

                    // Clears only when the tab actually changes, so the friends rows disappear at
                    // once instead of staying until the global response arrives.
                    if(currentTab!=GLOBAL_TAB)
                        innerContainer.clear();

                    currentTab=GLOBAL_TAB;
                    PrefsLoader.setlastLeaderBoardTab(currentTab);
                    title=TITLE_GLOBAL;
                    message="LOADING GLOBAL RANKS...";
                    isLoaded=false;
                    fetchLeaderboard(getLink(global_url),true);

                    break;
                case BUTTON_FRIENDS:
                    currentType="friends";
                    globalButton.setColor(Color.WHITE);
                    friendsButton.setColor(Color.LIGHT_GRAY);
                    message="LOADING FRIENDS RANKS...";
                    title=TITLE_FRIENDS;

                    if(currentTab!=FRIENDS_TAB)
                        innerContainer.clear();
                    currentTab=FRIENDS_TAB;
                    PrefsLoader.setlastLeaderBoardTab(currentTab);
                    isLoaded=false;

                    // Without a login no friends request is made; isLoaded stays false, so render
                    // keeps showing NO_FACEBOOK in red.
                    if(PrefsLoader.isLoggedIn) {
                        fetchLeaderboard(getLink(friends_url), true);
                    }
                    else
                    {
                        message=NO_FACEBOOK;
                    }

                    break;
                case BUTTON_FACEBOOK:
                    System.out.println("IsLoggedin:"+ PrefsLoader.isLoggedIn);
                    // Only starts the login flow; the screen does not refresh here, and render
                    // hides this button once the logged-in flag becomes true.
                    if(!PrefsLoader.isLoggedIn)
                        MainGame.listenerManager.call(ListenerManager.ListenerType.FACEBOOK_LOGIN);

                    break;
                case BUTTON_CLASSIC:
                    classicButton.setColor(Color.LIGHT_GRAY);
                    freeplayButton.setColor(Color.WHITE);
                    // The current rows stay visible until the refreshed response reaches
                    // setupScrollLayout, which clears them because the fetch is a refresh.
                    currentMode="classic";
                    isLoaded=false;
                    refreshList();
                    break;
                case BUTTON_FREEPLAY:
                    freeplayButton.setColor(Color.LIGHT_GRAY);
                    classicButton.setColor(Color.WHITE);
                    currentMode="freeplay";
                    innerContainer.clear();
                    isLoaded=false;
                    refreshList();
                    break;
                case BUTTON_ALLTIME:

                    allTimeButton.setColor(Color.LIGHT_GRAY);
                    dailyButton.setColor(Color.WHITE);
                    currentPeriod="all";
                    isLoaded=false;
                    refreshList();
                    break;
                case BUTTON_DAILY:

                    dailyButton.setColor(Color.LIGHT_GRAY);
                    allTimeButton.setColor(Color.WHITE);
                    currentPeriod="daily";
                    isLoaded=false;
                    refreshList();
                    break;

            }

        }
    };
    /**
     * False while a request is pending or a message must show; render draws message only in that
     * state.
     */
    private boolean isLoaded=false;
    private String message="LOADING HIGHSCORES";
    private String title=TITLE_GLOBAL;
    private static final String TITLE_FRIENDS ="FRIENDS RANKS";
    private static final String TITLE_GLOBAL ="GLOBAL RANKS";
    private OrthographicCamera camera;
    /**
     * One-based page counter: reset to 1 by a refresh and increased by one for each next-page
     * request.
     */
    private int page=1;
    /**
     * Guards the scroll listener so that staying at the bottom does not start a new request on
     * each event; each outcome of the list request clears it.
     */
    private boolean hasRequestedNextPage=false;
    Skin skin=AssetLoader.skin;

    List<Table> list;
    Table innerContainer=new Table();
    ScrollPane scrollPane;
    ArrayList<ScoreboardEntry> scoreboardEntriesList;
    /**
     * Continues counting across appended pages. After a first page of 10 entries, the next page
     * starts at 11.
     */
    int rankIndex=1;
    /**
     * Order matters here: the stage must exist before createButtons adds actors to it, and the
     * buttons must exist before the saved tab colors them. refreshList runs last, once the tab and
     * type are restored.
     */
    @Override
    public void show() {

        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);

        gameWidth=Constants.HALF_WIDTH;
        gameHeight=Constants.HALF_HEIGHT;

        batcher = new SpriteBatch();

        camera = new OrthographicCamera();
        // The camera covers twice the stage size (gameWidth and gameHeight hold the half sizes),
        // so batch drawing uses coordinates twice those of the stage actors.
        camera.setToOrtho(false, gameWidth * 2, gameHeight * 2);
        batcher.setProjectionMatrix(camera.combined);

        // The stage works in half-size coordinates stretched over the window, which is why render
        // doubles stage positions when it places batch text next to buttons.
        stage=new Stage(new StretchViewport(gameWidth,gameHeight));

        Gdx.input.setInputProcessor(stage);

        // The picture is downloaded only when logged in, but the object is always created, because
        // render calls profile_image.render every frame.
        profile_image=new TextureDownload(batcher,PrefsLoader.profile_url);

        if(PrefsLoader.isLoggedIn)
            profile_image.downloadImage();

        createButtons();

        scrollPane=new ScrollPane(innerContainer);
        scrollPane.setBounds(0,0,gameWidth+120,gameHeight+150);


        scrollPane.setSmoothScrolling(true);
        // Centres the pane horizontally and, taking its scaled height into account, vertically,
        // then moves it 20 units down; the transform and scale below make Constants.SCALE apply to
        // its contents.
        scrollPane.setPosition((gameWidth / 2) - ((gameWidth+60) / 4)+5, (gameHeight / 2) - ((scrollPane.getHeight()*Constants.SCALE) / 2)-20);
        scrollPane.setTransform(true);
        scrollPane.setScale(Constants.SCALE);

        // Loads the next page once the list is scrolled to the bottom
        scrollPane.addListener(new EventListener() {
            @Override
            public boolean handle(Event event) {

                // getScrollPercentY returns exactly 1 only at the bottom. The flag allows just one
                // pending page request; fetchLeaderboard's callbacks clear it.
                if(scrollPane.getScrollPercentY()==1&&!hasRequestedNextPage)
                {
                    hasRequestedNextPage=true;

                    switch (currentTab)
                    {
                        case GLOBAL_TAB:
                            currentType="global";
                            fetchLeaderboard(getLink(global_url),false);
                            break;

                        case FRIENDS_TAB:

                            currentType="friends";

                            fetchLeaderboard(getLink(friends_url),false);
                            break;
                    }
                }

                // Returning false leaves the event unhandled, so the pane's own scrolling keeps
                // working.
                return false;
            }
        });


        stage.addActor(scrollPane);

        // Read again because the static field may hold a value from an earlier visit; the matching
        // tab button is tinted to show it is selected.
        currentTab=PrefsLoader.getlastLeaderBoardTab();
        if(currentTab==GLOBAL_TAB)
        {
            title=TITLE_GLOBAL;
            currentType="global";
            globalButton.setColor(Color.LIGHT_GRAY);
        }
        else
        {
            title=TITLE_FRIENDS;

            currentType="friends";
            friendsButton.setColor(Color.LIGHT_GRAY);
        }
        dailyButton.setColor(Color.LIGHT_GRAY);
        classicButton.setColor(Color.LIGHT_GRAY);

        // With the tab, daily period and classic mode set, this loads the first page.
        refreshList();


    }

    /**
     * Requests the player's own rank and stores the parsed Rank in myRank, which render prints
     * under the RANK label; failures are only logged and keep the old rank.
     */
    private void fetchRank(String URL)
    {

        Constants.requestURL(URL + page, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {

                Json json=new Json();
                myRank=json.fromJson(Rank.class,httpResponse.getResultAsString());



            }

            @Override
            public void failed(Throwable t) {
                System.out.print("Ranks Result FAILED\n"+t.getMessage());
            }

            @Override
            public void cancelled() {

                System.out.print("Ranks Result: CALCNELD");

            }
        });
    }


    /**
     * isRefreshed true starts over at page 1 and also asks for the player's rank; false asks for
     * the next page and appends it to the rows already shown.
     */
    private void fetchLeaderboard(String URL,final boolean isRefreshed)
    {

        if(isRefreshed)
        {
            page=1;
            fetchRank(getLink(rank_url));
        }
        else
            page++;

        // URL comes from getLink and ends with "page_no=", so this gives e.g. "...&page_no=2" for
        // the second page.
        Constants.requestURL(URL+page, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {

                final String result = httpResponse.getResultAsString();

                // Parsing and building the rows are posted to the render thread because they
                // change scene2d actors, which the stage reads while it draws.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        jsonparse(result);
                        setupScrollLayout(isRefreshed);
                    }
                });

                // Cleared on success, failure and cancel alike, so the next scroll to the bottom
                // can ask again after any outcome.
                hasRequestedNextPage=false;
                System.out.print("getLeaders:" + httpResponse.getResultAsString());
            }

            @Override
            public void failed(Throwable t) {
                message=NO_INTERNET;
                System.out.print("getLeaders:faied"+t.getMessage());
                hasRequestedNextPage=false;
            }

            @Override
            public void cancelled() {

                message="Cancelled";
                System.out.print("getLeaders:cancelleds");
                hasRequestedNextPage=false;

            }
        });

    }


    /**
     * Builds one table row per entry from the latest jsonparse result. A refresh restarts
     * numbering and removes old rows; a page request appends below them.
     */
    private void setupScrollLayout(boolean isRefreshed)
    {
        if(isRefreshed)
        {
            rankIndex=1;
            innerContainer.clear();
        }
        list=new List<Table>(AssetLoader.skin);

        Label space=new Label("",new Label.LabelStyle(AssetLoader.font20,Color.BLACK));
        float fontScale=0.8f;

        for (final ScoreboardEntry currentScoreboardEntry : scoreboardEntriesList) {

            // Create new list item

            final Table rowLayout = new Table(skin);
            final Label rank = new Label("" + rankIndex, skin);
            rank.setAlignment(Align.center);
            rank.setFontScale(fontScale);

            // Each row starts its own download of a square profile picture for the entry's id.
            TextureDownload td = new TextureDownload(batcher,"https://graph.facebook.com/"+
                    currentScoreboardEntry.getId()+"/picture?type=square");
            td.downloadImage();
            // Keeps the drawable in sync with the texture while it downloads
            Image image =new Image(td.getTexture())
            {
                // act() updates this drawable from td every frame, so the image shows the
                // downloaded texture once it replaces the initial one.
                TextureRegionDrawable tDrawable=new TextureRegionDrawable(td.getTexture());

                @Override
                public void act(float delta) {
                    super.act(delta);
                    tDrawable.setRegion(td.getTexture());
                    setDrawable(tDrawable);
                }
            };

            // The float score is cut to an int, so 1234.9 shows as "1234 ".
            final Label score = new Label(((int) currentScoreboardEntry.getScore()) + " ", skin);
            final Label nameLabel = new Label(currentScoreboardEntry.getName(), skin);
            nameLabel.setFontScale(fontScale);
            score.setFontScale(fontScale);

            // Columns: rank, gap, 50x50 picture, gap, name growing to the left, gap, score pushed
            // right; the expand on name and score shares the spare width.
            rowLayout.add(rank).width(50).right();
            rowLayout.add(space).width(10);
            rowLayout.add(image).fill().height(50).width(50);
            rowLayout.add(space).width(10);
            rowLayout.add(nameLabel).expand().left().padLeft(1);
            rowLayout.add(space).width(10);
            rowLayout.add(score).expand().right().padRight(5);

            // Both branches set the same white background, so even and odd rows look alike.
            if(rankIndex%2==0) {
                rowLayout.setBackground(new TextureRegionDrawable(AssetLoader.menu_atlas.findRegion("white_color")));
            }
            else
            {
                rowLayout.setBackground(new TextureRegionDrawable(AssetLoader.menu_atlas.findRegion("white_color")));
            }
            // Add item to innerContainer

            innerContainer.add(rowLayout).pad(2,0,2,0).expandX().fillX();
            // Each row sits on its own line, padded 2 above and below, stretched across the pane.
            innerContainer.row();
            rankIndex++;
        }

        // Set even when the entry list is empty, which hides the loading message and leaves no
        // rows.
        isLoaded=true;
    }


    /**
     * Back, refresh and Facebook are positioned from the stage edges; the period, type and mode
     * buttons use fixed offsets. Every button is scaled by Constants.SCALE and reports to
     * buttonTouchListener through its numeric name.
     */
    private void createButtons()
    {
        backButton=new ImageButton("round",skin,"back");
        backButton.setName(Integer.toString(BUTTON_BACK));
        backButton.setTransform(true);
        backButton.setScale(Constants.SCALE);
        // The height is scaled by Constants.SCALE to match the transform, so the button's top
        // stays 10 units below the stage top.
        backButton.setPosition(10, gameHeight - (backButton.getHeight() * Constants.SCALE) - 10);
        backButton.addListener(buttonTouchListener);
        stage.addActor(backButton);

        refreshButton=new ImageButton("round",skin,"restart");
        refreshButton.setName(Integer.toString(BUTTON_REFRESH));
        refreshButton.setTransform(true);
        refreshButton.setScale(Constants.SCALE);
        refreshButton.setPosition(157, gameHeight - (refreshButton.getHeight() * Constants.SCALE) - 10);
        refreshButton.addListener(buttonTouchListener);
        stage.addActor(refreshButton);

        allTimeButton=new Button(skin,"all_time");
        allTimeButton.setWidth(90);
        allTimeButton.setHeight(40);


        addButton(allTimeButton,BUTTON_ALLTIME);

        // Daily sits 25 units below all-time at the same x; friends and global form a second such
        // pair 50 units further right.
        allTimeButton.setPosition(120 - 65, gameHeight - (allTimeButton.getHeight() * Constants.SCALE) - 5);
        dailyButton =new Button(skin,"daily");
        dailyButton.setWidth(90);
        dailyButton.setHeight(40);

        addButton(dailyButton,BUTTON_DAILY);

        dailyButton.setPosition(120 - 65, gameHeight - (dailyButton.getHeight() * Constants.SCALE) - 30);


        friendsButton=new ImageButton(skin,"friends");
        addButton(friendsButton,BUTTON_FRIENDS);
        friendsButton.setWidth(90);
        friendsButton.setHeight(40);

        friendsButton.setPosition(165 - 60, gameHeight - (friendsButton.getHeight() * Constants.SCALE) - 5);

        globalButton=new ImageButton(skin,"global");
        addButton(globalButton,BUTTON_GLOBAL);

        globalButton.setWidth(90);
        globalButton.setHeight(40);

        globalButton.setPosition(165 - 60, gameHeight - (globalButton.getHeight() * Constants.SCALE) - 30);

        facebookButton=new ImageButton("round",skin,"facebook");
        facebookButton.setName(Integer.toString(BUTTON_FACEBOOK));
        facebookButton.setTransform(true);
        facebookButton.setScale(Constants.SCALE);
        facebookButton.setPosition(gameWidth - (facebookButton.getWidth() * Constants.SCALE) - 10, gameHeight - (facebookButton.getHeight() * Constants.SCALE) - 10);
        facebookButton.addListener(buttonTouchListener);
        stage.addActor(facebookButton);

        classicButton=new ImageButton(skin,"classic");
        classicButton.setWidth(80);
        classicButton.setHeight(40);

        // Mode buttons use fixed stage positions; render places the RANK text from
        // freeplayButton's y.
        classicButton.setPosition(4, 325);
        addButton(classicButton,BUTTON_CLASSIC);

        freeplayButton=new ImageButton(skin,"freeplay");
        freeplayButton.setWidth(80);
        freeplayButton.setHeight(40);
        freeplayButton.setPosition(4,300);
        addButton(freeplayButton,BUTTON_FREEPLAY);
    }

    /**
     * Sets the name that buttonTouchListener parses, makes scaling take effect through the
     * transform, and adds the button to the stage.
     */
    private void addButton(Button bt,int name)
    {
        bt.setName(Integer.toString(name));
        bt.setTransform(true);
        bt.setScale(Constants.SCALE);
        bt.addListener(buttonTouchListener);
        stage.addActor(bt);
        bt.setVisible(true);
    }

    private float backgroundY=0;
    /**
     * Batch content (background, status text, rank, login hint) is drawn in camera coordinates,
     * then the stage acts and draws on top in its half-size coordinates.
     */
    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0.9764706f, 0.92941177f, 0.8666667f, 1.0f);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batcher.begin();

        // Scrolls the background down 0.5 units a frame; two copies stacked one background height
        // apart fill the gap, and the offset resets after one full height. With an 800-high
        // texture that takes 1600 frames.
        backgroundY-=0.5f;
        if(backgroundY<=-AssetLoader.background.getHeight())
            backgroundY=0;
        // Parsed as RGBA8888, so the background is tinted by this color until the tint is set back
        // to white.
        batcher.setColor(new Color(0x1abb9aff));


        batcher.draw(AssetLoader.background,0,backgroundY);
        batcher.draw(AssetLoader.background,0,backgroundY+AssetLoader.background.getHeight());

        batcher.setColor(Color.WHITE);


        if(!isLoaded) {
            // Reference comparison against the two error constants chooses red text; any other
            // message, such as the loading texts, is drawn in black.
            if (message == NO_INTERNET||message==NO_FACEBOOK) {
                AssetLoader.font_white.setColor(Color.RED);
                AssetLoader.font_white.getData().setScale(0.85f);

                AssetLoader.font_white.draw(batcher, message, (gameWidth / 2) - 60, gameHeight);

                AssetLoader.font_white.setColor(Color.WHITE);
            }
            else
            {
                AssetLoader.font_black.setColor(Color.BLACK);
                AssetLoader.font_black.getData().setScale(0.85f);

                AssetLoader.font_black.draw(batcher, message, (gameWidth / 2) - 20, gameHeight);
            }

            batcher.setColor(Color.WHITE);
        }

        font.getData().setScale(1.5f);
        font.setColor(Color.BLACK);


        AssetLoader.font14.getData().setScale(0.95f);

        AssetLoader.font14.setColor(Color.BLACK);

        // Batch coordinates are twice stage coordinates, so this text sits near the right edge of
        // the stage.
        AssetLoader.font14.draw(batcher, "HIGHSCORE",(2*gameWidth)-130,gameHeight+255);
        // The button's stage y is doubled into batch space: with freeplayButton at y 300 the label
        // is drawn at 590 and the rank value at 570.
        AssetLoader.font14.draw(batcher,"RANK",25,(freeplayButton.getY() )*2-10,50,Align.center,true);
        if(myRank!=null)
            AssetLoader.font14.draw(batcher,""+myRank.rank,25,(freeplayButton.getY() )*2-30,40,Align.center,true);

        // Visibility is reapplied every frame, so the button appears or hides as soon as the login
        // flag changes.
        if(!PrefsLoader.isLoggedIn)
        {
            AssetLoader.font20.getData().setScale(0.9f);

            AssetLoader.font20.setColor(Color.ORANGE);
            AssetLoader.font20.draw(batcher,"Connect to facebook to upload score",110,(2*gameHeight)-109);
            facebookButton.setVisible(true);
        }
        else
            facebookButton.setVisible(false);

        batcher.end();
        // Called after batcher.end, so the batch is not left open while the picture is drawn.
        profile_image.render(batcher);
        stage.act(delta);
        stage.draw();

    }

    /**
     * Rebuilds the friends and rank URLs from the current stored id and token, then reloads page 1
     * of the current tab with the current mode and period.
     */
    public void refreshList()
    {

        // Adds the access token that the field's initial value lacks.
        friends_url="http://leaderboard.example/"+Constants.webName+"/rest/fetchFriendsRanks?fbid="+PrefsLoader.getFBId()+"&player_id="
                + Constants.user_id+"&fbtoken="+PrefsLoader.getAccessToken();

        rank_url="http://leaderboard.example/"+Constants.webName+"/rest/fetchRank?fbid="+PrefsLoader.getFBId()
                +"&fbtoken="+PrefsLoader.getAccessToken();

        switch (currentTab)
        {
            case GLOBAL_TAB:

                fetchLeaderboard(getLink(global_url), true);
                break;

            case FRIENDS_TAB:
                fetchLeaderboard(getLink(friends_url), true);
                break;
        }

    }

     /**
      * Turns the JSON response into a fresh scoreboardEntriesList and skips null entries. Any
      * exception is printed and leaves the entries added up to that point, so setupScrollLayout
      * may draw a partial or empty page.
      */
     public void jsonparse(String result)
     {

        try {
        // Replaced first, so a failed parse never leaves the previous page's entries to be shown
        // again.
        scoreboardEntriesList=new ArrayList<ScoreboardEntry>();


            Json json=new Json();
            LeaderboardJSONModel entries=json.fromJson(LeaderboardJSONModel.class,result);


            // A null model leaves the list empty, and setupScrollLayout then adds no rows.
            if(entries!=null)
            {
                ArrayList<SingleEntry> jArray=entries.getScores();

            for (int i = 0; i < jArray.size(); i++) {
                SingleEntry oneObject = jArray.get(i);

                // Pulling items from the array
                if (oneObject != null) {
                    ScoreboardEntry currentUserScoreboardEntry = new ScoreboardEntry(oneObject.fbid,
                            oneObject.name.contains("@")?oneObject.name.substring(0, oneObject.name.indexOf("@")):oneObject.name, oneObject.score);
                    scoreboardEntriesList.add(currentUserScoreboardEntry);

                }
            }
            }
            }
        catch (Exception e)
        {
            // Only printed; the caller goes on to lay out whatever list is present.
            e.printStackTrace();
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {



    }

    @Override
    public void resume() {

    }

    /**
     * Disposes on hide, so the stage, batch and font are released as soon as the screen is left;
     * show() creates a new stage and batch.
     */
    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void dispose() {

        stage.dispose();
        batcher.dispose();
        font.dispose();
    }

    /**
     * Sends a score from any thread without needing a screen instance; the response is only logged
     * and failures or cancels are ignored.
     */
    public static void uploadScore(final String fbid, final String name, String token, final float score, final float currentScore, final int level,final String mode)
    {

        // The URL is built and the request sent on a new thread; the libGDX HTTP callbacks then
        // arrive separately.
        new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("HTTP Tread Running");
                // highscore is cut to an int, while currentScore keeps its float text (e.g.
                // "12.0"). URLEncoder encodes spaces as "+", so they are replaced: "Ann Lee"
                // becomes "Ann+Lee" and then "Ann%20Lee". The mode is lowercased to match the
                // values that getLink sends.
                final String url=apiURL
                        +"/rest/saveScore?highscore="+((int)score)+"&score="+currentScore+"&fbid="+fbid+"&name="+URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+","%20")+"&level="+level
                        +"&mode="+mode.toLowerCase();

                HttpRequestBuilder requestBuilder = new HttpRequestBuilder();

                Net.HttpRequest httpRequest = requestBuilder.newRequest().timeout(0).method(Net.HttpMethods.GET).url(url).build();

                Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {

                    @Override
                    public void handleHttpResponse(Net.HttpResponse httpResponse) {
                        final String result = httpResponse.getResultAsString();
                        // Posts the log line to the render thread; nothing else reacts to the
                        // result.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("Save Score Result:"+result);

                            }
                        });

                    }

                    @Override
                    public void failed(Throwable t) {
                        //   Do nothing
                    }

                    @Override
                    public void cancelled() {
                        //   Do nothing
                    }

                });


            }
        }).start();

    }

}
