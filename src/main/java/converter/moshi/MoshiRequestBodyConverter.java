package converter.moshi;

import g.i.a.q_2;

import java.io.IOException;

import p.a0;
import p.f0;

import q.f_2;

import s.h_2;

/**
 * Convert objects to JSON
 */
public final class MoshiRequestBodyConverter<T>
        implements h_2<T, f0> {

    /**
     * Media type given to every body this converter creates.
     */
    public static final a0 MEDIA_TYPE = a0.e("application/json; charset=UTF-8");

    public final g.i.a.h_2<T> delegate;

    public MoshiRequestBodyConverter(g.i.a.h_2<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public f0 a(T value)
            throws IOException {
        // A fresh buffer per call, so concurrent conversions share nothing but the delegate.
        f_2 buffer = new f_2();
        q_2 writer = q_2.v(buffer);
        delegate.toJson(writer, value);
        return f0.d(MEDIA_TYPE, buffer.A0());
    }
}
