/*
 * Shows the user's virtual payment addresses in a RecyclerView, one row per object of vpaArray. In
 * the default mode each bind reads the row's status and default flag and works out whether the
 * address is the user's own. From these it sets the default icon, the delete icon and the text,
 * and binding the default row also writes its account number to preferences. In QR mode only
 * active rows are filled and given a QR icon. Clicks on the delete and default icons go to
 * listener objects built with the row's position.
 */
package app.billpay;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import java.util.Arrays;


import org.json.JSONArray;

import app.util.AppTypefaces;
import app.util.AppUtils2;

/**
 * Adapter over a JSON array of virtual-address entries, read by the keys "VirAddr",
 * "VirAddrStatus", "DefaultFlag" and "AccountNo".
 */
public final class ManageVpaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds only the row inflated last; each onCreateViewHolder call overwrites it.
     */
    View inflatedView;
    /**
     * Compared to "QR" ignoring case in onBindViewHolder; any other value, including null, takes
     * the full binding path.
     */
    String mode;
    JSONArray vpaArray;
    Context context;
    /**
     * Reset to false and recomputed on each full-path bind, so it describes the row bound last.
     */
    public boolean isOwnVpa;

    /**
     * Static, so the listener given to setListener is shared by every instance of this adapter.
     */
    static VpaListener listener;
    public String virAddrStatus;
    public String defaultFlag;

    public ManageVpaListAdapter(FragmentActivity activity, JSONArray arrayList) {
        this.context = activity;
        this.vpaArray = arrayList;
        // Mode starts as "Create"; any value other than "QR" takes the full binding path below.
        mode = "Create";
    }

    /**
     * Replaces the one listener used by all instances; passing null clears it.
     */
    public static void setListener(VpaListener listener) {
        ManageVpaListAdapter.listener = listener;
    }

    /**
     * Looks up the four views once per holder so binding does no findViewById calls; the typeface
     * is applied only here, at creation.
     */
    public final class VpaViewHolder extends RecyclerView.ViewHolder {
        private TextView vpaText;
        private AppCompatImageView defaultIcon;
        private AppCompatImageView menuButton;
        private AppCompatImageView deleteIcon;
        public VpaViewHolder(View view) {
            super(view);
            vpaText = (TextView) view.findViewById(R.id.vpaTxt);
            defaultIcon = (AppCompatImageView) view.findViewById(R.id.defaultident);
            menuButton = (AppCompatImageView) view.findViewById(R.id.menu_btn);
            deleteIcon = (AppCompatImageView) view.findViewById(R.id.delete_icon);
            AppTypefaces typefaces = new AppTypefaces(context);
            vpaText.setTypeface(typefaces.getRegularTypeface());
        }
    }

    @Override
    public int getItemCount() {
        // vpaArray is read live, so a change to the array shows in the row count at the next
        // layout pass.
        return vpaArray.length();
    }


    @Override
    public VpaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_create_vpa_list,parent, false);
        return new VpaViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VpaViewHolder viewHolder=(VpaViewHolder)holder;
        String text= null;
        try {
            // In QR mode only entries with status "Y" (any case) get their text and the QR icon;
            // other rows keep what the recycled holder showed before.
            if(mode!=null&&mode.equalsIgnoreCase("QR")) {
                // The status test ignores case, so "y" also counts as active.
                if(vpaArray.getJSONObject(position).getString("VirAddrStatus")!=null&&vpaArray.getJSONObject(position).getString("VirAddrStatus").equalsIgnoreCase("Y"))
                {

                    viewHolder.vpaText.setText(vpaArray.getJSONObject(position).getString("VirAddr"));
                    viewHolder.menuButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_qr_code));
                }



            }else {
                // These public fields hold the values of the row bound most recently, not of any
                // particular row.
                virAddrStatus = vpaArray.getJSONObject(position).getString("VirAddrStatus");
                defaultFlag=vpaArray.getJSONObject(position).getString("DefaultFlag");
                isOwnVpa=false;
                // An address is the user's own when the part before the first "@" equals the
                // stored mobile number; own addresses in non-default rows hide the delete icon.
                if(vpaArray.getJSONObject(position).getString("VirAddr").contains("@")){
                    String[] parts=vpaArray.getJSONObject(position).getString("VirAddr").split("@");
                    if(parts[0].equalsIgnoreCase(AppUtils2.getMobileNo(context))){
                        isOwnVpa=true;
                    }
                    else{
                        isOwnVpa=false;
                    }
                    String[] strArray = parts;
                    String arrStr = Arrays.toString(strArray);
                }


                // Only active entries get default and delete handling; inactive ones show the menu
                // button, a non-default icon and no delete icon.
                if (virAddrStatus!=null&&virAddrStatus.length()>0 && virAddrStatus.equalsIgnoreCase("Y")) {


                    // DefaultFlag is tested the same way as the status: non-empty and equal to "Y"
                    // ignoring case.
                    if (defaultFlag!=null&&defaultFlag.length()>0 && defaultFlag.equalsIgnoreCase("Y")) {
                        viewHolder.defaultIcon.setImageResource(R.drawable.ic_checked);
                        viewHolder.deleteIcon.setVisibility(View.GONE);
                        viewHolder.defaultIcon.setClickable(false);

                        // Binding the default row also stores its account number, or removes
                        // "defAcc" when it is empty, so the saved default follows the last bound
                        // row with DefaultFlag "Y".
                        String accountNo=vpaArray.getJSONObject(position).getString("AccountNo");
                        if(accountNo!=null&&accountNo.length()>0){
                            AppUtils2.saveDefAccount(context,accountNo);
                        } else {
                            // Uses the app's private preferences file; commit writes it
                            // synchronously before bind goes on.
                            final SharedPreferences settings = context.getSharedPreferences("com.vellanix.ippbpsp", Context.MODE_PRIVATE);
                            final SharedPreferences.Editor editor;
                            editor = settings.edit();
                            editor.remove("defAcc");
                            editor.commit();
                        }

                    } else {
                        // An active but non-default row gets the outline icon and a clickable
                        // default icon.
                        viewHolder.defaultIcon.setImageResource(R.drawable.ic_outline_brightness_1_24);
                        viewHolder.defaultIcon.setClickable(true);
                        // The user's own address cannot be deleted from a non-default row; any
                        // other address can.
                        if(isOwnVpa){
                            viewHolder.deleteIcon.setVisibility(View.GONE);
                        }
                        else {
                            viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                        }

                    }

                } else {
                    // An inactive row shows the outline icon and the menu button, and no delete
                    // icon.
                    viewHolder.defaultIcon.setImageResource(R.drawable.ic_outline_brightness_1_24);
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.menuButton.setVisibility(View.VISIBLE);
                }

                // The full path always ends by setting the address text, after all icons are
                // decided.
                text = vpaArray.getJSONObject(position).getString("VirAddr");
                viewHolder.vpaText.setText(text);
            }
            // Listeners are reattached on every bind so a recycled holder acts on its current
            // position.
            viewHolder.deleteIcon.setOnClickListener(new RowClickListenerC(position));
            viewHolder.defaultIcon.setOnClickListener(new RowClickListenerB(position));

        } catch (Exception e) {
            // A missing key or bad index is only logged; if it happens before the listeners above,
            // the row keeps its old listeners.
            AppUtils2.logError(e);
        }
    }

    /**
     * Declares no methods; setListener stores an instance of it in the static field.
     */
    public interface VpaListener{
    }

}
