/*
 * Defines the string routes of the phone NavHost and the helpers that fill them in. Each `*_ROUTE`
 * constant is a pattern with `{name}` placeholders, and the matching `*_ARG_*` constants name
 * those placeholders. The builder functions (`browse`, `catalog`, `detail`, `player`, `livePlay`,
 * `iranianCatalog`) produce concrete paths that fit those patterns. `BOTTOM_BAR_ROUTES` holds
 * patterns rather than concrete paths, so a lookup must compare against a destination's route
 * pattern.
 */
package com.braderix.mobile.navigation

/**
 * String route identifiers for the mobile (phone) NavHost.
 */
public object PhoneRoutes {
    public const val SPLASH: String = "splash"

    public const val LOGIN: String = "login"

    /** Kids setup and its gate. */
    public const val KIDS_SETUP: String = "kids/setup"

    public const val KIDS_GATE: String = "kids/gate"

    /** Top-level phone tabs. */
    public const val HOME: String = "home"

    public const val SEARCH: String = "search"

    public const val LIVE: String = "live"

    public const val MY: String = "my"

    public const val PAIR: String = "pair"

    /**
     * Routes that should show the bottom nav bar.
     */
    public val BOTTOM_BAR_ROUTES: Set<String> = setOf(
        HOME,
        SEARCH,
        LIVE,
        MY,
        BROWSE_ROUTE,
        CATALOG_ROUTE,
        WATCHLIST,
        SETTINGS,
        SUBSCRIPTION,
        REQUESTS,
        NOTIFICATIONS,
        FEEDBACK,
        IRANIAN,
        IRANIAN_CATALOG_ROUTE,
    )

    /**
     * The whole Browse-pill family — one parameterized route (`browse/{pageName}`)
     * serving movies / series / anime / persian_movies / persian_series /
     * persian_classics / kids / entertainment.
     */
    public const val BROWSE: String = "browse"

    /**
     * `BOTTOM_BAR_ROUTES` lists this constant even though it is declared further down. That works
     * because it is `const` and inlined at compile time; a plain `val` here would still be null
     * when the set is built, and the same holds for every entry of that set.
     */
    public const val BROWSE_ROUTE: String = "browse/{pageName}"

    public const val BROWSE_ARG_PAGE_NAME: String = "pageName"

    /** Known browse pages. */
    public val BROWSE_PAGES: List<String> = listOf(
        "movies",
        "series",
        "anime",
        "persian_movies",
        "persian_series",
        "persian_classics",
        "kids",
        "entertainment",
    )

    /**
     * Fills the `{pageName}` slot of `BROWSE_ROUTE`, so `browse("anime")` gives `"browse/anime"`.
     * The page name is not checked against `BROWSE_PAGES`.
     */
    public fun browse(pageName: String): String = "browse/$pageName"

    /**
     * For a page not listed, the fallback turns underscores into spaces and upper-cases only the
     * first character, so `"persian_music"` becomes `"Persian music"` rather than `"Persian
     * Music"`.
     */
    public fun browsePageLabel(pageName: String): String = when (pageName) {
        "movies" -> "Movies"
        "series" -> "Series"
        "anime" -> "Anime"
        "persian_movies" -> "Persian Movies"
        "persian_series" -> "Persian Series"
        "persian_classics" -> "Persian Classics"
        "kids" -> "Kids"
        "entertainment" -> "Entertainment"
        else -> pageName.replace('_', ' ').replaceFirstChar { it.uppercase() }
    }

    /**
     * Catalog grid route, parameterized by kind.
     */
    public const val CATALOG: String = "catalog"

    public const val CATALOG_ROUTE: String = "catalog/{kind}"

    public const val CATALOG_ARG_KIND: String = "kind"

    /** Known catalog kinds. */
    public val CATALOG_KINDS: Set<String> = setOf("movies", "series", "anime")

    /**
     * `kind` is inserted as given and is not checked against `CATALOG_KINDS`, so
     * `catalog("anime")` gives `"catalog/anime"`.
     */
    public fun catalog(kind: String): String = "catalog/$kind"

    public const val DETAIL: String = "detail"

    /**
     * `contentId` is a path segment, while `source` is a query argument written as `?source=`.
     */
    public const val DETAIL_ROUTE: String = "detail/{contentId}?source={source}"

    public const val DETAIL_ARG_CONTENT_ID: String = "contentId"

    public const val DETAIL_ARG_SOURCE: String = "source"

    /**
     * `source` identifies where contentId came from; defaults to `content`.
     */
    public fun detail(contentId: Int, source: String = "content"): String = "detail/$contentId?source=$source"

    /**
     * Player route. `episodeId` is -1 when there is no episode.
     */
    public const val PLAYER: String = "player"

    public const val PLAYER_ROUTE: String = "player/{contentId}?source={source}&episodeId={episodeId}"

    public const val PLAYER_ARG_CONTENT_ID: String = "contentId"

    public const val PLAYER_ARG_SOURCE: String = "source"

    public const val PLAYER_ARG_EPISODE_ID: String = "episodeId"

    /**
     * Both query arguments are always written out, using their defaults when omitted, so
     * `player(42)` gives `"player/42?source=content&episodeId=-1"`.
     */
    public fun player(contentId: Int, source: String = "content", episodeId: Int = -1): String =
        "player/$contentId?source=$source&episodeId=$episodeId"

    public const val WATCHLIST: String = "watchlist"

    public const val REQUESTS: String = "requests"

    public const val SETTINGS: String = "settings"

    public const val FEEDBACK: String = "feedback"

    public const val PROFILES: String = "profiles"

    public const val PROFILES_MANAGE: String = "profiles/manage"

    public const val NOTIFICATIONS: String = "notifications"

    public const val LIVE_PLAYER: String = "live/play"

    public const val LIVE_PLAYER_ROUTE: String = "live/play/{channelId}"

    public const val LIVE_PLAYER_ARG_CHANNEL_ID: String = "channelId"

    /**
     * Fills the `{channelId}` slot of `LIVE_PLAYER_ROUTE`, so `livePlay(7)` gives `"live/play/7"`.
     */
    public fun livePlay(channelId: Int): String = "live/play/$channelId"

    public const val SUBSCRIPTION: String = "subscription"

    /** Iranian hub. */
    public const val IRANIAN: String = "iranian"

    /**
     * Iranian catalog grid. [IRANIAN_CATALOG_ARG_CATEGORY] / [IRANIAN_CATALOG_ARG_CONTENT_TYPE]
     * name its query parameters.
     */
    public const val IRANIAN_CATALOG: String = "iranian/catalog"

    /**
     * `BOTTOM_BAR_ROUTES` contains this full pattern with its query part, not `IRANIAN_CATALOG`.
     */
    public const val IRANIAN_CATALOG_ROUTE: String = "iranian/catalog?category={category}&contentType={contentType}"

    public const val IRANIAN_CATALOG_ARG_CATEGORY: String = "category"

    public const val IRANIAN_CATALOG_ARG_CONTENT_TYPE: String = "contentType"

    /**
     * Builds the Iranian catalog route for [category] and [contentType].
     */
    public fun iranianCatalog(category: String, contentType: String): String =
        "iranian/catalog?category=$category&contentType=$contentType"
}
