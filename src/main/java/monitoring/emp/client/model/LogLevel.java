/*
 * Six log level constants, with ordinals following the declaration order.
 */
package monitoring.emp.client.model;

public enum LogLevel {
    FATAL, ERROR, WARNING, INFO, DEBUG, INTERNAL;

    LogLevel() {
        // default constructor
    }
}
