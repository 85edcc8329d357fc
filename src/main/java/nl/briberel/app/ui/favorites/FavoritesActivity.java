/*
 * Favorites screen opened with a fade transition. On creation it turns the shared header into a
 * close-only bar, fills the title and the empty-state texts from HaloFavouritesScreenModule, and
 * posts a sticky reload request. The layout from getLayoutResId must contain headerView,
 * favorites_empty_title and favorites_empty_message.
 */
package nl.briberel.app.ui.favorites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.main.ReloadRequest;
import app.ui.base.CastBaseActivity;

import com.telfort.mobile.android.R;

import nl.briberel.app.ui.epg.view.EpgHeaderView;
import nl.briberel.halo.dtos.modules.HaloFavouritesScreenModule;

import org.greenrobot.eventbus.EventBus;

public class FavoritesActivity extends CastBaseActivity {
    
    public EpgHeaderView headerView;

    public static void start(CastBaseActivity callingActivity) {
        callingActivity.startActivity(new Intent(callingActivity, FavoritesActivity.class));
        // Called right after startActivity, so the fade applies to this transition instead of the
        // default one.
        callingActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_favorites;
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);

        headerView = findViewById(R.id.headerView);
        // Hiding the back button also sets the title's left padding, so the close button replaces
        // it as the only way out.
        headerView.hideBackButton();
        headerView.getCloseButton().setVisibility(View.VISIBLE);
        // Closing simply finishes this activity and returns to the caller.
        headerView.getCloseButton().setOnClickListener(view -> onCloseClicked(view));

        headerView.setTitle(HaloFavouritesScreenModule.get().getFavouritesLabel());

        ((TextView) findViewById(R.id.favorites_empty_title)).setText(HaloFavouritesScreenModule.get().getNoFavouritesLabel());
        ((TextView) findViewById(R.id.favorites_empty_message)).setText(HaloFavouritesScreenModule.get().getNoFavouritesDescriptionLabel());

        // Posted sticky, so EventBus keeps this request and still delivers it to subscribers that
        // register after this point, such as views created later in this screen.
        EventBus.getDefault().postSticky(new ReloadRequest(ReloadRequest.ReloadAction.REFRESH, ReloadRequest.ReloadReason.FILTER_APPLIED));
    }

    private void onCloseClicked(View view) {
        finish();
    }
}
