// Stand-in for the Google Mobile Ads SDK's AdRequest, which no registry here serves: no network, no
// real ads, only the members that the project calls.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
