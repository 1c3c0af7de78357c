// Stand-in for the Google Mobile Ads SDK's banner view, which no registry here serves: a plain view
// that a layout can hold; loadAd keeps the request instead of fetching an ad.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var request: AdRequest? = null
        private set

    fun loadAd(adRequest: AdRequest) {
        request = adRequest
    }
}
