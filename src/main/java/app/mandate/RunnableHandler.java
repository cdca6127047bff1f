/*
 * Runs a deferred action on a RecurringMandateFragment: type 0 clears the PIN fields and any other
 * type navigates back, each through the fragment's static handler.
 */
package app.mandate;

public final class RunnableHandler implements Runnable {
    public final RecurringMandateFragment owner;
    public final int type;

    public RunnableHandler(RecurringMandateFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.type) {
            default:
                RecurringMandateFragment.navigateBack(this.owner);
                break;
            case 0:
                RecurringMandateFragment.clearPinFields(this.owner);
                break;
        }
    }
}
