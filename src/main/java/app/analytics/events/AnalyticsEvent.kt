/*
 * Defines each tracked user action as an enum constant with a hit category, an action name, a
 * label and a flag for whether that label takes a value. A caller can attach a value with
 * withParam and then call sendTo with a Screen. sendTo picks either the plain or the parameterised
 * path. Both paths read the profile state from SessionManager and pass everything to
 * AnalyticsManager.instance. Enum constants are singletons, so the attached value is shared by
 * every caller of that constant, and withParam and sendTo belong together in one call chain.
 */
package app.analytics.events

import app.auth.SessionManager

/**
 * The arguments are category, event action, label format and labelHasParam, in that order. When
 * labelHasParam is true, the label holds a %s that String.format in AnalyticsManager fills: for
 * example "Carousel=%s" with "Movies" gives "Carousel=Movies". When it is false, the label is sent
 * unchanged.
 */
enum class AnalyticsEvent(private val category: String, private val event: String, private val label: String, private val labelHasParam: Boolean) {
    // Navigation
    NavbarItemClicked("Menu", "NavbarItemClicked", "NavItem=%s", true),
    WatchAll("Action", "WatchAll", "Carousel=%s", true),
    PlayVideo("Action", "PlayVideo", "Type=%s", true),
    // Login
    SuccesfullLogin("Login", "SuccesfullLogin", "User=%s", true),
    NotSuccesfullLogin("Login", "NotSuccesfullLogin", "", false),
    RememberCredentials("Login", "RememberCredentials", "CredentialsLogged=%s", true),
    LoginType("Login", "Login", "LoginType=%s", true),
    // Search
    UserSearched("Action", "UserSearched", "", false),
    UserClickedOnSearchResult("Action", "UserClickedOnSearchResult", "Type=%s", true),
    // Settings
    QualityToggledWifi("Action", "QualityToggledWifi", "Quality=%s", true),
    QualityToggledMobile("Action", "QualityToggledMobile", "Quality=%s", true),
    UserToggleMobile("Action", "UserToggleMobile", "Toggle=%s", true),
    // Live tv
    NowButtonPressed("Action", "NowButtonPressed", "", false),
    UserOpenedCalraLio("Action", "UserOpenedCalraLio", "", false),
    UserClickedOnFilterBar("Action", "UserClickedOnFilterBar", "", false),
    UserSearchedForChannel("Action", "UserSearchedForChannel", "", false),
    QuickActionClicked("Menu", "QuickActionClicked", "QuickAction=%s", true),
    // tv guide
    DateChange("Action", "DateChange", "DaysChanged=%s", true),
    UserSelectedHeartIcon("Action", "UserSelectedHeartIcon", "", false),
    UserSelectedFilter("Action", "UserSelectedFilter", "Filter=%s", true),
    // device management
    DeviceListChange("Action", "DeviceListChange", "Edit=%s", true),
    // User Content Opt In
    UserToggledTargetedAdvertising("Action", "UserToggledTargetedAdvertising", "Opt-in=%s", true),
    UserToggledRecommendations("Action", "UserToggledRecommendations", "Opt-in=%s", true),

    // User Consent
    OptInTaChanged("Action", "Opt-in", "Opt-in=%s", true),
    OptInRecoChanged("Action", "Opt-in_Reco", "Opt-in=%s", true),
    OptInMoreInfo("Action", "MoreInfo_Reco", "", false),
    OptInMoreInfoTa("Action", "MoreInfo", "", false),

    UserClickedonSeasonPicker("Action", "UserClickedonSeasonPicker", "", false),

    // Chrome Cast Events
    ChromeCastStartVideo("Chromecast", "VideoCast", "Type=%s", true),
    ChromeCastStopped("Chromecast", "ChromecastStopped", "", false),

    // Mini EPG
    MiniEpgOpened("Action", "MiniEpgOpened", "Action=%s", true),
    MiniEpgItemClicked("Action", "MiniEpgItemClicked", "", false),

    // Header / switch view
    SwitchView("Action", "SwitchView", "View=%s", true),

    // Filter menu >> Filter content by: | Sort by:
    UserClickedonGenreFilter("Action", "UserClickedonGenreFilter", "Genre=%s", true),
    UserClickedonFilterButton("Action", "UserClickedonFilterButton", "Button=%s", true),
    UserClickedonSortFilter("Action", "UserClickedonSortingOptions", "Sorting=%s", true),

    // Kids Environment
    UserClickedKids("Action", "UserClickedKids", "KidsEnvAvailable = %s", true),
    KidsClickedParent("Action", "ParentsButton", "Action=%s", true),
    KidsDetailPageOpened("Action", "DetailPageOpened", "OpenedFrom=%s", true),
    KidsPlayerNextEpisode("Action", "NextEpisode", "Type=%s", true),
    /**
     * Shares its action and label with KidsPlayerNextEpisode, so the two hits are told apart only
     * by the screen passed to sendTo.
     */
    PlayerNextEpisode("Action", "NextEpisode", "Type=%s", true),
    KidsPlayerNextMovie("Action", "NextMovie", "Type=%s", true),
    /**
     * Has a fixed label with labelHasParam false, so without withParam it goes through sendEvent
     * and is sent literally as "Type=Button".
     */
    KidsPlayerPreviousEpisode("Action", "PreviousEpisode", "Type=Button", false),
    KidsItemSelectedInCarousel("Action", "ItemSelectedinCarousel", "Type=%s", true),
    KidsMenuEvent("Action", "SumPopUp", "ButtonPressed=%s", true),
    KidsTimerToggle("Action", "KidsTimerToggle", "Toggle=%s", true),
    KidsTimer("Action", "KidsTimer", "Minutes=%s", true),
    DefaultTimer("Action", "DefaultTimer", "Default=%s", true),

    // Home carousel interaction
    HeroClick("Action", "HeroClickAction", "Type=%s", true),
    CarouselClick("Action", "UserClickedInCarousel", "Carousel=%s", true),
    ItemInCarouselClick("Action", "ItemClickedinCarousel", "Item=%s", true),
    MoodsItemInCarouselClick("Action", "MoodsInCarousel", "Mood=%s", true),
    FavouriteChannelSelected("Action", "FavouriteChannelSelected", "", false),

    //More menu
    MoreMenuOpen("Action", "MoreMenuOpened", "", false),
    MoreMenuItemClicked("Menu", "MoreMenuClicked", "Option=%s", true),

    //Sports
    UserClickedOnSportsGenreFilter("Action", "UserClickedonSportsFilter", "Sport=%s", true),
    SportsDetailsPagedOpened("Action", "DetailPageOpened", "OpenedFrom=%s", true),
    SportsDetailsMorePagedOpened("Action", "MoreResults", "ResultsFrom=%s", true),

    // Player
    Player30SecsForward("Action", "30Secs_Forward", "Type=%s", true),
    Player30SecsBackward("Action", "30Secs_Back", "Type=%s", true),
    PlayerPause("Action", "PauseButton", "", false),
    PlayerPlay("Action", "PlayButton", "", false),
    PlayerResize("Action", "ResizePlayer", "Mode=%s", true),
    PlayerSwipe("Action", "SwipePlayer", "Mode=%s", true),
    PlayerStartVideo("Action", "StartVideo", "Type=%s", true),
    PlayerStartover("Action", "StartOver", "Type=%s", true),
    PlayerStopVideo("Action", "StopVideo", "Type=%s", true),
    PlayerStartKidsVideo("Action", "StartKidsVideo", "Type=%s", true),
    PlayerStopKidsVideo("Action", "StopKidsVideo", "Type=%s", true),

    // Detail Page
    WatchTrailer("Action", "UserClickedonTrailer", "", false),
    FeedbackClick("Action", "UserClickedonFeedback", "", false),

    // Editorial
    EditorialClicked("Action", "UserClickedonEditorial","Block=%s", true),

    //Deep Linking
    DeepLinking("Action", "Deeplink", "Link=%s", true),

    // Feedback
    FeedbackOptionClicked("Action", "UserClickedonGiveFeedback", "Feedback=%s", true),

    PiPEnabled("Action", "PictureInPicture", "", false),
    /**
     * The PiP entries reuse action names such as PauseButton and PlayButton from the player
     * entries, so only the screen passed to sendTo, such as Screen.PiP, separates them.
     */
    PiPPaused("Action", "PauseButton", "", false),
    PiPPlay("Action", "PlayButton", "", false),
    PiPClose("Action", "CloseButton", "", false),
    PiPFullscreen("Action", "Fullscreen", "", false),

    //Introduction
    IntroductionNext("Action", "Next", "Screen=%s", true),
    IntroductionPrevious("Action", "Previous", "Screen=%s", true),
    IntroductionSkip("Action", "Skip", "Screen=%s", true),
    IntroductionFinish("Action", "Finished", "", false),

    //Reminder
    Reminder("Action", "UserClickedonReminder", "", true),

    // Opt-In Migration
    WarmWelcome("Action", "WelcomeToAcme", "Brand=%s",true),
    MigrationPopup("Action", "MigrationPopup", "Button=%s",true),
    MigrationPreferences("Action", "MigratedUserPreferences", "Brand=%s",true),

    //Saved Recordings / My Recordings
    SavedRecordingsWatchAllCarousel("Action", "WatchAll", "Carousel=%s", true),
    SavedRecordingsWatchAllOpenedFrom("Action", "WatchAll", "OpenedFrom=%s", true),
    SavedRecordingsScheduledRecordings("Action", "ScheduledRecordings", "", false),
    SavedRecordingsDetailPage("Action", "DetailPage", "Type=%s", true),
    MyRecordings("Action", "MyRecordings", "", false),
    Pizza("Action", "Pizza", "", false),

    // error
    PlayerError("PlayerError", "Type", "%s", true)


    ;

    /**
     * Stored on the constant rather than per call, and not cleared after sending. A later sendTo
     * without withParam reuses the last value and takes the parameterised path, even for labels
     * without %s.
     */
    private var param: String? = null
    /**
     * The custom dimension slot that receives the profile state on every hit. Nothing in this enum
     * changes it from 1.
     */
    private var index: Int = 1

    /**
     * Overwrites any earlier value and returns the same constant, so the call can be chained into
     * sendTo.
     */
    fun withParam(param: String): AnalyticsEvent {
        this.param = param
        return this
    }

    fun sendTo(screen: Screen) {
        // Stops a label with an unfilled %s from being sent. Entries whose labelHasParam is false
        // never throw here.
        if (labelHasParam && param == null)
            throw RuntimeException("label has param")
        // Whether a value is stored, not labelHasParam, chooses the path: a non-null param goes to
        // sendEventWithParam, and null goes to sendEvent with the raw label.
        param?.let {
            sendEventWithParam(it, screen.screen)
        } ?: run {
            sendEvent(screen.screen)
        }
    }

    fun sendEvent(screen: String) {
        // The profile state is sent as the custom dimension value in slot index on this hit.
        val userType = SessionManager.getInstance().getProfileState()
        AnalyticsManager.instance.sendEvent(screen,category, event, label, index, userType)
    }

    fun sendEventWithParam(param: String, screen: String) {
        // Does the same lookup as sendEvent, but passes the raw label and param separately so that
        // AnalyticsManager does the formatting.
        val userType = SessionManager.getInstance().getProfileState()
        AnalyticsManager.instance.sendEventWithParam(screen, category, event, label, param, index, userType)
    }
}
