/*
 * Shows a full-screen dialog of three EPG filter rows (all, OOH, favorites) and ticks the one
 * saved under "filter_value". A tap on a row reports its index to the listener, together with
 * whether it matches the saved value, and then closes the dialog. Closing goes through dismiss(),
 * so onRowSelected is followed by the listener's onDismiss. setListener must be called before the
 * dialog is shown, because both paths use the lateinit listener.
 */
package app.filter

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.epg.filter2.EpgFilter
import app.prefs.PrefsHelper
import app.ui.dialog.BaseDialogFragment
import app.ui.res.ViewIds
import com.telfort.mobile.android.R
import nl.briberel.app.views.settings.SettingsRowView
import nl.briberel.halo.dtos.modules.HaloEpgFilters

class FilterMenuDialog : BaseDialogFragment() {

    private var mRootView: View? = null
    private lateinit var rowItemList: ArrayList<SettingsRowView>
    private lateinit var listener: FilterMenuListener
    /**
     * Holds the saved filter index, which decides both the ticked row and the sameIndex flag.
     */
    private var selectedIndex: Int? = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mRootView = inflater.inflate(R.layout.fragment_filter_menu, container, false)
        return mRootView
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation

        requireView().findViewById<AppCompatTextView>(ViewIds.cancelButton).text =
            HaloEpgFilters.loadModule().filterMenuCloseButton

        requireView().findViewById<AppCompatTextView>(ViewIds.cancelButton).setOnClickListener {
            dismiss()
        }
        rowItemList = ArrayList()
        val userPrefs = PrefsHelper.userPrefs
        // The saved value indexes the rows in the order they are added below. If nothing is saved,
        // the default 0 ticks the "all" row.
        selectedIndex = userPrefs.getInt("filter_value", 0)

        requireView().findViewById<SettingsRowView>(ViewIds.rowAll).setTitleAndDescription(
            EpgFilter.ALL.textLong,
            null
        )
        rowItemList.add(requireView().findViewById(ViewIds.rowAll))

        requireView().findViewById<SettingsRowView>(ViewIds.rowOoh).setTitleAndDescription(
            EpgFilter.OOH.textLong,
            null
        )
        rowItemList.add(requireView().findViewById(ViewIds.rowOoh))

        requireView().findViewById<SettingsRowView>(ViewIds.rowFavorites).setTitleAndDescription(
            EpgFilter.FAVORITES.textLong,
            null
        )
        requireView().findViewById<SettingsRowView>(ViewIds.rowFavorites).setHeartIcon()
        rowItemList.add(requireView().findViewById(ViewIds.rowFavorites))
        // The bound 0..2 depends on exactly three rows being added above. Each click listener
        // captures its own i, so a tap on the favorites row reports 2.
        for (i in 0..2) {
            rowItemList[i].hideDivider()
            if (i == selectedIndex) {
                rowItemList[i].showTickIcon()
            }
            rowItemList[i].setOnClickListener {
                notifySelection(i)
            }
        }
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        listener.onDismiss()
    }

    override fun setDialogStyle() {
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    private fun notifySelection(index: Int) {
        // For example, with a saved value of 1, a tap on the OOH row gives sameIndex true.
        val sameIndex = (index == selectedIndex)
        listener.onRowSelected(index, sameIndex)
        dismiss()
    }

    fun setListener(listener: FilterMenuListener) {
        this.listener = listener
    }

    interface FilterMenuListener {
        fun onRowSelected(index: Int, sameIndex: Boolean)
        fun onDismiss()
    }
}
