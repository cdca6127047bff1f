/*
 * Handles a tap on a VPA row's check box. It stores the new state in the adapter's checked array
 * at the row's position, and adds the VPA to or removes it from the static selectedVpas list
 * shared by every BlockedVpaAdapter.
 */
package app.billpay;

import android.view.View;
import android.widget.CheckBox;

final class BlockedCheckListener implements View.OnClickListener{
    final BlockedVpaAdapter adapter;
    final String vpa;
    final int position;
    BlockedCheckListener(BlockedVpaAdapter adapter, String vpa, int position) {
        this.adapter = adapter;
        this.vpa = vpa;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        CheckBox checkBox = (CheckBox) view;
        if(checkBox.isChecked())
        {
            BlockedVpaAdapter.selectedVpas.add(vpa);
            adapter.checked[position]=true;
        }
        else
        {
            adapter.checked[position]=false;
            BlockedVpaAdapter.selectedVpas.remove(vpa);
        }
    }
}
