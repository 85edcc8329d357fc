/*
 * Lays out a rocket with eleven passenger seats, each a KidsPassenger found in the kids_rocket
 * layout. bindPassengers binds the given characters to the seats in order with one shared click
 * callback, so a tap on any seat reaches the caller with that seat's content variant.
 */
package nl.briberel.app.views.kids

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.catalog.content.ContentItemVariant
import com.telfort.mobile.android.R
import nl.briberel.halo.dtos.modules.core.HaloKidsCharacter

class KidsRocket @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val passengers: List<KidsPassenger>

    init {
        LayoutInflater.from(context)?.inflate(R.layout.kids_rocket, this, true)
        findViewById<AppCompatImageView>(R.id.rocketImage)
        // This order fixes the seat mapping: list index 0 is passenger1 and index 10 is
        // passenger11.
        passengers = listOf(
                findViewById(R.id.passenger1),
                findViewById(R.id.passenger2),
                findViewById(R.id.passenger3),
                findViewById(R.id.passenger4),
                findViewById(R.id.passenger5),
                findViewById(R.id.passenger6),
                findViewById(R.id.passenger7),
                findViewById(R.id.passenger8),
                findViewById(R.id.passenger9),
                findViewById(R.id.passenger10),
                findViewById(R.id.passenger11))
    }

    fun bindPassengers(passengers: List<HaloKidsCharacter>, onClick: (ContentItemVariant) -> Unit) {
        // Character i goes to seat i. With more than eleven characters, the lookup at index 11
        // throws IndexOutOfBoundsException; with fewer, the remaining seats keep any earlier
        // binding or stay unbound.
        passengers.forEachIndexed { index, passenger ->
            this.passengers[index].bind(passenger, onClick)
        }
    }
}
