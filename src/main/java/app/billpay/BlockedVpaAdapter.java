/*
 * Binds a RecyclerView of VPAs, each with an optional label and a check box, and tracks which rows
 * are ticked. Tick state is kept in two places, both updated by BlockedCheckListener on each tap.
 * The checked array, indexed by position, restores the boxes when holders are recycled. The static
 * selectedVpas list holds the ticked VPA strings.
 */
package app.billpay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import app.util.AppTypefaces;

import java.util.ArrayList;

/**
 * Adapter listing VPAs, each with a check box.
 */
public final class BlockedVpaAdapter extends RecyclerView.Adapter<BlockedVpaAdapter.BlockedViewHolder> {

	Context context;
	ArrayList<String> vpas;
	ArrayList<String> labels;
	/**
	 * Sized once from the list at construction, so vpas must not grow afterwards or
	 * checked[position] goes out of range.
	 */
	boolean[] checked;

	public final class BlockedViewHolder extends RecyclerView.ViewHolder {
		AppTypefaces fontHelper = new AppTypefaces(context);
		private CheckBox checkBox;
		private TextView firstText, secondText;

		public BlockedViewHolder(View textView) {
			super(textView);
			firstText = textView.findViewById(R.id.textview_first);
			checkBox=textView.findViewById(R.id.checkBox1);
			secondText = textView.findViewById(R.id.textview_second);
			secondText.setTypeface(fontHelper.getRegularTypeface());
			firstText.setTypeface(fontHelper.getRegularTypeface());
		}
	}


	public BlockedVpaAdapter(FragmentActivity context, ArrayList<String> list, ArrayList<String> labels) {
		this.context = context;
		this.vpas = list;
		this.labels = labels;
		checked = new boolean[list.size()];
		// Because selectedVpas is static, creating any adapter empties it for every reader.
		selectedVpas = new ArrayList<>();
	}

	public static ArrayList<String> selectedVpas;

	@Override
	public int getItemCount() {
		return vpas.size();
	}

	@Override
	public void onBindViewHolder(final BlockedViewHolder holder, final int position) {
		holder.firstText.setText(vpas.get(position));
		// A non-empty labels list must be at least as long as vpas; a null entry hides the second
		// line for that row.
		if (labels != null && labels.size()>0 && labels.get(position) != null) {
			holder.secondText.setVisibility(View.VISIBLE);
			holder.secondText.setText(labels.get(position));
		}  else {
			holder.secondText.setVisibility(View.GONE);
		}

		// Restores the stored state, since a recycled holder's box would otherwise show the
		// previous row's tick.
		holder.checkBox.setChecked(checked[position]);
		String vpa = holder.firstText.getText().toString();

		holder.checkBox.setOnClickListener(new BlockedCheckListener(this, vpa,position));
	}

	@Override
	public BlockedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.blockedvpalist, parent, false);
		return new BlockedViewHolder(v);
	}
}
