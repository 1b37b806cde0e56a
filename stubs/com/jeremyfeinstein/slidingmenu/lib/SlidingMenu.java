/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (not served by Maven Central): a
 * side menu that lies behind the content on the left. Showing the menu slides the content to the
 * right, leaving the behind offset of it on screen with the shadow drawable on its edge; showing
 * the content slides it back and hides the menu. With TOUCHMODE_FULLSCREEN a horizontal drag on
 * the content moves it (the menu fades in by the fade degree), with TOUCHMODE_MARGIN only a drag
 * from the left edge, with TOUCHMODE_NONE none; a tap on the content while the menu shows closes
 * the menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout menuFrame;
    private final FrameLayout contentFrame;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadow;
    private float fadeDegree;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean menuShowing;
    private final int touchSlop;
    private final int marginWidth;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean tracking;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = Math.round(48 * getResources().getDisplayMetrics().density);
        menuFrame = new FrameLayout(context);
        contentFrame = new FrameLayout(context);
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuFrame.setVisibility(INVISIBLE);
        setWillNotDraw(false);
    }

    /** The frame the activity's content view goes into. */
    public ViewGroup getContentFrame() {
        return contentFrame;
    }

    /** Puts the menu view behind the content. */
    public void setMenu(View view) {
        menuFrame.removeAllViews();
        menuFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        menuShowing = true;
        slideTo(menuWidth());
    }

    public void showContent() {
        menuShowing = false;
        slideTo(0);
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        menuFrame.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), exactHeight);
        contentFrame.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        menuFrame.layout(0, 0, menuFrame.getMeasuredWidth(), bottom - top);
        contentFrame.layout(0, 0, right - left, bottom - top);
        slideTo(menuShowing ? menuWidth() : 0);
    }

    /** Moves the content to x (0 = content shown, menuWidth = menu shown); the menu fades with it. */
    private void slideTo(float x) {
        contentFrame.setTranslationX(x);
        int width = menuWidth();
        float open = width == 0 ? (menuShowing ? 1f : 0f) : x / width;
        menuFrame.setVisibility(open > 0f || menuShowing ? VISIBLE : INVISIBLE);
        menuFrame.setAlpha(1f - fadeDegree * (1f - open));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float edge = contentFrame.getTranslationX();
        if (shadow != null && shadowWidth > 0 && edge > 0) {
            shadow.setBounds((int) edge - shadowWidth, 0, (int) edge, getHeight());
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return tracking;
    }

    private boolean track(MotionEvent ev) {
        float contentLeft = contentFrame.getTranslationX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                boolean onContent = ev.getX() >= contentLeft;
                tracking = onContent && (menuShowing || touchModeAbove == TOUCHMODE_FULLSCREEN
                        || (touchModeAbove == TOUCHMODE_MARGIN && ev.getX() < marginWidth));
                // While the menu shows, a touch on the visible strip of content belongs to the menu.
                return tracking && menuShowing;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                }
                if (dragging) {
                    float start = menuShowing ? menuWidth() : 0;
                    slideTo(Math.max(0, Math.min(menuWidth(), start + dx)));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
                if (!tracking) {
                    return false;
                }
                tracking = false;
                if (dragging) {
                    dragging = false;
                    if (contentFrame.getTranslationX() > menuWidth() / 2f) {
                        showMenu();
                    } else {
                        showContent();
                    }
                    return true;
                }
                if (menuShowing) {
                    showContent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                slideTo(menuShowing ? menuWidth() : 0);
                return false;
            default:
                return false;
        }
    }
}
