/*
 * Named width and height pairs in pixels, where SD is one pixel below HD on each side.
 */
package app.util

enum class ScreenResolution(val width: Int, val height: Int) {
    Q_HD(2560, 1440),
    FULL_HD(1920, 1080),
    HD(1280, 720),
    SD(1279, 719)
}
