/*
 * Sets up one Retrofit client when constructed and uses it for two calls: a client-credentials
 * login, and a content search that returns modules. The base URL and credentials come from string
 * resources read through the context. Responses are decoded with a Moshi converter that registers
 * ContentJSONResponseAdapter ahead of the caller-supplied adapters. The search needs a token
 * string, which the login response carries in its token field.
 */
package nl.briberel.halo.api

import androidx.annotation.Keep
import app.halo.manager.LayoutIds
import app.halo.manager.StringIds
import app.api.AuthApi
import app.api.ContentApi
import app.halo.core.AppContext
import app.moshi.HaloFactoryParser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import nl.briberel.halo.dtos.auth.CredentialsBody
import nl.briberel.halo.dtos.auth.CredentialsResponse
import nl.briberel.halo.dtos.content.ContentBody
import nl.briberel.halo.dtos.content.ContentJSONResponseAdapter
import nl.briberel.halo.dtos.content.ContentTag
import nl.briberel.halo.dtos.content.Metadata
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

@Keep
class HaloApiManager(
    private val context: AppContext,
    private val parsers: List<HaloFactoryParser>,
    private val adapters: List<JsonAdapter<*>>,
) : IAPIManager {

    /**
     * Assigned only in init; the lazy API proxies below read it the first time each is used.
     */
    private var retrofit: Retrofit

    init {
        retrofit = Retrofit.Builder().apply {
            this.client(getClient())
            this.addConverterFactory(getMoshiConverterFactory())
            // Retrofit rejects a base URL that isn't a valid HTTP(S) URL or whose path doesn't end
            // in a slash, so a bad resource value makes construction throw.
            this.baseUrl(context.getString(StringIds.HALO_URL))
        }.build()
    }

    /**
     * Retrofit creates the proxy only on the first call to authenticate, and the same proxy is
     * reused afterwards.
     */
    private val auth: AuthApi by lazy {
        retrofit.create(AuthApi::class.java)
    }

    private val content: ContentApi by lazy {
        retrofit.create(ContentApi::class.java)
    }

    /**
     * The grant type is left at its default of client_credentials, so only the id and secret come
     * from resources.
     */
    override suspend fun authenticate(): CredentialsResponse = auth.login(
        credentials = CredentialsBody(
            id = context.getString(StringIds.CLIENT_ID),
            secret = context.getString(StringIds.CLIENT_SECRET),
        )
    )

    /**
     * The token is sent as "Bearer <token>". The filter keeps an item only if all four of these
     * hold: removedAt is null or after timestamp, deletedAt is null, publishedAt is at or before
     * timestamp, and archivedAt is null. For example, with timestamp T, an item published at T-1
     * and removed at T+5 is kept, but the same item removed at T-1 is dropped.
     */
    override suspend fun modules(
        token: String,
        timestamp: Long,
        ids: List<String>,
    ): List<HaloBaseModule> = content.searchContent(
        authorization = "$BEARER $token",
        content = ContentBody(
            tags = listOf(ContentTag(value = context.getString(StringIds.CONTENT_TAG))),
            metadata = Metadata(
                operator = "and", requirements = listOf(
                    // filter removed at
                    Metadata(
                        operator = "or",
                        requirements = listOf(
                            Metadata(
                                field = "removedAt",
                                comparison = "=",
                                type = "null",
                                value = null,
                            ),
                            Metadata(
                                field = "removedAt",
                                comparison = ">",
                                type = "date",
                                value = timestamp,
                            ),
                        )
                    ),
                    // filter deleted at
                    Metadata(
                        field = "deletedAt",
                        comparison = "=",
                        type = "null",
                        value = null,
                    ),
                    // filter published at
                    Metadata(
                        field = "publishedAt",
                        comparison = "<=",
                        type = "date",
                        value = timestamp,
                    ),
                    // filter archived at
                    Metadata(
                        field = "archivedAt",
                        comparison = "=",
                        type = "null",
                        value = null,
                    ),
                )
            ),
            modules = ids,
        )
    )

    /**
     * Connect and read timeouts are each 30 seconds. No interceptor is added to the client.
     */
    private fun getClient(): OkHttpClient = OkHttpClient.Builder().apply {
        connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
    }.build()

    private fun getHttpLoggingInterceptor(): HttpLoggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
    }

    /**
     * Moshi checks adapters in the order they were added, so ContentJSONResponseAdapter takes
     * precedence over any entry in adapters for the types it handles.
     */
    private fun getMoshiConverterFactory(): MoshiConverterFactory {
        val builder = Moshi.Builder()
            .add(
                ContentJSONResponseAdapter(
                    brands = context.getStringArray(LayoutIds.LAYOUT_PRIMARY).toList(),
                    parsers = parsers
                )
            )
        adapters.forEach { adapter ->
            builder.add(adapter)
        }
        // serializeNulls makes Moshi write null properties as JSON null instead of leaving them
        // out. This applies to the null value entries in the modules filter.
        return MoshiConverterFactory.create(builder.build())
            .withSerializeNulls()
    }

    companion object {
        /**
         * Joined to the token with a single space in modules.
         */
        private const val BEARER = "Bearer"

        private const val CONNECT_TIMEOUT = 30L
        private const val READ_TIMEOUT = 30L
    }
}
