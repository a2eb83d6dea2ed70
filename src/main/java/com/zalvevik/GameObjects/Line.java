/*
 * Keeps every placed line in a shared static list, plus one currentLine that is drawn while it is
 * still being dragged between two cells. getNewLine must run before resizeCurrentLine or
 * addCurrentLine, and addCurrentLine moves the line into the list and sets currentLine back to
 * null. resize turns two cell centres into a pixel rectangle, which is used both for drawing and
 * for tap hit tests. Taps reach click through handleDoubleTap, and updateAll lets the tap count
 * lapse; a fourth tap before it lapses spends a hammer, frees the line's cells and removes the
 * line.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Pool;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;

import java.util.ArrayList;
import java.util.List;

public class Line implements Pool.Poolable {

    /**
     * Line still being dragged; it is not in lines until addCurrentLine, and it is null between
     * drags.
     */
    public static Line currentLine = null;

    /**
     * Static, so each resize rewrites the thickness shared by every line, following Cell.size.
     */
    static int thickness = 12;

    public static List<Line> lines = new ArrayList<Line>();

    private NinePatch lineRegion;

    int height;

    int width;
    public float x;
    public float y;

    public boolean isDestroyed;

    public List<Cell> cells = new ArrayList<Cell>();

    private Rectangle rectangle = new Rectangle();

    Cell startCell;
    Cell endCell;

    private float clickTimer = 0;

    public Color color;

    public int clickCount = 0;

    public static boolean transparentLines = false;

    private NinePatch transparentRegion = AssetLoader.menu_atlas
            .createPatch("line_transparent");
    private NinePatch crackRegion = AssetLoader.menu_atlas
            .createPatch("line_dark");

    public Line(Cell startCell, Cell endCell, List<Cell> list) {
        clickCount = 0;
        isDestroyed = false;
        // The line's colour is picked by the start cell's value.
        color = Constants.colors.get(startCell.value);
        lineRegion = AssetLoader.menu_atlas.createPatch("line_dark");
        lineRegion.setColor(color);
        resize(startCell, endCell, list);
    }

    public void update(float delta) {
        // Once two taps have landed the timer runs, and after 0.7 s the count drops back to 0,
        // which also hides the crack overlay; below two taps the timer is held at 0.
        if (clickCount >= 2) {
            clickTimer += delta;
            if (clickTimer > 0.7f) {
                clickCount = 0;
            }
        } else {
            clickTimer = 0;
        }
    }

    // The fourth tap destroys the line if a hammer is available.
    public boolean click() {
        clickCount++;
        // Without a hammer the count keeps rising until update's timeout resets it.
        if (clickCount >= 4) {
            if (PrefsLoader.getHammers() > 0) {
                isDestroyed = true;
                // The step is recorded before destroyLine frees the cells and takes the line out
                // of the list.
                Step.add(this, false);
                destroyLine();
                PrefsLoader.useHammer();
                Constants.playSound(AssetLoader.hit_sound);
                return true;
            }
        }
        return false;
    }

    public boolean isSelected(float x2, float y2) {
        return rectangle.contains(x2, y2);
    }

    public void draw(SpriteBatch batcher) {
        batcher.enableBlending();
        batcher.setColor(1, 1, 1, 1);

        if (transparentLines) {

        }
        // Zoom mode draws the untinted transparent patch in place of the coloured one.
        if (Constants.zoom) {
            transparentRegion.draw(batcher, x, y, width, height);
        } else {
            lineRegion.draw(batcher, x, y, width, height);
        }

        batcher.setColor(1, 1, 1, 1);
        // Two or more pending taps lay the crack patch over the line.
        if (clickCount >= 2) {
            crackRegion.draw(batcher, x, y, width, height);
        }
    }

    @Override
    public void reset() {
        isDestroyed = false;
        clickTimer = 0;
        clickCount = 0;
    }

    /**
     * Clears the tap state of each listed line, then clear() empties each line's cells and the
     * list itself; currentLine is left as it is.
     */
    public static void resetAll() {
        transparentLines = false;
        for (Line l : lines) {
            l.reset();
        }
        clear();
    }

    public static void drawAll(SpriteBatch batcher) {
        for (Line l : lines) {
            l.draw(batcher);
        }

        if (currentLine != null) {
            currentLine.draw(batcher);
        }
    }

    public static void getNewLine(Cell startCell, Cell endCell, List<Cell> list) {
        currentLine = new Line(startCell, endCell, list);
    }

    public static void resizeCurrentLine(Cell startCell, Cell endCell,
            List<Cell> list) {
        currentLine.resize(startCell, endCell, list);
    }

    // Positions the line between the two cell centres (box2d units scaled by 100).
    public void resize(Cell startCell, Cell endCell, List<Cell> list) {
        this.startCell = startCell;
        this.endCell = endCell;
        cells.clear();
        cells.addAll(list);
        // Thickness is 65% of Cell.size, rounded; thickness / 2 below is integer division.
        thickness = Math.round(Cell.size * 0.65f);

        // On each axis the rectangle starts at the smaller centre minus half the thickness, and
        // the box2d centres are scaled by 100 into pixels.
        if (startCell.center.y > endCell.center.y) {
            this.y = endCell.center.y * 100 - thickness / 2;
        } else {
            this.y = startCell.center.y * 100 - thickness / 2;
        }
        if (startCell.center.x > endCell.center.x) {
            this.x = endCell.center.x * 100 - thickness / 2;
        } else {
            this.x = startCell.center.x * 100 - thickness / 2;
        }

        // Cells with the same j make a horizontal line, whose long side is the centre distance
        // plus 0.7 Cell.size. With Cell.size 80 and centres at x 1.0 and 3.0: thickness 52, x =
        // 100 - 26 = 74, width = 200 + 56 = 256, height 52.
        if (startCell.j == endCell.j) {
            this.width = (int) (Math
                    .abs((startCell.center.x - endCell.center.x) * 100) + Cell.size * 0.7f);
            this.height = thickness;
        } else {
            this.width = thickness;
            this.height = (int) (Math
                    .abs((startCell.center.y - endCell.center.y) * 100) + Cell.size * 0.7f);
        }

        // The hit rectangle copies the drawn bounds, so isSelected matches what is on screen.
        rectangle.x = x;
        rectangle.y = y;
        rectangle.width = width;
        rectangle.height = height;
    }

    public static void updateAll(float delta) {
        for (Line l : lines) {
            l.update(delta);
        }
    }

    public static void addCurrentLine() {
        Constants.playSound(AssetLoader.woosh_sound);
        // Each covered cell starts its action before the line joins the list.
        for (Cell a : currentLine.cells) {
            a.setAction();
        }
        add(currentLine);
        currentLine = null;
    }

    public static Line getLastLineAdded() {
        // Null when no line has been placed.
        return lines.size() == 0 ? null : lines.get(lines.size() - 1);
    }

    public static void clear() {
        for (Line l : lines) {
            l.cells.clear();
        }
        lines.clear();
    }

    public static void remove(Line l) {
        lines.remove(l);
    }

    public void destroyLine() {
        // The line keeps its own cell list after removal, so createLine can add it back with the
        // same cells.
        for (Cell a : cells) {
            a.reset(false);
        }
        remove(this);
    }

    public void createLine() {
        Constants.playSound(AssetLoader.woosh_sound);
        for (Cell a : cells) {
            a.setAction();
        }
        add(this);
    }

    private static void add(Line l) {
        lines.add(l);
    }

    public static boolean handleDoubleTap(float x, float y) {
        // Every line under the point gets a click until one of them is destroyed. Returning at
        // once also stops the loop from reading the list after that line was removed from it.
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).isSelected(x, y)) {
                if (lines.get(i).click()) {
                    return true;
                }
            }
        }
        return false;
    }

}
