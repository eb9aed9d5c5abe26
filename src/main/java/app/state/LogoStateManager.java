/*
 * Hides a solved logo's input area, either at once or after a 300 ms fade; a null input area is
 * ignored.
 */
package app.state;

import android.view.View;

import com.telvevel.logocore.models.types.Logo;

/**
 * Changes a logo page when its logo is solved: the input area (keyboard and answer slots) goes
 * away, fading out when the change is animated.
 */
public class LogoStateManager {

    public void updateState(boolean animate, final View inputArea, Logo logo) {
        if (inputArea == null) {
            return;
        }
        if (animate) {
            inputArea.animate().alpha(0f).setDuration(300).withEndAction(() -> {
                inputArea.setVisibility(View.GONE);
                // Alpha goes back to 1 once the view is gone, so showing it again later needs only
                // setVisibility and no alpha change.
                inputArea.setAlpha(1f);
            });
        } else {
            inputArea.setVisibility(View.GONE);
        }
    }
}
