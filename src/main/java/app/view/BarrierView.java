/*
 * Wraps a constraint-layout Barrier in a helper view that starts hidden, and resolves the barrier
 * type against the layout direction before passing it on. init creates the Barrier that setType
 * and setAllowsGoneWidgets use, so both need init to have run.
 */
package app.view;

import android.view.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.core.widgets.Barrier;

public final class BarrierView extends androidx.constraintlayout.widget.ConstraintHelper {

    private int resolvedType;

    private Barrier barrier;

    private int type;

    public BarrierView(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    @Override
    protected final void init(AttributeSet attrs) {
        Barrier newBarrier = new Barrier();
        this.barrier = newBarrier;
        mHelperWidget = newBarrier;
        validateParams();
    }

    /**
     * Returns the type as it was set, not the resolved one.
     */
    public final int getType() {
        return this.type;
    }

    public final void setAllowsGoneWidgets(boolean allowsGoneWidgets) {
        this.barrier.setAllowsGoneWidget(allowsGoneWidgets);
    }

    public final void setType(int type) {
        this.type = type;
        this.resolvedType = type;
        // Types 5 and 6 are resolved against the layout direction
        if (1 == getResources().getConfiguration().getLayoutDirection()) {
            int currentType = this.type;
            if (currentType == 5) {
                this.resolvedType = 1;
            } else if (currentType == 6) {
                this.resolvedType = 0;
            }
        } else {
            int currentType = this.type;
            if (currentType == 5) {
                this.resolvedType = 0;
            } else if (currentType == 6) {
                this.resolvedType = 1;
            }
        }
        this.barrier.setBarrierType(this.resolvedType);
    }
}
