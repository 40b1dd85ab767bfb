/*
 * Builds and caches the OkHttp client, the Retrofit instance and the RestService proxy that the
 * rest of the net layer shares. Each holder is a companion object, so it is built on first access:
 * fetching the service builds Retrofit, which in turn asks OkHttpHolder for the cached client.
 * Client settings come from NetInit configuration, and each read is guarded so a missing or
 * mistyped value falls back to a default or is skipped. resetRestService rebuilds the client with
 * a chosen proxy mode and swaps the service proxy in place.
 */
package com.tormelin.net.retrofit

import android.annotation.SuppressLint
import android.text.TextUtils
import com.tormelin.net.app.ConfigKeys
import com.tormelin.net.app.NetInit
import com.tormelin.net.interceptor.RequestTimeInterceptor
import com.tormelin.net.utils.ExecutorUtil
import com.tormelin.net.utils.LogUtil
import java.net.Proxy
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Dispatcher
import okhttp3.EventListener
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

class RestCreator {

    private class RetrofitHolder {
        companion object {
            /**
             * Read once when the companion is first initialized, so later base URL changes in
             * NetInit do not reach this Retrofit.
             */
            private val baseUrl: String = NetInit.getBaseUrl()
            private lateinit var retrofit: Retrofit

            /**
             * Runs on first use of RetrofitHolder. The scalars converter handles String and
             * primitive bodies, and the client comes from the shared OkHttp cache.
             */
            init {
                retrofit = Retrofit.Builder().apply {
                    baseUrl(baseUrl)
                    addConverterFactory(ScalarsConverterFactory.create())
                    client(OkHttpHolder.getOrCreateClient())
                }.build()
            }

            fun getRetrofit(): Retrofit = retrofit

            fun setRetrofit(retrofit: Retrofit) {
                this@Companion.retrofit = retrofit
            }
        }
    }

    private class OkHttpHolder {
        companion object {
            /**
             * Holds the most recently built client. createClient overwrites it on every call, so
             * getOrCreateClient returns whichever client was built last.
             */
            private var client: OkHttpClient? = null

            /**
             * Builds a TLS context around the given trust manager. It returns null if setup
             * throws, and in that case createClient keeps OkHttp's default socket factory.
             */
            private fun createSslSocketFactory(myTrustManager: MyTrustManager): SSLSocketFactory? {
                var ssfFactory: SSLSocketFactory? = null

                try {
                    val sslContext = SSLContext.getInstance("TLS")
                    sslContext.init(null, arrayOf<TrustManager>(myTrustManager), SecureRandom())
                    ssfFactory = sslContext.socketFactory
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return ssfFactory
            }

            // Accepts non-empty host names that match the certificate presented in the session
            private fun isUntrustedHost(
                verifyHost: Array<String>?,
                hostname: String,
                session: SSLSession?
            ): Boolean {
                return !TextUtils.isEmpty(hostname) && session != null &&
                    HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
            }

            /**
             * Copies every configured common header onto each request with addHeader, so a name
             * already on the request gains a second value rather than being replaced.
             */
            private fun headerInterceptor(headers: Headers, chain: Interceptor.Chain): Response {
                var request = chain.request()
                val builder = request.newBuilder()
                for (i in 0 until headers.size) {
                    builder.addHeader(headers.name(i), headers.value(i))
                }
                request = builder.build()
                return chain.proceed(request)
            }

            /**
             * Marks each request as accepting a cached response up to 60 seconds old. It is
             * installed only when a Cache is configured.
             */
            private fun cacheInterceptor(chain: Interceptor.Chain): Response {
                var request = chain.request()
                request = request.newBuilder().apply {
                    cacheControl(
                        CacheControl.Builder()
                            .maxAge(60, TimeUnit.SECONDS)
                            .build()
                    )
                }.build()
                return chain.proceed(request)
            }


            /**
             * Reads each setting from NetInit inside its own try, so a missing key or a wrong type
             * yields the default or skips that feature instead of failing the build.
             */
            fun createClient(proxy: Boolean): OkHttpClient {

                // Falls back to 15000 ms when the value is null or not a Long. For example, an Int
                // setting fails the cast and lands in the catch.
                var timeout: Long = try {
                    (NetInit.getConfiguration(ConfigKeys.REQ_TIMEOUT) as Long?) ?: (15 * 1000).toLong()
                } catch (e: Exception) {
                    (15 * 1000).toLong()
                }

                val cache: Any? = try {
                    NetInit.getConfiguration(ConfigKeys.CACHE)
                } catch (e: Exception) {
                    null
                }

                val headers: Headers? = try {
                    NetInit.getConfiguration(ConfigKeys.COMMON_HEADERS) as Headers?
                } catch (e: Exception) {
                    null
                }

                val eventListenerFactory: Any? = try {
                    NetInit.getConfiguration(ConfigKeys.EVENT_LISTENER_FACTORY)
                } catch (e: Exception) {
                    null
                }

                val interceptor: Interceptor? = try {
                    NetInit.getConfiguration(ConfigKeys.INTERCEPTOR) as Interceptor?
                } catch (e: Exception) {
                    null
                }

                val verifyHost: Any? = try {
                    NetInit.getConfiguration(ConfigKeys.VERIFY_HOST)
                } catch (e: Exception) {
                    null
                }

                val builder = OkHttpClient.Builder()
                // Non-positive timeouts also fall back, so a configured 0 or -1 becomes 15000 ms
                // for the connect, read and write timeouts.
                timeout = timeout.takeIf { it > 0 } ?: (15 * 1000).toLong()

                val myTrustManager = MyTrustManager()
                val ssfFactory = createSslSocketFactory(myTrustManager)
                // Passing the same trust manager alongside the factory lets OkHttp use it for
                // certificate checks.
                if (ssfFactory != null) {
                    builder.sslSocketFactory(ssfFactory, myTrustManager)
                }
                //设置超时
                builder.connectTimeout(timeout, TimeUnit.MILLISECONDS)
                builder.readTimeout(timeout, TimeUnit.MILLISECONDS)
                builder.writeTimeout(timeout, TimeUnit.MILLISECONDS)
                headers?.let {
                    if (it.size > 0) {
                        // Interceptors run in the order they are added: common headers, the
                        // configured interceptor, RequestTimeInterceptor, the cache rule, then
                        // debug logging. The logger therefore sees all of the earlier changes.
                        builder.addInterceptor { chain ->
                            headerInterceptor(it, chain)
                        }
                    }
                }
                (eventListenerFactory as EventListener.Factory?)?.let {
                    builder.eventListenerFactory(it)
                }
                // 拦截器，固定放这里
                interceptor?.let {
                    builder.addInterceptor(it)
                }
                builder.addInterceptor(RequestTimeInterceptor())
                //设置缓存
                (cache as Cache?)?.let {
                    builder.cache(it)
                    builder.addInterceptor { chain ->
                        cacheInterceptor(chain)
                    }
                }
                if (NetInit.isDebug()) {
                    // BODY level logs full request and response bodies through LogUtil, and only
                    // in debug builds.
                    val httpLoggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
                        logMessage(message)
                    })
                    httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
                    builder.addInterceptor(httpLoggingInterceptor)
                }
                // A custom verifier is installed only when a VERIFY_HOST array is configured;
                // otherwise OkHttp's own verifier applies.
                if (verifyHost as Array<String>? != null) {
                    builder.hostnameVerifier { hostname, session -> isUntrustedHost(verifyHost, hostname, session) }
                }
                // A null proxy lets OkHttp consult the system ProxySelector, while NO_PROXY forces
                // direct connections.
                if (proxy) {
                    builder.proxy(null)
                } else {
                    builder.proxy(Proxy.NO_PROXY)
                }
                var exec = ExecutorUtil.getExecutor()
                // Calls are dispatched on the executor from ExecutorUtil rather than on OkHttp's
                // own pool.
                builder.dispatcher(Dispatcher(exec))
                client = builder.build()
                if (NetInit.isDebug()) {
                    LogUtil.debug("RestCreator okHttpClient findOkHttpClient after build OK_HTTP_CLIENT:${client}")
                }

                return client!!

            }

            fun getOrCreateClient(): OkHttpClient {
                if(NetInit.isDebug()){
                    LogUtil.debug("RestCreator okHttpClient get OK_HTTP_CLIENT:${client}");
                }
                // Returns the cached client when one exists. Otherwise ENABLE_PROXY decides the
                // proxy mode, defaulting to false when the setting is absent or not a Boolean.
                if(client != null)
                    return client!!
                var proxy: Boolean = try {
                    NetInit.getConfiguration(ConfigKeys.ENABLE_PROXY) as Boolean?
                } catch (e: Exception) {
                    null
                } ?: false
                return createClient(proxy)
            }

            private fun logMessage(message: String) {
                LogUtil.debug(message)
            }
        }
    }

    private class RestServiceHolder {
        companion object {
            /**
             * Created on first access, which also triggers RetrofitHolder and, through it, the
             * shared client.
             */
            private var service: RestService = RetrofitHolder.getRetrofit().create(RestService::class.java)

            fun getService(): RestService = service

            fun setService(service: RestService) {
                this@Companion.service = service
            }
        }
    }

    /**
     * Delegates every check to the platform default trust manager, so certificates are validated
     * as they would be with the default SSL setup.
     */
    @SuppressLint("CustomX509TrustManager")
    class MyTrustManager : X509TrustManager {
        // Platform default trust manager that performs the certificate checks
        private val defaultTrustManager: X509TrustManager =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates. first() throws if no X509 manager is returned.
                init(null as KeyStore?)
                trustManagers.filterIsInstance<X509TrustManager>().first()
            }

        @Throws(CertificateException::class)
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
            defaultTrustManager.checkClientTrusted(chain, authType)
        }

        @Throws(CertificateException::class)
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            defaultTrustManager.checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return defaultTrustManager.acceptedIssuers
        }

    }

    companion object {
        /**
         * Builds a new client with the requested proxy mode and replaces the service. Retrofit's
         * newBuilder keeps the base URL and converter, and the new client also becomes the one
         * getOkHttpClient returns. The stored Retrofit instance itself stays unchanged.
         */
        fun resetRestService(enableProxy: Boolean) {
            if (enableProxy) {
                RestServiceHolder.setService(
                    RetrofitHolder.getRetrofit().newBuilder().client(OkHttpHolder.createClient(true)).build().create(RestService::class.java)
                )
            } else {
                OkHttpHolder.getOrCreateClient()
                RestServiceHolder.setService(
                    RetrofitHolder.getRetrofit().newBuilder().client(OkHttpHolder.createClient(false)).build().create(RestService::class.java)
                )
            }
        }

        fun getOkHttpClient(): OkHttpClient {
            return OkHttpHolder.getOrCreateClient()
        }

        fun getRestService(): RestService {
            return RestServiceHolder.getService()
        }
    }
}
