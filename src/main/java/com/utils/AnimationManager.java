/*
 * Builds a batch of identical translate animations that run from one point to another and start
 * one after another.
 */
package com.utils;

import android.view.animation.TranslateAnimation;

public class AnimationManager {
    public TranslateAnimation[] TAnimation;
    private int size = 0;
    private int offsetTime = 400;

    public void setObjects(int maxSize) {
        TAnimation = new TranslateAnimation[maxSize];
        this.size = maxSize;
    }

    public void setPositions(float x1, float x2, float y1, float y2) {
        for (int i = 0; i < size; i++) {
            TAnimation[i] = new TranslateAnimation(0, x2 - x1, 0, y2 - y1);
            TAnimation[i].setFillAfter(false);
            TAnimation[i].setDuration(500);
            TAnimation[i].setStartOffset(offsetTime);
            // Each animation starts 40 ms after the one before it, for example 400, 440, 480.
            // offsetTime is never reset, so a second call continues from where the first one
            // stopped.
            offsetTime = offsetTime + 40;
        }
    }
}
