/*
 * Favorites screen. Its header shows a close button instead of a back button, and the header title
 * and empty-state texts come from HaloFavoritesScreenModule. On destruction it stores 0 under
 * filter_value and gives EventBus a REFRESH / FILTER_APPLIED AppEvent.
 */
package com.telnono.itv.ui.favorites;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnono.itv.base.AppEvent;
import com.telnono.itv.base.BaseActivity;
import com.telnono.itv.data.AppPreferences;
import com.telnono.itv.halo.modules.HaloFavoritesScreenModule;
import com.telnono.itv.ui.epg.view.EpgHeaderView;
import com.telfort.mobile.android.R;

import org.greenrobot.eventbus.EventBus;

public class FavoritesActivity extends BaseActivity {

    /**
     * Debug tag log
     */
    private String tag = "FavoritesActivity";

    /**
     * The header view
     */
    private EpgHeaderView headerView;

    /**
     * overridePendingTransition comes right after startActivity so that the fade applies to this
     * launch; the navigation flags are then set on the calling activity, not on the new one.
     */
    public static void start(BaseActivity context){
        Intent profileIntent = new Intent(context, FavoritesActivity.class);
        context.startActivity(profileIntent);
        context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        context.setNavigationFlags(true, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        headerView = (EpgHeaderView) findViewById(R.id.headerView);
        headerView.hideBackButton();
        headerView.getCloseButton().setVisibility(View.VISIBLE);
        // Closing calls finish, which leads to onDestroy and the filter reset.
        headerView.getCloseButton().setOnClickListener(view -> finish());
        headerView.setTitle(HaloFavoritesScreenModule.Companion.get().favouritesLabel());
        ((TextView) findViewById(R.id.favorites_empty_title)).setText(HaloFavoritesScreenModule.Companion.get().noFavouritesLabel());
        ((TextView) findViewById(R.id.favorites_empty_message)).setText(HaloFavoritesScreenModule.Companion.get().noFavouritesDescriptionLabel());
    }

    @Override
    public void onDestroy() {
        // Reset the stored filter and tell listeners that the filter changed
        AppPreferences.INSTANCE.getSharedPreferences().edit().putInt("filter_value", 0).apply();
        // apply updates the in-memory SharedPreferences before returning, and the disk write
        // happens later. Code that reacts to this event therefore already reads 0.
        EventBus.a().e(new AppEvent(AppEvent.EventAction.REFRESH, AppEvent.EventType.FILTER_APPLIED));
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
