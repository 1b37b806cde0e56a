/*
 * Stand-in for net.cachapa.expandablelayout.ExpandableLayout (not served by Maven Central): a
 * FrameLayout whose height runs from 0 (collapsed, and so it starts) to its content's height
 * (expanded), animated with the interpolator it is given. The listener hears every step.
 */
package net.cachapa.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    /** The states passed to OnExpansionUpdateListener. */
    public interface State {
        int COLLAPSED = 0;
        int COLLAPSING = 1;
        int EXPANDING = 2;
        int EXPANDED = 3;
    }

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private static final int DURATION = 300;

    private float expansion;
    private int state = State.COLLAPSED;
    /**
     * The default easing here is AccelerateDecelerateInterpolator, unlike the library, whose
     * default is FastOutSlowInInterpolator.
     */
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private OnExpansionUpdateListener listener;
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        super(context);
        setVisibility(GONE);
    }

    /**
     * The XML attributes are ignored in this stub, unlike the library, which reads them
     * (el_expanded, el_duration and others), so this view always starts collapsed and animates for
     * 300 ms.
     */
    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public boolean isExpanded() {
        return state == State.EXPANDING || state == State.EXPANDED;
    }

    public void expand() {
        setExpanded(true, true);
    }

    public void collapse() {
        setExpanded(false, true);
    }

    public void setExpanded(boolean expand, boolean animate) {
        if (expand == isExpanded() && animator == null) {
            return;
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float target = expand ? 1f : 0f;
        if (!animate) {
            setExpansion(target, expand ? State.EXPANDED : State.COLLAPSED);
            return;
        }
        final int moving = expand ? State.EXPANDING : State.COLLAPSING;
        final int done = expand ? State.EXPANDED : State.COLLAPSED;
        state = moving;
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setInterpolator(interpolator);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float f = (Float) a.getAnimatedValue();
                boolean end = a.getAnimatedFraction() >= 1f;
                if (end) {
                    animator = null;
                }
                setExpansion(f, end ? done : moving);
            }
        });
        animator.start();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    private void setExpansion(float fraction, int newState) {
        expansion = fraction;
        state = newState;
        setVisibility(fraction == 0f && newState == State.COLLAPSED ? GONE : VISIBLE);
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(fraction, newState);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the height is scaled here; the library can also scale the width when its
        // orientation is horizontal.
        int height = Math.round(getMeasuredHeight() * Math.max(0f, Math.min(1f, expansion)));
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
