/*
 * Shows the refer-a-friend screen: a titled toolbar, a line of text and an invite button, all in
 * the secondary typeface. onCreateView saves the session timestamp and wires the parent layout,
 * back icon and invite button to ReferFriendClickListener with indices 0, 1 and 2. Those indices
 * pick the action in that class's switch. The cache map is created in the constructor and emptied
 * in onDestroyView.
 */
package app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.vellanix.ippbpsp.R;
import app.util.AppTypefaces;
import app.util.AppUtils2;

import java.util.LinkedHashMap;

public final class ReferFriendFragment extends Fragment {

    /**
     * Created once per fragment instance and cleared rather than set to null when the view is
     * destroyed, so it remains usable if the view is created again.
     */
    public LinkedHashMap cache;
    private RelativeLayout parentLayout;
    private AppCompatImageView backIcon;
    private Button inviteButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.referfriend, container, false);
        parentLayout = view.findViewById(R.id.referfriend_parent);
        View toolbar = view.findViewById(R.id.toolbar);
        TextView heading = toolbar.findViewById(R.id.textView_pagetitle);
        backIcon = toolbar.findViewById(R.id.imageView_backicon);
        AppTypefaces typefaces = new AppTypefaces(getActivity());
        heading.setText(getString(R.string.referfriend));
        heading.setTypeface(typefaces.getSecondaryTypeface());
        TextView refer = view.findViewById(R.id.refer_text);
        inviteButton = view.findViewById(R.id.invite_btn);
        refer.setTypeface(typefaces.getSecondaryTypeface());
        inviteButton.setTypeface(typefaces.getSecondaryTypeface());
        AppUtils2.saveCurrentTimestamp(getActivity());
        // The indices must match ReferFriendClickListener's switch: 1 pops the back stack, while 0
        // and 2 differ only in whether the app link is shared.
        parentLayout.setOnClickListener(new ReferFriendClickListener(this, 0));
        backIcon.setOnClickListener(new ReferFriendClickListener(this, 1));
        inviteButton.setOnClickListener(new ReferFriendClickListener(this, 2));
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        cache.clear();
    }

    public ReferFriendFragment() {
        super();
        cache = new LinkedHashMap();
    }
}
