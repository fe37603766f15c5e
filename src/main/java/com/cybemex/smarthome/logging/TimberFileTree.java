/*
 * Timber tree that logs with line-number tags and also passes each message, without its Throwable,
 * to LogManager.
 */
package com.cybemex.smarthome.logging;

public class TimberFileTree extends LineNumberTagFormatter {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        super.log(priority, tag, message, t);
        LogManager.getInstance().log(priority, tag, message);
    }
}
