/*
 * Lazily builds one shared HaloManager per provider instance and hands it to callers. On the first
 * getOrCreate call, it builds the module parsers (unless the caller passes its own) and wraps them
 * in a HaloApiManager. That manager goes to the creator lambda, and the result is cached in a
 * volatile field guarded by double-checked locking. Each generated parser is built from a string
 * read through AppContext and normalized, paired with a field name and a JSON adapter. Color
 * handling in the shared Moshi instance uses a supplier that reads ColorHolder and falls back to
 * white.
 */
package app.halo.core

import android.content.Context
import app.halo.manager.HaloManager
import app.halo.manager.ModuleNames
import app.moshi.ColorFactory
import app.moshi.HaloFactoryParser
import app.moshi.LocalizedFieldFactory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.util.Locale
import nl.briberel.halo.api.HaloApiManager
import nl.briberel.halo.api.IAPIManager
import nl.briberel.halo.dtos.modules.HaloChannelScreenModule
import nl.briberel.halo.dtos.modules.HaloChromecastModule
import nl.briberel.halo.dtos.modules.HaloContentRightsModule
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule
import nl.briberel.halo.dtos.modules.HaloDeviceManagementModule
import nl.briberel.halo.dtos.modules.HaloTelsarexModule
import nl.briberel.halo.dtos.modules.HaloEpgFilters
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule
import nl.briberel.halo.dtos.modules.HaloEquationModule
import nl.briberel.halo.dtos.modules.HaloErrorScreenModule
import nl.briberel.halo.dtos.modules.HaloFavouritesScreenModule
import nl.briberel.halo.dtos.modules.HaloFeedbackModule
import nl.briberel.halo.dtos.modules.HaloFirstTimeExperienceModule
import nl.briberel.halo.dtos.modules.HaloGenericDialogModule
import nl.briberel.halo.dtos.modules.HaloGenericSnackbarModule
import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule
import nl.briberel.halo.dtos.modules.HaloHomeScreenModule
import nl.briberel.halo.dtos.modules.HaloKidsDetailModule
import nl.briberel.halo.dtos.modules.HaloKidsModule
import nl.briberel.halo.dtos.modules.HaloKidsTimerModule
import nl.briberel.halo.dtos.modules.HaloKpnIdModule
import nl.briberel.halo.dtos.modules.HaloLiveTVModule
import nl.briberel.halo.dtos.modules.HaloLocationModule
import nl.briberel.halo.dtos.modules.HaloLoginScreenModule
import nl.briberel.halo.dtos.modules.HaloMQTTModule
import nl.briberel.halo.dtos.modules.HaloMoviesModule
import nl.briberel.halo.dtos.modules.HaloNotifications
import nl.briberel.halo.dtos.modules.HaloParentalControlModule
import nl.briberel.halo.dtos.modules.HaloPlayerScreenModule
import nl.briberel.halo.dtos.modules.HaloProfileScreenModule
import nl.briberel.halo.dtos.modules.HaloRecordingsModule
import nl.briberel.halo.dtos.modules.HaloSearchModule
import nl.briberel.halo.dtos.modules.HaloSeriesDetailModule
import nl.briberel.halo.dtos.modules.HaloSeriesModule
import nl.briberel.halo.dtos.modules.HaloServiceMessageModule
import nl.briberel.halo.dtos.modules.HaloSplashScreenModule
import nl.briberel.halo.dtos.modules.HaloSportsModule
import nl.briberel.halo.dtos.modules.HaloSwitchAppModule
import nl.briberel.halo.dtos.modules.HaloUpdateMechanismModule
import nl.briberel.halo.dtos.modules.HaloUserConsentsModule
import nl.briberel.halo.dtos.modules.HaloVODContentModule
import nl.briberel.halo.dtos.modules.HaloWatchScreenModule
import nl.briberel.halo.dtos.modules.HaloWelcomeMigratedUsersModule
import nl.briberel.halo.dtos.modules.HaloWelcomeScreenModule
import nl.briberel.halo.dtos.modules.core.GeneralStyleAdapter
import nl.briberel.halo.dtos.modules.core.HaloEditorialBlock
import nl.briberel.halo.dtos.modules.core.IColor

/**
 * The creator lambda runs under the lock only while no manager is cached, and its result becomes
 * the cached manager.
 */
open class HaloManagerProvider(
    creator: (IAPIManager) -> HaloManager
) {

    /**
     * Kept in a nullable copy so it can be dropped after the manager is built, releasing the
     * lambda and anything it captures.
     */
    private var creator: ((IAPIManager) -> HaloManager)? = creator

    /**
     * Volatile so the unlocked read in getOrCreate sees a manager published by another thread
     * inside the synchronized block.
     */
    @Volatile
    private var manager: HaloManager? = null

    /**
     * Uses every default of getOrCreate: ColorProvider as the color supplier, generated parsers
     * and no extra adapters.
     */
    fun getManager(context: Context): HaloManager {
        return getOrCreate(context)
    }

    /**
     * The arguments only matter for the call that actually creates the manager; once one is cached
     * they are ignored and the same instance is returned.
     */
    fun getOrCreate(
        context: Context,
        parseHaloColor: () -> IColor = ColorProvider,
        parsers: List<HaloFactoryParser>? = null,
        adapters: List<JsonAdapter<*>> = emptyList()
    ): HaloManager {

        // Reads the volatile field once, so the fast path needs a single read and no lock.
        val currentManagerValue = manager

        // Runs on every call, even when a cached manager is returned; the application context is
        // used when present, otherwise the given context.
        AppContext.setContext(context.applicationContext ?: context)

        return currentManagerValue
            ?: synchronized(this) {

                // Another thread may have created the manager while we waited for the lock
                manager ?: run {

                    // Caller-supplied parsers replace the generated list entirely, and in that
                    // case parseHaloColor is never used.
                    val parsersMap = parsers ?: buildModuleConfigs(
                        parseHaloColor = parseHaloColor,
                        appContext = AppContext
                    )

                    // The adapters list is handed only to the API manager, not to the Moshi
                    // instance that buildModuleConfigs creates.
                    val apiManager = HaloApiManager(
                        AppContext,
                        parsersMap,
                        adapters
                    )

                    // If the creator throws, the also block is skipped, so manager stays null and
                    // creator is kept, letting a later call try again. After success creator is
                    // null, which is not a problem because manager is set and this branch is no
                    // longer reached.
                    creator!!(apiManager).also {
                        manager = it
                        creator = null
                    }
                }
            }
    }


    /**
     * Returns the general style parser first, then the editorial parser, then one parser per
     * module map entry in map order.
     */
    private fun buildModuleConfigs(
        parseHaloColor: () -> IColor,
        appContext: AppContext
    ): List<HaloFactoryParser> {

        // One Moshi instance backs every generated adapter; ColorFactory receives the color
        // supplier and LocalizedFieldFactory is registered alongside it.
        val moshi = Moshi.Builder()
            .add(ColorFactory(parseHaloColor))
            .add(LocalizedFieldFactory())
            .build()

        // mapOf keeps insertion order, so the generated parsers follow the order written here;
        // each key is passed to appContext.getString to obtain the string the parser is built
        // with.
        val modulesMap = mapOf(
            ModuleNames.CHANNEL_SCREEN to HaloChannelScreenModule::class.java,
            ModuleNames.CHROMECAST to HaloChromecastModule::class.java,
            ModuleNames.CONTENT_RIGHTS to HaloContentRightsModule::class.java,
            ModuleNames.DETAIL_SCREEN to HaloDetailScreenModule::class.java,
            ModuleNames.DEVICE_MANAGEMENT to HaloDeviceManagementModule::class.java,
            ModuleNames.EPG_FILTERS to HaloEpgFilters::class.java,
            ModuleNames.TELSAREX to HaloTelsarexModule::class.java,
            ModuleNames.EPG_SCREEN to HaloEpgScreenModule::class.java,
            ModuleNames.ERROR_SCREEN to HaloErrorScreenModule::class.java,
            ModuleNames.FAVOURITES_SCREEN to HaloFavouritesScreenModule::class.java,
            ModuleNames.FEEDBACK to HaloFeedbackModule::class.java,
            ModuleNames.FIRST_TIME_EXPERIENCE to HaloFirstTimeExperienceModule::class.java,
            ModuleNames.GENERIC_DIALOG to HaloGenericDialogModule::class.java,
            ModuleNames.GENERIC_SNACKBAR to HaloGenericSnackbarModule::class.java,
            ModuleNames.GLOBAL_CONFIG to HaloGlobalConfigModule::class.java,
            ModuleNames.HOME_SCREEN to HaloHomeScreenModule::class.java,
            ModuleNames.KIDS_DETAIL to HaloKidsDetailModule::class.java,
            ModuleNames.KIDS to HaloKidsModule::class.java,
            ModuleNames.KIDS_TIMER to HaloKidsTimerModule::class.java,
            ModuleNames.EQUATION to HaloEquationModule::class.java,
            ModuleNames.ACCOUNT_ID to HaloKpnIdModule::class.java,
            ModuleNames.LIVE_TV to HaloLiveTVModule::class.java,
            ModuleNames.LOCATION to HaloLocationModule::class.java,
            ModuleNames.LOGIN_SCREEN to HaloLoginScreenModule::class.java,
            ModuleNames.MQTT to HaloMQTTModule::class.java,
            ModuleNames.MOVIES to HaloMoviesModule::class.java,
            ModuleNames.NOTIFICATIONS to HaloNotifications::class.java,
            ModuleNames.PARENTAL_CONTROL to HaloParentalControlModule::class.java,
            ModuleNames.PLAYER_SCREEN to HaloPlayerScreenModule::class.java,
            ModuleNames.PROFILE_SCREEN to HaloProfileScreenModule::class.java,
            ModuleNames.RECORDINGS to HaloRecordingsModule::class.java,
            ModuleNames.SEARCH to HaloSearchModule::class.java,
            ModuleNames.SERIES_DETAIL to HaloSeriesDetailModule::class.java,
            ModuleNames.SERIES to HaloSeriesModule::class.java,
            ModuleNames.SERVICE_MESSAGE to HaloServiceMessageModule::class.java,
            ModuleNames.SPLASH_SCREEN to HaloSplashScreenModule::class.java,
            ModuleNames.SPORTS to HaloSportsModule::class.java,
            ModuleNames.SWITCH_APP to HaloSwitchAppModule::class.java,
            ModuleNames.UPDATE_MECHANISM to HaloUpdateMechanismModule::class.java,
            ModuleNames.USER_CONSENTS to HaloUserConsentsModule::class.java,
            ModuleNames.VOD_CONTENT to HaloVODContentModule::class.java,
            ModuleNames.WATCH_SCREEN to HaloWatchScreenModule::class.java,
            ModuleNames.WELCOME_MIGRATED_USERS to HaloWelcomeMigratedUsersModule::class.java,
            ModuleNames.WELCOME_SCREEN to HaloWelcomeScreenModule::class.java
        )

        // Each entry becomes a parser on the "name" field with one normalized value and a Moshi
        // adapter for the mapped class; for example, a string "Home Screen" becomes "homescreen".
        val modulesAdapter = modulesMap
            .map { (moduleRes, clazz) ->
                HaloFactoryParser(
                    fieldName = "name",
                    fieldValues = listOf(
                        appContext
                            .getString(moduleRes)
                            .normalizeKey()
                    ),
                    jsonAdapter = moshi.adapter(clazz)
                )
            }

        // The general style entry is built separately because it uses GeneralStyleAdapter instead
        // of an adapter from the shared Moshi instance.
        val generalModuleResId = ModuleNames.GENERAL_STYLE
        val generalModuleId = appContext
            .getString(generalModuleResId)
            .normalizeKey()

        val generalModule = HaloFactoryParser(
            fieldName = "name",
            fieldValues = listOf(generalModuleId),
            jsonAdapter = GeneralStyleAdapter()
        )

        // Both values are already lowercase and contain no spaces, so normalizing leaves them as
        // "epg" and "vod".
        val feedItemTypes =
            mutableListOf("epg", "vod").map { it.normalizeKey() }

        // Unlike the module parsers, this one uses the "content_type" field and is given both
        // values in a single list.
        val editorialModule = HaloFactoryParser(
            fieldName = "content_type",
            fieldValues = feedItemTypes,
            jsonAdapter = moshi.adapter(HaloEditorialBlock::class.java)
        )

        return listOf(generalModule, editorialModule)
            .plus(modulesAdapter)
    }

    /**
     * Reads ColorHolder on each invocation, so a color set after the parsers are built is still
     * picked up by later calls; with no color set it returns a new DefaultColor.
     */
    private object ColorProvider : () -> IColor {
        override fun invoke(): IColor {
            return ColorHolder.currentColor ?: DefaultColor()
        }
    }

    /**
     * Answers white for every color name, whatever name is asked for.
     */
    private class DefaultColor  : IColor {
        override fun color(name: String): Int {
            return android.graphics.Color.WHITE
        }
    }

    /**
     * Removes only plain spaces and lowercases with the root locale, so the result does not
     * vary by locale. For example, "Live TV" becomes "livetv".
     */
    private fun String.normalizeKey(): String {
        return this.replace(" ", "")
            .lowercase(Locale.ROOT)
    }

}
