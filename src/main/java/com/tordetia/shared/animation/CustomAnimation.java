/*
 * Base for view animations driven by an explicit play time rather than the animation clock: the
 * constructor starts the animation on its view with an effectively endless duration, and
 * setCurrentPlayTime turns a time into fraction, which subclasses read and the listener receives.
 */
package com.tordetia.shared.animation;

import android.view.View;
import android.view.animation.Animation;

public abstract class CustomAnimation extends Animation {

    public interface AnimationUpdateListener {
        void onAnimationUpdated(float fraction);
    }

    float fraction;
    private final View view;
    private AnimationUpdateListener animationUpdateListener;

    CustomAnimation(View view) {
        this.view = view;
        this.view.startAnimation(this);
        this.setDuration(Long.MAX_VALUE);
    }

    @Override
    public void cancel() {
        super.cancel();
        this.view.clearAnimation();
    }

    public void setCurrentPlayTime(long currentPlayTime) {
        // With the default duration fractions stay near 0 unless setDuration shortens it; a
        // duration of 1000 and a time of 500 give 0.5.
        fraction = (float) currentPlayTime / getDuration();
        if (null != animationUpdateListener) {
            animationUpdateListener.onAnimationUpdated(fraction);
        }
    }

    public void setAnimationUpdateListener(AnimationUpdateListener animationUpdateListener) {
        this.animationUpdateListener = animationUpdateListener;
    }
}
