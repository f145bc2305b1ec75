/*
 * Builds TLS socket factories for HTTPS clients and returns them in an SSLParam, together with the
 * X509TrustManager in use. The four-argument getSslSocketFactory combines optional client keys
 * from a BKS stream with a trust manager. It picks the caller's trust manager first, then one
 * built from supplied certificate streams, and otherwise UnSafeTrustManager, which forwards to the
 * platform default. getAppSslParams instead reads client and server BKS stores from a list of maps
 * and fills only the socket factory.
 */
package com.garvetix.applibs.glides

import java.io.IOException
import java.io.InputStream
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.ArrayList
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object HttpsUtil {
    /**
     * Each method hands the call to a newly built platform default trust manager, so the system
     * trust store decides every check. Because this is a var, replacing it changes the fallback
     * that getSslSocketFactory uses.
     */
    var UnSafeTrustManager: X509TrustManager = object : X509TrustManager {
        @Throws(CertificateException::class)
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
            platformTrustManager().checkClientTrusted(chain, authType)
        }

        @Throws(CertificateException::class)
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            platformTrustManager().checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return platformTrustManager().acceptedIssuers
        }
    }

    /**
     * Initialising the factory with a null KeyStore loads the system default trust anchors. The
     * first X509TrustManager found is returned, and first() throws NoSuchElementException if there
     * is none. A new factory is built on every call.
     */
    private fun platformTrustManager(): X509TrustManager {
        val tmf: TrustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        tmf.init(null as KeyStore?)
        return tmf.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    /**
     * Accepts exactly the host names that the default verifier of HttpsURLConnection accepts.
     */
    class UnSafeHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String, session: SSLSession): Boolean {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }

    /**
     * Both fields stay null until a builder fills them; getAppSslParams sets only
     * sSLSocketFactory.
     */
    class SSLParam {
        var sSLSocketFactory: SSLSocketFactory? = null
        var trustManager: X509TrustManager? = null
    }

    /**
     * Equivalent to passing no trust manager, no key store and no certificates, so the result has
     * no client keys and trusts through UnSafeTrustManager.
     */
    fun getSslSocketFactory(): SSLParam {
        return getSslSocketFactory(null, null, null)
    }

    /**
     * @param trustManager  自定义X509TrustManager 为null 优先使用本地证书校验 本地证书为null 最后使用系统默认的证书校验方式
     * @param bksFile       bks证书文件 为null 忽略
     * @param password      bks证书密码 为null 忽略
     * @param certificates  本地证书(公钥)
     */
    fun getSslSocketFactory(
        trustManager: X509TrustManager?,
        bksFile: InputStream?,
        password: String?,
        vararg certificates: InputStream
    ): SSLParam {
        val param = SSLParam()
        try {
            // This is null when either argument is null or loading fails; null key managers let
            // SSLContext.init fall back to its defaults.
            val keyManagers: Array<KeyManager>? = prepareKeyManager(bksFile, password)
            var tms: Array<TrustManager>? = prepareTrustManager(*certificates)
            var x509TrustManager: X509TrustManager? = null
            // An explicit trustManager wins even when certificates were given; those streams have
            // still been read and closed by prepareTrustManager above.
            if (trustManager != null) {
                x509TrustManager = trustManager
            } else if (tms != null) {
                x509TrustManager = chooseTrustManager(tms)
            }
            // Reached when no trustManager was passed and either no certificate loaded or the
            // built managers contain no X509TrustManager.
            if (x509TrustManager == null) {
                x509TrustManager = UnSafeTrustManager
            }
            val sslContext: SSLContext = SSLContext.getInstance("TLS")
            // A null SecureRandom lets the context pick its default randomness source.
            sslContext.init(keyManagers, arrayOf(x509TrustManager), null)
            param.sSLSocketFactory = sslContext.socketFactory
            // The returned manager is the exact one the context checks server chains against.
            param.trustManager = x509TrustManager
            return param
        } catch (e: NoSuchAlgorithmException) {
            throw AssertionError(e)
        } catch (e: KeyManagementException) {
            throw AssertionError(e)
        }
    }

    /**
     * Needs both the stream and the password, and the same password opens the BKS store and
     * unlocks its keys. Any failure, such as a wrong password or no BKS provider, is swallowed and
     * yields null, so the caller continues without client keys. The stream is not closed here.
     */
    private fun prepareKeyManager(bksFile: InputStream?, password: String?): Array<KeyManager>? {
        try {
            if (bksFile == null || password == null) return null
            val clientKeyStore: KeyStore = KeyStore.getInstance("BKS")
            clientKeyStore.load(bksFile, password.toCharArray())
            val kmf: KeyManagerFactory =
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            kmf.init(clientKeyStore, password.toCharArray())
            return kmf.keyManagers
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Each stream becomes one X.509 certificate entry in an empty default-type key store, and the
     * factory built from that store trusts only those certificates. Streams are closed after
     * parsing, and all of them are closed on failure. An empty vararg or any parse error returns
     * null.
     */
    private fun prepareTrustManager(vararg certificates: InputStream): Array<TrustManager>? {
        if (certificates.isNotEmpty()) {
            try {
                val certificateFactory: CertificateFactory =
                    CertificateFactory.getInstance("X.509")
                val keyStore: KeyStore = KeyStore.getInstance(KeyStore.getDefaultType())
                keyStore.load(null)
                // Entries are aliased by index, so three streams give aliases "0", "1" and "2".
                // One stream that fails to parse aborts the loop and discards the whole set.
                for (i in certificates.indices) {
                    val certificate: InputStream? = certificates[i]
                    keyStore.setCertificateEntry(
                        i.toString(),
                        certificateFactory.generateCertificate(certificate)
                    )
                    if (certificate != null) {
                        try {
                            certificate.close()
                        } catch (e: IOException) {
                        }
                    }
                }
                val tmf: TrustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                tmf.init(keyStore)
                return tmf.trustManagers
            } catch (e: Exception) {
                for (stream in certificates) {
                    try {
                        stream.close()
                    } catch (ignored: IOException) {
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns the first X509TrustManager in array order, or null when none is present.
     */
    private fun chooseTrustManager(trustManagers: Array<TrustManager>): X509TrustManager? {
        for (i in trustManagers.indices) {
            if (trustManagers[i] is X509TrustManager) {
                return trustManagers[i] as X509TrustManager?
            }
        }
        return null
    }

    /**
     * Equivalent to calling getSslSocketFactory() with no arguments.
     */
    fun getAppSslSocketFactory(): SSLParam {
        return getSslSocketFactory()
    }

    /**
     * 初始化 Map 中格式为 {"client": bksFile, "server": bksFile}
     * client 为客户端证书文件流（用于 KeyManager），server 为受信任的证书文件流（用于 TrustManager）
     */
    @Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
    fun getAppSslParams(clientAndServerFiles: List<Map<String, InputStream>>?): SSLParam? {
        // Returns null for a null or empty list, or when no entry loads. An entry that fails to
        // load is logged and skipped.
        var param: SSLParam? = null
        // Each map should hold a "client" BKS stream for key managers and a "server" BKS stream
        // for trusted certificates, both opened with the fixed password text below. A missing key
        // gives a null stream, which KeyStore.load treats as a new empty store.
        if (clientAndServerFiles != null && clientAndServerFiles.size > 0) {
            param = SSLParam()
            val keyManagers: MutableList<KeyManagerFactory> =
                ArrayList<KeyManagerFactory>()
            val trustManagers: MutableList<TrustManagerFactory> =
                ArrayList<TrustManagerFactory>()
            for (clientAndServerFile in clientAndServerFiles) {
                val clientFile = clientAndServerFile["client"]
                val serverFile = clientAndServerFile["server"]
                try {
                    // 客户端证书用于 KeyManager
                    val clientKeyStore: KeyStore = KeyStore.getInstance("BKS")
                    clientKeyStore.load(clientFile, "password".toCharArray())
                    val clientKeyManager: KeyManagerFactory =
                        KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
                    clientKeyManager.init(clientKeyStore, "password".toCharArray())

                    // 受信任的证书用于 TrustManager
                    val serverKeyStore: KeyStore = KeyStore.getInstance("BKS")
                    serverKeyStore.load(serverFile, "password".toCharArray())
                    val serverTrustManager: TrustManagerFactory? =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                    serverTrustManager!!.init(serverKeyStore)
                    // Both factories are added only after both stores load, so the two lists keep
                    // the same length and index i pairs one entry's keys with its trust.
                    keyManagers.add(clientKeyManager)
                    trustManagers.add(serverTrustManager)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (keyManagers.isEmpty()) return null
            val ssl: SSLContext = SSLContext.getInstance("TLS")
            for (i in keyManagers.indices) {
                ssl.init(keyManagers[i].keyManagers, trustManagers[i].trustManagers, null)
            }
            param.sSLSocketFactory = ssl.socketFactory
        }
        return param
    }
}
