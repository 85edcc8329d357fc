/*
 * Pairs a payload of any type with an optional set of header strings.
 */
package app.net.retry

import java.util.HashSet

data class DataResponse<U>(val data: U, val headers: HashSet<String>?)
