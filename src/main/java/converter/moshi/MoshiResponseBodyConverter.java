/*
 * Parses a response body into one value with the supplied Moshi adapter. It skips a leading UTF-8
 * byte order mark and rejects any content left after the first JSON value.
 */
package converter.moshi;

import com.squareup.moshi.JsonDataException;

import com.squareup.moshi.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import okio.ByteString;

import retrofit2.Converter;

/** Convert a JSON string to an object. */
public final class MoshiResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public static final ByteString UTF8_BOM = ByteString.decodeHex("EFBBBF");

    public final com.squareup.moshi.JsonAdapter<T> delegate;

    public MoshiResponseBodyConverter(com.squareup.moshi.JsonAdapter<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        okio.BufferedSource source = value.source();
        try {
            // Skip a leading UTF-8 byte order mark, if present.
            if (source.rangeEquals(0L, UTF8_BOM)) {
                source.skip(UTF8_BOM.size());
            }
            JsonReader reader = JsonReader.of(source);
            T result = delegate.fromJson(reader);
            // If the adapter stops early, as with trailing text after one complete value, the
            // conversion fails with JsonDataException instead of returning a partial result.
            if (reader.peek() != JsonReader.Token.END_DOCUMENT) {
                throw new JsonDataException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // Runs after success and after every exception, so the response body is always closed.
            value.close();
        }
    }
}
