// Stand-in for material-calendarview 2.x's DayViewDecorator, which no registry here serves.
package com.prolificinteractive.materialcalendarview

interface DayViewDecorator {
    fun shouldDecorate(day: CalendarDay?): Boolean

    fun decorate(view: DayViewFacade?)
}
