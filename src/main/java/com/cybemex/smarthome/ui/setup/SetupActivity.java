/*
 * Hosts the setup pager and serves as the callback target for its pages and for the sign-in
 * controller. When a page asks to jump to a step, it records whether the flow is the returning one
 * and whether it is on the owner branch. It hands both flags to the adapter and then moves the
 * pager. On each page selection, the header's title, color and icon come from that page's
 * fragment. When setup ends, it picks one of three sign-ins using a pending invitation code, the
 * cached gateway status and the returning flag.
 */
package com.cybemex.smarthome.ui.setup;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.helpers.VersionUtils;
import com.cybemex.smarthome.logging.LogManager;
import com.cybemex.smarthome.model.AppVersions;
import com.cybemex.smarthome.model.gatewaymanagement.GatewayStatus;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.SignInController;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.hub.NonSwipeableViewPager;
import com.cybemex.smarthome.ui.commoncontrols.viewpagerindicator.CirclePageIndicator;

public class SetupActivity extends BaseActivity implements SignInController.SignInHost, SetupFragment.FragmentEvents {

    @BindView(R.id.setup_view_pager)
    NonSwipeableViewPager mSetupViewPager;

    @BindView(R.id.setup_header)
    View mHeaderView;

    @BindView(R.id.setup_image)
    ImageView mHeaderImageView;

    @BindView(R.id.setup_title)
    TextView mTitle;

    /**
     * navigateToStep sets the adapter's flow state before asking it for a step index.
     */
    private SetupPagerAdapter pagerAdapter;

    /**
     * Kept across calls: navigateToStep rewrites it for each step listed in its switch, and
     * finishSetup reads it.
     */
    private boolean returning;

    private boolean fullscreen;

    /**
     * Invitation code saved by showError and returned by getInvitationCode. Any non-empty value
     * makes finishSetup sign in as a guest.
     */
    private String pendingLoginId;

    private String networkName;

    /**
     * Filled by pages through updateGatewayStatus; it is null until then, or after a page reports
     * a failed check.
     */
    private GatewayStatus gatewayStatus;

    private SignInController connectionHelper;

    private ViewPager.OnPageChangeListener pageChangeListener;

    private void initPager() {
        pagerAdapter = new SetupPagerAdapter(getSupportFragmentManager());
        mSetupViewPager.setAdapter(pagerAdapter);

        // The indicator follows the pager and carries the page-change listener, so header updates
        // happen through it.
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.setup_indicator);
        indicator.setViewPager(mSetupViewPager);
        indicator.setOnPageChangeListener(getPageChangeListener());
        // Consume touches so the indicator cannot change pages
        indicator.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public String getInvitationCode() {
        return pendingLoginId;
    }

    @Override
    public void setHeaderTitle(int resId) {
        mTitle.setText(resId);
    }

    @Override
    public void updateGatewayStatus(GatewayStatus status) {
        gatewayStatus = status;
    }

    @Override
    public void navigateToStep(SetupPagerAdapter.SetupStep step) {
        // Only the owner steps set owner; every other step passes false to the adapter.
        boolean owner = false;

        // Example: GUEST_LOGIN sets returning true and owner false, the adapter gets
        // setFlowState(true, false), and the pager moves to the index the adapter reports for
        // GUEST_LOGIN. A step not listed here leaves returning unchanged.
        switch (step) {
            case WELCOME:
            case GUEST_CONNECT:
            case GUEST_CREATE:
                returning = false;
                break;
            case GUEST_LOGIN:
            case SELECTION_RETURNING:
                returning = true;
                break;
            case SELECTION_NEW:
            case OWNER_CONNECT:
            case OWNER_CONNECTED:
                owner = true;
                returning = false;
                break;
        }

        pagerAdapter.setFlowState(returning, owner);
        mSetupViewPager.setCurrentItem(pagerAdapter.getStepIndex(step));
    }

    @Override
    public void showError(String invitationCode) {
        // Just save the invitation code
        pendingLoginId = invitationCode;
    }

    @Override
    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    @Override
    public void finishSetup() {
        // A pending invitation code wins first. Next, a gateway known to be not onboarded on a new
        // flow signs in with its router number and serial. Anything else uses the default sign-in.
        // Example: no code, a status that is not onboarded, and returning false lead to
        // signInWithRouterMdn.
        if (!TextUtils.isEmpty(pendingLoginId)) {
            connectionHelper.signInAsGuest(pendingLoginId);
        } else if (gatewayStatus != null && !gatewayStatus.isOnboarded() && !returning) {
            connectionHelper.signInWithRouterMdn(gatewayStatus.getRouterMdn(), gatewayStatus.getSerial());
        } else {
            connectionHelper.signInWithVerizon();
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Only stores the flag for isProgressVisible; no view changes here.
        fullscreen = visible;
    }

    @Override
    public boolean isProgressVisible() {
        return fullscreen;
    }

    public ViewPager.OnPageChangeListener getPageChangeListener() {
        if (pageChangeListener == null) {
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int position) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // If the adapter has no fragment for that position, the header keeps its
                    // previous title, color and icon.
                    SetupFragment setupFragment = pagerAdapter.getFragmentForPosition(position);
                    if (setupFragment != null) {
                        mTitle.setText(setupFragment.getTitleResId());
                        mHeaderView.setBackgroundColor(ContextCompat.getColor(SetupActivity.this, setupFragment.getColorResId()));
                        mHeaderImageView.setImageResource(setupFragment.getIconResId());
                    }
                }
            };
        }
        return pageChangeListener;
    }

    /**
     * Answers a setup-required signal by showing the returning-user choice page, which also sets
     * the returning flag.
     */
    @Override
    public void onSetupRequired() {
        navigateToStep(SetupPagerAdapter.SetupStep.SELECTION_RETURNING);
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    public ResultCallback<AppVersions> createVersionCallback() {

        return new ResultCallback<AppVersions>() {
            @Override
            protected void onSuccess(AppVersions versions) {
                // Stays null if the package lookup fails, and the isEmpty check then skips the
                // comparison, so no dialog appears.
                String version = null;
                PackageManager packageManager = PicassoApp.getInstance().getPackageManager();
                try {
                    PackageInfo info = packageManager.getPackageInfo(PicassoApp.getInstance().getPackageName(), 0);
                    version = info.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                }
                // A compareVersions result of 1 or more for the fetched minimum against the
                // installed version name shows a non-cancelable dialog, which the user can leave
                // only through its button.
                if (!TextUtils.isEmpty(version) && VersionUtils.compareVersions(versions.minimumVersion, version) >= 1) {
                    new AlertDialog.Builder(SetupActivity.this)
                            .setTitle(R.string.new_version_title)
                            .setMessage(R.string.new_version_message)
                            .setCancelable(false).setPositiveButton(R.string.new_version_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Settings are marked initialized before the user is sent to the
                            // store.
                            settings.setInitialized(true);
                            String appPackageName = getPackageName();
                            try {
                                // Tries the store app's market scheme first; if no activity
                                // handles it, the store's web page opens instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    }).show();
                }
            }

            @Override
            protected void onFailure(String errorMessage) {
                // nothing to do if failure
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code 120 go to the fragment on the page currently shown; all other
        // results take the default path.
        if (requestCode == 120) {
            SetupFragment setupFragment = pagerAdapter.getFragmentForPosition(mSetupViewPager.getCurrentItem());
            setupFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        int currentPosition = mSetupViewPager.getCurrentItem();
        SetupFragment currentFragment = pagerAdapter.getFragmentForPosition(currentPosition);
        // The page gets first say on back. Only if it doesn't consume the press and the pager
        // isn't on the first page does the pager step back one page. On page 0 an unhandled back
        // does nothing, and the activity stays open.
        if (!currentFragment.handleBackPressed() && currentPosition != 0) {
            mSetupViewPager.setCurrentItem(currentPosition - 1);
        }
    }

    @OnClick
    public void onClickTopHeader() {
        LogManager.getInstance().onDebugTap(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        // Binding must come before initPager, which uses the bound pager, and before the
        // controller and version fetch can touch any views.
        ButterKnife.bind(this);
        connectionHelper = new SignInController(this);
        initPager();
        settings.loadAppVersions(createVersionCallback());
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver held by the sign-in controller before the activity is torn down.
        connectionHelper.unregisterPendingReceiver();
        super.onDestroy();
    }
}
