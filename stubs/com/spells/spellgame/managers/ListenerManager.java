/*
 * Stand-in for the platform bridge that the game's host apps hand in (ads, Facebook sign-in,
 * Game Center, billing, share). The real bridge is served nowhere, and those services are not
 * rebuilt: this replacement only logs each request. So the player is never signed in, never
 * paid (Constants.isAdsDisabled stays false) and never offered a video ad
 * (Constants.isVideoAdAvailable stays false).
 */
package com.spells.spellgame.managers;

public class ListenerManager {

    public enum ListenerType {
        SHOW_BANNER_AD, HIDE_BANNER_AD, SHOW_VIDEO_AD,
        FACEBOOK_LOGIN, FACEBOOK_LOGOUT,
        GAMECENTER_LOGIN, GAMECENTER_LEADERBOARDS,
        PURCHASE_REMOVE_ADS, SHARE, SHARE_IMAGE
    }

    public void call(ListenerType type) {
        System.out.println("ListenerManager (stand-in): " + type + " requested");
    }
}
