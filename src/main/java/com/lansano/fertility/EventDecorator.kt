/*
 * Marks calendar days that fall between startDate and endDate. shouldDecorate checks each day
 * against that inclusive range, and decorate gives the matching days a background picked by band:
 * a drawable for bands 1 to 3, or a plain color for any other band.
 */
package com.lansano.fertility

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import java.util.Calendar
import java.util.Date

class EventDecorator(
    private val color: Int,
    private val startDate: Date,
    private val endDate: Date,
    private val context: Context,
    private val band: Int
) : DayViewDecorator {
    /**
     * This calendar is reused across calls and only its year, month and day are reset, so it keeps
     * the time of day from when it was created, and the range checks include that time.
     */
    private val calendar: Calendar = Calendar.getInstance()
    override fun shouldDecorate(day: CalendarDay?): Boolean {
        if (day == null) {
            return false
        }
        // CalendarDay months are 1-based, Calendar months are 0-based
        calendar[day.year, day.month - 1] = day.day
        val date = calendar.time
        // Both ends of the range are inclusive.
        return date.compareTo(startDate) >= 0 && date.compareTo(endDate) <= 0
    }
    override fun decorate(view: DayViewFacade?) {
        // For example, band 2 gives drawable g1, while band 0 or 4 uses ColorDrawable(color).
        when (band) {
            1 -> {
                val drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.b1)
                // If the drawable is missing, the day gets no background; it does not fall back to
                // the color.
                if (drawable != null) {
                    view?.setBackgroundDrawable(drawable)
                }
            }
            2 -> {
                val drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.g1)
                if (drawable != null) {
                    view?.setBackgroundDrawable(drawable)
                }
            }
            3 -> {
                val drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.b2)
                if (drawable != null) {
                    view?.setBackgroundDrawable(drawable)
                }
            }
            else -> {
                view?.setBackgroundDrawable(ColorDrawable(color))
            }
        }
    }
}
