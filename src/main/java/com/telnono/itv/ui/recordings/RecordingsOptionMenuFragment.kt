/*
 * Shows a full-screen dialog with a thumbnail, title, subtitle, a close button and two actions,
 * one for a single item and one for a series, all filled from OptionsMenuData. The data can be set
 * before or after the view is built. bindMenu is called from both onViewCreated and setMenuData
 * and returns early until both are present, so whichever comes second does the binding.
 */
package com.telnono.itv.ui.recordings

import android.os.Bundle
import android.support.annotation.Keep
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telnono.itv.base.BaseDialogFragment
import com.telnono.itv.halo.modules.HaloRecordingsModule
import com.telnono.itv.utils.ImageLoader
import com.telfort.mobile.android.R
import kotlinx.android.synthetic.main.recordings_menu_fragment.*

/**
 * Dialog with options and some action buttons
 *
 */

class RecordingsOptionMenuFragment : BaseDialogFragment() {

    // Set in onCreateView. bindMenu uses it as the sign that the views can be bound.
    private var rootView: View? = null
    private var menuData: OptionsMenuData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(R.layout.recordings_menu_fragment, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stretches the dialog to fill the screen. A tap outside does not close it, so only the
        // buttons do.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.setCanceledOnTouchOutside(false)

        cancelButton.text = HaloRecordingsModule.getInstance().closeRecordingMenuLabel()
        cancelButton.setOnClickListener { dismiss() }

        bindMenu()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The entry and exit animation is set on the window here, after the activity exists.
        dialog.window.attributes.windowAnimations = R.style.DialogAnimation
    }

    fun setMenuData(oMenuData: OptionsMenuData) {
        menuData = oMenuData
        bindMenu()
    }

    // Binds the menu data once both the data and the view are available
    private fun bindMenu() {
        val data = menuData
        // Without data or a view there is nothing to bind yet. The other caller binds later.
        if (data == null || rootView == null) {
            return
        }

        val image = data.pictureUrl
        // Only a null pictureUrl skips the load, leaving the thumbnail as laid out.
        if (image != null) {
            ImageLoader.load(thumbImageView, image, ImageLoader.ImageOptions.MEDIUM)
        }

        titleTv.text = data.title
        subtitleTv.text = data.subtitle

        singleIcon.setImageResource(data.singleIconResId)
        singleButton.text = data.singleButtonText
        singleButton.setTextColor(data.singleButtonTextColor)
        // The dialog is dismissed before the caller's action runs.
        singleButton.setOnClickListener {
            dismiss()
            data.singleButtonListener.onAction()
        }

        seriesIcon.setImageResource(data.seriesIconResId)
        seriesButton.text = data.seriesButtonText
        seriesButton.setTextColor(data.seriesButtonTextColor)
        seriesButton.setOnClickListener {
            dismiss()
            data.seriesButtonListener.onAction()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // @Keep protects the class from code shrinking. title, subtitle and pictureUrl have defaults,
    // so callers may pass only the button setup.
    @Keep
    data class OptionsMenuData(val singleIconResId: Int,
                               val singleButtonTextColor: Int,
                               val singleButtonText: String,
                               val seriesIconResId: Int,
                               val seriesButtonTextColor: Int,
                               val seriesButtonText: String,
                               val singleButtonListener: ActionListener,
                               val seriesButtonListener: ActionListener,
                               val title: String = "",
                               val subtitle: String = "",
                               val pictureUrl: String? = "")

    // Callback that each action button invokes after the dialog closes.
    interface ActionListener {
        fun onAction()
    }
}
