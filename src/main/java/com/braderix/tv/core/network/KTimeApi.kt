/*
 * Declares the Retrofit service for the app's REST backend. Each suspend function is one HTTP call
 * on a relative path under api/, resolved against the base URL of whichever Retrofit instance
 * builds the interface. The JSON body is decoded into a type from the dto package. Every method
 * except suggestions returns the decoded body directly, so an HTTP error status reaches the caller
 * as a thrown exception. Nullable query parameters left at null are dropped from the URL by
 * Retrofit, while non-null defaults are always sent. No method loops or retries, so any polling,
 * such as for pairing or activation status, is driven by the caller.
 */
package com.braderix.tv.core.network

import com.braderix.tv.core.network.dto.ActivateProfileRequest
import com.braderix.tv.core.network.dto.ActivateProfileResponse
import com.braderix.tv.core.network.dto.ActiveAdsResponse
import com.braderix.tv.core.network.dto.AdTrackRequest
import com.braderix.tv.core.network.dto.AvatarsResponse
import com.braderix.tv.core.network.dto.CatalogResponse
import com.braderix.tv.core.network.dto.CategoryItem
import com.braderix.tv.core.network.dto.ChannelStreamResponse
import com.braderix.tv.core.network.dto.CheckoutResponse
import com.braderix.tv.core.network.dto.ClearPinRequest
import com.braderix.tv.core.network.dto.ContentDetail
import com.braderix.tv.core.network.dto.ContentRequestCreate
import com.braderix.tv.core.network.dto.ContentRequestListResponse
import com.braderix.tv.core.network.dto.ContinueWatchingRemoveRequest
import com.braderix.tv.core.network.dto.ContinueWatchingResponse
import com.braderix.tv.core.network.dto.CreateCheckoutRequest
import com.braderix.tv.core.network.dto.CreateOrVoteResponse
import com.braderix.tv.core.network.dto.CreateProfileRequest
import com.braderix.tv.core.network.dto.CreateRequestResponse
import com.braderix.tv.core.network.dto.ErrorReportRequest
import com.braderix.tv.core.network.dto.ErrorReportResponse
import com.braderix.tv.core.network.dto.FavoriteChannelsResponse
import com.braderix.tv.core.network.dto.FavoriteToggleResponse
import com.braderix.tv.core.network.dto.FeedbackCreate
import com.braderix.tv.core.network.dto.FeedbackResponse
import com.braderix.tv.core.network.dto.G10CatalogResponse
import com.braderix.tv.core.network.dto.G10CategoriesResponse
import com.braderix.tv.core.network.dto.G10DetailResponse
import com.braderix.tv.core.network.dto.G10HomeResponse
import com.braderix.tv.core.network.dto.G10LiveCategoriesResponse
import com.braderix.tv.core.network.dto.G10SearchResponse
import com.braderix.tv.core.network.dto.HealthResponse
import com.braderix.tv.core.network.dto.HomeResponse
import com.braderix.tv.core.network.dto.KidsAgeGroupRequest
import com.braderix.tv.core.network.dto.KidsPinRequest
import com.braderix.tv.core.network.dto.KidsStatusResponse
import com.braderix.tv.core.network.dto.LiveChannelsResponse
import com.braderix.tv.core.network.dto.LiveRowsResponse
import com.braderix.tv.core.network.dto.LoginRequest
import com.braderix.tv.core.network.dto.LoginResponse
import com.braderix.tv.core.network.dto.NotificationItem
import com.braderix.tv.core.network.dto.OkResponse
import com.braderix.tv.core.network.dto.PairingInitResponse
import com.braderix.tv.core.network.dto.PairingStatusResponse
import com.braderix.tv.core.network.dto.PasswordChangeRequest
import com.braderix.tv.core.network.dto.PinPollResponse
import com.braderix.tv.core.network.dto.PinRequestBody
import com.braderix.tv.core.network.dto.PinRequestResponse
import com.braderix.tv.core.network.dto.PinResponse
import com.braderix.tv.core.network.dto.PlansResponse
import com.braderix.tv.core.network.dto.PortalResponse
import com.braderix.tv.core.network.dto.ProfileUpdateRequest
import com.braderix.tv.core.network.dto.ProfilesResponse
import com.braderix.tv.core.network.dto.RecommendationsResponse
import com.braderix.tv.core.network.dto.RequestByContentResponse
import com.braderix.tv.core.network.dto.SearchResponse
import com.braderix.tv.core.network.dto.SelectProfileResponse
import com.braderix.tv.core.network.dto.SeriesProgressResponse
import com.braderix.tv.core.network.dto.SetPinRequest
import com.braderix.tv.core.network.dto.StreamResponse
import com.braderix.tv.core.network.dto.SubscriptionStatus
import com.braderix.tv.core.network.dto.UnreadCountResponse
import com.braderix.tv.core.network.dto.UpdateProfileInfoRequest
import com.braderix.tv.core.network.dto.UploadAvatarResponse
import com.braderix.tv.core.network.dto.UserInfo
import com.braderix.tv.core.network.dto.UserProfile
import com.braderix.tv.core.network.dto.UserProfileInfo
import com.braderix.tv.core.network.dto.UxSignalRequest
import com.braderix.tv.core.network.dto.VersionInfo
import com.braderix.tv.core.network.dto.WatchHistoryResponse
import com.braderix.tv.core.network.dto.WatchProgressRequest
import com.braderix.tv.core.network.dto.WatchProgressResponse
import com.braderix.tv.core.network.dto.WatchlistRequest
import com.braderix.tv.core.network.dto.WatchlistResponse

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * KTime REST API.
 */
interface KTimeApi {
    // ── TV pairing / activation ──
    @POST("api/tv/pairing/initiate")
    suspend fun tvPairingInitiate(): PairingInitResponse

    /**
     * Sends one GET with the session id as the session_id query value; each call reports the
     * status once, so a caller waiting for pairing to finish must call it repeatedly.
     */
    @GET("api/tv/pairing/status")
    suspend fun tvPairingStatus(@Query("session_id") sessionId: String): PairingStatusResponse

    /**
     * Posts the device details in PinRequestBody to get an activation PIN; pollActivationPin takes
     * that PIN back as a path segment.
     */
    @POST("api/activate/pin/request")
    suspend fun requestActivationPin(@Body body: PinRequestBody): PinRequestResponse

    /**
     * The PIN becomes a path segment and the MAC address a query value; Retrofit URL-encodes both
     * by default, so characters such as colons in the MAC are escaped.
     */
    @GET("api/activate/pin/{pin}/poll")
    suspend fun pollActivationPin(
        @Path("pin") pin: String,
        @Query("mac_address") macAddress: String,
    ): PinPollResponse

    // ── Login / password ──
    @POST("api/user/login")
    suspend fun login(@Body request: LoginRequest): LoginResponse

    /**
     * Only an OkResponse comes back, so the caller learns success from that body or from an
     * exception on an error status.
     */
    @POST("api/user/change-password")
    suspend fun changePassword(@Body request: PasswordChangeRequest): OkResponse

    /**
     * Posts with no request body.
     */
    @POST("api/user/logout")
    suspend fun logout(): OkResponse

    /**
     * Reads the signed-in account as UserInfo; getProfile reads a separate UserProfile from
     * api/user/profile.
     */
    @GET("api/user/me")
    suspend fun me(): UserInfo

    // ── Subscription status / checkout / plans / portal ──
    @GET("api/subscription/status")
    suspend fun subscriptionStatus(): SubscriptionStatus

    /**
     * Sends the plan choice in CreateCheckoutRequest and decodes the reply as CheckoutResponse.
     */
    @POST("api/subscription/create-checkout")
    suspend fun createCheckout(@Body request: CreateCheckoutRequest): CheckoutResponse

    /**
     * Plain GET of the plan list with no filters.
     */
    @GET("api/plans")
    suspend fun plans(): PlansResponse

    /**
     * A POST with no body whose reply, PortalResponse, is decoded like the other calls.
     */
    @POST("api/subscription/portal")
    suspend fun createPortal(): PortalResponse

    // ── Home page ──
    @GET("api/tv/home")
    suspend fun tvHome(): HomeResponse

    /** TV content page by name. */
    @GET("api/tv/page/{name}")
    suspend fun tvPage(@Path("name") name: String): HomeResponse

    /** Sync watch progress. */
    @POST("api/user/watch/progress")
    suspend fun updateWatchProgress(@Body request: WatchProgressRequest): OkResponse

    /**
     * Decodes into the same HomeResponse type as tvHome and tvPage, so all three home variants can
     * feed the same rendering code.
     */
    @GET("api/user/home")
    suspend fun userHome(): HomeResponse

    // ── Library browse ──
    @GET("api/categories")
    suspend fun categories(
        @Query("type") type: String? = null,
        @Query("iranian") iranian: Boolean? = null,
    ): List<CategoryItem>

    /** Catalog browse. */
    @GET("api/catalog")
    suspend fun catalog(
        @Query("type") type: String? = null,
        @Query("genre") genre: String? = null,
        @Query("year") year: Int? = null,
        @Query("iranian") iranian: Boolean? = null,
        @Query("sort") sort: String? = "newest",
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 20,
    ): CatalogResponse

    /**
     * The q value is always sent; type is dropped when null, and limit defaults to 30, so
     * search("abc") requests api/search?q=abc&limit=30.
     */
    @GET("api/search")
    suspend fun search(
        @Query("q") query: String,
        @Query("type") type: String? = null,
        @Query("limit") limit: Int = 30,
    ): SearchResponse

    /** Search the premium catalog. */
    @GET("api/g10/search")
    suspend fun g10Search(
        @Query("q") query: String,
        @Query("limit") limit: Int = 30,
    ): G10SearchResponse

    /**
     * The integer id fills the path, giving api/catalog/42 for id 42; catalog uses the same base
     * path with query filters instead.
     */
    @GET("api/catalog/{id}")
    suspend fun contentDetail(@Path("id") contentId: Int): ContentDetail

    /**
     * With no declared return type the suspend function returns Unit, so any response body is
     * ignored; an error status still throws.
     */
    @POST("api/telemetry/ux-signal")
    suspend fun postUxSignal(@Body body: UxSignalRequest)

    // ── Streaming ──
    @GET("api/stream/{id}")
    suspend fun stream(
        @Path("id") contentId: Int,
        @Query("quality") quality: String? = null,
        @Query("episode") episode: Int? = null,
        @Query("season") season: Int? = null,
    ): StreamResponse

    /** Premium stream for a catalog content id. */
    @GET("api/g10/stream/{id}")
    suspend fun g10Stream(
        @Path("id") id: Int,
        @Query("file_index") fileIndex: Int? = null,
    ): StreamResponse

    /**
     * Uses PUT with the stream id as a String path segment; the id is a String here, unlike the
     * Int content ids in the other stream calls.
     */
    @PUT("api/stream/heartbeat/{streamId}")
    suspend fun streamHeartbeat(@Path("streamId") streamId: String): OkResponse

    // ── Watchlist ──
    @GET("api/user/watchlist")
    suspend fun watchlist(): WatchlistResponse

    /**
     * Add and remove share the same WatchlistRequest body type and differ only in path.
     */
    @POST("api/user/watchlist/add")
    suspend fun addToWatchlist(@Body request: WatchlistRequest): OkResponse

    /**
     * Posts the same body shape as addToWatchlist to the remove path.
     */
    @POST("api/user/watchlist/remove")
    suspend fun removeFromWatchlist(@Body request: WatchlistRequest): OkResponse

    // ── Continue watching ──
    @GET("api/user/continue-watching")
    suspend fun continueWatching(@Query("limit") limit: Int = 20): ContinueWatchingResponse

    /**
     * Posts the ContinueWatchingRemoveRequest body to the remove path.
     */
    @POST("api/user/continue-watching/remove")
    suspend fun removeContinueWatching(@Body request: ContinueWatchingRemoveRequest): OkResponse

    // ── Watch history ──
    @GET("api/user/watch/history")
    suspend fun watchHistory(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 20,
    ): WatchHistoryResponse

    // ── Recommendations ──
    @GET("api/recommendations")
    suspend fun recommendations(@Query("limit") limit: Int = 20): RecommendationsResponse

    /**
     * The only method that wraps its result in Response. An error status does not throw here: the
     * caller must check isSuccessful, and body() may be null. Network failures still throw.
     */
    @GET("api/user/suggestions")
    suspend fun suggestions(@Query("limit") limit: Int = 20): Response<WatchlistResponse>

    // ── Profiles ──
    @GET("api/user/profiles")
    suspend fun getProfiles(): ProfilesResponse

    /**
     * Returns the created profile as UserProfileInfo rather than a bare OkResponse, so the caller
     * gets the new profile's data from the reply.
     */
    @POST("api/user/profiles")
    suspend fun createProfile(@Body request: CreateProfileRequest): UserProfileInfo

    /**
     * PUT with the profile id in the path and the changed fields in the body.
     */
    @PUT("api/user/profiles/{id}")
    suspend fun updateUserProfile(@Path("id") profileId: Int, @Body request: UpdateProfileInfoRequest): OkResponse

    @HTTP(method = "DELETE", path = "api/user/profiles/{id}")
    suspend fun deleteProfile(@Path("id") profileId: Int): OkResponse

    /**
     * Posts with no body and returns SelectProfileResponse.
     */
    @POST("api/user/profiles/{id}/select")
    suspend fun selectProfile(@Path("id") profileId: Int): SelectProfileResponse

    /**
     * When the caller omits the body, a new ActivateProfileRequest() with its own defaults is
     * built for that call and sent.
     */
    @POST("api/user/profiles/{id}/activate")
    suspend fun activateProfile(
        @Path("id") profileId: Int,
        @Body body: ActivateProfileRequest = ActivateProfileRequest(),
    ): ActivateProfileResponse

    /**
     * Posts the new PIN in SetPinRequest for the profile in the path.
     */
    @POST("api/user/profiles/{id}/pin")
    suspend fun setProfilePin(@Path("id") profileId: Int, @Body body: SetPinRequest): PinResponse

    @HTTP(method = "DELETE", path = "api/user/profiles/{id}/pin", hasBody = true)
    suspend fun clearProfilePin(@Path("id") profileId: Int, @Body body: ClearPinRequest): PinResponse

    // ── Account (profile, avatar, progress, health, version) ──
    @GET("api/user/profile")
    suspend fun getProfile(): UserProfile

    /**
     * Targets the singular api/user/profile account path, not the per-profile
     * api/user/profiles/{id} path used by updateUserProfile.
     */
    @PUT("api/user/profile")
    suspend fun updateProfile(@Body request: ProfileUpdateRequest): OkResponse

    /**
     * Lists the avatar choices offered for profiles.
     */
    @GET("api/user/profiles/avatars")
    suspend fun getAvatars(): AvatarsResponse

    /**
     * episodeId is dropped when null and source defaults to "content", so getWatchProgress(7)
     * requests api/user/watch/progress/7?source=content.
     */
    @GET("api/user/watch/progress/{id}")
    suspend fun getWatchProgress(
        @Path("id") contentId: Int,
        @Query("episode_id") episodeId: Int? = null,
        @Query("source") source: String = "content",
    ): WatchProgressResponse

    /**
     * Like getWatchProgress but with no episode filter; source also defaults to "content" and is
     * always sent.
     */
    @GET("api/user/watch/series-progress/{id}")
    suspend fun getSeriesProgress(
        @Path("id") contentId: Int,
        @Query("source") source: String = "content",
    ): SeriesProgressResponse

    /**
     * Plain GET with no parameters; any error status throws like the other calls.
     */
    @GET("api/health")
    suspend fun health(): HealthResponse

    /**
     * Returns VersionInfo from api/version.
     */
    @GET("api/version")
    suspend fun version(): VersionInfo

    @Multipart
    @POST("api/user/profiles/upload-avatar")
    suspend fun uploadProfileAvatar(@Part file: MultipartBody.Part): UploadAvatarResponse

    // ── Live TV ──
    @GET("api/livetv/channels")
    suspend fun liveChannels(
        @Query("lang") lang: String? = null,
        @Query("category") category: String? = null,
        @Query("search") search: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("offset") offset: Int = 0,
    ): LiveChannelsResponse

    /**
     * Shares LiveChannelsResponse with liveChannels and liveWorldCup, so the same list handling
     * serves all three.
     */
    @GET("api/livetv/featured")
    suspend fun liveFeatured(): LiveChannelsResponse

    /**
     * Takes no parameters and returns the same LiveChannelsResponse type as liveFeatured.
     */
    @GET("api/livetv/worldcup")
    suspend fun liveWorldCup(): LiveChannelsResponse

    /**
     * Unlike the other channel lists, this decodes into FavoriteChannelsResponse.
     */
    @GET("api/livetv/favorites")
    suspend fun liveFavorites(): FavoriteChannelsResponse

    /**
     * Returns LiveRowsResponse, a different type from the flat channel lists above.
     */
    @GET("api/livetv/rows")
    suspend fun liveRows(): LiveRowsResponse

    /**
     * A bodyless POST keyed by channel id; the reply is decoded as FavoriteToggleResponse.
     */
    @POST("api/livetv/favorite/{id}")
    suspend fun liveToggleFavorite(@Path("id") channelId: Int): FavoriteToggleResponse

    /**
     * Resolves a channel id into a ChannelStreamResponse.
     */
    @GET("api/livetv/play/{id}")
    suspend fun livePlay(@Path("id") channelId: Int): ChannelStreamResponse

    /** Report a channel stream as failing. */
    @POST("api/livetv/report")
    suspend fun liveReport(
        @Query("channel_id") channelId: Int,
        @Query("stream_url") streamUrl: String,
        @Query("error_type") errorType: String = "playback_error",
    ): OkResponse

    /** Report that a channel stream played successfully. */
    @POST("api/livetv/playback-ok")
    suspend fun livePlaybackOk(
        @Query("channel_id") channelId: Int,
        @Query("stream_url") streamUrl: String,
    ): OkResponse

    // ── Errors / feedback ──
    @POST("api/errors/report")
    suspend fun reportError(@Body body: ErrorReportRequest): ErrorReportResponse

    /**
     * Posts a FeedbackCreate body and returns FeedbackResponse.
     */
    @POST("api/feedback")
    suspend fun submitFeedback(@Body body: FeedbackCreate): FeedbackResponse

    // Notifications
    @GET("api/notifications/unread-count")
    suspend fun unreadCount(): UnreadCountResponse

    /**
     * Decodes a bare JSON array into List<NotificationItem>, not a wrapper object; limit defaults
     * to 20.
     */
    @GET("api/notifications")
    suspend fun notifications(@Query("limit") limit: Int = 20): List<NotificationItem>

    /**
     * Bodyless POST that marks every notification read; markNotificationRead targets one id.
     */
    @POST("api/notifications/read-all")
    suspend fun markAllNotificationsRead(): OkResponse

    /**
     * Marks one notification by its id in the path.
     */
    @POST("api/notifications/{id}/read")
    suspend fun markNotificationRead(@Path("id") id: Int): OkResponse

    // ── Ads ──
    @GET("api/ads/active")
    suspend fun activeAds(): ActiveAdsResponse

    /**
     * Posts an ad event in AdTrackRequest.
     */
    @POST("api/ads/track")
    suspend fun trackAd(@Body request: AdTrackRequest): OkResponse

    // ── Content requests ──
    @GET("api/requests/by-content/{contentId}")
    suspend fun requestByContent(@Path("contentId") contentId: Int): RequestByContentResponse

    /**
     * Same path as requestByContent but POST with no body, so one URL both reads and creates or
     * votes depending on the HTTP method.
     */
    @POST("api/requests/by-content/{contentId}")
    suspend fun createOrVoteRequest(@Path("contentId") contentId: Int): CreateOrVoteResponse

    /**
     * All three query values are non-null with defaults, so listRequests() always sends
     * status=open&page=1&limit=20.
     */
    @GET("api/requests")
    suspend fun listRequests(
        @Query("status") status: String = "open",
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 20,
    ): ContentRequestListResponse

    /**
     * Posts a ContentRequestCreate body and returns CreateRequestResponse.
     */
    @POST("api/requests")
    suspend fun createRequest(@Body body: ContentRequestCreate): CreateRequestResponse

    // ── Kids Mode ──
    @GET("api/user/kids/status")
    suspend fun kidsStatus(): KidsStatusResponse

    /**
     * Every kids call except kidsAgeGroup and kidsQuickEnable posts the same KidsPinRequest body
     * shape; only the path differs.
     */
    @POST("api/user/kids/setup")
    suspend fun kidsSetup(@Body request: KidsPinRequest): OkResponse

    /**
     * Sends a KidsPinRequest body to the enable path.
     */
    @POST("api/user/kids/enable")
    suspend fun kidsEnable(@Body request: KidsPinRequest): OkResponse

    /**
     * Sends a KidsPinRequest body to the disable path.
     */
    @POST("api/user/kids/disable")
    suspend fun kidsDisable(@Body request: KidsPinRequest): OkResponse

    /**
     * Sends a KidsPinRequest body to the reset-pin path.
     */
    @POST("api/user/kids/reset-pin")
    suspend fun kidsResetPin(@Body request: KidsPinRequest): OkResponse

    /**
     * Sends a KidsPinRequest body; the reply is a plain OkResponse, so the caller learns the
     * check's outcome from that body or from an exception on an error status.
     */
    @POST("api/user/kids/verify-pin")
    suspend fun kidsVerifyPin(@Body request: KidsPinRequest): OkResponse

    /**
     * Sends KidsAgeGroupRequest rather than the PIN body.
     */
    @POST("api/user/kids/age-group")
    suspend fun kidsAgeGroup(@Body request: KidsAgeGroupRequest): OkResponse

    /**
     * Posts with no body, so no PIN is sent with this call.
     */
    @POST("api/user/kids/quick-enable")
    suspend fun kidsQuickEnable(): OkResponse

    // ── Premium (api/g10) prefix ──

    /** Browse the premium catalog. */
    @GET("api/g10/catalog")
    suspend fun g10Catalog(
        @Query("content_type") contentType: String? = null,
        @Query("category") category: String? = null,
        @Query("year") year: Int? = null,
        @Query("iranian") iranian: Boolean? = null,
        @Query("dubbed") dubbed: Boolean? = null,
        @Query("quality") quality: String? = null,
        @Query("sort") sort: String? = "newest",
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 20,
    ): G10CatalogResponse

    /** Premium home page. */
    @GET("api/g10/home")
    suspend fun g10Home(): G10HomeResponse

    /** Premium category groups. */
    @GET("api/g10/categories")
    suspend fun g10Categories(): G10CategoriesResponse

    /** Premium title detail. */
    @GET("api/g10/detail/{id}")
    suspend fun g10Detail(@Path("id") id: Int): G10DetailResponse

    /** Premium Live-TV channel groups. */
    @GET("api/g10/livetv/categories")
    suspend fun g10LiveCategories(): G10LiveCategoriesResponse

    /** Premium Live-TV channel list (language/category filters + `source`). */
    @GET("api/g10/livetv/channels")
    suspend fun g10LiveChannels(
        @Query("lang") lang: String? = null,
        @Query("category") category: String? = null,
        @Query("source") source: String? = null,
    ): LiveChannelsResponse

    /** Resolve a premium Live-TV channel stream. */
    @GET("api/g10/livetv/play/{id}")
    suspend fun g10LivePlay(@Path("id") channelId: Int): ChannelStreamResponse
}
