package com.cybemex.smarthome.logging;

public class LineNumberTagFormatter extends c.a.a_2.a_3 {
    @Override
    protected String a(StackTraceElement element) {
        return String.format("%s Line %s", super.a(element), element.getLineNumber());
    }
}
