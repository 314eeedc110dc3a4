// Stand-in for TopSnackbar's AnimationUtils (not served): an animation listener with empty defaults.
package com.androidadvance.topsnackbar;

import android.view.animation.Animation;

public class AnimationUtils {
    public static class AnimationListenerAdapter implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
