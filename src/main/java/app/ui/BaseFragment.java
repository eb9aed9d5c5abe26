package app.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.util.List;

public class BaseFragment extends Fragment {

    private boolean enterAnimEnded = false;

    /**
     * Look for a next animation if defined.
     * @param fragment Fragment whose next animation is read
     * @return An animation or null.
     */
    private static Animation getNextAnimation(final Fragment fragment) {
        // Reads a private Fragment field by reflection. If the field is missing or the resource is
        // not found, the result is null, and callers fall back to a default duration.
        try {
            final Field field = Fragment.class.getDeclaredField("mNextAnim");
            field.setAccessible(true);
            final int nextAnimId = field.getInt(fragment);
            return AnimationUtils.loadAnimation(fragment.getActivity(), nextAnimId);
        } catch (final NoSuchFieldException | IllegalAccessException | Resources.NotFoundException  e) {
            Log.w("BaseFragment", "Unable to load next animation from parent.", e);
            return null;
        }
    }

    private Handler animHandler;

    /**
     * Runs once the animation duration has elapsed.
     */
    private void onEnterAnimDelayed(boolean nextAnim) {
        notifyEnterAnimEnded(nextAnim);
    }

    /**
     * Runs the custom method once the enter animation is completed and
     * propagates that state to the child fragments.
     */
    public void notifyEnterAnimEnded(boolean nextAnim) {
        // The local flag and onEnterAnimEnd() run only for enter animations. Children are notified
        // in both cases, and each child decides for itself.
        if (nextAnim) {
            enterAnimEnded = true;
            onEnterAnimEnd();
        }

        // Only direct children that are BaseFragment are told; grandchildren are reached only if a
        // child passes it on.
        if (isAdded() && getChildFragmentManager().getFragments() != null) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onChildAnimEnded(nextAnim);
                }
            }
        }
    }

    /**
     * Children react only when the flag is true, so an exit transition of the parent does not
     * trigger their onEnterAnimEnd().
     */
    public void onChildAnimEnded(boolean nextAnim) {
        if (nextAnim) {
            notifyEnterAnimEnded(nextAnim);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Fragment parent = getParentFragment();
        // Notify once the animation's duration has elapsed.
        animHandler = new Handler();

        // The notification is scheduled only when a real animation resource was given; with 0,
        // nothing is ever notified.
        if (nextAnim > 0) {
            Animation nextAnimation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            if (nextAnimation != null) {
                animHandler.postDelayed(()-> BaseFragment.this.onEnterAnimDelayed(enter), nextAnimation.getDuration());
            }
        }

        // A constant-alpha animation keeps the child drawn while its parent is being removed. It
        // lasts as long as the parent's pending animation, or 500 ms if that cannot be read.
        if (!enter && parent != null && parent.isRemoving()) {
            // Keep this child visible while the parent is being removed, for the parent's animation duration.
            Animation after = getNextAnimation(parent);
            Animation anim = new AlphaAnimation(1.0f, 1.0f);
            anim.setDuration(after != null ? after.getDuration() : 500);
            return anim;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (animHandler != null) {
            animHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that a recreated fragment does not lose the fact that its enter animation
        // already finished.
        outState.putBoolean("enterAnimEnded", enterAnimEnded);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            enterAnimEnded = savedInstanceState.getBoolean("enterAnimEnded");
        }
    }

    public void onEnterAnimEnd() {

    }

    public void onExitAnimEnd() {

    }
}
