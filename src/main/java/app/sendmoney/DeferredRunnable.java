/*
 * Deferred PayeeFragment step: kind 0 runs validateMobileAndProceed and every other kind runs
 * validateMobileAndProceed2.
 */
package app.sendmoney;

public final class DeferredRunnable implements Runnable {
	public final PayeeFragment owner;
	public final int kind;

	public DeferredRunnable(PayeeFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
			PayeeFragment.validateMobileAndProceed(owner);
				return;
			default:
			PayeeFragment.validateMobileAndProceed2(owner);
		}
	}
}
