package com.cybemex.smarthome.core;

import b.e;
import b.m;

import com.google.b.a.c_2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class EnumConverterFactory extends e.a_2 {
    @Override
    public e<?, String> a(Type type, Annotation[] annotations, m
            retrofit) {
        return type instanceof Class && ((Class<?>) type).isEnum()
                ? new e<Enum, String>() {
            @Override
            public String a(Enum value) throws IOException {
                return getSerializedName(value);
            }
        }
                : null;
    }

    private static String getSerializedName(Enum value) {
        String serializedName;
        try {
            serializedName = value.getClass().getField(value.name()).getAnnotation(c_2.class).a();

        } catch (NoSuchFieldException e) {
            serializedName = value.name();
        }
        return serializedName;
    }
}
