/*
 * Deprecated set of three asset kinds: EVENT, VOD and LIVE.
 */
package monitoring.emp.client.model;

@Deprecated
public enum AssetType {
    EVENT, VOD, LIVE;

    AssetType() {
        // default constructor
    }
}
