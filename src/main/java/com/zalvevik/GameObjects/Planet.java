/*
 * Builds a randomly styled planet whose design, size, spin and number of TButtons depend on
 * gameWorld.level, backed by a kinematic box2d circle at pixel (240, 450). newPlanet tears down
 * the old body and buttons before making new ones, so it can run again for each level. Each update
 * drives the planet's spin, copies it to the buttons, and sets allCleared when no button is
 * visible. reset is the lost-level path: it retires arrows in flight and shows the buttons again.
 * draw rotates the tinted circle and the design image by the body's angle.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.superclasses.GameObject;

import java.util.ArrayList;
import java.util.List;

public class Planet extends GameObject {

    float[] angles;

    Vector2 center;
    /**
     * Diameter in pixels at scale 1; size is this times scale.
     */
    float SIZE = 180f;
    float size = SIZE;
    Body body = null;
    public float scale = 1f;
    TextureRegion circle = AssetLoader.menu_atlas.findRegion("circle");
    TextureRegion design = AssetLoader.menu_atlas.findRegion("d1");
    Color color = Color.ORANGE;
    GameWorld gameWorld;
    float speed = 3f;
    List<TButton> tbuttons = new ArrayList<TButton>();
    public int tcount = 1;
    public boolean isWrongHit = false;
    public boolean allCleared = false;

    public float clearedCount = 0;
    public float resetCount = 0;

    public float x;
    public float y;

    public Planet(GameWorld gameWorld) {
        super(AssetLoader.menu_atlas.findRegion("circle"));
        this.gameWorld = gameWorld;
        x = 240f;
        y = 450f;
        newPlanet();
    }

    // Rebuilds the planet; higher levels unlock more designs.
    public void newPlanet() {
        // Destroying the old physics also destroys and clears the old buttons, so they do not pile
        // up in tbuttons.
        if (body != null) {
            destroyPhysics(body.getWorld());
        }
        // Two to eleven buttons and a random scale, both replaced below for some level ranges.
        tcount = Constants.random.nextInt(10) + 2;
        scale = Constants.random.nextFloat();
        color = Constants.getColor();

        // Higher levels draw from more designs: nextInt(n) + 1 picks d1..dn, with n going from 7
        // above level 150 down to 1 at level 20 and below, where d1 is always used.
        if (gameWorld.level > 150) {
            design = AssetLoader.menu_atlas.findRegion("d"
                    + (Constants.random.nextInt(7) + 1));
        } else if (gameWorld.level > 125) {
            design = AssetLoader.menu_atlas.findRegion("d"
                    + (Constants.random.nextInt(6) + 1));
        } else if (gameWorld.level > 100) {
            design = AssetLoader.menu_atlas.findRegion("d"
                    + (Constants.random.nextInt(5) + 1));
        } else if (gameWorld.level > 70) {
            design = AssetLoader.menu_atlas.findRegion("d"
                    + (Constants.random.nextInt(4) + 1));
        } else if (gameWorld.level > 50) {
            design = AssetLoader.menu_atlas.findRegion("d"
                    + (Constants.random.nextInt(3) + 1));
            // Levels 51 to 70 fix the scale; only above 70 does the random scale stay, and it is
            // floored at 0.5 further down.
            scale = 0.8f;
        } else if (gameWorld.level > 20) {
            design = AssetLoader.menu_atlas.findRegion("d"
                    + (Constants.random.nextInt(2) + 1));
            if (Constants.random.nextBoolean()) {
                scale = 0.9f;
            } else {
                scale = 0.8f;
            }
            // Level 23 gives 23 % 10 = 3 and a gray planet, while level 27 keeps the random
            // colour.
            if ((gameWorld.level % 10) < 5) {
                color = Color.GRAY;
            }
        } else if (gameWorld.level > 10) {
            design = AssetLoader.menu_atlas.findRegion("d"
                    + (Constants.random.nextInt(1) + 1));
            scale = 0.9f;
            // Levels 20 and below cap the buttons at six.
            tcount = Constants.random.nextInt(5) + 2;
            if ((gameWorld.level % 10) < 5) {
                color = Color.GRAY;
            }
        } else {
            design = AssetLoader.menu_atlas.findRegion("d"
                    + (Constants.random.nextInt(1) + 1));
            scale = 1f;
            tcount = Constants.random.nextInt(5) + 2;
            if ((gameWorld.level % 10) < 5) {
                color = Color.GRAY;
            }
        }
        if (Constants.random.nextBoolean()) {
            // nextInt(2) is 0 or 1, so the spin is 1.3 or 2.3 in a random direction.
            speed = 1.3f + Constants.random.nextInt(2);
        } else {
            speed = -1.3f - Constants.random.nextInt(2);
        }

        angles = new float[tcount];
        if (scale < 0.5f) {
            scale = 0.5f;
        }
        // Scale 0.8 gives a size of 144 pixels, which is a radius of 0.72 in box2d units.
        size = SIZE * scale;

        for (int i = 0; i < tcount; i++) {
            // Each button gets the planet's pixel centre and scale, with 4f * i as the last
            // argument.
            tbuttons.add(new TButton(this.gameWorld, x, y, scale, 4f * i));
        }

        createPhysics(gameWorld, x, y);
        clearedCount = 0;
        isWrongHit = false;
        resetCount = 0;
    }

    public void handleLevel() {
        if (gameWorld.level > 150) {
        } else if (gameWorld.level > 125) {
        } else if (gameWorld.level > 100) {
        } else if (gameWorld.level > 70) {
        } else if (gameWorld.level > 50) {
        } else if (gameWorld.level > 20) {
        } else if (gameWorld.level > 10) {

        } else {

        }
    }

    public void reset() {
        // Marks each arrow in flight as used, so the arrow's own update destroys its body.
        for (SimpleArrow a : gameWorld.getObjectsManager().bow.arrowsInAir) {
            a.isUsed = true;
        }
        Constants.playSound(AssetLoader.level_lost_sound);
        // Relies on tbuttons holding tcount entries, which newPlanet sets up.
        for (int i = 0; i < tcount; i++) {
            tbuttons.get(i).isVisible = true;
        }
    }

    @Override
    public void update(World world, float delta) {
        super.update(world, delta);
        // A kinematic body is not turned by collisions, so its angular velocity is set again every
        // frame.
        body.setAngularVelocity(speed);
        // allCleared stays true only if no button is visible; with no buttons it is true.
        allCleared = true;
        for (TButton tbtn : tbuttons) {
            // Buttons are given the planet's angular velocity so they turn at the same rate.
            tbtn.body.setAngularVelocity(body.getAngularVelocity());
            if (tbtn.isVisible) {
                allCleared = false;
            }
        }
    }

    @Override
    public void draw(Batch batch) {
        batch.setColor(color);

        // Drawn about its centre, with the origin at size / 2 and the angle converted from radians
        // to degrees.
        batch.draw(circle, x - size / 2, y - size / 2, size / 2, size / 2,
                size, size, 1.0f, 1.0f,
                body.getAngle() * Constants.RADTODEG);
        batch.setColor(Color.WHITE);
        batch.draw(design, x - size / 2, y - size / 2, size / 2, size / 2,
                size, size, 1.0f, 1.0f,
                body.getAngle() * Constants.RADTODEG);
    }

    @Override
    public void draw(Batch batch, float box2dX, float box2dY, float box2dWidth,
            float box2dHeight, float box2dRotation) {

    }

    private void createPhysics(GameWorld gameWorld, float x, float y) {

        BodyDef bdef = new BodyDef();
        bdef.type = BodyDef.BodyType.KinematicBody;
        // Pixels become box2d units by dividing by 100, so (240, 450) becomes (2.4, 4.5).
        bdef.position.x = x / 100f;
        bdef.position.y = y / 100f;
        body = gameWorld.getWorld().createBody(bdef);

        FixtureDef fdef = new FixtureDef();

        CircleShape cshape = new CircleShape();
        cshape.setRadius(size / 2f / 100f);
        fdef.shape = cshape;
        fdef.density = 0.301f;
        fdef.friction = 1f;
        // User data lets contact handling find this Planet from the fixture; the shape can be
        // disposed once the fixture exists.
        body.createFixture(fdef).setUserData(this);
        cshape.dispose();
        setBody(body);
        isDestroyed = false;

    }

    @Override
    public void destroyPhysics(World world) {
        super.destroyPhysics(world);
        // Guards against destroying the same body twice, while the buttons are destroyed and the
        // list is cleared on every call.
        if (!isDestroyed) {
            isDestroyed = true;
            world.destroyBody(body);
        }
        for (TButton tb : tbuttons) {
            tb.destroyPhysics(world);
        }
        tbuttons.clear();
    }

    private void setBody(Body newBody) {
        body = newBody;
        center = body.getWorldCenter();
    }

}
