/*
 * Names stream and content parameters as plain constants that carry no data; each is identified
 * only by its name and its ordinal. The ordinal comes from the declaration order, so inserting or
 * reordering entries changes the ordinal of every later constant.
 */
package monitoring.emp.client.model;

public enum StreamParameter {

    DE_JITTER_BUFFER_SIZE_IN_KILOBYTE,
    CHANNEL_CHANGE_TIME,
    IGMP_JOIN_TIME,
    IGMP_LEAVE_TIME,
    INITIAL_BUFFERING_TIME,
    INITIAL_RANDOM_ACCESS_TIME,
    RTSP_SETUP_TIME,
    RTSP_TEARDOWN_TIME,
    TR135_SEVERE_LOSS_MIN_DISTANCE,
    TUNED_FREQUENCY,
    TUNING_TIME,
    VOD_SETUP_DELAY,
    GENERIC_DESCRIPTION,
    CONTENT_TITLE,
    CONTENT_DESCRIPTION,
    SPECIFIED_DURATION,
    DS_NR_OF_SEGMENT_BUFFERS,
    DS_SEGMENT_BUFFER_SIZE,
    DS_NR_OF_PREBUFFERED_SEGMENTS,
    DS_SEGMENT_PREBUFFER_SIZE,
    NR_OF_REDIRECTS,
    DS_ORIGINATING_SOURCE,
    DS_ORIGINATING_SERVER_MANIFEST,
    DS_ORIGINATING_SERVER_SEGMENT,
    DS_INITIAL_PROFILE,
    DS_NR_OF_CONTENT_PROFILES,
    DS_MANIFEST_FILE,
    HLS_INITIAL_PATPMT,
    /**
     * Deprecated constants still hold their slots, and removing one would shift the ordinals of
     * all later entries.
     */
    @Deprecated DS_PLAYLIST_TYPE,
    DATA_CONNECTION_TYPE,
    IP_NEGOTIATED_BITRATE,
    CONTENT_CA_SYSTEM,
    RF_MODULATION,
    RF_SYMBOLRATE,
    RF_STANDARD,
    /**
     * The two deprecated constants here likewise sit between live entries and keep their
     * positions.
     */
    @Deprecated DS_EXIT_BEFORE_INITIAL_PLAY,
    @Deprecated DS_EXIT_WHILE_STALLED,
    CONTENT_SERVICE_TITLE,
    CONTENT_TYPE,
    APP_SUCCESSFULLY_STARTED,
    APP_STARTUP_TIME,
    CDN,
    STREAM_SETUP_TIME,
    NUMBER_OF_CONTENT_PROFILES,
    ASSET_DURATION,
    MANIFEST_URI,
    SERVICE_NAME;

    StreamParameter() {
        // default constructor
    }
}
