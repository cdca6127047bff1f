/*
 * Shows upcoming bills as RecyclerView rows, each with a logo and a biller name read from a
 * JSONArray, and opens a bill selection screen when a row's logo or name is tapped.
 * showBillerDetails reads the tapped entry's biller fields and up to eight reference key and value
 * pairs into adapter fields. It copies them into a Bundle with type "Upcoming" and replaces the
 * container fragment with a BillSelectionFragment added to the back stack. The adapter fields are
 * scratch state shared by every call, so each call resets them before reading.
 */
package app.billpay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.billpay2.BillSelectionFragment;

import com.bumptech.glide.Glide;
import com.vellanix.ippbpsp.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("ALL")
public final class UpcomingBillAdapter
  extends RecyclerView.Adapter<UpcomingBillAdapter.UpcomingViewHolder> {

	Context context;

	/**
	 * Only showBillerDetails fills these reference key and value fields and the biller fields
	 * below, and it reads them back when it builds the Bundle.
	 */
	private String eighthRefValue;
	private String secondRefValue;
	String billerName;
	private String seventhRefKey;
	private String fifthRefKey;
	private String firstRefKey;
	private String thirdRefValue;
	String billerId;
	private String secondRefKey;
	private String sixthRefValue;
	private String eighthRefKey;
	private String fourthRefKey;
	private String thirdRefKey;
	private String seventhRefValue;
	private String firstRefValue;
	private String sixthRefKey;
	private String fourthRefValue;
	private String fifthRefValue;
	String billerLogo;

	/**
	 * Each entry is read for billerLogo, billerName and billerId, and optionally for refKey1 to
	 * refKey8 and refValue1 to refValue8.
	 */
	JSONArray billers;

	public final class UpcomingViewHolder extends RecyclerView.ViewHolder {

		public UpcomingViewHolder(View itemView) {
			super(itemView);
			RelativeLayout relativeLayout = itemView.findViewById(R.id.upcomingRel);
			logoView = itemView.findViewById(R.id.profileicon);
			nameView = itemView.findViewById(R.id.billtv);
		}

		CircleImageView logoView;
		TextView nameView;

	}

	public UpcomingBillAdapter(FragmentActivity context, JSONArray billers) {
		this.context = context;
		this.billers = billers;
	}

	@Override
	public int getItemCount() {
		return billers.length();
	}

	/**
	 * position comes from click listeners set at bind time, so it indexes billers as the list
	 * stood when the row was bound.
	 */
	public void showBillerDetails(int position) {
		String flow = "Upcoming";
		try {
			// Clearing every field first keeps a previous tap's references out of this Bundle: a
			// biller without refKey3 sends an empty refKey3, not the last biller's value.
			billerLogo = billerId = billerName = secondRefKey = secondRefValue = thirdRefKey = thirdRefValue = fourthRefKey = fourthRefValue = fifthRefKey = sixthRefKey = fifthRefValue = seventhRefKey =
			  sixthRefValue = seventhRefValue = eighthRefKey = eighthRefValue = firstRefKey = firstRefValue = "";

			// getString throws if a key is missing. The catch then skips every read still to come,
			// leaving those fields empty, and the screen still opens.
			billerLogo = billers.getJSONObject(position).getString("billerLogo");
			billerName = billers.getJSONObject(position).getString("billerName");
			billerId = billers.getJSONObject(position).getString("billerId");
			String billReference = billers.getJSONObject(position).getString("billerName");

			// Reference fields are optional: each is read only when its key is present, so a
			// missing one stays empty instead of throwing.
			if (billers.getJSONObject(position).has("refKey1")) {
				firstRefKey = billers.getJSONObject(position).getString("refKey1");
			}
			if (billers.getJSONObject(position).has("refValue1")) {
				firstRefValue = billers.getJSONObject(position).getString("refValue1");
			}
			if (billers.getJSONObject(position).has("refValue2")) {
				secondRefValue = billers.getJSONObject(position).getString("refValue2");
			}
			if (billers.getJSONObject(position).has("refValue3")) {
				thirdRefValue = billers.getJSONObject(position).getString("refValue3");
			}
			if (billers.getJSONObject(position).has("refValue4")) {
				fourthRefValue = billers.getJSONObject(position).getString("refValue4");
			}
			if (billers.getJSONObject(position).has("refValue5")) {
				fifthRefValue = billers.getJSONObject(position).getString("refValue5");
			}
			if (billers.getJSONObject(position).has("refValue6")) {
				sixthRefValue = billers.getJSONObject(position).getString("refValue6");
			}
			if (billers.getJSONObject(position).has("refValue7")) {
				seventhRefValue = billers.getJSONObject(position).getString("refValue7");
			}
			if (billers.getJSONObject(position).has("refValue8")) {
				eighthRefValue = billers.getJSONObject(position).getString("refValue8");
			}
			if (billers.getJSONObject(position).has("refKey2")) {
				secondRefKey = billers.getJSONObject(position).getString("refKey2");
			}
			if (billers.getJSONObject(position).has("refKey3")) {
				thirdRefKey = billers.getJSONObject(position).getString("refKey3");
			}
			if (billers.getJSONObject(position).has("refKey4")) {
				fourthRefKey = billers.getJSONObject(position).getString("refKey4");
			}
			if (billers.getJSONObject(position).has("refKey5")) {
				fifthRefKey = billers.getJSONObject(position).getString("refKey5");
			}
			if (billers.getJSONObject(position).has("refKey6")) {
				sixthRefKey = billers.getJSONObject(position).getString("refKey6");
			}
			if (billers.getJSONObject(position).has("refKey7")) {
				seventhRefKey = billers.getJSONObject(position).getString("refKey7");
			}
			if (billers.getJSONObject(position).has("refKey8")) {
				eighthRefKey = billers.getJSONObject(position).getString("refKey8");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
		Fragment newFragment = new BillSelectionFragment();
		Bundle bundle = new Bundle();

		// The Bundle keys differ from the JSON keys: refValueN becomes refValN, and the first pair
		// goes under refKey and refVal with no digit.
		bundle.putString("billerLogo", billerLogo);
		bundle.putString("billerId", billerId);
		bundle.putString("billerName", billerName);
		bundle.putString("billerReferenceName", billerName);
		bundle.putString("refKey2", secondRefKey);
		bundle.putString("refVal2", secondRefValue);
		bundle.putString("refKey3", thirdRefKey);
		bundle.putString("refVal3", thirdRefValue);
		bundle.putString("refKey4", fourthRefKey);
		bundle.putString("refVal4", fourthRefValue);
		bundle.putString("refKey5", fifthRefKey);
		bundle.putString("refVal5", fifthRefValue);
		bundle.putString("refKey6", sixthRefKey);
		bundle.putString("refVal6", sixthRefValue);
		bundle.putString("refKey7", seventhRefKey);
		bundle.putString("refVal7", seventhRefValue);
		bundle.putString("refKey8", eighthRefKey);
		bundle.putString("refVal8", eighthRefValue);
		bundle.putString("refKey", firstRefKey);
		bundle.putString("refVal", firstRefValue);
		bundle.putString("type", flow);

		newFragment.setArguments(bundle);
		// The transaction replaces whatever R.id.container holds and goes on the back stack, so
		// Back returns to this list.
		fragmentTransaction.setReorderingAllowed(true);
		fragmentTransaction.replace(R.id.container, newFragment);
		fragmentTransaction.addToBackStack(null);
		// commitAllowingStateLoss does not throw if the activity has already saved its state, but
		// the change can then be lost when the activity is restored.
		fragmentTransaction.commitAllowingStateLoss();

	}

	@Override
	public UpcomingBillAdapter.UpcomingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		view = LayoutInflater.from(context).inflate(R.layout.upcominglist, parent, false);
		return new UpcomingViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final UpcomingViewHolder holder, final int position) {
		// Clearing the pending Glide load and the text first keeps a recycled holder from showing
		// the previous row's logo or name when this entry's value is empty or the read fails.
		Glide.with(context).clear(holder.logoView);
		holder.nameView.setText("");
		try {
			// A missing billerLogo or billerName throws JSONException, which is caught below. An
			// empty value leaves that view blank.
			if (billers.getJSONObject(position).getString("billerLogo") != null && !billers.getJSONObject(
			  position)
			  .getString("billerLogo")
			  .isEmpty()) {
				Glide.with(context)
				  .load(billers.getJSONObject(position).getString("billerLogo"))
				  .into(holder.logoView);
			}
			if (billers.getJSONObject(position).getString("billerName") != null && !billers.getJSONObject(
			  position)
			  .getString("billerName")
			  .isEmpty()) {
				holder.nameView.setText(billers.getJSONObject(position).getString("billerName"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The listeners capture the position at bind time, and a tap on either the logo or the
		// name opens the same details screen.
		holder.logoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showBillerDetails(position);
			}
		});

		holder.nameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showBillerDetails(position);

			}
		});
	}


}
