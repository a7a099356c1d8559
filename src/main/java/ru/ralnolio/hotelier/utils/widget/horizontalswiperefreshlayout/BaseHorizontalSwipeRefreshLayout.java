package ru.ralnolio.hotelier.utils.widget.horizontalswiperefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * The common part of {@link HorizontalSwipeRefreshLayout} and
 * {@link HorizontalSwipeRightRefreshLayout}: a SwipeRefreshLayout turned on its side. It holds one
 * content view. A sideways drag that starts at an edge the content cannot scroll past any more
 * pulls a spinner in from that edge; let go past the trigger distance, the spinner stays and
 * spins, and the refresh listener is told. setRefreshing(false) takes the spinner away again.
 */
abstract class BaseHorizontalSwipeRefreshLayout extends ViewGroup {

    private static final int INVALID_POINTER = -1;
    private static final float DRAG_RATE = .5f;
    private static final int CIRCLE_DIAMETER_DP = 40;
    /**
     * How far from the edge the spinner comes to rest, measured to its far side.
     */
    private static final int DEFAULT_CIRCLE_TARGET_DP = 64;
    private static final int CIRCLE_BG_LIGHT = 0xFFFAFAFA;
    private static final int CIRCLE_ELEVATION_DP = 4;
    private static final int STARTING_PROGRESS_ALPHA = 76;
    private static final int MAX_ALPHA = 255;
    private static final float MAX_PROGRESS_ANGLE = .8f;
    private static final int ANIMATE_DURATION_MS = 200;

    /**
     * +1 when the content is pulled to the right from the left edge, -1 when it is pulled to the
     * left from the right edge.
     */
    private final int mDirection;
    private View mTarget;
    private final ImageView mCircleView;
    private final CircularProgressDrawable mProgress;
    private final int mTouchSlop;
    private final int mCircleDiameter;
    private final int mSpinnerOffsetEnd;
    private final float mTotalDragDistance;

    /**
     * Left edge of the spinner, in this layout's coordinates, while hidden and while refreshing.
     * Taken from setProgressViewOffset, or from the edge the spinner comes from.
     */
    private int mStartOffset;
    private int mEndOffset;
    private boolean mUsingCustomOffsets = false;
    private float mCurrentOffset;

    private boolean mRefreshing = false;
    private boolean mIsBeingDragged = false;
    private boolean mReturningToStart = false;
    private int mActivePointerId = INVALID_POINTER;
    private float mInitialDownX;
    private float mInitialDownY;
    private float mInitialMotionX;
    @Nullable
    private ValueAnimator mAnimator;

    BaseHorizontalSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs, int direction) {
        super(context, attrs);
        mDirection = direction;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mCircleDiameter = (int) (CIRCLE_DIAMETER_DP * metrics.density);
        mSpinnerOffsetEnd = (int) (DEFAULT_CIRCLE_TARGET_DP * metrics.density);
        mTotalDragDistance = mSpinnerOffsetEnd;

        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(CIRCLE_BG_LIGHT);
        mCircleView = new ImageView(context);
        mCircleView.setBackground(circle);
        ViewCompat.setElevation(mCircleView, CIRCLE_ELEVATION_DP * metrics.density);
        mProgress = new CircularProgressDrawable(context);
        mProgress.setStyle(CircularProgressDrawable.DEFAULT);
        mProgress.setBackgroundColor(CIRCLE_BG_LIGHT);
        mCircleView.setImageDrawable(mProgress);
        mCircleView.setVisibility(View.GONE);
        addView(mCircleView);

        // The spinner is drawn over the content.
        setChildrenDrawingOrderEnabled(true);
        mStartOffset = mDirection > 0 ? -mCircleDiameter : 0;
        mEndOffset = mDirection > 0 ? mSpinnerOffsetEnd - mCircleDiameter : 0;
        mCurrentOffset = mStartOffset;
    }

    /**
     * Whether the content can still scroll towards the edge the spinner comes from; the pull does
     * not start while it can.
     */
    abstract boolean canChildScroll(@Nullable View target);

    /**
     * Tells the refresh listener, if any.
     */
    abstract void notifyRefresh();

    public void setColorSchemeResources(@ColorRes int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        }
        setColorSchemeColors(colors);
    }

    public void setColorSchemeColors(@ColorInt int... colors) {
        mProgress.setColorSchemeColors(colors);
    }

    /**
     * Places the spinner: start is its left edge while hidden, end its left edge while refreshing,
     * both in pixels from this layout's left side. scale is accepted as SwipeRefreshLayout takes
     * it; the spinner here always keeps its size.
     */
    public void setProgressViewOffset(boolean scale, int start, int end) {
        mUsingCustomOffsets = true;
        mStartOffset = start;
        mEndOffset = end;
        setCurrentOffset(mRefreshing ? mEndOffset : mStartOffset);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Shows the spinning spinner or takes it away. This never calls the refresh listener.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing) {
            return;
        }
        if (refreshing) {
            startRefreshing(false);
        } else {
            mRefreshing = false;
            mProgress.stop();
            animateOffsetTo(mStartOffset, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    reset();
                }
            });
        }
    }

    private void startRefreshing(final boolean notify) {
        mRefreshing = true;
        mCircleView.setVisibility(View.VISIBLE);
        mProgress.setAlpha(MAX_ALPHA);
        mProgress.setArrowEnabled(false);
        mProgress.start();
        animateOffsetTo(mEndOffset, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (notify && mRefreshing) {
                    notifyRefresh();
                }
            }
        });
    }

    private void reset() {
        mCircleView.clearAnimation();
        mProgress.stop();
        mCircleView.setVisibility(View.GONE);
        setCurrentOffset(mStartOffset);
        mReturningToStart = false;
    }

    private void animateOffsetTo(int offset, @Nullable AnimatorListenerAdapter listener) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mCurrentOffset, offset);
        mAnimator.setDuration(ANIMATE_DURATION_MS);
        mAnimator.setInterpolator(new DecelerateInterpolator(2f));
        mAnimator.addUpdateListener(animation -> setCurrentOffset((float) animation.getAnimatedValue()));
        final ValueAnimator animator = mAnimator;
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animator) {
                    mAnimator = null;
                }
                if (!cancelled && listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        mAnimator.start();
    }

    private void setCurrentOffset(float offset) {
        mCurrentOffset = offset;
        mCircleView.setTranslationX(offset);
    }

    private void ensureTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mCircleView) {
                    mTarget = child;
                    break;
                }
            }
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int circleIndex = indexOfChild(mCircleView);
        if (circleIndex < 0) {
            return i;
        } else if (i == childCount - 1) {
            return circleIndex;
        } else if (i >= circleIndex) {
            return i + 1;
        }
        return i;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        if (mTarget != null) {
            mTarget.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()),
                            MeasureSpec.EXACTLY));
        }
        mCircleView.measure(MeasureSpec.makeMeasureSpec(mCircleDiameter, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mCircleDiameter, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        ensureTarget();
        if (mTarget != null) {
            int childLeft = getPaddingLeft();
            int childTop = getPaddingTop();
            mTarget.layout(childLeft, childTop,
                    childLeft + width - getPaddingLeft() - getPaddingRight(),
                    childTop + height - getPaddingTop() - getPaddingBottom());
        }
        // The spinner is laid out at the left side, halfway down, and moved sideways by its
        // translation.
        int circleTop = (height - mCircleDiameter) / 2;
        mCircleView.layout(0, circleTop, mCircleDiameter, circleTop + mCircleDiameter);
        if (!mUsingCustomOffsets && mDirection < 0 && mStartOffset != width) {
            // From the right edge: hidden just past it, resting as far inside as the left one.
            mStartOffset = width;
            mEndOffset = width - mSpinnerOffsetEnd;
            if (mAnimator != null) {
                // An animation towards the old edge is finished at once.
                mAnimator.end();
            }
        }
        if (!mIsBeingDragged && mAnimator == null) {
            setCurrentOffset(mRefreshing ? mEndOffset : mStartOffset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        final int action = ev.getActionMasked();
        if (mReturningToStart && action == MotionEvent.ACTION_DOWN) {
            mReturningToStart = false;
        }
        if (!isEnabled() || mReturningToStart || mRefreshing || mTarget == null) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
                mInitialDownX = ev.getX();
                mInitialDownY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE: {
                if (mActivePointerId == INVALID_POINTER) {
                    return false;
                }
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);
                if (canChildScroll(mTarget)) {
                    // The content takes the drag until it reaches the edge; the pull counts from
                    // there.
                    mInitialDownX = x;
                    mInitialDownY = y;
                    return false;
                }
                startDragging(x, y);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                break;
        }

        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (mReturningToStart && action == MotionEvent.ACTION_DOWN) {
            mReturningToStart = false;
        }
        if (!isEnabled() || mReturningToStart || mRefreshing || canChildScroll(mTarget)) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
                mInitialDownX = ev.getX();
                mInitialDownY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);
                startDragging(x, y);
                if (mIsBeingDragged) {
                    final float overscroll = (x - mInitialMotionX) * mDirection * DRAG_RATE;
                    if (overscroll > 0) {
                        moveSpinner(overscroll);
                    } else {
                        moveSpinner(0);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                final int pointerIndex = ev.getActionIndex();
                if (pointerIndex < 0) {
                    return false;
                }
                mActivePointerId = ev.getPointerId(pointerIndex);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP: {
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex >= 0 && mIsBeingDragged) {
                    final float x = ev.getX(pointerIndex);
                    final float overscroll = (x - mInitialMotionX) * mDirection * DRAG_RATE;
                    mIsBeingDragged = false;
                    finishSpinner(overscroll);
                }
                mActivePointerId = INVALID_POINTER;
                return false;
            }

            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    finishSpinner(0);
                }
                mActivePointerId = INVALID_POINTER;
                return false;
        }

        return true;
    }

    /**
     * A drag counts once it has gone further than the touch slop towards the inside and more
     * sideways than up or down.
     */
    private void startDragging(float x, float y) {
        final float dx = (x - mInitialDownX) * mDirection;
        final float dy = Math.abs(y - mInitialDownY);
        if (dx > mTouchSlop && dx > dy && !mIsBeingDragged) {
            mInitialMotionX = mInitialDownX + mTouchSlop * mDirection;
            mIsBeingDragged = true;
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mProgress.setAlpha(STARTING_PROGRESS_ALPHA);
        }
    }

    /**
     * Follows the finger: the spinner comes in from the edge as SwipeRefreshLayout's does from the
     * top, with its arrow growing until the trigger distance and a slowing pull beyond it.
     */
    private void moveSpinner(float overscroll) {
        mCircleView.setVisibility(View.VISIBLE);
        mProgress.setArrowEnabled(true);
        float originalDragPercent = overscroll / mTotalDragDistance;
        float dragPercent = Math.min(1f, Math.abs(originalDragPercent));
        float adjustedPercent = (float) Math.max(dragPercent - .4, 0) * 5 / 3;
        float extraOS = Math.abs(overscroll) - mTotalDragDistance;
        float slingshotDist = Math.max(1, Math.abs(mEndOffset - mStartOffset));
        float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
        float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;
        float extraMove = slingshotDist * tensionPercent * 2;
        float distance = slingshotDist * dragPercent + extraMove;

        mProgress.setAlpha(overscroll < mTotalDragDistance ? STARTING_PROGRESS_ALPHA : MAX_ALPHA);
        float strokeStart = adjustedPercent * .8f;
        mProgress.setStartEndTrim(0f, Math.min(MAX_PROGRESS_ANGLE, strokeStart));
        mProgress.setArrowScale(Math.min(1f, adjustedPercent));
        float rotation = (-0.25f + .4f * adjustedPercent + tensionPercent * 2) * .5f;
        mProgress.setProgressRotation(rotation);

        int sign = mEndOffset >= mStartOffset ? 1 : -1;
        setCurrentOffset(mStartOffset + sign * distance);
    }

    private void finishSpinner(float overscroll) {
        if (overscroll > mTotalDragDistance) {
            startRefreshing(true);
        } else {
            mProgress.setStartEndTrim(0f, 0f);
            mProgress.setArrowEnabled(false);
            mReturningToStart = true;
            animateOffsetTo(mStartOffset, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    reset();
                }
            });
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            // The pointer that was dragging went up: another one takes over.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Content that does not scroll nested (a HorizontalScrollView, for one) would otherwise
        // keep the pull from starting once it has begun to scroll; such requests are ignored, as
        // SwipeRefreshLayout does.
        if (mTarget != null && !ViewCompat.isNestedScrollingEnabled(mTarget)) {
            return;
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        reset();
        mRefreshing = false;
    }
}
