/*
 * Loads one particle effect file from effects/, using images from the menu atlas, and spawns
 * pooled copies of it at given positions. Live effects are kept in a list: draw renders them,
 * update advances them and returns finished ones to the pool, and reset returns all of them at
 * once. dispose releases only the prototype.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.zalvevik.ZBHelpers.AssetLoader;

public class ParticleEffects {

	private ParticleEffectPool pool;
	private Array<PooledEffect> effects;
	private ParticleEffect prototype;

	public ParticleEffects(String fileName) {
		initParticles(fileName);
	}

	private void initParticles(String fileName) {
		prototype = new ParticleEffect();
		prototype.load(Gdx.files.internal("effects/" + fileName),
				AssetLoader.menu_atlas);
		prototype.start();
		// Starts with no instances and keeps at most 50 free ones for reuse.
		pool = new ParticleEffectPool(prototype, 0, 50);
		effects = new Array<ParticleEffectPool.PooledEffect>();

	}

	public void draw(SpriteBatch batcher) {
		for (PooledEffect effect : effects) {
			effect.draw(batcher);
		}
	}

	public void setParticleEffect(float x, float y) {
		PooledEffect effect = pool.obtain();
		effect.setPosition(x, y);
		// A reused effect may carry an earlier call's tint, so the file's own tint is restored.
		for (int i = 0; i < effect.getEmitters().size; i++)
			effect.getEmitters().get(i).getTint().setColors(prototype.getEmitters().get(i).getTint().getColors().clone());
		effects.add(effect);
	}

	// Same as above, but overrides the RGB tint of every emitter.
	public void setParticleEffect(float x, float y, float[] colorb) {
		PooledEffect effect = pool.obtain();
		effect.setPosition(x, y);
		for (ParticleEmitter e : effect.getEmitters()) {
			float[] c = e.getTint().getColors();
			// Only the first RGB triple of each tint is overwritten, in place; any further
			// gradient colours keep their earlier values.
			c[0] = colorb[0];
			c[1] = colorb[1];
			c[2] = colorb[2];
		}
		effects.add(effect);
	}

	public void update(float delta) {
		// Iterate backwards so removing finished effects skips none.
		for (int i = effects.size - 1; i >= 0; i--) {
			PooledEffect effect = effects.get(i);
			effect.update(delta);
			if (effect.isComplete()) {
				effect.free();
				effects.removeValue(effect, true);
			}
		}
	}

	public void dispose() {
		prototype.dispose();
	}

	public void reset() {
		// Frees every live effect without waiting for it to finish.
		for (int i = effects.size - 1; i >= 0; i--) {
			PooledEffect effect = effects.get(i);
			effect.free();
			effects.removeValue(effect, true);
		}
	}
}
