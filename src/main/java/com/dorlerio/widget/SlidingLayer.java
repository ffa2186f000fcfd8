/*
 * A FrameLayout panel that slides along one edge of its parent only by changing translationX: 0 is
 * open, and closedTranslation() pushes all but offsetWidth past that edge. onInterceptTouchEvent
 * takes sideways drags from its children. onTouchEvent follows the finger and, on release, picks
 * open or closed from the fling velocity or the halfway point; a tap toggles the panel. Every move
 * goes through moveTo, which records the target in opened and fires onOpen or onClose at once.
 * onMoveEnded fires onOpened or onClosed only when the panel comes to rest, tracking the last
 * reported resting state in settledOpen.
 */
package com.dorlerio.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dorlerio.R;

/**
 * A panel stuck to the left or right edge of its parent. Closed, only offsetWidth of it shows at
 * that edge; a tap (openOnTapEnabled / closeOnTapEnabled) or a sideways drag opens or closes it.
 * The shadow drawable is drawn along its inner edge.
 */
public class SlidingLayer extends FrameLayout {

    /**
     * Only STICK_TO_LEFT is tested anywhere. Every other stickTo value, including attribute values
     * other than these two, behaves as the right side.
     */
    private static final int STICK_TO_RIGHT = -1;
    public static final int STICK_TO_LEFT = -2;

    /**
     * In milliseconds, for every animated move made by moveTo.
     */
    private static final int ANIMATION_DURATION = 250;

    /**
     * onOpen and onClose mark a new target as a move starts. onOpened and onClosed come when the
     * panel settles there, and are skipped if a later move interrupts it.
     */
    public interface OnInteractListener {
        void onOpen();

        void onOpened();

        void onClose();

        void onClosed();
    }

    private int stickTo = STICK_TO_RIGHT;
    private int offsetWidth;
    private boolean openOnTapEnabled = true;
    private boolean closeOnTapEnabled = true;
    private Drawable shadowDrawable;
    private int shadowWidth;
    private OnInteractListener listener;

    /**
     * opened is the state being moved to. settledOpen is the last resting state reported. Both
     * start false, so the first closed rest is not reported as onClosed.
     */
    private boolean opened;
    private boolean settledOpen;
    /**
     * True from the moment a sideways move passes touchSlop until endTouch.
     */
    private boolean dragging;
    private float downRawX;
    private float downRawY;
    /**
     * Translation when the finger went down. A drag adds the finger's travel to this, so it
     * continues from wherever the panel was, even mid-animation.
     */
    private float downTranslation;
    private int touchSlop;
    private int minFlingVelocity;
    /**
     * Exists only inside a gesture that reached onTouchEvent. It is recycled and nulled in
     * endTouch.
     */
    private VelocityTracker velocityTracker;

    public SlidingLayer(Context context) {
        this(context, null);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingLayer, defStyleAttr, 0);
        stickTo = a.getInt(R.styleable.SlidingLayer_stickTo, STICK_TO_RIGHT);
        offsetWidth = a.getDimensionPixelSize(R.styleable.SlidingLayer_offsetWidth, 0);
        openOnTapEnabled = a.getBoolean(R.styleable.SlidingLayer_openOnTapEnabled, true);
        closeOnTapEnabled = a.getBoolean(R.styleable.SlidingLayer_closeOnTapEnabled, true);
        shadowDrawable = a.getDrawable(R.styleable.SlidingLayer_shadowDrawable_Sliding);
        shadowWidth = a.getDimensionPixelSize(R.styleable.SlidingLayer_shadowWidth_Sliding, 0);
        a.recycle();

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        setClickable(true);
    }

    /**
     * Snaps to the open or closed position for the new side. This is skipped during a drag so the
     * panel does not jump under the finger; the running animation is cancelled so it cannot finish
     * at the old side's position.
     */
    public void setStickTo(int stickTo) {
        this.stickTo = stickTo;
        if (!dragging) {
            animate().cancel();
            setTranslationX(opened ? 0 : closedTranslation());
        }
        // Redraws so the shadow moves to the new inner edge.
        invalidate();
    }

    public void setCloseOnTapEnabled(boolean closeOnTapEnabled) {
        this.closeOnTapEnabled = closeOnTapEnabled;
    }

    public void setOnInteractListener(OnInteractListener listener) {
        this.listener = listener;
    }

    /** Translation of the closed layer: all but offsetWidth is past its edge. */
    private float closedTranslation() {
        // Example: width 300 and offsetWidth 40 give hidden 260, so a right panel sits at +260 and
        // a left one at -260. An offset wider than the view, or a width of 0 before layout, gives
        // 0, so the closed panel stays fully in place.
        int hidden = Math.max(getWidth() - offsetWidth, 0);
        return stickTo == STICK_TO_LEFT ? -hidden : hidden;
    }

    private void moveTo(final boolean open, boolean animate) {
        // Cancelling sets the previous listener's cancelled flag, so an interrupted move never
        // reports onOpened or onClosed.
        animate().cancel();
        // Callbacks fire only when the target changes. Repeating moveTo(true) while opening fires
        // nothing new.
        if (open != opened) {
            opened = open;
            if (listener != null) {
                if (open) {
                    listener.onOpen();
                } else {
                    listener.onClose();
                }
            }
        }
        float target = open ? 0 : closedTranslation();
        // When no animation is asked for, or the panel is already at the target, it settles at
        // once and reports through onMoveEnded.
        if (!animate || getTranslationX() == target) {
            setTranslationX(target);
            onMoveEnded(open);
            return;
        }
        // ViewPropertyAnimator calls onAnimationEnd after onAnimationCancel as well, which is why
        // the flag is needed to tell a finished move from an interrupted one.
        animate().translationX(target).setDuration(ANIMATION_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    private boolean cancelled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener stays on the view's shared animator until removed, so it is
                        // cleared to keep it out of later animate() calls.
                        animate().setListener(null);
                        if (!cancelled) {
                            onMoveEnded(open);
                        }
                    }
                });
    }

    /** Tells onOpened / onClosed once the layer comes to rest in a state other than its last one. */
    private void onMoveEnded(boolean open) {
        // Example: the panel starts opening, a drag interrupts it, and it is dropped back closed.
        // onOpened never fires, and settledOpen is still false, so the closed rest fires no
        // onClosed either.
        if (open == settledOpen) {
            return;
        }
        settledOpen = open;
        if (listener != null) {
            if (open) {
                listener.onOpened();
            } else {
                listener.onClosed();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The closed translation depends on the width, so the panel is re-placed and reported at
        // rest. During a drag this waits, so the panel does not move under the finger.
        if (!dragging) {
            animate().cancel();
            setTranslationX(opened ? 0 : closedTranslation());
            onMoveEnded(opened);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children keep taps and vertical moves. Only a move past touchSlop that is more sideways
        // than vertical is taken over.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downRawX;
                float dy = ev.getRawY() - downRawY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    // Stops ancestors, such as a scrolling container, from taking the rest of the
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is created lazily and fed only here, not by onInterceptTouchEvent. After an
        // interception, velocity comes from the events that reach onTouchEvent.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // Claiming the down keeps the rest of the gesture coming here when no child took
                // it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downRawX;
                // Unlike the intercept check, any sideways travel past touchSlop starts a drag
                // here, whatever the vertical travel.
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    float closed = closedTranslation();
                    float x = downTranslation + dx;
                    // Clamps between 0 and the closed translation whatever its sign. For a right
                    // panel with closed 260, a downTranslation of 260 plus dx -300 gives -40,
                    // which is clamped to 0, fully open.
                    x = Math.max(Math.min(x, Math.max(0, closed)), Math.min(0, closed));
                    setTranslationX(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Units of 1000 give pixels per second, the same unit as minFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    // velocity towards the open side: right for a left layer, left for a right one
                    float openward = stickTo == STICK_TO_LEFT ? velocity : -velocity;
                    boolean open;
                    // A fast enough release decides by direction alone. A slow one opens only when
                    // the panel is past halfway: with closed 260, translation 100 opens because
                    // 100 < 130.
                    if (Math.abs(velocity) > minFlingVelocity) {
                        open = openward > 0;
                    } else {
                        open = Math.abs(getTranslationX()) < Math.abs(closedTranslation()) / 2;
                    }
                    // Clears dragging before moveTo, so a size change during the animation can
                    // re-place the panel.
                    endTouch();
                    moveTo(open, true);
                } else {
                    endTouch();
                    // A touch that never passed touchSlop counts as a tap.
                    performClick();
                    if (opened && closeOnTapEnabled) {
                        moveTo(false, true);
                    } else if (!opened && openOnTapEnabled) {
                        moveTo(true, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    endTouch();
                    // A cancelled drag animates back to the state it was last moving to.
                    moveTo(opened, true);
                } else {
                    endTouch();
                }
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        animate().cancel();
        downRawX = ev.getRawX();
        downRawY = ev.getRawY();
        downTranslation = getTranslationX();
        dragging = false;
    }

    private void endTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shadow is drawn after the children so it sits on top of them.
        super.dispatchDraw(canvas);
        if (shadowDrawable != null && shadowWidth > 0) {
            // along the edge that faces the screen when open
            int left = stickTo == STICK_TO_LEFT ? getWidth() - shadowWidth : 0;
            shadowDrawable.setBounds(left, 0, left + shadowWidth, getHeight());
            shadowDrawable.draw(canvas);
        }
    }
}
