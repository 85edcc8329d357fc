package app.content.menu

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.res.ViewIds
import app.ui.dialog.BaseDialogFragment
import app.epg.genre.GenreAdapter
import app.epg.genre.GenreItem
import com.telfort.mobile.android.R
import nl.briberel.app.views.common.CenterLayoutManager

/**
 * Abstract base class for a menu dialog.
 *
 */
abstract class BaseMenuDialog : BaseDialogFragment() {

    /**
     * Root layout
     */
    protected lateinit var rootView: View

    /**
     * Menu adapter
     */
    private var adapterOrNull: GenreAdapter? = null

    /**
     * Reading before assignment throws. It must be set before onViewCreated, which attaches it to
     * the list.
     */
    var adapter: GenreAdapter
        get() = adapterOrNull
            ?: throw UninitializedPropertyAccessException("lateinit property adapter has not been initialized")
        set(newAdapter) {
            adapterOrNull = newAdapter

            // Each new adapter is wired to forward selections, so a replacement adapter also
            // notifies the listener.
            newAdapter.setOnGenreSelectedListener(object : GenreAdapter.OnGenreSelectedListener {
                override fun onGenreSelected(item: GenreItem) {
                    // listener must be assigned before any selection or dismissal, or the lateinit
                    // access throws.
                    listener.onItemSelected(item)
                    // The listener gets the selection before dismiss() is called.
                    dismiss()
                }
            })
        }

    lateinit var listener: MenuListener

    /**
     * Interface to integrate menu interactions in custom views
     */
    interface MenuListener {
        /**
         * Called when menu dialog is dismissed
         */
        fun onDismiss()

        /**
         * Called when item is selected
         *
         * @param item Selection item
         */
        fun onItemSelected(item: GenreItem)
    }

    /**
     * returns current layout id
     *
     * @return layout id
     */
    protected fun getLayout(): Int = R.layout.fragment_titled_menu

    /**
     * sets animation
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Set after super, when the dialog exists; without a dialog nothing is applied.
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
    }

    /**
     * onCreateView
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return View
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
        View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Not attached here; the dialog attaches the returned view.
        rootView = inflater.inflate(getLayout(), container, false)
        return rootView
    }

    /**
     * onStart
     */
    override fun onStart() {
        super.onStart()
        // Applied on every start, so the window fills the screen in both dimensions.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    /**
     * onViewCreated
     * setup all the components of the menu
     *
     * @param view
     * @param savedInstanceState
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only outside touches are ignored; the cancel button or a selection closes the menu.
        dialog?.setCanceledOnTouchOutside(false)
        requireView().findViewById<AppCompatTextView>(ViewIds.menuCancelButton).setOnClickListener { dismiss() }
        requireView().findViewById<RecyclerView>(ViewIds.menuRecyclerView).adapter = this.adapter
        requireView().findViewById<RecyclerView>(ViewIds.menuRecyclerView).layoutManager = CenterLayoutManager(context)
        // Skipped when the adapter's selected position is -1.
        if (adapter.selectedPosition != -1) {
            requireView().findViewById<RecyclerView>(ViewIds.menuRecyclerView).smoothScrollToPosition(adapter.selectedPosition)
        }
    }

    /**
     * onDismiss
     * get called when the menu is closed
     *
     * @param dialog
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal, including after a selection and after cancel.
        listener.onDismiss()
    }

    /**
     * sets the dialog style
     */
    override fun setDialogStyle() {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    /**
     * sets the dismiss button text
     *
     * @param text
     */
    protected fun setCancelButtonText(text: String) {
        // Uses requireView(), so call only from onViewCreated or later.
        requireView().findViewById<AppCompatTextView>(ViewIds.menuCancelButton).text = text
    }

    /**
     * Sets the title text and removes the icon.
     * @param title String
     */
    protected fun setTitle(title: String) {
        // Hides the icon, so this and setTitleWithIcon override each other's icon visibility.
        requireView().findViewById<AppCompatTextView>(ViewIds.menuTitle).text = title
        requireView().findViewById<AppCompatImageView>(ViewIds.menuIcon).visibility = View.GONE
    }

    /**
     * Set the title text and icon, which will shown at the title.
     * @param title String
     * @param iconRes Int
     */
    protected fun setTitleWithIcon(title: String, iconRes: Int) {
        requireView().findViewById<AppCompatTextView>(ViewIds.menuTitle).text = title
        requireView().findViewById<AppCompatImageView>(ViewIds.menuIcon).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(ViewIds.menuIcon).setImageDrawable(
            ContextCompat.getDrawable(
            requireContext(),
            iconRes
        ))
    }
}
