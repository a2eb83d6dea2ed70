/*
 * Wraps one glass particle effect held in a static field; each constructor call replaces it, and
 * update, draw and dispose act on whichever effect was made last.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalvevik.GameObjects.ParticleEffects;

public class ParticlesManager {

    public static ParticleEffects glass_particlesManager;

    public ParticlesManager() {
        glass_particlesManager = new ParticleEffects("glass.p");
    }

    public void update(float delta) {
        glass_particlesManager.update(delta);
    }

    public void draw(SpriteBatch batcher) {
        glass_particlesManager.draw(batcher);
    }

    public void dispose() {
        glass_particlesManager.dispose();
    }
}
