/*
 * Fragment provider that hands out a new ProfileFragment on every createFragment call.
 */
package app.player.events;

import app.home.FragmentProvider;
import app.ui.base.PresenterFragment;

public class ViewStateFactory extends FragmentProvider {
    @Override
    public PresenterFragment createFragment() {
        return new ProfileFragment();
    }
}
