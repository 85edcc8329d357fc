/*
 * Shows each device in a mutable list as a row with its name, activation date and active-device
 * label. Taps on a row's delete or edit icon go back to the owner through the two constructor
 * callbacks. The owner fills the list with replaceDevices, or edits it directly and then notifies
 * the adapter. Click handlers read the row's position at click time, so they stay correct after
 * rows move.
 */
package app.devicemanagement.delete

import android.graphics.drawable.ShapeDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.res.ViewIds
import app.auth.SessionManager
import com.telfort.mobile.android.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import nl.briberel.halo.dtos.modules.HaloDeviceManagementModule
import nl.briberel.network.dtos.userdata.Device

class DeviceListAdapter(
    val deleteListener: (Device) -> Unit,
    val editListener: (Device) -> Unit
) : RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder>() {

    /**
     * Backing list for every position; callers that change it directly must call a notify method
     * afterwards.
     */
    val devices: MutableList<Device> = mutableListOf()
    /**
     * One formatter shared by all rows, using the device's default locale.
     */
    val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        return DeviceViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.device_row, parent, false)
        ) .also { holder ->
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.deleteButton).setOnClickListener {
                // A tap after the row was removed but before the next layout reports NO_POSITION
                // (-1), which would throw when used as an index.
                if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                deleteListener(devices[holder.adapterPosition])
            }

            holder.itemView.findViewById<AppCompatImageView>(ViewIds.editButton).setOnClickListener {
                if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                editListener(devices[holder.adapterPosition])
            }
        }
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    override fun getItemId(position: Int): Long {
        // The stable id comes from the deviceId hash; a device with no deviceId gets id 0.
        return devices[position].deviceId?.hashCode()?.toLong() ?: 0L
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.bind(devices[position])
    }

    inner class DeviceViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        /**
         * Reused on every bind of this holder instead of being allocated for each row.
         */
        private val date = Date()

        fun bind(device: Device) {
            // Multiply by 1000 to convert the created date from seconds to milliseconds
            date.time = device.createdDate * 1000

            itemView.findViewById<AppCompatTextView>(ViewIds.deviceName).let {
                it.text = device.getDeviceName(HaloDeviceManagementModule.get().noDeviceName)
            }

            itemView.findViewById<AppCompatTextView>(ViewIds.deviceActiveDate).let {
                it.text = String.format(HaloDeviceManagementModule.get().deviceActivationDateField, dateFormat.format(date))
            }

            itemView.findViewById<AppCompatTextView>(ViewIds.nowActive).let {
                // The label shows only for the device whose id matches the current session's
                // device id.
                it.visibility = if (device.deviceId == SessionManager.getInstance().cookieSession?.deviceId) View.VISIBLE else View.GONE
                it.text = HaloDeviceManagementModule.get().activeDeviceText
                (it.background as? ShapeDrawable)?.let { shape -> shape.paint.color = HaloDeviceManagementModule.get().activeDeviceColor }
                it.setTextColor(HaloDeviceManagementModule.get().activeDeviceLabelColor)
            }
        }

    }

    /**
     * Copies the given devices into the adapter's own list and redraws all rows; an empty list
     * clears the screen.
     */
    fun replaceDevices(value: List<Device>) {
        devices.clear()
        devices.addAll(value)
        notifyDataSetChanged()
    }
}
