/*
 * Backs a RecyclerView in one of three modes fixed by the constructor: a selectable VPA list, a
 * selectable account list, or an account list offering activation. Each bind attaches an
 * AccountItemClickListener whose type code routes the click back to onVpaClicked, onAccountClicked
 * or onRestoreClicked. The selection modes record selectedPosition, report it to the IndexCallback
 * and rebind all rows to move the check mark. Restore mode first registers the adapter with
 * AppUtils2 and shows a confirm dialog, and onConfirm then reports the stored position.
 */
package app.billpay;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import java.util.List;
import java.util.Objects;


import org.json.JSONArray;
import org.json.JSONException;

import app.restore.BalancePinPresenter;
import app.util.AppUtils2;
import model2.VpaModel;

public final class VpaAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AppUtils2.ActionCallback {
    private Context context;
    /**
     * Accounts array used in ACC and RACC modes. It stays null in VPA mode.
     */
    private JSONArray accounts;
    /**
     * Mode set once by the constructor. Every count, create and bind branches on it.
     */
    private ViewType viewType;
    /**
     * VPA models, used only in VPA mode and null otherwise.
     */
    private List<VpaModel> vpaList;
    /**
     * Receives the chosen row index from clicks and from onConfirm.
     */
    private IndexCallback presenter;
    /**
     * Index of the selected row, or -1 for none. Since no row has index -1, every row starts with
     * the unselected icon.
     */
    private int selectedPosition = -1;

    public VpaAccountAdapter(Context context, JSONArray jSONArray, IndexCallback ilistVpaAcc) {
        this.accounts = jSONArray;
        this.context = context;
        this.presenter = ilistVpaAcc;
        this.viewType = ViewType.ACC;
    }

    public VpaAccountAdapter(Context context, List<VpaModel> list, IndexCallback ilistVpaAcc) {
        this.vpaList = list;
        this.context = context;
        this.presenter = ilistVpaAcc;
        this.viewType = ViewType.VPA;
    }

    /**
     * Restore mode. The balance PIN presenter is stored as the index callback that onConfirm
     * reports to.
     */
    public VpaAccountAdapter(Context context, JSONArray jSONArray, BalancePinPresenter balancePinPresenter) {
        this.accounts = jSONArray;
        this.context = context;
        this.presenter = balancePinPresenter;
        this.viewType = ViewType.RACC;
    }

    /**
     * Records the clicked row, reports it, then rebinds every row so the old check mark clears and
     * the new one shows. For example, clicking row 2 after row 0 flips both icons.
     */
    public static void onVpaClicked(VpaAccountAdapter vpaAccountAdapter, int index) {
        vpaAccountAdapter.selectedPosition = index;
        vpaAccountAdapter.presenter.onIndex(index);
        vpaAccountAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as onVpaClicked, bound to the select icon of account rows.
     */
    public static final void onAccountClicked(VpaAccountAdapter vpaAccountAdapter, int index) {
        vpaAccountAdapter.selectedPosition = index;
        vpaAccountAdapter.presenter.onIndex(index);
        vpaAccountAdapter.notifyDataSetChanged();
    }

    /**
     * Asks before reporting a restore row. selectedPosition is stored here because the dialog's
     * callback, onConfirm, has no index of its own.
     */
    public static void onRestoreClicked(VpaAccountAdapter vpaAccountAdapter, int index) {
        try {
            // Only accounts without a restore flag or flagged "N" ask for activation
            if (!(vpaAccountAdapter.accounts.getJSONObject(index).has("RestoredAcc")
                    && Objects.equals(vpaAccountAdapter.accounts.getJSONObject(index).getString("RestoredAcc"), "N"))
                    && vpaAccountAdapter.accounts.getJSONObject(index).has("RestoredAcc")) {
                // Example: RestoredAcc "Y" lands here, so an activated row ignores the click,
                // while "N" or no RestoredAcc key goes on.
                return;
            }
            vpaAccountAdapter.selectedPosition = index;
            // Registered with AppUtils2 before the dialog opens. onConfirm and onCancel below are
            // this adapter's ActionCallback methods.
            AppUtils2.setCallback(vpaAccountAdapter);
            AppUtils2.showConfirmDialog(vpaAccountAdapter.context, vpaAccountAdapter.context.getString(R.string.do_you_want_activate_old_account), vpaAccountAdapter.context.getString(R.string.ok), vpaAccountAdapter.context.getString(R.string.scancel), false, "restoreAcc");
        } catch (JSONException e) {
            // A JSONException, from a missing key or an index outside accounts, is rethrown
            // unchecked and escapes the click handler.
            throw sneakyThrow(e);
        }
    }

    @Override 
    public final void onConfirm(String string) {
        try {
            if (this.accounts.getJSONObject(this.selectedPosition).has("RestoredAcc")) {
                Objects.equals(this.accounts.getJSONObject(this.selectedPosition).getString("RestoredAcc"), "Y");
            }
            this.presenter.onIndex(this.selectedPosition);
            this.notifyDataSetChanged();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override 
    public final void onCancel(String string) {
    }

    @Override
    public final int getItemCount() {
        return ViewType.VPA == this.viewType ? this.vpaList.size() : (ViewType.ACC == this.viewType ? this.accounts.length() : (ViewType.RACC == this.viewType ? this.accounts.length() : this.vpaList.size()));
    }

    @Override
    public final int getItemViewType(int index) {
        return super.getItemViewType(index);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (this.viewType == ViewType.VPA) {
            VpaViewHolder vpaHolder = (VpaViewHolder)holder;
            vpaHolder.bindVpa(this.context, this.vpaList.get(i));
            View selectView = vpaHolder.getSelectImage();
            selectView.setOnClickListener(new AccountItemClickListener(this, i, 0));
            AppCompatImageView selectImage = vpaHolder.getSelectImage();
            // Only the selected row gets the checked icon. The others get the outline, so a
            // recycled holder drops an old check.
            if (this.selectedPosition == i) {
                selectImage.setImageResource(R.drawable.ic_checked);
            } else {
                selectImage.setImageResource(R.drawable.ic_outline_brightness_1_20);
            }
        }
        if (this.viewType == ViewType.ACC) {
            AccountViewHolder accountHolder = (AccountViewHolder)holder;
            accountHolder.bindAccount(this.context, this.accounts, i);
            View selectView = accountHolder.getSelectImage();
            selectView.setOnClickListener(new AccountItemClickListener(this, i, 1));
            AppCompatImageView selectImage = accountHolder.getSelectImage();
            if (this.selectedPosition == i) {
                selectImage.setImageResource(R.drawable.ic_checked);
            } else {
                selectImage.setImageResource(R.drawable.ic_outline_brightness_1_20);
            }
        }
        if (this.viewType == ViewType.RACC) {
            AccountViewHolder accountHolder = (AccountViewHolder)holder;
            accountHolder.bindAccount(this.context, this.accounts, i);
            View activateView = accountHolder.getActivateText();
            // Restore rows have no select icon. Only the activate text takes the click, with type
            // 2.
            activateView.setOnClickListener(new AccountItemClickListener(this, i, 2));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        if (this.viewType == ViewType.VPA) {
            Context object2 = viewGroup.getContext();
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_vpa_acc, viewGroup, false);
            return new VpaViewHolder(object2, view);
        }
        if (this.viewType == ViewType.ACC) {
            Context object3 = viewGroup.getContext();
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_acc_vpa, viewGroup, false);
            return new AccountViewHolder(object3, view, this.viewType);
        }
        if (this.viewType == ViewType.RACC) {
            Context object4 = viewGroup.getContext();
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_acc_vpa, viewGroup, false);
            return new AccountViewHolder(object4, view, this.viewType);
        }
        Context object5 = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_acc_vpa, viewGroup, false);
        return new AccountViewHolder(object5, view, this.viewType);
    }

    // Rethrows checked JSON errors from UI callbacks without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown as is. The return type
        // only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    /**
     * Adapter mode: VPA for VpaModel rows, ACC for selectable account rows, RACC for account rows
     * with an activate action.
     */
    public enum ViewType {
        VPA,
        ACC,
        RACC;
    }

    /**
     * Holds a VPA row. The adapter hooks clicks and the check state to its select image.
     */
    public static final class VpaViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView selectImage;

        public VpaViewHolder(Context context, View view) {
            super(view);
            this.selectImage = (AppCompatImageView)view.findViewById(R.id.vpaSelectImg);
        }

        public final void bindVpa(Context context, VpaModel vpaModel) {
            ((TextView)this.itemView.findViewById(R.id.vpaTxt)).setText(vpaModel.getVirAddr());
            this.selectImage = (AppCompatImageView)this.itemView.findViewById(R.id.vpaSelectImg);
        }

        public final AppCompatImageView getSelectImage() {
            return this.selectImage;
        }
    }

    /**
     * Holds an account row. One layout contains both an account card and a restore card, and the
     * mode decides which one is visible.
     */
    public static final class AccountViewHolder extends RecyclerView.ViewHolder {
        private ViewType viewType;
        private CardView restoreCard;
        private CardView accountCard;
        private AppCompatImageView selectImage;
        private TextView activateText;

        /**
         * Finds all four views once and stores the mode for bindAccount.
         */
        public AccountViewHolder(Context context, View view, ViewType viewTypes) {
            super(view);
            this.viewType = viewTypes;
            this.selectImage = (AppCompatImageView)view.findViewById(R.id.vpaSelectImg);
            this.accountCard = (CardView)view.findViewById(R.id.card_view);
            this.restoreCard = (CardView)view.findViewById(R.id.restoreCardView);
            this.activateText = (TextView)view.findViewById(R.id.activateUTxt);
        }

        /**
         * Fills one row from accounts at position. ACC shows the account card with bank name and a
         * number passed through maskAllButLastFour. RACC shows the restore card with the same,
         * plus verified name, activation state and type label.
         */
        public final void bindAccount(Context context, JSONArray accounts, int position) {
            try {
                if (this.viewType == ViewType.ACC) {
                    this.accountCard.setVisibility(View.VISIBLE);
                    this.restoreCard.setVisibility(View.GONE);
                    ((TextView)this.itemView.findViewById(R.id.bankNameTxt)).setText(accounts.getJSONObject(position).getString("BankName"));
                    ((TextView)this.itemView.findViewById(R.id.accNoTxt)).setText(AppUtils2.maskAllButLastFour(accounts.getJSONObject(position).getString("AccNo")));
                } else if (this.viewType == ViewType.RACC) {
                    this.accountCard.setVisibility(View.GONE);
                    this.restoreCard.setVisibility(View.VISIBLE);
                    ((TextView)this.itemView.findViewById(R.id.rbankNameTxt)).setText(accounts.getJSONObject(position).getString("BankName"));
                    ((TextView)this.itemView.findViewById(R.id.raccNoTxt)).setText(AppUtils2.maskAllButLastFour(accounts.getJSONObject(position).getString("AccNo")));
                    ((TextView)this.itemView.findViewById(R.id.verifiedNameTxt)).setText(accounts.getJSONObject(position).getString("VerifiedName"));
                    // Read before the activation branch, so a missing AccType throws before any
                    // activate styling is applied.
                    String string = accounts.getJSONObject(position).getString("AccType");
                    // Only the exact value Y counts as activated. Any other value, or no key, gets
                    // the underlined activate link, while onRestoreClicked decides separately
                    // whether a click proceeds.
                    if (accounts.getJSONObject(position).has("RestoredAcc") && Objects.equals(accounts.getJSONObject(position).getString("RestoredAcc"), "Y")) {
                        TextView activateView = (TextView)this.itemView.findViewById(R.id.activateUTxt);
                        activateView.setText(context.getString(R.string.activated));
                        activateView = (TextView)this.itemView.findViewById(R.id.activateUTxt);
                        activateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        ((TextView)this.itemView.findViewById(R.id.activateUTxt)).setTextColor(context.getResources().getColor(R.color.green));
                        this.restoreCard.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                    } else {
                        SpannableString spannableString = new SpannableString(context.getString(R.string.activate));
                        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                        TextView activateView = (TextView)this.itemView.findViewById(R.id.activateUTxt);
                        activateView.setText(spannableString);
                        activateView = (TextView)this.itemView.findViewById(R.id.activateUTxt);
                        // Refresh icon at the left. The activated branch clears all four drawables
                        // with zeros.
                        activateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_refresh_24, 0, 0, 0);
                        ((TextView)this.itemView.findViewById(R.id.activateUTxt)).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        this.restoreCard.setCardBackgroundColor(context.getResources().getColor(R.color.disablecolor));
                    }
                    // Codes 10, 20, 30, 40 and 50 each set one label string. Any other code
                    // returns without setting accTypeTxt, which keeps what the view held before.
                    if (!string.equalsIgnoreCase("10")) {
                        if (!string.equalsIgnoreCase("20")) {
                            if (!string.equalsIgnoreCase("30")) {
                                if (!string.equalsIgnoreCase("40")) {
                                    if (!string.equalsIgnoreCase("50")) return;
                                    ((TextView)this.itemView.findViewById(R.id.accTypeTxt)).setText(context.getString(R.string.nro));
                                    return;
                                }
                                ((TextView)this.itemView.findViewById(R.id.accTypeTxt)).setText(context.getString(R.string.nre));
                                return;
                            }
                            ((TextView)this.itemView.findViewById(R.id.accTypeTxt)).setText(context.getString(R.string.overdraft));
                            return;
                        }
                        ((TextView)this.itemView.findViewById(R.id.accTypeTxt)).setText(context.getString(R.string.current));
                        return;
                    }
                    ((TextView)this.itemView.findViewById(R.id.accTypeTxt)).setText(context.getString(R.string.savings));
                }
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        }

        public final TextView getActivateText() {
            return this.activateText;
        }

        public final AppCompatImageView getSelectImage() {
            return this.selectImage;
        }
    }

}
