/*
 * Identifies each routine tip; onClick passes the value's name to the routine editor as
 * "preset_type".
 */
package com.cybemex.smarthome.ui.hub.routines;

/**
 * Type of schedule information tip.
 */
public enum QuickTipType {
    LIGHTS_TIME,
    HEAT_TIME, LIGHTS_LOCK, LOCK_BUTTON, LIGHTS_BUTTON, LIGHTS_UNLOCK,
    LOCK_TIME, LIGHTS_BRIGHTNESS_BUTTON, LIGHTS_BRIGHTNESS_TIME, LIGHTS_COLORS_BUTTON;
}
