package com.braderix.mobile.testing

import com.braderix.stub.KtimeStubServer

/** Starts the stand-in for the app's server once per JVM and points the app's base URL at it. */
object StandIn {
    val server: KtimeStubServer by lazy {
        KtimeStubServer.start(0).also { System.setProperty("ktime.base.url", it.baseUrl) }
    }

    fun start(): KtimeStubServer = server
}
