/*
 * Abstract base whose subclasses pass their message up to the standard Exception.
 */
package nl.briberel.halo.exceptions

abstract class HaloException(message: String) : Exception(message)
