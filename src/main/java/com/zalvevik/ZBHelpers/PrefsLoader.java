/*
 * Static access to the player's Preferences: prefs must be assigned before initialize or any other
 * method runs, since each one reads or writes it. initialize copies the login fields into static
 * fields once and makes sure a user id exists. getFBId and getAccessToken return those copies, not
 * the stored values.
 */
package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.Preferences;

import java.util.UUID;

/** The player's saved settings and progress. Every setter saves at once. */
public class PrefsLoader {

    public static Preferences prefs;

    public static boolean isLoggedIn;
    public static String fbid;
    public static String token;
    public static String profile_url;
    public static long skipTime;

    public static void initialize() {
        // Read once here; no setter in this class writes isLoggedIn, fbid, token, profile_url or
        // skipTime back.
        isLoggedIn = prefs.getBoolean("isLoggedIn", false);
        fbid = prefs.getString("fbid", "");
        token = prefs.getString("token", "");
        profile_url = prefs.getString("profile_url", "");
        skipTime = prefs.getLong("skipTime", 0);
        Constants.user_id = prefs.getString("user_id", null);
        // An id is generated and saved only when none is stored, so later launches keep the same
        // id.
        if (Constants.user_id == null) {
            Constants.user_id = UUID.randomUUID().toString();
            prefs.putString("user_id", Constants.user_id).flush();
        }
    }

    public static int getHighScore() {
        // Defaults to 0, so the first positive score is a new record.
        return prefs.getInteger("highscore", 0);
    }

    public static void setHighScore(int score) {
        prefs.putInteger("highscore", score).flush();
    }

    public static int getPerfectHit() {
        return prefs.getInteger("perfectHit", 0);
    }

    public static void setPerfectHit(int perfectHit) {
        prefs.putInteger("perfectHit", perfectHit).flush();
    }

    public static boolean getSound() {
        return prefs.getBoolean("sound", true);
    }

    public static void setSound(boolean on) {
        prefs.putBoolean("sound", on).flush();
    }

    public static boolean getMusic() {
        return prefs.getBoolean("music", true);
    }

    public static void setMusic(boolean on) {
        prefs.putBoolean("music", on).flush();
    }

    public static String getUserName() {
        return prefs.getString("userName", "");
    }

    public static String getFBId() {
        return fbid;
    }

    public static String getAccessToken() {
        return token;
    }

    public static String getPayLoad() {
        return prefs.getString("payload", "");
    }

    public static void savePayLoad(String payload) {
        prefs.putString("payload", payload).flush();
    }

    /**
     * The key is the level name plus a suffix: level "3" gives "3runTime".
     */
    public static void saveRunTime(String level, float runTime) {
        prefs.putFloat(level + "runTime", runTime).flush();
    }

    /**
     * Same scheme: level "3" gives "3stars".
     */
    public static void saveLevelStars(String level, int stars) {
        prefs.putInteger(level + "stars", stars).flush();
    }

    /**
     * One number is stored under "levels" and overwritten on each call; the round test expects 1
     * after the first cleared planet.
     */
    public static void saveLevels(int level) {
        prefs.putInteger("levels", level).flush();
    }

    public static int getlastLeaderBoardTab() {
        return prefs.getInteger("lastLeaderBoardTab", 0);
    }

    public static void setlastLeaderBoardTab(int tab) {
        prefs.putInteger("lastLeaderBoardTab", tab).flush();
    }

    public static void setHowToPlayShown() {
        prefs.putBoolean("howToPlayShown", true).flush();
    }

    public static void setZoom(boolean on) {
        prefs.putBoolean("zoom", on).flush();
    }

    public static int getHammers() {
        return prefs.getInteger("hammers", 0);
    }

    public static void useHammer() {
        // There is no lower bound: from 0 hammers it stores -1.
        prefs.putInteger("hammers", getHammers() - 1).flush();
    }
}
