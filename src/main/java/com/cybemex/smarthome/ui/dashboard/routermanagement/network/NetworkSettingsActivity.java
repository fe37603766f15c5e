/*
 * Hosts two tabs, primary and guest, each showing a WifiFragment that is told which network it
 * serves by a "type" argument. onCreate builds a custom indicator view per tab, adds both tabs
 * under tags read from string resources, then installs a listener that restyles the indicators.
 * Each tag string serves at once as tab id, label and fragment argument, and the listener compares
 * against the stored primary tag to decide which tab is selected.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement.network;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;

public class NetworkSettingsActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.router_network_tabs)
    FragmentTabHost mTabHost;

    TextView primaryTabText;
    TextView guestTabText;
    View primaryIndicator;
    View guestIndicator;
    String primaryTabTag;
    String guestTabTag;

    /**
     * Any tab id other than the primary tag is treated as guest: the selected tab gets bold header
     * text and a white indicator, the other tab body text and a grey background.
     */
    public TabHost.OnTabChangeListener createTabChangeListener() {

        return new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                if (tabId.equals(primaryTabTag)) {
                    primaryTabText.setTextAppearance(NetworkSettingsActivity.this, R.style.text_header_bold);
                    primaryIndicator.setBackgroundColor(ActivityCompat.getColor(NetworkSettingsActivity.this, R.color.white));
                    guestTabText.setTextAppearance(NetworkSettingsActivity.this, R.style.text_body);
                    guestIndicator.setBackgroundColor(ActivityCompat.getColor(NetworkSettingsActivity.this, R.color.grey_background));
                } else {
                    primaryTabText.setTextAppearance(NetworkSettingsActivity.this, R.style.text_body);
                    primaryIndicator.setBackgroundColor(ActivityCompat.getColor(NetworkSettingsActivity.this, R.color.grey_background));
                    guestTabText.setTextAppearance(NetworkSettingsActivity.this, R.style.text_header_bold);
                    guestIndicator.setBackgroundColor(ActivityCompat.getColor(NetworkSettingsActivity.this, R.color.white));
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_router_settings);
        ButterKnife.bind(this);

        setupToolbar(mToolbar, R.string.router_network_title, true);

        SmartHomeClient.getInstance().getEventHub().clearSettingsCache();

        primaryTabTag = getString(R.string.router_network_primary);
        guestTabTag = getString(R.string.router_network_guest);

        // setup must run before addTab; R.id.realtabcontent is the container the tab host swaps
        // fragments into.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // Inflated without a parent; the tab host attaches the indicator when the tab is added.
        primaryIndicator = LayoutInflater.from(this).inflate(R.layout.item_tab_indicator, null);

        Bundle primaryBundle = new Bundle();
        // WifiFragment receives the tag string itself as "type", so it sees the same resource text
        // used as the tab label.
        primaryBundle.putString("type", primaryTabTag);
        primaryTabText = (TextView) primaryIndicator.findViewById(R.id.tab_view_text);
        primaryTabText.setText(primaryTabTag);
        mTabHost.addTab(mTabHost.newTabSpec(primaryTabTag)
                .setIndicator(primaryIndicator), WifiFragment.class, primaryBundle);

        guestIndicator = LayoutInflater.from(this).inflate(R.layout.item_tab_indicator, null);
        Bundle guestBundle = new Bundle();
        guestBundle.putString("type", guestTabTag);
        guestTabText = (TextView) guestIndicator.findViewById(R.id.tab_view_text);
        guestTabText.setText(guestTabTag);

        mTabHost.addTab(mTabHost.newTabSpec(guestTabTag)
                .setIndicator(guestIndicator), WifiFragment.class, guestBundle);
        // The listener reads the indicator and text fields, so it is set only after both tabs are
        // built.
        mTabHost.setOnTabChangedListener(createTabChangeListener());
        // Called directly so the indicators get their selected styling at start; FragmentTabHost
        // passes the call on to the listener set just above.
        mTabHost.onTabChanged(primaryTabTag);
    }
}
