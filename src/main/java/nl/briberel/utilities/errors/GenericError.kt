package nl.briberel.utilities.errors

/**
 * A call failed in a way that has no more specific error.
 */
class GenericError : Exception()
