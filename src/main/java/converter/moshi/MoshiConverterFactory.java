package converter.moshi;

import g.i.a.j_2;
import g.i.a.t_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import p.f0;
import p.h0;

import s.h_2;

/**
 * Immutable: every option is final and set once, so changing an option means building a new
 * instance, as withSerializeNulls does.
 */
public final class MoshiConverterFactory extends h_2.a {
    /**
     * Create an instance that uses {@code moshi}, with lenient parsing, failing on unknown
     * names and serializing nulls all turned off.
     *
     * @param moshi Moshi
     * @return instance
     */
    public static MoshiConverterFactory create(t_2 moshi) {
        // A null moshi fails here with a clear message instead of on the first converter lookup.
        if (moshi == null) throw new NullPointerException("moshi == null");
        return new MoshiConverterFactory(moshi, false, false, false);
    }

    public final t_2 moshi;
    public final boolean lenient;
    public final boolean failOnUnknown;
    public final boolean serializeNulls;

    public MoshiConverterFactory(
            t_2 moshi, boolean lenient, boolean failOnUnknown, boolean serializeNulls) {
        this.moshi = moshi;
        this.lenient = lenient;
        this.failOnUnknown = failOnUnknown;
        this.serializeNulls = serializeNulls;
    }


    /** Builds the converter that writes values as JSON bodies. */
    @Override
    public h_2<?, f0> c(
            Type type,
            Annotation[] annotations,
            Annotation[] parameterAnnotations,
            s.t_2 retrofit) {
        g.i.a.h_2<Object> adapter = moshi.e(type, getQualifiers(annotations));
        // Each enabled flag replaces the adapter with the one its call returns. Disabled flags
        // leave the looked-up adapter as it is.
        if (lenient) adapter = adapter.lenient();
        if (failOnUnknown) adapter = adapter.failOnUnknown();
        if (serializeNulls) adapter = adapter.serializeNulls();
        return new MoshiRequestBodyConverter<>(adapter);
    }

    /** Builds the converter that reads JSON bodies into values. */
    @Override
    public h_2<h0, ?> d(
            Type type,
            Annotation[] parameterAnnotations,
            s.t_2 retrofit) {
        // Qualifiers for reading come from parameterAnnotations.
        g.i.a.h_2<Object> adapter = moshi.e(type, getQualifiers(parameterAnnotations));
        if (lenient) adapter = adapter.lenient();
        if (failOnUnknown) adapter = adapter.failOnUnknown();
        if (serializeNulls) adapter = adapter.serializeNulls();
        return new MoshiResponseBodyConverter<>(adapter);
    }

    public MoshiConverterFactory withSerializeNulls() {
        // Keeps the current lenient and failOnUnknown settings and turns serializeNulls on. This
        // instance is left unchanged.
        return new MoshiConverterFactory(moshi, lenient, failOnUnknown, true);
    }

    /**
     * Keeps only annotations whose own annotation type is marked with j_2, in declaration order.
     * An empty array gives the shared empty set, and a null array throws.
     */
    public static Set<? extends Annotation> getQualifiers(Annotation[] annotations) {
        Set<Annotation> result = null;
        for (int i = 0; i < annotations.length; i++) {
            Annotation annotation = annotations[i];
            if (annotation.annotationType().isAnnotationPresent(j_2.class)) {
                if (result == null) {
                    // Created only on the first match, so arrays with no qualifier allocate
                    // nothing.
                    result = new LinkedHashSet<>();
                }
                result.add(annotation);
            }
        }
        // Read-only in both branches, so callers cannot add to the returned set.
        return result != null
                ? Collections.unmodifiableSet(result)
                : Collections.<Annotation>emptySet();
    }
}
