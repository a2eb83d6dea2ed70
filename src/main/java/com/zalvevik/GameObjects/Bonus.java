/*
 * A pooled score label: init places, colors and shows it, and each update moves it up 60 units a
 * second and fades it out, so visible turns false once a second has passed; reset only hides it.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Pool;

/** Floating text of a cleared planet: it rises and fades, and is invisible after a second. */
public class Bonus implements Pool.Poolable {

    public static final Pool<Bonus> pool = new Pool<Bonus>() {
        @Override
        protected Bonus newObject() {
            return new Bonus();
        }
    };

    public String score;
    public float centerX, centerY;
    public boolean visible = false;
    private final Color color = new Color();
    private float time;

    public void init(float x, float y, String score, Color color) {
        this.centerX = x;
        this.centerY = y;
        this.score = score;
        this.color.set(color);
        time = 0;
        visible = true;
    }

    public void update() {
        float delta = Gdx.graphics.getDeltaTime();
        time += delta;
        centerY += 60 * delta;
        // Alpha falls with age, so it is 0.75 at 0.25 s, and max holds it at 0 after that.
        color.a = Math.max(0, 1 - time);
        visible = time < 1;
    }

    public Color getColor() {
        return color;
    }

    @Override
    public void reset() {
        visible = false;
    }
}
