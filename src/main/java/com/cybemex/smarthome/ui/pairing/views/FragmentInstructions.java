/*
 * Drives the pairing screen for one device along one of two paths, chosen by the "vendorName"
 * argument in setupContent. With "BOTH" it shows the local layout and pages through instruction
 * fragments. When a page reports a gateway-initiating step, it runs a GatewayInitiateTask and then
 * a DeviceDiscoveryTask, whose results go to the host. With any other value it loads the cloud
 * accounts and hands the host an existing account of that vendor, or else runs that vendor's OAuth
 * flow in the WebView and adds the account from it. setupContent needs the views bound by
 * onCreateView, and releaseResources cancels whichever tasks were started.
 */
package com.cybemex.smarthome.ui.pairing.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.helpers.TextLinkUtils;
import com.cybemex.smarthome.model.cloudaccmanagement.CloudAccount;
import com.cybemex.smarthome.model.cloudaccmanagement.CloudAccounts;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.homemanagement.HomeAccounts;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.oauth.HueAuthenticator;
import com.cybemex.smarthome.network.oauth.LyricAuthenticator;
import com.cybemex.smarthome.network.oauth.NestAuthenticator;
import com.cybemex.smarthome.network.oauth.OAuthFlow;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.hub.NonSwipeableViewPager;
import com.cybemex.smarthome.ui.pairing.adapter.InstructionPagerAdapter;
import com.cybemex.smarthome.ui.pairing.base.BasePairingFragment;
import com.cybemex.smarthome.ui.pairing.instructions.PairingInstructions;
import com.cybemex.smarthome.ui.pairing.model.DeviceType;
import com.cybemex.smarthome.ui.pairing.model.Instruction;
import com.cybemex.smarthome.ui.pairing.tasks.DeviceDiscoveryTask;
import com.cybemex.smarthome.ui.pairing.tasks.GatewayInitiateTask;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * A Fragment to display instructions on how to put a device in pairing mode
 *
 */
public class FragmentInstructions extends BasePairingFragment implements InstructionFragment.InstructionListener {

    @BindView(R.id.pairing_local_layout)
    RelativeLayout mLocalLayout;
    @BindView(R.id.pairing_cloud_layout)
    RelativeLayout mCloudLayout;
    @BindView(R.id.pairing_network_error)
    View mErrorLayout;
    @BindView(R.id.pairing_web_view)
    WebView mWebView;
    @BindView(R.id.pairing_instructions_view_pager)
    NonSwipeableViewPager mInstructionViewPager;

    /**
     * Set only on the local path, from the "gadget_name" parcel; both the gateway task and the
     * discovery task are built with it.
     */
    private DeviceType deviceType;
    /**
     * "BOTH" selects the local path. Any other value is compared with CloudAccount.getApiType and
     * with the keys in startVendorAuthorization. A missing argument gives "", which takes the
     * cloud path.
     */
    private String vendorName;
    private InstructionPagerAdapter instructionAdapter;
    /**
     * Task handles are kept only so releaseResources can cancel them; each stays null unless its
     * path ran.
     */
    private GatewayInitiateTask pairingFlow;
    private retrofit2.Call<CloudAccounts> cloudAccountsTask;
    private DeviceDiscoveryTask localPairingTask;
    /**
     * Set by onPageRequested when the more button was pressed. It is read and reset once, on the
     * next successful gateway result, so that result jumps to the last page instead of the next
     * one.
     */
    private boolean reverseNavigation;
    /**
     * Written only by the discovery listener's onCancelable and read by canGoBack; it starts
     * false.
     */
    private boolean gatewayInitiating;

    /**
     * Callback to handle cloud account add result
     */
    ResultCallback<CloudAccount> cloudAccountCallback = new ResultCallback<CloudAccount>() {

        // Shared by all three authenticators as the result of addCloudAccountFromOAuth. The added
        // account goes to the host, and any failure shows the blocking add-failed dialog.
        @Override
        protected void onSuccess(CloudAccount cloudAccount) {
            host.onAccountSelected(cloudAccount);
        }

        @Override
        protected void onFailure(String s) {
            showAddFailedDialog();
        }
    };

    /**
     * Callback to handle devices found by the local discovery
     */
    private DeviceDiscoveryTask.DiscoveryListener localPairingCallback = new DeviceDiscoveryTask.DiscoveryListener() {
        // A result is acted on only when the list is non-null and success is true; otherwise the
        // screen is left as it is. A single gadget is first submitted as a home item by its
        // serial. Zero or several gadgets go straight to the host, so an empty successful list
        // reaches onGadgetsRenamed as an empty list.
        @Override
        public void onDevicesFound(ArrayList<Gadget> gadgets, boolean success) {
            if (gadgets != null && success) {
                if (gadgets.size() == 1) {
                    String gadgetSerial = gadgets.get(0).getSerial();
                    settings.submitHomeItem(gadgetSerial, gadgetCallback(gadgets.get(0)));
                } else {
                    host.onGadgetsRenamed(gadgets);
                }
            }
        }

        @Override
        public void onCancelable(boolean cancelable) {
            // While localPairingTask exists, this value decides canGoBack.
            gatewayInitiating = cancelable;
        }
    };

    /**
     * The gadget is captured so that success hands that same instance to the host. On failure only
     * the local layout is swapped for the error layout.
     */
    private ResultCallback<Void> gadgetCallback(final Gadget gadget) {
        return new ResultCallback<Void>() {
            @Override
            protected void onFailure(String message) {
                showErrorLayout();
            }

            @Override
            protected void onSuccess(Void result) {
                host.onGadgetRemoved(gadget);
            }
        };
    }

    /**
     * Creates a new instructions fragment
     *
     * @return fragment
     */
    public static FragmentInstructions newInstance() {
        return new FragmentInstructions();
    }

    /**
     * Starts gateway initiation flow
     */
    private void startLocalPairing() {
        // Each call replaces pairingFlow with a new task, so releaseResources cancels only the
        // most recent one.
        pairingFlow = new GatewayInitiateTask(context, settings, deviceType, 0);
        pairingFlow.setListener(new GatewayInitiateTask.GatewayListener() {
            @Override
            public void onRetry(ResultCallback callback) {
                // This path does not retry. It reports failure through this listener's own
                // onResult(false), which sends the host a null list, and then navigates back.
                if (isActive()) {
                    onResult(false);
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onResult(boolean success) {
                // Every callback in this listener checks isActive() before touching views, the
                // host or the activity.
                if (isActive()) {
                    if (success) {
                        if (mInstructionViewPager.getCurrentItem() != mInstructionViewPager.getChildCount()) {
                            // After the more button the pager jumps to its last page; otherwise it
                            // moves one page forward. The page reached is notified, so if it is a
                            // gateway-initiating page, startLocalPairing runs again.
                            if (reverseNavigation) {
                                instructionAdapter.getFragment(mInstructionViewPager.goToLastPage()).notifyListener();
                                reverseNavigation = false;
                            } else {
                                instructionAdapter.getFragment(mInstructionViewPager.goToNextPage()).notifyListener();
                            }
                        }
                        // Discovery starts only after the page has moved. From here on canGoBack
                        // follows gatewayInitiating rather than returning true.
                        localPairingTask = new DeviceDiscoveryTask(settings, context);
                        localPairingTask.setListener(localPairingCallback);
                        localPairingTask.setDeviceType(deviceType);
                        localPairingTask.start();
                    } else {
                        // On failure the host gets null instead of a gadget list; the cast gives
                        // the null argument a definite type.
                        host.onGadgetsRenamed((ArrayList<Gadget>) null);
                    }
                }
            }
        });
        pairingFlow.start();
    }

    private void showErrorLayout() {
        // Only the local layout is hidden; the cloud layout's visibility is left unchanged.
        mLocalLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * On no connection, the dialog is shown before navigating back; on a server failure, it
     * navigates back and then toasts the message. On success the first account whose API type
     * equals vendorName goes to the host and the scan stops. If no account matches, or the list is
     * empty, the OAuth flow for vendorName starts.
     */
    private ResultCallback<List<CloudAccount>> createCloudAccountsCallback() {
        return new ResultCallback<List<CloudAccount>>() {
            @Override
            protected void handleFailure() {
                if (isActive()) {
                    showNoConnectionDialog(context);
                    getActivity().onBackPressed();
                }
            }

            @Override
            protected void onFailure(String message) {
                if (isActive()) {
                    getActivity().onBackPressed();
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onSuccess(List<CloudAccount> cloudAccounts) {
                for (CloudAccount account : cloudAccounts) {
                    if (account.getApiType().equals(vendorName)) {
                        host.onAccountSelected(account);
                        return;
                    }
                }
                startVendorAuthorization(vendorName);
            }
        };
    }

    /**
     * Shows dialog notifying user that account add failed
     */
    final void showAddFailedDialog() {
        // The dialog cannot be cancelled, so OK, which navigates back, is the only way out.
        new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(R.string.error_something_went_wrong)
                .setMessage(R.string.cloud_add_failed)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().onBackPressed();
                    }
                })
                .show();
    }

    /**
     * Initiates cloud account add flow using Nest OAuth
     *
     * @return Nest's Authenticator
     */
    private NestAuthenticator createNestAuthorization() {
        // A null exception is treated as completion: the account is added for the owner of the
        // selected home, with this authenticator passed along. A non-null exception shows the
        // add-failed dialog.
        return new NestAuthenticator() {
            @Override
            public void onError(Exception e) {
                if (e == null) {
                    HomeAccounts.HomeAccount account = settings.getHomeAccount(settings.getSelectedHome());
                    settings.addCloudAccountFromOAuth(this, ("NEST"), account.getOwnerId(), cloudAccountCallback);
                } else {
                    showAddFailedDialog();
                }
            }

            @Override
            @SuppressLint("SetJavaScriptEnabled")
            public void onAuthorizationUrl(String url) {
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Only this authenticator's client dismisses the progress indicator when a
                        // page finishes loading.
                        dismissProgress();
                    }

                    boolean handleUrl(String url) {
                        boolean handled = false;

                        // The redirect URI is intercepted. With the state sent, the code is taken
                        // from it and exchanged for tokens; with another state it fails. Returning
                        // true keeps the WebView from loading it. All other URLs return false and
                        // load normally.
                        if (url.startsWith(getRedirectUri().toString())) {
                            if (matchesState(url)) {
                                String code = TextLinkUtils.getCodeParam(url);
                                setAuthCode(code);
                                retrieveTokens();
                            } else {
                                // A state mismatch still counts as handled, so the WebView stays
                                // off the redirect; the non-null exception leads to the dialog.
                                onError(new Exception("Unable to match the state in \n" + url));
                            }
                            handled = true;
                        }

                        return handled;
                    }

                    // Newer Android versions call the WebResourceRequest overload and older ones
                    // the String overload. Both go to handleUrl, so the redirect is caught on
                    // every version. The two authenticators below follow the same pattern.
                    @TargetApi(Build.VERSION_CODES.N)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return handleUrl(request.getUrl().toString());
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return handleUrl(url);
                    }
                });
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.loadUrl(url);
            }
        };
    }

    /**
     * Initiates cloud account add flow using Honeywell OAuth
     *
     * @return Honeywell's Authenticator
     */
    private LyricAuthenticator createHoneywellAuthorization() {
        // Same completion and error handling as the authenticator above, with this vendor's key
        // and no progress dismissal.
        return new LyricAuthenticator() {
            @Override
            public void onError(Exception e) {
                if (e == null) {
                    HomeAccounts.HomeAccount account = settings.getHomeAccount(settings.getSelectedHome());
                    settings.addCloudAccountFromOAuth(this, ("HONEYWELL_LYRIC"), account.getOwnerId(), cloudAccountCallback);
                } else {
                    showAddFailedDialog();
                }
            }

            @Override
            @SuppressLint("SetJavaScriptEnabled")
            public void onAuthorizationUrl(String url) {
                mWebView.setWebViewClient(new WebViewClient() {
                    boolean handleUrl(String url) {
                        boolean handled = false;

                        if (url.startsWith(getRedirectUri().toString())) {
                            // No separate state check is made here: extractCode reads the
                            // redirect, and a null return is taken as success before tokens are
                            // requested. Any returned exception goes to onError and the dialog.
                            Exception exception = extractCode(url);
                            if (exception == null) {
                                retrieveTokens();
                            } else {
                                onError(exception);
                            }
                            handled = true;
                        }

                        return handled;
                    }

                    @TargetApi(Build.VERSION_CODES.N)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return handleUrl(request.getUrl().toString());
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return handleUrl(url);
                    }
                });
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.loadUrl(url);
            }
        };
    }

    /**
     * Initiates cloud account add flow using Philips OAuth
     *
     * @return Philips's Authenticator
     */
    private HueAuthenticator createPhilipsAuthorization() {
        return new HueAuthenticator() {
            @Override
            public void onError(Exception e) {
                // A null exception adds the account. A non-null one shows the dialog unless its
                // message is exactly the quoted text, in which case nothing is shown and the
                // screen stays as it is.
                if (e == null) {
                    HomeAccounts.HomeAccount account = settings.getHomeAccount(settings.getSelectedHome());
                    settings.addCloudAccountFromOAuth(this, ("PHILIPS_HUE"), account.getOwnerId(), cloudAccountCallback);
                } else if (!"response received but request was not successful:500".equals(e.getMessage())) {
                    showAddFailedDialog();
                }
            }

            @Override
            @SuppressLint("SetJavaScriptEnabled")
            public void onAuthorizationUrl(String url) {
                mWebView.setWebViewClient(new WebViewClient() {
                    // Non-redirect URLs are loaded through view.loadUrl and return true, so the
                    // WebView does not load them a second time. A redirect with a usable code
                    // requests tokens and returns true. A redirect where extractCode fails reports
                    // the error and returns false, which lets the WebView load that redirect URL.
                    boolean handleUrl(WebView view, String url) {
                        if (url.startsWith(getRedirectUri().toString())) {
                            Exception exception = extractCode(url);
                            if (exception == null) {
                                retrieveTokens();
                            } else {
                                onError(exception);
                                return false;
                            }
                        } else {
                            view.loadUrl(url);
                        }
                        return true;
                    }

                    @TargetApi(Build.VERSION_CODES.N)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return handleUrl(view, request.getUrl().toString());
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return handleUrl(view, url);
                    }
                });
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.loadUrl(url);
            }
        };
    }

    /**
     * Initiates a cloud accounts add flow
     *
     * @param vendor vendor to authorize
     */
    private void startVendorAuthorization(String vendor) {
        // A vendor that is not one of the three keys, such as "" from a missing argument, leaves
        // authFlow null. Nothing then starts and no dialog appears.
        OAuthFlow authFlow = null;
        switch (vendor) {
            case "NEST": {
                authFlow = createNestAuthorization();
                break;
            }
            case ("HONEYWELL_LYRIC"): {
                authFlow = createHoneywellAuthorization();
                break;
            }
            case "PHILIPS_HUE": {
                authFlow = createPhilipsAuthorization();
                break;
            }
            default:
                break;
        }

        if (authFlow != null) {
            authFlow.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_instructions, container, false);
        // The binder is stored in the inherited unbinder field, which the base class presumably
        // uses to clear these views later.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onPageRequested(boolean goBack) {
        // The direction is only stored here; the pager always advances one page now. The jump to
        // the last page for the more button happens later, in the gateway result.
        reverseNavigation = goBack;
        instructionAdapter.getFragment(mInstructionViewPager.goToNextPage()).notifyListener();
    }

    @Override
    public void onGatewayStateChanged(boolean ready) {
        // Only true starts pairing; false leaves any running flow untouched.
        if (ready) {
            startLocalPairing();
        }
    }

    @Override
    public void setupContent(Bundle args) {
        vendorName = args.getString("vendorName", "");

        // The check is case-sensitive, so any other spelling takes the cloud path.
        if (vendorName.equals("BOTH")) {
            mCloudLayout.setVisibility(View.GONE);
            mLocalLayout.setVisibility(View.VISIBLE);

            // The device model selects the instruction list. Nothing here notifies page 0, so a
            // gateway-initiating step starts only when a later page change notifies its page.
            deviceType = Parcels.unwrap(args.getParcelable("gadget_name"));
            ArrayList<Instruction> instructionList = PairingInstructions.getInstructions(deviceType.getModel());
            instructionAdapter = new InstructionPagerAdapter(getChildFragmentManager(), instructionList);
            mInstructionViewPager.setAdapter(instructionAdapter);
            mInstructionViewPager.setCurrentItem(0);
        } else {
            mCloudLayout.setVisibility(View.VISIBLE);
            mLocalLayout.setVisibility(View.GONE);

            // The call handle is kept so releaseResources can cancel the account load if the
            // screen goes away first.
            cloudAccountsTask = settings.loadCloudAccounts(null, createCloudAccountsCallback());
        }
    }

    @Override
    public void releaseResources() {
        // Each handle is checked separately, because only the tasks of the chosen path were
        // created.
        if (cloudAccountsTask != null) {
            cloudAccountsTask.cancel();
        }
        if (pairingFlow != null) {
            pairingFlow.cancel();
        }
        if (localPairingTask != null) {
            localPairingTask.cancel();
        }
    }

    @OnClick(R.id.pairing_instruction_exit)
    public void ok() {
        // The exit button finishes the whole activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public boolean isProgressVisible() {
        return false;
    }

    @Override
    public boolean canGoBack() {
        // Back is allowed until discovery is created. After that it follows the last onCancelable
        // value, which stays false until the task reports otherwise.
        return localPairingTask != null ? gatewayInitiating : true;
    }
}
