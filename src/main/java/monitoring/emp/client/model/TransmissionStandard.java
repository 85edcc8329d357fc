/*
 * Six transmission standards: DVB cable, satellite and terrestrial, IP, ATSC, ISDB-T.
 */
package monitoring.emp.client.model;

public enum TransmissionStandard {
    DVB_C, DVB_S, DVB_T, IP, ATSC, ISDB_T;

    TransmissionStandard() {
        // default constructor
    }
}
