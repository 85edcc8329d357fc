/*
 * Singleton failure for I/O errors; Result<Nothing> lets it stand for any Result type.
 */
package app.halo.core

object IoFailure : Result<Nothing>()
