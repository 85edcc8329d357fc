package com.valsafen.android.api.source.analytics;

/**
 * MOAT analytics integration details
 */
@SuppressWarnings("unused")
public class MoatOptions extends AnalyticsOptions {
    private static final String PARTNER_CODE = "partnerCode";

    /**
     * These settings are plain transient fields rather than map entries, so they stay out of the
     * map contents, unlike the partner code.
     */
    private transient String namespace;
    private transient boolean disableAdIdCollection = false;
    private transient boolean disableLocationServices = false;
    private transient boolean loggingEnabled = false;

    private MoatOptions() {
        super(AnalyticsIntegration.MOAT);
    }

    private MoatOptions(String namespace, String partnerCode, boolean disableAdIdCollection, boolean disableLocationService, boolean loggingEnabled) {
        // Runs first so the MOAT integration entry is in the map before the other values are
        // assigned.
        this();
        this.namespace = namespace;
        // Stored as a map entry rather than a field; getPartnerCode reads it back under the same
        // key.
        this.put(PARTNER_CODE, partnerCode);
        this.disableAdIdCollection = disableAdIdCollection;
        this.disableLocationServices = disableLocationService;
        this.loggingEnabled = loggingEnabled;
    }

    /**
     * Returns true iff advertising id collection is disabled
     * @see Builder#disableAdIdCollection(boolean)
     */
    public boolean isAdIdCollectionDisabled() {
        return disableAdIdCollection;
    }

    /**
     * Returns true iff location services are disabled.
     * @see Builder#disableLocationServices(boolean)
     */
    public boolean isLocationServicesDisabled() {
        return disableLocationServices;
    }

    /**
     * Returns true iff logging is enabled.
     * @see Builder#loggingEnabled(boolean)
     */
    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * Returns the partner code passed on in the constructor.
     */
    public String getPartnerCode() {
        return (String) get(PARTNER_CODE);
    }

    public String getNamespace() {
        return namespace;
    }

    /**
     * Builder for {@link MoatOptions}
     */
    public static class Builder {
        private final String namespace;
        private String partnerCode;
        private boolean disableAdIdCollection = false;
        private boolean disableLocationServices = false;
        private boolean loggingEnabled = false;

        @Deprecated
        public Builder() {
            // Always throws, so only Builder(namespace, partnerCode) can produce options.
            throw new IllegalArgumentException("MOAT analytics requires namespace to be set! Please use Builder(namespace) constructor!");
        }

        /**
         * Constructs a new builder with the specified namespace and partner code.
         *
         * @param namespace the namespace to assign to the analytics integration.
         * @param partnerCode the partner code to assign to the analytics integration.
         */
        public Builder(String namespace, String partnerCode) {
            // Neither value is checked; a null namespace or partner code is passed to the options
            // as is.
            this.namespace = namespace;
            this.partnerCode = partnerCode;
        }

        /**
         * Replaces the partner code given to the constructor; the last value set is used by build.
         */
        @Deprecated
        public Builder setPartnerCode(String partnerCode) {
            this.partnerCode = partnerCode;
            return this;
        }

        /**
         * Adds a property that disables any collection of the advertising id.
         */
        public Builder disableAdIdCollection(boolean disableAdIdCollection) {
            this.disableAdIdCollection = disableAdIdCollection;
            return this;
        }

        /**
         * Adds a property that disables collection of the location service information.
         */
        public Builder disableLocationServices(boolean disableLocationServices) {
            this.disableLocationServices = disableLocationServices;
            return this;
        }

        /**
         * Adds a property that enables logging.
         */
        public Builder loggingEnabled(boolean loggingEnabled) {
            this.loggingEnabled = loggingEnabled;
            return this;
        }

        /**
         * Constructs new MOAT options.
         *
         * @return the new MOAT options.
         */
        public MoatOptions build() {
            return new MoatOptions(namespace, partnerCode, disableAdIdCollection, disableLocationServices, loggingEnabled);
        }

    }
}
