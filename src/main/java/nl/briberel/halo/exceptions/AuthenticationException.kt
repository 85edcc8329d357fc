/*
 * Halo error for authentication failure, always with one fixed message.
 */
package nl.briberel.halo.exceptions

class AuthenticationException : HaloException("An error occurred while authenticating...")
