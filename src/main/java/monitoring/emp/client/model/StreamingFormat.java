/*
 * Deprecated set of streaming formats, with UNDEFINED at ordinal zero.
 */
package monitoring.emp.client.model;

@Deprecated
public enum StreamingFormat {
    UNDEFINED, APPLE_HLS, MS_SMOOTH, ADOBE_HDS, MPEG_DASH;

    StreamingFormat() {
        // default constructor
    }
}
