/*
 * Lets Retrofit write enum values used as string parameters as their Gson @SerializedName value,
 * or as the constant name when no annotation is present.
 */
package com.cybemex.smarthome.core;

import retrofit2.Converter;
import retrofit2.Retrofit;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class EnumConverterFactory extends Converter.Factory {
    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit
            retrofit) {
        // Returning null for non-enum types makes Retrofit move on to its other converter
        // factories.
        return type instanceof Class && ((Class<?>) type).isEnum()
                ? new Converter<Enum, String>() {
            @Override
            public String convert(Enum value) throws IOException {
                return getSerializedName(value);
            }
        }
                : null;
    }

    private static String getSerializedName(Enum value) {
        String serializedName;
        try {
            // Each enum constant is a public field named after itself, so getField(name()) reaches
            // its annotation; a constant ON marked @SerializedName("on") becomes "on".
            SerializedName annotation = value.getClass().getField(value.name()).getAnnotation(SerializedName.class);
            serializedName = annotation != null ? annotation.value() : value.name();

        } catch (NoSuchFieldException e) {
            serializedName = value.name();
        }
        return serializedName;
    }
}
