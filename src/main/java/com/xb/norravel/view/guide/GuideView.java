package com.xb.norravel.view.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A coach mark: a dimmed overlay over the whole window with a round hole at a target view, and a
 * guide view beside the hole. A tap anywhere tells the GuideListener, or hides the guide when
 * there is none.
 * <p>
 * The hole is targetSize across, centred on the target's centre moved by the target offset. The
 * guide offset places the guide view's corner nearest the hole, from the hole's centre: x to the
 * right, y upwards. RIGHT_TOP puts the guide view to the right of that corner and above it,
 * LEFT_TOP to the left and above.
 */
public class GuideView extends RelativeLayout implements View.OnClickListener {

    public enum Direction {
        LEFT_TOP, RIGHT_TOP
    }

    public interface GuideListener {
        void onGuideClick();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.RIGHT_TOP;
    private int targetSize;
    private int targetOffsetX, targetOffsetY;
    private int guideOffsetX, guideOffsetY;
    private GuideListener guideListener;
    private float holeX, holeY;

    private GuideView(Context context) {
        super(context);
        // A ViewGroup skips onDraw unless this is cleared; without it there is no dimming and no
        // hole.
        setWillNotDraw(false);
        // Listening on the overlay itself makes it take every tap, so nothing underneath is
        // reached.
        setOnClickListener(this);
        // The circle lies inside the rectangle and is covered twice, so even-odd filling leaves it
        // clear as the hole.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
    }

    /** Lays the overlay over the activity's window, with the hole at the target where it is now. */
    public void show() {
        // The context must be an Activity, since the overlay goes into its window's decor view.
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        // Showing an overlay that is already shown does nothing.
        if (getParent() != null) {
            return;
        }
        int[] decorLocation = new int[2];
        int[] targetLocation = new int[2];
        decor.getLocationInWindow(decorLocation);
        targetView.getLocationInWindow(targetLocation);
        // The hole centre is relative to the decor view. A target at window (100, 400), 200x80,
        // with the decor at (0, 0) and no offset, gives a hole centre of (200, 440).
        holeX = targetLocation[0] - decorLocation[0] + targetView.getWidth() / 2f + targetOffsetX;
        holeY = targetLocation[1] - decorLocation[1] + targetView.getHeight() / 2f + targetOffsetY;

        if (customGuideView != null) {
            // A view can have only one parent, and addView throws for a view that is still
            // attached elsewhere.
            if (customGuideView.getParent() != null) {
                ((ViewGroup) customGuideView.getParent()).removeView(customGuideView);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            // The guide's bottom edge lands guideOffsetY above the hole centre. Decor height 1920,
            // holeY 440 and an offset of 20 give a bottomMargin of 1500, with the edge at y = 420.
            params.bottomMargin = decor.getHeight() - Math.round(holeY - guideOffsetY);
            if (direction == Direction.LEFT_TOP) {
                // The right edge is pinned at holeX + guideOffsetX, so the guide grows to the
                // left.
                params.addRule(ALIGN_PARENT_RIGHT);
                params.rightMargin = decor.getWidth() - Math.round(holeX + guideOffsetX);
            } else {
                params.addRule(ALIGN_PARENT_LEFT);
                // The left edge is pinned there, so the guide grows to the right.
                params.leftMargin = Math.round(holeX + guideOffsetX);
            }
            addView(customGuideView, params);
        }
        // The target's position is read only here, so the hole does not follow the target if it
        // moves afterwards.
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        // Does nothing when the overlay is not shown.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A listener replaces the automatic hide and must call hide itself.
        if (guideListener != null) {
            guideListener.onGuideClick();
        } else {
            hide();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so it always matches the current size.
        maskPath.reset();
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // A targetSize of 0 leaves no hole.
        maskPath.addCircle(holeX, holeY, targetSize / 2f, Path.Direction.CW);
        canvas.drawPath(maskPath, paint);
    }

    public static class GuideBuilder {
        private final GuideView guideView;

        public GuideBuilder(Context context) {
            guideView = new GuideView(context);
        }

        public GuideBuilder setTargetView(View targetView) {
            guideView.targetView = targetView;
            return this;
        }

        public GuideBuilder setTargetSize(int targetSize) {
            guideView.targetSize = targetSize;
            return this;
        }

        public GuideBuilder setTargetOffset(int x, int y) {
            guideView.targetOffsetX = x;
            guideView.targetOffsetY = y;
            return this;
        }

        public GuideBuilder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public GuideBuilder setDirection(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public GuideBuilder setGuideOffset(int x, int y) {
            guideView.guideOffsetX = x;
            guideView.guideOffsetY = y;
            return this;
        }

        public GuideBuilder setBgColor(int color) {
            // The overlay colour; its alpha decides how much of the window shows through. If
            // unset, the paint's default opaque black is used.
            guideView.paint.setColor(color);
            return this;
        }

        public GuideBuilder setGuideListener(GuideListener listener) {
            guideView.guideListener = listener;
            return this;
        }

        /**
         * Returns the one instance the builder made, so building twice yields the same view.
         */
        public GuideView build() {
            return guideView;
        }
    }
}
