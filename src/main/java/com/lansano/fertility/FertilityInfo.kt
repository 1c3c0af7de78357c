package com.lansano.fertility

import java.util.Date

/**
 * clavePeriodRange and fertileClavePeriod are var and can be replaced; the other ranges are fixed.
 */
data class FertilityInfo(
    val menstruationRange: Pair<Date, Date>,
    val ovulationDay: Date,
    val postOvulationRange: Pair<Date, Date>,
    val preOvulationRange: Pair<Date, Date>,
    var clavePeriodRange: Pair<Date, Date>,
    var fertileClavePeriod: Pair<Date, Date>,
)
