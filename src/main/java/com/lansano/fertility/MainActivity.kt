/*
 * Runs a fertility calculator screen in which two number pickers hold the cycle length (21 to 40
 * days) and the period length (1 to 10 days), a text field holds the last period date, and a
 * button starts calcular. calcular reads these values and builds four consecutive cycle
 * predictions with calculateFertility. mes then colours each prediction's ranges on a calendar
 * inside a popup, and the popup opens on the month of the first future ovulation. Separately, ads
 * gathers consent through the User Messaging Platform, and initializeMobileAdsSdk loads the main
 * banner. ads runs in onCreate and again whenever NetworkStatusLiveData reports a connection.
 */
package com.lansano.fertility

import android.annotation.SuppressLint
import android.content.ContentValues
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.PopupWindow
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import org.threeten.bp.LocalDate

class MainActivity : AppCompatActivity() {

    /**
     * Holds the calendar of the latest popup and stays null until calcular assigns it, so the safe
     * calls in mes add nothing before that.
     */
    var calendarView: MaterialCalendarView? = null
    /**
     * Only the first caller of initializeMobileAdsSdk sees false from getAndSet, so the main
     * banner is requested at most once even though ads can run many times.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false);
    private lateinit var  consentInformation:ConsentInformation
    private lateinit var popupWindow: PopupWindow
    lateinit var CicloMenstrual : NumberPicker
    lateinit var DuracionMenstrual : NumberPicker
    lateinit var FechaUltimoPeriodo : EditText
    private lateinit var networkStatusLiveData: NetworkStatusLiveData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        CicloMenstrual = findViewById(R.id.textViewCicloMenstrual)
        DuracionMenstrual = findViewById(R.id.textViewDuracionMenstrual)
        FechaUltimoPeriodo = findViewById(R.id.textViewFechaUltimoPeriodo)
        val buttonCalcular = findViewById<Button>(R.id.buttonCalcular)

        // Turning off wrapping stops the wheel from jumping from 40 back to 21; the same holds for
        // the duration picker below.
        CicloMenstrual.minValue = 21
        CicloMenstrual.maxValue = 40
        CicloMenstrual.value = 28
        CicloMenstrual.wrapSelectorWheel = false

        // Configura el DuracionMenstrual picker
        DuracionMenstrual.minValue = 1
        DuracionMenstrual.maxValue = 10
        DuracionMenstrual.value = 5
        DuracionMenstrual.wrapSelectorWheel = false


        FechaUltimoPeriodo.setOnClickListener { view -> showDatePickerDialog(view) }


        buttonCalcular.setOnClickListener { calcular() }

        ads()

        // Inicializar el LiveData de red
        networkStatusLiveData = NetworkStatusLiveData(this)
        // Observar el estado de red
        networkStatusLiveData.observe(this, Observer { isConnected ->
            if (isConnected) {
                // Each report of a connection reruns the consent check, but the banner still loads
                // only once because of the flag checked in initializeMobileAdsSdk.
                ads()
            }
        })



    }

    @SuppressLint("InflateParams")
    private fun calcular() {
         val format = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

        // An empty field stops the calculation before any popup or ad is created.
        if (FechaUltimoPeriodo.text.isEmpty()) {
            Toast.makeText(this, "Por favor ingresa una fecha validad", Toast.LENGTH_SHORT).show()
            return
        }
        Toast.makeText(this, "Realizando Calculos", Toast.LENGTH_SHORT).show()
        // Crear y mostrar el PopupWindow
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.activity_main_calendar, null)
        // A new full-screen, focusable popup is built on every calculation and replaces the
        // previous one in popupWindow.
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)

        // Agregar el ad
        MobileAds.initialize(this)
        // The banner inside the popup gets a fresh request each time results are shown; it does
        // not go through initializeMobileAdsSdk, so the once-only flag does not apply to it.
        val adRequest = AdRequest.Builder().build()
        val adView = popupView.findViewById<AdView>(R.id.adView2)
        adView.loadAd(adRequest)




        val lastPeriodDate = format.parse(FechaUltimoPeriodo.text.toString())
        val duracionMenstruacion = DuracionMenstrual.value
        val duracionCiclo =CicloMenstrual.value
        // calculateFertility puts menstruation averageCycleLength+1 days after its input, so
        // shifting the input back by the period length matters. For a last period on day 0 with
        // period 5 and cycle 28, the next period runs from day 24 to 28 and ovulation falls on day
        // 38.
        val fertilityInfo1 = calculateFertility(incrementarDias(lastPeriodDate, -duracionMenstruacion),duracionMenstruacion,duracionCiclo)
        // Feeding in the day before the previous menstruation start makes each prediction exactly
        // one cycle later than the one before: day 24 gives day 52, then day 80.
        val fertilityInfo2 = calculateFertility(incrementarDias(fertilityInfo1.menstruationRange.first, -1),duracionMenstruacion,duracionCiclo)
        val fertilityInfo3 = calculateFertility(incrementarDias(fertilityInfo2.menstruationRange.first, -1),duracionMenstruacion,duracionCiclo)


        // Accede al MaterialCalendarView
        calendarView = popupView.findViewById(R.id.calendarView)



        // Going back one more cycle gives the prediction before fertilityInfo1, with menstruation
        // starting on day -4 in the same example.
        val fertilityInfo0 = calculateFertility(incrementarDias(lastPeriodDate, -duracionMenstruacion-duracionCiclo),duracionMenstruacion,duracionCiclo)

        // calendarView must already point at the popup calendar here; otherwise these calls add no
        // decorators.
        mes(fertilityInfo0)
        mes(fertilityInfo1)
        mes(fertilityInfo2)
        mes(fertilityInfo3)


        // The calendar opens on the month of fertilityInfo1's ovulation, day 38 in the example.
        val ovulationDate = fertilityInfo1.ovulationDay

        // Establecer la fecha actual del calendario
        val calendar = Calendar.getInstance()
        calendar.time = ovulationDate

        // Calendar months count from 0 while LocalDate months count from 1, hence the +1.
        val calday = CalendarDay.from(LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)))
        calendarView?.currentDate = calday

        // Mostrar el PopupWindow en el centro de la pantalla
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0)

        Toast.makeText(this, "Mostrando Resultados", Toast.LENGTH_SHORT).show()


    }



    /**
     * The tapped view is handed to DatePickerFragment, which is shown under the tag datePicker.
     */
    private fun showDatePickerDialog(view: View) {
        val newFragment = DatePickerFragment(view)
        newFragment.show(supportFragmentManager, "datePicker")
    }

    /**
     * Adds five colour bands for one prediction. With menstruation on days 24 to 28, ovulation on
     * day 38 and post-ovulation on days 39 to 40, the bands run red 24 to 29, verde1 34 to 37,
     * verde2 37 to 38 and 38 to 39, and verde1 39 to 41. The red band and the last green band end
     * one day past their ranges.
     */
    fun mes (fertilityInfo: FertilityInfo) {
        calendarView?.addDecorator(
            EventDecorator(
                ContextCompat.getColor(this,R.color.rojo),
                fertilityInfo.menstruationRange.first, //Inicio de Menstruacion
                incrementarDias(fertilityInfo.menstruationRange.second, 1),
                this,
                0
            )
        )
        calendarView?.addDecorator(
            EventDecorator(
                ContextCompat.getColor(this,R.color.verde1),
                fertilityInfo.preOvulationRange.first,  // inicio fertil clave
                fertilityInfo.preOvulationRange.second,
                this,
                2
            )
        )
        calendarView?.addDecorator(
            EventDecorator(
                ContextCompat.getColor(this,R.color.verde2),
                incrementarDias(fertilityInfo.ovulationDay, -1), //Dia de Ovulacion
                fertilityInfo.ovulationDay,
                this,
                0
            )
        )
        calendarView?.addDecorator(
            EventDecorator(
                ContextCompat.getColor(this,R.color.verde2),
                fertilityInfo.ovulationDay, //Dia de Ovulacion
                fertilityInfo.postOvulationRange.first,
                this,
                3
            )
        )
        calendarView?.addDecorator(
            EventDecorator(
                ContextCompat.getColor(this,R.color.verde1),
                fertilityInfo.postOvulationRange.first, //postOvulacion
                incrementarDias(fertilityInfo.postOvulationRange.second,1),
                this,
                1
            )
        )
    }
    /**
     * Calendar.add carries across month and year ends, and a negative count goes back in time, so
     * 31 December plus 1 gives 1 January; fecha itself is left unchanged.
     */
    fun incrementarDias(fecha: Date, dias: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.time = fecha
        calendar.add(Calendar.DAY_OF_YEAR, dias)
        return calendar.time
    }

    /**
     * Derives every date from lastPeriodDate with one shared Calendar, resetting it to
     * menstruationStart or ovulationDay before each branch. From day -5 with cycle 28 and period
     * 5, this gives menstruation on days 24 to 28, ovulation on day 38, pre-ovulation on days 34
     * to 37 and post-ovulation on days 39 to 40. fertileClavePeriod starts and ends on the same
     * day, the day before ovulation.
     */
    fun calculateFertility(lastPeriodDate: Date,
                           averageMenstruationDays: Int,
                           averageCycleLength: Int): FertilityInfo {
        val calendar = Calendar.getInstance()

        // Calculate the next menstruation
        calendar.time = lastPeriodDate
        calendar.add(Calendar.DAY_OF_MONTH, averageCycleLength + 1)
        val menstruationStart = calendar.time

        // The period length counts the start day, so a 5-day period ends 4 days after it starts.
        calendar.add(Calendar.DAY_OF_MONTH, averageMenstruationDays - 1)
        val menstruationEnd = calendar.time

        // Assuming ovulation occurs 14 days before the next period
        calendar.time = menstruationStart
        // Ovulation lands 14 days before the next predicted menstruation, which begins
        // averageCycleLength days after this one.
        calendar.add(Calendar.DAY_OF_MONTH, averageCycleLength - 14)
        val ovulationDay = calendar.time

        // Calculate the pre-ovulatory and post-ovulatory ranges (e.g., from day of ovulation)
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        val dayBeforeOvulation = calendar.time

        calendar.add(Calendar.DAY_OF_MONTH, -3) // 4 days before ovulation
        val preOvulationStart = calendar.time

        calendar.time = ovulationDay
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        val preOvulationEnd = calendar.time

        calendar.time = ovulationDay
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        val postOvulationStart = calendar.time

        calendar.add(Calendar.DAY_OF_MONTH, 1) // 2 days after ovulation
        val postOvulationEnd = calendar.time

        return FertilityInfo(
            menstruationRange = Pair(menstruationStart, menstruationEnd),
            ovulationDay = ovulationDay,
            postOvulationRange = Pair(postOvulationStart, postOvulationEnd),
            preOvulationRange = Pair(preOvulationStart, preOvulationEnd),
            clavePeriodRange = Pair(ovulationDay, postOvulationEnd),
            fertileClavePeriod = Pair(dayBeforeOvulation, preOvulationEnd)
        )

    }

    /**
     * Refreshes consent asynchronously and reassigns consentInformation on every call. The success
     * callback may show the consent form and then starts ads if they are allowed, while any
     * failures are only logged.
     */
    fun ads(){
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()
         consentInformation = UserMessagingPlatform.getConsentInformation(this)


        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    this
                ) { loadAndShowError ->
                    // Consent has been gathered.
                    if (loadAndShowError != null) {
                        // Consent gathering failed.
                        Log.w(
                            ContentValues.TAG, String.format(
                                "%s: %s",
                                loadAndShowError.errorCode,
                                loadAndShowError.message
                            )
                        )
                    }

                    // Consent has been gathered.
                    if (consentInformation.canRequestAds()) {
                        initializeMobileAdsSdk()
                    }
                }
            },
            { requestConsentError ->
                // Consent gathering failed.
                Log.w(
                    ContentValues.TAG, String.format(
                        "%s: %s",
                        requestConsentError.errorCode,
                        requestConsentError.message
                    )
                )
            })

        // Check if you can initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information. Consent obtained in
        // the previous session can be used to request ads.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk()
        }

    }

    private fun initializeMobileAdsSdk() {
        // In one ads call, both the consent callback and the direct check can reach this method;
        // whichever arrives second returns here.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this)

        // Request an ad.
        val adRequest = AdRequest.Builder().build()
        // This banner sits in the activity layout, unlike adView2, which belongs to the popup.
        val adView = findViewById<AdView>(R.id.adView1)
        adView.loadAd(adRequest)
    }
}
