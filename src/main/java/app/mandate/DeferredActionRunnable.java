/*
 * Runnable that calls one of two static MandateHost actions on the stored host: mode 0 runs the
 * primary action and every other mode runs the secondary one.
 */
package app.mandate;

public final class DeferredActionRunnable implements Runnable {
    public final MandateHost target;
    public final int mode;

    public DeferredActionRunnable(MandateHost target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                MandateHost.runPrimaryDeferredAction(target);
                break;
            default:
                MandateHost.runSecondaryDeferredAction(target);
                break;
        }
    }
}
