package com.zalvevik.dialogs;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.zalvevik.ZBHelpers.AssetLoader;

/** The store, which no screen reaches: a dialog shown on the given stage. */
public class StoreDialog extends Dialog {

    public StoreDialog(Stage stage, int width, int height) {
        super("Store", AssetLoader.skin, "dialog");
        button("Close");
        show(stage);
        setSize(width, height);
    }
}
