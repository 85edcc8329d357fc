/*
 * Base for analytics options: keeps the chosen integration in the map under "integration", so
 * subclass entries such as the MOAT partner code sit beside it.
 */
package com.valsafen.android.api.source.analytics;

import com.valsafen.android.internal.util.ReadOnlyHashMap;

class AnalyticsOptions extends ReadOnlyHashMap implements AnalyticsDescription {

    private static final String INTEGRATION_KEY = "integration";

    public AnalyticsOptions(AnalyticsIntegration integration) {
        this.put(INTEGRATION_KEY, integration);
    }

    @Override
    public AnalyticsIntegration getIntegration() {
        return (AnalyticsIntegration) this.get(INTEGRATION_KEY);
    }
}
