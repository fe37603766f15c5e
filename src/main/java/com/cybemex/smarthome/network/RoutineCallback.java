package com.cybemex.smarthome.network;

import com.cybemex.smarthome.model.schedules.Routine;

/**
 * Fills a summary routine with its full detail and reports back to the loader.
 */
class RoutineCallback implements b.d<Routine> {
    final ScheduleLoader loader;
    final Routine routine;

    RoutineCallback(ScheduleLoader loader, Routine routine) {
        this.loader = loader;
        this.routine = routine;
    }

    @Override
    public void a(b.b_2<Routine> call2, b.l<Routine> response) {
        if (response.b() == 200 && response.d() != null) {
            this.routine.mTriggers = response.d().mTriggers;
            this.routine.mActions = response.d().mActions;
            this.routine.mTriggerJunction = response.d().mTriggerJunction;
            this.routine.mHomeId = response.d().mHomeId;
        } else {
            // When the detail is unavailable, the routine keeps its summary fields but still gets
            // a home id.
            this.routine.mHomeId = this.loader.homeId;
        }
        // Called on every path so the loader's count stays exact.
        this.loader.checkCompletion();
    }

    @Override
    public void a(b.b_2<Routine> call2, Throwable t) {
        this.routine.mHomeId = this.loader.homeId;
        this.loader.checkCompletion();
    }
}
