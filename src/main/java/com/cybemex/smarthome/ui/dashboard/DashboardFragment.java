/*
 * Runs the hub dashboard screen: a pager of homes, a collapsible router card hosting a child
 * router fragment, a device list, an alerts pager, a tips pager and a list of in-app
 * notifications. Data comes from the shared settings object through ResultCallback instances and
 * from local broadcasts, and each result rebuilds only the card it feeds. refresh is the central
 * entry point; it starts the home accounts, alerts, devices, user and invitation loads, and their
 * callbacks fill the views. The notification list is shared by many sources, so each source
 * removes its own notification type before adding, which keeps one copy per source. Views are
 * bound in onCreateView, and homeAdapter is created there too, so home callbacks need that step to
 * have run first; the broadcast receiver is registered in onViewCreated and removed in
 * onDestroyView.
 */
package com.cybemex.smarthome.ui.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.cybemex.smarthome.network.Preferences;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.helpers.ViewAnimationUtils;
import com.cybemex.smarthome.model.devices.Devices;
import com.cybemex.smarthome.model.homemanagement.HomeAccounts;
import com.cybemex.smarthome.model.invitation.Invitation;
import com.cybemex.smarthome.model.notification.InAppAlert;
import com.cybemex.smarthome.model.notification.InAppNotification;
import com.cybemex.smarthome.model.permission.Permission;
import com.cybemex.smarthome.model.usermanagement.User;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.commoncontrols.BaseRecyclerAdapter;
import com.cybemex.smarthome.ui.commoncontrols.NestedLinearLayoutManager;
import com.cybemex.smarthome.ui.commoncontrols.viewpagerindicator.CirclePageIndicator;
import com.cybemex.smarthome.ui.dashboard.routermanagement.network.NetworkSettingsActivity;
import com.cybemex.smarthome.ui.gadgets.DeviceControlActivity;
import com.cybemex.smarthome.ui.hub.BaseHubFragment;
import com.cybemex.smarthome.ui.pairing.views.PairingActivity;
import com.cybemex.smarthome.ui.routines.CreateRoutineActivity;
import com.cybemex.smarthome.ui.settings.newrouter.NewRouterActivity;
import com.cybemex.smarthome.ui.users.InviteUserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

public class DashboardFragment extends BaseHubFragment
  implements NotificationAdapter.AdapterResponseListener, TipPagerAdapter.TipActionListener
{
  /**
   * Cached view tree; onCreateView inflates and binds only while this is null, so a recreated view
   * reuses the same tree and the same bindings.
   */
  private View rootView;

  /**
   * Looked up inside the alerts callback, so it stays null until the first alerts load;
   * dismissAlert reads its current page.
   */
  private ViewPager alertsPager;
  /**
   * Kept so the next alerts load can remove the previous listener before adding a new one.
   */
  private ViewPager.OnPageChangeListener alertsPageListener;

  @BindView(R.id.dashboard_add_device_fab)
  FloatingActionButton mAddDeviceFab;

  @BindView(R.id.dashboard_alert_cv)
  CardView mAlertsCard;

  @BindView(R.id.dashboard_alert_view_pager)
  ViewGroup mAlertsLayout;

  @BindView(R.id.dashboard_device_list_rv)
  RecyclerView mDeviceListRv;

  @BindView(R.id.dashboard_router_items)
  TextView mDevicesCount;
  /**
   * True while the router frame is expanded; it is flipped only after the arrow has been updated
   * from its old value.
   */
  private boolean routerExpanded;

  @BindView(R.id.dashboard_router_arrow)
  ImageView mRouterArrow;

  @BindView(R.id.dashboard_router_card)
  View mRouterCard;

  @BindView(R.id.dashboard_router_frag_layout)
  FrameLayout mRouterFragLayout;
  /**
   * One instance per fragment; onCreate gives it its connection listener and onCreateView places
   * it in mRouterFragLayout.
   */
  private final DashboardRouterFragment routerFragment = new DashboardRouterFragment();

  @BindView(R.id.dashboard_content_scroll_view)
  NestedScrollView mScrollView;

  @BindView(R.id.dashboard_tips_cv)
  CardView mTipsCard;

  @BindView(R.id.dashboard_tips_layout)
  ViewGroup mTipsLayout;

  @BindView(R.id.dashboard_home_view_pager)
  ViewPager mHomeViewPager;

  @BindView(R.id.dashboard_notification_list)
  RecyclerView mNotificationList;
  /**
   * Last device set; it starts empty in onCreate, is replaced on a successful load and is reset to
   * empty on failure or when there is no home. loadTips reads it to decide whether tip 4 stays.
   */
  private Devices devices;
  /**
   * The host activity, cast in onAttach, so a host that does not implement DashboardListener fails
   * there with ClassCastException.
   */
  private DashboardListener callbacks;
  private VectorDrawableCompat arrowDownIcon;
  private VectorDrawableCompat arrowUpIcon;
  private HomeFragmentPagerAdapter homeAdapter;
  private DashboardDeviceAdapter deviceAdapter;
  private BroadcastReceiver receiver;
  private NotificationAdapter notificationAdapter;
  /**
   * Home shown on the dashboard, or -1 when there is none; set by refresh, the home accounts
   * callback and page changes.
   */
  private int currentHomeId;
  /**
   * Set only by onPermissionChanged; it controls tips 4, 5 and 6, the add-device button and the
   * router card.
   */
  private boolean hasAdminPermission;
  /**
   * Result of the last user load, false when that load failed; it gates the new-router
   * notification and, when there are no homes, tip 1.
   */
  private boolean isSso;
  /**
   * Created once and reused, so every user load reports to the same callback object.
   */
  private ResultCallback<User> userCallback;

  /**
   * The flag is true when called from onResume and false when called from onHomeChanged. When
   * true, the user and invitations are not reloaded and tips are not rebuilt by the device
   * refresh, so only the new-router notification is re-evaluated, using the last known isSso. When
   * false, the user callback rebuilds tips and the new-router notification once the user loads.
   */
  private void refresh(boolean paramBoolean)
  {
    // -1 means no home is selected. With a home, the home accounts, alerts, router view and
    // devices are each started here and finished in their own callbacks.
    if (this.settings.getSelectedHome() != -1) {
      this.settings.loadHomeAccounts(getHomeAccountsCallback(), false);
      this.settings.loadLimitedAlerts(getAlertsCallback());
      this.routerFragment.showRouter(true, this.currentHomeId);
      // the refresh hint alert is only added once
      if (Preferences.getInstance().getAppInt("sync_tip", 1) == 1) {
        this.settings.addInAppAlert(new InAppAlert(getString(R.string.alert_refresh_title), getString(R.string.alert_refresh_content), false), getAlertsCallback());
        Preferences.getInstance().setAppInt("sync_tip", 0);
      }
      loadDevices(paramBoolean);
    } else {
      // Stores -1, so updateRouterCard takes its hide branch after homes and devices are cleared.
      this.currentHomeId = this.settings.getSelectedHome();
      resetHomes();
      resetDevices(paramBoolean);
      updateRouterCard();
    }
    if (!paramBoolean) {
      this.settings.loadUser(false, getUserCallback());
      this.settings.loadInvitations(getInvitationsCallback());
    } else {
      showNewRouterAlert();
    }
  }

  /**
   * Creates the receiver once and returns the same object afterwards, so onDestroyView unregisters
   * exactly the instance that onViewCreated registered.
   */
  private BroadcastReceiver getReceiver() {
    if (this.receiver == null) {
      this.receiver = new BroadcastReceiver()
      {
        public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
          // Broadcasts are ignored unless the fragment is active and a profile exists; every
          // accepted broadcast rechecks the offline status before the action-specific step.
          if ((DashboardFragment.this.isActive()) && (DashboardFragment.this.settings.hasProfile())) {
            DashboardFragment.this.checkSystemStatus();
            // The four actions match the filter built in onViewCreated: invitations reload, a
            // thermal alert is shown or removed, or alerts reload.
            if (paramAnonymousIntent.getAction().equals("new_notif_invite"))
              DashboardFragment.this.settings.loadInvitations(DashboardFragment.this.getInvitationsCallback());
            else if (paramAnonymousIntent.getAction().equals("new_notif_thermal"))
              DashboardFragment.this.showThermalAlert(paramAnonymousIntent.getStringExtra("title"), paramAnonymousIntent.getStringExtra("message"));
            else if (paramAnonymousIntent.getAction().equals("remove_thermal"))
              DashboardFragment.this.notificationAdapter.removeNotificationsOfType(InAppNotification.NotificationType.THERMAL_ALERT);
            else if (paramAnonymousIntent.getAction().equals("new_alert"))
              DashboardFragment.this.settings.loadLimitedAlerts(DashboardFragment.this.getAlertsCallback());
          }
        }
      };
    }
    return this.receiver;
  }

  /**
   * Both outcomes rebuild tips at page 0 and re-evaluate the new-router notification; a failed
   * load treats the user as non-SSO, which hides that notification.
   */
  private ResultCallback<User> getUserCallback() {
    if (this.userCallback == null) {
      this.userCallback = new ResultCallback<User>() {
        protected void onSuccess(User user) {
          isSso = user.isSso();
          loadTips(0);
          showNewRouterAlert();
        }

        protected void onFailure(String paramAnonymousString) {
          isSso = false;
          loadTips(0);
          showNewRouterAlert();
        }
      };
    }
    return this.userCallback;
  }

  /**
   * Removing first keeps at most one NEW_ROUTER notification; a new one is added only when a
   * gateway is pending and the user is SSO. The adapter is created on demand so this works
   * whichever path reaches it first.
   */
  private void showNewRouterAlert()
  {
    ensureNotificationAdapter();
    notificationAdapter.removeNotificationsOfType(InAppNotification.NotificationType.NEW_ROUTER);
    if ((this.settings.isGatewayPending()) && (isSso))
      this.notificationAdapter.addNotification(new InAppNotification(InAppNotification.NotificationType.NEW_ROUTER, null, getString(R.string.notification_new_router), getString(R.string.notification_new_router_start), null, null));
  }

  /**
   * A new callback per call. Owned homes are inserted at index 0 and others appended; for accounts
   * 3 (guest), 7 (owner), 9 (guest) the list grows [3], then [7, 3], then [7, 3, 9]. With two
   * owners, the later owner ends up first.
   */
  private ResultCallback<List<HomeAccounts.HomeAccount>> getHomeAccountsCallback()
  {
    return new ResultCallback<List<HomeAccounts.HomeAccount>>() {
      protected void onSuccess(List<HomeAccounts.HomeAccount> paramAnonymousList) {
        if (DashboardFragment.this.isActive()) {
          // 8 and 0 are View.GONE and View.VISIBLE; the pager is hidden when the account list is
          // empty.
          DashboardFragment.this.mHomeViewPager.setVisibility(paramAnonymousList.isEmpty() ? 8 : 0);
          DashboardFragment.this.currentHomeId = DashboardFragment.this.settings.getSelectedHome();
          ArrayList<Integer> localArrayList = new ArrayList<Integer>();
          Iterator localIterator = paramAnonymousList.iterator();
          while (localIterator.hasNext()) {
            HomeAccounts.HomeAccount localHomeAccount = (HomeAccounts.HomeAccount)localIterator.next();
            if (localHomeAccount.isOwner()) {
              localArrayList.add(0, Integer.valueOf(localHomeAccount.getHomeId()));
            } else {
              localArrayList.add(Integer.valueOf(localHomeAccount.getHomeId()));
            }
          }
          DashboardFragment.this.homeAdapter.setFragmentIds(localArrayList.toArray(new Integer[localArrayList.size()]));
          // The adapter is set again after the ids change so the pager rebuilds its pages from the
          // new list.
          DashboardFragment.this.mHomeViewPager.setAdapter(DashboardFragment.this.homeAdapter);
          CirclePageIndicator localCirclePageIndicator = (CirclePageIndicator)ButterKnife.findById(DashboardFragment.this.rootView, R.id.dashboard_home_dots);
          localCirclePageIndicator.setViewPager(DashboardFragment.this.mHomeViewPager);
          // Dots are shown only when there are two or more homes.
          if (paramAnonymousList.size() <= 1)
            localCirclePageIndicator.setVisibility(8);
          else
            localCirclePageIndicator.setVisibility(0);
          // An offscreen limit equal to the home count keeps every home page alive while swiping.
          DashboardFragment.this.mHomeViewPager.setOffscreenPageLimit(paramAnonymousList.size());
          int i = DashboardFragment.this.homeAdapter.indexOfId(DashboardFragment.this.currentHomeId);
          // When the selected home's index is not below the page count, no page is selected and
          // the host is told -1 instead.
          if (DashboardFragment.this.homeAdapter.getCount() > i) {
            DashboardFragment.this.mHomeViewPager.setCurrentItem(i);
            DashboardFragment.this.updateRouterCard();
          } else {
            DashboardFragment.this.callbacks.onPositionChanged(-1);
          }
        }
      }

      protected void onFailure(String paramAnonymousString)
      {
        // A failed load clears the homes the same way as having no home selected.
        DashboardFragment.this.resetHomes();
      }
    };
  }

  /**
   * Empties the home pager, hides it and tells the host that no home is shown. It uses homeAdapter
   * and callbacks, so onAttach and onCreateView must have run.
   */
  private void resetHomes()
  {
    this.mHomeViewPager.setVisibility(8);
    this.homeAdapter.setFragmentIds(new Integer[0]);
    this.mHomeViewPager.setAdapter(this.homeAdapter);
    this.callbacks.onPositionChanged(-1);
  }

  /**
   * On a connection change the tips are rebuilt and opened at page 2 when connected, otherwise at
   * page 0; the value is a page index in the filtered tip list, not a tip id.
   */
  private DashboardRouterFragment.ConnectionListener getRouterCallback() {
    return new DashboardRouterFragment.ConnectionListener() {
      public void onConnectionChanged(boolean paramAnonymousBoolean) {
        DashboardFragment.this.loadTips(paramAnonymousBoolean ? 2 : 0);
      }
    };
  }

  /**
   * With a home, the card is shown and the router fragment is pointed at that home. Without one,
   * an expanded frame is collapsed without animation and the arrow and flag are updated as
   * onRouterCardClick would do, so the next click starts from a collapsed state.
   */
  private void updateRouterCard()
  {
    if (this.currentHomeId != -1) {
      this.mRouterCard.setVisibility(0);
      this.routerFragment.showRouter(true, this.currentHomeId);
    } else {
      if (this.routerExpanded) {
        ViewAnimationUtils.collapse(this.mRouterFragLayout, false);
        updateRouterArrow(this.routerExpanded);
        this.routerExpanded = !this.routerExpanded;
      }
      this.mRouterCard.setVisibility(8);
    }
  }

  /**
   * A click opens device control with the clicked Integer passed as "gadget_id"; long clicks are
   * turned off.
   */
  private BaseRecyclerAdapter.ItemClickListener<Integer> getDeviceClickCallback()
  {
    return new BaseRecyclerAdapter.ItemClickListener<Integer>() {
      public boolean isLongClickEnabled() {
        return false;
      }

      public void onItemLongClick(Integer paramAnonymousInteger)
      {
      }

      public void onItemClick(Integer paramAnonymousInteger)
      {
        Intent localIntent = new Intent(DashboardFragment.this.context, DeviceControlActivity.class);
        localIntent.putExtra("gadget_id", paramAnonymousInteger);
        DashboardFragment.this.startActivity(localIntent);
      }
    };
  }

  /**
   * A new callback per call. Only success changes the views, and that work is posted to the UI
   * thread, with a TimerTask used as the Runnable; failure leaves the card as it was.
   */
  private ResultCallback<ArrayList<InAppAlert>> getAlertsCallback() {
    return new ResultCallback<ArrayList<InAppAlert>>() {
      protected void onSuccess(final ArrayList<InAppAlert> paramAnonymousArrayList) {
        if ((DashboardFragment.this.isActive()) && (DashboardFragment.this.getActivity() != null))
          DashboardFragment.this.getActivity().runOnUiThread(new TimerTask()
          {
            public void run() {
              // Both chevrons share one listener that branches on the view id and moves the pager
              // one page back or forward.
              DashboardFragment.this.alertsPager = ((ViewPager)ButterKnife.findById(DashboardFragment.this.mAlertsLayout, R.id.dashboard_view_pager));
              final View localView1 = ButterKnife.findById(DashboardFragment.this.mAlertsLayout, R.id.dashboard_alert_chevron_left);
              final View localView2 = ButterKnife.findById(DashboardFragment.this.mAlertsLayout, R.id.dashboard_alert_chevron_right);
              View.OnClickListener local1 = new View.OnClickListener()
              {
                public void onClick(View paramAnonymous2View) {
                  if (paramAnonymous2View.getId() == R.id.dashboard_alert_chevron_left)
                    DashboardFragment.this.alertsPager.setCurrentItem(DashboardFragment.this.alertsPager.getCurrentItem() - 1);
                  else
                    DashboardFragment.this.alertsPager.setCurrentItem(DashboardFragment.this.alertsPager.getCurrentItem() + 1);
                }
              };
              localView1.setOnClickListener(local1);
              localView2.setOnClickListener(local1);
              // The card is hidden when the list is empty, although the pager still gets an empty
              // adapter.
              DashboardFragment.this.mAlertsCard.setVisibility(paramAnonymousArrayList.size() > 0 ? 0 : 8);
              DashboardFragment.this.alertsPager.setAdapter(new AlertsPagerAdapter(paramAnonymousArrayList));
              // Removing the previous listener first leaves exactly one page listener after each
              // load.
              if (DashboardFragment.this.alertsPageListener != null)
                DashboardFragment.this.alertsPager.removeOnPageChangeListener(DashboardFragment.this.alertsPageListener);
              DashboardFragment.this.alertsPageListener = new ViewPager.OnPageChangeListener()
              {
                public void onPageScrollStateChanged(int paramAnonymous2Int) {
                }

                public void onPageSelected(int paramAnonymous2Int) {
                }

                // On each scroll update, the left chevron hides at position 0 and the right one
                // hides when the position equals the pager's child count minus one.
                public void onPageScrolled(int paramAnonymous2Int1, float paramAnonymous2Float, int paramAnonymous2Int2) {
                  localView1.setVisibility(paramAnonymous2Int1 == 0 ? 8 : 0);
                  localView2.setVisibility(paramAnonymous2Int1 == DashboardFragment.this.alertsPager.getChildCount() - 1 ? 8 : 0);
                }
              };
              DashboardFragment.this.alertsPager.addOnPageChangeListener(DashboardFragment.this.alertsPageListener);
              final View localView3 = ButterKnife.findById(DashboardFragment.this.mAlertsLayout, R.id.dashboard_page_indicator);
              ((CirclePageIndicator)localView3).setViewPager(DashboardFragment.this.alertsPager);
              // The dot indicator appears only with more than one alert.
              localView3.setVisibility(paramAnonymousArrayList.size() > 1 ? 0 : 8);
              DashboardFragment.this.alertsPager.setOffscreenPageLimit(paramAnonymousArrayList.size());
              // With at least one alert, the scroll view scrolls to the y value given by its own
              // getTop().
              if (!paramAnonymousArrayList.isEmpty())
                DashboardFragment.this.mScrollView.smoothScrollTo(0, DashboardFragment.this.mScrollView.getTop());
            }
          });
      }

      protected void onFailure(String paramAnonymousString)
      {
      }
    };
  }

  /**
   * Keeps at most one SYSTEM notification, added only when the current home's connection state is
   * CONNECTED_OFFLINE. It dereferences notificationAdapter directly, so the adapter must already
   * exist.
   */
  private void checkSystemStatus()
  {
    this.notificationAdapter.removeNotificationsOfType(InAppNotification.NotificationType.SYSTEM);
    if (this.settings.getConnectionState(this.currentHomeId) == SmartHomeClient.ConnectionState.CONNECTED_OFFLINE) {
      String str1 = getString(R.string.notification_disconnected_title);
      String str2 = getString(R.string.notification_disconnected_content);
      this.notificationAdapter.addNotification(new InAppNotification(InAppNotification.NotificationType.SYSTEM, str1, str2, null, null, null));
    }
  }

  /**
   * Success shows a short toast (length 0 is Toast.LENGTH_SHORT) chosen by the boolean, then asks
   * the host to refresh; failure shows an error dialog and rechecks the offline status.
   */
  private ResultCallback<Boolean> getInvitationResponseCallback() {
    return new ResultCallback<Boolean>() {
      protected void onSuccess(Boolean paramAnonymousBoolean) {
        if (DashboardFragment.this.isActive()) {
          Toast.makeText(DashboardFragment.this.context, paramAnonymousBoolean.booleanValue() ? DashboardFragment.this.getString(R.string.dashboard_invitation_accepted) : DashboardFragment.this.getString(R.string.dashboard_invitation_rejected), 0).show();
          DashboardFragment.this.callbacks.onRefresh();
        }
      }

      protected void onFailure(String paramAnonymousString)
      {
        if (DashboardFragment.this.isActive()) {
          new android.support.v7.app.AlertDialog.Builder(DashboardFragment.this.getActivity())
            .setCancelable(true)
            .setTitle(R.string.sync_error_title)
            .setMessage(R.string.sync_error_message)
            .setPositiveButton(R.string.ok, null).show();

          DashboardFragment.this.checkSystemStatus();
        }
      }
    };
  }

  /**
   * Failure is ignored. Success builds one INVITATION notification per invitation, with the home
   * id stored as a string under "homeId"; onResponse parses it back into a Long.
   */
  private ResultCallback<ArrayList<Invitation>> getInvitationsCallback() {
    return new ResultCallback<ArrayList<Invitation>>()
    {
      protected void onFailure(String paramAnonymousString)
      {
      }

      protected void onSuccess(ArrayList<Invitation> paramAnonymousArrayList) {
        if (DashboardFragment.this.isActive()) {
          ArrayList localArrayList = new ArrayList();
          Iterator localIterator = paramAnonymousArrayList.iterator();
          while (localIterator.hasNext()) {
            Invitation localInvitation = (Invitation)localIterator.next();
            HashMap localHashMap = new HashMap();
            localHashMap.put("homeId", String.valueOf(localInvitation.getHomeAccountId()));
            localHashMap.put("homeOwnerName", localInvitation.getHomeOwnerFullName());
            String str1 = DashboardFragment.this.getString(R.string.dashboard_notification_invite_title, new Object[] { localInvitation.getHomeOwnerFullName() });
            String str2 = DashboardFragment.this.getString(R.string.dashboard_notification_invite_content, new Object[] { localInvitation.getHomeOwnerFullName(), localInvitation.getHomeName() });
            localArrayList.add(new InAppNotification(InAppNotification.NotificationType.INVITATION, str1, str2, DashboardFragment.this
              .getString(R.string.dashboard_notification_accept), DashboardFragment.this
              .getString(R.string.dashboard_notification_reject), localHashMap));
          }

          // All old invitation notifications are replaced in one step; without an adapter, the
          // built list is dropped.
          if (DashboardFragment.this.notificationAdapter != null) {
            DashboardFragment.this.notificationAdapter.removeNotificationsOfType(InAppNotification.NotificationType.INVITATION);
            DashboardFragment.this.notificationAdapter.addNotifications(localArrayList);
          }
          if (!paramAnonymousArrayList.isEmpty())
            DashboardFragment.this.mScrollView.smoothScrollTo(0, DashboardFragment.this.mScrollView.getTop());
        }
      }
    };
  }

  /**
   * Replaces any earlier thermal notification; a null or empty title only removes it.
   */
  private void showThermalAlert(String paramString1, String paramString2)
  {
    this.notificationAdapter.removeNotificationsOfType(InAppNotification.NotificationType.THERMAL_ALERT);
    if (!TextUtils.isEmpty(paramString1))
      this.notificationAdapter.addNotification(new InAppNotification(InAppNotification.NotificationType.THERMAL_ALERT, paramString1, paramString2, null, null, null));
  }

  /**
   * Devices load only when a home is selected and checkHomeSubscription returns true. The flag
   * passes through to refreshDeviceList, where it decides whether the tips are rebuilt.
   */
  private void loadDevices(final boolean paramBoolean)
  {
    if ((this.settings.getSelectedHome() != -1) && 
      (checkHomeSubscription()))
      this.settings.loadDevices(false, new ResultCallback<Devices>()
      {
        protected void onSuccess(Devices paramAnonymousDevices) {
          DashboardFragment.this.devices = paramAnonymousDevices;
          DashboardFragment.this.refreshDeviceList(paramBoolean);
        }

        protected void onFailure(String paramAnonymousString)
        {
          DashboardFragment.this.resetDevices(paramBoolean);
        }
      });
  }

  /**
   * Creates the single notification adapter on first use and makes this fragment its listener, so
   * taps on notification actions reach onResponse.
   */
  private void ensureNotificationAdapter()
  {
    if (this.notificationAdapter == null) {
      this.notificationAdapter = new NotificationAdapter(getActivity());
      this.notificationAdapter.setListener(this);
    }
  }

  /**
   * Returns true unless a home is set and its gadgets are cached. In that case devices reset with
   * tips untouched (true is passed), the router card is hidden and a HOME_SUBSCRIPTION
   * notification is added; for home 4 with cached gadgets it returns false and loadDevices skips
   * the load.
   */
  private boolean checkHomeSubscription()

  {
    boolean isGadgetCache = true;

    ensureNotificationAdapter();

    notificationAdapter.removeNotificationsOfType(InAppNotification.NotificationType.HOME_SUBSCRIPTION);

    if ((currentHomeId != -1) && (settings.isGadgetCached(currentHomeId)))
    {
      resetDevices(isGadgetCache);

      mRouterCard.setVisibility(8);

      notificationAdapter.addNotification(new InAppNotification(
              InAppNotification.NotificationType.HOME_SUBSCRIPTION, null, 

              getString(R.string.notification_home_sub_invalid_message), null, null, null));

      return false;
    }

    return isGadgetCache;
  }

  /**
   * The argument is the page to open; negative values open page 0. Tip ids 0 to 6 are enabled by
   * app flags named "tip 0" through "tip 6", and onDismiss turns a flag off.
   */
  private void loadTips(int paramInt)
  {
    ViewPager localViewPager = (ViewPager)ButterKnife.findById(this.mTipsLayout, R.id.dashboard_view_pager);
    CirclePageIndicator localCirclePageIndicator = (CirclePageIndicator)ButterKnife.findById(this.mTipsLayout, R.id.dashboard_page_indicator);
    ArrayList localArrayList = new ArrayList();
    Preferences localPreferenceStore = Preferences.getInstance();
    // Collects the enabled tip ids. For example, with flags 0, 1, 2, 4 and 5 on, homes present,
    // admin rights, a valid admin password and devices loaded, only 1 is removed, leaving [0, 2,
    // 4, 5] as four pages.
    for (int i = 0; i < 7; i++) {
      if (localPreferenceStore.isAppFlagEnabled(String.format("tip %s", new Object[] { Integer.valueOf(i) }))) {
        localArrayList.add(Integer.valueOf(i));
      }
    }
    if (localArrayList.size() > 0) {
      // The card is shown before filtering and hidden again below if filtering leaves nothing.
      this.mTipsCard.setVisibility(0);
      if ((this.devices == null) || (this.devices.getDeviceList().isEmpty())) {
        // Integer.valueOf makes List.remove(Object) remove the tip id 4 itself rather than the
        // element at index 4.
        localArrayList.remove(Integer.valueOf(4));
      }
      if ((this.homeAdapter == null) || (this.homeAdapter.getCount() == 0)) {
        // Without homes, every tip except 1 is dropped, and 1 stays only for an SSO user.
        localArrayList.remove(Integer.valueOf(0));
        localArrayList.remove(Integer.valueOf(5));
        localArrayList.remove(Integer.valueOf(2));
        localArrayList.remove(Integer.valueOf(3));
        localArrayList.remove(Integer.valueOf(6));
        localArrayList.remove(Integer.valueOf(4));
        if (!this.isSso) {
          localArrayList.remove(Integer.valueOf(1));
        }
      } else {
        // With homes, tip 1 is always dropped, and tip 2 is dropped when the admin password for
        // the current home is not valid.
        localArrayList.remove(Integer.valueOf(1));
        if (!this.settings.getEventHub().isAdminPasswordValid(this.currentHomeId)) {
          localArrayList.remove(Integer.valueOf(2));
        }
        if (!this.hasAdminPermission) {
          localArrayList.remove(Integer.valueOf(5));
          localArrayList.remove(Integer.valueOf(4));
          localArrayList.remove(Integer.valueOf(6));
        }
      }
      // Tip 3 is removed in every case, whatever its flag.
      localArrayList.remove(Integer.valueOf(3));
      if (localArrayList.isEmpty()) {
        this.mTipsCard.setVisibility(8);
      } else {
        TipPagerAdapter localTipPagerAdapter = new TipPagerAdapter(this.context, this, localArrayList);
        localViewPager.setAdapter(localTipPagerAdapter);
        localViewPager.setOffscreenPageLimit(6);
        // Negative page values open page 0.
        localViewPager.setCurrentItem(paramInt < 0 ? 0 : paramInt);
        if (localTipPagerAdapter.getCount() > 1) {
          localCirclePageIndicator.setViewPager(localViewPager);
          localCirclePageIndicator.setVisibility(0);
        } else {
          localCirclePageIndicator.setVisibility(8);
        }
      }
    }
    else {
      this.mTipsCard.setVisibility(8);
    }
  }

  /**
   * Replaces the device set with an empty one and redraws the list through refreshDeviceList.
   */
  private void resetDevices(boolean paramBoolean) {
    this.devices = new Devices();
    refreshDeviceList(paramBoolean);
  }

  private void refreshDeviceList(boolean paramBoolean) {
    // Does nothing while inactive. Otherwise the adapter is synced to the device list and the
    // count shows the adapter's item count; tips are rebuilt only when the flag is false, and the
    // offline status is always rechecked.
    if (isActive()) {
      if ((this.devices != null) && (this.deviceAdapter != null)) {
        this.deviceAdapter.syncGadgets(this.devices.getDeviceList());
        this.mDevicesCount.setText(String.valueOf(this.deviceAdapter.getItemCount()));
        this.mDevicesCount.setVisibility(0);
      } else {
        this.mDevicesCount.setVisibility(8);
      }
      if (!paramBoolean) {
        loadTips(0);
      }
      checkSystemStatus();
    }
  }

  /**
   * Called with the state before the flip, so expanding (false) shows the up arrow and collapsing
   * (true) shows the down arrow.
   */
  private void updateRouterArrow(boolean paramBoolean) {
    this.mRouterArrow.setImageDrawable(paramBoolean ? this.arrowDownIcon : this.arrowUpIcon);
  }

  public void onResume()
  {
    super.onResume();
    // Refreshes with true only when a profile exists; the alert, home and device loads still run.
    if (this.settings.hasProfile())
      refresh(true);
  }

  public void onDestroyView()
  {
    super.onDestroyView();
    // Passes the cached receiver from getReceiver so the same instance is unregistered.
    LocalBroadcastManager.getInstance(this.context).unregisterReceiver(getReceiver());
  }

  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // Binding and setup run only on the first call. The device list turns off nested scrolling and
    // uses NestedLinearLayoutManager inside the scroll view, and it gets the adapter built in
    // onCreate.
    if (this.rootView == null) {
      this.rootView = paramLayoutInflater.inflate(R.layout.fragment_dashboard, paramViewGroup, false);
      this.unbinder = ButterKnife.bind(this, this.rootView);
      this.mDeviceListRv.setNestedScrollingEnabled(false);
      this.mDeviceListRv.setLayoutManager(new NestedLinearLayoutManager(getActivity()));
      this.mDeviceListRv.setAdapter(this.deviceAdapter);
      getChildFragmentManager().beginTransaction().replace(this.mRouterFragLayout.getId(), this.routerFragment).commit();

      this.homeAdapter = new HomeFragmentPagerAdapter(getChildFragmentManager());
      this.arrowDownIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_drop_down_black_28dp, null);
      this.arrowUpIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_drop_up_black_28dp, null);
      // The notification adapter may already exist if an earlier path created it; it gets a link
      // entry for the FAQ text.
      ensureNotificationAdapter();
      this.mNotificationList.setAdapter(this.notificationAdapter);
      this.notificationAdapter.putLink(getString(R.string.see_faq), "https://support.example/troubleshooting");
      this.mNotificationList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    return this.rootView;
  }

  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
    // Request code 100 comes from the network settings tip and scrolls to the router card. Result
    // code 101 with "remaining_device" above 0 adds an ADD_DEVICE notification; anything else goes
    // to the superclass.
    if (paramInt1 == 100)
      this.mScrollView.smoothScrollTo(0, this.mRouterCard.getTop());
    else if ((paramInt2 == 101) && (paramIntent.getExtras().getInt("remaining_device") > 0)) {
      String str = getString(R.string.dashboard_device_added, new Object[] { paramIntent
        .getExtras().getString("new_device_name") });

      ensureNotificationAdapter();
      this.notificationAdapter.addNotification(new InAppNotification(InAppNotification.NotificationType.ADD_DEVICE, str, 
        getString(R.string.dashboard_device_added_content), "Add devices", null, null));
    }
    else
    {
      super.onActivityResult(paramInt1, paramInt2, paramIntent);
    }
  }

  public void onAttach(Context paramContext) {
    super.onAttach(paramContext);
    // The host must implement DashboardListener; this cast is the only place callbacks is set.
    this.callbacks = ((DashboardListener)paramContext);
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // The device adapter is built before any view exists so onCreateView can attach it.
    this.deviceAdapter = new DashboardDeviceAdapter((BaseActivity)getActivity(), new Devices());
    this.deviceAdapter.setItemClickListener(getDeviceClickCallback());
    this.devices = new Devices();

    this.routerFragment.setConnectionListener(getRouterCallback());
  }

  public void onViewCreated(View paramView, Bundle paramBundle) {
    super.onViewCreated(paramView, paramBundle);
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("new_notif_invite");
    localIntentFilter.addAction("new_notif_thermal");
    localIntentFilter.addAction("remove_thermal");
    localIntentFilter.addAction("new_alert");
    // Registered each time the view is created here and unregistered in onDestroyView.
    LocalBroadcastManager.getInstance(this.context).registerReceiver(getReceiver(), localIntentFilter);

    // A thermal alert can also arrive through the activity's launch intent ("action" compared
    // case-insensitively); the extra is removed so a later view creation does not show it again.
    Intent localIntent = getActivity().getIntent();
    if ((localIntent != null) && (localIntent.hasExtra("action")) && (localIntent.getStringExtra("action").equalsIgnoreCase("new_notif_thermal"))) {
      showThermalAlert(localIntent.getStringExtra("title"), localIntent.getStringExtra("message"));
      localIntent.removeExtra("action");
    }
  }

  public void onResponse(InAppNotification paramInAppNotification, boolean paramBoolean)
  {
    // The tapped notification is removed whatever its type. INVITATION accepts or rejects by the
    // boolean, NEW_ROUTER starts from the activity with request code 1 so the activity receives
    // the result, and ADD_DEVICE opens pairing with 101.
    this.notificationAdapter.removeNotification(paramInAppNotification);
    switch (paramInAppNotification.getNotificationType()) {
    case INVITATION:
      Long localLong = Long.valueOf((String)paramInAppNotification.getData().get("homeId"));
      if (paramBoolean)
        this.settings.acceptInvitation(localLong.longValue(), getInvitationResponseCallback());
      else
        this.settings.rejectInvitation(localLong.longValue(), getInvitationResponseCallback());
      break;
    case NEW_ROUTER:
      getActivity().startActivityForResult(new Intent(getActivity(), NewRouterActivity.class), 1);
      break;
    case ADD_DEVICE:
      startActivityForResult(new Intent(getActivity(), PairingActivity.class), 101);
    }
  }

  public void onPermissionChanged(Permission paramPermission)
  {
    if (isActive()) {
      // Admin means a non-null permission with device permission of at least 8, so 8 counts as
      // admin and 7 does not. Tips are rebuilt only when that value changes; the button and router
      // card follow it on every call.
      boolean bool = (paramPermission != null) && (paramPermission.getDevicePermission() >= 8);
      int i = bool == this.hasAdminPermission ? 0 : 1;
      this.hasAdminPermission = bool;
      if (i != 0) {
        loadTips(0);
      }
      if (this.hasAdminPermission) {
        this.mAddDeviceFab.show();
        this.mRouterCard.setVisibility(0);
      } else {
        this.mAddDeviceFab.hide();
        this.mRouterCard.setVisibility(8);
      }
    }
  }

  public void onDismiss(int tipType, int tipPageIndex) {
    // The tip's flag is cleared, then the tips reopen at tipPageIndex.
    Preferences.getInstance().setAppBoolean(String.format("tip %s", tipType), false);
    loadTips(tipPageIndex);
  }

  @OnClick
  public void clearAlerts() {
    // Clears every alert; the alerts callback then rebuilds or hides the card.
    this.settings.clearAlerts(getAlertsCallback());
    PicassoApp.getInstance().sendEventWithLabel("dashboard", "alerts", "clear-all");
  }

  public void onHomeSubscriptionChanged() {
    // Runs only while active; it re-evaluates the subscription notification without loading
    // devices.
    if (isActive())
      checkHomeSubscription();
  }

  @OnClick
  public void dismissAlert()
  {
    // Dismisses the alert at the pager's current position, so an alerts load must have set
    // alertsPager first.
    this.settings.dismissAlert(this.alertsPager.getCurrentItem(), getAlertsCallback());
    PicassoApp.getInstance().sendEventWithLabel("dashboard", "alerts", "delete");
  }

  public void onHomeChanged(int paramInt)
  {
    super.onHomeChanged(paramInt);
    if ((isActive()) && (this.rootView != null)) {
      // When both the new id and currentHomeId are -1, only invitations reload; any other change
      // runs a full refresh(false).
      if ((paramInt == -1) && (paramInt == this.currentHomeId))
        this.settings.loadInvitations(getInvitationsCallback());
      else
        refresh(false);
    }
  }

  public void onAction(int paramInt) {
    // Maps a tip id to its action: 1 new router with request code 1, 6 invite user, 5 pairing
    // without a result, 4 routine creation, and 2 network settings with 100, which
    // onActivityResult uses to scroll to the router card. Ids 0 and 3 do nothing.
    switch (paramInt) {
    case 1:
      getActivity().startActivityForResult(new Intent(getActivity(), NewRouterActivity.class), 1);
      break;
    case 6:
      startActivity(new Intent(getActivity(), InviteUserActivity.class));
      PicassoApp.getInstance().sendEventWithLabel("dashboard", "tip", "add-user");
      break;
    case 5:
      startActivity(new Intent(getActivity(), PairingActivity.class));
      PicassoApp.getInstance().sendEventWithLabel("dashboard", "tip", "add-device");
      break;
    case 4:
      startActivity(new Intent(getActivity(), CreateRoutineActivity.class));
      PicassoApp.getInstance().sendEventWithLabel("dashboard", "tip", "add-routine");
      break;
    case 2:
      startActivityForResult(new Intent(getActivity(), NetworkSettingsActivity.class), 100);
    case 0:
    case 3:
    }
  }

  @OnClick
  protected void onAddGadget()
  {
    // Request code 101 lets onActivityResult offer an add-another-device notification afterwards.
    startActivityForResult(new Intent(getActivity(), PairingActivity.class), 101);
  }

  @OnPageChange
  public void onHomePageSelected(int paramInt)
  {
    // Maps the page to a home id. Only a different id hides the add-device button, which only
    // onPermissionChanged shows again, and then updates the router card and tells the host.
    int i = this.homeAdapter.getIdAt(paramInt);
    if (i != this.currentHomeId) {
      this.mAddDeviceFab.hide();
      this.currentHomeId = i;
      updateRouterCard();
      this.callbacks.onPositionChanged(i);
    }
  }

  @OnClick
  protected void onRouterCardClick()
  {
    // Toggles with animation and reports an event only when expanding; the arrow is updated from
    // the old state before the flag flips.
    if (this.routerExpanded) {
      ViewAnimationUtils.collapse(this.mRouterFragLayout, true);
    } else {
      ViewAnimationUtils.expand(this.mRouterFragLayout, true);
      PicassoApp.getInstance().sendEvent("dashboard", "access-router-mngt");
    }
    updateRouterArrow(this.routerExpanded);
    this.routerExpanded = !this.routerExpanded;
  }
}
