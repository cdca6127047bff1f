/*
 * A floating action button that the user can drag around inside its parent, where a touch that
 * barely moves still counts as a click. The button listens to its own touches. Press stores the
 * start point and the offset from finger to button in the four shared fields. Move repositions the
 * button inside the parent's margins, and release compares the end point with the start point to
 * choose between click and drag.
 */
package com.vellanix.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MovingFab extends FloatingActionButton implements View.OnTouchListener{
    private float startRawY;
    private float startRawX;
    private float offsetY;
    private float offsetX;

    public MovingFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {

            startRawX = event.getRawX();
            startRawY = event.getRawY();

            // The offset keeps the button in the same place relative to the finger: button x 100
            // and finger raw x 150 give offset -50, so a finger at 200 puts the button at 150.
            offsetX = view.getX() - startRawX;
            offsetY = view.getY() - startRawY;

            return true;

        } else if (action == MotionEvent.ACTION_MOVE) {

            float offsetViewBoundsWidth = view.getWidth();
            float offsetViewBoundsHeight = view.getHeight();
            View parentView = (View) view.getParent();
            float parentWidth = parentView.getWidth();
            float parentHeight = parentView.getHeight();

            float newX = event.getRawX() + offsetX;
            // Clamp each axis between the near margin and the parent size minus button size and
            // far margin: parent width 1080, button 168 and right margin 32 cap x at 880.
            newX = Math.max(layoutParams.leftMargin, newX);
            newX = Math.min(parentWidth - offsetViewBoundsWidth - layoutParams.rightMargin, newX);

            float newY = event.getRawY() + offsetY;
            newY = Math.max(layoutParams.topMargin, newY);
            newY = Math.min(parentHeight - offsetViewBoundsHeight - layoutParams.bottomMargin, newY);

            // A zero duration moves the button at once.
            view.animate()
                    .x(newX)
                    .y(newY)
                    .setDuration(0)
                    .start();

            return true;

        } else if (action == MotionEvent.ACTION_UP) {
            float endRawX = event.getRawX();
            float endRawY = event.getRawY();

            float diffX = endRawX - startRawX;
            float diffY = endRawY - startRawY;

            // A release within 10 px of the start on both axes, e.g. moved 6 and 4, counts as a
            // click; 12 on either axis is a drag and is consumed.
            if (Math.abs(diffX) < 10f && Math.abs(diffY) < 10f) {
                return performClick();
            } else {
                return true;
            }

        } else {
            // Any other action, such as a cancel, goes to the button's normal touch handling.
            return super.onTouchEvent(event);
        }
    }
}
