/*
 * Shows bill-payment categories as a one-column list. It parses a JSON array string from the
 * "categoryResults" argument and hands it to BillPaymentsAdapter in "AddBiller" mode. The back
 * icon gets AddBillerBackClickListener, bound to this fragment.
 */
package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import org.json.JSONArray;
import org.json.JSONException;

import app.billpay.BillPaymentsAdapter;

public final class AddBillerFragment extends Fragment {

    RecyclerView recyclerView;

    private ImageView backIcon;

    JSONArray categoryArray;


    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_add_biller, container, false);
        recyclerView = root.findViewById(R.id.AddBillerRecycle);
        backIcon = root.findViewById(R.id.iv_back_AddBiller);
        backIcon.setVisibility(View.VISIBLE);
        // A grid with span count 1 lays out one item per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        RecyclerView.LayoutManager layoutParent = new LinearLayoutManager(getActivity());
        RecyclerView.LayoutManager layoutChild = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Without arguments, categoryArray stays null and the adapter receives null.
        if (getArguments() != null) {
            try{
                String categoryArrayString = getArguments().getString("categoryResults");
                categoryArray = new JSONArray(categoryArrayString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        BillPaymentsAdapter billPaymentsAdapter = new BillPaymentsAdapter(getActivity(), "AddBiller", categoryArray);
        recyclerView.setAdapter(billPaymentsAdapter);
        backIcon.setOnClickListener(new AddBillerBackClickListener(this));

        return root;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
