/*
 * Moves a bow back and forth on a kinematic Box2D sensor body, fires pooled arrows from its
 * current position and ends the game once no arrows remain and every arrow in flight has hit.
 * shoot() only requests a shot, and the next update() fires it, moves the bow, steps each arrow
 * and returns destroyed arrows to the pool. The shot and remaining-arrow counts live on the shared
 * GameWorld, and handleSpeed() reads the shot count.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Pool;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.superclasses.GameObject;

import java.util.ArrayList;
import java.util.List;

public class SimpleBow extends GameObject {

	public static int arrowType = 0;

	Body body;
	float width = 120;
	float height = 116;
	float speedX = 3;
	float speedY = 0;
	private boolean allHit;
	boolean isMovingLeft = false;
	TextureRegion filledBow = AssetLoader.menu_atlas
			.findRegion("bow_arrow");
	TextureRegion emptyBow = AssetLoader.menu_atlas
			.findRegion("bow_empty");
	public List<SimpleArrow> arrowsInAir = new ArrayList<SimpleArrow>();
	public final Pool<SimpleArrow> simpleArrowPool = new Pool<SimpleArrow>() {

		@Override
		protected SimpleArrow newObject() {
			return new SimpleArrow();
		}
	};
	/**
	 * Starts at x = 0.6, half the 120-pixel width in metres, and y = 1.5; resetPosition() later
	 * sets x to 2.4 and leaves y at 1.5.
	 */
	Vector2 position = new Vector2(width / 200, 1.5f);
	public boolean isShot = false;
	public boolean isShotReady = false;
	float level = 1;
	int i = 0;
	GameWorld gameWorld;

	public SimpleBow(GameWorld gworld) {
		super(AssetLoader.menu_atlas.findRegion("bow_arrow"));
		this.gameWorld = gworld;
		createBody(gameWorld.getWorld());
		resetPosition();

	}

	private void resetPosition() {
		position.x = 2.4f;
		body.setTransform(position, 0);

	}

	@Override
	public void draw(Batch batch) {
		for (SimpleArrow arrow : arrowsInAir) {

			arrow.draw(batch);
		}

	}

	/**
	 * Only sets a flag, so the arrow is created by fire() during the next update() rather than
	 * here.
	 */
	public void shoot() {

		isShotReady = true;

	}
	public void fire(){
		SimpleArrow arrow = simpleArrowPool.obtain();
		arrow.createBody(body.getWorld());
		arrowsInAir.add(arrow);
		gameWorld.totalArrows--;
		gameWorld.arrowsShot++;
		arrow.isShot = true;
		arrow.resetPosition(body.getPosition());
		isShot = true;
		Constants.playSound(AssetLoader.shoot_sound);
		handleSpeed();
	}
	/**
	 * Counts a shot and swaps to the empty texture without launching an arrow; the isShot guard
	 * lets it act once, and fire() also sets isShot.
	 */
	public void shoot1() {
		if (!isShot) {
			setRegion(emptyBow);
			gameWorld.totalArrows--;
			gameWorld.arrowsShot++;
			isShot = true;
			Constants.playSound(AssetLoader.shoot_sound);
			handleSpeed();
		}

	}

	/**
	 * Below 3 shots the speed is 2; from the third shot on, every branch picks 2, 3 or 4, e.g.
	 * nextInt(3) = 1 gives 3.
	 */
	public void handleSpeed() {
		level = gameWorld.arrowsShot;
		if (level < 3) {
			speedX = 2;

		} else if (level < 7) {
			speedX = Constants.random.nextInt(3) + 2;

		} else if (level < 11) {
			speedX = Constants.random.nextInt(3) + 2;

		} else {
			speedX = Constants.random.nextInt(3) + 2;

		}
	}

	public void move() {
		if (body != null) {
			// Turns left once the centre passes 4.2 (4.8 minus the 0.6 half-width) and right again
			// below 0.6, keeping the box edges between 0 and 4.8.
			if (body.getPosition().x > 4.8f - width / 200)
				isMovingLeft = true;
			if (body.getPosition().x < width / 200)
				isMovingLeft = false;
			if (isMovingLeft)
				body.setLinearVelocity(-speedX, speedY);
			else
				body.setLinearVelocity(speedX, speedY);
		}

	}

	@Override
	public void update(World world, float delta) {
		allHit = true;
		move();

		if (isShotReady) {
			fire();
			isShotReady = false;
		}

		for (i = 0; i < arrowsInAir.size(); i++) {
			if (!arrowsInAir.get(i).isHit)
				allHit = false;
			arrowsInAir.get(i).update(world, delta);
			if (arrowsInAir.get(i).isDestroyed) {
				simpleArrowPool.free(arrowsInAir.get(i));
				arrowsInAir.remove(i);
				// stay on this index so the next arrow is not skipped
				i--;
			}

		}
		// With no arrows in flight allHit stays true, so the game ends as soon as totalArrows
		// drops to zero.
		if (allHit && gameWorld.totalArrows <= 0) {
			gameWorld.setGameOver(true);
			Constants.playSound(AssetLoader.level_cleared_sound);
		}
	}

	public void createBody(final World world) {
		FixtureDef fdef = new FixtureDef();
		PolygonShape shape = new PolygonShape();

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.KinematicBody;

		// Half-extents 0.6 by 0.58 make a 1.2 by 1.16 box, the sprite size at 100 pixels per
		// metre.
		shape.setAsBox(width / 2 / 100, height / 2 / 100);

		fdef.shape = shape;
		fdef.filter.categoryBits = 4;
		fdef.isSensor = true;

		body = world.createBody(bodyDef);
		body.setUserData(this);
		body.createFixture(fdef);
		shape.dispose();

	}

	@Override
	public void destroyPhysics(World world) {
		super.destroyPhysics(world);
		// The flag stops the body from being destroyed a second time on a repeated call.
		if (!isDestroyed) {
			world.destroyBody(body);
			isDestroyed = true;
			for (SimpleArrow arrow : arrowsInAir) {

				arrow.destroyPhysics(world);

			}
			arrowsInAir.clear();
		}

	}

	public void clearArrows() {

		for (SimpleArrow arrow : arrowsInAir)
			arrow.isUsed = true;

	}

}
