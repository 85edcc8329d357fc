/*
 * Shows a screen titled from the feedback module and forwards each tapped position to
 * FeedbackViewModel.onFeedbackSelected. The view model answers through resultCodeLive, and the
 * observer turns that code into a MessageDialog built from either the good or the bad feedback
 * texts. Each dialog carries its own confirm action, which MessageDialog runs only when OK is
 * pressed.
 */
package app.feedback

import android.content.Intent
import android.net.Uri
import app.feedback2.FeedbackViewModel
import app.player.events.ProfileDetailFragment
import app.util.lifecycle.nonNullObserve
import com.oblanor.mopinionsdkweb.Oblanor
import nl.briberel.halo.dtos.modules.HaloFeedbackModule
import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule
import nl.briberel.halo.dtos.modules.HaloUpdateMechanismModule

class FeedbackFragment: ProfileDetailFragment<FeedbackViewModel>() {
    override fun getPresenterClass(): Class<FeedbackViewModel> =
        FeedbackViewModel::class.java

    override fun getTitle(): String =
        HaloFeedbackModule.get().title

    override fun observePresenter() {
        super.observePresenter()

        // Result code 0 offers the store page and 1 opens a Oblanor form. Any other code shows no
        // dialog.
        presenter.resultCodeLive.nonNullObserve(this) { resultCode ->
            if(resultCode == 0) {
                // The trailing lambda is not run here; MessageDialog keeps it and calls it on OK,
                // before dismissing.
                showFeedbackDialog(
                    HaloFeedbackModule.get().goodFeedbackTitle,
                    HaloFeedbackModule.get().goodFeedbackSubtitle,
                    HaloFeedbackModule.get().goodFeedbackImage,
                    HaloFeedbackModule.get().badFeedbackCancelTitle,
                    HaloFeedbackModule.get().goodFeedbackOkTitle
                ){
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(HaloUpdateMechanismModule.get().playStoreUrl)
                        )
                    )
                }
            } else if(resultCode == 1) {
                showFeedbackDialog(
                    HaloFeedbackModule.get().badFeedbackTitle,
                    HaloFeedbackModule.get().badFeedbackSubtitle,
                    HaloFeedbackModule.get().badFeedbackImage,
                    HaloFeedbackModule.get().badFeedbackCancelTitle,
                    HaloFeedbackModule.get().badFeedbackOkTitle
                ) {
                    // A new Oblanor instance is built on every confirm, using the key from global
                    // config.
                    Oblanor(requireActivity(), HaloGlobalConfigModule.get().oblanorKey).setEvent(
                        "_button"
                    )
                }
            }
        }
    }

    override fun onItemClick(id: Int, position: Int) {
        // Only the position is passed on; the id argument is ignored.
        presenter.onFeedbackSelected(position)
    }

    /**
     * Packs the texts into a new MessageDialog and displays it; the image string is later handed
     * to the dialog's URL image loader.
     */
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
        // The dialog goes on the activity's fragment manager rather than a child manager, under
        // this fragment's own tag, which may be null.
        messageFragment.show(requireActivity().supportFragmentManager, tag)
    }

}
