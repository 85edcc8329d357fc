/*
 * Implements EMPClient.Listener and exposes the client given at construction as a public final
 * field.
 */
package monitoring.emp.client.model;

import tv.agama.emp.client.EMPClient;

public final class EmpClientListener implements EMPClient.Listener {

    public final EMPClient client;

    public EmpClientListener(EMPClient client) {
        this.client = client;
    }
}
