/*
 * Builds a TLSv1.2 socket factory that trusts the platform's default certificate authorities, and
 * returns null if any step throws.
 */
package com.beldalin.yundaole.data

import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

fun getSslSocketFactory(): SSLSocketFactory? {
    var sslSocketFactory: SSLSocketFactory? = null

    try {
        val trustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory load the system's default trust anchors.
        trustManagerFactory.init(null as KeyStore?)
        val sc = SSLContext.getInstance("TLSv1.2")
        sc.protocol
        sc.provider.name
        sc.init(null, trustManagerFactory.trustManagers, SecureRandom())
        sslSocketFactory = sc.socketFactory
    } catch (e: Exception) {
        // Failures are only printed, so callers must handle a null result.
        e.printStackTrace()
    }

    return sslSocketFactory

}
