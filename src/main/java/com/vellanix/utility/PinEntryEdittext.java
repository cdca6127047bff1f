/*
 * An EditText that draws its text itself as a row of character slots, either with an underline
 * each or with a state-driven drawable each, instead of normal text. The typed text can be masked
 * and empty slots can show a hint. The constructor reads the attributes and builds the paints and
 * state colors. onSizeChanged computes boxRects and baselines, which onDraw and the animations in
 * onTextChanged read. onDraw picks each slot's state from the text length and focus. A pin
 * listener is called with the text once its length equals maxLength. The constructor and
 * setMaxLength keep boxCount and maxLength equal.
 */
package com.vellanix.utility;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

public class PinEntryEdittext extends AppCompatEditText {

    /**
     * When maskCharacter is set, maskBuffer holds it repeated once per typed character and is
     * drawn instead of the text; a null buffer is rebuilt by buildMask.
     */
    protected String maskCharacter = null;
    protected StringBuilder maskBuffer = null;

    protected String hint = null;

    protected Paint hintPaint;

    /**
     * Read from raw attribute data: -1 disables animation, 0 scales each new character up, and any
     * other value lets it rise into place.
     */
    protected int animationMode = 0;

    protected Paint linePaint;
    /**
     * Paint for the most recently typed character when animation is on; its alpha is animated
     * separately from textPaint.
     */
    protected Paint lastCharPaint;
    protected Paint textPaint;

    protected Drawable boxDrawable;

    /**
     * boxWidth is derived in onSizeChanged; a negative boxSpacing means gaps as wide as the boxes;
     * baselineGap is the distance from a slot's bottom up to the text baseline.
     */
    protected float boxWidth;
    protected float boxSpacing = 24;
    /**
     * Kept as float so the width divisions in onSizeChanged and onMeasure are not integer
     * divisions.
     */
    protected float boxCount = 4;
    protected RectF[] boxRects;
    protected float[] baselines;
    protected float baselineGap = 8;

    protected int maxLength = 4;

    /**
     * Holds the measured height of "|", used as the text height when sizing slots that have a
     * drawable but are not in box mode.
     */
    protected Rect textBounds = new Rect();

    protected boolean boxMode = false;
    protected OnPinEnteredListener pinListener = null;

    protected float normalStrokeWidth = 1;
    protected float focusedStrokeWidth = 2;

    protected View.OnClickListener clickListener;

    protected boolean animationEnabled = false;

    /**
     * When true, onDraw gives every slot the active state regardless of focus; each text change
     * clears it.
     */
    protected boolean isActive = false;

    protected @ColorInt int[] stateColors;
    protected int[][] stateArray;
    protected ColorStateList textColors;
    protected ColorStateList stateColorList;

    public PinEntryEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ColorStateList uses the first state set that matches, so the order here sets priority:
        // selected, active, focused, then unfocused.
        int[][] states = new int[4][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_active};
        states[2] = new int[]{android.R.attr.state_focused};
        states[3] = new int[]{-android.R.attr.state_focused};
        this.stateArray = states;

        // Slots 0 to 2 are replaced after the attributes are read; only slot 3, the unfocused
        // color, keeps this value.
        int[] colors = new int[4];
        colors[0] = -16711936;
        colors[1] = -65536;
        colors[2] = -16777216;
        colors[3] = -7829368;
        this.stateColors = colors;

        stateColorList = new ColorStateList(stateArray, stateColors);

        // Defaults are in dp and become pixels here, e.g. density 2 makes boxSpacing 48 px;
        // dimension attributes read below are already in pixels and override them.
        float density = context.getResources().getDisplayMetrics().density;
        normalStrokeWidth *= density;
        focusedStrokeWidth *= density;
        boxSpacing *= density;
        baselineGap *= density;

        // Attributes are read by index within the PinEntryEdittext styleable, and the array must
        // be recycled when done.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PinEntryEdittext, 0, 0);
        try {
            TypedValue val = new TypedValue();
            typedArray.getValue(0, val);
            animationMode = val.data;

            maskCharacter = typedArray.getString(3);
            hint = typedArray.getString(8);

            normalStrokeWidth = typedArray.getDimension(6, normalStrokeWidth);
            focusedStrokeWidth = typedArray.getDimension(7, focusedStrokeWidth);
            boxSpacing = typedArray.getDimension(4, boxSpacing);

            baselineGap = typedArray.getDimension(9, baselineGap);

            boxMode = typedArray.getBoolean(2, boxMode);

            boxDrawable = typedArray.getDrawable(1);

            // A color list from the attributes replaces the default built from stateArray.
            final ColorStateList color = typedArray.getColorStateList(5);
            if (color != null)
                stateColorList = color;

        } finally {
            typedArray.recycle();
        }

        // Separate copies of the view's paint let color, alpha and stroke change per use without
        // touching the paint used for measuring.
        textPaint = new Paint(getPaint());
        lastCharPaint = new Paint(getPaint());
        hintPaint = new Paint(getPaint());
        linePaint = new Paint(getPaint());
        linePaint.setStrokeWidth(normalStrokeWidth);

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // The selected color comes from the theme's colorControlActivated.
        theme.resolveAttribute(R.attr.colorControlActivated, typedValue, true);

        int colorSelected = typedValue.data;
        stateColors[0] = colorSelected;

        // In the layout editor gray is used instead of the resource color.
        int colorDeactivated = isInEditMode() ? Color.GRAY : ContextCompat.getColor(context, R.color.pin_normal);
        stateColors[1] = colorDeactivated;

        int colorFocused = isInEditMode() ? Color.GRAY : ContextCompat.getColor(context, R.color.pin_normal);
        stateColors[2] = colorFocused;

        // remove the default background underline
        setBackgroundResource(0);

        // Slot count and length both come from android:maxLength, 4 when absent.
        boxCount = maxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 4);

        // The superclass setters are called directly because this class overrides
        // setCustomSelectionActionModeCallback to throw and setOnClickListener to only store the
        // listener.
        super.setCustomSelectionActionModeCallback(new PinActionModeCallback());
        super.setOnClickListener(new NestedAccountAdapter(this));
        super.setOnLongClickListener(new DateFragment(this));

        // Password input types get a "*" mask when no mask character was configured.
        if ((getInputType() & InputType.TYPE_NUMBER_VARIATION_PASSWORD) == InputType.TYPE_NUMBER_VARIATION_PASSWORD ||
                (getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            if (TextUtils.isEmpty(maskCharacter)) {
                maskCharacter = "*";
            }
        }

        if (!TextUtils.isEmpty(maskCharacter)) {
            maskBuffer = buildMask();
        }

        // Measured once here; onSizeChanged uses its height.
        getPaint().getTextBounds("|", 0, 1, textBounds);

        // Only -1 or lower leaves animation off; enableAnimation can still turn it on later.
        animationEnabled = animationMode > -1;
    }

    /**
     * Appends or removes one step at a time until the buffer's length equals the current text
     * length, so each draw reuses the same builder: buffer "**" with four typed characters gains
     * two more.
     */
    private StringBuilder buildMask() {
        if (maskBuffer == null) maskBuffer = new StringBuilder();

        final int calculatedLength = Objects.requireNonNull(getText()).length();

        while (maskBuffer.length() != calculatedLength) {
            if (maskBuffer.length() < calculatedLength)
                maskBuffer.append(maskCharacter);
            else
                maskBuffer.deleteCharAt(maskBuffer.length() - 1);
        }
        return maskBuffer;
    }

    /**
     * Focus is requested first, then the input method manager is asked to show the soft keyboard
     * for this view.
     */
    public final void showKeyboard() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        Objects.requireNonNull(imm).showSoftInput(this, 0);
    }

    public final void enableAnimation() {
        animationEnabled = true;
    }

    public final void setMaskCharacter(String newMask) {
        maskCharacter = newMask;
        // Dropping the buffer makes the next draw rebuild it with the new character.
        maskBuffer = null;
        invalidate();
    }

    /**
     * Changes both counts, replaces every input filter with a single length filter, and clears the
     * text. If slots were already laid out it recomputes them, so boxRects and baselines match the
     * new count before the redraw.
     */
    public final void setMaxLength(int value) {
        maxLength = value;
        boxCount = value;
        setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength)
        });
        setText(null);
        if (boxRects != null)
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    public final void setOnPinEnteredListener(OnPinEnteredListener l) {
        pinListener = l;
    }

    /**
     * Refreshes paint colors from the text colors and rebuilds one rect and baseline per slot.
     * With 400 px available, 4 boxes and spacing 24, each box is (400 - 72) / 4 = 82 px. With
     * negative spacing the width is 400 / 7, about 57 px, and each step moves two box widths.
     */
    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        textColors = getTextColors();
        if (textColors != null) {
            lastCharPaint.setColor(textColors.getDefaultColor());
            textPaint.setColor(textColors.getDefaultColor());
            hintPaint.setColor(getCurrentHintTextColor());
        }

        int availableWidth = getWidth() - getPaddingEnd() - getPaddingStart();
        if (boxSpacing < 0)
            boxWidth = availableWidth / (boxCount * 2 - 1);
        else
            boxWidth = (availableWidth - (boxCount - 1) * boxSpacing) / boxCount;

        boxRects = new RectF[(int) boxCount];
        baselines = new float[(int) boxCount];

        int bottom = getHeight() - getPaddingBottom();
        int start = getPaddingStart();
        int direction = 1;

        // in RTL layouts the boxes are laid out from the right edge towards the left
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            direction = -1;
            start = (int) (getWidth() - getPaddingStart() - boxWidth);
        }

        for (int i = 0; i < boxCount; i++) {
            // Each rect starts with zero height at the bottom padding edge, so without a drawable
            // drawLine in onDraw draws a horizontal underline.
            boxRects[i] = new RectF(start, bottom, start + boxWidth, bottom);
            if (boxDrawable != null) {
                // Box mode stretches the drawable from the top padding to the bottom; otherwise it
                // is raised by the text height plus a gap above and below.
                if (boxMode) {
                    boxRects[i].top = getPaddingTop();
                    boxRects[i].right = start + boxRects[i].width();
                } else
                    boxRects[i].top -= (textBounds.height() + 2 * baselineGap);
            }

            if (boxSpacing < 0)
                start += direction * boxWidth * 2;
            else
                start += (boxWidth + boxSpacing) * direction;
            baselines[i] = boxRects[i].bottom - baselineGap;
        }
    }

    /**
     * Clears the active state and redraws on every change. Without laid-out slots or with
     * animation off, the listener is called as soon as the length reaches maxLength.
     */
    @Override
    protected final void onTextChanged(final CharSequence text, final int start, int before, int after) {
        isActive = false;
        invalidate();

        if (boxRects == null || !animationEnabled) {
            if (pinListener != null && text.length() == maxLength) pinListener.onPinEntered(text);
            return;
        }

        // Reached only when enableAnimation turned animation on while the mode is -1; this path
        // just redraws and does not call the pin listener.
        if (animationMode == -1) {
            invalidate();
            return;
        }

        // Only additions animate; for an appended character start is its slot index, e.g. 2 for
        // the third character.
        if (after > before) { // last character added
            // Scale mode animates a value from 1 to the text size, and listener objects are
            // attached only when this character filled the last slot.
            if (animationMode == 0) {
                ValueAnimator animator = ValueAnimator.ofFloat(1, getPaint().getTextSize());
                animator.setDuration(200);
                animator.setInterpolator(new OvershootInterpolator());
                animator.addUpdateListener(new MainFragment(this));

                if (Objects.requireNonNull(getText()).length() == maxLength && pinListener != null)
                    animator.addListener(new PinScaleAnimatorListener(this));
                animator.start();
            } else {
                // Rise mode resets the slot's baseline, then animates it up from one text size
                // below while the last-character paint fades in from alpha 0 to 255.
                baselines[start] = boxRects[start].bottom - baselineGap;
                ValueAnimator animator = ValueAnimator.ofFloat(baselines[start] + getPaint().getTextSize(), baselines[start]);
                animator.setDuration(300);
                animator.setInterpolator(new OvershootInterpolator());
                animator.addUpdateListener(new PinRiseUpdateListener(this, start));

                lastCharPaint.setAlpha(255);
                ValueAnimator showLastCharAnim = ValueAnimator.ofInt(0, 255);
                showLastCharAnim.setDuration(300);
                showLastCharAnim.addUpdateListener(new ActiveMandatesFragment(this));

                AnimatorSet set = new AnimatorSet();
                // The set's listener is attached only when the text is full, so it runs once both
                // animations end.
                if (text.length() == maxLength && pinListener != null)
                    set.addListener(new PinRiseAnimatorListener(this));

                set.playTogether(animator, showLastCharAnim);
                set.start();
            }
        }
    }


    /**
     * Draws each slot's drawable or underline plus its character or hint, with masked text when a
     * mask character is set. Characters and the hint are centered in the slot: left 100, box width
     * 80 and a 20 px glyph give x 130.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        CharSequence text = TextUtils.isEmpty(maskCharacter) ? getText() : buildMask();

        int textLength = text.length();
        float[] textWidths = new float[textLength];
        getPaint().getTextWidths(text, 0, textLength, textWidths);

        // Total hint width, used to center the whole hint in each empty slot.
        float hintWidth = 0.0f;
        if (hint != null) {
            int hintLen = hint.length();
            float[] hintWidths = new float[hintLen];

            getPaint().getTextWidths(hint, hintWidths);
            for (float hintWidth2 : hintWidths)
                hintWidth += hintWidth2;
        }

        for (int i = 0; i < boxCount; i++) {
            if (boxDrawable != null) {
                boolean chosen = i < textLength;
                // The first empty slot is the one the next character goes into.
                boolean focused = i == textLength;

                if (isActive) {
                    boxDrawable.setState(new int[]{android.R.attr.state_active});
                } else {
                    // While focused, the next slot gets focused plus selected and filled slots
                    // focused plus checked; other slots keep the plain focused state.
                    if (isFocused()) {
                        boxDrawable.setState(new int[]{android.R.attr.state_focused});
                        if (focused)
                            boxDrawable.setState(new int[]{android.R.attr.state_focused, android.R.attr.state_selected});
                        else if (chosen)
                            boxDrawable.setState(new int[]{android.R.attr.state_focused, android.R.attr.state_checked});
                    } else {
                        if (chosen)
                            boxDrawable.setState(new int[]{-android.R.attr.state_focused, android.R.attr.state_checked});
                        else
                            boxDrawable.setState(new int[]{-android.R.attr.state_focused});
                    }
                }

                boxDrawable.setBounds((int) boxRects[i].left, (int) boxRects[i].top, (int) boxRects[i].right, (int) boxRects[i].bottom);
                boxDrawable.draw(canvas);
            }

            float middle = boxRects[i].left + boxWidth / 2;
            if (textLength > i) {
                // With animation on, the newest character uses lastCharPaint so its animated alpha
                // applies.
                if (animationEnabled && i == textLength - 1) // last character, highlight it
                    canvas.drawText(text, i, i + 1, middle - textWidths[i] / 2, baselines[i], lastCharPaint);
                else
                    canvas.drawText(text, i, i + 1, middle - textWidths[i] / 2, baselines[i], textPaint);
            } else if (hint != null) // hint defined and current character doesn't have value yet
                canvas.drawText(hint, middle - hintWidth / 2, baselines[i], hintPaint);

            if (boxDrawable == null) {
                // Counts the next empty slot as filled too, so while focused the typed slots and
                // the next slot use the selected color.
                boolean filled = i <= textLength;

                // In the active state the stroke width is not set, so it keeps whatever width was
                // last set.
                if (isActive) {
                    linePaint.setColor(stateColorList.getColorForState(new int[]{android.R.attr.state_active}, Color.GRAY));
                } else {
                    if (isFocused()) {
                        linePaint.setStrokeWidth(focusedStrokeWidth);
                        linePaint.setColor(stateColorList.getColorForState(new int[]{android.R.attr.state_focused}, Color.GRAY));
                        if (filled)
                            linePaint.setColor(stateColorList.getColorForState(new int[]{android.R.attr.state_selected}, Color.GRAY));
                    } else {
                        linePaint.setStrokeWidth(normalStrokeWidth);
                        linePaint.setColor(stateColorList.getColorForState(new int[]{-android.R.attr.state_focused}, Color.GRAY));
                    }
                }
                canvas.drawLine(boxRects[i].left, boxRects[i].top, boxRects[i].right, boxRects[i].bottom, linePaint);
            }
        }
    }

    /**
     * Only box mode measures itself, sizing each box as a square whose side equals one box width.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!boxMode) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize;

        int finalHeight, finalWidth;

        // A fixed width derives the height: 400 px, 4 boxes and spacing 48 give (400 - 144) / 4 =
        // 64.
        if (widthMode == MeasureSpec.EXACTLY) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
            finalWidth = widthSize;
            finalHeight = (int) ((widthSize - ((boxCount - 1) * boxSpacing)) / boxCount);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
            finalHeight = heightSize;
            finalWidth = (int) ((heightSize * boxCount) + ((boxCount - 1) * boxSpacing));
        } else if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
            finalWidth = widthSize;
            finalHeight = (int) ((widthSize - ((boxCount - 1) * boxSpacing)) / boxCount);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
            finalHeight = heightSize;
            finalWidth = (int) ((heightSize * boxCount) + ((boxCount - 1) * boxSpacing));
        } else {
            finalWidth = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
            finalHeight = (int) ((finalWidth - ((boxCount - 1) * boxSpacing)) / boxCount);
        }

        setMeasuredDimension(resolveSizeAndState(finalWidth, widthMeasureSpec, 1),
                resolveSizeAndState(finalHeight, heightMeasureSpec, 0));
    }

    /**
     * Always throws, so callers cannot replace the selection action mode; the constructor installs
     * its own through super.
     */
    @Override
    public final void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        throw new RuntimeException("setCustomSelectionActionModeCallback() not supported.");
    }

    /**
     * Password types get a "*" mask only if none is set; any other type clears the mask, including
     * one set in attributes.
     */
    @Override
    public final void setInputType(int type) {
        super.setInputType(type);
        if ((type & InputType.TYPE_NUMBER_VARIATION_PASSWORD) == InputType.TYPE_NUMBER_VARIATION_PASSWORD ||
                (type & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            if (TextUtils.isEmpty(maskCharacter)) setMaskCharacter("*");
        } else {
            setMaskCharacter(null);
        }
    }

    /**
     * The listener is only kept in clickListener; the click listener the constructor attached to
     * the view stays in place.
     */
    @Override
    public final void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    @Override
    public final void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        // textPaint is null when this runs before the constructor body creates the paints, such as
        // during the superclass constructor.
        if (textPaint != null) {
            textPaint.setTypeface(tf);
            lastCharPaint.setTypeface(tf);
            hintPaint.setTypeface(tf);
            linePaint.setTypeface(tf);
        }
    }

    @Override
    public final void setTypeface(Typeface tf, int style) {
        super.setTypeface(tf, style);
        if (textPaint != null) {
            textPaint.setTypeface(tf);
            lastCharPaint.setTypeface(tf);
            hintPaint.setTypeface(tf);
            linePaint.setTypeface(tf);
        }
    }

    /**
     * Receives the full text once its length equals maxLength.
     */
    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence s);
    }
}
