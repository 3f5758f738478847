/*
 * Extends the platform Switch with its own thumb motion, press squeeze and color fades, while
 * still drawing with the base class's thumb and track drawables. Layout and draw read the base
 * class's drawables, thumb width and switch size through ReflectUtil lookups. Layout then fixes
 * the track edges, and each draw recomputes the thumb bounds and a rounded rectangle painted with
 * trackPaint. Touch runs as a small state machine in touchMode: a down on the thumb starts the
 * press squeeze, movement past touch slop becomes a drag that moves thumbPosition directly, and up
 * or cancel settles the checked state from fling speed or the half-way mark. setChecked then
 * animates thumbPosition to 0 or 1 and fades the track tint and paint color together, while
 * subclasses hook in through protected methods that do nothing here.
 */
package com.hihonor.uikit.hwswitch.widget;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.util.Log;
import android.util.Property;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.Switch;

import app.attrids.AttrIds;
import app.attrids.StyleIds;
import app.attrids.DrawableIds;
import attrids.SwitchStyleable;

import java.util.Locale;

import effects.DragEventSender;
import ui.effects.ReflectUtil;
import interpolator.ReleaseInterpolator;
import spring.SpringInterpolator;
import theme.ThemeWrapper;

/**
 * The single float thumbPosition, from 0 to 1, is the source of truth for the thumb: hit testing,
 * drawing bounds, settle decisions and the paint colors at rest are all derived from it. The class
 * declares no abstract method, so subclasses mostly override the protected hooks that are empty
 * here.
 */
public abstract class AnimatedSwitch extends Switch {
    /**
     * Lets ObjectAnimator drive thumbPosition. Writes go through setThumbPosition, so every
     * animation frame also invalidates the view. A null target is logged and ignored instead of
     * throwing.
     */
    private static final Property THUMB_POS_PROPERTY = new FloatProperty("thumbPos") {
        public Float getThumbPos(AnimatedSwitch object) {
            if (object == null) {
                return null;
            }
            return Float.valueOf(object.thumbPosition);
        }

        public void setThumbPos(AnimatedSwitch object, float thumbPos) {
            if (object == null) {
                Log.w("HwSwitch", "setValue: HwSwitch object is null!");
                return;
            }
            object.setThumbPosition(thumbPos);
        }

        @Override
        public Object get(Object object) {
            return this.getThumbPos((AnimatedSwitch) object);
        }

        // ObjectAnimator calls this float setter for a FloatProperty, so frames avoid boxing. The
        // cast means any target other than an AnimatedSwitch throws ClassCastException.
        @Override
        public void setValue(Object object, float thumbPos) {
            this.setThumbPos((AnimatedSwitch) object, thumbPos);
        }
    };
    private ObjectAnimator thumbAnimator;
    /**
     * 0 is the unchecked end and 1 the checked end in left-to-right layout. getThumbOffset mirrors
     * it when isRtlLocale is true.
     */
    private float thumbPosition;
    private ValueAnimator trackColorAnimator;
    private ValueAnimator thumbColorAnimator;
    private ArgbEvaluator argbEvaluator;
    /**
     * -1 is a sentinel meaning no drag step has been seen yet. dragThumb compares it with 0.5 to
     * detect when the thumb crosses the middle. It is reset to -1 after each drag.
     */
    private float lastPosition;
    private int uncheckedTrackColor;
    private int checkedDisabledColor;
    private int uncheckedDisabledColor;
    private int checkedDisabledTrackColor;
    private int checkedTrackColor;
    protected int checkedColor;
    protected int uncheckedColor;
    private ValueAnimator.AnimatorUpdateListener trackColorUpdateListener;
    private ValueAnimator.AnimatorUpdateListener thumbColorUpdateListener;
    private ValueAnimator pressAnimator;
    private ValueAnimator releaseAnimator;
    /**
     * Current animated width used during the press squeeze. It rests at defaultTrackWidth and is
     * only changed by the press and release listeners.
     */
    private float trackWidth;
    private int defaultTrackWidth = 0;
    private int startTrackWidth;
    private int targetTrackWidth;
    /**
     * Half of how far trackWidth has shrunk below defaultTrackWidth. updateThumbRect removes it
     * from every side of the thumb bounds.
     */
    private float thumbInset;
    private float strokeWidth;
    private float targetStrokeWidth;
    private float startStrokeWidth;
    private float currentStrokeWidth;
    private ValueAnimator.AnimatorUpdateListener pressedUpdateListener;
    private ValueAnimator.AnimatorUpdateListener releasedUpdateListener;
    private int switchHeight;
    private int switchWidth = 0;
    private int thumbWidth = 0;
    private int trackLeft = 0;
    private int trackTop = 0;
    private int trackRight = 0;
    private int trackBottom = 0;
    private int thumbMargin = 0;
    private float downX;
    private float downY;
    /**
     * 0 is idle, 1 means the thumb was pressed but has not moved past slop, and 2 means dragging.
     */
    private int touchMode = 0;
    private int touchSlop = 0;
    private int minFlingVelocity = 0;
    /**
     * Obtained once for the view. onTouchEvent feeds it every event, and it is cleared only on an
     * up or cancel that was not a drag.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    /**
     * Shared scratch rectangle for several methods. Its contents are only meaningful right after
     * the getPadding call that fills it.
     */
    private final Rect tempRect = new Rect();
    private RectF trackRect = new RectF();
    private Paint trackPaint = new Paint();
    private Paint disabledPaint = new Paint();
    private boolean vibrateEnabled = false;
    /**
     * dragThumb sets this to false, and it stays false while settleChecked calls setChecked. That
     * way a finished drag does not run a second color fade, because dragThumb already faded the
     * colors when the thumb crossed the middle.
     */
    private boolean trackAnimationAllowed = true;
    /**
     * Set by setChecked when thumbPosition is not already at the new end, and cleared at the end
     * of every setChecked call.
     */
    private boolean checkedChanged = false;
    private AnimatorSet colorAnimatorSet;
    protected Drawable thumbDrawable;
    protected Drawable trackDrawable;

    public AnimatedSwitch(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, StyleIds.styleResId);
    }

    public AnimatedSwitch(Context context, AttributeSet attributeSet, int n) {
        // super.getContext() is passed on, so attributes are read against the themed context built
        // for the base class, not the raw one the caller passed.
        super(AnimatedSwitch.createThemedContext(context, n), attributeSet, n);
        this.lastPosition = -1.0f;
        this.initAttributes(super.getContext(), attributeSet, n);
    }

    /**
     * Caches each base-class drawable the first time it is seen, calling the subclass hook before
     * storing it. Once a drawable is cached it is not looked up again, but the thumb width is
     * refreshed on every call. Runs from both onLayout and onDraw.
     */
    private void fetchReflectedDrawables() {
        if (this.thumbDrawable == null) {
            Object drawable = ReflectUtil.getFieldValue(this, "mThumbDrawable", Switch.class);
            if (drawable instanceof Drawable) {
                this.onThumbDrawableSet((Drawable) drawable);
                this.thumbDrawable = (Drawable) drawable;
            }
        }
        if (this.trackDrawable == null) {
            Object drawable = ReflectUtil.getFieldValue(this, "mTrackDrawable", Switch.class);
            if (drawable instanceof Drawable) {
                this.onTrackDrawableSet((Drawable) drawable);
                this.trackDrawable = (Drawable) drawable;
            }
        }
        Object object = ReflectUtil.getFieldValue(this, "mThumbWidth", Switch.class);
        if (object instanceof Integer) {
            this.thumbWidth = (Integer) object;
        }
    }

    /**
     * The touch slop comes from an external static lookup; if that does not return an Integer, the
     * ViewConfiguration value from initAttributes stays. For example, with slop 8 and a down at
     * x=10, a move to x=19 differs by 9 and starts a drag.
     */
    private boolean startDragIfMoved(MotionEvent motionEvent) {
        float f = motionEvent.getX();
        float f2 = motionEvent.getY();
        Object object = ReflectUtil.invokeClassMethod((Object) null, "getTouchSlop", new Class[]{Switch.class}, new Object[]{this}, "com.hihonor.android.widget.SwitchEx");
        if (object instanceof Integer) {
            this.touchSlop = (Integer) object;
        }
        boolean bl = Math.abs(f - this.downX) > (float) this.touchSlop || Math.abs(f2 - this.downY) > (float) this.touchSlop;
        if (bl) {
            // Entering drag mode stops scrolling parents from taking the gesture. Resetting the
            // down point means the drag is measured from here, so the thumb does not jump by the
            // slop distance.
            this.touchMode = 2;
            this.getParent().requestDisallowInterceptTouchEvent(true);
            this.downX = f;
            this.downY = f2;
            return true;
        }
        return false;
    }

    private void fetchSwitchSize() {
        Object object = ReflectUtil.getFieldValue(this, "mSwitchWidth", Switch.class);
        if (object instanceof Integer) {
            this.switchWidth = (Integer) object;
        }
        if ((object = ReflectUtil.getFieldValue(this, "mSwitchHeight", Switch.class)) instanceof Integer) {
            this.switchHeight = (Integer) object;
        }
    }

    /**
     * Converts the finger's x delta into a fraction of the thumb's travel. For example, a range of
     * 100 px and a 25 px move gives 0.25, which is negated in RTL and then clamped to 0..1. With a
     * range of 0, any move is a full ±1 step, so the thumb snaps to an end. Always consumes the
     * move.
     */
    private boolean dragThumb(MotionEvent motionEvent) {
        float f = motionEvent.getX();
        int n = this.getThumbScrollRange();
        float delta = f - this.downX;
        float f2;
        this.trackAnimationAllowed = false;
        if (n != 0) {
            f2 = delta / (float) n;
        } else if (delta > 0.0f) {
            f2 = 1.0f;
        } else {
            f2 = -1.0f;
        }
        float offset = this.isRtl() ? -f2 : f2;
        float position = this.clamp(this.thumbPosition + offset, 0.0f, 1.0f);
        // The arguments are the track tint start and end, then the paint color start and end.
        // Neither test can pass while lastPosition is the -1 sentinel, so the first move of a drag
        // only records a position.
        if (Float.compare(this.lastPosition, 0.5f) >= 0 && Float.compare(position, 0.5f) < 0) {
            this.animateColors(this.checkedColor, this.uncheckedTrackColor, this.checkedTrackColor, this.uncheckedColor);
        }
        if (Float.compare(this.lastPosition, 0.0f) >= 0 && Float.compare(this.lastPosition, 0.5f) <= 0 && Float.compare(position, 0.5f) > 0) {
            this.animateColors(this.uncheckedTrackColor, this.checkedColor, this.uncheckedColor, this.checkedTrackColor);
        }
        this.lastPosition = position;
        // downX only advances when the thumb actually moved. Once the thumb is pinned at an end,
        // the finger has to come back to where the thumb stopped before the thumb moves again.
        if (position != this.thumbPosition) {
            this.downX = f;
            this.setThumbPosition(position);
        }
        return true;
    }

    private boolean isRtl() {
        // 1 is View.LAYOUT_DIRECTION_RTL.
        return this.getLayoutDirection() == 1;
    }

    // Right-to-left languages or an RTL layout direction
    private boolean isRtlLocale() {
        boolean bl = (bl = (bl = Locale.getDefault().getLanguage().contains("ar") || Locale.getDefault().getLanguage().contains("fa")) || Locale.getDefault().getLanguage().contains("iw")) || Locale.getDefault().getLanguage().contains("ug");
        boolean bl2 = bl ? true : Locale.getDefault().getLanguage().contains("ur");
        // The layout direction alone also makes the result true, so this is true whenever isRtl
        // is.
        bl = this.isRtl();
        return bl ? true : bl2;
    }

    /**
     * Hook for the disabled, unchecked paint color. By default it returns the disabled color and
     * ignores the enabled color passed second.
     */
    protected int getDisabledUncheckedColor(int n, int n2) {
        return n;
    }

    protected int getDisabledCheckedColor(int n, int n2) {
        return n;
    }

    /**
     * Exactly 0.5 counts as not past half, so a slow release dead centre settles unchecked.
     */
    private boolean isThumbPastHalf() {
        return this.thumbPosition > 0.5f;
    }

    /**
     * Despite the name, this mainly picks paint and tint colors for the current state on every
     * draw. When disabled, it uses the disabled colors and returns early; disabledPaint is only
     * set when checked, which matches onDraw drawing it only then. When enabled, it only acts when
     * the thumb is exactly at 0 or 1. In between, the running color animators keep control of the
     * colors.
     */
    private void resetThumbBounds() {
        Object object;
        if (this.trackPaint == null || this.disabledPaint == null) {
            this.trackPaint = new Paint();
            this.disabledPaint = new Paint();
        }
        if (this.trackDrawable == null && ((object = ReflectUtil.getFieldValue(this, "mTrackDrawable", Switch.class)) instanceof Drawable)) {
            this.onTrackDrawableSet((Drawable) object);
            this.trackDrawable = (Drawable) object;
        }
        if (this.thumbDrawable == null && ((object = ReflectUtil.getFieldValue(this, "mThumbDrawable", Switch.class)) instanceof Drawable)) {
            this.onThumbDrawableSet((Drawable) object);
            this.thumbDrawable = (Drawable) object;
        }
        if (!this.isEnabled()) {
            if (this.isChecked()) {
                this.disabledPaint.setColor(this.checkedDisabledTrackColor);
                this.trackPaint.setColor(this.getDisabledCheckedColor(this.checkedDisabledColor, this.checkedTrackColor));
                this.animateTrackState(false, true);
            } else {
                this.trackPaint.setColor(this.getDisabledUncheckedColor(this.uncheckedDisabledColor, this.uncheckedColor));
                this.animateTrackState(false, false);
            }
            return;
        }
        // The tint and paint chosen at each end equal the end values of the color fades started by
        // setChecked. A settled thumb therefore shows the same colors the fade finished on.
        if (Float.compare(this.thumbPosition, 1.0f) == 0) {
            this.trackPaint.setColor(this.checkedTrackColor);
            if (this.useCustomDraw()) {
                this.animateTrackState(true, true);
            } else {
                this.trackDrawable.setTint(this.checkedColor);
            }
        }
        if (Float.compare(this.thumbPosition, 0.0f) == 0) {
            this.trackPaint.setColor(this.uncheckedColor);
            if (this.useCustomDraw()) {
                this.animateTrackState(true, false);
            } else {
                this.trackDrawable.setTint(this.uncheckedTrackColor);
            }
        }
    }

    /**
     * Hook called with the enabled state first and the checked state second. It does nothing here.
     */
    protected void animateTrackState(boolean bl, boolean bl2) {
    }

    private float clamp(float f, float f2, float f3) {
        if (f < f2) {
            return f2;
        }
        if (f > f3) {
            return f3;
        }
        return f;
    }

    /**
     * Must be static because it runs inside the super constructor call, before the instance
     * exists.
     */
    private static Context createThemedContext(Context context, int n) {
        return ThemeWrapper.wrap(context, n, DrawableIds.primaryResId);
    }

    protected boolean useCustomDraw() {
        return false;
    }

    /**
     * Receives trackRect, a corner radius of half the view height, and trackPaint. It is called
     * instead of the round-rect drawing only when useCustomDraw is true.
     */
    protected void drawCustomTrack(Canvas canvas, RectF rectF, float f, Paint paint) {
    }

    /**
     * Starts from the laid-out track edges. Each edge is pushed inward by however much the thumb's
     * optical inset exceeds the track padding on that side. For example, an inset left of 6 with
     * padding left 2 moves the left edge 4 px right. Without a track drawable nothing happens.
     */
    private void updateTrackBounds() {
        Insets insets;
        Rect rect = this.tempRect;
        int n = this.trackLeft;
        int n2 = this.trackRight;
        int n3 = this.trackTop;
        int n4 = this.trackBottom;
        Drawable drawable = this.thumbDrawable;
        if (drawable != null) {
            // A result that is not an Insets is treated as Insets.NONE, and the identity
            // comparison below then skips all adjustment.
            Object object = ReflectUtil.invokeMethod(drawable, "getOpticalInsets", null, null, DrawableContainer.class);
            insets = object instanceof Insets ? (Insets) object : Insets.NONE;
        } else {
            insets = Insets.NONE;
        }
        drawable = this.trackDrawable;
        if (drawable != null) {
            drawable.getPadding(rect);
            if (insets != Insets.NONE) {
                if (insets.left > rect.left) {
                    n += insets.left - rect.left;
                }
                if (insets.top > rect.top) {
                    n3 += insets.top - rect.top;
                }
                if (insets.right > rect.right) {
                    n2 -= insets.right - rect.right;
                }
                if (insets.bottom > rect.bottom) {
                    n4 -= insets.bottom - rect.bottom;
                }
            }
            this.trackDrawable.setBounds(n, n3, n2, n4);
        }
    }

    protected void onThumbDrawableSet(Drawable drawable) {
    }

    /**
     * n and n2 are the thumb's left and right overhang from onLayout. In LTR the track is anchored
     * to the right padding. For example, width 200, right padding 10, switchWidth 60, n=2 and n2=3
     * give right 187 and left 132, so the span is 55, which is 60 minus both overhangs.
     */
    private void layoutThumb(int n, int n2) {
        if (this.isRtl()) {
            this.trackLeft = this.getPaddingLeft() + n;
            this.trackRight = this.trackLeft + this.switchWidth - n - n2;
        } else {
            this.trackRight = this.getWidth() - this.getPaddingRight() - n2;
            this.trackLeft = this.trackRight - this.switchWidth + n + n2;
        }
        // 112 is Gravity.VERTICAL_GRAVITY_MASK; 80, 48 and 16 are BOTTOM, TOP and CENTER_VERTICAL.
        // Any other vertical gravity leaves the track with zero height at the top.
        switch (this.getGravity() & 112) {
            default: {
                this.trackTop = 0;
                this.trackBottom = 0;
                break;
            }
            case 80: {
                this.trackBottom = this.getHeight() - this.getPaddingBottom();
                this.trackTop = this.trackBottom - this.switchHeight;
                break;
            }
            case 48: {
                this.trackTop = this.getPaddingTop();
                this.trackBottom = this.trackTop + this.switchHeight;
                break;
            }
            case 16: {
                // n is reused as the vertical middle of the padded area. For example, height 48,
                // no padding and switchHeight 20 give middle 24, top 14 and bottom 34.
                n = (this.getPaddingTop() + (this.getHeight() - this.getPaddingBottom())) / 2;
                this.trackTop = n - this.switchHeight / 2;
                this.trackBottom = this.trackTop + this.switchHeight;
            }
        }
    }

    /**
     * Arguments are the track tint from and to, then the paint color from and to. A running fade
     * is cancelled first so that two fades never write the same paint. A fresh set is built every
     * time; the earlier allocation only gives isRunning a non-null target. The set duration of 275
     * ms applies to both children.
     */
    private void animateColors(int n, int n2, int n3, int n4) {
        if (this.colorAnimatorSet == null) {
            this.colorAnimatorSet = new AnimatorSet();
        }
        if (this.colorAnimatorSet.isRunning()) {
            this.colorAnimatorSet.cancel();
        }
        this.colorAnimatorSet = new AnimatorSet();
        this.animateTrackColor(n, n2);
        this.animateThumbColor(n3, n4);
        this.colorAnimatorSet.setDuration(275L);
        this.colorAnimatorSet.playTogether(this.trackColorAnimator, this.thumbColorAnimator);
        this.colorAnimatorSet.start();
    }

    /**
     * Any attribute that is absent keeps the field's current value, which is 0 at this point, so a
     * missing color is fully transparent. thumbMargin defaults to 2dp rounded; at density 3 that
     * is 6.5, which truncates to 6. touchSlop and minFlingVelocity are fallbacks that later
     * lookups may replace.
     */
    private void initAttributes(Context context, AttributeSet attributeSet, int n) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, SwitchStyleable.attrs, n, DrawableIds.secondaryResId);
        float density = getResources().getDisplayMetrics().density;
        this.thumbMargin = (int) typedArray.getDimension(SwitchStyleable.thumbMargin, density * 2.0f + 0.5f);
        this.defaultTrackWidth = (int) typedArray.getDimension(SwitchStyleable.trackWidth, this.defaultTrackWidth);
        this.strokeWidth = typedArray.getDimension(SwitchStyleable.strokeWidth, this.strokeWidth);
        this.checkedDisabledTrackColor = typedArray.getColor(SwitchStyleable.checkedDisabledTrackColor, this.checkedDisabledTrackColor);
        this.checkedDisabledColor = typedArray.getColor(SwitchStyleable.checkedDisabledColor, this.checkedDisabledColor);
        this.uncheckedDisabledColor = typedArray.getColor(SwitchStyleable.uncheckedDisabledColor, this.uncheckedDisabledColor);
        this.checkedTrackColor = typedArray.getColor(SwitchStyleable.checkedTrackColor, this.checkedTrackColor);
        this.uncheckedColor = typedArray.getColor(SwitchStyleable.uncheckedColor, this.uncheckedColor);
        this.checkedColor = typedArray.getColor(SwitchStyleable.checkedColor, this.checkedColor);
        this.uncheckedTrackColor = typedArray.getColor(SwitchStyleable.uncheckedTrackColor, this.uncheckedTrackColor);
        typedArray.recycle();
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        if (viewConfiguration != null) {
            this.touchSlop = viewConfiguration.getScaledTouchSlop();
            this.minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        }
        // Press animations interpolate from the current values, so those values must start at the
        // resting width and stroke.
        this.trackWidth = this.defaultTrackWidth;
        this.currentStrokeWidth = this.strokeWidth;
    }

    /**
     * Pixel offset of the thumb from trackLeft, rounded to the nearest pixel. For example, a range
     * of 100 at position 0.3 gives 30, or 70 when mirrored for RTL.
     */
    private int getThumbOffset() {
        float f = this.isRtlLocale() ? 1.0f - this.thumbPosition : this.thumbPosition;
        return (int) ((float) this.getThumbScrollRange() * f + 0.5f);
    }

    /**
     * Thumb travel is switchWidth minus the thumb width, both track paddings, both thumb optical
     * insets and thumbMargin on each side. For example, 120 - 50 - 2 - 2 - 0 - 0 - 12 gives 54.
     * The result is 0 with no track drawable, which dragThumb treats as a snap.
     */
    private int getThumbScrollRange() {
        if (this.trackDrawable != null) {
            Rect rect = this.tempRect;
            this.trackDrawable.getPadding(rect);
            Insets insets;
            if (this.thumbDrawable != null) {
                Object obj = ReflectUtil.invokeMethod(this.thumbDrawable, "getOpticalInsets", null, null, DrawableContainer.class);
                insets = obj instanceof Insets ? (Insets) obj : Insets.NONE;
            } else {
                insets = Insets.NONE;
            }
            Object object = ReflectUtil.getFieldValue(this, "mSwitchWidth", Switch.class);
            if (object instanceof Integer) {
                this.switchWidth = (Integer) object;
            }
            int n = this.switchWidth - this.thumbWidth - rect.left - rect.right - insets.left - insets.right;
            return n - (this.thumbMargin + this.thumbMargin);
        }
        return 0;
    }

    private void onTouchDown(MotionEvent motionEvent) {
        float f = motionEvent.getX();
        float f2 = motionEvent.getY();
        // A down that misses the thumb, or any down while disabled, leaves touchMode at 0. Moves
        // are then passed straight to the base Switch.
        if (this.isEnabled() && this.isThumbTouched(f, f2)) {
            this.touchMode = 1;
            this.animatePress(true);
            this.downX = f;
            this.downY = f2;
        }
    }

    /**
     * Only the end value is given, so ObjectAnimator reads the start through THUMB_POS_PROPERTY.
     * The spring therefore continues from wherever a drag left the thumb. Auto-cancel stops any
     * other animator on the same target and property, so repeated toggles do not fight.
     */
    private void animateThumb(boolean bl) {
        float f = bl ? 1.0f : 0.0f;
        this.thumbAnimator = ObjectAnimator.ofFloat(this, THUMB_POS_PROPERTY, f);
        this.thumbAnimator.setDuration(350L);
        this.thumbAnimator.setInterpolator(new SpringInterpolator(300.0f, 24.0f));
        this.thumbAnimator.setAutoCancel(true);
        this.thumbAnimator.start();
    }

    /**
     * The hit box starts at the thumb's current left edge moved left by touchSlop. Its right edge
     * is the thumb's right edge, including padding, without extra slop. Vertically, the track band
     * is widened by slop on both sides. For example, trackLeft 100, offset 0, slop 8, width 40 and
     * paddings 2+2 accept x strictly between 92 and 144.
     */
    private boolean isThumbTouched(float f, float f2) {
        Drawable drawable = this.thumbDrawable;
        if (drawable == null) {
            return false;
        }
        int n = this.getThumbOffset();
        this.thumbDrawable.getPadding(this.tempRect);
        Object object = ReflectUtil.invokeClassMethod((Object) null, "getTouchSlop", new Class[]{Switch.class}, new Object[]{this}, "com.hihonor.android.widget.SwitchEx");
        if (object instanceof Integer) {
            this.touchSlop = (Integer) object;
        }
        int n2 = this.trackTop;
        n = this.trackLeft + n - this.touchSlop;
        return f > (float) n && f < (float) (n + this.thumbWidth + this.tempRect.left + this.tempRect.right + this.touchSlop) && f2 > (float) (n2 - this.touchSlop) && f2 < (float) (this.trackBottom + this.touchSlop);
    }

    private void cancelThumbAnimator() {
        if (this.thumbAnimator != null) {
            this.thumbAnimator.cancel();
        }
    }

    /**
     * Fades trackPaint's color, which onDraw uses for the rounded rectangle over the thumb. A new
     * animator replaces the field on every call; the first allocation only marks when the
     * evaluator needs creating. The shared listener is attached once to each new animator.
     */
    private void animateThumbColor(int n, int n2) {
        if (this.thumbColorAnimator == null) {
            this.thumbColorAnimator = new ValueAnimator();
            this.argbEvaluator = new ArgbEvaluator();
        }
        if (this.trackPaint == null) {
            this.trackPaint = new Paint();
        }
        this.thumbColorAnimator = ValueAnimator.ofObject(this.argbEvaluator, n, n2);
        if (this.thumbColorUpdateListener == null) {
            this.thumbColorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int n = (Integer) valueAnimator.getAnimatedValue();
                    AnimatedSwitch.this.trackPaint.setColor(n);
                }
            };
        }
        this.thumbColorAnimator.removeAllUpdateListeners();
        this.thumbColorAnimator.addUpdateListener(this.thumbColorUpdateListener);
    }

    /**
     * A press shrinks the width and stroke to 94 percent, and a release returns them to rest. Both
     * start from the current animated values, so reversing mid-animation does not jump. For
     * example, defaultTrackWidth 50 gives a target of 47 and a final thumbInset of 1.5. The
     * listeners do not invalidate, so changes show on the next draw.
     */
    private void animatePress(boolean bl) {
        if (this.pressAnimator == null || this.releaseAnimator == null) {
            this.pressAnimator = new ValueAnimator();
            this.pressAnimator.setInterpolator(AnimationUtils.loadInterpolator(this.getContext(), AttrIds.attrResId));
            this.pressAnimator.setDuration(50L);
            this.releaseAnimator = new ValueAnimator();
            this.releaseAnimator.setInterpolator(new ReleaseInterpolator());
            this.releaseAnimator.setDuration(50L);
        }
        // Cancelling both animators before reuse keeps a press and a release from writing
        // trackWidth at the same time.
        if (this.pressAnimator.isRunning() || this.releaseAnimator.isRunning()) {
            this.pressAnimator.cancel();
            this.releaseAnimator.cancel();
        }
        this.targetTrackWidth = bl ? (int) (this.defaultTrackWidth * 0.94f) : this.defaultTrackWidth;
        this.startTrackWidth = (int) this.trackWidth;
        this.targetStrokeWidth = bl ? this.strokeWidth * 0.94f : this.strokeWidth;
        this.startStrokeWidth = this.currentStrokeWidth;
        if (bl) {
            this.pressAnimator.setFloatValues(0.0f, 1.0f);
            if (this.pressedUpdateListener == null) {
                this.pressedUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float f = valueAnimator.getAnimatedFraction();
                        AnimatedSwitch.this.trackWidth = AnimatedSwitch.this.startTrackWidth + (AnimatedSwitch.this.targetTrackWidth - AnimatedSwitch.this.startTrackWidth) * f;
                        AnimatedSwitch.this.thumbInset = (AnimatedSwitch.this.defaultTrackWidth - AnimatedSwitch.this.trackWidth) / 2.0f;
                        AnimatedSwitch.this.currentStrokeWidth = AnimatedSwitch.this.startStrokeWidth + (AnimatedSwitch.this.targetStrokeWidth - AnimatedSwitch.this.startStrokeWidth) * f;
                    }
                };
            }
            // Removing before adding keeps exactly one copy of the listener attached across
            // repeated presses.
            this.pressAnimator.removeUpdateListener(this.pressedUpdateListener);
            this.pressAnimator.addUpdateListener(this.pressedUpdateListener);
            this.pressAnimator.start();
        } else {
            this.releaseAnimator.setFloatValues(0.0f, 1.0f);
            if (this.releasedUpdateListener == null) {
                this.releasedUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float f = valueAnimator.getAnimatedFraction();
                        AnimatedSwitch.this.trackWidth = AnimatedSwitch.this.startTrackWidth + (AnimatedSwitch.this.targetTrackWidth - AnimatedSwitch.this.startTrackWidth) * f;
                        AnimatedSwitch.this.thumbInset = (AnimatedSwitch.this.defaultTrackWidth - AnimatedSwitch.this.trackWidth) / 2.0f;
                        AnimatedSwitch.this.currentStrokeWidth = AnimatedSwitch.this.startStrokeWidth + (AnimatedSwitch.this.targetStrokeWidth - AnimatedSwitch.this.startStrokeWidth) * f;
                    }
                };
            }
            this.releaseAnimator.removeUpdateListener(this.releasedUpdateListener);
            this.releaseAnimator.addUpdateListener(this.releasedUpdateListener);
            this.releaseAnimator.start();
        }
    }

    /**
     * Mode 1 only turns into a drag once slop is exceeded. A false result lets the base Switch
     * handle the move.
     */
    private boolean onTouchMove(MotionEvent motionEvent) {
        int n = this.touchMode;
        if (n != 0) {
            if (n != 1) {
                if (n == 2) {
                    return this.dragThumb(motionEvent);
                }
            } else if (this.startDragIfMoved(motionEvent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The invalidate makes onDraw recompute the thumb bounds, the track bounds and the colors from
     * the new position.
     */
    private void setThumbPosition(float f) {
        this.thumbPosition = f;
        this.invalidate();
    }

    protected void onTrackDrawableSet(Drawable drawable) {
    }

    /**
     * Only called when useCustomDraw is true, with the squeezed thumb bounds and the callback that
     * was detached for setBounds.
     */
    protected void onThumbBoundsChanged(int n, int n2, int n3, int n4, Drawable.Callback callback) {
    }

    /**
     * Runs after drawing and collapses the thumb bounds to empty. The callback is detached so the
     * bounds change cannot request another invalidation of this view. Every draw sets real bounds
     * again first.
     */
    private void resetThumbBoundsCallback() {
        Drawable.Callback callback = this.thumbDrawable.getCallback();
        this.thumbDrawable.setCallback(null);
        this.thumbDrawable.setBounds(0, 0, 0, 0);
        this.thumbDrawable.setCallback(callback);
    }

    /**
     * Unlike the thumb color animator, this one is reused, and its values are reset each call. In
     * custom-draw mode, one end is always getChangedColor(): unchecking goes from checkedColor to
     * it, and checking goes from it to n2. With the default of 0, that end is transparent.
     */
    private void animateTrackColor(int n, int n2) {
        if (this.trackColorAnimator == null) {
            this.trackColorAnimator = new ValueAnimator();
            this.argbEvaluator = new ArgbEvaluator();
        }
        if (this.trackDrawable == null) {
            Object object = ReflectUtil.getFieldValue(this, "mTrackDrawable", Switch.class);
            if (object instanceof Drawable) {
                this.onTrackDrawableSet((Drawable) object);
                this.trackDrawable = (Drawable) object;
            }
        }
        this.argbEvaluator = new ArgbEvaluator();
        if (this.useCustomDraw()) {
            if (n == this.checkedColor) {
                this.trackColorAnimator.setObjectValues(new Object[]{n, this.getChangedColor()});
            } else {
                this.trackColorAnimator.setObjectValues(new Object[]{this.getChangedColor(), n2});
            }
        } else {
            this.trackColorAnimator.setObjectValues(new Object[]{n, n2});
        }
        this.trackColorAnimator.setEvaluator(this.argbEvaluator);
        if (this.trackColorUpdateListener == null) {
            this.trackColorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

                // The null check covers frames that arrive before any track drawable has been
                // found.
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int n = (Integer) valueAnimator.getAnimatedValue();
                    if (AnimatedSwitch.this.trackDrawable != null) {
                        AnimatedSwitch.this.setTrackColor(n);
                    }
                }
            };
        }
        this.trackColorAnimator.removeAllUpdateListeners();
        this.trackColorAnimator.addUpdateListener(this.trackColorUpdateListener);
    }

    /**
     * Sends a cancel copy to the base Switch so its own press and drag state ends without it
     * toggling again. The caller's event is not altered, and the copy is recycled.
     */
    private void cancelTouch(MotionEvent motionEvent) {
        motionEvent = MotionEvent.obtain(motionEvent);
        motionEvent.setAction(3);
        super.onTouchEvent(motionEvent);
        motionEvent.recycle();
    }

    /**
     * Derives the thumb bounds from trackLeft plus the thumb offset and margin, then shrinks them
     * by thumbInset for the press squeeze. For example, trackLeft 100, offset 30, margin 6 and
     * left padding 2 give a thumb left of 134. With width 40 and right padding 2 the right is 178,
     * and an inset of 1.5 makes them 135 and 176.
     */
    private void updateThumbRect() {
        Rect rect = this.tempRect;
        int n = this.trackLeft;
        int n2 = this.trackTop;
        int n3 = this.trackBottom;
        int n4 = n + this.getThumbOffset() + this.thumbMargin;
        this.updateTrackBounds();
        // horizontal shrink of the drawn thumb, growing with the thumb position
        float f = this.thumbPosition * (float) this.getThumbScrollRange() / 4.7244096f / 2.0f;
        Drawable drawable = this.thumbDrawable;
        if (drawable != null) {
            drawable.getPadding(rect);
            int thumbLeft = n4 - rect.left;
            int thumbRight = n4 + this.thumbWidth + rect.right;
            int top = this.trackTop;
            int margin = this.thumbMargin;
            int bottom = this.trackBottom - margin;
            float inset = this.thumbInset;
            int left = (int) ((float) thumbLeft + inset);
            int right = (int) ((float) thumbRight - inset);
            int boundsTop = (int) ((float) (top + margin) + inset);
            int boundsBottom = (int) ((float) bottom - inset);
            float stroke = this.currentStrokeWidth;
            // For example, a range of 60 at position 1 gives 60 / 4.7244096 / 2 ≈ 6.35 px off each
            // side. At position 0 nothing is removed.
            this.trackRect.left = (float) left + stroke + f;
            this.trackRect.right = (float) right - stroke - f;
            this.trackRect.top = (float) boundsTop + stroke;
            this.trackRect.bottom = (float) boundsBottom - stroke;
            Drawable.Callback callback = this.thumbDrawable.getCallback();
            if (this.useCustomDraw()) {
                this.onThumbBoundsChanged(left, boundsTop, right, boundsBottom, callback);
            }
            // Setting bounds with the callback detached avoids an invalidation request from inside
            // the draw pass.
            this.thumbDrawable.setCallback(null);
            this.thumbDrawable.setBounds(left, boundsTop, right, boundsBottom);
            this.thumbDrawable.setCallback(callback);
            Drawable background = this.getBackground();
            if (background != null) {
                // The ripple hotspot uses the unsqueezed thumb span and the full track height, so
                // the press effect does not shrink with the thumb.
                background.setHotspotBounds(thumbLeft, n2, thumbRight, n3);
            }
        }
    }

    /**
     * Only an up on an enabled view can change the state; a cancel keeps it. A fling faster than
     * the minimum decides by direction, mirrored for RTL. A slower release decides by
     * isThumbPastHalf. For example, with a minimum of 50, velocity 300 checks in LTR, while
     * velocity 20 at position 0.6 also checks.
     */
    private void settleChecked(MotionEvent motionEvent) {
        boolean bl2;
        this.touchMode = 0;
        int n = motionEvent.getAction();
        n = n == 1 && this.isEnabled() ? 1 : 0;
        boolean bl3 = this.isChecked();
        if (n != 0) {
            // 1000 gives velocities in pixels per second, the same units as the scaled minimum
            // fling velocity.
            this.velocityTracker.computeCurrentVelocity(1000);
            float f = this.velocityTracker.getXVelocity();
            Object object = ReflectUtil.invokeClassMethod((Object) null, "getMinFlingVelocity", new Class[]{Switch.class}, new Object[]{this}, "com.hihonor.android.widget.SwitchEx");
            if (object instanceof Integer) {
                this.minFlingVelocity = (Integer) object;
            }
            if (Math.abs(f) > (float) this.minFlingVelocity) {
                bl2 = this.isRtlLocale() ? f < 0.0f : f > 0.0f;
            } else {
                bl2 = this.isThumbPastHalf();
            }
        } else {
            bl2 = bl3;
        }
        if (bl2 != bl3) {
            // 0 is SoundEffectConstants.CLICK, played only when the state actually flips.
            this.playSoundEffect(0);
        }
        // Called even when the state is unchanged, so the thumb animates back to its end after a
        // drag released near the start.
        this.setChecked(bl2);
        this.cancelTouch(motionEvent);
    }

    @Override
    public void setChecked(boolean bl) {
        super.setChecked(bl);
        // Reads the state back from the base class after the call, and uses that value from here
        // on.
        bl = this.isChecked();
        float f = bl ? 1.0f : 0.0f;
        if (Float.compare(this.thumbPosition, f) != 0) {
            this.checkedChanged = true;
        }
        // Before the view is attached and laid out, there is nothing to animate yet. A running
        // animator is cancelled so it cannot later overwrite the position set directly.
        if (this.isAttachedToWindow() && this.isLaidOut()) {
            this.animateThumb(bl);
        } else {
            Log.w("HwSwitch", " isLaidOut = " + this.isLaidOut() + " isAttachedToWindow = " + this.isAttachedToWindow());
            this.cancelThumbAnimator();
            f = bl ? 1.0f : 0.0f;
            this.setThumbPosition(f);
        }
        // Colors fade only when the thumb actually had to move and no drag is in progress.
        if (this.trackAnimationAllowed && this.checkedChanged) {
            if (this.isChecked()) {
                this.animateColors(this.uncheckedTrackColor, this.checkedColor, this.uncheckedColor, this.checkedTrackColor);
            } else {
                this.animateColors(this.checkedColor, this.uncheckedTrackColor, this.checkedTrackColor, this.uncheckedColor);
            }
        }
        this.checkedChanged = false;
        // When enabled, the event is sent on every setChecked call, including calls that do not
        // change the state.
        if (this.vibrateEnabled) {
            DragEventSender.send(this, 13, 0);
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (this.thumbDrawable != null) {
            this.thumbDrawable.jumpToCurrentState();
        }
        if (this.trackDrawable != null) {
            this.trackDrawable.jumpToCurrentState();
        }
        // Ending the animator puts the thumb at its final position at once. Dropping the reference
        // leaves cancelThumbAnimator with nothing to cancel.
        if (this.thumbAnimator != null && this.thumbAnimator.isStarted()) {
            this.thumbAnimator.end();
            this.thumbAnimator = null;
        }
    }

    /**
     * Hook for the custom-draw color fade end point; it is unused when useCustomDraw is false.
     */
    protected int getChangedColor() {
        return 0;
    }

    /**
     * The order matters: drawables are fetched, the bounds are computed, the state colors are set,
     * and then the base Switch draws its drawables at those bounds. The rounded rectangle over
     * trackRect is painted on top with a radius of half the view height, using integer division.
     * The thumb bounds are then collapsed again.
     */
    protected void onDraw(Canvas canvas) {
        this.fetchReflectedDrawables();
        this.updateThumbRect();
        this.resetThumbBounds();
        super.onDraw(canvas);
        if (this.useCustomDraw()) {
            this.drawCustomTrack(canvas, this.trackRect, (float) (this.getHeight() / 2), this.trackPaint);
        } else {
            // When disabled and checked, disabledPaint is laid down under trackPaint in the same
            // rectangle.
            if (!this.isEnabled() && this.isChecked()) {
                RectF rectF = this.trackRect;
                int n = this.getHeight();
                int n2 = this.getHeight();
                canvas.drawRoundRect(rectF, (float) (n / 2), (float) (n2 / 2), this.disabledPaint);
            }
            RectF rectF = this.trackRect;
            int n = this.getHeight();
            int n3 = this.getHeight();
            canvas.drawRoundRect(rectF, (float) (n / 2), (float) (n3 / 2), this.trackPaint);
        }
        this.resetThumbBoundsCallback();
    }

    /**
     * Computes how far the thumb's optical insets reach past the track padding on the left and on
     * the right. Negative or missing values become 0. For example, inset left 5 with padding 3
     * gives 2. The parameters n and n2 are reused as these two values.
     */
    protected void onLayout(boolean bl, int n, int n2, int n3, int n4) {
        super.onLayout(bl, n, n2, n3, n4);
        this.fetchReflectedDrawables();
        this.fetchSwitchSize();
        int n5 = 0;
        n2 = 0;
        if (this.thumbDrawable != null) {
            Rect rect = this.tempRect;
            if (this.trackDrawable != null) {
                this.trackDrawable.getPadding(rect);
            } else {
                rect.setEmpty();
            }
            Object object = ReflectUtil.invokeMethod(this.thumbDrawable, "getOpticalInsets", null, null, DrawableContainer.class);
            if (object instanceof Insets) {
                Insets insets = (Insets) object;
                n = insets.left - rect.left;
                n = n <= 0 ? n2 : n;
                n2 = insets.right - rect.right > 0 ? insets.right - rect.right : 0;
            } else {
                n = 0;
            }
        } else {
            n = 0;
            n2 = n5;
        }
        this.layoutThumb(n, n2);
    }

    public PointerIcon onResolvePointerIcon(MotionEvent motionEvent, int n) {
        // No pointer icon is supplied by this view.
        return null;
    }

    /**
     * Every event is fed to the velocity tracker before dispatch. A down goes through onTouchDown
     * and then to the base Switch. A move the switch consumes stops there. An up or cancel falls
     * through to release the press. A drag is settled here; otherwise the mode and tracker reset
     * and the base Switch handles the event.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            Log.w("HwSwitch", "onTouchEvent: MotionEvent motionEvent is null!");
            return false;
        }
        this.velocityTracker.addMovement(motionEvent);
        int n = motionEvent.getActionMasked();
        if (n != 0) {
            if (n != 1) {
                if (n == 2) {
                    if (this.onTouchMove(motionEvent)) {
                        return true;
                    }
                    return super.onTouchEvent(motionEvent);
                }
                if (n != 3) {
                    return super.onTouchEvent(motionEvent);
                }
            }
            this.animatePress(false);
            // After a drag the original event is still passed to the base Switch, following the
            // cancel that settleChecked already sent, and the event is reported as handled.
            if (this.touchMode == 2) {
                this.settleChecked(motionEvent);
                this.trackAnimationAllowed = true;
                this.lastPosition = -1.0f;
                super.onTouchEvent(motionEvent);
                return true;
            }
            this.touchMode = 0;
            this.velocityTracker.clear();
        } else {
            this.onTouchDown(motionEvent);
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * The next fetchSwitchSize or getThumbScrollRange call overwrites this value whenever its
     * lookup returns an Integer.
     */
    protected void setSwitchWidth(int n) {
        this.switchWidth = n;
    }

    /**
     * Requires a non-null trackDrawable; the color-fade listener checks this before calling.
     */
    protected void setTrackColor(int n) {
        this.trackDrawable.setTint(n);
    }

    /**
     * Only controls the event sent at the end of setChecked.
     */
    public void setVibrateEnabled(boolean bl) {
        this.vibrateEnabled = bl;
    }

}
