/*
 * Supplies the default page, returning FavouritesFragment.newInstance() on every createFragment
 * call.
 */
package app.home;

import app.favourites.FavouritesFragment;
import app.ui.base.PresenterFragment;

public class DefaultFragmentProvider extends FragmentProvider {
    @Override
    public PresenterFragment createFragment() {
        return FavouritesFragment.newInstance();
    }
}
