package app.location.screen

import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Looper
import app.auth.interactor.LoginInteractor
import app.cast.CastController
import app.network.NetworkModule
import app.player.playback.state.PlayerActivity
import com.google.android.exoplayer2.Player
import java.time.Duration
import java.util.Locale
import nl.briberel.app.ui.player.matcha.PhonesPlayerActivity
import nl.briberel.app.ui.welcome.WelcomeActivity
import nl.briberel.core.auth.interactors.LoginParams
import nl.briberel.halo.dtos.modules.HaloLocationModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import testing.StandInServers
import testing.awaitMain
import testing.loadHalo
import testing.nextStarted
import testing.open
import testing.popup

/**
 * On a mobile connection the player checks the country: with the permission granted and a
 * location in a country the HALO location module does not list, playback is refused with the
 * module's dialog, whose button closes the player.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.agama.config"], shadows = [CountryCheckTest.TokyoGeocoder::class])
class CountryCheckTest {

    /** The platform geocoder has no data here: every location lies in Japan. */
    @Implements(Geocoder::class)
    class TokyoGeocoder {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.JAPAN).apply { countryCode = "JP" })
    }

    @get:Rule
    val servers = StandInServers()

    @Test
    fun playbackAbroadOnMobileDataIsRefused() {
        val ctx = RuntimeEnvironment.getApplication()
        // Robolectric's active network is cellular but carries no type name, which the app reads.
        val connectivity = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        ReflectionHelpers.setField(connectivity.activeNetworkInfo, "mTypeName", "MOBILE")
        shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val tokyo = Location(LocationManager.GPS_PROVIDER).apply { latitude = 35.68; longitude = 139.69; time = System.currentTimeMillis() }
        shadowOf(ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(tokyo)

        loadHalo()
        LoginInteractor(NetworkModule.authService).execute(LoginParams("anna@example.com", "Watch-Anna-1", true, true))
        val movie = NetworkModule.contentService.getContentDetail("VOD", 1002).execute().body()!!.resultObj!!.containers[0]
        val host = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        PlayerActivity.playSingleItem(host, movie)
        val player = open<PhonesPlayerActivity>(nextStarted())

        val refusal = popup(player, "dialog_tag")
        assertEquals(HaloLocationModule.get().locationNotAllowedTitle, refusal.headerText)
        // the player is prepared but has not started, and does not start while the refusal shows;
        // the refusal can show before the video model that builds the player has loaded
        awaitMain { CastController.exoPlayer != null }
        val exo = CastController.exoPlayer!!
        awaitMain { exo.playbackState == Player.STATE_READY }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(exo.playWhenReady)
        assertEquals(0L, exo.currentPosition)
        refusal.cancelButton.performClick()
        awaitMain { player.isFinishing }
    }

    @Test
    fun aPhoneWithoutWifiStillChecksTheCountry() {
        val ctx = RuntimeEnvironment.getApplication()
        val connectivity = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        ReflectionHelpers.setField(connectivity.activeNetworkInfo, "mTypeName", "MOBILE")
        // a phone without Wi-Fi has no Wi-Fi network info at all
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null)
        shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val tokyo = Location(LocationManager.GPS_PROVIDER).apply { latitude = 35.68; longitude = 139.69; time = System.currentTimeMillis() }
        shadowOf(ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(tokyo)

        loadHalo()
        LoginInteractor(NetworkModule.authService).execute(LoginParams("anna@example.com", "Watch-Anna-1", true, true))
        val movie = NetworkModule.contentService.getContentDetail("VOD", 1002).execute().body()!!.resultObj!!.containers[0]
        val host = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        PlayerActivity.playSingleItem(host, movie)
        val player = open<PhonesPlayerActivity>(nextStarted())

        val refusal = popup(player, "dialog_tag")
        assertEquals(HaloLocationModule.get().locationNotAllowedTitle, refusal.headerText)
        refusal.cancelButton.performClick()
        awaitMain { player.isFinishing }
    }
}
