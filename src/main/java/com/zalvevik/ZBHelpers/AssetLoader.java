/*
 * Loads the game's shared fonts, textures, atlas, skin, music and sounds into static fields, and
 * dispose releases them. load must run before anything reads these asset fields or calls dispose,
 * because they start out null. load configures the shared Json settings first, and at the end it
 * opens the preferences store and hands it to PrefsLoader. The class also holds a small
 * modular-exponentiation cipher for scores and a generic in-place array shuffle.
 */
package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.Random;

public class AssetLoader {

    public static BitmapFont font,font28,font20,font14;
    public static TextureAtlas menu_atlas;
    public static Texture background, coming_soon;
    public static String CurrentMenu;

    public static BitmapFont font_black, font_white, shadow;

    public static Sound tick_sound, shoot_sound, hit_sound,  bonus_sound, level_cleared_sound, level_lost_sound, click_sound, woosh_sound;
    public static Texture logoTexture;
    public static TextureRegion logo;

    public static BitmapFont whiteFont;
    public static Skin skin;

    public static Music menuMusic;



    public static void load() {

        // Configures the shared Json settings before any later step can read or write JSON.
        Constants.init();

        // One FreeType generator rasterises arial.ttf at 16, 28, 20 and 14 pixels; the same
        // parameter object is reused, so only its size changes between fonts.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/arial.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 16;
        font_black = generator.generateFont(parameter);

        parameter.size = 28;
        font28 = generator.generateFont(parameter);

        parameter.size = 20;
        font20 = generator.generateFont(parameter);

        parameter.size = 14;
        font14 = generator.generateFont(parameter);

        generator.dispose(); // don't forget to dispose to avoid memory leaks!

        // Linear filtering smooths the glyph textures when they are scaled; font14 keeps the
        // default filter.
        font_black.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font28.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font20.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        font_white = new BitmapFont(Gdx.files.internal("font/courier_new_white.fnt"),
                false);

        // Set to loop forever; nothing starts playback here.
        menuMusic = Gdx.audio.newMusic(Gdx.files.internal("sfx/loop.mp3"));
        menuMusic.setLooping(true);

        // The atlas must exist before the skin, because the skin resolves its drawables from it.
        menu_atlas = new TextureAtlas(Gdx.files.internal("ui/spritesheet.atlas"));
        skin = new Skin(Gdx.files.internal("ui/menuSkin.json"), menu_atlas);

        logoTexture = new Texture(Gdx.files.internal("ui/logo.png"));
        logoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background = new Texture(Gdx.files.internal("ui/background.png"));
        background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        coming_soon = new Texture(Gdx.files.internal("ui/coming_soon.png"));
        coming_soon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // logo covers the top-left 512 by 256 pixel area of logoTexture.
        logo = new TextureRegion(logoTexture,0, 0, 512, 256);


        tick_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/tick.mp3"));

        bonus_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/bonus.mp3"));
        woosh_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/woosh.mp3"));
        click_sound= Gdx.audio.newSound(Gdx.files.internal("sfx/click.mp3"));

        // On iOS the shoot and hit sounds come from mp3 files; every other platform loads the ogg
        // files.
        if(Gdx.app.getType() == Application.ApplicationType.iOS) {
            shoot_sound= Gdx.audio.newSound(Gdx.files.internal("sfx/shoot1.mp3"));
            hit_sound= Gdx.audio.newSound(Gdx.files.internal("sfx/hit1.mp3"));
        }
            else {
            shoot_sound= Gdx.audio.newSound(Gdx.files.internal("sfx/arrow.ogg"));
            hit_sound= Gdx.audio.newSound(Gdx.files.internal("sfx/arrowhit.ogg"));
        }

        level_cleared_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/level_completed.mp3"));
        level_lost_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/levelLostSound.mp3"));

        // A negative y scale flips the glyphs vertically so text is upright when the camera's y
        // axis points down; .25 shrinks text to a quarter of its authored size.
        font = new BitmapFont(Gdx.files.internal("data/text.fnt"));
        font.getData().setScale(.25f, -.25f);

        // Scaled to a tenth and also flipped on y.
        whiteFont = new BitmapFont(Gdx.files.internal("data/whitetext.fnt"));
        whiteFont.getData().setScale(.1f, -.1f);


        shadow = new BitmapFont(Gdx.files.internal("data/shadow.fnt"));
        shadow.getData().setScale(.25f, -.25f);

        // The store is assigned before initialize is called, so initialize has a store to work
        // with.
        PrefsLoader.prefs = Gdx.app.getPreferences("ArcheryPlanet23");
        PrefsLoader.initialize();

    }

    /**
     * Releases each native resource that load created. Calling it before load throws on the null
     * fields. After it runs, the static references still point at disposed objects.
     */
    public static void dispose() {

        background.dispose();
        coming_soon.dispose();
        logoTexture.dispose();
        menu_atlas.dispose();

        font28.dispose();
        font20.dispose();
        font14.dispose();
        menuMusic.dispose();



        hit_sound.dispose();

        tick_sound.dispose();
        bonus_sound.dispose();


        click_sound.dispose();

        shoot_sound.dispose();
        level_cleared_sound.dispose();
        level_lost_sound.dispose();
        woosh_sound.dispose();

        font_white.dispose();
        whiteFont.dispose();

        font_black.dispose();
        font.dispose();
        shadow.dispose();
        skin.dispose();

    }


    /**
     * Key values for the score cipher; encrypt and decrypt overwrite all five on every call.
     */
    static long privateExponent;
    static long primeQ;
    static long primeP;
    static long modulus;
    static long publicExponent;

    /**
     * Raises score to the public exponent 7 modulo 31*37 = 1147. Since 7*463 = 3241 = 3*1080 + 1,
     * with 1080 = 30*36, decrypt with exponent 463 undoes it for scores 0 to 1146. For example,
     * encrypt(2) = 128, and decrypt(128) gives back 2.
     */
    public static long encrypt(long score) {
        primeQ = 37;
        primeP = 31;
        modulus = primeP * primeQ;
        publicExponent = 7;
        privateExponent = 463;

        return modexp(score, publicExponent, modulus);
    }

    static long spareZ;
    static long spareI;

    /**
     * Multiplies msg into k exp times and reduces modulo n after each step, so the cost is exp
     * multiplications, and it returns 1 when exp is 0 or negative. k stays below n, but msg is not
     * reduced first, so k*msg must fit in a long.
     */
    public static long modexp(long msg, long exp, long n) {
        long k = 1L;

        for (long i = 0; i < exp; i++)
            k = (k * msg) % n;

        return k;
    }

    /**
     * Sets the same key values again before exponentiating, so it does not rely on encrypt having
     * run.
     */
    public long decrypt(long code) {
        primeQ = 37;
        primeP = 31;
        modulus = primeP * primeQ;
        publicExponent = 7;
        privateExponent = 463;

        return modexp(code, privateExponent, modulus);
    }


    /**
     * Fisher-Yates shuffle in place: walking i down from the last index, it swaps array[i] with a
     * random index in 0..i, so every ordering is equally likely. Arrays of length 0 or 1 come back
     * unchanged, and a null array throws.
     */
    public static <E> void shuffleArray(E[] array)
    {
        Random rnd = new Random();
        for (int i = array.length - 1; i > 0; i--)
        {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            E temp = array[index];
            array[index] = array[i];
            array[i] = temp;
        }
    }
}
