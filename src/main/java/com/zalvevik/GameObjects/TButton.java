/*
 * Rotating bar: a kinematic sensor body spun at a constant rate, whose texture is drawn only while
 * isVisible is set. The body is built from pixel coordinates in the constructor and removed once
 * through destroyPhysics().
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.superclasses.GameObject;

public class TButton extends GameObject {

	Body body;
	Vector2 center;
	public boolean isVisible = true;

	public float scale = 1;
	GameWorld gameWorld;

	public TButton(final GameWorld gameWorld, float x, float y, float scale,
			float angle) {
		super(AssetLoader.menu_atlas.findRegion("gray_tbtn"));
		this.scale = scale;
		this.gameWorld = gameWorld;

		createPhysics(gameWorld, x, y, angle);

	}

	public void reset() {

		isVisible = true;

	}

	@Override
	public void update(World world, float delta) {
		super.update(world, delta);

		// Reapplied on every update, so the bar keeps turning at 5 radians per second.
		body.setAngularVelocity(5);
	}

	/**
	 * Left empty so the button is drawn only through the overload that takes Box2D coordinates.
	 */
	@Override
	public void draw(Batch batch) {

	}

	@Override
	public void draw(Batch batch, float box2dX, float box2dY,
			float box2dWidth, float box2dHeight, float box2dRotation) {
		if (isVisible)
			super.draw(batch, box2dX, box2dY, box2dWidth, box2dHeight,
					box2dRotation);

	}

	private void createPhysics(final GameWorld gameWorld, float x, float y,
			float angle) {
		BodyDef bdef = new BodyDef();
		bdef.type = BodyDef.BodyType.KinematicBody;

		// Pixel coordinates are divided by 100 to give metres.
		bdef.position.x = x / 100;
		bdef.position.y = y / 100;
		bdef.angle = angle;
		body = gameWorld.getWorld().createBody(bdef);
		FixtureDef fdef = new FixtureDef();

		PolygonShape cshape = new PolygonShape();

		// The box is offset 0.68 times scale along local x, so it spans 0.145 to 1.215 times scale
		// from the body origin and turns about one end; at scale 1 it is 1.07 long and 0.27 thick.
		cshape.setAsBox(0.535f * scale, 0.135f * scale, new Vector2(0.68f
				* scale, 0), 0);

		fdef.shape = cshape;
		fdef.density = 100;
		fdef.friction = 1;
		fdef.isSensor = true;
		body.createFixture(fdef).setUserData(this);
		cshape.dispose();
		setBody(body);
	}

	@Override
	public void destroyPhysics(World world) {
		super.destroyPhysics(world);
		if (!isDestroyed) {
			isDestroyed = true;
			world.destroyBody(body);
		}

	}

	private void setBody(Body newBody) {
		this.body = newBody;
		center = body.getWorldCenter();

	}

}
