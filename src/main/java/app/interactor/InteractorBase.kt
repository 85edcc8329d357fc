package app.interactor

/**
 *
 * base class for all Interactors
 */
abstract class InteractorBase
