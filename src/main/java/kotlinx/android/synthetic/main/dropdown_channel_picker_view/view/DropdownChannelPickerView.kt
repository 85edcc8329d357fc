package kotlinx.android.synthetic.main.dropdown_channel_picker_view.view

import android.view.View
import com.telfort.mobile.android.R

/** The views of layout dropdown_channel_picker_view that its importers look up. */
val View.triangle: View get() = findViewById(R.id.triangle)
