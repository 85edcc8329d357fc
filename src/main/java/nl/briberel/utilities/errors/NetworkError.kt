package nl.briberel.utilities.errors

/**
 * A network call failed before a usable answer came back.
 */
class NetworkError : Exception()
