package com.rennotia.jszt

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric, with the backend stand-in (stubs/server) kept outside the Android sandbox: one server
 * on this machine's port 443 serves every test class, whatever sandbox runs it.
 */
class JobRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun createClassLoaderConfig(method: FrameworkMethod?): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("stubserver.")
            .build()

    companion object {
        init {
            stubserver.Main.start(443, 7200, null)
        }
    }
}
