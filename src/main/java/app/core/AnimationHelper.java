/*
 * Builds Android view animations from small integer codes and starts them on a view. Each
 * AnimationSpec carries a type that picks the kind (scale, translate, alpha, rotate, pulse, tilt)
 * and a value that picks a variant. createAnimation turns each spec into an Animation, and these
 * are gathered into one AnimationSet that carries the duration, start offset and fill setting.
 * applyInterpolators then sets a shared interpolator, or endless repeat, from a second list of
 * codes. The screen size helpers read the default display's metrics; they serve the edge-relative
 * translations and scaleToScreenDiagonal, which enlarges a view after its first layout.
 */
package app.core;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import app.resources.AppContext;

public class AnimationHelper {

    /**
     * Plays animation for a view with specified parameters
     *
     * @param view             view to play the animation
     * @param duration         duration of the animation
     * @param startOffset      offset
     * @param fillAfter        true if animation will be kept on view
     * @param interpolators    interpolators to apply
     * @param animationsToPlay individual animations
     */
    public static void playAnimationSet(View view, int duration, int startOffset, boolean fillAfter, int[] interpolators, AnimationSpec... animationsToPlay) {
        // The set shares its interpolator with its children, so the one chosen in
        // applyInterpolators drives every animation in it. The set's duration and fill setting
        // also pass down to the children.
        AnimationSet set = new AnimationSet(true);
        set.setDuration(duration);
        set.setStartOffset(startOffset);
        set.setFillAfter(fillAfter);
        for (AnimationSpec a : animationsToPlay) {
            // With a null view nothing is added or started, though the empty set is still built
            // and given its interpolators.
            if (view != null) {
                // createAnimation returns null for an unknown type/value pair, and
                // AnimationSet.addAnimation does not accept null, so such a pair is skipped.
                Animation animation = createAnimation(view, a);
                if (animation != null) {
                    set.addAnimation(animation);
                }
            }
        }
        set = applyInterpolators(set, interpolators);
        if (view != null) {
            view.startAnimation(set);
        }
    }

    public static void playAnimationFillAfter(View view, int duration, int startOffset, int[] interpolators, AnimationSpec... animationsToPlay) {
        playAnimationSet(view, duration, startOffset, true, interpolators, animationsToPlay);
    }

    /**
     * Unlike playAnimationSet, this always keeps the end state and adds the given animations
     * without checking them, so none may be null.
     */
    public static void playAnimations(View view, int duration, int startOffset, int[] interpolators, Animation... animations) {
        AnimationSet set = new AnimationSet(true);
        set.setDuration(duration);
        set.setStartOffset(startOffset);
        set.setFillAfter(true);
        for (Animation animation : animations) {
            set.addAnimation(animation);
        }
        set = applyInterpolators(set, interpolators);
        if (view != null) {
            view.startAnimation(set);
        }
    }

    public static void playAnimationNoOffset(View view, int duration, int[] interpolators, AnimationSpec... animationsToPlay) {
        // Starts at once and keeps the end state.
        playAnimationFillAfter(view, duration, 0, interpolators, animationsToPlay);
    }

    public static void playAnimationsNoOffset(View view, int duration, int[] interpolators, Animation... animations) {
        playAnimations(view, duration, 0, interpolators, animations);
    }

    private static Animation createAnimation(View view, AnimationSpec spec) {
        // A type/value pair with no case here falls through to the null at the end.
        switch (spec.type) {
            case 0:
                // scale around the view's center
                switch (spec.value) {
                    // 16 grows from nothing to full size, 17 shrinks to nothing, 25 stretches only
                    // horizontally and 26 only vertically.
                    case 16:
                        return new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    case 17:
                        return new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    case 25:
                        return new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    case 26:
                        return new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    case 20:
                        // startValues and endValues each need at least two entries: index 0 is the
                        // x scale and index 1 the y scale. Reverse mode only shows once a repeat
                        // count is set, for example by interpolator code 50.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(spec.startValues[0], spec.endValues[0], spec.startValues[1], spec.endValues[1], Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setRepeatMode(Animation.REVERSE);
                        return scaleAnimation;
                }
                break;
            case 1:
                // translate relative to the view's position on screen
                int[] location = getViewLocation(view);
                int currentX;
                int currentY;
                switch (spec.value) {
                    case 11:
                        // Example: a 40x60 view at (100, 200) moves by (-120, -230), which puts
                        // its center on the screen's top-left corner. 12, 13 and 14 aim at the
                        // other corners, and 15 at the screen center.
                        return new TranslateAnimation(0, -location[0] - view.getWidth() / 2, 0, -location[1] - view.getHeight() / 2);
                    case 12:
                        return new TranslateAnimation(0, AnimationHelper.getScreenWidth() - location[0] - view.getWidth() / 2, 0, -location[1] - view.getHeight() / 2);
                    case 13:
                        return new TranslateAnimation(0, -location[0] - view.getWidth() / 2, 0, AnimationHelper.getScreenHeight() - location[1] - view.getHeight() / 2);
                    case 14:
                        return new TranslateAnimation(0, AnimationHelper.getScreenWidth() - location[0] - view.getWidth() / 2, 0, AnimationHelper.getScreenHeight() - location[1] - view.getHeight() / 2);
                    case 15:
                        return new TranslateAnimation(0, AnimationHelper.getScreenWidth() / 2 - location[0] - view.getWidth() / 2, 0, AnimationHelper.getScreenHeight() / 2 - location[1] - view.getHeight() / 2);
                    case 20:
                        // Raw deltas in pixels, with index 0 for x and index 1 for y, moving from
                        // startValues to endValues.
                        return new TranslateAnimation(spec.startValues[0], spec.endValues[0], spec.startValues[1], spec.endValues[1]);
                    case 24:
                        currentX = location[0];
                        currentY = location[1];
                        // Codes 21 to 24 slide the view in from off screen and end at its own
                        // place, as translation deltas are relative to the view's position.
                        return new TranslateAnimation(0, 0, AnimationHelper.getScreenHeight() + view.getHeight(), 0);
                    case 23:
                        currentX = location[0];
                        currentY = location[1];
                        return new TranslateAnimation(0, 0, -AnimationHelper.getScreenHeight() - view.getHeight(), 0);
                    case 22:
                        currentX = location[0];
                        currentY = location[1];
                        return new TranslateAnimation(AnimationHelper.getScreenWidth() + view.getWidth(), 0, 0, 0);
                    case 21:
                        currentX = location[0];
                        currentY = location[1];
                        return new TranslateAnimation(-AnimationHelper.getScreenWidth() - view.getWidth(), 0, 0, 0);
                }
                break;
            case 3:
                switch (spec.value) {
                    case 16:
                        return new AlphaAnimation(0f, 1f);
                    case 17:
                        return new AlphaAnimation(1f, 0f);
                }
                break;
            case 5:
                // Grows to 1.2 times its size around the center; value is ignored.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                return scaleAnimation;
            case 6:
                // Tilts by up to 3 degrees; value is ignored.
                RotateAnimation rotateAnimation = new RotateAnimation(0, 3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setRepeatMode(Animation.REVERSE);
                return rotateAnimation;
            case 2:
                switch (spec.value) {
                    case 18:
                        // 18 turns a full circle clockwise and 19 counterclockwise.
                        return new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    case 19:
                        return new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                }
                break;
            case 4:
                // small rotation that plays once forward and once back
                switch (spec.value) {
                    case 27:
                        // Swings from -3 to 3 degrees and back.
                        RotateAnimation rotateRight = new RotateAnimation(-3, 3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateRight.setRepeatCount(1);
                        rotateRight.setRepeatMode(Animation.REVERSE);
                        return rotateRight;
                    case 18:
                        RotateAnimation rotateRight1 = new RotateAnimation(0, 3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateRight1.setRepeatCount(1);
                        rotateRight1.setRepeatMode(Animation.REVERSE);
                        return rotateRight1;
                    case 19:
                        RotateAnimation rotateRight2 = new RotateAnimation(0, -3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateRight2.setRepeatCount(1);
                        rotateRight2.setRepeatMode(Animation.REVERSE);
                        return rotateRight2;
                }
                break;
        }
        return null;
    }

    private static AnimationSet applyInterpolators(AnimationSet set, int[] interpolators) {
        // Codes apply in array order. Each setInterpolator replaces the one before, so the last
        // interpolator code wins. 35 and 37 give the same interpolator, and unknown codes are
        // ignored. A null array throws NullPointerException, so pass an empty array for none.
        for (int i : interpolators) {
            switch (i) {
                case 33:
                    set.setInterpolator(new AccelerateInterpolator());
                    break;
                case 34:
                    set.setInterpolator(new DecelerateInterpolator());
                    break;
                case 35:
                case 37:
                    set.setInterpolator(new AccelerateDecelerateInterpolator());
                    break;
                case 31:
                    set.setInterpolator(new BounceInterpolator());
                    break;
                case 30:
                    set.setInterpolator(new LinearInterpolator());
                    break;
                case 32:
                    set.setInterpolator(new OvershootInterpolator());
                    break;
                case 50:
                    // repeat every animation of the set forever
                    for (Animation animation : set.getAnimations()) {
                        // Only children already in the set are affected, so the set must be filled
                        // before this runs, as the play methods do.
                        animation.setRepeatCount(Animation.INFINITE);
                    }
                    break;
                case 36:
                    // Four cycles over the animation's duration.
                    set.setInterpolator(new CycleInterpolator(4f));
                    break;
            }
        }
        return set;
    }

    /**
     * Pixel size of the default display, read again on each call.
     */
    public static int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static void scaleToScreenDiagonal(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the scaling runs once, at the first layout
                // pass, when the view has a real size.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float width;
                float height;
                width = getScreenWidth();
                height = getScreenHeight();
                // scale to match diagonal length
                float scale = (float) Math.sqrt(width * width + height * height);
                // Scales evenly so the shorter side matches the screen diagonal, which makes the
                // view cover the screen. On a 1080x1920 screen the diagonal is about 2202.9, so a
                // 500x800 view gets a scale of about 4.406. A side of zero gives an infinite float
                // scale.
                if (view.getWidth() < view.getHeight()) {
                    view.setScaleX(scale / view.getWidth());
                    view.setScaleY(scale / view.getWidth());
                } else {
                    view.setScaleX(scale / view.getHeight());
                    view.setScaleY(scale / view.getHeight());
                    System.out.println("Scale: width: " + view.getHeight());
                    System.out.println("Scale: scale: " + scale / view.getHeight());
                }
            }
        });
    }

    /**
     * getLocationOnScreen fills index 0 with x and index 1 with y.
     */
    public static int[] getViewLocation(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return loc;
    }

    /**
     * One animation for createAnimation: the kind, its variant, and for value 20 the explicit
     * start and end values.
     */
    public static class AnimationSpec implements Comparable<AnimationSpec> {
        int type;
        int value;
        float[] startValues;
        float[] endValues;

        public AnimationSpec(int type, int value) {
            this.type = type;
            this.value = value;
        }

        public AnimationSpec(int type) {
            this.type = type;
            // Value 10 matches no value case in createAnimation, so with this constructor only
            // types 5 and 6, which ignore the value, produce an animation.
            this.value = 10;
        }

        public AnimationSpec(int type, int value, float[] startValues) {
            this.type = type;
            this.value = value;
            this.startValues = startValues;
            // The end defaults to zero. For type 1 value 20 the move ends at the view's own place;
            // for type 0 value 20 the view shrinks to nothing.
            this.endValues = new float[]{0f, 0f};
        }

        public AnimationSpec(int type, int value, float[] startValues, float[] endValues) {
            this.type = type;
            this.value = value;
            this.endValues = endValues;
            this.startValues = startValues;
        }

        @Override
        public int compareTo(AnimationSpec other) {
            // Orders by type only, so specs with the same type compare equal whatever their value.
            return Integer.valueOf(this.type).compareTo(other.type);
        }
    }
}
