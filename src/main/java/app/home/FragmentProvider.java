/*
 * Factory base: each subclass decides which presenter fragment a page builds.
 */
package app.home;

import app.ui.base.PresenterFragment;

public abstract class FragmentProvider {
    public abstract PresenterFragment createFragment();
}
