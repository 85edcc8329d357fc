/*
 * Shows a dialog where the user picks a timer length from a wheel of minute labels, then reports
 * the choice in milliseconds. onCreateView builds the labels from the configured start, end and
 * interval and inflates the views, then onViewCreated wires the buttons and fills the picker with
 * those labels. TimerMinutesCalculator turns the picker index back into milliseconds with the same
 * start and interval, so label i and toMillis(i) name the same duration. create sets both
 * callbacks; otherwise they do nothing.
 */
package app.kids.timer

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.ui.dialog.BaseDialogFragment
import com.telfort.mobile.android.R
import android.widget.NumberPicker
import nl.briberel.components.buttons.Button
import nl.briberel.halo.dtos.modules.HaloKidsTimerModule

class KidsTimerDialogFragment : BaseDialogFragment() {

    /**
     * Picker labels in ascending order; index i holds timerStart + i * timerInterval.
     */
    private val timeOptions: ArrayList<String> = ArrayList()
    private val timerHelper : TimerMinutesCalculator by lazy { TimerMinutesCalculator() }
    private lateinit var confirmButton: Button
    private lateinit var cancelButton: Button
    private lateinit var titleText: AppCompatTextView
    private lateinit var timerPicker: NumberPicker
    private var onConfirmation: (Long) -> Unit = {}
    private var onCancellation: () -> Unit = {}

    companion object {
        fun create(onConfirmation: (Long) -> (Unit), onCancellation: () -> (Unit)
        ): KidsTimerDialogFragment {
            return KidsTimerDialogFragment().apply {
                setOnConfirmation(onConfirmation)
                setOnCancellation(onCancellation)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inclusive range: start 5, end 30 and interval 5 give six labels, 5 through 30. A step
        // that is not positive makes Kotlin throw IllegalArgumentException, and an end below the
        // start gives no labels.
        for (numberOfMinutes in HaloKidsTimerModule.get().timerStart..HaloKidsTimerModule.get().timerEnd step HaloKidsTimerModule.get().timerInterval ) {
            timeOptions.add("$numberOfMinutes ${HaloKidsTimerModule.get().timerUnit}")
        }

        // Only a button tap closes the dialog; touches outside it are ignored.
        getDialog()?.setCanceledOnTouchOutside(false)

        val view = inflater.inflate(R.layout.kids_timer_dialog, container, false)
        confirmButton = view.findViewById(R.id.confirmButton)
        cancelButton = view.findViewById(R.id.cancelButton)
        titleText = view.findViewById(R.id.titleTextView)
        timerPicker = view.findViewById(R.id.timePicker)
        return view
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleText.text = HaloKidsTimerModule.get().timerSettingsTitle
        with(confirmButton) {
            setTitle(HaloKidsTimerModule.get().timerButtonActiveTitle)
            setOnClickListener {
                // The picker value is an index: index 2 with start 5 and interval 5 yields 15
                // minutes, 900000 ms.
                val millis = timerHelper.toMillis(timerPicker.value)
                // Converts back to whole minutes for the analytics parameter.
                val minutes = millis / (1_000 * 60)
                val pickedMessage = "Picked: $minutes mins"
                val event = AnalyticsEvent.KidsTimer
                event.withParam(minutes.toString())
                event.sendTo(Screen.KidsTimer)
                // The callback runs before dismiss, while the fragment is still attached.
                onConfirmation(millis)
                dismiss()
            }
        }

        with(cancelButton) {
            setTitle(HaloKidsTimerModule.get().timerButtonCancelTitle)
            setOnClickListener {
                onCancellation()
                dismiss()
            }
        }

        with(timerPicker) {
            // The range spans label indices 0 to size - 1, so the picker value indexes timeOptions
            // directly.
            minValue = 0
            maxValue = timeOptions.size - 1
            displayedValues = timeOptions.toTypedArray()
        }
    }

    fun setOnCancellation(function: () -> Unit) {
        onCancellation = function
    }

    fun setOnConfirmation(function: (Long) -> Unit) {
        onConfirmation = function
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
