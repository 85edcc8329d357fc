/*
 * The four outcomes that PermissionStorageImpl.checkPermission reports through its callback for a
 * runtime permission.
 */
package app.permission

enum class PermissionState {
  ASK,
  PREVIOUSLY_DENIED,
  DISABLED,
  GRANTED
}
