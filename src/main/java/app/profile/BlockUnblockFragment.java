/*
 * Builds a two-tab screen whose pager holds a BlockVpaFragment page and an UnblockVpaFragment page
 * under a shared header. onCreateView inflates the layout, fills the nested TabPagerAdapter in tab
 * order and binds the TabLayout to the ViewPager. It then saves the session timestamp and gives
 * the fragment to the back, notification and settings listeners, which read its fragment manager
 * when tapped. The adapter's two lists must stay the same length, because page index i selects
 * both a fragment and a title.
 */
package app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.vellanix.ippbpsp.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.util.AppTypefaces;
import app.util.AppUtils2;

import java.util.ArrayList;

/** Block/Unblock VPA page */
public final class BlockUnblockFragment extends androidx.fragment.app.Fragment
{
    View headerView;
    ImageView notificationIcon;
    ImageView settingsIcon;
    ImageView backIcon;
    TextView titleView;
    AppTypefaces fontHelper;
    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Pager adapter backed by two parallel lists: position i in fragments pairs with position i in
     * titles. addFragment is the only method that grows either list, and it appends to both, which
     * keeps them aligned.
     */
    static final class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private final ArrayList fragments;
        private final ArrayList titles;

        public TabPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
            this.fragments = new ArrayList();
            this.titles = new ArrayList();
        }

        @Override
        public final int getCount()
        {
            // The page count is read from fragments alone, and titles has the same size because
            // addFragment appends to both.
            return this.fragments.size();
        }

        @Override
        public final CharSequence getPageTitle(int index)
        {
            return (CharSequence)this.titles.get(index);
        }

        @Override
        public final Fragment getItem(int index)
        {
            return (Fragment)this.fragments.get(index);
        }

        public final void addFragment(Fragment fragment, String title)
        {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.select_payee_tablayout, container, false);
        fontHelper = new AppTypefaces(getActivity());
        headerView = view.findViewById(R.id.commonheaderview);
        backIcon = headerView.findViewById(R.id.imageView_backicon);
        notificationIcon = headerView.findViewById(R.id.imageView_notification);
        settingsIcon = headerView.findViewById(R.id.imageView_settings);
        titleView = headerView.findViewById(R.id.textView_pagetitle);
        ((LinearLayout)view.findViewById(R.id.button_layout)).setVisibility(View.GONE);
        titleView.setTypeface(fontHelper.getSecondaryTypeface());
        titleView.setText(getResources().getString(R.string.reportspam));
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.pager);
        // The child fragment manager nests the tab pages inside this fragment rather than placing
        // them at the activity level.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        // Tabs appear in insertion order, so index 0 is the block page and index 1 is the unblock
        // page.
        adapter.addFragment(new BlockVpaFragment(), getString(R.string.block_caps));
        adapter.addFragment(new UnblockVpaFragment(), getString(R.string.unblock));
        viewPager.setAdapter(adapter);
        // Must come after setAdapter, because setupWithViewPager builds the tabs from the
        // adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        FloatingActionButton fab = view.findViewById(R.id.fab);
        // Saves the current timestamp; each header listener below runs its own staleness check and
        // saves the timestamp again before acting.
        AppUtils2.saveCurrentTimestamp(getActivity());
        backIcon.setOnClickListener(new PopBackStackTabClickListener(this));
        notificationIcon.setOnClickListener(new ReplaceWithFragmentClickListener(this));
        settingsIcon.setOnClickListener(new OpenFragmentClickListener(this));
        return view;
    }


}
