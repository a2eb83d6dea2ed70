/*
 * Poolable background star placed at a random screen position with a random size; reset() rerolls
 * both, so a star taken from a pool again appears elsewhere.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Pool;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.superclasses.GameObject;

public class Star extends GameObject implements Pool.Poolable {

	static TextureRegion region = AssetLoader.menu_atlas.findRegion("star");
	float x, y, scale;

	public Star() {
		super(AssetLoader.menu_atlas.findRegion("star"));
		reset();
	}

	@Override
	public void reset() {
		// scale lies in [0, 1), so draw() renders squares just under 100 units across at most.
		scale = Constants.random.nextFloat();
		x = Constants.random.nextInt(Constants.WIDTH);
		y = Constants.random.nextInt(Constants.HEIGHT);
		isDestroyed = false;
	}

	public void draw(SpriteBatch batcher) {
		batcher.draw(region, x, y, 100 * scale, 100 * scale);

	}

	@Override
	public void destroyPhysics(World world) {
		super.destroyPhysics(world);
		isDestroyed = true;
	}

}
