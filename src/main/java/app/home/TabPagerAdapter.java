package app.home;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import app.ui.base.PresenterFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public ProviderHolder[] holders;
    public ArrayList<PresenterFragment> fragments;

    public TabPagerAdapter(final FragmentManager fm, final ProviderHolder[] holders, final PageView pageView) {
        super(fm);
        this.holders = holders;
        fragments = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return holders.length;
    }

    public PresenterFragment getExistingFragment(final int i) {
        // The cache is indexed by creation order, so it matches positions only when pages were
        // created in order from 0.
        if (i < fragments.size()) {
            return fragments.get(i);
        }

        return getItem(i);

    }

    @Override
    public PresenterFragment getItem(final int position) {
        // Every call creates and appends a new fragment, so a recreated page adds another entry.
        PresenterFragment fragment = holders[position].getProvider().createFragment();

        fragments.add(fragment);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object){
        // POSITION_NONE: pages are always recreated
        return -2;
    }

    @Override
    public PresenterFragment instantiateItem(ViewGroup container, int position) {
        return (PresenterFragment) super.instantiateItem(container, position);
    }
}
