package com.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * Loads the game's typefaces from assets into Font's fields.
 */
public class Fonts {
    public Fonts(AssetManager assets) {
        Font.reg = Typeface.createFromAsset(assets, "fonts/regular.ttf");
        Font.semibold = Typeface.createFromAsset(assets, "fonts/semibold.ttf");
        Font.bold = Typeface.createFromAsset(assets, "fonts/bold.ttf");
    }
}
