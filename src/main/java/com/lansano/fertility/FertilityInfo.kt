package com.lansano.fertility

import java.util.Date

/**
 * nene and nena are var and can be replaced; the other ranges are fixed.
 */
data class FertilityInfo(
    val menstruationRange: Pair<Date, Date>,
    val ovulationDay: Date,
    val postOvulationRange: Pair<Date, Date>,
    val preOvulationRange: Pair<Date, Date>,
    var nene: Pair<Date, Date>,
    var nena: Pair<Date, Date>,
)
