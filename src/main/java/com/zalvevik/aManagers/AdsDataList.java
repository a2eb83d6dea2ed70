package com.zalvevik.aManagers;

import java.util.ArrayList;

/** The ad server's answer: the house ads of the game. */
public class AdsDataList {

    public int new_ads;
    public ArrayList<AdData> adList = new ArrayList<AdData>();

    public static class AdData {
        public String url;
        public String image_url;
    }
}
