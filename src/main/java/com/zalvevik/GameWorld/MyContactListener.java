/*
 * Handles Box2D contacts for the game world by reading each fixture's user data to find arrows
 * touching bonus buttons or planets. beginContact tries the fixture pair in both orders, because
 * Box2D gives them in no fixed order. Each hit plays a sound and marks the arrow through setHit. A
 * bonus hit also hides the button and adds to the shared GameWorld's totalArrows, while a planet
 * hit resets the planet. The end, pre-solve and post-solve callbacks do nothing.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.zalvevik.GameObjects.Planet;
import com.zalvevik.GameObjects.SimpleArrow;
import com.zalvevik.GameObjects.TButton;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

public class MyContactListener implements ContactListener {

    /**
     * Shared world whose arrow count a bonus hit raises; it is set once by the constructor.
     */
    GameWorld gameWorld;

    public MyContactListener(GameWorld myworld){
        gameWorld = myworld;
    }

    @Override
    public void beginContact(Contact contact) {
        Fixture fA = contact.getFixtureA();
        Fixture fB = contact.getFixtureB();

        // The arrow may be fixture A or B, so the pair is checked again with the roles swapped.
        if (!beginContact(fA, fB)) {
            beginContact(fB, fA);
        }
    }

    /** Always returns false, so the contact is also checked with the fixtures swapped. */
    private boolean beginContact (Fixture fixtureA, Fixture fixtureB) {
        // An arrow hitting a visible bonus button consumes it and grants an extra arrow.
        if (fixtureA.getUserData() instanceof SimpleArrow) {
            SimpleArrow arrow = (SimpleArrow)fixtureA.getUserData();
            if (fixtureB.getUserData() instanceof TButton) {
                TButton tbtn = (TButton) fixtureB.getUserData();
                // The isHit check means an arrow that already hit something cannot take a bonus or
                // reset a planet.
                if(tbtn.isVisible && !arrow.isHit) {
                    tbtn.isVisible = false;
                    Constants.playSound(AssetLoader.bonus_sound);
                    arrow.setHit(fixtureB.getBody(), null);
                    // The count is kept on GameWorld, so game code holding the same world sees the
                    // extra arrow.
                    gameWorld.totalArrows++;
                }

            }else if (fixtureB.getUserData() instanceof Planet) {// An arrow hitting a planet resets the planet.
                if(!arrow.isHit) {
                    Planet p = (Planet) fixtureB.getUserData();
                    Constants.playSound(AssetLoader.hit_sound);
                    arrow.setHit(fixtureB.getBody(), null);
                    p.reset();
                }
            }
        }

        return false;
    }

    @Override
    public void endContact(Contact contact) {
        Fixture fa = contact.getFixtureA();
        Fixture fb = contact.getFixtureB();

        endContact(fa,fb);
        endContact(fb,fa);

    }
    private void endContact(Fixture fA, Fixture fB){

    }
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }

}
