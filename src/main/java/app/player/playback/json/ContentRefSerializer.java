/*
 * Gson serializer that writes a StreamingSpot as a JSON object holding only its id and its
 * contentType.
 */
package app.player.playback.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ContentRefSerializer implements JsonSerializer<StreamingSpot> {
    @Override
    public JsonElement serialize(StreamingSpot src, Type currentType, JsonSerializationContext context) {
        JsonObject fields = new JsonObject();
        // Boxing to Long makes the id a JSON number, so an id of 42 is written as 42, not "42".
        fields.add("id", new JsonPrimitive(Long.valueOf(src.getId())));
        fields.add("contentType", new JsonPrimitive(src.getContentType()));
        return fields;
    }
}
