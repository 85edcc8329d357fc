/*
 * Shows a full-screen dialog listing seasons, built from the season numbers and the selected row
 * index that newInstance stores in the arguments. onCreateView copies those arguments into fields.
 * onViewCreated then formats each number into a label, hands the labels to a SeasonAdapter and
 * scrolls to the selected row. A row click reports the clicked index, and whether it was already
 * the selected one, to the Listener and then dismisses. Every dismissal also calls
 * Listener.onDismiss, so setListener has to be called before the dialog can close.
 */
package app.ui.seasonmenu

import android.os.Bundle
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.BaseDialogFragment
import app.ui.res.ViewIds
import com.telfort.mobile.android.R
import nl.briberel.halo.dtos.modules.HaloEpgFilters
import nl.briberel.halo.dtos.modules.HaloVODContentModule

class SeasonMenuDialog : BaseDialogFragment() {

    private lateinit var adapter: SeasonAdapter
    private var seasonNumbers: MutableList<Int> = mutableListOf()
    private lateinit var listener: Listener

    interface Listener {
        fun onSeasonSelected(seasonIndex: Int, isSelected: Boolean)
        fun onDismiss()
    }

    private lateinit var rootView: View
    private var selectedSeason: Int = 0

    companion object SeasonMenuFactory {
        /**
         * The list is copied into an ArrayList so it can go into the Bundle as a Serializable.
         * onCreateView throws through !! if the dialog was created without this arguments Bundle.
         */
        fun newInstance(seasonNumber: List<Int>, selectedSeason: Int) = SeasonMenuDialog().apply {
            arguments = Bundle().apply {
                putSerializable(SEASON_NUMBER, ArrayList(seasonNumber))
                putInt(SELECTED_SEASON, selectedSeason)
            }
        }

        const val SEASON_NUMBER = "season_number"
        const val SELECTED_SEASON  = "selected_season"
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(R.layout.fragment_season_menu, container, false)
        seasonNumbers.addAll(arguments?.getSerializable(SEASON_NUMBER)!! as ArrayList<Int>)
        selectedSeason = arguments?.getInt(SELECTED_SEASON)!!

        return rootView
    }

    override fun onStart() {
        super.onStart()
        if (isAdded()) {
            resizeDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Touches outside the dialog do not close it, which leaves the close button and row clicks
        // as the in-dialog ways to dismiss it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
        val cancelText = requireView().findViewById<AppCompatTextView>(ViewIds.cancelText)
        cancelText.text = HaloEpgFilters.loadModule().filterMenuCloseButton
        requireView().findViewById<View>(ViewIds.closeButton).setOnClickListener { dismiss() }
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.seasonMenuRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        context?.let {
            adapter = SeasonAdapter(it, selectedSeason)
            adapter.setListener(object : SeasonAdapter.ItemClickListener {
                override fun onItemClick(index: Int) {
                    // Example: with selectedSeason 2, tapping row 2 reports (2, true) and tapping
                    // row 0 reports (0, false). The dialog closes either way.
                    listener.onSeasonSelected(index, index == selectedSeason)
                    dismiss()
                }
            })
        }
        recyclerView.adapter = adapter
        val seasons = mutableListOf<String>()
        // Each season number is the only format argument to the seasonLabel pattern, so row i
        // shows the label for seasonNumbers[i] and keeps the order of the argument list.
        for (i in (0 until seasonNumbers.size)) {
            seasons.add(
                String.format(
                    HaloVODContentModule.get().seasonLabel,
                    seasonNumbers[i]
                )
            )
        }
        adapter.setSeasons(seasons)
        // selectedSeason is a row index, the same one the adapter ticks.
        recyclerView.scrollToPosition(selectedSeason)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener.onDismiss()
    }

    override fun setDialogStyle() {
        setStyle(STYLE_NO_FRAME, R.style.CustomDialogTransparent)
    }

    /**
     * Called from onStart, once the dialog window exists, so that the frameless dialog fills the
     * whole screen.
     */
    private fun resizeDialog() {
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
    }
}
