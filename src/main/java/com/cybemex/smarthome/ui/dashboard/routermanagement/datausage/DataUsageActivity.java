/*
 * Shows router data usage: router, other and total amounts, a graph against the plan limit when
 * usage is limited, and the days left until the usage period ends. Settings are requested on every
 * resume through RouterSettingsCallbacks, which handles progress and errors and then calls
 * onSettingsLoaded. onCreate must run first so that the bound views and the graph colors exist
 * before any result arrives.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement.datausage;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.network.SmartHomeClient;
import com.cybemex.smarthome.model.routermanagement.RouterSettings;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.commoncontrols.SimpleGraph;
import com.cybemex.smarthome.ui.dashboard.routermanagement.RouterSettingsCallbacks;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DataUsageActivity extends BaseActivity implements RouterSettingsCallbacks.SettingsLoadedListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.router_data_used_total_value)
    TextView mTotalValueTextView;

    @BindView(R.id.router_data_used_total_value_of)
    TextView mTotalValueOfTextView;

    @BindView(R.id.router_data_used_router_value)
    TextView mRouterValueTextView;

    @BindView(R.id.router_data_used_router_value_of)
    TextView mRouterValueOfTextView;

    @BindView(R.id.router_data_used_other_value)
    TextView mOtherValueTextView;

    @BindView(R.id.router_data_used_other_value_of)
    TextView mOtherValueOfTextView;

    @BindView(R.id.router_data_title_image)
    ImageView mImage;

    @BindView(R.id.router_data_graph)
    SimpleGraph mGraph;

    @BindView(R.id.router_data_limited_layout)
    View mLimitedLayout;

    @BindView(R.id.router_data_unlimited_layout)
    View mUnlimitedLayout;

    @BindView(R.id.router_data_days_left)
    TextView mDaysLeftTextView;

    @BindView(R.id.router_data_max)
    TextView mMaxDataTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_data_usage);
        ButterKnife.bind(this);

        setupToolbar(mToolbar, R.string.router_data_title, true);
        // The event hub's settings cache is cleared once at creation, before onResume makes the
        // first request.
        SmartHomeClient.getInstance().getEventHub().clearSettingsCache();

        // colorize
        DrawableCompat.setTint(mRouterValueOfTextView.getCompoundDrawables()[0], ActivityCompat.getColor(this, R.color.router_usage));
        DrawableCompat.setTint(mOtherValueOfTextView.getCompoundDrawables()[0], ActivityCompat.getColor(this, R.color.other_usage));
        // The colors are added in the same order (router, then other) as onSettingsLoaded adds
        // values, so each graph segment matches the tint of its legend label.
        mGraph.addColor(ActivityCompat.getColor(this, R.color.router_usage));
        mGraph.addColor(ActivityCompat.getColor(this, R.color.other_usage));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs on every resume, not once in onCreate, so the figures reload whenever
        // the screen returns to the foreground.
        SmartHomeClient.getInstance().getEventHub().getSettings(false, RouterSettingsCallbacks.createSettingsCallback(this, this));
    }


    /**
     * The callback has already checked that settings and settings.data are non-null, but dataUsage
     * and its fields are read without checks. The three usage labels are filled in every case, and
     * the rest depends on whether usage is unlimited.
     */
    @Override
    public void onSettingsLoaded(RouterSettings settings) {
        mTotalValueTextView.setText(getString(R.string.router_data_used_value, settings.data.dataUsage.getTotalUsage(), settings.data.dataUsage.units.value));
        mRouterValueTextView.setText(getString(R.string.router_data_used_value, settings.data.dataUsage.getRouterUsage(), settings.data.dataUsage.units.value));
        mOtherValueTextView.setText(getString(R.string.router_data_used_value, settings.data.dataUsage.getOtherUsage(), settings.data.dataUsage.units.value));

        if (!settings.data.dataUsage.isUsageUnlimited()) {

            // A maximum of 0 is replaced by 1, so the graph is never given a maximum of 0.
            mGraph.setMax(settings.data.dataUsage.getMaxUsageFloat() == 0 ? 1 :
                    settings.data.dataUsage.getMaxUsageFloat());
            // Old values are cleared before the two new ones are added, so repeated loads do not
            // stack up series. invalidate then redraws the graph.
            mGraph.clearValues();
            mGraph.addValue(settings.data.dataUsage.getRouterUsageFloat());
            mGraph.addValue(settings.data.dataUsage.getOtherUsageFloat());
            mGraph.invalidate();

            // When the limit is unknown, the placeholder string takes the number's place in both
            // the max label and the "of" label, with the same units.
            if (settings.data.dataUsage.isMaxUsageUnknown()) {
                mMaxDataTextView.setText(getString(R.string.router_data_used_value, getString(R.string.router_data_unknown), settings.data.dataUsage.units.value));
                mTotalValueOfTextView.setText(getString(R.string.router_data_used_of, getString(R.string.router_data_unknown), settings.data.dataUsage.units.value));
            } else {
                mMaxDataTextView.setText(getString(R.string.router_data_used_value, settings.data.dataUsage.getMaxUsage(), settings.data.dataUsage.units.value));
                mTotalValueOfTextView.setText(getString(R.string.router_data_used_of, settings.data.dataUsage.getMaxUsage(), settings.data.dataUsage.units.value));
            }

            mUnlimitedLayout.setVisibility(View.GONE);
            mLimitedLayout.setVisibility(View.VISIBLE);
        } else {
            // For unlimited usage only the "of" label changes and the limited section is swapped
            // for the unlimited one. The graph keeps whatever it last showed.
            mTotalValueOfTextView.setText(getString(R.string.router_data_used_of_unlimited));
            mLimitedLayout.setVisibility(View.GONE);
            mUnlimitedLayout.setVisibility(View.VISIBLE);
        }

        try {
            // The end date must be in yyyy-MM-dd form. Any exception here, such as from a missing
            // or unparsable date, hides the days-left label through the catch. For example, today
            // on day 100 and an end on day 130 show 30.
            Date endDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(settings.data.dataUsage.endDate.value);
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(endDate);
            int startDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            int endDay = endCal.get(Calendar.DAY_OF_YEAR);
            // An end day earlier in the year than today is taken to fall in the next year, so the
            // current year's day count is added. Example: today is day 360 of a 366-day year and
            // the end is day 5, giving 5 + 366 − 360 = 11.
            if (startDay > endDay) {
                endDay = endDay + Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR); // days in the current year
            }
            mDaysLeftTextView.setText(String.valueOf(endDay - startDay));
            mDaysLeftTextView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            mDaysLeftTextView.setVisibility(View.GONE);
        }
    }

}
