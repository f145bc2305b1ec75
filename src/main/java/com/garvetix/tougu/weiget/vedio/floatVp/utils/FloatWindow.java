/*
 * Keeps a single floating overlay window: Builder collects size, position and drag settings,
 * build() removes any previous window and stores a new one in sInstance, and show()/hide() add or
 * remove the FrameLayout container with the WindowManager. The player view is the container's
 * child, put there by addView. Touches passed to onTouch shift params.x/y and push them with
 * update(); on release with move type 3 a ValueAnimator slides x to the nearer side edge. The
 * showing flag keeps WindowManager add and remove calls paired.
 */
package com.garvetix.tougu.weiget.vedio.floatVp.utils;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * The small floating window that keeps a live player on screen over other pages. There is one at
 * a time: built with with(..)...build(), reached with get(), removed with destroy(). It can be
 * dragged; with move type 3 it slides to the nearer screen edge when let go.
 */
public class FloatWindow {

    /** Size given as a share of the screen width. */
    public static final int WIDTH = 0;
    /** Size given as a share of the screen height. */
    public static final int HEIGHT = 1;

    /**
     * One window per process: build() replaces it, destroy() clears it, get() returns null in
     * between.
     */
    private static FloatWindow sInstance;

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final FrameLayout container;
    private final int moveType;
    private final long moveDuration;
    private final TimeInterpolator moveInterpolator;
    private final String roomId;
    private boolean showing;
    private float downX, downY, lastX, lastY;

    private FloatWindow(Builder b) {
        Context context = b.context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        container = new FrameLayout(context);
        params = new WindowManager.LayoutParams();
        // Android 8 and later take TYPE_APPLICATION_OVERLAY for windows drawn over other apps;
        // older versions take TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE lets key input go to the page below; LAYOUT_NO_LIMITS lets the window be
        // dragged partly past the screen edges.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Top-left gravity makes x and y plain offsets from the screen's top-left corner, which
        // the drag and edge maths assume.
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = b.width;
        params.height = b.height;
        params.x = b.x;
        params.y = b.y;
        moveType = b.moveType;
        moveDuration = b.moveDuration;
        moveInterpolator = b.moveInterpolator;
        roomId = b.roomId;
        // The view is placed in the container now, but the window appears only after show().
        if (b.view != null) {
            addView(b.view);
        }
    }

    public static Builder with(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static FloatWindow get() {
        return sInstance;
    }

    public static void destroy() {
        destroy(false);
    }

    /**
     * Removes the window. With clearChild the player inside is dropped as well; without it the
     * caller has taken it out already or will do so.
     */
    public static void destroy(boolean clearChild) {
        FloatWindow window = sInstance;
        // The field is cleared first, so get() returns null at once and a second destroy() returns
        // without doing anything.
        sInstance = null;
        if (window == null) {
            return;
        }
        window.hide();
        if (clearChild) {
            // Without clearChild the child stays inside the container after the window is hidden.
            window.container.removeAllViews();
        }
    }

    public String getRoomId() {
        return roomId;
    }

    public View getChildView() {
        // Only the first child is taken as the player; null when the container is empty.
        return container.getChildCount() > 0 ? container.getChildAt(0) : null;
    }

    public void addView(View view) {
        // A view can have only one parent, so it is taken out of its old one before being added
        // here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeView(View view) {
        container.removeView(view);
    }

    public void show() {
        // The flag keeps the container from being added to the WindowManager twice or removed when
        // it is not there.
        if (!showing) {
            windowManager.addView(container, params);
            showing = true;
        }
    }

    public void hide() {
        if (showing) {
            windowManager.removeView(container);
            showing = false;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Drags the window with the finger; the player hands its surface touches in here.
     */
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false when the window is fixed leaves the touch to the player.
        if (moveType == 0 || event == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay steady while the window itself moves under the
                // finger.
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the change since the last event, e.g. the finger going 30 px right adds
                // 30 to x; lastX/lastY are then updated so the next event adds only new movement.
                params.x += (int) (event.getRawX() - lastX);
                params.y += (int) (event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                update();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moveType == 3) {
                    slideToEdge();
                }
                // True when the finger went more than 10 px on either axis from where it came
                // down, e.g. down at x 100 and up at 105 gives false, so a tap stays a tap.
                return Math.abs(event.getRawX() - downX) > 10 || Math.abs(event.getRawY() - downY) > 10;
            default:
                break;
        }
        return false;
    }

    private void slideToEdge() {
        int screenWidth = Util.getScreenWidth(container.getContext());
        // Before the first layout the container's width is 0, so the width asked for in params is
        // used.
        int width = container.getWidth() > 0 ? container.getWidth() : params.width;
        // Compares the window's centre with the screen's: screen 1080, width 400 and x 300 give
        // centre 500 < 540, so it slides to 0; at x 400 the centre 600 sends it to 680.
        int end = params.x + width / 2 < screenWidth / 2 ? 0 : screenWidth - width;
        ValueAnimator animator = ValueAnimator.ofInt(params.x, end);
        animator.setDuration(moveDuration);
        if (moveInterpolator != null) {
            animator.setInterpolator(moveInterpolator);
        }
        animator.addUpdateListener(a -> {
            // Each frame writes the new x and relayouts the window.
            params.x = (int) a.getAnimatedValue();
            update();
        });
        animator.start();
    }

    private void update() {
        // updateViewLayout works only on a view added to the WindowManager, so nothing is pushed
        // while hidden.
        if (showing) {
            windowManager.updateViewLayout(container, params);
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        /**
         * By default the window can be dragged and slides to an edge in 300 ms.
         */
        private int moveType = 3;
        private long moveDuration = 300;
        private TimeInterpolator moveInterpolator;
        private String roomId;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /** The width as a share of the screen's width (WIDTH) or height (HEIGHT). */
        public Builder setWidth(int screenType, float ratio) {
            // The ratio applies to the chosen screen side and is cut to whole pixels, e.g. WIDTH
            // with 0.5 on a 1080 px wide screen gives 540.
            width = (int) (screenSide(screenType) * ratio);
            return this;
        }

        public Builder setHeight(int screenType, float ratio) {
            height = (int) (screenSide(screenType) * ratio);
            return this;
        }

        private int screenSide(int screenType) {
            return screenType == WIDTH ? Util.getScreenWidth(context) : Util.getScreenHeight(context);
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        /** 0 fixed in place; any other value lets it be dragged, 3 also slides to an edge. */
        public Builder setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        /** With true the window would show on chosen pages only; the app shows it everywhere. */
        public Builder setFilter(boolean filter) {
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.moveDuration = duration;
            this.moveInterpolator = interpolator;
            return this;
        }

        public Builder setRoomId(String roomId) {
            this.roomId = roomId;
            return this;
        }

        public void build() {
            // Any older window is hidden first; the new one stays hidden until show() is called.
            destroy();
            sInstance = new FloatWindow(this);
        }
    }
}
