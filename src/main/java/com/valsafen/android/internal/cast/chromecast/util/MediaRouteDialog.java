package com.valsafen.android.internal.cast.chromecast.util;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.MediaRouteChooserDialog;
import android.support.v7.app.MediaRouteControllerDialog;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

/**
 * Creates a dialog that lets the user choose a media route.
 * <p>
 * The kind of dialog depends on the currently selected route in the media router.
 */
public class MediaRouteDialog {
    /**
     * Returns a controller dialog when the router's selected route already matches the selector,
     * and otherwise a chooser limited to that selector. The router must have a non-null selected
     * route.
     */
    public static Dialog createDialog(MediaRouter route, MediaRouteSelector selector, Context context) {
        final Dialog dialog;
        if (matchingRouteIsSelected(selector, route.getSelectedRoute())) {
            // If we already have a matching route selected then show a controller dialog.
            dialog = new MediaRouteControllerDialog(context);
        } else {
            // Otherwise show a chooser dialog for the given selector.
            final MediaRouteChooserDialog selectorDialog = new MediaRouteChooserDialog(context);
            // The chooser only lists routes that match this selector.
            selectorDialog.setRouteSelector(selector);
            dialog = selectorDialog;
        }
        return dialog;
    }

    /**
     * Returns true if the given selected route matches the selector and passes the route's own check.
     */
    private static boolean matchingRouteIsSelected(MediaRouteSelector selector,
                                                   MediaRouter.RouteInfo selectedRoute) {
        // Both conditions must hold: the selected route must fail its own k() check and also match
        // the selector. A matching route for which k() is true still gets the chooser.
        return !selectedRoute.k() && selectedRoute.matchesSelector(selector);
    }


}
