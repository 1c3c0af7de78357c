// Stand-in for material-calendarview 2.x's CalendarDay, which no registry here serves: one day, with
// months running 1 to 12.
package com.prolificinteractive.materialcalendarview

import org.threeten.bp.LocalDate

data class CalendarDay private constructor(val date: LocalDate) {
    val year: Int get() = date.year
    val month: Int get() = date.monthValue
    val day: Int get() = date.dayOfMonth

    companion object {
        fun from(date: LocalDate) = CalendarDay(date)
    }
}
