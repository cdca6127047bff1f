/*
 * Binds saved payees to RecyclerView rows from three parallel lists of names, addresses and ids;
 * the address list sets the row count. Each bind shows the name and a masked or plain address, and
 * wires a delete icon and a pay button to their listeners. The row's payment type is worked out
 * from its address into the shared paymentType field. The pay button's lambda restores that type
 * just before passing the tap on to PayeeSelectClickListener.
 */
package app.billpay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import app.util.AppTypefaces;
import app.util.AppUtils2;

import java.util.ArrayList;

/**
 * Adapter for the saved payee list.
 */
@SuppressWarnings("ALL")
public final class PayeeListAdapter extends RecyclerView.Adapter<PayeeListAdapter.PayeeViewHolder> {

	ArrayList<String> payeeVpas;
	ArrayList<String> payeeNames;
	ArrayList<String> payeeIds;
	String paymentType;
	/**
	 * Static, so setCallback affects every PayeeListAdapter at once.
	 */
	static PayeeCallback callback;
	Context context;
	/**
	 * Holds only the row inflated most recently.
	 */
	View layout;
	String requestType, mode = "Normal";
	FragmentTransaction transaction;
	androidx.fragment.app.FragmentManager fragmentManager;

	public  final class PayeeViewHolder extends RecyclerView.ViewHolder {

		private Button payButton;
		AppCompatImageView deleteIcon;
	    TextView nameView, vpaView;

		public PayeeViewHolder(View view) {
			super(view);
			nameView = view.findViewById(R.id.nicname);
			vpaView = view.findViewById(R.id.virtaddr);
			payButton = view.findViewById(R.id.pay_btn);
			deleteIcon = view.findViewById(R.id.delete_icon);
			ImageView bankLogo = view.findViewById(R.id.bank_logo);


			// Reads the adapter's requestType when the holder is created. The constructor leaves
			// it empty, so the button keeps its layout text unless requestType is set to "collect"
			// before rows are created.
			if (requestType != null && requestType.length() > 0 && requestType.equalsIgnoreCase("collect")) {
				payButton.setText(context.getString(R.string.request));
			}

			AppTypefaces fontHelper = new AppTypefaces(context);
			nameView.setTypeface(fontHelper.getRegularTypeface());
			vpaView.setTypeface(fontHelper.getRegularTypeface());
			payButton.setTypeface(fontHelper.getRegularTypeface());

		}
	}

	public PayeeListAdapter(FragmentActivity context, ArrayList<String> payeeNames, ArrayList<String> payeeVpas, ArrayList<String> payeeIds) {

		this.context = context;
		this.payeeNames = payeeNames;
		this.payeeVpas = payeeVpas;
		this.payeeIds = payeeIds;
		requestType="";
	}


	@Override
	public int getItemCount() {
		// payeeNames must have at least this many entries, or binding a row throws.
		return payeeVpas.size();
	}


	public static void setCallback(PayeeCallback callback) {
		PayeeListAdapter.callback = callback;
	}

	@Override
	public PayeeListAdapter.PayeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_payee, parent, false);
		return new PayeeViewHolder(layout);
	}

	@Override
	public void onBindViewHolder(final PayeeViewHolder holder, final int position) {

		holder.deleteIcon.setOnClickListener(new SimpleItemClickListener(position));

		holder.nameView.setText(payeeNames.get(position));

		// Account, Aadhaar and IIN addresses show a masked form of the part before '@'.
        if (payeeVpas.get(position).contains("ifsc.npci")||
				payeeVpas.get(position).contains("aadhaar.npci")||
				payeeVpas.get(position).contains("iin.npci")) {
			String localPart = payeeVpas.get(position).substring(0, payeeVpas.get(position).indexOf("@"));
			holder.vpaView.setText(AppUtils2.maskAllButLastFour(localPart));
        } else {
            holder.vpaView.setText(payeeVpas.get(position));
		}

		// Check order matters: ifsc.npci gives ACC, aadhaar.npci or iin.npci gives ADR, and
		// anything else gives VIR. paymentType is a single field, so the pay button puts its own
		// row's type back into it before the tap is handled.
		if(payeeVpas.get(position).contains("ifsc.npci")) {
			paymentType = "ACC";
		}
		else
        {
        	if(payeeVpas.get(position).contains("aadhaar.npci")||payeeVpas.get(position).contains("iin.npci")) {
				paymentType = "ADR";
			}
			else
			{
				paymentType = "VIR";
			}
		}

		final String rowType = paymentType;
		final PayeeSelectClickListener select = new PayeeSelectClickListener(PayeeListAdapter.this, holder, position);
		holder.payButton.setOnClickListener(v -> { paymentType = rowType; select.onClick(v); });
	}

	public interface PayeeCallback {
		void onPayClick(int position);
	}
}
