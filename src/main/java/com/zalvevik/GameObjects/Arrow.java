/*
 * A pooled Box2D arrow that flies with its nose turned along its velocity, sticks to whatever it
 * hits by a weld joint, and is removed once its time runs out or it leaves the play area. Callers
 * make the body with createBody, launch it with shoot, report a contact with setHit, and call
 * update every frame. update turns the recorded hit into a weld and counts down the lifetime.
 * reset clears the flags and hit data so a pool can hand the object out again.
 */
package com.zalvevik.GameObjects;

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
import com.zalvevik.ZBHelpers.Constants;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class Arrow implements Pool.Poolable{

	public Vector2 center;
	public boolean isMultiHit = false;
	public boolean isHit = false,isKilled = false,isDestroyed = false,isShot = false;
	Body bodyArrow;
	float x1;
	float x2;
	float y1;
	float y2;
	float force;
	float distance;
	double angle;
	float flyingAngle;
	Joint joint;
	public float bowAngle = 0;
	public Body hitBody;
	public Vector2 hitPoint;
	/**
	 * Counts down only after a hit, by each frame's delta; at zero or below, update marks the
	 * arrow killed.
	 */
	private float lifetime = 15;
	float size = 0.55f;
	float display_size = 0.5f;
	/**
	 * Both fixtures in createBody use this outline, which runs from -0.275 to 0.15 along the local
	 * x axis.
	 */
	Vector2[] display_vertices = {
			new Vector2	(-0.55f*display_size, 0), //arrow top
			new Vector2(0, display_size*-0.05f),
			new Vector2	(display_size* 0.3f, 0),
			new Vector2(0,  display_size*0.05f)
	};

	Vector2[] vertices1 = {
			new Vector2	(-0.01f*size, 0), //arrow top
			new Vector2(0, size*-0.05f),
			new Vector2	(0.19f, 0),
			new Vector2(0, size*0.05f)
	};

	Vector2 velocity = new Vector2();

	public Arrow() {
	}

	@Override
	public void reset() {
		// Only flags, timer and hit data are restored here; a new body still has to be made with
		// createBody.
		isMultiHit = false;
		isHit = false;isKilled = false;isDestroyed = false; isShot = false;
		lifetime = 15;
		bowAngle=0;
		joint = null;hitBody = null;hitPoint = null;
	}

	public void update(float delta){
		if(lifetime<=0)isKilled = true;
		if(isKilled){
			destroyPhysics();
		}else{
			if(isHit){
				// setHit only records the contact, so the weld is created here during the normal
				// update.
				if(joint == null && hitBody!=null)// if is stuck in the object but joint is not yet created
					hit(hitBody,hitPoint);// execute this
				lifetime-=delta;
			}else{
				// While flying, the body's angle is set to the direction of travel; for velocity
				// (1, 1) this gives about 0.785 radians, so the arrow points along its arc.
				flyingAngle = (float) Math.atan2(bodyArrow.getLinearVelocity().y,bodyArrow.getLinearVelocity().x);//get angle with which arrow is moving
				bodyArrow.setTransform(bodyArrow.getPosition(),flyingAngle);
			}
			if(isOutOfScreen())
				isKilled = true;
		}

	}

	public void setHit(Body hitbody, Vector2 hitPoint){
		this.hitBody = hitbody;this.hitPoint = hitPoint;
		// With multi-hit on, clearing the joint lets the next update weld the arrow to the newly
		// recorded body.
		if(isMultiHit) joint = null;
		isHit = true;
	}

	public boolean isOutOfScreen(){
		// The top edge has no limit, so an arrow shot upward stays alive until it falls back or
		// its lifetime ends.
		return (bodyArrow.getPosition().x > 8 || bodyArrow.getPosition().x < -1 || bodyArrow.getPosition().y < -1);
	}

	public void createBody(World world,Vector2 position){

		BodyDef bodyDef = new BodyDef();
		// The incoming position is divided by 100, so (250, 120) places the body at (2.5, 1.2) in
		// world units.
		bodyDef.position.set(position.x/100,position.y/100);
		bodyDef.type = BodyDef.BodyType.DynamicBody;//Create a body

		PolygonShape polygonShape = new PolygonShape();
		polygonShape.set(display_vertices);//Setting the vertices for the display arrow

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = polygonShape;
		fixtureDef.density = 2f;
		// A negative group index stops this body's two fixtures from colliding with each other;
		// the mask means only fixtures in category 4 are hit.
		fixtureDef.filter.groupIndex = -1;
		fixtureDef.filter.categoryBits = 2;
		fixtureDef.filter.maskBits = 4;
		fixtureDef.friction = 0.5f;
		fixtureDef.restitution = 0.0f;
		// This sensor fixture carries the sprite that is drawn and does not push other bodies.
		fixtureDef.isSensor = true;

		PolygonShape polygonShape1 = new PolygonShape();
		polygonShape1.set(display_vertices);

		FixtureDef fixtureDef1 = new FixtureDef();
		fixtureDef1.shape = polygonShape1;
		fixtureDef1.density = 1f;
		fixtureDef1.filter.groupIndex = -1;
		fixtureDef1.filter.categoryBits = 16;
		fixtureDef1.filter.maskBits = 4;
		fixtureDef1.friction = 0.5f;
		fixtureDef1.restitution = 0.0f;

		bodyArrow = world.createBody(bodyDef);

		// Arrow type 3 is drawn with the black sprite and every other type with the brown one.
		if(SimpleBow.arrowType == 3){
			bodyArrow.createFixture(fixtureDef).setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("black_arrow")));
		}else
			bodyArrow.createFixture(fixtureDef).setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("brown_arrow")));

		// The solid fixture holds the Arrow itself as user data, so a contact involving it can be
		// traced back to this object.
		bodyArrow.createFixture(fixtureDef1).setUserData(this);
		polygonShape1.dispose();
		polygonShape.dispose();
	}

	public void hit(Body hitbody,Vector2 hitPoint){
		WeldJointDef jd = new WeldJointDef();
		// The weld anchor is the point 0.6 units along the arrow's local x axis, taken in world
		// coordinates and then converted into each body's frame.
		Vector2 point = bodyArrow.getWorldPoint(new Vector2(0.6f,0));
		jd.bodyA = hitbody;
		jd.bodyB = bodyArrow;
		jd.collideConnected = false;
		jd.localAnchorA.set(hitbody.getLocalPoint(point));
		jd.localAnchorB.set(bodyArrow.getLocalPoint(point));
		// Keeping the current angle difference as the reference holds the arrow at the angle it
		// had on impact instead of snapping it around.
		jd.referenceAngle = jd.bodyB.getAngle()-jd.bodyA.getAngle();
		joint = bodyArrow.getWorld().createJoint(jd);
		isHit = true;
	}

	public void shoot(Vector2 touchPoint,Vector2 dragPoint,float angle,float force){
		// The launch speed is split by the angle in radians: force 5 at angle 0 gives velocity (5,
		// 0).
		velocity.x = (float) (force*Math.cos(angle));
		velocity.y = (float) (force*Math.sin(angle));
		bodyArrow.setLinearVelocity(velocity);
		bodyArrow.setTransform(bodyArrow.getPosition(), angle);
		Constants.playSound(AssetLoader.shoot_sound);
		isShot = true;
	}

	public void destroyPhysics(){
		// The isDestroyed flag makes repeated calls harmless after the first one has removed the
		// body.
		if(null!=bodyArrow && !isDestroyed){
			bodyArrow.getWorld().destroyBody(bodyArrow);
			isDestroyed = true;
		}
	}

}
