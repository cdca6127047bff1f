/*
 * Feeds branch rows to a RecyclerView, where each item becomes either a branch row or a
 * loading-indicator row. The shown list, items, starts as the very list given to the constructor,
 * so additions also reach allItems until setFilteredItems swaps items for another list.
 * getItemViewType picks the layout that onCreateViewHolder inflates and onBindViewHolder fills.
 * When paging, call addLoadingItem, then removeLoadingItem, which drops whatever item is last, and
 * only then addItems for the new page.
 */
package app.ifsc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.collections.Preconditions;

import com.vellanix.ippbpsp.R;

import java.util.List;

import model2.BranchModel;

public final class BranchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the constructor's list, the same object as items until setFilteredItems replaces
     * items.
     */
    private final List<BranchModel> allItems;
    private List<BranchModel> items;
    /**
     * Placeholder appended by addLoadingItem; the same instance is reused for every loading row.
     */
    private BranchModel loadingItem;

    public static final class BranchViewHolder extends RecyclerView.ViewHolder {
        public BranchViewHolder(View view) {
            super(view);
        }
    }

    public static final class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    public BranchListAdapter(List<BranchModel> itemsCells) {
        Preconditions.checkParameterNotNull(itemsCells, "itemsCells");
        this.items = itemsCells;
        this.allItems = itemsCells;
        this.loadingItem = new BranchModel(0);
    }

    // Appends the placeholder row that shows the loading indicator.
    public static void addLoadingItem(BranchListAdapter adapter) {
        Preconditions.checkParameterNotNull(adapter, "this$0");
        adapter.items.add(adapter.loadingItem);
        // The new row sits at the last index: with 20 items the add makes 21, and row 20 is
        // notified.
        adapter.notifyItemInserted(adapter.items.size() - 1);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        // Type 1, the loading layout, covers a null item and an item whose branch name is null or
        // empty; only a non-empty name gives type 0.
        if (this.items.get(i) != null) {
            CharSequence branchName = this.items.get(i).getBranchName();
            if (branchName != null && branchName.length() != 0) {
                return 0;
            }
        }
        return 1;
    }

    public final void addItems(List<BranchModel> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public final void setFilteredItems(List<BranchModel> filteredNames) {
        Preconditions.checkParameterNotNull(filteredNames, "filteredNames");
        // Later addItems and addLoadingItem calls go into this filtered list, not the original
        // one.
        this.items = filteredNames;
        notifyDataSetChanged();
    }

    public final void removeLoadingItem() {
        // On an empty list nothing is removed or notified.
        if (this.items.size() != 0) {
            this.items.remove(this.items.size() - 1);
            // After the removal the size equals the removed index: 21 items drop to 20, and row 20
            // is reported removed.
            notifyItemRemoved(this.items.size());
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Preconditions.checkParameterNotNull(holder, "holder");
        // Loading rows need no data, so only type 0 holders are filled.
        if (holder.getItemViewType() == 0) {
            ((TextView) holder.itemView.findViewById(R.id.branchDetailsTxt)).setText(this.items.get(i).getBranchName() + " - " + this.items.get(i).getRegion());
            ((TextView) holder.itemView.findViewById(R.id.addressTxt)).setText(this.items.get(i).getAddress());
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Preconditions.checkParameterNotNull(parent, "parent");
        if (i == 0) {
            Context context = parent.getContext();
            Preconditions.checkExpressionNotNull(context, "parent.context");
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_branch_list, parent, false);
            Preconditions.checkExpressionNotNull(view, "view");
            return new BranchViewHolder(view);
        }
        Context context2 = parent.getContext();
        Preconditions.checkExpressionNotNull(context2, "parent.context");
        View view2 = LayoutInflater.from(context2).inflate(R.layout.progress_loading, parent, false);
        Preconditions.checkExpressionNotNull(view2, "view");
        return new LoadingViewHolder(view2);
    }
}
