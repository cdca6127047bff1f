/*
 * Turns single taps on RecyclerView rows into onItemTap callbacks that carry the adapter position
 * and the row view. A GestureDetector built with SingleTapListener decides what counts as a tap,
 * and the handler watches events only in the intercept step.
 */
package app.billpay;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemTouchHandler implements RecyclerView.OnItemTouchListener {
    private OnItemTapListener listener;
    /**
     * SingleTapListener returns true from onSingleTapUp, so onTouchEvent reports true on the
     * finger-up of a tap.
     */
    GestureDetector gestureDetector;

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnItemTapListener {
        void onItemTap(int i, View view);
    }

    public ItemTouchHandler(FragmentActivity fragmentActivity, OnItemTapListener onItemTapListener) {
        this.listener = onItemTapListener;
        this.gestureDetector = new GestureDetector(fragmentActivity, new SingleTapListener());
    }

    // Reports a tap on a child view to the listener without consuming the event.
    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View findChildViewUnder = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if (!(findChildViewUnder == null || this.listener == null || !this.gestureDetector.onTouchEvent(motionEvent))) {
            // getChildAdapterPosition can return RecyclerView.NO_POSITION, which is -1, for a row
            // whose position is not yet known, so listeners may receive -1.
            this.listener.onItemTap(recyclerView.getChildAdapterPosition(findChildViewUnder), findChildViewUnder);
        }
        return false;
    }
}
