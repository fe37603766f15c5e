/*
 * Hosts the four-tab hub screen and runs a chained full sync, started by pull-to-refresh, resume,
 * dashboard requests and local broadcasts. A sync goes through startFullSync, an app-version
 * check, a gateway status check, the user load and the home-account load. It ends with four
 * parallel cache loads whose callbacks count up on start and down on finish through syncTracker.
 * When that count returns to zero, onSyncStepDone reapplies the home, refreshes the pages and
 * hides progress. A non-null syncTracker marks a running sync, and most ending paths, including
 * the 30-second timeout, set it back to null.
 */
package com.cybemex.smarthome.ui;

import timber.log.Timber;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.cybemex.smarthome.model.AppVersions;
import com.cybemex.smarthome.model.devices.Devices;
import com.cybemex.smarthome.model.gatewaymanagement.Gateway;
import com.cybemex.smarthome.model.gatewaymanagement.GatewayStatus;
import com.cybemex.smarthome.model.homemanagement.HomeAccounts;
import com.cybemex.smarthome.model.permission.Permission;
import com.cybemex.smarthome.model.schedules.Schedules;
import com.cybemex.smarthome.model.usermanagement.User;
import com.cybemex.smarthome.model.usermanagement.UserAccount;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.Preferences;
import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.core.Counter;
import com.cybemex.smarthome.helpers.VersionUtils;
import com.cybemex.smarthome.logging.LogManager;
import com.cybemex.smarthome.pushnotification.PushNotificationManager;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.SignInController.SignInHost;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.dashboard.DashboardListener;
import com.cybemex.smarthome.ui.hub.HubPagerAdapter;
import com.cybemex.smarthome.ui.hub.NonSwipeableViewPager;
import com.cybemex.smarthome.ui.hub.SlidingTabLayout;
import com.cybemex.smarthome.ui.setup.SetupActivity;

import java.util.List;
import java.util.Set;

/**
 * Its DashboardListener methods route home selection and refresh requests into the sync and
 * page-refresh logic below.
 */
public class MainActivity extends BaseActivity implements SignInHost, DashboardListener {

    @BindView(R.id.main_root) LinearLayout mRootLayout;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.main_pull_refresh) SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.main_sliding_tabs) SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.main_pager) NonSwipeableViewPager mViewPager;
    @BindView(R.id.main_title) TextView mTitleTextView;
    @BindView(R.id.main_subtitle) TextView mSubTitleTextView;

    /**
     * Created in setupTabs, which runs only when onCreate finds a logged-in profile; the page
     * loops below rely on it being set.
     */
    private HubPagerAdapter pagerAdapter;

    /**
     * Created lazily by getMainHandler. The timeout and the debounced permission refresh are
     * posted here, so onDestroy can drop them all at once.
     */
    private Handler mainHandler;
    /**
     * Selected home id, with -1 meaning none. The home-account callback and onPageChanged rewrite
     * it from settings.
     */
    private int homeId;
    /**
     * Non-null only while a full sync runs. startFullSync skips when it is set, and the four cache
     * callbacks count their outstanding loads on it.
     */
    private Counter syncTracker;
    private ResultCallback<GatewayStatus> gatewayStatusCallback;
    /**
     * Flipped by the gateway status callback's onStart: it is read from settings when null and
     * cleared when set.
     */
    private SmartHomeClient.ConnectionState connectionState;
    /**
     * Pending "permissions" resync, kept so that a newer broadcast can cancel it before it runs.
     */
    private Runnable refreshRunnable;
    private Runnable timeoutRunnable;

    private SignInController sideMenu;

    /**
     * Tab-gating flags read by updateTabsEnabled; onCreate starts all three as true.
     */
    private boolean hasHome, isAdmin, gatewayOffline;

    /**
     * Called at the end of sync outcomes. sideMenu exists only after a logged-in onCreate.
     */
    private void dismissSideMenu() {
        sideMenu.resumeWithHashToken();
    }

    /**
     * One of four counting callbacks for the parallel cache loads. onStart adds one outstanding
     * step, and both success and failure remove it through onSyncStepDone, so a failed load never
     * stalls completion. The null check covers loads that start after a timeout or reset has
     * cleared syncTracker.
     */
    private ResultCallback<Devices> devicesCallback() {
        return new ResultCallback<Devices>() {
            @Override protected void onStart() {
                if (syncTracker != null) {
                    syncTracker.increment();
                }
            }
            @Override protected void onSuccess(Devices devices) { onSyncStepDone(); }
            @Override protected void onFailure(String s) { onSyncStepDone(); }
        };
    }

    /**
     * Same counting pattern as devicesCallback, for the permission load.
     */
    private ResultCallback<Permission> permissionCallback() {
        return new ResultCallback<Permission>() {
            @Override protected void onStart() {
                if (syncTracker != null) {
                    syncTracker.increment();
                }
            }
            @Override protected void onSuccess(Permission permission) { onSyncStepDone(); }
            @Override protected void onFailure(String s) { onSyncStepDone(); }
        };
    }

    /**
     * Same counting pattern, for the user-accounts load.
     */
    private ResultCallback<List<UserAccount>> userAccountsCallback() {
        return new ResultCallback<List<UserAccount>>() {
            @Override protected void onStart() {
                if (syncTracker != null) {
                    syncTracker.increment();
                }
            }
            @Override protected void onSuccess(List<UserAccount> userAccounts) { onSyncStepDone(); }
            @Override protected void onFailure(String s) { onSyncStepDone(); }
        };
    }

    /**
     * Same counting pattern, for the schedules load.
     */
    private ResultCallback<Schedules> schedulesCallback() {
        return new ResultCallback<Schedules>() {
            @Override protected void onStart() {
                if (syncTracker != null) {
                    syncTracker.increment();
                }
            }
            @Override protected void onSuccess(Schedules schedules) { onSyncStepDone(); }
            @Override protected void onFailure(String s) { onSyncStepDone(); }
        };
    }

    /**
     * Synchronized so that two completions cannot both see a zero count and run the wrap-up twice.
     * Example: the four loads raise the count from 0 to 4, each finish lowers it by one, and only
     * the last one reaching 0 runs the block below.
     */
    private synchronized void onSyncStepDone() {
        if (syncTracker != null) {
            syncTracker.decrement();
            if (syncTracker.getCount() == 0) {
                // Reapplies the selected home, which notifies the pages, reloads permission and
                // refreshes every page.
                onPositionChanged(homeId);
                // The sync finished in time, so the pending 30-second timeout must not fire and
                // show an error.
                getMainHandler().removeCallbacks(getTimeoutRunnable());
                dismissProgress();
                Timber.i("Splash - Broadcasting intent after sync!");
                // onCreate also sends this "splash" action after 2000 ms, whether or not the sync
                // has finished.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("splash"));
                dismissSideMenu();
                // Cleared before onPageChanged so that a new sync can start from this point on.
                syncTracker = null;
                // Updates the title and subtitle for the home that was just selected.
                onPageChanged(mViewPager.getCurrentItem());
            }
        }
    }

    /**
     * Used outside the full sync by refreshForHome. A failure counts as non-admin, which disables
     * tabs 1 and 2.
     */
    private ResultCallback<Permission> permissionRefreshCallback() {
        return new ResultCallback<Permission>() {
            @Override
            protected void onSuccess(Permission permission) {
                notifyPagesPermission(permission);
                isAdmin = permission.isAdmin();
                updateTabsEnabled();
            }

            @Override
            protected void onFailure(String s) {
                showSyncError();
                isAdmin = false;
                updateTabsEnabled();
            }
        };
    }

    /**
     * Checks the homeId field, not settings, so it does nothing until a home has been chosen.
     * gatewayOffline is recomputed from the cached gadget flag before the tabs are gated again.
     */
    private synchronized void refreshPages() {
        if (homeId != -1) {
            gatewayOffline = !settings.isGadgetCached(homeId);
            updateTabsEnabled();
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                pagerAdapter.getPage(i).refresh();
            }
        }
    }

    /**
     * Built on the application's main looper, so posted runnables run on the UI thread whichever
     * thread posts them.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(PicassoApp.getInstance().getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Cached so that removeCallbacks elsewhere matches the exact instance the gateway status
     * callback posts. When it fires, it ends the sync as failed; isLoggedIn may also send the user
     * to setup if the profile is gone.
     */
    private Runnable getTimeoutRunnable() {
        if (timeoutRunnable == null) {
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    Timber.e("Refresh - Timed out!");
                    dismissProgress();
                    if (isLoggedIn()) {
                        dismissSideMenu();
                        showSyncError();
                    }
                    syncTracker = null;
                }
            };
        }
        return timeoutRunnable;
    }

    private void notifyPagesPermission(Permission permission) {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            pagerAdapter.getPage(i).onPermissionChanged(permission);
        }
    }

    /**
     * Loads the user. On success it clears the initialized flag and starts the home-account load,
     * the next sync step. onlyIfNeeded is passed straight to loadUser.
     */
    private void fetchUser(boolean onlyIfNeeded) {
        settings.loadUser(onlyIfNeeded, new ResultCallback<User>() {
            @Override
            protected void onErrorCode(int code) {
                setSyncRefreshing(false);
                // A 401 drops local login state and hands over to the setup screen.
                if (code == 401) {
                    settings.logout();
                    goToSetup();
                }
            }

            @Override
            protected void onSuccess(User user) {
                settings.setInitialized(false);
                settings.loadHomeAccounts(getHomeAccountsCallback(), true);
                setSyncRefreshing(false);

                // If either push flag is off, one update switches both on. The update is built
                // from the id, names and email only, and its outcome is ignored.
                if (!user.isNotifiedViaApns() || !user.isNotifiedViaGcm()) {
                    User updateUser = new User(user.getId(), null, null, user.getFirstName(), user.getLastName(), user.getEmail(), null);
                    updateUser.setNotifiedViaApns(true);
                    updateUser.setNotifiedViaGcm(true);
                    settings.updateUser(updateUser, new ResultCallback<User>() {
                        @Override
                        protected void onSuccess(User user) {

                        }

                        @Override
                        protected void onFailure(String s) {

                        }
                    });
                }
            }

            @Override
            protected void onFailure(String error) {
                showSyncError();
                resetSync();
            }

            // Shared by onFailure and handleFailure to end the sync: it cancels the timeout, hides
            // both progress indicators and frees syncTracker.
            void resetSync() {
                getMainHandler().removeCallbacks(getTimeoutRunnable());
                dismissProgress();
                setSyncRefreshing(false);
                dismissSideMenu();
                syncTracker = null;
            }

            @Override
            protected void handleFailure() {
                showNoConnectionDialog(MainActivity.this);
                resetSync();
            }
        });
    }

    private void setSyncRefreshing(boolean refreshing) {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(refreshing);
        }
    }

    private void setRefreshEnabled(boolean enabled) {
        mSwipeRefresh.setEnabled(enabled);
    }

    private void notifyPagesHomeChanged(int homeId) {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            pagerAdapter.getPage(i).onHomeChanged(homeId);
        }
    }

    /**
     * A value of -1 means no home, so nothing loads. Otherwise permission reloads without forcing
     * and every page refreshes.
     */
    private void refreshForHome(int selectedHome) {
        if (selectedHome != -1) {
            settings.loadPermission(false, permissionRefreshCallback());
            refreshPages();
        }
    }

    /**
     * Reads the home names stored under "revoked_from". When the set exists, it starts a resync
     * and lists each name in a non-cancelable dialog. The dialog's OK clears the set, so the same
     * homes are not shown again.
     */
    private void showRevokedDialog() {
        final Preferences prefs = Preferences.getInstance();
        Set<String> revokedHomes = prefs.getStringSet("revoked_from");
        if (revokedHomes != null) {
            startFullSync();
            String[] homeNames = revokedHomes.toArray(new String[revokedHomes.size()]);
            ViewGroup dialogLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.dialog_revoked_home, null, false);
            for (String homeName : homeNames) {
                TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_simple_text_view, dialogLayout, false);
                tv.setText(homeName);
                ((ViewGroup) ButterKnife.findById(dialogLayout, R.id.dialog_revoked_homes_layout)).addView(tv);
            }
            // Skipped once the activity is destroyed, since a dialog cannot attach to a finished
            // window.
            if (!destroyed) {
                new android.support.v7.app.AlertDialog.Builder(this).
                        setTitle(R.string.dashboard_revoked_title).
                        setView(dialogLayout).setCancelable(false).
                        setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                prefs.setStringSet("revoked_from", (Set) null);
                            }
                        }).show();
            }
        }
    }

    /**
     * Modal error shared by the timeout, failed home and user loads, and the permission refresh.
     */
    private void showSyncError() {
        if (!destroyed) {
            new android.support.v7.app.AlertDialog.Builder(this).setCancelable(true)
                    .setTitle(R.string.sync_error_title)
                    .setMessage(R.string.sync_error_message)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    /**
     * Builds the four-page pager with titles from main_page_titles. The icon order is dashboard,
     * routines, users, settings, which matches the analytics names in onPageSelected and the page
     * indexes 1 and 2 that updateReceiver uses.
     */
    private void setupTabs() {
        pagerAdapter = new HubPagerAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.main_page_titles));
        mViewPager.setAdapter(pagerAdapter);

        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setSelectedIndicatorColors(android.support.v4.content.ContextCompat.getColor(this, android.R.color.transparent));
        mSlidingTabLayout.setTabColors(android.support.v4.content.ContextCompat.getColor(this, R.color.grey_dark), android.support.v4.content.ContextCompat.getColor(this, R.color.light_grey), android.support.v4.content.ContextCompat.getColor(this, R.color.grey_disabled_tab));
        mSlidingTabLayout.setBackgroundColor(android.support.v4.app.ActivityCompat.getColor(this, R.color.white));
        mSlidingTabLayout.setCustomTabView(R.layout.item_tab_view, R.id.tab_view_text, R.id.tab_view_image);
        mSlidingTabLayout.setTabImages(new int[] { R.drawable.ic_hub_dashboard, R.drawable.ic_hub_routines, R.drawable.ic_hub_users, R.drawable.ic_hub_settings });
        mSlidingTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        PicassoApp.getInstance().sendEvent("tab-selection", "dashboard");
        // Keeps every page attached instead of only the neighbours of the current one.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        PicassoApp.getInstance().sendEvent("tab-selection", "dashboard");
                        break;
                    case 1:
                        PicassoApp.getInstance().sendEvent("tab-selection", "routines");
                        break;
                    case 2:
                        PicassoApp.getInstance().sendEvent("tab-selection", "users");
                        break;
                    case 3:
                        PicassoApp.getInstance().sendEvent("tab-selection", "settings");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Pull-to-refresh is offered only while the pager is idle.
                setRefreshEnabled(i == 0);
            }
        });
        // Applies the title and subtitle for the first page directly.
        onPageChanged(0);
    }

    /**
     * Has a side effect: without a profile it redirects to setup and finishes this activity, so
     * callers only skip their UI work.
     */
    private boolean isLoggedIn() {
        if (!settings.hasProfile()) {
            goToSetup();
            return false;
        }
        return true;
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a setup screen already in the stack, and finish removes
     * this one.
     */
    private void goToSetup() {
        Intent intent = new Intent(this, SetupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Entry point for every full sync. A non-null syncTracker means one is already running, so a
     * repeated pull only stops the spinner. The Counter starts at 0 and rises as the cache loads
     * begin.
     */
    private void startFullSync() {
        if (syncTracker == null) {
            Timber.i("Refresh - Starting full re sync...");
            syncTracker = new Counter(0);
            settings.loadAppVersions(getAppVersionsCallback());
        } else {
            Timber.i("Refresh - Skipped full re sync!");
            setSyncRefreshing(false);
        }
    }

    /**
     * A single cached instance, so the retry in onFailure can pass itself back to
     * checkGatewayStatus.
     */
    private ResultCallback<GatewayStatus> getGatewayStatusCallback() {
        if (gatewayStatusCallback == null) {
            gatewayStatusCallback = new ResultCallback<GatewayStatus>() {
                @Override
                protected void onStart() {
                    // Flips on each start: one start records the connection state of the selected
                    // home, and the next clears it. Example: the first check records a state other
                    // than NOT_CONNECTED and fails, so the check repeats. If that repeat's onStart
                    // runs, it clears the state, and a second failure goes on to fetchUser.
                    if (connectionState == null) {
                        connectionState = settings.getConnectionState(settings.getSelectedHome());
                    } else {
                        connectionState = null;
                    }
                    // Each start posts the 30-second timeout again. Because every copy shares one
                    // Runnable, a later removeCallbacks drops them all.
                    getMainHandler().postDelayed(getTimeoutRunnable(), 30000L);
                }

                @Override
                protected void onSuccess(GatewayStatus gatewayStatus) {
                    if (!destroyed) {
                        fetchUser(true);
                    }
                }

                @Override
                protected void onFailure(String message) {
                    if (!destroyed) {
                        // Success and most failures go on to the user load. Only a recorded state
                        // other than NOT_CONNECTED earns another status check.
                        if (connectionState == null || connectionState == SmartHomeClient.ConnectionState.NOT_CONNECTED) {
                            fetchUser(true);
                        } else {
                            settings.checkGatewayStatus(MainActivity.this, this);
                        }
                    }
                }
            };
        }
        return gatewayStatusCallback;
    }

    /**
     * A new listener on each call; only onCreate installs one.
     */
    private SwipeRefreshLayout.OnRefreshListener getRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startFullSync();
                PicassoApp.getInstance().sendEvent("dashboard", "manual-refresh");
            }
        };
    }

    /**
     * Picks the home to sync, then either starts the four cache loads or ends the sync when no
     * home exists.
     */
    private ResultCallback<List<HomeAccounts.HomeAccount>> getHomeAccountsCallback() {
        return new ResultCallback<List<HomeAccounts.HomeAccount>>() {
            @Override
            protected void onErrorCode(int code) {
                dismissProgress();
                if (code == 401) {
                    settings.logout();
                    goToSetup();
                }
            }

            @Override
            protected void onFailure(String error) {
                getMainHandler().removeCallbacks(getTimeoutRunnable());
                dismissProgress();
                if (isLoggedIn()) {
                    dismissSideMenu();
                    showSyncError();
                }
                syncTracker = null;
            }

            @Override
            protected void onSuccess(List<HomeAccounts.HomeAccount> homeAccounts) {
                // Example: the selected home is 7 but the accounts are homes 3 and 5. Home 7 is
                // cleared to -1 and saved, then the first account, 3, is selected. An empty list
                // leaves -1 and takes the no-home branch.
                homeId = settings.getSelectedHome();
                if (homeId != -1) {
                    boolean isValidHome = false;
                    for (HomeAccounts.HomeAccount account : homeAccounts) {
                        if (account.getHomeId() == homeId) {
                            isValidHome = true;
                            break;
                        }
                    }
                    if (!isValidHome) {
                        homeId = -1;
                        settings.setSelectedHome(homeId);
                    }
                }
                if (homeId == -1 && !homeAccounts.isEmpty()) {
                    homeId = homeAccounts.get(0).getHomeId();
                    settings.setSelectedHome(homeId);
                }
                if (homeId != -1) {
                    hasHome = true;
                    updateTabsEnabled();
                    // Each load's onStart raises syncTracker, and onSyncStepDone finishes the sync
                    // once all four have reported.
                    settings.loadSchedules(true, schedulesCallback()); //Sync Schedules cache
                    settings.loadUserAccounts(true, userAccountsCallback());
                    settings.loadPermission(true, permissionCallback());
                    settings.loadDevices(true, devicesCallback());
                } else {
                    // With nothing to load, the sync ends here: pages are told there is no home
                    // and no permission, and the timeout and progress are cleared.
                    hasHome = false;
                    updateTabsEnabled();
                    notifyPagesHomeChanged(homeId);
                    notifyPagesPermission(null);
                    getMainHandler().removeCallbacks(getTimeoutRunnable());
                    dismissProgress();
                    dismissSideMenu();
                    syncTracker = null;
                }
            }
        };
    }

    /**
     * Tabs 1 and 2 are enabled only while hasHome, gatewayOffline and isAdmin are all true; any
     * false flag disables both. Tabs 0 and 3 are never changed here.
     */
    private void updateTabsEnabled() {
        if (hasHome && gatewayOffline && isAdmin) {
            mSlidingTabLayout.setTabEnabled(1, true);
            mSlidingTabLayout.setTabEnabled(2, true);
        } else {
            mSlidingTabLayout.setTabEnabled(1, false);
            mSlidingTabLayout.setTabEnabled(2, false);
        }
    }
    
    /**
     * Saves the choice before notifying the pages, so pages that read settings see the new home;
     * then it reloads permission and refreshes.
     */
    @Override
    public void onPositionChanged(int selectedHome) {
        settings.setSelectedHome(selectedHome);
        notifyPagesHomeChanged(selectedHome);
        refreshForHome(selectedHome);
    }

    /**
     * Same skip rule as pull-to-refresh: it does nothing while a sync is running.
     */
    @Override
    public void onRefresh() {
        startFullSync();
    }

    /**
     * Only refreshes the pages; it starts no full sync.
     */
    @Override
    public void onSetupRequired() {
        refreshPages();
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    /**
     * First step of a full sync: it shows the syncing message and stops the pull spinner, which
     * the progress dialog replaces.
     */
    public ResultCallback<AppVersions> getAppVersionsCallback() {
        return new ResultCallback<AppVersions>() {
            @Override protected void onStart() {
                showProgressMessage(R.string.syncing);
                setSyncRefreshing(false);
            }
            @Override protected void onSuccess(AppVersions appVersions) {
                PackageManager pm = PicassoApp.getInstance().getPackageManager();
                String currentVersion = null;
                try {
                    // If the package lookup fails, currentVersion stays null, the version gate is
                    // skipped and the sync goes on.
                    currentVersion = pm.getPackageInfo(PicassoApp.getInstance().getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) { }
                // The blocking update dialog appears when compareVersions returns 1 or more for
                // the minimum version against the installed version name.
                if (!TextUtils.isEmpty(currentVersion) && VersionUtils.compareVersions(appVersions.minimumVersion, currentVersion) >= 1) {
                    dismissProgress();
                    new android.support.v7.app.AlertDialog.Builder(MainActivity.this).setTitle(R.string.new_version_title)
                            .setMessage(R.string.new_version_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.new_version_button, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Marks a sync as wanted so that the next onResume starts one,
                                    // and clears syncTracker so that it can.
                                    settings.setInitialized(true);
                                    syncTracker = null;
                                    final String appPackageName = getPackageName();
                                    try {
                                        // Falls back to the store's web page when no app handles
                                        // the market scheme.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (android.content.ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                }
                            })
                            .show();
                } else {
                    settings.checkGatewayStatus(MainActivity.this, getGatewayStatusCallback());
                }
            }
            // A failed version lookup does not block the sync; it moves on to the gateway check.
            @Override protected void onFailure(String error) {
                settings.checkGatewayStatus(MainActivity.this, getGatewayStatusCallback());
            }
            // A connection failure ends the sync before the gateway step: it shows the dialog,
            // hides the progress indicators, gates the tabs again and frees the tracker.
            @Override protected void handleFailure() {
                if (!destroyed) {
                    showNoConnectionDialog(MainActivity.this);
                    getMainHandler().removeCallbacks(getTimeoutRunnable());
                    dismissProgress();
                    setSyncRefreshing(false);
                    updateTabsEnabled();
                    syncTracker = null;
                }
            }
        };
    }

    /**
     * A requestCode of 1 with a resultCode of 10 returns to page 0; all other results go to
     * BaseActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 10) {
            mViewPager.setCurrentItem(0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The splash screen starts before super.onCreate, and the theme is set before the content.
     * When no profile exists, isLoggedIn has already finished the activity and nothing below runs,
     * so sideMenu and pagerAdapter stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startActivity(new Intent(this, SplashActivity.class));
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setupToolbar(mToolbar, 0, false);
        if (isLoggedIn()) {
            if(PushNotificationManager.getInstance().checkPlayServices(this)) PushNotificationManager.getInstance().refreshTokenInBackground();
            showRevokedDialog();
            setupTabs();

            mSwipeRefresh.setOnRefreshListener(getRefreshListener());
            // These actions match the branches of updateReceiver.
            IntentFilter filter = new IntentFilter("revoked from");
            filter.addAction("permissions");
            filter.addAction("routines_updated");
            filter.addAction("users_updated");
            LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);

            if (getIntent() != null) {
                // Cancels the notification whose id the extra holds, defaulting to 0, then removes
                // the extra from this intent.
                if (getIntent().hasExtra("DISMISS_NOTIFICATION")) {
                    PushNotificationManager.getInstance().cancelNotification(getIntent().getIntExtra("DISMISS_NOTIFICATION", 0));
                    getIntent().removeExtra("DISMISS_NOTIFICATION");
                }
            }

            Timber.i("Splash - Enabled Handler!");
            // Sends a fallback broadcast after 2 seconds whether or not the sync has finished;
            // onSyncStepDone sends the same action.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Timber.i("Splash - Broadcasting intent from runnable!");
                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("splash"));
                }
            }, 2000L);

            sideMenu = new SignInController(this);
            // The tabs start enabled until a sync or permission result says otherwise.
            hasHome = true;
            gatewayOffline = true;
            isAdmin = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the timeout, the pending permission refresh and any other posts on mainHandler.
        getMainHandler().removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    @OnClick
    protected void onHeaderClick() {
        LogManager.getInstance().onDebugTap(this);
    }

    /**
     * Also reloads the homeId field from settings. The subtitle shows the gateway name only on
     * pages other than the first, when more than one gateway exists and a home is selected;
     * otherwise it is hidden. A loaded name is applied only while the activity still exists.
     */
    @OnPageChange
    public void onPageChanged(int position) {
        mTitleTextView.setText(pagerAdapter.getPageTitle(position));
        homeId = settings.getSelectedHome();
        if (position != 0 && settings.getGateways(false).size() > 1 && homeId != -1) {
            settings.loadGateway(homeId, new ResultCallback<Gateway>() {
                @Override
                protected void onSuccess(Gateway gateway) {
                    if (!destroyed) {
                        mSubTitleTextView.setText(gateway.getName());
                        mSubTitleTextView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                protected void onFailure(String s) {
                    if (!destroyed) {
                        mSubTitleTextView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            mSubTitleTextView.setVisibility(View.GONE);
        }

    }

    /**
     * The initialized flag decides between a full sync and a lighter refresh for the current home.
     * fetchUser clears the flag and accepting the update dialog sets it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setSyncRefreshing(false);

        Timber.i("MainActivity Resumed - SyncNeeded: %s",  settings.isInitialized());
        if (settings.isInitialized()) {
            startFullSync();
        } else {
            refreshForHome(settings.getSelectedHome());
        }
    }

    /**
     * Handles the four actions registered in onCreate and compares action names without regard to
     * case.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Debounce: each permissions broadcast cancels the pending run and schedules a new one
            // 1500 ms later. Example: broadcasts at 0 ms and 1000 ms produce one resync at 2500
            // ms, which first moves to page 0.
            if (intent.getAction().equalsIgnoreCase("permissions")) {
                getMainHandler().removeCallbacks(refreshRunnable);
                refreshRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(0);
                        Timber.v("Refreshing the app");
                        startFullSync();
                    }
                };
                getMainHandler().postDelayed(refreshRunnable, 1500L);
            } else if (intent.getAction().equalsIgnoreCase("revoked from")) {
                showRevokedDialog();
            } else if (intent.getAction().equalsIgnoreCase("routines_updated")) {
                // Reloads only the routines page at index 1, for the selected home. The checks
                // guard a missing adapter or a shorter page list.
                if (pagerAdapter != null && pagerAdapter.getCount() > 1) {
                    pagerAdapter.getPage(1).onHomeChanged(settings.getSelectedHome());
                }
            }  else if (intent.getAction().equalsIgnoreCase("users_updated")) {
                // Does the same for the users page at index 2.
                if (pagerAdapter != null && pagerAdapter.getCount() > 2) {
                    pagerAdapter.getPage(2).onHomeChanged(settings.getSelectedHome());
                }
            }
        }
    };
}
