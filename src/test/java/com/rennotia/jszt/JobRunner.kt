package com.rennotia.jszt

import org.junit.runner.notification.RunNotifier
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric, with the backend stand-in (stubs/server) kept outside the Android sandbox: a server on
 * this machine's port 443, started afresh for each test class, serves it whatever sandbox runs it.
 */
class JobRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun createClassLoaderConfig(method: FrameworkMethod?): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("stubserver.")
            .build()

    override fun run(notifier: RunNotifier) {
        stubserver.Main.stop()
        stubserver.Main.start(443, 7200, null)
        super.run(notifier)
    }
}
