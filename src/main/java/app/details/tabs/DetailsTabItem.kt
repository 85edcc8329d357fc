/*
 * Marker interface that tags details tab item models as ViewModelMarker.
 */
package app.details.tabs

import app.presentation.base.ViewModelMarker

interface DetailsTabItem : ViewModelMarker
