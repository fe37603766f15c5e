/*
 * Three routine kinds with no behaviour attached: DEMAND, EVENT and TIME.
 */
package com.cybemex.smarthome.model.schedules;

public enum RoutineType {
    DEMAND,
    EVENT,
    TIME
}
