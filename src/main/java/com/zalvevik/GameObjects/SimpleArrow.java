/*
 * Pooled arrow with a box2d body that flies straight up once shot and sticks to whatever it hits.
 * setHit first records a hit, and the next update turns it into a weld joint; update also retires
 * the arrow once it leaves the play area. createBody must run before the arrow can move. reset
 * clears state for reuse without touching the world.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.utils.Pool;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.superclasses.GameObject;

public class SimpleArrow extends GameObject implements Pool.Poolable {
	float width = 9f, height = 80f;
	Body body = null;
	float speedX = 2f;
	float speedY = 13.5f;

	boolean isMovingLeft = false;
	public boolean isShot = false;
	boolean isUsed = false;
	public boolean isHit = false;
	public Body hitBody;
	public Vector2 hitPoint;
	Joint joint;

	public SimpleArrow() {
		super(AssetLoader.menu_atlas.findRegion("black_arrow_verticle"));
	}

	@Override
	public void reset() {
		isShot = false;
		isUsed = false;
		isHit = false;
		hitBody = null;
		hitPoint = null;
		body = null;
		joint = null;
		isMovingLeft = false;
	}

	public void resetPosition(Vector2 position) {
		if (body != null) {
			// Moves the body 0.2 above the given point with zero angle; does nothing before
			// createBody.
			body.setTransform(position.x, position.y + 0.2f, 0f);
		}
	}

	@Override
	public void draw(Batch batch) {

	}

	// Records the hit; the joint is created later in update().
	public void setHit(Body hitbody, Vector2 hitPoint) {
		// update makes the weld later, once it sees isHit with no joint and a non-null hitBody.
		this.hitBody = hitbody;
		this.hitPoint = hitPoint;
		this.isHit = true;
	}

	// Welds the arrow to the body it struck.
	public void hit(Body hitbody, Vector2 hitPoint) {
		WeldJointDef jd = new WeldJointDef();
		// The weld point is local (0.6, 0) on the arrow. Both anchors are taken at that world
		// point, and the reference angle is the current relative angle, so the arrow is held in
		// the pose it has at the moment of welding.
		Vector2 worldPoint = body.getWorldPoint(new Vector2(0.6f, 0));
		jd.bodyA = hitbody;
		jd.bodyB = body;
		jd.collideConnected = false;
		jd.localAnchorA.set(hitbody.getLocalPoint(worldPoint));
		jd.localAnchorB.set(body.getLocalPoint(worldPoint));
		jd.referenceAngle = jd.bodyB.getAngle() - jd.bodyA.getAngle();
		joint = body.getWorld().createJoint(jd);
		isHit = true;
	}

	public boolean isOutofScreen() {
		// In box2d units: y outside 0 to 8, or x outside -1 to 5.
		return body.getPosition().y > 8f || body.getPosition().y < 0f
				|| body.getPosition().x > 5f || body.getPosition().x < -1f;
	}

	@Override
	public void update(World world, float delta) {
		if (body != null) {
			if (isShot && !isHit) {
				// Velocity is set again each step, so the arrow flies straight up at 13.5.
				body.setLinearVelocity(0, speedY);
			}

			else if (isHit && joint == null && hitBody != null) {
				hit(hitBody, hitPoint);
			}
			if (isOutofScreen()) {
				isUsed = true;
			}
			// Once the arrow is used its body is destroyed and set to null, so later updates do
			// nothing.
			if (isUsed) {
				destroyPhysics(world);
			}
		}
	}

	public void createBody(World world) {
		if (body == null) {
			FixtureDef fdef = new FixtureDef();
			PolygonShape shape = new PolygonShape();
			PolygonShape shape1 = new PolygonShape();

			BodyDef bodyDef = new BodyDef();
			bodyDef.type = BodyDef.BodyType.DynamicBody;

			// Two sensor boxes, each 6 px wide: the first is 80 px tall and carries this arrow as
			// user data, the second is about 53 px tall and carries none. Sensors report contacts
			// without pushing anything.
			shape.setAsBox(width / 3f / 100f, height / 2f / 100f);
			fdef.shape = shape;
			fdef.density = 10f;
			fdef.isSensor = true;
			body = world.createBody(bodyDef);
			body.createFixture(fdef).setUserData(this);
			FixtureDef fdef1 = new FixtureDef();
			shape1.setAsBox(width / 3f / 100f, height / 3f / 100f);
			fdef1.shape = shape1;
			fdef1.density = 10f;
			fdef1.isSensor = true;
			body.createFixture(fdef1);
			// Bullet mode gives continuous collision at this speed, and zero gravity leaves the
			// set velocity as the only motion.
			body.setBullet(true);
			body.setGravityScale(0f);
			shape.dispose();
			shape1.dispose();
			isDestroyed = false;
		}
	}

	@Override
	public void destroyPhysics(World world) {
		super.destroyPhysics(world);
		if (!isDestroyed) {
			world.destroyBody(body);
			body = null;
			isDestroyed = true;
		}
	}

}
