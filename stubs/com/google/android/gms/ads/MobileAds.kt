// Stand-in for the Google Mobile Ads SDK's entry point, which no registry here serves: there is no
// SDK to start, so initialize does nothing.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    fun initialize(context: Context) {}
}
