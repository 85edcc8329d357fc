package converter.moshi;

import com.squareup.moshi.JsonQualifier;
import com.squareup.moshi.Moshi;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Immutable: every option is final and set once, so changing an option means building a new
 * instance, as withSerializeNulls does.
 */
public final class MoshiConverterFactory extends Converter.Factory {
    /**
     * Create an instance that uses {@code moshi}, with lenient parsing, failing on unknown
     * names and serializing nulls all turned off.
     *
     * @param moshi Moshi
     * @return instance
     */
    public static MoshiConverterFactory create(Moshi moshi) {
        // A null moshi fails here with a clear message instead of on the first converter lookup.
        if (moshi == null) throw new NullPointerException("moshi == null");
        return new MoshiConverterFactory(moshi, false, false, false);
    }

    public final Moshi moshi;
    public final boolean lenient;
    public final boolean failOnUnknown;
    public final boolean serializeNulls;

    public MoshiConverterFactory(
            Moshi moshi, boolean lenient, boolean failOnUnknown, boolean serializeNulls) {
        this.moshi = moshi;
        this.lenient = lenient;
        this.failOnUnknown = failOnUnknown;
        this.serializeNulls = serializeNulls;
    }


    /** Builds the converter that writes values as JSON bodies. */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(
            Type type,
            Annotation[] annotations,
            Annotation[] parameterAnnotations,
            retrofit2.Retrofit retrofit) {
        com.squareup.moshi.JsonAdapter<Object> adapter = moshi.adapter(type, getQualifiers(annotations));
        // Each enabled flag replaces the adapter with the one its call returns. Disabled flags
        // leave the looked-up adapter as it is.
        if (lenient) adapter = adapter.lenient();
        if (failOnUnknown) adapter = adapter.failOnUnknown();
        if (serializeNulls) adapter = adapter.serializeNulls();
        return new MoshiRequestBodyConverter<>(adapter);
    }

    /** Builds the converter that reads JSON bodies into values. */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type,
            Annotation[] parameterAnnotations,
            retrofit2.Retrofit retrofit) {
        // Qualifiers for reading come from parameterAnnotations.
        com.squareup.moshi.JsonAdapter<Object> adapter = moshi.adapter(type, getQualifiers(parameterAnnotations));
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
     * Keeps only annotations whose own annotation type is marked with JsonQualifier, in declaration order.
     * An empty array gives the shared empty set, and a null array throws.
     */
    public static Set<? extends Annotation> getQualifiers(Annotation[] annotations) {
        Set<Annotation> result = null;
        for (int i = 0; i < annotations.length; i++) {
            Annotation annotation = annotations[i];
            if (annotation.annotationType().isAnnotationPresent(JsonQualifier.class)) {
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
