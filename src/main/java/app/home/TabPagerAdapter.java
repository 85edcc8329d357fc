package app.home;

import android.view.ViewGroup;

import f.m.d.l_2;
import f.m.d.p_2;

import java.util.ArrayList;

import app.ui.base.PresenterFragment;

public class TabPagerAdapter extends p_2 {

    public ProviderHolder[] holders;
    public ArrayList<PresenterFragment> fragments;

    public TabPagerAdapter(final l_2 fm, final ProviderHolder[] holders, final PageView pageView) {
        super(fm);
        this.holders = holders;
        fragments = new ArrayList<>();
    }

    @Override
    public int c() {
        return holders.length;
    }

    public PresenterFragment getExistingFragment(final int i) {
        // The cache is indexed by creation order, so it matches positions only when pages were
        // created in order from 0.
        if (i < fragments.size()) {
            return fragments.get(i);
        }

        return q(i);

    }

    @Override
    public PresenterFragment q(final int position) {
        // Every call creates and appends a new fragment, so a recreated page adds another entry.
        PresenterFragment fragment = holders[position].getProvider().createFragment();

        fragments.add(fragment);
        return fragment;
    }

    @Override
    public int d(Object object){
        // POSITION_NONE: pages are always recreated
        return -2;
    }

    @Override
    public PresenterFragment g(ViewGroup container, int position) {
        return (PresenterFragment) super.g(container, position);
    }
}
