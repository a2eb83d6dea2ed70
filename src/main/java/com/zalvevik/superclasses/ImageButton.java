package com.zalvevik.superclasses;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/** A scene2d ImageButton whose background comes from a skin style and its icon from a region. */
public class ImageButton extends com.badlogic.gdx.scenes.scene2d.ui.ImageButton {

    public ImageButton(String background, Skin skin, String icon) {
        super(style(background, skin, icon));
    }

    public ImageButton(Skin skin, String style) {
        super(skin, style);
    }

    private static ImageButtonStyle style(String background, Skin skin, String icon) {
        ImageButtonStyle style = new ImageButtonStyle(skin.get(background, ImageButtonStyle.class));
        style.imageUp = skin.getDrawable(icon);
        return style;
    }
}
