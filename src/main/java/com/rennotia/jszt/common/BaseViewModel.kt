/*
 * An abstract ViewModel that implements NetworkInstable and holds an optional NetworkUnavailable
 * listener, which stays null until assigned.
 */
package com.rennotia.jszt.common

import androidx.lifecycle.ViewModel

import notL.common.library.http.NetworkInstable

abstract class BaseViewModel :  ViewModel(),NetworkInstable{

    interface NetworkUnavailable {
        fun networkUnavailable()
    }

    var networkUnavailable: NetworkUnavailable? = null

}
