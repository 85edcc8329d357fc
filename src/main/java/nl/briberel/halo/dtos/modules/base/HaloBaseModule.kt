/*
 * Reports which of a module's fields are unfilled, counting a blank or "-1" value as missing.
 * Subclasses supply named getters through comparisonFields, and fieldsMissing and isEmpty call
 * them again on every check. resolve sets the app context first, then returns the module stored
 * under moduleId, or builds one from the supplied factory.
 */
package nl.briberel.halo.dtos.modules.base

import android.content.Context
import androidx.annotation.Keep
import app.halo.manager.HaloManager
import app.halo.core.AppContext

@Keep
abstract class HaloBaseModule {
    open fun comparisonFields(): Map<String, () -> String?> {
        return emptyMap()
    }

    open fun name(): String = "Unknown"

    fun fieldsMissing(): List<String> =
        comparisonFields().filter {
            // Each getter runs twice per entry here, so a getter with side effects or changing
            // results is evaluated twice.
            it.value().isNullOrBlank() || it.value() == "-1"
        }.keys.toList()

    // True when at least one field is blank or "-1" and there are fields at all
    fun isEmpty(): Boolean =
        comparisonFields().values.any {
            it().run {
                isNullOrBlank() || this == "-1"
            }
        } && comparisonFields().isNotEmpty()

    companion object {
        fun resolve(
            context: Context,
            moduleId: String,
            instance: () -> HaloBaseModule,
        ): HaloBaseModule {
            AppContext.setContext(context)

            return HaloManager
                .getOrCreate(context)
                .modules[moduleId] ?: instance()
        }
    }
}
