/*
 * An empty interface that serves only as the bound for BasePresenterViewModel's type parameter and
 * as the argument type of onModelChanged.
 */
package app.presentation.base

public interface ViewModelMarker
