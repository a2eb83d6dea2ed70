/*
 * Owns the game's live objects and runs one level cycle. update advances cells and lines, updates
 * or drops objects flagged destroyed, returns invisible floating score labels (bonuses) to their
 * pool, and then checks whether the planet is cleared. Clearing adds the planet's count to the
 * score, raises the level, rebuilds the star field with one star per level and saves progress.
 * createObjects(int, int) must run before update or draw, because both use the planet it creates.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Pool;
import com.zalvevik.GameObjects.Bonus;
import com.zalvevik.GameObjects.Cell;
import com.zalvevik.GameObjects.Line;
import com.zalvevik.GameObjects.Planet;
import com.zalvevik.GameObjects.SimpleBow;
import com.zalvevik.GameObjects.Star;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.mapStore.BodyDataList;
import com.zalvevik.models.LevelData;
import com.zalvevik.superclasses.GameObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class ObjectsManager {
   private List<GameObject> objects = new ArrayList<GameObject>();  
   /**
    * Static, so score labels are shared across instances; entries come from Bonus.pool and go back
    * to it in update once invisible.
    */
   public static ArrayList<Bonus> bonuses = new ArrayList<Bonus>();
  public SimpleBow bow;
   private GameWorld gameWorld;
  
   private static int balloon_index = 0;
   
   public int bodyCount = 0;
   /**
    * Reset to zero at the end of every update, so it only ever holds a count built up within a
    * single frame.
    */
   public int unSafeCount=0;
   private float lastBallTimeCount = 0;
   int i; 
   private boolean allGulelsEmpty = false;
   
     
   public String mapJsonString;
   BodyDataList mapDataList = new BodyDataList();
   Json json = new Json();
   
   public ObjectsManager(GameWorld gworld) {
      reset(gworld);
   }
    
   private World world; 
     
   
   Planet planet;
   public void update (float delta) {
	   
	   bodyCount = 0;

	   Cell.updateAll(world, delta);
	   Line.updateAll(delta);
	   for( i = 0; i < objects.size(); i++ ){
        // Decrementing i after removal makes the loop re-read the same slot, so the element
        // shifted into it is not skipped.
        if(objects.get(i).isDestroyed)
            objects.remove(i--);
        else
	        objects.get(i).update(world, delta );
	   }
	   for(int k = 0; k< bonuses.size(); k++){
		   Bonus bonus=bonuses.get(k);
		   if(bonus.visible){
			   bonus.update();
		   }else{
			   bonuses.remove(k--);
			   Bonus.pool.free(bonus);
		   }
	   }
	   // Reset before the clear check, so it only ever counts within a single frame.
	   unSafeCount=0;
   		checkForLevelCleared(delta);

   }

    private void checkForLevelCleared(float delta) {
        if(planet.allCleared){
            planet.clearedCount+=delta;
            // The planet has to stay cleared for more than 0.1 s of accumulated delta; at 60 fps
            // (delta ≈ 0.0167) that is about seven frames.
            if(planet.clearedCount>0.1f){
                gameWorld.score+=planet.tcount;
                gameWorld.getObjectsManager().addBonus(planet.x,planet.y,planet.tcount+"",Color.BLACK);
                // The level is raised before createNewUniverse because the new star count equals
                // the level: clearing level 3 makes level 4 and four stars.
                gameWorld.level++;
                createNewUniverse();
                PrefsLoader.saveLevels(gameWorld.level);
                gameWorld.globesHit++;
                // Lowered so the same clear is not counted again on the next frame.
                planet.allCleared=false;
                Constants.playSound(AssetLoader.level_cleared_sound);

            }
        }
    }
    public final Pool<Star> starPool = new Pool<Star>() {
		@Override
        protected Star newObject() {
			return new Star();
        }
    };
    Vector3 test = new Vector3();
    Random rand=new Random();
    private void createNewUniverse() {
        planet.newPlanet();
        // Each old star is flagged destroyed and returned to starPool before the list is cleared,
        // so pooled stars are reused.
        for(Star s:stars){
            s.isDestroyed=true;
            starPool.free(s);
        }
        stars.clear();
        // Reuses the field i as the loop counter.
        for(i=0;i<gameWorld.level;i++){
            stars.add(starPool.obtain());
        }

    }

    public void dispose () {
   }
     
   public List<GameObject> getObjects() {
      return objects;
   }
    
   int size = 3; 
   public void createObjects(int currentDifficulty, int currentGridSize) {

        // Adds the planet and bow to objects without clearing them, so clearAll is needed first to
        // avoid keeping the previous board's objects.
        gameWorld.boardCount++;
       bow = new SimpleBow(gameWorld);
       planet = new Planet(gameWorld);
       objects.add(planet);
       objects.add(bow);
       createNewUniverse();
       
   }
   
   public void createObjects(int currentDifficulty,LevelData level){        
   	Cell.generateObjects(world, currentDifficulty, level);
   }
   
   /**
    * Rebinds to the given world and resets counters, but leaves the object, bonus and star lists
    * as they are.
    */
   public  void reset(GameWorld gworld) {
      this.gameWorld = gworld;      
      this.world = gworld.getWorld();      
      allGulelsEmpty = false;
      Line.resetAll();
      lastBallTimeCount = 0;
      bodyCount = 0;
      GameObject.destroyed = false;
   }
   
   /**
    * Each object's physics is destroyed in the world before the lists are emptied.
    */
   public void clearAll() {
      for(int i = 0; i < objects.size(); i++ ){
         objects.get(i).destroyPhysics(world);
      }
      Cell.clear(world);
      Line.clear();
      bonuses.clear();
      objects.clear();
   }
  
   TextureRegion shineC =AssetLoader.menu_atlas.findRegion("shineC");
   TextureRegion star =AssetLoader.menu_atlas.findRegion("star");
   
   List<Star> stars = new ArrayList<Star>();
   public void draw (SpriteBatch batcher, ShapeRenderer shapeRenderer, Matrix4 debugMatrix, Matrix4 cameraMatrix) {
	   batcher.begin();
       for(Star s:stars){

          s.draw(batcher);
        }
	   if(gameWorld.level>5)
		   batcher.draw(shineC, planet.x-277*planet.scale, planet.y-278*planet.scale, planet.scale*555f, planet.scale*556f );
       // Box2D sprites are drawn in world coordinates, so the debug matrix applies to them; it is
       // still active when Cell.drawAll runs in the second batch.
       batcher.setProjectionMatrix(debugMatrix);
       Box2DSprite.draw(batcher, gameWorld.getWorld());
       batcher.end();
       batcher.begin();
       // Clears any tint left from the first pass before cells are drawn.
       batcher.setColor(1, 1, 1, 1);
	   Cell.drawAll(batcher);
      // Lines, objects and score labels are drawn with the camera projection.
      batcher.setProjectionMatrix(cameraMatrix);
	  Line.drawAll(batcher);
      for(GameObject object : objects){
         object.draw(batcher);
      }
      for(int k = 0; k< bonuses.size(); k++){
		   Bonus bonus=bonuses.get(k);
		  AssetLoader.font28.getData().setScale(1.0F);
           AssetLoader.font28.setColor(bonus.getColor());
		   AssetLoader.font28.draw(batcher, bonus.score, bonus.centerX,bonus.centerY);
           AssetLoader.font28.getData().setScale(1.0F);

	   }

       
      batcher.end();
   }
   
  
   
   /**
    * Takes a label from the pool and shows it at (x, y); update frees it once it stops being
    * visible.
    */
   public void addBonus(float x,float y,String score,Color colr){
	   Bonus bonus=Bonus.pool.obtain();
	   bonus.init( x, y, score,colr);
	   bonuses.add(bonus);
   }
   
}
