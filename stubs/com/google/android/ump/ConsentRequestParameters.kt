// Stand-in for the User Messaging Platform's request parameters, which no registry here serves: the
// stand-in asks nothing of a server, so the parameters carry nothing.
package com.google.android.ump

class ConsentRequestParameters private constructor() {
    class Builder {
        fun setTagForUnderAgeOfConsent(tag: Boolean) = this

        fun build() = ConsentRequestParameters()
    }
}
