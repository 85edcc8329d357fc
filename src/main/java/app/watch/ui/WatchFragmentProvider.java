/*
 * Supplies a new WatchFragment each time this provider is asked for its fragment.
 */
package app.watch.ui;

import app.ui.base.PresenterFragment;
import app.home.FragmentProvider;

public class WatchFragmentProvider extends FragmentProvider {

    @Override
    public PresenterFragment createFragment() {
        return WatchFragment.newInstance();
    }
}
