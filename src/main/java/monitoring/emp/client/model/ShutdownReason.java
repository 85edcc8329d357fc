/*
 * Five shutdown reason constants, from NORMAL_SHUTDOWN to ABNORMAL_TERMINATION.
 */
package monitoring.emp.client.model;

public enum ShutdownReason {
    NORMAL_SHUTDOWN, REBOOT, HARD_STANDBY, RESTART, ABNORMAL_TERMINATION;

    ShutdownReason() {
        // default constructor
    }
}
