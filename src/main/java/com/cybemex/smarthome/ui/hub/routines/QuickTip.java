package com.cybemex.smarthome.ui.hub.routines;

/**
 * An information tip on how to set up a routine.
 */
class QuickTip {

    private int messageId;
    private QuickTipType type;

    /**
     * Pairs a string resource id with its tip type. Both are copied into QuickTipFragment's
     * arguments.
     */
    QuickTip(int messageId, QuickTipType type) {
        this.messageId = messageId;
        this.type = type;
    }

    QuickTipType getType() {
        return type;
    }

    int getMessageId() {
        return messageId;
    }
}
