/*
 * A sensor target that carries a fruit sprite near the top of the world and scores arrows by how
 * close to its center they land. resetPosition moves it to a new random column after a shot,
 * unless handleSpeed has given it a speed, in which case moveBoard slides it back and forth
 * between fixed bounds. Either way, an arrow stuck in it is carried along by its recorded offset.
 * hitArrow turns that offset into points, and a dead-center hit also bursts particles, swaps the
 * fruit, and grants an extra arrow.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.aManagers.ParticlesManager;
import com.zalvevik.superclasses.GameObject;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class Board extends GameObject{

	SimpleArrow arrow;
	float width = 180;
	Body body;
	float speedX = 0,speedY = 0f;
	boolean isMovingLeft = false;
	Box2DSprite apple_red = new Box2DSprite(AssetLoader.menu_atlas.findRegion("apple_red"));
	Box2DSprite apple_green = new Box2DSprite(AssetLoader.menu_atlas.findRegion("apple_green"));
	Box2DSprite apple_yellow = new Box2DSprite(AssetLoader.menu_atlas.findRegion("apple_yellow"));
	Box2DSprite apple_purple = new Box2DSprite(AssetLoader.menu_atlas.findRegion("apple_purple"));
	/**
	 * These normalized RGB values tint the particle bursts in hitArrow; selectFruit overwrites
	 * them.
	 */
	float [] currentColor = {1.0f,4.0f/1020.0f,4.0f/1020.0f};
	Box2DSprite currentFruit = apple_red;
	Fixture fruit;
	/**
	 * width/200 is half the width in world units (0.9), used as the left bound and start x.
	 */
	Vector2 position = new Vector2(width/200,7.2f);
	float newX,arrowPosition = 0;
	int rand = 1,hitScore = 1;
	int maxScore = 7;
	float level = 1.0f;

	GameWorld gameWorld;

	public Board(GameWorld world) {
		super(AssetLoader.menu_atlas.findRegion("board"));
		gameWorld = world;
		createBody(world.getWorld());
		resetPosition(null);
	}

	public void resetPosition(SimpleArrow arrow){
		handleSpeed();
		// A board that will move keeps its current spot; only a board with speed 0 is moved to a
		// new column.
		if(speedX>0) return;
		this.arrow = arrow;
		newX = position.x;
		// The candidates are 0.7, 1.7, 2.7 and 3.7, and 0.7 is raised to 1.1. The loop keeps
		// drawing until the result differs from the current x, so each reset moves the board.
		while(newX==position.x){
			newX = -0.2f + width/200 + Constants.random.nextInt(4);
			if(newX<=width/200+0.2f)
				newX = width/200+0.2f;
		}
		position.x = newX;
		body.setTransform(position,0);
		// An arrow stuck in the board is moved with it, keeping its horizontal offset from the
		// board's center.
		if(arrow!=null && arrow.isHit){
			System.out.println("");
			arrow.body.setTransform(body.getWorldCenter().x+arrowPosition,arrow.body.getPosition().y,0);
		}
	}

	private void selectFruit(){
		// The random index picks one of four fruits, each with a matching particle color.
		rand =  Constants.random.nextInt(4);
		switch (rand) {
		case 0:
			currentColor[0] = 255/255.0f;
			currentColor[1] = 0/255.0f;
			currentColor[2] = 0/255.0f;
			currentFruit = apple_red;
			break;
		case 1:
			currentColor[0] = 255/255.0f;
			currentColor[1] = 212/255.0f;
			currentColor[2] = 42/255.0f;
			currentFruit = apple_yellow;
			break;
		case 2:
			currentColor[0] = 109/255.0f;
			currentColor[1] = 171/255.0f;
			currentColor[2] = 72/255.0f;
			currentFruit = apple_green;
			break;

		case 3:
			currentColor[0] = 130/255.0f;
			currentColor[1] = 33/255.0f;
			currentColor[2] = 147/255.0f;
			currentFruit = apple_purple;
			break;
		default:
			fruit.setUserData(apple_red);
			currentColor[0] = 255/255.0f;
			currentColor[1] = 0/255.0f;
			currentColor[2] = 0/255.0f;
			currentFruit = apple_red;
			break;
		}
	}

	public void handleSpeed(){
		level = gameWorld.arrowsShot;
		// For the first 10 shots the board stays still; from 10 to 14 it moves at 1 or 2; after
		// that, the speed is 0, 1 or 2, so it may stop again.
		if(level<10){
			speedX = 0;
		}else if(level<15){
			speedX = 1 + Constants.random.nextInt(2);
		}else if(level<20){
			speedX = 0 + Constants.random.nextInt(3);
		}else if(level<25){
			speedX = 0 + Constants.random.nextInt(3);
		}else{
			speedX = 0 + Constants.random.nextInt(3);
		}
	}

	public void hitArrow(SimpleArrow arrow){
		if(arrow!=null){
			// The arrow's x in the board's own frame is its distance from the center, which is
			// what the score is based on.
			arrowPosition = body.getLocalPoint(arrow.body.getPosition()).x;
			System.out.println("posistion of arrow:"+arrowPosition);
			// Each tenth of a unit from the center costs one point: an offset of 0.23 gives 7 - 2
			// = 5, and 0.05 gives the full 7. A result of zero or less is raised to 1.
			hitScore = maxScore-Math.abs((int)(arrowPosition*10));
			if(hitScore<=0)
				hitScore = 1;
			if(hitScore==7){ //Burst particles
				// Positions are scaled back to pixels, and the five bursts are spaced 60 pixels
				// apart below the board's center.
				ParticlesManager.glass_particlesManager.setParticleEffect(body.getPosition().x*100, body.getPosition().y*100-20, currentColor);
				ParticlesManager.glass_particlesManager.setParticleEffect(body.getPosition().x*100, body.getPosition().y*100-80, currentColor);
				ParticlesManager.glass_particlesManager.setParticleEffect(body.getPosition().x*100, body.getPosition().y*100-140, currentColor);
				ParticlesManager.glass_particlesManager.setParticleEffect(body.getPosition().x*100, body.getPosition().y*100-200, currentColor);
				ParticlesManager.glass_particlesManager.setParticleEffect(body.getPosition().x*100, body.getPosition().y*100-260, currentColor);
				selectFruit();
				Constants.playSound(AssetLoader.bonus_sound);
				gameWorld.getObjectsManager().addBonus(200, 400, "+"+hitScore, Color.BLACK);
				gameWorld.getObjectsManager().addBonus(160, 360, "+1 Arrow", Color.BLACK);
				gameWorld.totalArrows += 1;
				gameWorld.globesHit += 1;
			}else{
				gameWorld.getObjectsManager().addBonus(200, 400, "+"+hitScore, Color.BLACK);
			}
			gameWorld.score += hitScore;
		}
	}

	@Override
	public void draw(Batch batch) {

	}

	@Override
	public void draw(Batch batch, float box2dX, float box2dY,
			float box2dWidth, float box2dHeight, float box2dRotation) {
		// The board is drawn slightly wider than its body, and the fruit is drawn at a fixed size
		// just below its center.
		super.draw(batch, box2dX, box2dY, box2dWidth+0.1f, box2dHeight, box2dRotation);
		currentFruit.draw(batch,box2dX,box2dY-0.15f, 0.27f, 0.27f, box2dRotation);
	}

	public void moveBoard(){
		if(body!=null){
			// The board reverses at x = 3.9 (4.8 minus half the width) and at x = 0.9, and moves
			// horizontally only because speedY stays 0.
			if(body.getPosition().x>4.8f-width/200)isMovingLeft = true;
			if(body.getPosition().x<width/200)isMovingLeft = false;
			if(isMovingLeft)
				body.setLinearVelocity(-speedX,speedY);
			else
				body.setLinearVelocity(speedX,speedY);
			if(arrow!=null && arrow.isHit){
				arrow.body.setTransform(body.getWorldCenter().x+arrowPosition,arrow.body.getPosition().y,0);
			}
		}

	}

	@Override
	public void update(World world, float delta) {
		moveBoard();
		if(arrow!=null && arrow.isHit){
		}
	}

	public void createBody(World world){
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;//Create a body
		body = world.createBody(bodyDef);
		body.setUserData(this);
		// With zero gravity the board stays at its height, and motion comes only from the velocity
		// set in moveBoard.
		body.setGravityScale(0);
		FixtureDef fdef = new FixtureDef();
		fdef.isSensor = true;
		PolygonShape shape = new PolygonShape();
		// The box is 1.8 units wide and 0.5 tall. Because fdef is reused, the fruit circle below
		// is also a sensor, centered on the body.
		shape.setAsBox(((width/2)/100), 0.25f);
		fdef.shape = shape;
		body.createFixture(fdef);

		//fruit bounding_box
		CircleShape shape1 = new CircleShape();
		shape1.setRadius(0.17f);
		fdef.shape = shape1;
		body.createFixture(fdef);
		shape.dispose();shape1.dispose();
	}

	@Override
	public void destroyPhysics(World world) {
		super.destroyPhysics(world);
		// The flag guards against destroying the body twice if this is called again.
		if(!isDestroyed){
			world.destroyBody(body);
			isDestroyed = true;
		}
	}

}
