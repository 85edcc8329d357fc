package o.a.c.l.looping

import androidx.recyclerview.widget.RecyclerView

abstract class LoopingAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<T>() {

    override fun getItemCount(): Int {
        // A huge count lets the list scroll almost endlessly; positions map back through
        // wrapPosition.
        return Int.MAX_VALUE // Loop by returning a large count
    }

    abstract val realCount: Int // Implement this to return the number of actual items

    fun wrapPosition(position: Int): Int {
        return try {
            // With realCount 5, position 12 maps to item 2; realCount 0 throws, caught below.
            position % realCount
        } catch (e: ArithmeticException) {
            // No real items: fall back to the first position
            0
        }
    }
}
