/*
 * Shows a small popup menu of actions for one content item, placed beside the point where the user
 * tapped. The companion create sends an analytics event, stores the item data through bind and
 * then adds the anchor point to the same arguments bundle. onCreate reads the anchor and prepares
 * the tinted play icons, and onCreateView builds the view and positions the window. onCreateView
 * then asks MoreMenuPresenter to load the menu and observes its items, record state, header and
 * action events. The presenter drives what is shown, and taps on the list go back to it as option
 * numbers.
 */
package app.ui.moremenu

import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.catalog.content.ContentItem
import app.parental.util.DensityUtils
import app.parental.util.DeviceUtils
import app.presentation.base.ViewAction
import app.ui.base.CastBaseActivity
import app.ui.dialog.BaseDialogFragment
import app.ui.moremenu2.MoreMenuAdapter
import app.ui.popup.ErrorPopupFragment
import app.ui.recordings.detail.RecordingItem
import app.util.ProgramUtils
import app.util.SpannableColorizer
import app.util.ViewUtils
import app.util.lifecycle.nonNullObserve
import com.telfort.mobile.android.R
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.views.progressbar.KProgressBar
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule
import nl.briberel.halo.dtos.modules.HaloGenericDialogModule
import nl.briberel.halo.dtos.modules.HaloRecordingsModule

class MoreMenuDialogFragment : BaseDialogFragment() {
    lateinit var rootView: View
    lateinit var optionsList: androidx.recyclerview.widget.RecyclerView
    lateinit var programTitle: androidx.appcompat.widget.AppCompatTextView
    lateinit var recordIcon: androidx.appcompat.widget.AppCompatImageView
    lateinit var playIcon: androidx.appcompat.widget.AppCompatImageView
    lateinit var typeText: androidx.appcompat.widget.AppCompatTextView
    lateinit var programSubtitle: androidx.appcompat.widget.AppCompatTextView
    lateinit var progressBar: KProgressBar
    lateinit var loadingView: androidx.constraintlayout.widget.ConstraintLayout
    /**
     * Both sizes and listHeight are set in onCreateView, before the window is positioned with
     * them.
     */
    var dialogWidth = 0
    var dialogHeight = 0
    var listHeight = 0
    /**
     * After onCreateView this holds the adjusted window x rather than the raw tap point, because
     * the positioning block assigns to it.
     */
    var anchorX = 0
    var anchorY = 0
    lateinit var playIconOrange: Drawable
    lateinit var playIconLive: Drawable
    var liveLabelColor = 0
    var catchupLabelColor = 0

    internal lateinit var presenter: MoreMenuPresenter

    /**
     * These values live in the arguments bundle filled by bind, and the anchor in the one create
     * fills, so a menu recreated by the system reads them back. Only the recording, which a bundle
     * cannot hold, is a field.
     */
    val item get() = requireArguments().getSerializable("item") as ContentItem
    val isSeries get() = requireArguments().getBoolean("isSeries")
    val screen get() = requireArguments().getString("screen").orEmpty()
    val isRestricted get() = requireArguments().getBoolean("isRestricted")
    val contentTitle get() = requireArguments().getString("contentTitle")
    val contentSubtitle get() = requireArguments().getString("contentSubtitle")
    val pictureUrl get() = item.pictureUrl
    var recordingState: RecordingItem? = null
    val isRecordable get() = requireArguments().getBoolean("isRecordable")

    /**
     * Reads the anchor here so that onCreateView can place the window; the values come from
     * arguments that create filled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        anchorX = requireArguments().getInt("anchorX")
        anchorY = requireArguments().getInt("anchorY")
        catchupLabelColor = HaloEpgScreenModule.get().catchupLabelColor

        val playIconColor = resources.getColor(R.color.grey)
        liveLabelColor = HaloEpgScreenModule.get().liveLabelColor
        playIconLive = ViewUtils.createTintedDrawable(requireContext(), R.drawable.icon_play_mini, liveLabelColor)
        playIconOrange = ViewUtils.createTintedDrawable(requireContext(), R.drawable.icon_play_mini, catchupLabelColor)

        // Pre create all the drawables with the correct color we need
        ViewUtils.createTintedDrawable(requireContext(), R.drawable.icon_lock, playIconColor)
        ViewUtils.createTintedDrawable(
            requireContext(),
            R.drawable.icon_play_mini,
            HaloEpgScreenModule.get().liveLabelColor
        )
        ViewUtils.createTintedDrawable(requireContext(), R.drawable.icon_play_mini, playIconColor)
        ViewUtils.createTintedDrawable(requireContext(), R.drawable.icon_unable_play_mini, playIconColor)
    }

    /**
     * Replaces the whole arguments bundle rather than adding to it, so any key put earlier is
     * lost. It must run before the fragment is shown, because arguments are read from onCreate
     * onward.
     */
    fun bind(
        item: ContentItem,
        isSeries: Boolean,
        screen: String,
        isRestricted: Boolean,
        contentTitle: String?,
        contentSubtitle: String?,
        recordingState: RecordingItem?,
        isRecordable: Boolean,
    ) {
        arguments = Bundle().apply {
            putSerializable("item", item)
            putBoolean("isSeries", isSeries)
            putString("screen", screen)
            putBoolean("isRestricted", isRestricted)
            putString("contentTitle", contentTitle)
            putString("contentSubtitle", contentSubtitle)
            putBoolean("isRecordable", isRecordable)
        }
        this.recordingState = recordingState

    }

    /**
     * Adapter callback that passes the tapped option number straight to the presenter, which
     * decides the action.
     */
    private fun onClick(option: Int) {
        presenter.onMenuItemClick(option)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // With a 48px item height, a 100px header and dpToPx(20) = 40px, the list is 144px and the
        // dialog 284px. It is sized for exactly three rows, whatever the number of items.
        dialogWidth = resources.getDimensionPixelSize(R.dimen.more_info_dialog_width)
        listHeight = resources.getDimensionPixelSize(R.dimen.more_info_dialog_item_height) * 3
        dialogHeight = resources.getDimensionPixelSize(R.dimen.more_info_dialog_header_height)  + resources.getDimensionPixelSize(R.dimen.more_info_dialog_item_height) * 3 + DensityUtils.dpToPx(20)

        rootView = inflater.inflate(R.layout.more_menu_popup, container, false)

        optionsList = rootView.findViewById(R.id.more_menu_options)
        rootView.findViewById<View>(R.id.header)
        // Fixes the list at three rows' height, so any further options scroll inside it.
        optionsList.layoutParams.height = listHeight
        loadingView = rootView.findViewById(R.id.loading)
        programTitle = rootView.findViewById(R.id.program_title)
        progressBar = rootView.findViewById(R.id.progressbar)
        programSubtitle = rootView.findViewById(R.id.program_subtitle)
        typeText = rootView.findViewById(R.id.type_text)
        recordIcon = rootView.findViewById(R.id.record_icon)
        playIcon = rootView.findViewById(R.id.play_icon)

        optionsList.adapter =
            MoreMenuAdapter(
                onItemClick = this::onClick
            )

        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)

        // The window is positioned here, from the anchorX and anchorY that onCreate read.
        dialog?.window?.attributes?.apply {
            // START and TOP gravity makes x and y offsets from the screen's top-left corner.
            gravity = Gravity.START or Gravity.TOP
            width = dialogWidth

            // If the tap is in the left half, the dialog starts 48dp left of it. Otherwise its
            // right edge sits 78dp right of the tap, so it opens leftward. With a 1080px screen, a
            // 600px dialog, density 3 and a tap at 900, x is 900 - 600 + 234 = 534. Without a
            // context the midpoint is Int.MAX_VALUE / 2, so the left branch is used.
            anchorX = if (anchorX < ((context?.let { DeviceUtils.getScreenWidth(it) } ?: Int.MAX_VALUE) / 2)) {
                anchorX - DensityUtils.dpToPx(48)
            } else {
                anchorX - dialogWidth + DensityUtils.dpToPx(78)
            }

            x = anchorX

            // A tap in the upper half opens the dialog at the tap's height. A tap lower down puts
            // the dialog above it with a 32dp gap: at density 2 with dialogHeight 284, a tap at
            // 1500 gives y = 1500 - (284 + 64) = 1152.
            y = if (anchorY < ((context?.let { DeviceUtils.getScreenHeight(it) } ?: Int.MAX_VALUE) / 2)) {
                anchorY
            } else {
                anchorY - (dialogHeight + DensityUtils.dpToPx(32))
            }
        }

        // The presenter is scoped to this fragment, so it belongs to this menu alone.
        presenter = ViewModelProvider(this).get(MoreMenuPresenter::class.java)

        // Runs on every view creation and passes along the argument values plus the recording
        // field.
        presenter.loadContent(
            item.contentId,
            item.contentType.name,
            isSeries,
            pictureUrl,
            screen,
            isRestricted,
            contentTitle,
            contentSubtitle,
            recordingState,
            isRecordable
        )

        // The cast relies on the adapter assigned above. Each emission replaces the listed
        // options.
        presenter.items.nonNullObserve(this) {
            (optionsList.adapter as MoreMenuAdapter).setItems(it)
        }

        // Only EPISODE and SERIES show a record icon, each with its own image. Any other state
        // hides it.
        presenter.state.nonNullObserve(this) {
            this.recordIcon.visibility = View.VISIBLE
            when (it) {
                MoreMenuPresenter.ItemState.EPISODE -> this.recordIcon.setImageResource(R.drawable.icon_record)
                MoreMenuPresenter.ItemState.SERIES -> this.recordIcon.setImageResource(R.drawable.icon_record_series)
                else -> this.recordIcon.visibility = View.GONE
            }
        }


        // The title comes from the first value. The subtitle comes from the third, colored in two
        // greys on either side of each "|".
        presenter.header.nonNullObserve(this) {
            this.programTitle.text = it.first
            this.programSubtitle.text = SpannableColorizer.colorizeSeparated(
                color1Res = R.color.light_grey,
                color2Res = R.color.silver,
                separator = "|",
                text = it.third,
                context = requireContext()
            )

            // Live status is read from the item itself, not from the header data. The duration is
            // multiplied by 1000 as a Long so that the product cannot overflow an Int.
            if (ProgramUtils.getAiringStatus(item) == ProgramUtils.AiringStatus.LIVE) {
                val progress = ProgramUtils.getProgressPercent(
                    item.duration * 1000L,
                    item.airingStartTime
                )
                this.progressBar.setProgress(progress)
                this.progressBar.visibility = View.VISIBLE
                this.playIcon.setImageDrawable(playIconLive)
                this.playIcon.visibility = View.VISIBLE
                this.typeText.text = HaloEpgScreenModule.get().liveLabel
                this.typeText.setTextColor(liveLabelColor)
                this.typeText.visibility = View.VISIBLE
            } else if (ProgramUtils.isCatchUpAvailable(item)) {
                this.progressBar.visibility = View.GONE
                this.playIcon.setImageDrawable(playIconOrange)
                this.playIcon.visibility = View.VISIBLE
                this.typeText.text = HaloEpgScreenModule.get().catchupLabel
                this.typeText.setTextColor(catchupLabelColor)
                this.typeText.visibility = View.VISIBLE
            } else {
                this.typeText.visibility = View.GONE
                this.progressBar.visibility = View.GONE
                this.playIcon.visibility = View.GONE
            }
        }

        // Events are matched by id, and any id not listed here is ignored.
        presenter.actionEventsLive.nonNullObserve(this) {
            when (it.id) {
                ViewAction.DISMISS.id -> {
                    dismiss()
                }

                ViewAction.SHOW_DETAILS_PAGE.id -> {
                    // The menu closes before the details screen opens. The host activity must be a
                    // CastBaseActivity, or the cast throws.
                    dismiss()
                    ContentDetailsActivity.Launcher.openDetails(
                        requireActivity() as CastBaseActivity,
                        item.contentId,
                        item.contentType.name
                    )
                }

                ViewAction.LOADING_ON.id -> {
                    loadingView.visibility = View.VISIBLE
                }

                ViewAction.LOADING_OFF.id -> {
                    loadingView.visibility = View.GONE
                }

                // Deleting a recording needs confirmation first. Cancel does nothing, and only
                // "yes" asks the presenter to delete.
                ViewAction.ASK_CONFIRMATION_TO_DELETE.id -> {
                    val errorPopupFragment = ErrorPopupFragment()
                    errorPopupFragment.showTwoButtonPopup(
                        HaloRecordingsModule.get().stopRecordingAlertTitle,
                        HaloRecordingsModule.get().stopRecordingAlertDescription,
                        HaloGenericDialogModule.get().cancel,
                        object : ErrorPopupFragment.ActionCallback {
                            override fun onAction() {

                            }
                        },
                        HaloGenericDialogModule.get().yes,
                        object : ErrorPopupFragment.ActionCallback {
                            override fun onAction() {
                                presenter.deleteRecording()
                            }
                        }

                    )
                    errorPopupFragment.isCancelable = true

                    // Shown on the activity's fragment manager rather than this dialog's own,
                    // under a fixed tag.
                    errorPopupFragment.show(
                        requireActivity().supportFragmentManager,
                        "more_menu_stop_alert_frag"
                    )
                }


            }
        }
        return rootView
    }

    /**
     * Any configuration change closes the menu, since its position was worked out from the old
     * screen size.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)


        dismiss()
    }

    companion object Factory {
        /**
         * The only setup path that fills both the item arguments and the anchor. isSeries defaults
         * to true and isRecordable to false.
         */
        fun create(
            item: ContentItem,
            isSeries: Boolean = true,
            screen: String,
            anchorX: Int,
            anchorY: Int,
            isRestricted: Boolean,
            contentTitle: String?,
            contentSubtitle: String?,
            recordingState: RecordingItem? = null,
            isRecordable: Boolean = false

        ): MoreMenuDialogFragment {
            val moreMenuDialog = MoreMenuDialogFragment()
            // The event is sent when the menu is built, not when it appears. Screen.valueOf throws
            // IllegalArgumentException if screen does not name a Screen constant.
            AnalyticsEvent.MoreMenuOpen.sendTo(
                Screen.valueOf(
                    screen
                )
            )
            // The anchor goes into the arguments after bind, which replaces them, so the fragment
            // must be built through create before it is shown.
            moreMenuDialog.bind(item, isSeries, screen, isRestricted, contentTitle, contentSubtitle, recordingState, isRecordable)
            // bind has just set the arguments, so requireArguments does not throw here.
            moreMenuDialog.requireArguments().putInt("anchorX", anchorX)
            moreMenuDialog.requireArguments().putInt("anchorY", anchorY)
            return moreMenuDialog
        }

    }
}
