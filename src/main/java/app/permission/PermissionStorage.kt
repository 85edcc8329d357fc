/*
 * Records, for each permission name, whether that permission has already been requested.
 */
package app.permission

interface PermissionStorage {
  fun markRequested(permission: String)
  fun wasRequested(permission: String): Boolean
}
