/*
 * Shows a carousel of promotional images over the menu screen. requestAd fetches a JSON ad list on
 * a background thread and stores it in the static adsList, then queues loadAd(0) on the render
 * thread to start downloading the first image into ad_image. After showNews opens the overlay, the
 * next checkAndLoadAd call that finds a downloaded image adds it, centred, to the menu screen's
 * stage along with close, left and right buttons, and draw paints the dimmed backdrop and white
 * frame behind it. The static isAdLoaded and isAdRequested flags are shared by every instance and
 * by the static request code.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Json;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

public class AdsManager {
	
	private Button closeButton,leftButton,rightButton;
	private Stage stage;
	
	private String message="";
	
	/**
	 * Set true once the current image has been placed on the stage; showNews clears it so the next
	 * checkAndLoadAd rebuilds the Image.
	 */
	private static boolean isAdLoaded=false;
	
	private final int BUTTON_CLOSE = 0;
	private final int BUTTON_PLAY = 1;
	private final int BUTTON_RIGHT = 2;
	private final int BUTTON_LEFT = 3;
	
	/**
	 * Starts true, so nothing is shown or drawn until showNews is called.
	 */
	private boolean isAdClosed=true;
	
    static public AdsDataList adsList;
    static String URL;
    /**
     * Index into adsList.adList of the ad on screen; the arrow buttons clamp it to the list's
     * bounds.
     */
    int currentAdIndex=0;
    public boolean isParentDisposed=false;
	
    private MainScreen menuScreen;
    
    private float gameHeight, gameWidth;
    
    /**
     * Guards against starting a second HTTP request; it is cleared only on failure or
     * cancellation, so after a successful response later requestAd calls fetch nothing.
     */
    private static boolean isAdRequested=false;
	
	
	public AdsManager(MainScreen menuScreen) {
		this.menuScreen = menuScreen;
		this.gameHeight = Constants.HEIGHT;
		this.gameWidth = Constants.WIDTH;
		initStage();
	}
	
	/**
	 * Reopens the overlay: checkAndLoadAd shows ad_image again on its next call, and draw resumes
	 * once that has happened.
	 */
	public void showNews(){
		isAdLoaded=false;
		isAdClosed=false;
	}

    private InputListener buttonTouchListener = new InputListener(){


        // Only the ad image (named BUTTON_PLAY) reacts on press, opening the current ad's link;
        // returning true is what lets touchUp be delivered.
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Each actor's name holds its button ID
            int button_name = Integer.parseInt(event.getListenerActor().getName());
            switch (button_name) {
                case BUTTON_PLAY:
                    Gdx.net.openURI(adsList.adList.get(currentAdIndex).url);
                    break;
            }
            return true;
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            int button_name = Integer.parseInt(event.getListenerActor().getName());
            // The click sound plays for every button, including the ad image itself.
            Constants.playSound(AssetLoader.click_sound);


            Image image=currentImage;
            switch (button_name) {
                case BUTTON_CLOSE:
                    menuScreen.showOnlyMenuButtons();
                    closeButton.setVisible(false);
                    leftButton.setVisible(false);
                    rightButton.setVisible(false);
                    if(image!=null){
                        image.remove();
                        image.setVisible(false);
                    }
                    isAdClosed=true;
                    break;
                case BUTTON_RIGHT:
                    if(image!=null){
                        image.remove();
                    }
                    // Clamps at the last ad: with 3 ads and index 2, the index stays 2 and the
                    // same ad is loaded again.
                    if(currentAdIndex<adsList.adList.size()-1){
                        currentAdIndex++;
                    }
                    loadAd(currentAdIndex);
                    showNews();
                    break;
                case BUTTON_LEFT:
                    if(image!=null){
                        image.remove();
                    }
                    if(currentAdIndex>=1){
                        currentAdIndex--;
                    }
                    loadAd(currentAdIndex);
                    showNews();
                    break;
            }
        }
    };
    Image currentImage;
	
	/**
	 * Places the ad only once per showNews call and only after the download has produced a region;
	 * menu buttons are hidden while it is open.
	 */
	public void checkAndLoadAd(){
		if(ad_image.getImage()!=null&&!isAdLoaded&&!isAdClosed){
			menuScreen.setAllButtonsVisibility(false);
			isAdLoaded=true;
			Image image=new Image(ad_image.getImage());
            image.setName(Integer.toString(BUTTON_PLAY));
			// Region sizes are ints, so the halving truncates: a 301-pixel-wide region gives an x
			// of gameWidth/2 - 150.
			image.setPosition(gameWidth/2-(ad_image.getImage().getRegionWidth()/2), gameHeight/2-(ad_image.getImage().getRegionHeight()/2));
            currentImage=image;
			image.addListener(buttonTouchListener);
			stage.addActor(image);
			// gameWidth minus the image's left margin equals the image's right edge, so the close
			// button sits flush inside that edge (2.5 px in) and 60 px below the image's top.
			closeButton.setPosition(gameWidth-(closeButton.getWidth()+2.5f+(gameWidth/2-ad_image.getImage().getRegionWidth()/2)), gameHeight/2+ad_image.getImage().getRegionHeight()/2-60);
			leftButton.setPosition(-70+(gameWidth/2-ad_image.getImage().getRegionWidth()/2), gameHeight/2+5-ad_image.getImage().getRegionHeight()/2);
			// Uses the close button's width rather than its own: the right arrow's x is the
			// image's right edge minus that width, minus 5, plus 70.
			rightButton.setPosition(70+gameWidth-(closeButton.getWidth()+5+(gameWidth/2-ad_image.getImage().getRegionWidth()/2)), gameHeight/2+5-ad_image.getImage().getRegionHeight()/2);
			
			stage.addActor(closeButton);
			// Keeps the close button above the image just added so it remains tappable where they
			// overlap.
			closeButton.toFront();
			stage.addActor(leftButton);
			stage.addActor(rightButton);
			closeButton.setVisible(true);
			rightButton.setVisible(true);
			leftButton.setVisible(true);
		}
		
	}

    public void initStage(){
        // Buttons are added to the shared menu stage only when an ad is shown; here they are
        // created hidden.
        stage = menuScreen.getStage();

        // Buttons + UI elements creation
        closeButton = new Button(AssetLoader.skin,"close");
        // The button ID is stored as the actor name and parsed back by the touch listener.
        closeButton.setName(Integer.toString(BUTTON_CLOSE));
        closeButton.setTransform(true);
        closeButton.setPosition(40, 20);
        closeButton.setVisible(false);
        closeButton.addListener(buttonTouchListener);

        leftButton = new Button(AssetLoader.skin,"ad_left");
        leftButton.setName(Integer.toString(BUTTON_LEFT));
        leftButton.setTransform(true);
        leftButton.setVisible(false);
        leftButton.addListener(buttonTouchListener);


        rightButton = new Button(AssetLoader.skin,"ad_right");
        rightButton.setName(Integer.toString(BUTTON_RIGHT));
        rightButton.setTransform(true);
        rightButton.setVisible(false);
        rightButton.addListener(buttonTouchListener);
    }
	
	public void initRenderer(){}
	
	static TextureDownload ad_image=new TextureDownload();
	
	/**
	 * Ignores indices past the list or a list that was never parsed, which covers a failed JSON
	 * parse followed by loadAd(0).
	 */
	private static void loadAd(int index){
		if(adsList!=null&&index<adsList.adList.size()){
            System.out.println("-------------IMAGE_URL: "+adsList.adList.get(index).image_url);
			ad_image.setURL(adsList.adList.get(index).image_url);
			ad_image.downloadImage();
		}
	}
	

	
	public void draw(SpriteBatch batcher, ShapeRenderer shapeRenderer){
		if(isAdLoaded&&!isAdClosed){
			Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			
			shapeRenderer.begin(ShapeType.Filled);
			shapeRenderer.setColor(0, 0, 0, 0.6f);
			shapeRenderer.rect(0, 0, gameWidth, gameHeight);
			shapeRenderer.setColor(1, 1, 1, 1);
			// The white frame extends 8 px left and 12 px right of the image, and 10 px below and
			// above it, because it is 20 px wider and taller but shifted by only 8 and 10.
			shapeRenderer.rect(gameWidth/2-(ad_image.getImage().getRegionWidth()/2)-8, -10+gameHeight/2-(ad_image.getImage().getRegionHeight()/2), ad_image.getImage().getRegionWidth()+20, ad_image.getImage().getRegionHeight()+20);
			shapeRenderer.end();

		}
	}
	
	public static void requestAd(){
		ApplicationType platform = Gdx.app.getType();

        // Any platform other than iOS is reported as "android".
        String platform_string = "android";
		
		switch (platform) {
		case Android:
			platform_string = "android";
			break;
			
		case iOS:
			platform_string = "ios";	
			break;

		default:
			break;
		}
		
		String orientation = "portrait";
		
        URL = "http://adserver.example/Advertisements/rest/ads_data?platform="+platform_string+"&orientation="+orientation+"&game=archerymoon";
		
		if(!isAdLoaded&&!isAdRequested){
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					isAdRequested=true;
					System.out.println("HTTP Tread Running");
			        HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
			        Net.HttpRequest httpRequest = requestBuilder.newRequest()
			                .timeout(0)
			                .method(Net.HttpMethods.GET)
			                .url(URL)
			                .build();
			        Gdx.net.sendHttpRequest (httpRequest, new Net.HttpResponseListener() {
			            public void handleHttpResponse(Net.HttpResponse httpResponse) {
			            	 jsonparse(httpResponse.getResultAsString());
                             // Posting the call moves the image download onto the render thread
                             // instead of running it from the HTTP callback.
                             Gdx.app.postRunnable(new Runnable() {
                                 @Override
                                 public void run() {
                                     loadAd(0);
                                 }
                             });
			  				
			            	System.out.print("URL: "+URL+"\n\n httpResponse as String:"+ httpResponse.getResultAsString());
			            }
			 
			            private void jsonparse(String result) {
			            	 try {
			            		 Json json = new Json();
			            		
			  				    
			  				    // On a parse error adsList keeps its previous value, which may be
			  				    // null.
			  				    adsList  = json.fromJson(AdsDataList.class, result);
			  				    
			  				} catch (Exception e) {
								e.printStackTrace();
			  				  System.out.print("AdsManager:Exception"+e.getMessage());
			  				}
							
						}

						@Override
			            public void failed(Throwable t) {
			            	System.out.print("AdsManager:faied"+t.getMessage());
			            	isAdRequested=false;
			            	
			            }
			            
			
						@Override
						public void cancelled() {
							System.out.print("AdsManager:Cancelleds");
			            	isAdRequested=false;
						}
			        });
				}
			}).start();
				
		}
	}
	
}
