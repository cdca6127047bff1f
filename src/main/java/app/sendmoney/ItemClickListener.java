/*
 * Routes list item clicks: kind 0 selects a payee in PayeeFragment, kind 1 goes to
 * RecurringMandateFragment and any other kind to MandateHost. Each handler gets only the tapped
 * position.
 */
package app.sendmoney;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import app.mandate.MandateHost;
import app.mandate.RecurringMandateFragment;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
	public final Fragment fragment;
	public final int kind;

	/**
	 * The fragment must be of the type its kind casts to, or the click throws.
	 */
	public ItemClickListener(Fragment fragment, int kind) {
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (kind) {
			case 0:
			PayeeFragment.onPayeeSelected((PayeeFragment) fragment, position);
				return;
			case 1:
			RecurringMandateFragment.onItemSelected((RecurringMandateFragment) fragment, position);
				return;
			default:
			MandateHost.onItemSelected((MandateHost) fragment, position);
		}
	}
}
