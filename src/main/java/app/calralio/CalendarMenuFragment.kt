/*
 * Shows a full-screen dialog that lists dates from a DatePickerAdapter supplied by the caller and
 * reports the picked date back. The caller passes the adapter through setCalendarAdapter and the
 * receiver through setListener. A date tap forwards the item's Date to the listener and then
 * dismisses the dialog. When the view is built, the adapter is attached to the list and scrolled
 * to its selected row, so the adapter must be set before onViewCreated for any dates to show.
 */
package app.calralio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.datepicker.DateItem
import app.ui.datepicker.DatePickerAdapter
import app.ui.dialog.BaseDialogFragment
import app.ui.res.ViewIds
import com.telfort.mobile.android.R
import java.util.Date
import nl.briberel.app.views.common.CenterLayoutManager
import nl.briberel.halo.dtos.modules.HaloEpgFilters

class CalendarMenuFragment : BaseDialogFragment() {
    private var listener: DateSelectListener? = null
    var adapter: DatePickerAdapter? = null
        private set

    interface DateSelectListener {
        fun onDateSelected(date: Date)
    }

    /**
     * Hooks the selection callback onto each new adapter; with no listener set, a tap still
     * dismisses the dialog.
     */
    fun setCalendarAdapter(newAdapter: DatePickerAdapter) {
        adapter = newAdapter
        adapter?.setOnDateSelectedListener(object : DatePickerAdapter.OnDateSelectedListener {
            override fun onDateSelected(dateItem: DateItem) {
                listener?.onDateSelected(dateItem.date)
                dismiss()
            }
        })
    }

    fun setListener(listener: DateSelectListener) {
        this.listener = listener
    }

    fun resetAdapter() {
        adapter?.clearSelection()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A touch outside the dialog does not close it; the cancel button and a date tap both call
        // dismiss.
        dialog?.setCanceledOnTouchOutside(false)

        //initiate views
        requireView().findViewById<AppCompatTextView>(ViewIds.calendarCancelButton).text =
            HaloEpgFilters.loadModule().filterMenuCloseButton
        requireView().findViewById<AppCompatTextView>(ViewIds.calendarCancelButton).setOnClickListener { dismiss() }

        requireView().findViewById<RecyclerView>(ViewIds.calendarMenuRecyclerView).layoutManager = CenterLayoutManager(context)
        // With no adapter the list stays empty; NO_POSITION means no row is selected, so no scroll
        // happens then.
        adapter?.also {
            requireView().findViewById<RecyclerView>(ViewIds.calendarMenuRecyclerView).adapter = it
            if (it.selectedPosition != RecyclerView.NO_POSITION)
                requireView().findViewById<RecyclerView>(ViewIds.calendarMenuRecyclerView).scrollToPosition(it.selectedPosition)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val attributes = dialog?.window?.attributes
        // Sets the window animation style through the dialog window's attributes, only if a dialog
        // and its window already exist at this point.
        attributes?.windowAnimations = R.style.DialogAnimation
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_calendar_menu, container, false)
    }

    /**
     * makes the dialogwindow full screen
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * sets dialog style (fullscreen)
     */
    override fun setDialogStyle() {
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): CalendarMenuFragment {
            return CalendarMenuFragment()
        }
    }
}
