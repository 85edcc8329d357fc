/*
 * Halo error whose message text is given by the code that throws it.
 */
package nl.briberel.halo.exceptions

class ModuleFetchingException(message: String) : HaloException(message)
