/*
 * Serializes one value to JSON with the supplied Moshi adapter. The JSON is written into an
 * in-memory okio buffer, and the finished bytes are wrapped as a request body tagged
 * application/json with UTF-8.
 */
package converter.moshi;

import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

/**
 * Convert objects to JSON
 */
public final class MoshiRequestBodyConverter<T>
        implements Converter<T, RequestBody> {

    public static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");

    public final com.squareup.moshi.JsonAdapter<T> delegate;

    public MoshiRequestBodyConverter(com.squareup.moshi.JsonAdapter<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public RequestBody convert(T value)
            throws IOException {
        Buffer buffer = new Buffer();
        JsonWriter writer = JsonWriter.of(buffer);
        delegate.toJson(writer, value);
        // readByteString drains the buffer, so the body holds a fixed byte string rather than the
        // live buffer.
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
