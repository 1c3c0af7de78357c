/*
 * Robolectric tests that drive MainActivity through its date field, number pickers, ad banner,
 * consent refresh when a network returns, and the popup calendar that Calcular opens, and that
 * also check calculateFertility, EventDecorator and MarkedDateDecorator directly. The helpers
 * drain the main looper, read the private consentInformation field by reflection, answer the open
 * date dialog with 1 March 2026, and read a day cell's background from the calendar by looking up
 * the cell's CalendarDay tag.
 */
package com.lansano.fertility

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.text.Spanned
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdView
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity,
     * already taken through setup().
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val format = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

    /**
     * Runs the tasks queued on the main looper, so that work the activity posts instead of doing
     * at once has finished before the next step or check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Only the identity of the object this returns is compared, so its type never matters here.
     */
    private fun consent() = MainActivity::class.java.getDeclaredField("consentInformation")
        .apply { isAccessible = true }.get(activity)

    /**
     * Needs a DatePickerDialog to be the latest dialog shown, or the cast throws.
     */
    private fun pickFirstOfMarch2026() {
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from 0, so month 2 is March.
        dialog.updateDate(2026, 2, 1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** A day's background: a colour, a drawable's resource id, or 0 for none. */
    private fun look(calendar: MaterialCalendarView, month: Int, day: Int): Int {
        // The stub calendar tags each day cell with its CalendarDay, and data-class equality makes
        // a freshly built day match that tag; a day outside the shown month gives null, and
        // reading its background then throws.
        val view = calendar.findViewWithTag<TextView>(CalendarDay.from(LocalDate.of(2026, month, day)))
        // Colours and drawable resource ids come back as one Int, so an expected look can be
        // either kind.
        return when (val background = view.background) {
            null -> 0
            is ColorDrawable -> background.color
            else -> shadowOf(background).createdFromResId
        }
    }

    private fun expect(calendar: MaterialCalendarView, month: Int, looks: Map<Int, IntRange>) {
        // Each key is a look and its range holds the days expected to show it; the message names
        // month/day so that a failure points at the cell.
        for ((look, days) in looks) for (day in days) assertEquals("$month/$day", look, look(calendar, month, day))
    }

    @Test
    fun startShowsPickersDateFieldButtonAndBanner() {
        val cycle = activity.findViewById<NumberPicker>(R.id.textViewCicloMenstrual)
        val duration = activity.findViewById<NumberPicker>(R.id.textViewDuracionMenstrual)
        // Cycle picker runs 21 to 40 and starts on 28; duration runs 1 to 10 and starts on 5.
        assertEquals(listOf(21, 40, 28, 1, 10, 5), listOf(cycle.minValue, cycle.maxValue, cycle.value, duration.minValue, duration.maxValue, duration.value))
        assertFalse(cycle.wrapSelectorWheel || duration.wrapSelectorWheel)
        assertEquals("", activity.findViewById<EditText>(R.id.textViewFechaUltimoPeriodo).text.toString())
        assertEquals("Calcular", activity.findViewById<Button>(R.id.buttonCalcular).text.toString())
        // The stub AdView only keeps the request it is given, so a non-null request means loadAd
        // ran.
        assertNotNull(activity.findViewById<AdView>(R.id.adView1).request)
    }

    @Test
    fun firstTapOnDateFieldOpensPickerAndChosenDateStandsAsDdMmYyyy() {
        val field = activity.findViewById<EditText>(R.id.textViewFechaUltimoPeriodo)
        field.performClick()
        idle()
        pickFirstOfMarch2026()
        assertEquals("01/03/2026", field.text.toString())
    }

    @Test
    fun datePickerShownThroughRotationStillWritesTheDate() {
        // Uses its own controller, because recreate() needs it.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<EditText>(R.id.textViewFechaUltimoPeriodo).performClick()
        idle()
        // Destroys and rebuilds the activity while the dialog is open; the later pick must still
        // reach the new activity's field.
        controller.recreate()
        idle()
        pickFirstOfMarch2026()
        assertEquals("01/03/2026", controller.get().findViewById<EditText>(R.id.textViewFechaUltimoPeriodo).text.toString())
    }

    @Test
    fun availableNetworkAsksConsentAgainButStartsAdsOnce() {
        val request = activity.findViewById<AdView>(R.id.adView1).request
        val firstConsent = consent()
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // single() also asserts that exactly one network callback is registered.
        shadowOf(connectivity).networkCallbacks.single().onAvailable(ShadowNetwork.newInstance(1))
        idle()
        assertNotSame(firstConsent, consent())
        // The same request object shows that loadAd was not called a second time, even though the
        // consent object was replaced.
        assertSame(request, activity.findViewById<AdView>(R.id.adView1).request)
    }

    @Test
    fun calcularWithoutDateOnlyAsksForOne() {
        activity.findViewById<Button>(R.id.buttonCalcular).performClick()
        assertEquals("Por favor ingresa una fecha validad", ShadowToast.getTextOfLatestToast())
        // A missing date must not open the results popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
    }

    @Test
    fun calcularShowsFourCyclesInPopupCalendarThatBackCloses() {
        // Sets the text directly, so the check does not go through the picker.
        activity.findViewById<EditText>(R.id.textViewFechaUltimoPeriodo).setText("01/03/2026")
        activity.findViewById<Button>(R.id.buttonCalcular).performClick()
        assertTrue(ShadowToast.showedToast("Realizando Calculos") && ShadowToast.showedToast("Mostrando Resultados"))
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        assertNotNull(popup.contentView.findViewById<AdView>(R.id.adView2).request)
        val calendar = popup.contentView.findViewById<MaterialCalendarView>(R.id.calendarView)
        // Months here run 1 to 12, so the popup opens on 8 April 2026.
        assertEquals(CalendarDay.from(LocalDate.of(2026, 4, 8)), calendar.currentDate)
        val rojo = ContextCompat.getColor(activity, R.color.rojo)
        val verde2 = ContextCompat.getColor(activity, R.color.verde2)
        expect(calendar, 4, mapOf(0 to 1..3, R.drawable.g1 to 4..6, verde2 to 7..7, R.drawable.b2 to 8..8,
            R.drawable.b1 to 9..10, 0 to 11..21, rojo to 22..26, 0 to 27..30))
        ((calendar.getChildAt(0) as ViewGroup).getChildAt(0)).performClick()
        // The header's first child is the "<" button, so the tap shows March 2026 and rebuilds
        // every day cell before these checks.
        expect(calendar, 3, mapOf(rojo to 1..1, 0 to 2..6, R.drawable.g1 to 7..9, verde2 to 10..10,
            R.drawable.b2 to 11..11, R.drawable.b1 to 12..13, 0 to 14..24, rojo to 25..29, 0 to 30..31))
        idle()
        // Back is delivered to the popup's root view as a full down/up pair.
        val decor = popup.contentView.rootView
        decor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        decor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(popup.isShowing)
    }

    @Test
    fun calculateFertilityMatchesItsExample() {
        // For a period starting 1 March with duration 5 and cycle 28, the expected values are
        // ovulation on 13 April, four fertile days before it and two after.
        val info = activity.calculateFertility(format.parse("01/03/2026")!!, 5, 28)
        fun days(range: Pair<java.util.Date, java.util.Date>) = format.format(range.first) + "-" + format.format(range.second)
        assertEquals("30/03/2026-03/04/2026", days(info.menstruationRange))
        assertEquals("13/04/2026", format.format(info.ovulationDay))
        assertEquals("09/04/2026-12/04/2026", days(info.preOvulationRange))
        assertEquals("14/04/2026-15/04/2026", days(info.postOvulationRange))
    }

    @Test
    fun eventDecoratorBandsOneToThreeDrawTheirArtOthersTheColourOverEarlierOnes() {
        val calendar = MaterialCalendarView(activity)
        calendar.currentDate = CalendarDay.from(LocalDate.of(2026, 4, 1))
        // Decorators stack, and the stub keeps the last background set, so each pass shows the
        // newest band's look: bands 1 to 3 give drawables, while 0 and 4 give the colour itself;
        // day 15 lies inside 10 to 20 April.
        for ((band, look) in listOf(0 to Color.BLUE, 1 to R.drawable.b1, 2 to R.drawable.g1, 3 to R.drawable.b2, 4 to Color.BLUE)) {
            calendar.addDecorator(EventDecorator(Color.BLUE, format.parse("10/04/2026")!!, format.parse("20/04/2026")!!, activity, band))
            assertEquals("band $band", look, look(calendar, 4, 15))
        }
        // A null day must never be decorated.
        assertFalse(EventDecorator(Color.BLUE, format.parse("10/04/2026")!!, format.parse("20/04/2026")!!, activity, 0).shouldDecorate(null))
    }

    @Test
    fun markedDateDecoratorDotsItsDayWhateverTheTimeOfDay() {
        // Midnight and evening times on the same date must both mark only 15 April.
        for (time in listOf("15/04/2026 00:00", "15/04/2026 18:30")) {
            val calendar = MaterialCalendarView(activity)
            calendar.currentDate = CalendarDay.from(LocalDate.of(2026, 4, 1))
            calendar.addDecorator(MarkedDateDecorator(SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).parse(time)!!))
            for (day in 1..30) {
                val text = calendar.findViewWithTag<TextView>(CalendarDay.from(LocalDate.of(2026, 4, day))).text as Spanned
                // The stub copies each span that a decorator adds onto the day's text, so counting
                // DotSpans there counts the dots.
                assertEquals("$time on $day", if (day == 15) 1 else 0, text.getSpans(0, text.length, DotSpan::class.java).size)
            }
        }
    }
}
