/*
 * Holds game-wide constants, settings flags and shared static helpers: screen size and angle
 * conversions, random colour picks, sound and music playback gated by the user's toggles, screen
 * switching, dialog building, texture tweaks and screenshots. The network helpers build GET
 * requests to the game's REST server, each on a new thread. For the level-score sync, the results
 * are written into PrefsLoader. Several helpers share mutable static state: the Json instance that
 * init configures, the Random, the Vector2 returned by rotateVertices and the screenshot counter.
 */
package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ScreenUtils;
import com.zalvevik.mapStore.SavedMaps;

import java.net.URLEncoder;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Constants{

    /**
     * Virtual portrait screen size in pixels; dialogs are positioned relative to these values.
     */
    public static final int WIDTH = 480;
    public static final int HEIGHT = 800;

    public static final int HALF_WIDTH = WIDTH/2;
    public static final int HALF_HEIGHT = HEIGHT/2;

    /**
     * Multiply radians by RADTODEG to get degrees; DEGTORAD is its inverse, so 90 * DEGTORAD is
     * about 1.5708.
     */
    public static final float RADTODEG = 57.2957795f;
    public static final float DEGTORAD = 0.0174532925f;

    public static final float GRAVITY = -8.8f;

    public static String user_id;

    public static String webName = "archerymoon";

    public static boolean isShowingDialog = false;

    /**
     * Scale applied to dialogs and their buttons in showDialog and ShowOptionsDialog.
     */
    public static float SCALE = .5f;

    /**
     * Checked by playSound and playMusic before anything is played.
     */
    public static boolean isSoundOn = true;
    public static boolean isMusicOn = true;

    public static List<Color> COLORLIST = new ArrayList<Color>();
    public static List<Color> bgColors = new ArrayList<Color>();
    public static int color_count = 0;
    public static boolean videoAdShown = false;

    public static boolean isAdsDisabled = false;

    public static boolean isTestingLevels = false;

    /**
     * Filled with keys 1 to 12 by initCellData and read by getColor.
     */
    public static Map<Integer,Color>colors = new HashMap<Integer, Color>();

    public static SavedMaps savedMaps = new SavedMaps();

    public static Json json = new Json();
    /**
     * Sets up plain JSON: no class-name tags, every field written even when it equals its default,
     * and unknown fields skipped on read instead of throwing.
     */
    public static void init(){
        json.setTypeName(null);
        json.setUsePrototypes(false);
        json.setIgnoreUnknownFields(true);
        json.setOutputType(JsonWriter.OutputType.json);

    }
    /**
     * Serialises t with its declared class and replaces the whole local file; the JSON is also
     * printed to standard output.
     */
    public static <T> void writeJsontoFile(T t, Class<T> tClass,String filename){
        FileHandle file = Gdx.files.local(filename);
        System.out.println(json.toJson(t));
        file.writeString(json.toJson(t,tClass),false);
    }
    public static Random random = new Random();
    static Vector2 vector = new Vector2(0,0);

    static HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
    private static int counter = 0;

    public static boolean isVideoAdAvailable = false;

    public static boolean zoom = false;

    public static boolean isNativeAdShown =  false;

    float BX;
    float BY;


    /**
     * Formats whole seconds as mm:ss and drops the fraction. For example, 125.7 gives
     * (int)(125/60f) = 2 and 125 % 60 = 5, so "02:05". Minutes are not capped, so 6000 seconds
     * gives "100:00".
     */
    public static String getTime(float  runTime){
        return String.format("%02d", (int)((int)runTime/60f))+":"+String.format("%02d", ((int) runTime%60));
    }

    /**
     * Adds hundredths after a third colon: 125.25 has fraction .25, times 100 is 25, so
     * "02:05:25". The fraction is always below 1, so % 100f leaves it unchanged.
     */
    public static String getTimeWithMicro(float  runTime){
        return String.format("%02d", (int)((int)runTime/60f))+":"
                +String.format("%02d", ((int) runTime%60))
                +":"+String.format("%02d",(int) (((runTime-(int)runTime)%100f)*100f));
    }

    /**
     * Rotates point A about pivot B by angle radians using the standard rotation formula; A (1,0),
     * B (0,0) and angle PI/2 give about (0,1). The shared vector is returned, so the next call
     * overwrites it, and callers must copy any values they keep.
     */
    public static Vector2 rotateVertices(float AX, float AY, float BX, float BY, double angle)
    {
        vector.x = (float) (BX+(AX-BX)*Math.cos(angle)-(AY-BY)*Math.sin(angle));
        vector.y = (float) (BY+(AX-BX)*Math.sin(angle)+(AY-BY)*Math.cos(angle));

        return vector;

    }

    /**
     * Picks a uniformly random element using a new Random; an empty array makes nextInt(0) throw
     * IllegalArgumentException.
     */
    public static <T> T getRandom(T[] t){
        int rnd = new Random().nextInt(t.length);
            return t[rnd];
    }
    /**
     * Same rule for a libGDX Array: it uses size as the bound and throws when the Array is empty.
     */
    public static <T> T getRandom(Array<T> t){
        int rnd = new Random().nextInt(t.size);
            return t.get(rnd);
    }

    /**
     * Must run before getColor, which looks up keys 1 to 12 and would get null otherwise; repeated
     * calls overwrite the same keys.
     */
    public static void initCellData(){
       colors.put(1, new Color(-11974401));
           colors.put(2, new Color(-172026113));
          colors.put(3, new Color(1673275647));
           colors.put(4, new Color(1638530047));
           colors.put(5, new Color(-196632577));
           colors.put(6, new Color(-882968577));
           colors.put(7, new Color(1618343167));
           colors.put(8, new Color(584744191));
           colors.put(9, new Color(298312191));
           colors.put(10, new Color(-1065021441));
           colors.put(11,new  Color(-228246273));
           colors.put(12,Color.LIGHT_GRAY);
    }
    /**
     * Appends to both lists, so a second call duplicates every entry. After the first call
     * bgColors holds 11 colours, which matches the nextInt(11) range in getBgColor.
     */
    public static void initColors(){
       COLORLIST.add(Color.MAGENTA);
        COLORLIST.add(Color.ORANGE);
       COLORLIST.add(Color.RED);
       COLORLIST.add(Color.GREEN);
       COLORLIST.add(Color.CYAN);
       COLORLIST.add(Color.YELLOW);
       COLORLIST.add(Color.TEAL);
       COLORLIST.add(Color.WHITE);
       COLORLIST.add(Color.MAROON);
       COLORLIST.add(Color.NAVY);
       COLORLIST.add(Color.PURPLE);


        COLORLIST.add(new Color(1,0,0,1));
        COLORLIST.add(new Color(.7f,.5f,0,1));
        COLORLIST.add(new Color(1,1,0.5f,1));
        COLORLIST.add(new Color(1,0.5f,0.5f,1));

        bgColors.add(new Color(448502527));
        bgColors.add(new Color(445496319));
        bgColors.add(new Color(-1924321025));
        bgColors.add(new Color(1379097087));
        bgColors.add(new Color(49809151));
        bgColors.add(new Color(1316318719));
        bgColors.add(new Color(1903242239));
        bgColors.add(new Color(1296911871));
        bgColors.add(new Color(1667057663));
        bgColors.add(new Color(863468287));
        bgColors.add(new Color(1363366399));

    }
    public static Color getColor() {

        // nextInt(12) + 1 gives 1 to 12, exactly the keys that initCellData fills.
        int rnd  = random.nextInt(12) + 1;

        return colors.get(rnd);
    }

    public static Color getBgColor() {
        // Index 0 to 10; throws IndexOutOfBoundsException if initColors has not filled bgColors.
        int rnd = random.nextInt(11);
        return bgColors.get(rnd);
    }
    /**
     * Requests a garbage collection, then switches screens; the cast requires the application
     * listener to be a Game, otherwise it throws ClassCastException.
     */
    public static void goToScreen(Screen screen) {
        System.gc();
        ((Game)(Gdx.app.getApplicationListener())).setScreen(screen);
    }

    /**
     * Applies the single-region inset to every region of a two-dimensional grid, such as one
     * produced by TextureRegion.split.
     */
    public static void fixBleeding(TextureRegion[][] region){
        for(TextureRegion[] regions: region)
            for(TextureRegion textureRegion:regions)
             Constants.fixBleeding(textureRegion);
    }

    /**
     * Does nothing when sound is off; fl is the volume passed to Sound.play.
     */
    public static void playSound(Sound s, float fl){
        if(isSoundOn)
            s.play(fl);
    }
    public static void playSound(Sound s){
        if(isSoundOn)
            s.play();
    }

    /**
     * Starts only when music is enabled and m is not already playing, so repeated calls never
     * restart a running track; the volume is reset to full first.
     */
    public static void playMusic(Music m){
        if(isMusicOn && !m.isPlaying()){
            m.setVolume(1);
            m.play();
        }
    }
    /**
     * Same gating as playMusic(m); a track that is already playing keeps its current volume.
     */
    public static void playMusic(Music m,float vol){
        if(isMusicOn && !m.isPlaying()){
            m.setVolume(vol);
            m.play();
        }
    }

    /**
     * Each call starts a thread that builds a GET request with a 5000 ms timeout and passes the
     * response, failure or cancellation to handler.
     */
    public static void requestURL(String URL, final Net.HttpResponseListener handler){
        Thread t = new Thread(new Runnable(){
            @Override
            public void run() {
                System.out.println("Netwrk Thread Running");


                Net.HttpRequest httpRequest = new HttpRequestBuilder().newRequest().method("GET").url(URL).build();
                httpRequest.setTimeOut(5000);
                Gdx.net.sendHttpRequest(httpRequest, handler);
            }

        });
        t.start();
    }

    /**
     * Builds a one-button message dialog whose result override does nothing, so Ok and Enter only
     * close it. It is positioned so the unscaled dialog's top-right corner meets the virtual
     * screen's top-right corner. The Ok button uses AssetLoader.skin, not skin, so
     * AssetLoader.load must have run.
     */
    public static void showDialog(Skin skin, Stage stage, String title,  String msg) {
            Dialog d = new Dialog(title, skin, "dialog") {
            protected void result(Object object) {
            }
        };
        TextButton yesButton = new TextButton("Ok", AssetLoader.skin);

        d.setPosition(Constants.WIDTH - d.getWidth(),Constants.HEIGHT- d.getHeight());

        d.setScale(Constants.SCALE);

        d.text(msg).button(yesButton, true).setScale(Constants.SCALE);
        d.key(Input.Keys.ENTER, true).show(stage);
    }


    /**
     * The caller's dialog overrides result to act on the choice: Yes passes true, No passes false,
     * and Enter also passes false.
     */
    public static void ShowOptionsDialog(Stage stage,String msg,Dialog dialog) {
        TextButton yesButton = new TextButton("Yes", AssetLoader.skin);
        TextButton noButton = new TextButton("No", AssetLoader.skin);

        dialog.setPosition(Constants.WIDTH - dialog.getWidth(),Constants.HEIGHT- dialog.getHeight());
        dialog.setScale(Constants.SCALE);

        dialog.text(msg).button(yesButton, true).setScale(Constants.SCALE);
        dialog.button(noButton, false).setScale(Constants.SCALE);

        dialog.key(Input.Keys.ENTER, false).show(stage);
    }

    /**
     * Fetches all level scores for fbid and stores each levelData row, read as [level number, run
     * time, stars], through PrefsLoader under "Level" plus the number. For example, row [3, 41.5,
     * 2] saves run time 41.5 and 2 stars for "Level3".
     */
    public static void syncUser(String fbid) {
        Constants.requestURL("http://game-server.example/"+webName+"/rest/fetchAllLevelsScore?fbid="
                +fbid, new Net.HttpResponseListener() {

            public void handleHttpResponse(Net.HttpResponse httpResponse) {

                JsonValue jsonresult = (new JsonReader()).parse(httpResponse.getResultAsString());

                for (int i = 0; i < jsonresult.get("levelData").size; i++) {
                    int levelNo = jsonresult.get("levelData").get(i).getInt(0);

                    PrefsLoader.saveRunTime("Level" + levelNo, jsonresult.get("levelData").get(i).getFloat(1));
                    PrefsLoader.saveLevelStars("Level" + levelNo, jsonresult.get("levelData").get(i).getInt(2));

                }
                // A payload equal to the word payload, in any letter case, is skipped, and so is
                // any payload while ads are disabled.
                if (!jsonresult.getString("payload").equalsIgnoreCase("payload")
                        && !isAdsDisabled) {
                    PrefsLoader.savePayLoad(jsonresult.getString("payload"));

                }
            }

            // Network failure and cancellation are ignored, so stored progress stays as it was.
            public void failed(Throwable t) {

            }

            public void cancelled() {

            }
        });
    }

    /**
     * Only logs the server's highest_level value; nothing is stored.
     */
    public static void syncCurrentLevel(String fbid) {
        System.out.println("usync level");
        Constants.requestURL("http://game-server.example/"+webName+"/rest/fetchCurrentLevel?fbid="
                +fbid, new Net.HttpResponseListener() {

            public void handleHttpResponse(Net.HttpResponse httpResponse) {

                JsonValue jsonresult = (new JsonReader()).parse(httpResponse.getResultAsString());
                System.out.println("usync level:"+jsonresult.getInt("highest_level"));
            }

            public void failed(Throwable t) {
                System.out.println("failed");
            }

            public void cancelled() {
                System.out.println("cancelled");
            }
        });
    }

    /**
     * Uploads the score, truncated to an int, for the given level on its own thread.
     */
    public static void uploadScore(final String fbid,
                                   final String name, final String token, final float score, final int level) {
        Thread t = new Thread(new Runnable(){
            @Override
            public void run() {
                System.out.println("HTTP Tread Running");

                // URLEncoder turns spaces into +, which is then replaced by %20, so "Red Fox" is
                // sent as Red%20Fox.
                String URI = "http://game-server.example/"+webName+"/rest/saveScore?highscore=" + ((int) score)
                        + "&fbid=" + fbid + "&name=" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20")+"&level="+level;

                HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
                Net.HttpRequest httpRequest = requestBuilder.newRequest().timeout(0).method("GET").url(URI).build();

                Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {

                    @Override
                    public void handleHttpResponse(Net.HttpResponse httpResponse) {
                        final String result = httpResponse.getResultAsString();

                        // The result is logged on the render thread through postRunnable.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {

                                System.out.println("Save Score Result:" + result);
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

        });
        t.start();
    }



    /**
     * Moves the region's UV bounds inward by 0.01 texel on each side so linear filtering does not
     * sample neighbouring pixels in the texture. For example, x 0 and width 32 in a 256-pixel-wide
     * texture give u = 0.01/256 and u2 = 31.99/256.
     */
    public static void fixBleeding(TextureRegion region){
        float fix = 0.01f;

        float x = region.getRegionX();
        float y = region.getRegionY();
        float width = region.getRegionWidth();
        float height = region.getRegionHeight();
        float invTexWidth = 1f / region.getTexture().getWidth();
        float invTexHeight = 1f / region.getTexture().getHeight();
        region.setRegion((x + fix) * invTexWidth, (y + fix) * invTexHeight, (x + width - fix) * invTexWidth, (y + height - fix) * invTexHeight); // Trims
    }

    /**
     * Reads the whole back buffer flipped into top-down order, copies it into a new pixmap and
     * writes it as a PNG in local storage. The static counter advances until a free name is found,
     * such as screenshot0.png and then screenshot1.png. It restarts at 0 each run, so existing
     * files are skipped rather than overwritten.
     */
    public static void takeScreenshot() {
        byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), true);

        Pixmap pixmap = new Pixmap(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), Pixmap.Format.RGBA8888);
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);

        FileHandle fh;
        do {
            fh = new FileHandle(Gdx.files.getLocalStoragePath() + "screenshot" + counter++ + ".png");
        } while (fh.exists());
        PixmapIO.writePNG(fh, pixmap);
        pixmap.dispose();


    }
    /**
     * Same capture as takeScreenshot, but it returns the pixmap, which the caller owns and must
     * dispose.
     */
    public static Pixmap getScreenshot(){

        byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), true);

        Pixmap pixmap = new Pixmap(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), Pixmap.Format.RGBA8888);
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);

        return pixmap;
    }

    public static Pixmap getScreenshot(int x, int y, int w, int h, boolean flipY) {
        // Pack alignment 1 keeps rows tightly packed at w * 4 bytes, matching numBytesPerLine
        // below.
        Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);

        final Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        ByteBuffer pixels = pixmap.getPixels();
        // Reads the w by h rectangle directly into the pixmap's own buffer.
        Gdx.gl.glReadPixels(x, y, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);

        final int numBytes = w * h * 4;
        byte[] lines = new byte[numBytes];
        // OpenGL returns rows bottom-up, so flipping copies GL row h-i-1 into output row i; with h
        // = 3, output row 0 takes GL row 2. The reordered bytes are then written back over the
        // buffer.
        if (flipY) {
            final int numBytesPerLine = w * 4;
            for (int i = 0; i < h; i++) {
                ((Buffer) pixels).position((h - i - 1) * numBytesPerLine);
                pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
            }
            ((Buffer) pixels).clear();
            pixels.put(lines);
        } else {
            ((Buffer) pixels).clear();
            pixels.get(lines);
        }

        return pixmap;
    }

    /**
     * Builds a rounded rectangle from two overlapping rectangles forming a plus shape and four
     * filled corner circles. For 100 by 40 with radius 10, the rectangles cover y 10 to 30 at full
     * width and x 10 to 90 at full height, and the circles sit at (10,10), (10,30), (90,10) and
     * (90,30). radius should be at most half the smaller side, and the caller must dispose the
     * pixmap.
     */
    public static Pixmap getPixmapRoundedRectangle(int width, int height, int radius, Color color) {
        // Create a new pixmap with non pre-multiplied RGBA8888 format
        // to set up a basic rounded rectangle texture
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);

        // Fill in the parts of the Pixmap that are just
        // "not corner pieces"  in X and Y direction
        pixmap.fillRectangle(0, radius, pixmap.getWidth(), pixmap.getHeight() - radius*2);
        pixmap.fillRectangle(radius, 0, pixmap.getWidth() - radius*2, pixmap.getHeight());

        // Fill in each of the four corners with a circle of the given radius
        pixmap.fillCircle(radius, radius, radius);
        pixmap.fillCircle(radius, pixmap.getHeight()-radius, radius);
        pixmap.fillCircle(pixmap.getWidth()-radius, radius, radius);
        pixmap.fillCircle(pixmap.getWidth()-radius, pixmap.getHeight()-radius, radius);
        return pixmap;
    }

    /**
     * Spaces in name become underscores before encoding. The request reports current_level 0
     * together with Constants.user_id, and it is sent with null as its listener, so no response is
     * read here.
     */
    public static void updateUserOnCloud(String FBID, String name, String token) {
        Constants.requestURL("http://game-server.example/"+webName+"/rest/addUser?name=" + URLEncoder.encode(name.replace(" ", "_"), StandardCharsets.UTF_8)
                + "&fbid=" + FBID + "&fb_token=" + token + "&current_level=0&user_id="+Constants.user_id, null);
    }
}
