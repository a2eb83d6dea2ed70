package com.zalvevik.hiddenattacks;

import com.zalvevik.models.LevelPackage;

public class LevelGenerator {

    /** The daily pack of level mode; no level content is generated here. */
    public static LevelPackage getDailyPack() {
        return new LevelPackage();
    }
}
