package com.lansano.fertility

import android.graphics.Color
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import java.util.Calendar
import java.util.Date

class MarkedDateDecorator(private val date: Date) : DayViewDecorator {
    private val calendar = Calendar.getInstance()

    override fun shouldDecorate(day: CalendarDay?): Boolean {
        if (day != null) {
            // CalendarDay months run 1 to 12 while Calendar's start at 0. Only the date fields are
            // compared, so the time of day of date does not matter.
            calendar.time = date
            return calendar[Calendar.YEAR] == day.year && calendar[Calendar.MONTH] == day.month - 1 && calendar[Calendar.DAY_OF_MONTH] == day.day
        }
        return false
    }

    override fun decorate(view: DayViewFacade?) {
        // Add a green dot marker.
        if (view != null) {
            view.addSpan(DotSpan(10f, Color.GREEN))
        }
    }
}
