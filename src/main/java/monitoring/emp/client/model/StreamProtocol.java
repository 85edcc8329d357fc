/*
 * Deprecated enumeration that holds the single constant RTSP.
 */
package monitoring.emp.client.model;

@Deprecated
public enum StreamProtocol {
    RTSP;

    StreamProtocol() {
        // default constructor
    }
}
