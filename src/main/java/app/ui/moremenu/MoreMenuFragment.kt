/*
 * Shows a full-screen menu dialog for one content item: header texts, artwork and a list of
 * actions provided by MoreMenuPresenter. Callers build it through Factory.create, which sends an
 * open event and stores the content data through setContentInfo. onCreateView passes that data to
 * the presenter and then observes the presenter's items, header texts and action events. The
 * events drive the loading overlay, a stop-recording confirmation, opening the details page and
 * closing the menu. Taps on list rows go back to the presenter by row position.
 */
package app.ui.moremenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.catalog.content.ContentType
import app.presentation.base.ViewAction
import app.ui.base.CastBaseActivity
import app.ui.dialog.BaseDialogFragment
import app.ui.moremenu2.MoreMenuAdapter
import app.ui.overlay.EmptyStateView
import app.ui.popup.ErrorPopupFragment
import app.ui.recordings.detail.RecordingItem
import app.util.ImageLoader
import app.util.lifecycle.nonNullObserve
import com.telfort.mobile.android.R
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.halo.dtos.modules.HaloEpgFilters
import nl.briberel.halo.dtos.modules.HaloGenericDialogModule
import nl.briberel.halo.dtos.modules.HaloRecordingsModule

class MoreMenuFragment : BaseDialogFragment() {

    /**
     * Overlay on the root view whose loader follows the presenter's LOADING_ON and LOADING_OFF
     * events.
     */
    private lateinit var loadingStateManager: EmptyStateView

    /**
     * These values live in the arguments bundle filled by setContentInfo, so a fragment recreated
     * by the system reads them back. Only the recording, which a bundle cannot hold, is a field.
     */
    private val contentId get() = requireArguments().getLong("contentId")
    private val contentType get() = requireArguments().getString("contentType").orEmpty()
    private val contentArtwork get() = requireArguments().getString("contentArtwork").orEmpty()
    private val isProgram get() = requireArguments().getBoolean("isProgram")
    private val screen get() = requireArguments().getString("screen").orEmpty()
    private val showCancel get() = requireArguments().getBoolean("showCancel")
    private val subtitleText get() = requireArguments().getString("subtitleText")
    private val descriptionText get() = requireArguments().getString("descriptionText")
    private var contentAction: RecordingItem? = null
    private val isReminder get() = requireArguments().getBoolean("isReminder")

    private lateinit var presenter: MoreMenuPresenter

    private var rootView: View? = null

    private lateinit var list: RecyclerView
    private lateinit var title: AppCompatTextView
    private lateinit var description: AppCompatTextView
    private lateinit var subtitle: AppCompatTextView
    private lateinit var artwork: AppCompatImageView
    private lateinit var cancelText: AppCompatTextView
    private lateinit var cancelButton: View

    /**
     * Hides the view only for an empty string; a null text leaves the view visible and sets its
     * text to null.
     */
    private fun setTextOrHide(view: AppCompatTextView, text: String?) {
        if(text == "") view.isGone=true else {
            view.isVisible=true
            view.text = text
        }
    }

    /**
     * Each call replaces the whole arguments bundle, so no value from an earlier call survives.
     */
    fun setContentInfo(contentId: Long,
                       contentType: String,
                       contentArtwork: String,
                       isProgram: Boolean,
                       screen: String,
                       showCancel: Boolean,
                       subtitleText: String?,
                       descriptionText: String?,
                       contentAction: RecordingItem?,
                       isReminder: Boolean) {
        arguments = Bundle().apply {
            putLong("contentId", contentId)
            putString("contentType", contentType)
            putString("contentArtwork", contentArtwork)
            putBoolean("isProgram", isProgram)
            putString("screen", screen)
            putBoolean("showCancel", showCancel)
            putString("subtitleText", subtitleText)
            putString("descriptionText", descriptionText)
            putBoolean("isReminder", isReminder)
        }
        // This value is set only here, so it is null after the system recreates the fragment.
        this.contentAction = contentAction
    }

    /**
     * Called by the adapter with a row position, which is handed to the presenter unchanged.
     */
    private fun onClick(position:Int) {
        presenter.onMenuItemClick(position)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(R.layout.more_menu_fragment, container, false)

        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)

        // The overlay is built on the inflated root, so it exists before any loading event
        // arrives.
        loadingStateManager = EmptyStateView(requireContext(), rootView as ViewGroup)
        loadingStateManager.setBackground(R.color.cinematic_black_alpha50)

        // Scoped to this fragment, so the presenter and its data outlive a configuration change
        // but not the fragment itself.
        presenter = ViewModelProvider(this).get(MoreMenuPresenter::class.java)

        // rootView was just inflated, so this block runs and every view field is set before use
        // below.
        rootView?.let {
            artwork = it.findViewById(R.id.thumbImageView)
            title = it.findViewById(R.id.titleTv)
            subtitle = it.findViewById(R.id.subtitleTv)
            description = it.findViewById(R.id.descriptionTv)
            list = it.findViewById(R.id.list)
            cancelText = it.findViewById(R.id.cancelText)
            cancelButton = it.findViewById(R.id.cancelButton)
        }

        // Uses the values from setContentInfo, so that call must come before the dialog is shown.
        // The argument order here differs from setContentInfo: isProgram comes before
        // contentArtwork.
        presenter.loadContent(contentId,
                              contentType,
                              isProgram,
                                contentArtwork,
                              screen,
                              showCancel,
                              subtitleText,
                              descriptionText,
                              contentAction,
                              isReminder)

        presenter.items.nonNullObserve(this) {
            (list.adapter as MoreMenuAdapter).setItems(it)
        }
        // The header is a triple of title, subtitle and description, and each part goes through
        // setTextOrHide.
        presenter.header.nonNullObserve(this) {
            setTextOrHide(title, it.first)
            setTextOrHide(subtitle, it.second)
            setTextOrHide(description, it.third)

        }
        // Events are matched by id; any id not listed here is ignored.
        presenter.actionEventsLive.nonNullObserve(this) { viewAction ->
            when (viewAction.id) {
                // Asks before stopping the recording: only the second button calls
                // deleteRecording, and the first uses a callback that does nothing.
                ViewAction.ASK_CONFIRMATION_TO_DELETE.id -> {
                    val popup = ErrorPopupFragment()

                    popup.showTwoButtonPopup(
                        HaloRecordingsModule.get().stopRecordingAlertTitle,
                        HaloRecordingsModule.get().stopRecordingAlertDescription,
                        HaloGenericDialogModule.get().cancel,
                        NoOpAlertListener,
                        HaloGenericDialogModule.get().yes,
                        object: ErrorPopupFragment.ActionCallback {
                            override fun onAction() {
                                presenter.deleteRecording()
                            }
                        }
                    )
                    // The confirmation itself can be dismissed without choosing either button.
                    popup.isCancelable = true
                    popup.show(requireActivity().supportFragmentManager, "more_menu_stop_alert_frag")
                }
                // Closes the menu and opens the details screen with the content id and type from
                // the arguments; the host activity must be a CastBaseActivity or the cast throws.
                ViewAction.SHOW_DETAILS_PAGE.id -> {
                    dismiss()
                    ContentDetailsActivity.openDetails(requireActivity() as CastBaseActivity, contentId, contentType)
                }
                ViewAction.LOADING_OFF.id -> {
                    loadingStateManager.animateLoader(false)
                }
                ViewAction.LOADING_ON.id -> {
                    loadingStateManager.animateLoader(true)
                }
                ViewAction.DISMISS.id -> {
                    dismiss()
                }
            }
        }



        // Rows report taps by position through onClick.
        list.adapter = MoreMenuAdapter(::onClick)

        // The close label is read from the EPG filter module.
        cancelText.text = HaloEpgFilters.loadModule().filterMenuCloseButton
        cancelButton.setOnClickListener { dismiss() }

        // The last argument is true only when the content type parses to PROGRAM or RECORDING; any
        // other type, or one that parses to neither, gives false.
        ImageLoader.loadSizedImage(artwork,
            contentArtwork,
            ImageLoader.ImageSize.LANDSCAPE,
            ContentType.parser.parse(contentType) == ContentType.PROGRAM || ContentType.parser.parse(contentType) == ContentType.RECORDING
        )


        return rootView
    }

    /**
     * Applies the full-screen layout set in onViewCreated again each time the dialog starts.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the window's enter and exit animations from the DialogAnimation style.
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Overrides the base dialog's style hook with a normal style using the full-screen theme.
     */
    override fun setDialogStyle() {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Does nothing when called; it serves as the cancel action of the stop-recording confirmation.
     */
    private object NoOpAlertListener : ErrorPopupFragment.ActionCallback {

        override fun onAction() {
        }
    }

    companion object Factory {
        /**
         * With the defaults, the item is a program with no cancel option, no recording and no
         * reminder.
         */
        fun create(
            contentId: Long,
            type: String,
            artwork: String,
            isProgram: Boolean = true,
            screen: String,
            showCancel: Boolean = false,
            subtitleText: String?,
            descriptionText: String?,
            contentAction: RecordingItem? = null,
            isReminder: Boolean = false
        ): MoreMenuFragment {
            val fragment =
                MoreMenuFragment()
            // The open event is sent when the fragment is built, even if it is never shown; the
            // screen string is converted with Screen.valueOf, so it must name a Screen value.
            AnalyticsEvent.MoreMenuOpen.sendTo(Screen.valueOf(screen))
            // The type and artwork parameters are stored as contentType and contentArtwork in the
            // arguments bundle.
            fragment.setContentInfo(contentId,
                                    type,
                                    artwork,
                                    isProgram,
                                    screen,
                                    showCancel,
                                    subtitleText,
                                    descriptionText,
                                    contentAction,
                                    isReminder)
            return fragment
        }
    }
}
