// Stand-in for material-calendarview 2.x's MaterialCalendarView, which no registry here serves: one
// month at a time, its title, buttons to the previous and next month, and the days in weeks from
// Monday, each shown as its decorators set it, later decorators over earlier ones.
package com.prolificinteractive.materialcalendarview

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Locale
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle

/**
 * Only LinearLayout reads attrs in this stub; the library's own calendar attributes, which the
 * real view reads from XML, have no effect here.
 */
class MaterialCalendarView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val decorators = mutableListOf<DayViewDecorator>()
    private val title = TextView(context).apply { gravity = Gravity.CENTER }
    private val weeks = LinearLayout(context).apply { orientation = VERTICAL }

    var currentDate: CalendarDay = CalendarDay.from(LocalDate.now())
        set(value) {
            field = value
            show()
        }

    init {
        orientation = VERTICAL
        val header = LinearLayout(context)
        header.addView(monthButton("<", -1))
        header.addView(title, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        header.addView(monthButton(">", 1))
        addView(header)
        addView(weeks)
        show()
    }

    fun addDecorator(decorator: DayViewDecorator) {
        decorators.add(decorator)
        show()
    }

    private fun monthButton(label: String, months: Long) = Button(context).apply {
        text = label
        setOnClickListener { currentDate = CalendarDay.from(currentDate.date.plusMonths(months)) }
    }

    private fun show() {
        val first = currentDate.date.withDayOfMonth(1)
        title.text = "${first.month.getDisplayName(TextStyle.FULL, Locale.getDefault())} ${first.year}"
        weeks.removeAllViews()
        val names = DayOfWeek.values().map { it.getDisplayName(TextStyle.SHORT, Locale.getDefault()) }
        val blanks = first.dayOfWeek.value - 1
        for (cell in -7 until (blanks + first.lengthOfMonth() + 6) / 7 * 7) {
            if (cell % 7 == 0) weeks.addView(LinearLayout(context))
            val n = cell - blanks + 1
            val view = when {
                cell < 0 -> TextView(context).apply { text = names[cell + 7] }
                n in 1..first.lengthOfMonth() -> dayView(CalendarDay.from(first.withDayOfMonth(n)))
                else -> TextView(context)
            }
            view.gravity = Gravity.CENTER
            (weeks.getChildAt(weeks.childCount - 1) as LinearLayout).addView(view, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    private fun dayView(day: CalendarDay): TextView {
        val facade = DayViewFacade()
        decorators.filter { it.shouldDecorate(day) }.forEach { it.decorate(facade) }
        val text = SpannableString(day.day.toString())
        facade.spans.forEach { text.setSpan(it, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        // Day cells here take no taps, while the library's days can be selected by default, one at
        // a time.
        return TextView(context).apply {
            this.text = text
            background = facade.background
            tag = day
            setPadding(0, 16, 0, 32)
        }
    }
}
