/*
 * Builds the contact-us screen. It inflates the layout, binds the header's back icon and title
 * plus four text views, sets the title text and typefaces, and wires tap handling. Both click
 * handlers are FragmentClickListener instances that run the session-timestamp check, and the back
 * icon's kind also pops the back stack. viewCache is emptied when the view is destroyed.
 */
package app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import app.util.AppTypefaces;

import com.vellanix.ippbpsp.R;

import java.util.LinkedHashMap;

public final class ContactUsFragment extends Fragment {
    public LinearLayout contactUsParent;
    public View commonHeaderView;
    public AppCompatImageView backIcon;
    public TextView pageTitle;
    public AppCompatTextView contacttext1;
    public AppCompatTextView contacttext2;
    public AppCompatTextView contacttext3;
    public AppCompatTextView contacttext4;

    public LinkedHashMap viewCache = new LinkedHashMap();

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View contactUsView = layoutInflater.inflate(R.layout.contactus, container, false);

        View contactusparentView = contactUsView.findViewById(R.id.contactusparent);
        this.contactUsParent = (LinearLayout) contactusparentView;

        View commonheaderview = contactUsView.findViewById(R.id.commonheaderview);
        this.commonHeaderView = commonheaderview;

        // The back icon and title are looked up inside the included common header rather than the
        // whole layout, so both ids must resolve within that header.
        View backIconView = commonheaderview.findViewById(R.id.imageView_backicon);
        this.backIcon = (AppCompatImageView) backIconView;

        View pageTitleView = this.commonHeaderView.findViewById(R.id.textView_pagetitle);
        this.pageTitle = (TextView) pageTitleView;

//        contacttext1
        View contactUsText1View = contactUsView.findViewById(R.id.contacttext1);
        this.contacttext1 = (AppCompatTextView) contactUsText1View;

//        contacttext2
        View contactUsText2View = contactUsView.findViewById(R.id.contacttext2);
        this.contacttext2 = (AppCompatTextView) contactUsText2View;

//        contacttext3
        View contactUsText3View = contactUsView.findViewById(R.id.contacttext3);
        this.contacttext3 = (AppCompatTextView) contactUsText3View;

//        contacttext4
        View contactUsText4View = contactUsView.findViewById(R.id.contacttext4);
        this.contacttext4 = (AppCompatTextView) contactUsText4View;


        this.pageTitle.setText(getString(R.string.contactus));
        // AppTypefaces is built from getActivity(), so this relies on the fragment being attached
        // when its view is created.
        AppTypefaces appTypefaces = new AppTypefaces(getActivity());
        this.pageTitle.setTypeface(appTypefaces.getSecondaryTypeface());
//                typeface regular
        this.contacttext1.setTypeface(appTypefaces.getRegularTypeface());
        this.contacttext2.setTypeface(appTypefaces.getRegularTypeface());
        this.contacttext3.setTypeface(appTypefaces.getSecondaryTypeface());
        this.contacttext4.setTypeface(appTypefaces.getSecondaryTypeface());

        // A tap on the parent only checks and refreshes the session; the back icon (kind 1) also
        // pops the back stack.
        this.contactUsParent.setOnClickListener(new FragmentClickListener(this, 0));
        this.backIcon.setOnClickListener(new FragmentClickListener(this, 1));
        return contactUsView;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so it must
     * stay.
     */
    public ContactUsFragment() {
        super();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        viewCache.clear();
    }
}
