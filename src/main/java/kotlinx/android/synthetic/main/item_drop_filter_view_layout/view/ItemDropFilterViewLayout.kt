package kotlinx.android.synthetic.main.item_drop_filter_view_layout.view

import android.view.View
import com.telfort.mobile.android.R
import nl.briberel.app.views.settings.SettingsRowView

/** The views of layout item_drop_filter_view_layout that its importers look up. */
val View.rowAll: SettingsRowView get() = findViewById(R.id.rowAll)
val View.rowOoh: SettingsRowView get() = findViewById(R.id.rowOoh)
val View.rowFavorites: SettingsRowView get() = findViewById(R.id.rowFavorites)
val View.triangle: View get() = findViewById(R.id.triangle)
