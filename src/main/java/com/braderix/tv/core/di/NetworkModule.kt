/*
 * Assembles the HTTP stack: one OkHttpClient with a disk cache, a connection pool, auth and
 * offline interceptors and timeouts; one Retrofit bound to that client with Moshi conversion; and
 * the KTimeApi proxy created from that Retrofit. Hilt builds them in dependency order.
 */
package com.braderix.tv.core.di

import android.content.Context
import com.braderix.tv.core.network.AuthInterceptor
import com.braderix.tv.core.network.ConnectionStatus
import com.braderix.tv.core.network.ConnectivityObserver
import com.braderix.tv.core.network.KTimeApi
import com.braderix.tv.core.network.KtimeTls
import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    @Provides @Singleton fun provideMoshi(): Moshi = Moshi.Builder().build()

    @Provides @Singleton
    fun provideOkHttpClient(
        @ApplicationContext context: Context,
        authInterceptor: AuthInterceptor,
        connectivityObserver: ConnectivityObserver,
    ): OkHttpClient {
        // 10 MiB HTTP response cache.
        val cache = Cache(File(context.cacheDir, "http_cache"), 10L * 1024 * 1024)
        // Keeps at most 8 idle connections, each evicted after 5 minutes unused.
        val pool = ConnectionPool(8, 5, TimeUnit.MINUTES)
        // Offline: when connectivity is lost, GETs are served from the cache only, accepting
        // entries up to a day stale.
        val offlineFallback = Interceptor { chain ->
            var request = chain.request()
            // Only GETs are rewritten while the status is Lost; other methods proceed unchanged.
            if (connectivityObserver.status.value == ConnectionStatus.Lost &&
                request.method.equals("GET", ignoreCase = true)
            ) {
                // With onlyIfCached, a cache miss yields OkHttp's synthetic 504 response instead
                // of a network call.
                val cacheOnly = CacheControl.Builder()
                    .onlyIfCached()
                    .maxStale(86_400, TimeUnit.SECONDS)
                    .build()
                request = request.newBuilder().cacheControl(cacheOnly).build()
            }
            chain.proceed(request)
        }
        // Interceptors run in the order they are added, so the auth interceptor sees each request
        // before the offline rewrite.
        val builder = OkHttpClient.Builder()
            .cache(cache)
            .connectionPool(pool)
            .addInterceptor(authInterceptor)
            .addInterceptor(offlineFallback)
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
        // Applied after all other settings and before build, so its changes to the builder are
        // part of the built client.
        KtimeTls.apply(context, builder)
        return builder.build()
    }

    /**
     * The base URL comes from the ktime.base.url system property when it is set. Trailing slashes
     * are trimmed and exactly one is appended, since Retrofit requires a base URL that ends in a
     * slash; "host//" becomes "host/".
     */
    @Provides @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient, moshi: Moshi): Retrofit =
        Retrofit.Builder()
            .baseUrl("${System.getProperty("ktime.base.url", "https://tvservice.example").trimEnd('/')}/")
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()

    @Provides @Singleton
    fun provideKTimeApi(retrofit: Retrofit): KTimeApi = retrofit.create(KTimeApi::class.java)
}
