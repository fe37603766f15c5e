/*
 * Timber debug tree that extends each log tag with the source line number of the logging call.
 */
package com.cybemex.smarthome.logging;

import timber.log.Timber;

public class LineNumberTagFormatter extends Timber.DebugTree {
    @Override
    protected String createStackElementTag(StackTraceElement element) {
        return String.format("%s Line %s", super.createStackElementTag(element), element.getLineNumber());
    }
}
