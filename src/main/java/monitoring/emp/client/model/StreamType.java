/*
 * Three stream types, with UNDEFINED first at ordinal zero.
 */
package monitoring.emp.client.model;

public enum StreamType {
    UNDEFINED, LIVE, VOD;

    StreamType() {
        // default constructor
    }
}
