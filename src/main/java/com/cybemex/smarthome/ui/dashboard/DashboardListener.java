package com.cybemex.smarthome.ui.dashboard;

/**
 * Interface for listener responsible for dashboard actions
 */
public interface DashboardListener {
    /**
     * Method for refreshing dashboard data
     */
    void onRefresh();

    /**
     * Method for handling position changes in dashboard
     *
     * @param position position to which dashboard has been changed
     */
    void onPositionChanged(int position);
}
