/*
 * Downloads one image from url with Gdx.net, then decodes it into a texture in a runnable posted
 * to the render thread, where GL textures must be made. A reply is kept only if url still equals
 * the address requested, so once setURL changes the address, older replies are dropped. Failures
 * are only logged and leave image null, and getTexture falls back to an atlas placeholder until an
 * image arrives.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.zalvevik.ZBHelpers.AssetLoader;

/** An image fetched over Gdx.net; its texture is made on the render thread. */
public class TextureDownload {

    private String url;
    private TextureRegion image;

    public TextureDownload() {
    }

    /**
     * The batch is not kept; render takes a batch of its own.
     */
    public TextureDownload(SpriteBatch batch, String url) {
        this.url = url;
    }

    public void setURL(String url) {
        this.url = url;
        image = null;
    }

    public void downloadImage() {
        image = null;
        // Captured now so the render-thread check can compare it with url as it stands then.
        final String requested = url;
        Net.HttpRequest request = new HttpRequestBuilder().newRequest().method(Net.HttpMethods.GET).url(url).build();
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // Any status other than 200 is logged through failed and sets no image.
                if (httpResponse.getStatus().getStatusCode() != 200) {
                    failed(new Exception("HTTP " + httpResponse.getStatus().getStatusCode()));
                    return;
                }
                final byte[] bytes = httpResponse.getResult();
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // A download that another one has replaced is dropped.
                        if (!requested.equals(url)) return;
                        try {
                            // Decodes encoded image bytes; data that cannot be read throws and is
                            // logged.
                            Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
                            image = new TextureRegion(new Texture(pixmap));
                            pixmap.dispose();
                        } catch (Exception e) {
                            failed(e);
                        }
                    }
                });
            }

            @Override
            public void failed(Throwable t) {
                System.out.println("TextureDownload failed: " + requested + " " + t.getMessage());
            }

            @Override
            public void cancelled() {
            }
        });
    }

    /** The downloaded image, or null until it has arrived. */
    public TextureRegion getImage() {
        return image;
    }

    /** The downloaded image, or a placeholder until it has arrived. */
    public TextureRegion getTexture() {
        return image != null ? image : AssetLoader.menu_atlas.findRegion("profile_placeholder");
    }

    public void render(SpriteBatch batch) {
        if (image != null) {
            batch.begin();
            // Draws 50 by 50 at (25, 500) with its own begin and end, so it must not be called
            // between another begin and end on the same batch.
            batch.draw(image, 25, 500, 50, 50);
            batch.end();
        }
    }
}
