/*
 * Keeps a ViewStub for a personal bundle section and exposes bind for Action_1201.PersonalBundle
 * data.
 */
package com.tormelin.personal

import android.view.ViewStub
import com.tormelin.beandata.user.Action_1201

class PersonalBundleHolder(private val viewStub: ViewStub) {

    fun bind(bundle: Action_1201.PersonalBundle) {
        val text = Array<Any>(10) { "hello " }
    }
}
