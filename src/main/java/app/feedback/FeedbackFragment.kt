package app.feedback

import android.content.Intent
import android.net.Uri
import app.feedback2.FeedbackViewModel
import app.player.events.ProfileDetailFragment
import app.util.lifecycle.nonNull
import com.oblanor.mopinionsdkweb.Oblanor
import nl.briberel.halo.dtos.modules.HaloFeedbackModule
import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule
import nl.briberel.halo.dtos.modules.HaloUpdateMechanismModule

class FeedbackFragment: ProfileDetailFragment<FeedbackViewModel>() {
    override val presenterClass: Class<FeedbackViewModel>
        get() = FeedbackViewModel::class.java

    override val title: String
        get() = HaloFeedbackModule.load().title

    override fun observePresenter() {
        super.observePresenter()

        // Result code 0 offers the store page and 1 opens a Oblanor form. Any other code shows no
        // dialog.
        presenter.resultCodeLive.nonNull(this) { resultCode ->
            if(resultCode == 0) {
                showFeedbackDialog(
                    HaloFeedbackModule.load().goodFeedbackTitle,
                    HaloFeedbackModule.load().goodFeedbackSubtitle,
                    HaloFeedbackModule.load().goodFeedbackImage,
                    HaloFeedbackModule.load().badFeedbackCancelTitle,
                    HaloFeedbackModule.load().goodFeedbackOkTitle
                ){
                    // Runs from the dialog's ok button. The dialog dismisses itself right after
                    // this returns.
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(HaloUpdateMechanismModule.load().playStoreUrl)
                        )
                    )
                }
            } else if(resultCode == 1) {
                showFeedbackDialog(
                    HaloFeedbackModule.load().badFeedbackTitle,
                    HaloFeedbackModule.load().badFeedbackSubtitle,
                    HaloFeedbackModule.load().badFeedbackImage,
                    HaloFeedbackModule.load().badFeedbackCancelTitle,
                    HaloFeedbackModule.load().badFeedbackOkTitle
                ) {
                    // A new Oblanor instance is built on every confirm, using the key from global
                    // config.
                    Oblanor(requireActivity(), HaloGlobalConfigModule.load().oblanorKey).setEvent(
                        "_button"
                    )
                }
            }
        }
    }

    override fun onItemClick(id: Int, position: Int) {
        // Only the list position reaches the presenter. The clicked item's id is not used.
        presenter.onFeedbackSelected(position)
    }

    private fun showFeedbackDialog(
        title: String,
        subtitle: String,
        image: String,
        cancelText: String,
        confirmText: String,
        onConfirm: () -> Unit
    ) {
        val messageFragment = MessageDialog.newInstance(
            title,
            subtitle,
            image,
            cancelText,
            confirmText,
            onConfirm
        )
        // Shown on the activity's fragment manager under this fragment's own tag, which may be
        // null.
        messageFragment.show(requireActivity().supportFragmentManager, tag)
    }

}
