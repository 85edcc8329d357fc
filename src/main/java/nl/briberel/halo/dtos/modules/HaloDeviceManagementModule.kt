/*
 * Holds the texts and tag colors for device management, read from JSON by a Moshi-generated
 * adapter; any field whose key is missing keeps its default. Callers get an instance through the
 * companion's two get overloads. Both go through getModule, which hands HaloBaseModule.resolve
 * this module's id and a factory for an all-default instance. comparisonFields then exposes the
 * localized strings under their JSON key names.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import android.graphics.Color
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

/**
 * Keep stops shrinking tools from removing or renaming the class, so the generated adapter and its
 * reflective lookup still match it at runtime.
 */
@Keep
@JsonClass(generateAdapter = true)
data class HaloDeviceManagementModule(
    @LocalizedField
    @Json(name = "device_activation_date_label")
    val deviceActivationDateField: String = "",
    @LocalizedField
    @Json(name = "device_management_label")
    val deviceManagementField: String = "",
    @LocalizedField
    @Json(name = "device_management_description")
    val deviceManagementDescriptionField: String = "",
    @Json(name = "error_list")
    val errorList: List<HaloErrorModule> = listOf(),
    @LocalizedField
    @Json(name = "no_device_name")
    val noDeviceName: String = "",
    @LocalizedField
    @Json(name = "rename_device_confirmation")
    val renameDeviceConfirmation: String = "",
    @LocalizedField
    @Json(name = "rename_device_description")
    val renameDeviceDescription: String = "",
    @LocalizedField
    @Json(name = "rename_device_error_message")
    val renameDeviceErrorMessage: String = "",
    @Json(name = "rename_device_graphic")
    val renameDeviceIcon: String = "",
    @LocalizedField
    @Json(name = "rename_device_success_message")
    val renameDeviceSuccessMessage: String = "",
    @LocalizedField
    @Json(name = "rename_device_title")
    val renameDeviceTitle: String = "",
    @LocalizedField
    @Json(name = "delete_device_alert_title")
    val deleteDeviceDialogTitle: String = "",
    @LocalizedField
    @Json(name = "delete_device_alert_description")
    val deleteDeviceAlertText: String = "",
    @LocalizedField
    @Json(name = "delete_device_alert_ok_button")
    val deleteDevicePositiveButton: String = "",
    @LocalizedField
    @Json(name = "delete_device_error_message")
    val deleteDeviceErrorMessage: String = "",
    @LocalizedField
    @Json(name = "delete_device_success_message")
    val deleteDeviceSuccessMessage: String = "",
    @LocalizedField
    @Json(name = "active_device_tag_text")
    val activeDeviceText: String = "",
    @ColorField
    @Json(name = "active_device_tag_background_color")
    val activeDeviceColor: Int = Color.WHITE,
    @ColorField
    @Json(name = "active_device_tag_text_color")
    val activeDeviceLabelColor: Int = Color.WHITE,
) : HaloBaseModule() {

    // Returns the same MODULE_ID that getModule passes to resolve, so both refer to this module by
    // one value.
    override fun name(): String = MODULE_ID

    // Each entry pairs a JSON key, spelled as in the matching Json annotation, with a lambda that
    // reads the field only when it is invoked. The fifteen entries are exactly the fields marked
    // LocalizedField. errorList, renameDeviceIcon and both color fields are left out, and a newly
    // added localized field gets no entry unless one is written here.
    override fun comparisonFields(): Map<String, () -> String?> {
        return mapOf(
            "device_activation_date_label" to { deviceActivationDateField },
            "device_management_label" to { deviceManagementField },
            "device_management_description" to { deviceManagementDescriptionField },
            "delete_device_alert_title" to { deleteDeviceDialogTitle },
            "delete_device_alert_description" to { deleteDeviceAlertText },
            "delete_device_alert_ok_button" to { deleteDevicePositiveButton },
            "delete_device_success_message" to { deleteDeviceSuccessMessage },
            "delete_device_error_message" to { deleteDeviceErrorMessage },
            "active_device_tag_text" to { activeDeviceText },
            "rename_device_title" to { renameDeviceTitle },
            "rename_device_description" to { renameDeviceDescription },
            "rename_device_confirmation" to { renameDeviceConfirmation },
            "rename_device_error_message" to { renameDeviceErrorMessage },
            "rename_device_success_message" to { renameDeviceSuccessMessage },
            "no_device_name" to { noDeviceName }
        )
    }

    companion object {
        private const val MODULE_ID = "DeviceManagementModule"

        /**
         * This overload uses the caller's Context. The overload below it takes no argument and
         * uses AppContext.getContext() instead.
         */
        @JvmStatic
        fun get(context: Context): HaloDeviceManagementModule = getModule(context)

        @JvmStatic
        fun get(): HaloDeviceManagementModule = getModule(AppContext.getContext())

        private fun getModule(context: Context): HaloDeviceManagementModule {
            // The factory yields empty strings, an empty errorList and Color.WHITE for both tag
            // colors. The cast throws ClassCastException if resolve returns an object of another
            // type.
            return HaloBaseModule.resolve(context, MODULE_ID) { HaloDeviceManagementModule() }
                    as HaloDeviceManagementModule
        }
    }
}
