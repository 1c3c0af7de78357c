// Stand-in for material-calendarview 2.x's DayViewFacade, which no registry here serves: it gathers
// what decorators set on one day, for MaterialCalendarView to show.
package com.prolificinteractive.materialcalendarview

import android.graphics.drawable.Drawable

class DayViewFacade internal constructor() {
    internal var background: Drawable? = null
    internal val spans = mutableListOf<Any>()

    fun setBackgroundDrawable(drawable: Drawable) {
        background = drawable
    }

    fun addSpan(span: Any) {
        spans.add(span)
    }
}
