/*
 * Loads a home's schedules, then fetches every routine's details in parallel and fills in the
 * listed routines through RoutineCallback. pendingCount is set from the routine count before the
 * first detail request. Each callback calls checkCompletion exactly once, so the tracker reaching
 * pendingCount marks the end. The schedules are then cached for the home and passed to the caller.
 */
package com.cybemex.smarthome.network;

import com.cybemex.smarthome.core.Counter;
import com.cybemex.smarthome.model.schedules.Routine;
import com.cybemex.smarthome.model.schedules.Schedules;

class ScheduleLoader implements retrofit2.Callback<Schedules> {
    Schedules schedules;
    final SmartHomeClient service;
    final int homeId;
    final ResultCallback callback;
    final Counter tracker;
    int pendingCount;

    ScheduleLoader(SmartHomeClient service, int homeId, ResultCallback callback) {
        this.service = service;
        this.homeId = homeId;
        this.callback = callback;
        this.tracker = new Counter(0);
        this.pendingCount = 0;
    }

    // Called once per finished routine request; delivers when all have completed
    final void checkCompletion() {
        this.tracker.increment();
        // Example: two routines give counts 1 and 2, and the second completion delivers.
        if (this.tracker.getCount() == this.pendingCount) {
            deliver();
        }
    }

    private void deliver() {
        this.service.homeCache.putSchedules(this.homeId, this.schedules);
        this.callback.onSuccess(this.schedules);
    }

    @Override
    public void onResponse(retrofit2.Call<Schedules> call2, retrofit2.Response<Schedules> response) {
        if (response.code() == 200 && response.body() != null) {
            this.schedules = response.body();
            this.pendingCount = this.schedules.getRoutineList().size();
            // No routines means no callbacks, so delivery has to happen here.
            if (this.pendingCount == 0) {
                deliver();
                return;
            }
            // Only a CONNECTED_OFFLINE home uses the local API; every other state goes to the
            // cloud, unlike the device loader.
            for (Routine routine : this.schedules.getRoutineList()) {
                (this.service.getConnectionState(this.homeId) == SmartHomeClient.ConnectionState.CONNECTED_OFFLINE ?
                        this.service.apiProvider.getServices().getLocalApi().getRoutine(this.service.profile.getAuthToken(), routine.mId) :
                        this.service.apiProvider.getServices().getCloudApi().getRoutine(this.service.profile.getAuthToken(), routine.mId)).enqueue(new RoutineCallback(this, routine));
            }
            return;
        }
        this.service.handleError(response.errorBody(), this.callback);
    }

    @Override
    public void onFailure(retrofit2.Call<Schedules> call2, Throwable t) {
        this.service.handleError(t, this.callback);
    }
}
