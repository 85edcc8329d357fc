/*
 * Keeps the device management screen's texts, colours, icon name and error modules as read from
 * the JSON keys in their annotations. Every LocalizedText field starts as an empty instance and
 * errorList as an empty list, so a key absent from the JSON leaves a non-null value. The getters
 * turn texts into Strings via returnText and colours into Ints via HaloManager.parseColor. Callers
 * obtain the registered instance through get first.
 */
package com.telnono.itv.halo.modules

import com.google.gson.annotations.SerializedName
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.LocalizedText

/**
 * Module for managing devices
 */
class HaloDeviceManagementModule : HaloBaseModule() {

    companion object {
        /**
         * Return the device management module registered in the current instance of the halo manager.
         */
        fun get(): HaloDeviceManagementModule {
            // The module is registered under "DeviceManagementScreen". The cast throws if that key
            // holds another type or nothing.
            return HaloManager.instance().getModule("DeviceManagementScreen") as HaloDeviceManagementModule
        }
    }

    /**
     * This defaults to an empty list, unlike the nullable errorList of the detail screen module,
     * so callers can iterate without a null check.
     */
    @SerializedName("error_list")
    var errorList: List<HaloErrorModule> = emptyList()

    /**
     * Because this starts non-null, a missing key does not produce "[not_found]". Instead,
     * returnText yields whatever toString gives for an empty LocalizedText.
     */
    @SerializedName("device_activation_date_label")
    var deviceActivationDateField: LocalizedText = LocalizedText()

    @SerializedName("device_management_label")
    var deviceManagementField: LocalizedText = LocalizedText()

    @SerializedName("device_management_description")
    var deviceManagementDescriptionField: LocalizedText = LocalizedText()

    fun getDeviceActivationDateLabel(): String {
        return returnText(deviceActivationDateField)
    }

    fun getDeviceManagementLabel(): String {
        return returnText(deviceManagementField)
    }

    fun getDeviceManagementDescription(): String {
        return returnText(deviceManagementDescriptionField)
    }

    @SerializedName("rename_device_confirmation")
    var renameDeviceConfirmation: LocalizedText = LocalizedText()

    @SerializedName("rename_device_description")
    var renameDeviceDescription: LocalizedText = LocalizedText()

    @SerializedName("rename_device_error_message")
    var renameDeviceErrorMessage: LocalizedText = LocalizedText()

    /**
     * This is a plain string with no accessor in this class, so callers read it directly.
     */
    @SerializedName("rename_device_graphic")
    var renameDeviceIcon: String = ""

    @SerializedName("rename_device_success_message")
    var renameDeviceSuccessMessage: LocalizedText = LocalizedText()

    @SerializedName("rename_device_title")
    var renameDeviceTitle: LocalizedText = LocalizedText()

    @SerializedName("no_device_name")
    var noDeviceName: LocalizedText = LocalizedText()


    /**
     * The three "delete_device_alert_*" keys feed the delete dialog's title, body text and confirm
     * button, read through getDeleteTitle, getDeleteText and getDeletePositive.
     */
    @SerializedName("delete_device_alert_title")
    var deleteDeviceDialogTitle: LocalizedText = LocalizedText()

    @SerializedName("delete_device_alert_description")
    var deleteDeviceAlertText: LocalizedText = LocalizedText()

    @SerializedName("delete_device_alert_ok_button")
    var deleteDevicePositiveButton: LocalizedText = LocalizedText()


    @SerializedName("delete_device_error_message")
    var deleteDeviceErrorMessage: LocalizedText = LocalizedText()

    @SerializedName("delete_device_success_message")
    var deleteDeviceSuccessMessage: LocalizedText = LocalizedText()


    @SerializedName("active_device_tag_text")
    var activeDeviceText: LocalizedText = LocalizedText()


    @SerializedName("active_device_tag_background_color")
    var activeDeviceColor: String = ""


    @SerializedName("active_device_tag_text_color")
    var activeDeviceLabelColor: String = ""

    fun getDeleteTitle(): String {
        return returnText(deleteDeviceDialogTitle)
    }

    fun getDeleteText(): String {
        return returnText(deleteDeviceAlertText)
    }

    fun getDeletePositive(): String {
        return returnText(deleteDevicePositiveButton)
    }

    fun getDeleteSuccess(): String {
        return returnText(deleteDeviceSuccessMessage)
    }

    fun getDeleteError(): String {
        return returnText(deleteDeviceErrorMessage)
    }

    /**
     * Returns the text for the active device tag. The tag's colours come from the two Int getters
     * below.
     */
    fun gtetActiveDeviceTagText(): String {
        return returnText(activeDeviceText)
    }


    /**
     * Colours are stored as strings and converted on every call. Nothing is cached, so changing
     * activeDeviceColor affects the next call.
     */
    fun getActiveDeviceTagColor(): Int {
        return HaloManager.parseColor(activeDeviceColor)
    }


    fun getActiveDeviceTextColor(): Int {
        return HaloManager.parseColor(activeDeviceLabelColor)
    }


    fun renameDeviceTitleText(): String {
        return returnText(renameDeviceTitle)
    }


    fun getRenameDeviceText(): String {
        return returnText(renameDeviceDescription)
    }

    fun getRenameDeviceConfirmButtonText(): String {
        return returnText(renameDeviceConfirmation)
    }

    fun renameDeviceErrorMessageText(): String {
        return returnText(renameDeviceErrorMessage)
    }

    fun renameDeviceSuccessMessageText(): String {
        return returnText(renameDeviceSuccessMessage)
    }


    fun getNoDeviceMessage(): String {
        return returnText(noDeviceName)
    }

}
