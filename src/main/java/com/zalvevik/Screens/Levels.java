package com.zalvevik.Screens;

import com.badlogic.gdx.ScreenAdapter;
import com.zalvevik.models.LevelPackage;

/** The level list of a pack in level mode, which no screen reaches. */
public class Levels extends ScreenAdapter {

    LevelPackage levelPackage;

    public Levels(LevelPackage levelPackage) {
        this.levelPackage = levelPackage;
    }
}
