/*
 * Backs a tabbed pager whose pages are fragments named by class. addItem registers the pages in
 * order, and getItem builds each page from its name. instantiateItem records the FragmentManager
 * tag of the live fragment, which setPrimaryItem and getPageTitle then use to find it for
 * selection flags and titles.
 */
package com.tordetia.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tordetia.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TabsViewPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final FragmentManager fragmentManager;
    /**
     * One entry per tab, in order: first is the fragment class name, and second is its
     * FragmentManager tag, which stays null until the page has been instantiated.
     */
    private final List<Pair<String, String>> fragmentsNameTagPairs;
    private BaseFragment currentFragment;

    public TabsViewPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
        this.fragmentManager = fragmentManager;
        fragmentsNameTagPairs = new ArrayList<>();
    }

    /**
     * The path must name a BaseFragment subclass with a public no-argument constructor, since
     * getItem creates it by name and other methods cast it.
     */
    public void addItem(String path) {
        fragmentsNameTagPairs.add(new Pair<>(path, null));
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String tag = fragment.getTag();
        String fragmentName = fragmentsNameTagPairs.get(position).first;
        // The tag is only known once the FragmentManager has added or restored the fragment, so it
        // is stored here rather than in getItem.
        fragmentsNameTagPairs.set(position, new Pair<>(fragmentName, tag));
        return fragment;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        String fragmentName = fragmentsNameTagPairs.get(position).first;
        return Fragment.instantiate(context, fragmentName);
    }

    @Override
    public int getCount() {
        return fragmentsNameTagPairs.size();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (currentFragment != object) {
            currentFragment = (BaseFragment) object;
        }

        // Each other registered page is looked up by its stored tag and marked unselected; pages
        // the FragmentManager does not return are skipped.
        for (Pair<String, String> fragment : fragmentsNameTagPairs) {
            String fragmentName = fragment.first;
            if (!fragmentName.equals(currentFragment.getClass().getName())) {
                String tag = fragment.second;
                var sessionFragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
                if (sessionFragment != null) {
                    sessionFragment.setIsSelected(false);
                }
            }
        }

        if (!currentFragment.isSelected()) {
            currentFragment.setIsSelected(true);
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String tag = fragmentsNameTagPairs.get(position).second;
        // A page whose fragment is not found gets an empty title.
        var fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            return fragment.getTitle();
        }
        return "";
    }
}
