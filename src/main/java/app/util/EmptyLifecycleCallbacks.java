/*
 * Supplies no-op repeat, start and cancel handlers for Animator.AnimatorListener, so subclasses
 * only need to implement onAnimationEnd.
 */
package app.util;

import android.animation.Animator;

public abstract class EmptyLifecycleCallbacks implements Animator.AnimatorListener {
    @Override
    public void onAnimationRepeat(Animator listItem) {
    }

    @Override
    public void onAnimationStart(Animator listItem) {

    }

    @Override
    public void onAnimationCancel(Animator listItem) {

    }
}
