/*
 * Completes one routine detail request for ScheduleLoader by copying the detailed routine's
 * triggers, actions, trigger junction and home id onto the listed routine.
 */
package com.cybemex.smarthome.network;

import com.cybemex.smarthome.model.schedules.Routine;

class RoutineCallback implements retrofit2.Callback<Routine> {
    final ScheduleLoader loader;
    final Routine routine;

    RoutineCallback(ScheduleLoader loader, Routine routine) {
        this.loader = loader;
        this.routine = routine;
    }

    @Override
    public void onResponse(retrofit2.Call<Routine> call2, retrofit2.Response<Routine> response) {
        if (response.code() == 200 && response.body() != null) {
            this.routine.mTriggers = response.body().mTriggers;
            this.routine.mActions = response.body().mActions;
            this.routine.mTriggerJunction = response.body().mTriggerJunction;
            this.routine.mHomeId = response.body().mHomeId;
        } else {
            // Without details the routine still gets the loader's home id, so every listed routine
            // carries a home by the time the loader delivers.
            this.routine.mHomeId = this.loader.homeId;
        }
        // Called on every path so that the loader's count can reach its total.
        this.loader.checkCompletion();
    }

    @Override
    public void onFailure(retrofit2.Call<Routine> call2, Throwable t) {
        this.routine.mHomeId = this.loader.homeId;
        this.loader.checkCompletion();
    }
}
