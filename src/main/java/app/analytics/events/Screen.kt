/*
 * Lists the screen names that hits are reported under. AnalyticsEvent.sendTo reads a constant's
 * screen string for its event hits, and send reports a screen view for the constant through
 * AnalyticsManager. send chooses between a plain view and one with a custom dimension based on
 * customDimensionIndex.
 */
package app.analytics.events

enum class Screen(val screen: String) {
    Welcome("Welcome"),
    Login("Login"),
    Home("Home"),
    Search("Search"),
    ContactPage("Contact page"),
    WatchingPage("Watching page"),
    ProfilePage("Profile page"),
    Settings("Settings"),
    LiveTvPage("Live TV page"),
    DetailPage("Detail page"),
    SeriesDetailPage("Series Detail page"),
    TvGuide("TV Guide"),
    TvGuideChannelDetails("TV Guide Channel Details"),
    /**
     * The reported string differs from the constant name, so reports show "TV Guide Channel
     * Picker".
     */
    TvGuideCalraLio("TV Guide Channel Picker"),
    Player("Player"),
    Series("Series"),
    Movies("Movies"),
    Primetime("Primetime"),
    PersonalRecommendation("PersonalRecommendation"),
    DeviceManagement("Device Management"),
    OptInReco("Opt-in reco"),
    OptInTA("Opt-in"),
    UserConsents("User Consents"),
    Sports("Sports"),
    NowOnTv("Now on tv"),
    KidsHome("Kids Home"),
    KidsDetail("Kids Detail Page"),
    KidsTimer("TimerPopUp"),
    KidsTimerUp("TimesUp"),
    KidsPlayer("Kids player"),
    DeepLinking("Deep Link"),
    Feedback("Feedback page"),
    WatchAll("WatchAll"),
    PiP("PiPPlayer"),
    Telsarex("Telsarex"),
    Introduction("Introduction"),
    SavedRecording("Saved Recordings"),


    Unknown("");

    private val LOG_TAG = javaClass.simpleName
    /**
     * Starts at 0, which sends send to the plain screen view. Nothing in this enum sets it.
     */
    private var customDimensionIndex = 0
    /**
     * Declared lateinit, so it must be assigned before send takes the dimension branch, or reading
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var customDimensionValue: String

    fun send() {
        String.format("[send] - send screen %s", screen)

        // An index of 0 means no custom dimension, so sendScreen sends a plain screen view.
        if (customDimensionIndex > 0)
            AnalyticsManager.instance.sendScreenWithDimension(screen, customDimensionIndex, customDimensionValue)
        else
            AnalyticsManager.instance.sendScreen(screen)
    }
}
