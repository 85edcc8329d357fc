package converter.moshi;

import com.squareup.moshi.JsonDataException;

import g.i.a.k_2;

import java.io.IOException;

import p.h0;

import q.i_2;

import s.h_2;

/** Convert a JSON string to an object. */
public final class MoshiResponseBodyConverter<T> implements h_2<h0, T> {
    public static final i_2 UTF8_BOM = i_2.k("EFBBBF");

    public final g.i.a.h_2<T> delegate;

    public MoshiResponseBodyConverter(g.i.a.h_2<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T a(h0 value) throws IOException {
        q.h_2 source = value.j();
        try {
            // Skip a leading UTF-8 byte order mark, if present.
            if (source.Q(0L, UTF8_BOM)) {
                source.d(UTF8_BOM.size());
            }
            k_2 reader = k_2.I(source);
            T result = delegate.fromJson(reader);
            // Content after the first value is rejected rather than ignored, so "{}{}" fails here.
            if (reader.K() != k_2.c.END_DOCUMENT) {
                throw new JsonDataException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // Closes the body on every path, including parse failures and the check above.
            value.close();
        }
    }
}
