/*
 * Shows the user's mandates as four tabs of a ViewPager, in the order active, pending, claim and
 * completed. The header shows the mymandate title with the settings icon hidden. Its back icon
 * runs MandateListBackListener, which checks the session and pops the back stack.
 * MandatePagerAdapter keeps the tab fragments and titles in two parallel lists. TabLayout reads
 * the titles through getPageTitle once setupWithViewPager links it to the pager.
 */
package app.mandate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.util.AppTypefaces;
import com.vellanix.ippbpsp.R;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public final class MyMandateListFragment extends Fragment
{

    TabLayout tabLayout;

    ViewPager viewPager;

    View headerView;

    ImageView backIcon;

    TextView pageTitle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.mymandatelist, container, false);
        tabLayout = (TabLayout)v.findViewById(R.id.tabs);
        viewPager = (ViewPager)v.findViewById(R.id.viewpager_mandate);
        MandatePagerAdapter adapter = new MandatePagerAdapter(this.getFragmentManager());
        // The order of the addFragment calls sets the tab order: position 0 is the active list and
        // position 3 is completed.
        adapter.addFragment(new MandateListFragment(), this.getString(R.string.active));
        adapter.addFragment(new PendingMandatesFragment(), this.getString(R.string.pending));
        adapter.addFragment(new ClaimMandatesFragment(), this.getString(R.string.claimmandate));
        adapter.addFragment(new CompletedMandatesFragment(), this.getString(R.string.completed));
        // All four fragments are added before setAdapter. Adding more afterwards would need
        // notifyDataSetChanged, or ViewPager throws on the changed count.
        viewPager.setAdapter(adapter);
        // Called after setAdapter, so the tabs are built from the adapter's four titles.
        tabLayout.setupWithViewPager(viewPager);
        AppTypefaces appTypefaces = new AppTypefaces(getActivity());

        headerView = v.findViewById(R.id.commonheaderview);
        backIcon = (ImageView)headerView.findViewById(R.id.imageView_backicon);
        ImageView notificationIcon = (ImageView)headerView.findViewById(R.id.imageView_notification);
        ImageView settingsIcon = (ImageView)headerView.findViewById(R.id.imageView_settings);
        settingsIcon.setVisibility(View.GONE);
        pageTitle = (TextView)headerView.findViewById(R.id.textView_pagetitle);
        pageTitle.setText(getResources().getString(R.string.mymandate));
        pageTitle.setTypeface(appTypefaces.getSecondaryTypeface());
        // Back goes through the session check in MandateListBackListener before the back stack is
        // popped.
        backIcon.setOnClickListener(new MandateListBackListener(this));



        return v;
    }

    /**
     * A FragmentStatePagerAdapter over a fixed list, filled once through addFragment.
     */
    static final class MandatePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter
    {
        /**
         * addFragment appends to both lists together, so they always have the same size and index
         * i of titles names index i of fragments.
         */
        private final ArrayList fragments = new ArrayList();
        private final ArrayList titles = new ArrayList();

        @Override
        public final int getCount()
        {
            return this.fragments.size();
        }

        @Override
        public final CharSequence getPageTitle(int position)
        {
            // A position outside 0 to size-1 throws IndexOutOfBoundsException from the list.
            return (CharSequence)this.titles.get(position);
        }

        @Override
        public final Fragment getItem(int position)
        {
            // Returns the same instance that addFragment stored, not a new one on each call.
            return (Fragment)this.fragments.get(position);
        }

        public final void addFragment(Fragment fragment, String title)
        {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        public MandatePagerAdapter(androidx.fragment.app.FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }
    }
}
