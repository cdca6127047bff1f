package app.billpay;

import android.view.GestureDetector;
import android.view.MotionEvent;

// Reports every single tap as handled.
final class SingleTapListener extends GestureDetector.SimpleOnGestureListener
{
    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        // Returning true makes GestureDetector.onTouchEvent report true on tap-up.
        return true;
    }
}
