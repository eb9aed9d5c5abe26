/*
 * Dims an activity's whole content area except a padded hole around a target view, and places a
 * pointer image at a chosen point. attach adds the overlay, hidden, under android.R.id.content.
 * The with* calls or the setters then pick the hole and pointer settings. showOn makes the overlay
 * visible and posts layoutTutorial, which measures the target, rebuilds the path and moves the
 * pointer. onDraw fills that path, and onTouchEvent uses the same hole rectangle to decide which
 * touches it keeps. hide detaches the overlay from its parent, so a later tutorial needs a new
 * attach.
 */
package app.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.resources.DrawableIds;

/**
 * A layer over the activity's content that dims the screen except for a hole around the target
 * view, with a pointer image at the target. In ClickOnly mode only touches inside the hole reach
 * the app; all others are held back.
 */
public class TutorialOverlay extends FrameLayout {

    public enum Mode {
        ClickOnly
    }

    /**
     * Black with alpha 0xB3 (179 of 255), about 70% opaque; used whenever the overlay builder
     * names no colour resource.
     */
    private static final int DEFAULT_DIM = 0xB3000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * The padded target rectangle in overlay coordinates; both the drawn hole and the touch test
     * use it, so for a circle the touchable area is this box.
     */
    private final RectF hole = new RectF();
    private final ImageView pointerView;

    private OverlayTutorialBuilder overlayTutorial = new OverlayTutorialBuilder();
    private PointerTutorialBuilder pointerTutorial = new PointerTutorialBuilder();
    private Mode mode = Mode.ClickOnly;
    /**
     * Default target for both the hole and the pointer; a builder's own target overrides it.
     */
    private View target;

    /** Adds a hidden overlay on top of the activity's content. */
    public static TutorialOverlay attach(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        TutorialOverlay overlay = new TutorialOverlay(activity);
        // Added hidden, so nothing is dimmed until showOn.
        overlay.setVisibility(GONE);
        content.addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return overlay;
    }

    public TutorialOverlay(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default; without this the dim layer would never be painted.
        setWillNotDraw(false);
        pointerView = new ImageView(context);
        pointerView.setImageResource(DrawableIds.tutorialPointer);
        // The pointer is the overlay's only child, so placePointer can treat its layout params as
        // this FrameLayout's.
        addView(pointerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOverlayTutorial(OverlayTutorialBuilder overlayTutorial) {
        this.overlayTutorial = overlayTutorial;
    }

    public void setPointerTutorial(PointerTutorialBuilder pointerTutorial) {
        this.pointerTutorial = pointerTutorial;
    }

    /**
     * Returns this for chaining; like the setters, the new settings take effect at the next
     * layoutTutorial, which showOn posts.
     */
    public TutorialOverlay withMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public TutorialOverlay withOverlay(OverlayTutorialBuilder overlayTutorial) {
        setOverlayTutorial(overlayTutorial);
        return this;
    }

    public TutorialOverlay withPointer(PointerTutorialBuilder pointerTutorial) {
        setPointerTutorial(pointerTutorial);
        return this;
    }

    public void attachTo(View target) {
        showOn(target);
    }

    /** Shows the overlay around the target once both are laid out. */
    public void showOn(View target) {
        this.target = target;
        setVisibility(VISIBLE);
        // Raises the overlay above content views added after attach, so it is drawn over them and
        // gets touches first.
        bringToFront();
        // Posted so that the target has been laid out; measuring now could give zero sizes or
        // stale positions.
        post(this::layoutTutorial);
    }

    public void hide() {
        setVisibility(GONE);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // After removal the instance is out of the hierarchy, so calling showOn on it again
            // would not show it.
            parent.removeView(this);
        }
    }

    private void layoutTutorial() {
        View holeTarget = overlayTutorial.target != null ? overlayTutorial.target : target;
        // With no target at all, the previous path and pointer stay as they are.
        if (holeTarget == null) {
            return;
        }
        RectF bounds = boundsOf(holeTarget);
        // Padding grows the box outward: target (100,200)-(300,260) with padding 10 on each side
        // gives a hole of (90,190)-(310,270).
        hole.set(bounds.left - overlayTutorial.paddingLeft, bounds.top - overlayTutorial.paddingTop,
                bounds.right + overlayTutorial.paddingRight, bounds.bottom + overlayTutorial.paddingBottom);

        path.reset();
        if (overlayTutorial.shape == OverlayTutorialBuilder.Shape.Circle) {
            float radius = overlayTutorial.radius > 0 ? overlayTutorial.radius
                    : Math.max(hole.width(), hole.height()) / 2f;
            path.addCircle(hole.centerX(), hole.centerY(), radius, Path.Direction.CW);
        } else {
            // Here radius is the corner radius, so 0 gives square corners.
            path.addRoundRect(hole, overlayTutorial.radius, overlayTutorial.radius, Path.Direction.CW);
        }
        // Everything outside the hole is filled.
        path.setFillType(Path.FillType.INVERSE_WINDING);

        placePointer();
        // Requests a redraw so that onDraw paints the new path.
        invalidate();
    }

    private void placePointer() {
        PointerTutorialBuilder p = pointerTutorial;
        View pointerTarget = p.target != null ? p.target : target;
        // With no pointer target, the bounds fall back to a copy of the hole.
        RectF bounds = pointerTarget != null ? boundsOf(pointerTarget) : new RectF(hole);
        float x, y;
        switch (p.positionType) {
            // Offset: p.x and p.y are pixels from the bounds' centre.
            case Offset:
                x = bounds.centerX() + p.x;
                y = bounds.centerY() + p.y;
                break;
            case Absolute:
                // Absolute: overlay coordinates, with the bounds ignored.
                x = p.x;
                y = p.y;
                break;
            case Relative:
                // Relative: p.x and p.y are fractions of the bounds, so bounds with left 100 and
                // width 200 and x 0.5 give 200.
                x = bounds.left + bounds.width() * p.x;
                y = bounds.top + bounds.height() * p.y;
                break;
            case Percent:
                // Percent: measured against the whole overlay, not the target; a 1080-wide overlay
                // and x 50 give 540.
                x = getWidth() * p.x / 100f;
                y = getHeight() * p.y / 100f;
                break;
            default:
                x = bounds.centerX();
                y = bounds.centerY();
                break;
        }
        LayoutParams params = (LayoutParams) pointerView.getLayoutParams();
        // A size applies only when both values are positive; otherwise the size set earlier
        // (WRAP_CONTENT at first) stays.
        if (p.width > 0 && p.height > 0) {
            params.width = p.width;
            params.height = p.height;
        }
        pointerView.setLayoutParams(params);
        pointerView.setScaleX(p.scaleX);
        pointerView.setScaleY(p.scaleY);
        // The pointer's top-left corner (its tip) sits on the point.
        pointerView.setPivotX(0);
        // With the pivot at the corner, scaling grows away from the tip, so the tip stays on (x,
        // y).
        pointerView.setPivotY(0);
        pointerView.setX(x);
        pointerView.setY(y);
    }

    /** The view's bounds in this overlay's coordinates. */
    private RectF boundsOf(View view) {
        int[] own = new int[2];
        int[] other = new int[2];
        // Both positions are window coordinates, so their difference places the view in this
        // overlay's space even when it sits in another branch of the hierarchy.
        getLocationInWindow(own);
        view.getLocationInWindow(other);
        float left = other[0] - own[0];
        // Overlay at window (0,63) and view at (40,300) give left 40 and top 237.
        float top = other[1] - own[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colour is resolved on every draw; a resource id of 0 means none was set.
        paint.setColor(overlayTutorial.backgroundColorRes != 0
                ? ContextCompat.getColor(getContext(), overlayTutorial.backgroundColorRes) : DEFAULT_DIM);
        canvas.drawPath(path, paint);
    }

    /**
     * Runs with overlay coordinates, the same space as hole. Returning true consumes the event,
     * and the answer on ACTION_DOWN decides who gets the rest of the gesture. Any mode other than
     * ClickOnly would consume every touch.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches inside the hole go on to the app's views below; the rest stop here.
        return mode != Mode.ClickOnly || !hole.contains(event.getX(), event.getY());
    }
}
