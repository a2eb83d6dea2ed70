package com.zalvevik.superclasses;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

/**
 * Base of every sprite in a round. Box2DSprite.draw(batch, world) draws it wherever it is the
 * user data of a body or fixture; subclasses update and free their own bodies.
 */
public class GameObject extends Box2DSprite {

    public static boolean destroyed = false;

    public boolean isDestroyed = false;

    public GameObject(TextureRegion region) {
        super(region);
    }

    public void update(World world, float delta) {
    }

    public void destroyPhysics(World world) {
    }
}
