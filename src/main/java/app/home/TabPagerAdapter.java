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
        // The cache is indexed by page position; a slot stays empty until its page is created.
        if (i < fragments.size() && fragments.get(i) != null) {
            return fragments.get(i);
        }

        return getItem(i);

    }

    @Override
    public PresenterFragment getItem(final int position) {
        // Every call creates a new fragment and stores it at its page position, replacing any earlier one.
        PresenterFragment fragment = holders[position].getProvider().createFragment();

        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position, fragment);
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
