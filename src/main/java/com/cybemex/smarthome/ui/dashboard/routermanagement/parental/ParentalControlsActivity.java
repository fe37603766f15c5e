/*
 * Shows the router's parental-control switch and, below it, three tabs: keyword and website
 * filters that both use FilterFragment, and a devices tab that uses DevicesFragment. On creation
 * it asks the settings hub for router settings. The result comes back through onSettingsLoaded,
 * which sets the switch and tab visibility via updateControlState. Flipping the switch sends
 * setParentalEnabled and shows or hides the tabs at once. On success it reloads settings so the
 * switch follows the router, and on failure it puts the switch back. The toggle listener is
 * detached around every programmatic change, so only user flips send a request.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement.parental;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.model.routermanagement.RouterSettings;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.dashboard.routermanagement.RouterSettingsCallbacks;

// Controller for parental controls screen
public class ParentalControlsActivity extends BaseActivity implements RouterSettingsCallbacks.SettingsLoadedListener {
    @BindView(R.id.router_network_tabs) FragmentTabHost mTabHost;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.router_parental_control_layout) View mControlLayout;
    @BindView(R.id.router_parental_control_toggle) Switch mControlToggle;
    /**
     * Tab tags are the localized tab titles; they serve both as tab ids and as the text on each
     * indicator, and the tab-change listener compares tab ids against them.
     */
    private String keywordsTabTag;
    /**
     * Text views and root views of each tab indicator, kept so the tab-change listener can restyle
     * the selected and unselected tabs.
     */
    private TextView keywordsTabText;
    private View keywordsTabIndicator;
    private String websitesTabTag;
    private TextView websitesTabText;
    private View websitesTabIndicator;
    private TextView devicesTabText;
    private View devicesTabIndicator;

    @Override
    public void onSettingsLoaded(RouterSettings settings) {
        // Only the exact string "1" counts as enabled; any other value, such as "0", shows the
        // control as off.
        updateControlState(settings.data.parentalControlEnabled.enabled.value.equals("1"));
    }

    /**
     * Sets the switch, its label and tab visibility to match enabled; the label names the action
     * the switch would take next, so an enabled control reads as turn off.
     */
    private void updateControlState(boolean enabled) {
        // Removing the listener first keeps setChecked from firing onCheckedChanged, which would
        // send another setParentalEnabled request on every reload or rollback.
        mControlToggle.setOnCheckedChangeListener(null);
        if (enabled){
            mControlToggle.setChecked(true);
            mControlToggle.setText(R.string.router_parental_turn_off);
            mTabHost.setVisibility(View.VISIBLE);
        }else {
            mControlToggle.setChecked(false);
            mControlToggle.setText(R.string.router_parental_turn_on);
            mTabHost.setVisibility(View.GONE);
        }
        // A fresh listener is attached only after the state is set, so later user flips reach the
        // router again.
        mControlToggle.setOnCheckedChangeListener(createToggleListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lifecycle
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_settings);

        // Construct view and set up toolbar
        ButterKnife.bind(this);
        setupToolbar(mToolbar,R.string.router_parental_title, true);
        // The control row is made visible here; the tab host's visibility is left to
        // updateControlState and the toggle listener.
        mControlLayout.setVisibility(View.VISIBLE);
        // This activity, which implements SettingsLoadedListener, is handed to the settings
        // callback, so the loaded state reaches onSettingsLoaded and through it the switch.
        settings.getEventHub().getSettings(true, RouterSettingsCallbacks.createSettingsCallback(this,this));

        // Build the tabbed view
        keywordsTabTag = getString(R.string.router_parental_keywords);
        websitesTabTag = getString(R.string.router_parental_websites);
        // The devices tag stays local because the listener only compares against the other two
        // tags; any other tab id is treated as devices.
        final String devicesTag = getString(R.string.router_parental_devices);

        // Set up tab host
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // Keywords tab indicator
        final View keywordsTabLayout = LayoutInflater.from(this).inflate(R.layout.item_tab_indicator, mTabHost, false);
        // Both filter tabs use FilterFragment; only the "type" argument, set to the tab's tag,
        // tells the two instances apart.
        Bundle keywordArgs = new Bundle();
        keywordArgs.putString("type", keywordsTabTag);
        keywordsTabIndicator = keywordsTabLayout;
        keywordsTabText = (TextView) keywordsTabIndicator.findViewById(R.id.tab_view_text);
        keywordsTabText.setText(keywordsTabTag);
        mTabHost.addTab(mTabHost.newTabSpec(keywordsTabTag).setIndicator(keywordsTabLayout), FilterFragment.class, keywordArgs);

        // Add websites filter tab
        final View websitesTabLayout = LayoutInflater.from(this).inflate(R.layout.item_tab_indicator, mTabHost, false);
        Bundle filterArgs = new Bundle();
        filterArgs.putString("type", websitesTabTag);
        websitesTabIndicator = websitesTabLayout;
        websitesTabText = (TextView) websitesTabIndicator.findViewById(R.id.tab_view_text);
        websitesTabText.setText(websitesTabTag);
        mTabHost.addTab(mTabHost.newTabSpec(websitesTabTag).setIndicator(websitesTabLayout), FilterFragment.class, filterArgs);

        // Add Devices filter tab
        final View devicesTabLayout = LayoutInflater.from(this).inflate(R.layout.item_tab_indicator, mTabHost, false);
        devicesTabIndicator = devicesTabLayout;
        devicesTabText = (TextView) devicesTabIndicator.findViewById(R.id.tab_view_text);
        devicesTabText.setText(devicesTag);
        // The devices tab gets no arguments bundle, unlike the two filter tabs.
        mTabHost.addTab(mTabHost.newTabSpec(devicesTag).setIndicator(devicesTabLayout), DevicesFragment.class, null);

        // The listener must be set before the explicit onTabChanged call that follows, which
        // passes the keywords tag on to this listener so the first tab gets its selected styling
        // before any real tab change has fired.
        mTabHost.setOnTabChangedListener(createTabChangeListener());
        // Apply initial tab styling
        mTabHost.onTabChanged(keywordsTabTag);
    }

    // Create tab listener that sets up the tab style
    private TabHost.OnTabChangeListener createTabChangeListener() {
        // Each branch paints exactly one indicator as selected, with bold header text on white,
        // and the other two as unselected, with body text on grey.
        return new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // A tab id matching neither stored tag falls through to the last branch, which
                // styles the devices tab as selected.
                if (tabId.equals(keywordsTabTag)) {
                    // Keywords Tab Selected
                    keywordsTabText.setTextAppearance(ParentalControlsActivity.this, R.style.text_header_bold);
                    keywordsTabIndicator.setBackgroundColor(android.support.v4.app.ActivityCompat.getColor(ParentalControlsActivity.this, R.color.white));

                    // Content Filters Tab Unselected
                    websitesTabText.setTextAppearance(ParentalControlsActivity.this, R.style.text_body);
                    websitesTabIndicator.setBackgroundColor(android.support.v4.app.ActivityCompat.getColor(ParentalControlsActivity.this, R.color.grey_background));

                    // Router Devices Tab Unselected
                    devicesTabText.setTextAppearance(ParentalControlsActivity.this, R.style.text_body);
                    devicesTabIndicator.setBackgroundColor(android.support.v4.app.ActivityCompat.getColor(ParentalControlsActivity.this, R.color.grey_background));
                } else if (tabId.equals(websitesTabTag)) {
                    // Keywords Tab Unselected
                    keywordsTabText.setTextAppearance(ParentalControlsActivity.this, R.style.text_body);
                    keywordsTabIndicator.setBackgroundColor(android.support.v4.app.ActivityCompat.getColor(ParentalControlsActivity.this, R.color.grey_background));

                    // Content Filters Tab Selected
                    websitesTabText.setTextAppearance(ParentalControlsActivity.this, R.style.text_header_bold);
                    websitesTabIndicator.setBackgroundColor(android.support.v4.app.ActivityCompat.getColor(ParentalControlsActivity.this, R.color.white));

                    // Router Devices Tab Unselected
                    devicesTabText.setTextAppearance(ParentalControlsActivity.this, R.style.text_body);
                    devicesTabIndicator.setBackgroundColor(android.support.v4.app.ActivityCompat.getColor(ParentalControlsActivity.this, R.color.grey_background));
                } else {
                    // Router Devices Tab Selected
                    devicesTabText.setTextAppearance(ParentalControlsActivity.this, R.style.text_header_bold);
                    devicesTabIndicator.setBackgroundColor(android.support.v4.app.ActivityCompat.getColor(ParentalControlsActivity.this, R.color.white));

                    // Keywords Tab Unselected
                    keywordsTabText.setTextAppearance(ParentalControlsActivity.this, R.style.text_body);
                    keywordsTabIndicator.setBackgroundColor(android.support.v4.app.ActivityCompat.getColor(ParentalControlsActivity.this, R.color.grey_background));

                    // Content Filters Tab Unselected
                    websitesTabText.setTextAppearance(ParentalControlsActivity.this, R.style.text_body);
                    websitesTabIndicator.setBackgroundColor(android.support.v4.app.ActivityCompat.getColor(ParentalControlsActivity.this, R.color.grey_background));
                }
            }
        };
    }

    /**
     * Built anew by updateControlState each time it reattaches; checked is the state the user just
     * chose.
     */
    private CompoundButton.OnCheckedChangeListener createToggleListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean checked) {
                // The request is sent first and the tab host is shown or hidden right after,
                // without waiting for the result; a later failure reverses both through
                // restoreControlState.
                settings.getEventHub().setParentalEnabled(checked, new ResultCallback<Void>() {
                    @Override
                    protected void onStart() {
                        // Progress and the analytics event go out when the request starts,
                        // labelled with the requested state, whether or not it later succeeds.
                        showProgressMessage(R.string.router_syncing);
                        PicassoApp.getInstance().sendEvent("parental-control",
                                checked ?  "enabled" : "disabled");
                    }

                    // Rolls back to the state before the flip, !checked; for example, a failed
                    // turn-on calls updateControlState(false), which unchecks the switch and hides
                    // the tabs. Since updateControlState detaches the listener while setting the
                    // switch, the rollback sends no new request.
                    void restoreControlState() {
                        dismissProgress();
                        updateControlState(!checked);
                    }

                    @Override
                    protected void handleFailure() {
                        // Network failure path: the switch is rolled back first, then the
                        // no-connection dialog is shown.
                        restoreControlState();
                        showNoConnectionDialog(ParentalControlsActivity.this);
                    }

                    @Override
                    protected void onFailure(String error) {
                        // The message depends on the attempted action: turn-on failed when checked
                        // was true, turn-off failed otherwise.
                        Toast.makeText(ParentalControlsActivity.this, checked ? R.string.router_parental_turn_on_failed : R.string.router_parental_turn_off_failed, Toast.LENGTH_SHORT).show();
                        restoreControlState();
                    }

                    @Override
                    protected void onSuccess(Void result) {
                        // On success the settings are reloaded rather than kept as the switch
                        // shows them, so the displayed state comes from the router through
                        // onSettingsLoaded.
                        settings.getEventHub().getSettings(true,
                                RouterSettingsCallbacks.createSettingsCallback(ParentalControlsActivity.this,
                                        ParentalControlsActivity.this));
                    }
                });

                mTabHost.setVisibility(checked ? View.VISIBLE : View.GONE);
            }
        };
    }
}
