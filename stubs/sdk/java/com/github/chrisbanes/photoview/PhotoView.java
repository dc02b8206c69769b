/*
 * Stand-in for the PhotoView library (com.github.chrisbanes:PhotoView 2.x), which Maven Central
 * does not serve. An ImageView that zooms with a pinch (1x to 3x) and pans with a drag; only
 * ImageView members are called by the app.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private final ScaleGestureDetector olcek;
    private float sonX, sonY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        olcek = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The whole view is scaled about its centre, ignoring the pinch's focus point,
                // unlike the library, which zooms the image about that point.
                float s = Math.max(1f, Math.min(3f, getScaleX() * detector.getScaleFactor()));
                setScaleX(s);
                setScaleY(s);
                if (s == 1f) {
                    setTranslationX(0);
                    setTranslationY(0);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        olcek.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !olcek.isInProgress() && getScaleX() > 1f) {
            setTranslationX(getTranslationX() + event.getRawX() - sonX);
            setTranslationY(getTranslationY() + event.getRawY() - sonY);
        }
        sonX = event.getRawX();
        sonY = event.getRawY();
        return true;
    }
}
