/*
 * Exposes two feature switches: kids content needs both a kids package and a tablet device, while
 * VOD follows the profile's VOD package check.
 */
package app.access;

import app.presentation.base.ViewModelMarker;
import nl.briberel.app.base.presenters.BasePresenter;

import app.util.DeviceInfo;
import app.util.ProfileAccess;

public class AccessPresenter extends BasePresenter<ViewModelMarker> {

    public boolean isKidsEnabled() {
        return ProfileAccess.hasKidsPackage() && DeviceInfo.isTablet();
    }

    public boolean isVodEnabled() { return ProfileAccess.hasVodPackages(); }
}
