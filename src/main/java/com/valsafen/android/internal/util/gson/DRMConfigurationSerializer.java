/*
 * Turns a JSON object describing DRM settings into the matching concrete DRMConfiguration
 * subclass. It reads the object's "integration" string and maps it to a DRMIntegrationId. It then
 * binds the whole, unchanged JSON element to the class chosen for that id. An unknown integration
 * name, or an id with no branch, ends in a JsonParseException.
 */
package com.valsafen.android.internal.util.gson;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.preintegration.AxinomDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.AzureDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.ConaxDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.DRMTodayConfiguration;
import com.valsafen.android.api.source.drm.preintegration.IrdetoConfiguration;
import com.valsafen.android.api.source.drm.preintegration.KeyOSDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.TitaniumDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.VudrmDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.XstreamConfiguration;

import java.lang.reflect.Type;

public class DRMConfigurationSerializer implements JsonDeserializer<DRMConfiguration> {

    /**
     * A plain Gson with no registered adapters, shared by every call. Because it is used instead
     * of the context, adapters registered on the calling Gson are not applied to the concrete
     * configuration classes.
     */
    private static Gson gson = new Gson();

    @Override
    public DRMConfiguration deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The element must be an object with an "integration" field. If the element is not an
        // object, or the field is missing, an unchecked exception is thrown here rather than a
        // JsonParseException.
        String integrationJson = json.getAsJsonObject().get("integration").getAsString();
        DRMIntegrationId integration = DRMIntegrationId.from(integrationJson);

        // A null id from from is turned into a parse error here, because switching on a null enum
        // would throw a NullPointerException.
        if (integration == null) {
            throw new JsonParseException("DRM Integration does not exist");
        }

        switch (integration) {
            case TITANIUM:
                return gson.fromJson(json, TitaniumDRMConfiguration.class);
            case VUDRM:
                return gson.fromJson(json, VudrmDRMConfiguration.class);
            case KEYOS:
                return gson.fromJson(json, KeyOSDRMConfiguration.class);
            case CONAX:
                return gson.fromJson(json, ConaxDRMConfiguration.class);
            case DRMTODAY:
                return gson.fromJson(json, DRMTodayConfiguration.class);
            case IRDETO:
                return gson.fromJson(json, IrdetoConfiguration.class);
            case XSTREAM:
                return gson.fromJson(json, XstreamConfiguration.class);
            case AXINOM:
                return gson.fromJson(json, AxinomDRMConfiguration.class);
            case AZURE:
                return gson.fromJson(json, AzureDRMConfiguration.class);
        }

        // Reached only for enum values that have no case above, since each listed case returns
        // directly.
        throw new JsonParseException("Deserializer NOT implemented");
    }

}
