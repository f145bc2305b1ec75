/*
 * Plain JVM test that HttpsUtil builds a socket factory together with its trust manager without
 * throwing.
 */
package com.garvetix.applibs.glides

import org.junit.Assert.assertNotNull
import org.junit.Test

class HttpsUtilTest {

    @Test
    fun appSocketFactoryIsBuilt() {
        val param = HttpsUtil.getAppSslSocketFactory()
        assertNotNull(param.sSLSocketFactory)
        assertNotNull(param.trustManager)
    }
}
