/*
 * Keeps every cell in one static list that all instances share, along with a shared size of 100;
 * each cell holds a center, an index j, a value and an active flag.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.models.LevelData;

import java.util.ArrayList;
import java.util.List;

/** A cell of the line puzzle of level mode, which no screen reaches. */
public class Cell {

    public static List<Cell> cells = new ArrayList<Cell>();
    public static float size = 100;

    public Vector2 center = new Vector2();
    public int j;
    public int value;
    public boolean isActive;

    public static void showZoom() {
    }

    public static void generateObjects(World world, int difficulty, LevelData level) {
    }

    public static void updateAll(World world, float delta) {
    }

    public static void drawAll(SpriteBatch batcher) {
    }

    public static void clear(World world) {
        cells.clear();
    }

    /**
     * setAction always turns the flag on, while reset sets it to whatever value is passed.
     */
    public void setAction() {
        isActive = true;
    }

    public void reset(boolean isActive) {
        this.isActive = isActive;
    }
}
