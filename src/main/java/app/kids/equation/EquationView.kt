/*
 * Marker type that EquationFragment implements as EquationPresenter's view.
 */
package app.kids.equation

import app.presentation.base.ViewModelMarker

interface EquationView: ViewModelMarker
