package app.halo.manager

import app.halo.core.ColorHolder
import app.halo.core.HaloManagerProvider
import app.halo.core.AppContext
import app.halo.core.Success
import app.halo.core.callSafely
import app.halo.manager.LayoutIds.LAYOUT_SECONDARY
import app.halo.manager.LayoutIds.LAYOUT_TERTIARY
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.briberel.halo.IHaloLoaderListener
import nl.briberel.halo.api.IAPIManager
import nl.briberel.halo.dtos.auth.CredentialsResponse
import nl.briberel.halo.dtos.modules.HaloSportsModule
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.dtos.modules.core.HaloEditorialBlock
import nl.briberel.halo.dtos.modules.core.HaloGeneralStyle
import nl.briberel.halo.dtos.modules.core.InvalidHaloModule
import nl.briberel.halo.exceptions.AuthenticationException
import nl.briberel.halo.exceptions.ModuleFetchingException

/**
 * Keeps the module map from the last load; the constructor is private, so instances come from the
 * companion's provider, which supplies the API manager.
 */
class HaloManager private constructor(private val manager: IAPIManager) {

    /**
     * Volatile because initialize assigns the map from a coroutine while other threads may read
     * it; the map is replaced as a whole rather than changed in place.
     */
    @Volatile
    var modules: Map<String, HaloBaseModule> = HashMap()
        private set

    /**
     * Callback form of loading: it launches on IO, runs the suspend initialize inside the Main
     * context, and hands the listener either the loaded map or any thrown exception, both on Main.
     */
    fun initialize(listener: IHaloLoaderListener) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                withContext(Dispatchers.Main) {
                    listener.onLoaded(initialize())
                }
            } catch (ex: Exception) {
                withContext(Dispatchers.Main) {
                    listener.onFailed(ex)
                }
            }
        }
    }

    @Throws(AuthenticationException::class, ModuleFetchingException::class)
    suspend fun initialize(dispatcher: CoroutineDispatcher = Dispatchers.IO): Map<String, HaloBaseModule> {
        val result = callSafely(dispatcher) { manager.authenticate() }
        if (result !is Success<*>) throw AuthenticationException()
        val creds = result.value as CredentialsResponse
        modules = processModules(creds.token)
        if (!validateModules()) throw ModuleFetchingException("Modules fetching has failed...")
        return modules
    }

    /**
     * True once a load has brought a valid set of modules.
     */
    fun isInitialized(): Boolean = validateModules()

    /**
     * A map counts as valid only if it has at least one entry and no module reports isEmpty(). An
     * empty map gives false, and so does a map with one empty module among ten.
     */
    internal fun validateModules(modules: Map<String, HaloBaseModule> = this.modules): Boolean {
        val isValid = modules.isNotEmpty() && modules.all { !it.value.isEmpty() }

        // Diagnostic messages; they are built but not output
        "isValid: $isValid"
        val invalids = modules.filter { it.value.isEmpty() }
                              .map { "${it.value.javaClass.canonicalName}: ${it.value.fieldsMissing()}" }
        "Halo failed cause: $invalids"
        return isValid
    }

    /**
     * Fetches the two layouts one after another, each with the token, the current time from the
     * time function, and the module names read from that layout's string array. It merges the
     * results into one map keyed by module name.
     */
    suspend fun processModules(
            token: String,
            dispatcher: CoroutineDispatcher = Dispatchers.IO,
            time: () -> Long = { System.currentTimeMillis() }
    ): Map<String, HaloBaseModule> {

        // The order matters: editorial blocks gathered from the first layout are merged into the
        // second layout's sports module.
        val moduleNameArrayIds = arrayOf(LAYOUT_TERTIARY, LAYOUT_SECONDARY)

        val editorialBlocks = mutableListOf<HaloEditorialBlock>()

        val baseModulesMap = HashMap<String, HaloBaseModule>()

        moduleNameArrayIds.forEach {
            val modulesResult = callSafely(dispatcher) {
                manager.modules(token, time(), AppContext.getStringArray(it).toList())
            }
            if (modulesResult is Success<*>) {
                val parsedModules = modulesResult.value as List<HaloBaseModule>
                val invalidModules = parsedModules.filterIsInstance<InvalidHaloModule>()
                if(invalidModules.isNotEmpty()){
                    "A module parsing has failed... { ${invalidModules.map { (it.reason + " ") }}}"
                    // A single unparsable module fails the whole load, and the message lists each
                    // reason.
                    throw ModuleFetchingException("A module parsing has failed... { ${invalidModules.map { (it.reason + " ") }}}")
                }
                val sportsModules = parsedModules.filterIsInstance<HaloSportsModule>()
                // On the first pass the list is still empty, so nothing happens. On the second
                // pass, each earlier block adds its internal_genre, or an empty list, to the block
                // with the same id in this pass's first sports module.
                for (editorial in editorialBlocks) {
                    val editBlock = sportsModules.firstOrNull()?.editorialBlocks?.firstOrNull { e -> e.id() == editorial.id() }
                    editBlock?.addGenre(editorial.internal_genre ?: emptyList())
                }
                // The first general style of each layout becomes the shared color, so a style in
                // the second layout replaces the first one.
                parsedModules.filterIsInstance<HaloGeneralStyle>().firstOrNull()?.let { ColorHolder.currentColor = it }
                editorialBlocks.addAll(parsedModules.filterIsInstance<HaloEditorialBlock>())
                // Editorial blocks and styles are left out of the result. If two modules share a
                // name, the one fetched later wins.
                parsedModules.filter {
                    it !is HaloEditorialBlock && it !is HaloGeneralStyle
                }.forEach { m -> baseModulesMap[m.name()] = m }
            } else {
                // A failed fetch for either layout throws, so no partial map is returned.
                throw ModuleFetchingException("Modules fetching has failed...")
            }
        }

        return baseModulesMap
    }

    companion object : HaloManagerProvider({ api: IAPIManager -> HaloManager(api) })
}
