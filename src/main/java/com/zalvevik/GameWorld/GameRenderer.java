/*
 * Draws each frame of the game screen with libGDX. render clears the screen, paints a background
 * texture tinted by the current level, and then chooses overlays from GameWorld's state checks. It
 * uses two independent if/else chains, so one state from each chain can draw in the same frame.
 * Scene content follows the scrollable camera, while dialogs and the HUD use a projection copied
 * once at construction, so they stay fixed while the camera scrolls. After the batch is ended,
 * each state hands the same SpriteBatch and ShapeRenderer to the world's input stage, which draws
 * the controls on top.
 */
package com.zalvevik.GameWorld;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.utils.Align;
import com.zalvevik.TweenAccessors.Value;
import com.zalvevik.TweenAccessors.ValueAccessor;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.ObjectsManager;
import com.zalvevik.hiddenattacks.MainGame;
import com.spells.spellgame.managers.ListenerManager;

public class GameRenderer {
	/**
	 * Static and read when the class loads; reset() reloads it from Constants, and handleLevel
	 * uses it as the tint above level 250.
	 */
	static Color bgColor = Constants.getBgColor();
	/**
	 * Static, so every renderer instance shares one scroll offset. The scroll methods change it in
	 * step with the camera's y position, and resetCamera sets it back to zero.
	 */
	public static float cameraShift = 0;
	int gameHeight;
	int gameWidth;
	private Value alpha = new Value();
	int starIndex;
	int heightDisplay = 0;
	NinePatch dialog = AssetLoader.menu_atlas.createPatch("dialog");
	float backgroundX = 0;
	private float backgroundY = 0;
	public float topY;
	private Vector3 testv = new Vector3();
	public int scrollStep = 5;
	Rectangle rect = new Rectangle();

	private GameWorld gameWorld;
	private int halfWidth;
	private int halfHeight;

	public OrthographicCamera camera;
	private SpriteBatch batcher;
	private Matrix4 defaultCameraMatrix;
	private Matrix4 defaultDebugMatrix;

	// Debug purposes
	private Box2DDebugRenderer b2dr;
	private ShapeRenderer shapeRenderer;
	private float midPointY;

	private Color transitionColor;
	private TweenManager manager;

	ObjectsManager objectsManager;

	public GameRenderer(GameWorld world, int gameWidth, int gameHeight) {
		// halfHeight has not been assigned yet at this point, so this reads it as 0. drawRunning
		// recomputes topY on every frame.
		topY = halfHeight * 2 + cameraShift - 300;
		gameWorld = world;
		// These hold the constructor arguments as given. Because the camera below is twice that
		// size, they are half of the camera's width and height, for example its centre.
		halfWidth = gameWidth;
		halfHeight = gameHeight;

		initGameObjects();
		initAssets();

		camera = new OrthographicCamera();
		camera.setToOrtho(false, gameWidth * 2, gameHeight * 2);

		batcher = new SpriteBatch();
		batcher.setProjectionMatrix(camera.combined);
		// This is a copy taken before any scrolling happens, so anything drawn with it stays in
		// the same place on screen whatever the camera's position.
		defaultCameraMatrix = batcher.getProjectionMatrix().cpy();
		// Scaling x and y by 100 means one unit maps to 100 camera units. The shapes drawn with
		// this matrix therefore use coordinates 100 times smaller.
		defaultDebugMatrix = batcher.getProjectionMatrix().cpy().scale(100f, 100f, 0f);

		b2dr = new Box2DDebugRenderer();
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setProjectionMatrix(camera.combined);

		transitionColor = new Color();
		// Starts a fade of the alpha value from 1 to 0 over half a second, on a white colour.
		prepareTransition(255, 255, 255, .5f);
	}

	private void initGameObjects() {

		objectsManager = gameWorld.getObjectsManager();
	}

	private void initAssets() {

	}

	private void drawMenuUI() {
		batcher.begin();
		batcher.end();
	}

	private void drawScoreboard() {

		// The digit count moves the score left by 2 units per digit. For example, a count of 123
		// has 3 digits, giving x = 114 - 6 = 108.
		int length = ("" + gameWorld.getBodyCount()).length();
		batcher.begin();
		if (gameWorld.isUnlimitedMode()) {
			AssetLoader.whiteFont.draw(batcher, "" + gameWorld.getBodyCount(), 114 - length * 2, midPointY - 60);
			System.out.println("UNLIMITED mode");
		} else
			System.out.println("Level mode");
		batcher.end();
	}

	private void drawRetry() {

	}

	private void drawGameOver() {

	}

	private void drawStatusBar(Color color) {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapeRenderer.begin(ShapeType.Filled);
		// Draws a translucent light bar across the top, from y 745 to 895, a black strip along the
		// bottom 100 units, and a grey divider at y 745. Blending must be enabled first for the
		// 0.8 alpha to show.
		shapeRenderer.setColor(.9f, .9f, .9f, .8f);
		shapeRenderer.rect(0, 745, 480, 150);
		shapeRenderer.setColor(Color.BLACK);
		shapeRenderer.rect(0, 0, 480, 100);
		shapeRenderer.setColor(Color.GRAY);
		shapeRenderer.rectLine(0, 745, 480, 745, 4);

		if (gameWorld.allowedTimer > 0) {
			shapeRenderer.setColor(Color.BROWN);
			// The bar's length is proportional to the timer over a full value of 10. For example,
			// allowedTimer 5 gives 480 * 0.5 = 240 units.
			shapeRenderer.rectLine(0, 700, 480 * (gameWorld.allowedTimer / 10f), 700, 4);
		}
		shapeRenderer.setColor(1, 1, 1, 1);
		shapeRenderer.end();
		batcher.begin();

		// SpriteBatch applies a new projection in the middle of drawing, so the stats use the
		// fixed matrix. The scroll camera's matrix is put back before end so that later passes
		// inherit it.
		batcher.setProjectionMatrix(defaultCameraMatrix);
		itemX = halfWidth + 30;
		itemY = halfHeight * 2 - 80;
		drawStats(10, halfHeight * 2 - 85);
		batcher.setProjectionMatrix(camera.combined);

		batcher.end();
	}
	private float itemX;
	private float itemY;

	private void drawStats(float x, float y) {
		// The fonts are shared static objects, so the colour set here stays after the call. The
		// score turns red during a countdown, and the colour is reset to dark grey afterwards so
		// that later text does not come out red.
		if (gameWorld.isCountDown)
			AssetLoader.font28.setColor(Color.RED);
		else
			AssetLoader.font28.setColor(Color.DARK_GRAY);
		AssetLoader.font28.draw(batcher, gameWorld.score + "", 0 + x, 70 + y);
		AssetLoader.font28.setColor(Color.DARK_GRAY);

	}

	private void drawHint() {
		// Draws the scene and then the dim layer, so the hint dialog sits over a darkened game.
		drawRunning();
		drawPaused();
		batcher.begin();
		batcher.setProjectionMatrix(defaultCameraMatrix);

		dialog.draw(batcher, halfWidth - 190, halfHeight - 150, 380, 400);

		batcher.setColor(1, 1, 1, 1);

		AssetLoader.font20.getData().setScale(1);
		AssetLoader.font20.setColor(Color.BLACK);
		if (gameWorld.getHint() != null) {
			// The text wraps within halfWidth, starting at halfWidth / 2, which centres the block
			// on the screen's middle.
			AssetLoader.font20.draw(batcher, gameWorld.getHint(), halfWidth / 2, halfHeight + 50, halfWidth, Align.center,
					true);
		}

		batcher.setProjectionMatrix(camera.combined);
		batcher.end();
		// The input stage is drawn only after batcher.end(), because it receives the batch and the
		// shape renderer and uses them itself.
		gameWorld.getInputStage().draw(batcher, shapeRenderer);
	}

	private void drawDefault() {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batcher.setProjectionMatrix(camera.combined);
		batcher.begin();

		// The tint is set before the background is drawn so that it colours that texture. It is
		// reset to white straight afterwards, so no other sprite inherits it.
		handleLevel();
		batcher.draw(AssetLoader.background, 0, 0);
		batcher.setColor(Color.WHITE);
		batcher.end();
	}

	// Tints the background according to the current level range
	public void handleLevel() {
		if (gameWorld.level > 250) {
			batcher.setColor(bgColor);
		}
		else if (gameWorld.level > 200) {
			batcher.setColor(new Color(0x514351ff));
		}
		else if (gameWorld.level > 170) {
			batcher.setColor(new Color(0x33777aff));
		} else if (gameWorld.level > 150) {
			batcher.setColor(new Color(0x635d47ff));
		} else if (gameWorld.level > 125) {
			batcher.setColor(new Color(0x4d4d4dff));
		} else if (gameWorld.level > 100) {
			batcher.setColor(new Color(0x71712bff));
		} else if (gameWorld.level > 70) {
			batcher.setColor(new Color(0x4e756dff));
		} else if (gameWorld.level > 50) {
			batcher.setColor(new Color(0x2f806fff));
		} else if (gameWorld.level > 20) {
			batcher.setColor(new Color(0x523359ff));
		} else if (gameWorld.level > 10) {
			batcher.setColor(new Color(0x8d4d30ff));
		} else if (gameWorld.level > 5) {
			batcher.setColor(new Color(0x1a8dbbff));
		} else
			batcher.setColor(new Color(0x1abb9aff));
	}
	
	public void render(float delta, float runTime) {
		drawDefault();
		
		// First chain: the running, ready or paused base view.
		if (gameWorld.isRunning()) {
			drawRunning();

			drawStatusBar(Color.BLACK);

			batcher.begin();

			AssetLoader.font_black.getData().setScale(1f);
			AssetLoader.font_black.setColor(Color.DARK_GRAY);

			AssetLoader.font_black.draw(batcher, "Shots: " + gameWorld.arrowsShot, 120, halfHeight * 2 - 30);
			AssetLoader.font_black.draw(batcher, "Planets: " + gameWorld.globesHit, 277, halfHeight * 2 - 30);

			AssetLoader.font20.setColor(Color.BLACK);
			AssetLoader.font20.draw(batcher, gameWorld.level + " STARS", 15, halfHeight * 2 - 65);

			batcher.end();

			gameWorld.getInputStage().draw(batcher, shapeRenderer);
		} else if (gameWorld.isReady()) {
			batcher.begin();
			
			batcher.end();
			gameWorld.getInputStage().draw(batcher, shapeRenderer);
			drawStatusBar(Color.BLACK);
			drawDefaultFooter();

		} else if (gameWorld.isPaused()) {
			drawRunning();
			drawPaused();

			batcher.begin();
			batcher.setProjectionMatrix(defaultCameraMatrix);

			dialog.draw(batcher, halfWidth - 190, halfHeight - 150, 380, 400);

			batcher.setColor(1, 1, 1, 1);
			batcher.draw(AssetLoader.menu_atlas.findRegion("name"), halfWidth - 141, halfHeight + 90);

			batcher.setProjectionMatrix(camera.combined);
			batcher.end();
			gameWorld.getInputStage().draw(batcher, shapeRenderer);
			drawDefaultFooter();
		}

		// Second chain: checked on every frame whatever the first chain drew. The screenshot state
		// takes precedence over all the others below.
		if (gameWorld.isScreenshotState()) {
			batcher.begin();
			batcher.setProjectionMatrix(defaultCameraMatrix);
			batcher.setColor(1, 1, 1, 1);
			dialog.draw(batcher, halfWidth - 190, halfHeight - 300, 380, 650);
			batcher.setColor(1, 1, 1, 1);
			batcher.setProjectionMatrix(camera.combined);
			batcher.end();
			gameWorld.getInputStage().draw(batcher, shapeRenderer);
			
		} else if (gameWorld.isGameOver()) {
			drawRunning();
			drawPaused();

			batcher.begin();
			batcher.setProjectionMatrix(defaultCameraMatrix);

			dialog.draw(batcher, halfWidth - 173, halfHeight + 35, 350, 340);

			batcher.setColor(1, 1, 1, 1);
			batcher.draw(AssetLoader.menu_atlas.findRegion("name"), halfWidth - 135, halfHeight + 264, 260, 93);
			drawStats(halfWidth - 18, halfHeight + 130);

			AssetLoader.font20.setColor(Color.BLACK);
			if (gameWorld.isHighScore)
				AssetLoader.font20.draw(batcher, "NEW RECORD!", halfWidth - 70, halfHeight + 160);
			else
				AssetLoader.font20.draw(batcher, "GAME OVER ", halfWidth - 70, halfHeight + 160);

			AssetLoader.font_black.getData().setScale(1f);
			AssetLoader.font_black.setColor(Color.DARK_GRAY);

			AssetLoader.font_black.draw(batcher, "Shots: " + gameWorld.arrowsShot, 130, halfHeight * 2 - 160);
			AssetLoader.font_black.draw(batcher, "Perfect: " + gameWorld.globesHit, 277, halfHeight * 2 - 160);

			batcher.end();
			gameWorld.getInputStage().draw(batcher, shapeRenderer);
			drawDefaultFooter();
		} else if (gameWorld.isShowingHint()) {
			drawHint();
			drawDefaultFooter();
		} else if (gameWorld.isPreGameOver()) {
			drawPreGameOver();
			drawDefaultFooter();
		} else if (gameWorld.isMenu()) {
			drawMenuUI();
		} else if (gameWorld.isLevelClearedState()) {
			drawRunning();
			drawPaused();

			batcher.begin();
			batcher.setProjectionMatrix(defaultCameraMatrix);

			dialog.draw(batcher, halfWidth - 173, halfHeight + 35, 350, 400);

			batcher.setColor(1, 1, 1, 1);
			batcher.draw(AssetLoader.menu_atlas.findRegion("name"), halfWidth - 141, halfHeight + 265, 260, 50);

			AssetLoader.font_white.getData().setScale(1f);
			AssetLoader.font_white.setColor(Color.BLACK);

			AssetLoader.font_white.draw(batcher, "LEVEL CLEARED!", halfWidth - 80, halfHeight + 173 + 80, 180,
					Align.center, true);

			AssetLoader.font_white.setColor(Color.WHITE);
			batcher.setProjectionMatrix(camera.combined);
			batcher.end();

			gameWorld.getInputStage().draw(batcher, shapeRenderer);

			batcher.begin();
			batcher.setProjectionMatrix(defaultCameraMatrix);
			// If the level was solved perfectly, the first loop draws three lit stars and leaves
			// starIndex at 3, so the second loop draws nothing. Otherwise starIndex stays 0 and
			// three unlit stars are drawn instead, each 30 units apart starting at halfWidth - 38.
			starIndex = 0;
			if (gameWorld.solvedPerfectly)
				for (starIndex = 0; starIndex < 3; starIndex++)
					batcher.draw(AssetLoader.menu_atlas.findRegion("star_on"), halfWidth - 38 + starIndex * 30, halfHeight + 160);

			for (; starIndex < 3; starIndex++)
				batcher.draw(AssetLoader.menu_atlas.findRegion("star_off"), halfWidth - 38 + starIndex * 30, halfHeight + 160);
			batcher.end();
		} else if (gameWorld.isHighScore()) {
			drawScoreboard();
			drawRetry();
		}

	}

	private void drawPreGameOver() {
		drawRunning();
		drawPaused();

		batcher.begin();
		batcher.setProjectionMatrix(defaultCameraMatrix);
		dialog.draw(batcher, halfWidth - 190, halfHeight - 150, 380, 400);

		batcher.setColor(1, 1, 1, 1);

		AssetLoader.font_white.getData().setScale(1f);
		AssetLoader.font_white.setColor(Color.BLACK);
		AssetLoader.font_white.draw(batcher, "Watch a Video to continue playing?", halfWidth / 2, halfHeight + 90,
				halfWidth, Align.center, true);

		AssetLoader.font_white.setColor(Color.WHITE);
		batcher.setProjectionMatrix(camera.combined);
		batcher.end();
		gameWorld.getInputStage().draw(batcher, shapeRenderer);
	}

	private void drawDefaultFooter() {

	}

	private void drawPaused() {
		// Draws a 60% black layer that dims the scene. Because of the 100x debug matrix, the
		// rectangle spans 100 times halfWidth by halfHeight. The projection is then set to the
		// fixed camera matrix, which the shape renderer applies from its next begin.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapeRenderer.setProjectionMatrix(defaultDebugMatrix);
		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setColor(0, 0, 0, .6f);
		shapeRenderer.rect(0, 0, halfWidth, halfHeight);
		shapeRenderer.setProjectionMatrix(defaultCameraMatrix);
		shapeRenderer.end();

	}

	private void drawRunning() {
		topY = halfHeight * 2 + cameraShift - 300;
		// When the static comingSoon flag is set, a centred placeholder image replaces the whole
		// scene.
		if (GameWorld.comingSoon) {
			batcher.begin();
			batcher.draw(AssetLoader.coming_soon, halfWidth - AssetLoader.coming_soon.getWidth() / 2,
					halfHeight - AssetLoader.coming_soon.getHeight() / 2);

			batcher.end();
		} else {
			// The objects receive a copy of the current batch projection scaled 100x, together
			// with the scroll camera's combined matrix, and draw with both renderers themselves,
			// outside any begin/end here.
			objectsManager.draw(batcher, shapeRenderer, batcher.getProjectionMatrix().cpy().scale(100f, 100f, 0f),camera.combined);
			
			batcher.begin();
			gameWorld.getParticlesManager().draw(batcher);
			
			// Draws one small arrow icon per remaining arrow, in a column at x 10 that climbs 20
			// units each. For example, three arrows sit at y 300, 320 and 340.
			for (int i = 0; i < gameWorld.totalArrows; i++) {
				batcher.draw(AssetLoader.menu_atlas.findRegion("black_arrow_small"), 10, i * 20 + 300, 50, 10);
			}
			batcher.end();
		}

	}

	public void scrollDownCamera() {
		// Scrolls only while the shift is positive, so the view cannot move below where it
		// started. Because the step is subtracted whole, a shift of 3 with a step of 5 ends at -2
		// and stops.
		if (cameraShift > 0) {
			cameraShift -= scrollStep;
			camera.position.set(camera.position.x, camera.position.y - scrollStep, 0f);
			camera.update();
		}
	}

	public void scrollUpCamera() {
		// Zoom is forced back to 1 before moving, and there is no upper limit on the shift.
		camera.zoom = 1;
		cameraShift += scrollStep;
		camera.position.set(camera.position.x, camera.position.y + scrollStep, 0f);
		camera.update();
	}

	public void prepareTransition(int r, int g, int b, float duration) {
		// r, g and b are 0 to 255 ints, which are scaled to 0 to 1. The accessor is registered and
		// a new TweenManager is created on every call, which replaces any fade still running.
		transitionColor.set(r / 255f, g / 255f, b / 255f, 1);
		alpha.setValue(1);
		Tween.registerAccessor(Value.class, new ValueAccessor());
		manager = new TweenManager();
		Tween.to(alpha, -1, duration).target(0).ease(TweenEquations.easeOutQuad).start(manager);
	}

	private void drawTransition(float delta) {
		// The tween is advanced only while the colour is still visible, so no work is done once
		// the fade reaches 0.
		if (alpha.getValue() > 0) {
			manager.update(delta);
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			shapeRenderer.begin(ShapeType.Filled);
			shapeRenderer.setColor(transitionColor.r, transitionColor.g, transitionColor.b, alpha.getValue());
			shapeRenderer.rect(0, 0, halfWidth, halfHeight);
			shapeRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
		}
	}

	public void dispose() {
		batcher.dispose();
		shapeRenderer.dispose();
		b2dr.dispose();
	}

	public void resetCamera() {
		// Centres the camera on its viewport, because the viewport is twice halfWidth by
		// halfHeight. This also clears the static scroll offset.
		camera.position.set(halfWidth, halfHeight, 0);
		camera.zoom = 1;
		camera.update();
		cameraShift = 0;
	}

	public void reset(boolean isReset) {
		resetCamera();
		bgColor = Constants.getBgColor();
		batcher.setProjectionMatrix(camera.combined);
		// The debug matrix is rebuilt from the freshly reset camera. defaultCameraMatrix keeps its
		// construction-time copy. objectsManager is then fetched again, taking whatever manager
		// the world holds now.
		defaultDebugMatrix = batcher.getProjectionMatrix().cpy().scale(100f, 100f, 0f);
		objectsManager = gameWorld.getObjectsManager();
	}

	public boolean isItemRegionTouched(float x, float y) {
		rect.x = 0;
		rect.y = 700;
		rect.height = 300;
		rect.width = 480;
		// Input is doubled to match the camera's doubled size. For example, (100, 380) becomes
		// (200, 760), which lies inside the band from x 0 to 480 and y 700 to 1000.
		return rect.contains(x * 2, y * 2);
	}

	public void showFullScreen() {

		resetCamera();

		camera.update();
		// resetCamera has just set zoom to 1, so multiplying y by the zoom leaves the position
		// unchanged.
		camera.position.set(camera.position.x, camera.position.y * camera.zoom, 0f);
		camera.update();
	}

	public void takeScreenshot() {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Redraws a complete frame, including the title, board size and user name, into the
		// current buffer before it is saved.
		drawDefault();

		drawRunning();

		drawStatusBar(Color.BLACK);
		batcher.begin();
		batcher.setProjectionMatrix(camera.combined);

		if (gameWorld.isLevelMode())
			AssetLoader.font28.draw(batcher, gameWorld.currentPackage.name + "",
					140, 780);
		else
			AssetLoader.font28.draw(batcher, gameWorld.getModeType() + "", 160, 780);
		AssetLoader.font20.draw(batcher, gameWorld.rows + "x" + gameWorld.columns, 200, 745);

		batcher.draw(AssetLoader.menu_atlas.findRegion("name"),
				halfWidth - AssetLoader.menu_atlas.findRegion("name").getRegionWidth() / 2, 5);

		AssetLoader.font_white.getData().setScale(1f);
		AssetLoader.font_white.setColor(Color.BLACK);
		
		AssetLoader.font_white.draw(batcher, "By "+PrefsLoader.getUserName(), 20, 130);		
		batcher.end();

		// The banner ad is hidden only for the moment the screenshot is saved, and shown again
		// right afterwards.
		MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);
		gameWorld.saveScreenshot();
		MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
		// In scroll view the camera is recentred after the capture.
		if (GameWorld.isSCROLL_VIEW)
			resetCamera();
	}

}
