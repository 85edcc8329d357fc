package app.network

import com.telfort.mobile.android.R

/**
 * Boolean resources that tell what kind of device the app runs on.
 */
object DeviceType {
    val TABLET = R.bool.isTablet
}
