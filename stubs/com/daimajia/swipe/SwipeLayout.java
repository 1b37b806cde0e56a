/*
 * Stand-in for com.daimajia.swipe.SwipeLayout (AndroidSwipeLayout, not served by Maven Central): a
 * row whose last child (the surface) slides left with a horizontal drag, or open()/close(), to
 * show the view added with addDrag on its right edge. In PullOut mode that view slides in beside
 * the surface; in LayDown mode it lies still under it. A double tap goes to the
 * DoubleClickListener.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the Right drag edge exists here, while the library's SwipeLayout also drags from the left,
 * top and bottom. This SwipeListener has only onOpen and onClose, whereas the library's also
 * reports the start of opening and closing, each update and the hand's release. Here open() and
 * close() set the offsets at once with no animation, whereas the library's slide smoothly by
 * default.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown, PullOut
    }

    public enum DragEdge {
        Right
    }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    private ShowMode showMode = ShowMode.PullOut;
    private View bottomView;
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private DoubleClickListener doubleClickListener;
    private boolean swipeEnabled = true;
    private boolean open;
    private final GestureDetector gestures;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    View surface = getSurfaceView();
                    boolean onSurface = surface != null && e.getX() >= surface.getX()
                            && e.getX() < surface.getX() + surface.getWidth();
                    doubleClickListener.onDoubleClick(SwipeLayout.this, onSurface);
                }
                return doubleClickListener != null;
            }
        });
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        place(open);
    }

    public void addDrag(DragEdge dragEdge, View child) {
        bottomView = child;
        place(open);
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public void open() {
        if (!open) {
            open = true;
            place(true);
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                l.onOpen(this);
            }
        }
    }

    public void close() {
        if (open) {
            open = false;
            place(false);
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                l.onClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bottomView != null && bottomView.getParent() == this) {
            // The dragged-in view lies on the right edge, under the surface when closed.
            int w = bottomView.getMeasuredWidth();
            bottomView.layout(right - left - w, bottomView.getTop(), right - left, bottomView.getBottom());
        }
        place(open);
    }

    private void place(boolean shown) {
        View surface = getSurfaceView();
        if (surface == null || bottomView == null || surface == bottomView) {
            return;
        }
        float w = bottomView.getWidth();
        surface.setTranslationX(shown ? -w : 0);
        bottomView.setTranslationX(showMode == ShowMode.PullOut && !shown ? w : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestures.onTouchEvent(ev);
        return swipeEnabled && bottomView != null && track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestures.onTouchEvent(ev);
        if (!swipeEnabled || bottomView == null) {
            return super.onTouchEvent(ev);
        }
        track(ev);
        return true;
    }

    /** Follows a horizontal drag; on release the row opens past half the right view's width. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    float w = bottomView.getWidth();
                    float offset = Math.max(-w, Math.min(0, (open ? -w : 0) + dx));
                    getSurfaceView().setTranslationX(offset);
                    if (showMode == ShowMode.PullOut) {
                        bottomView.setTranslationX(w + offset);
                    }
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (-getSurfaceView().getTranslationX() > bottomView.getWidth() / 2f) {
                        open = false;
                        open();
                    } else {
                        open = true;
                        close();
                    }
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }
}
