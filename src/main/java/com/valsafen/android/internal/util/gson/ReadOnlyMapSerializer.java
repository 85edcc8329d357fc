/*
 * Converts ReadOnlyMap values to and from JSON through their wrapped map. Serializing writes only
 * the map from getData. Deserializing parses the JSON into a HashMap and hands it to the target
 * class's own Map constructor, found by reflection.
 */
package com.valsafen.android.internal.util.gson;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valsafen.android.internal.util.ReadOnlyMap;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ReadOnlyMapSerializer implements JsonDeserializer<ReadOnlyMap>, JsonSerializer<ReadOnlyMap> {
    @Override
    public JsonElement serialize(ReadOnlyMap src, Type typeOfSrc, JsonSerializationContext context) {
        // A null wrapper or a null inner map yields null, which Gson writes as JSON null.
        return src == null || src.getData() == null ? null : new Gson().toJsonTree(src.getData());
    }

    @Override
    public ReadOnlyMap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // With a fresh Gson and a raw HashMap, JSON numbers come back as Double and nested objects
        // as maps.
        Map<String, Object> map = new Gson().fromJson(json, HashMap.class);
        try {
            Constructor<? extends ReadOnlyMap> constructor;
            // typeOfT must be a plain Class, and the constructor must be declared on that exact
            // class, since getDeclaredConstructor does not search superclasses. setAccessible lets
            // a private constructor be used.
            constructor = ((Class<? extends ReadOnlyMap>) typeOfT).getDeclaredConstructor(Map.class);
            constructor.setAccessible(true);
        return constructor.newInstance(map);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Any reflection failure is printed and gives null rather than an exception.
        return null;
    }
}
