package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public class ImageMask {
    /**
     * Shows the player's picture in the round profile frame: the drawable dp, or at -100 the
     * cropped picture saved at Database.getNEWDP().
     */
    public static void combineImages(ImageView view, int dp, Context context) {
        Bitmap picture = dp == -100 ? BitmapFactory.decodeFile(Database.getNEWDP())
                : BitmapFactory.decodeResource(context.getResources(), dp);
        RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(context.getResources(), picture);
        round.setCircular(true);
        view.setImageDrawable(round);
    }
}
