/*
 * Stand-in for the playback-monitoring (QoE) client library, which no package registry serves:
 * the error its client raises for an unusable configuration. Not part of the app.
 */
package tv.agama.emp.client.exception;

public class AgamaException extends Exception {
    public AgamaException(String message) {
        super(message);
    }
}
