/*
 * Drives the owner wifi step of setup: the password field enables Continue, and submitting resets
 * the screen, clears the network name held by the listener and starts a wifi scan. With the
 * connect flag set, scan results go to connectToGateway, which tries each network whose SSID
 * contains a fixed substring in turn. It joins that network with the entered password and checks
 * the gateway status, moving to the next candidate on failure or when the gateway is already
 * onboarded. Otherwise, or when no candidate is left, the scanned list is shown, and a tap
 * connects to the chosen network through a single cached link callback. A status that is not
 * onboarded ends the step through completeSetup, and scanResults is shared by the scan callback,
 * the gateway loop and the list.
 */
package com.cybemex.smarthome.ui.setup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.cybemex.smarthome.model.gatewaymanagement.GatewayStatus;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.WifiUtils;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.commoncontrols.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Setup screen where the owner enters the wifi password.
 * Scans for the gateway network, connects to it and links the gateway.
 */

public class ConnectOwnerFragment extends SetupFragment {

	/**
	 * header text
	 */
	@BindView(R.id.setup_connect_owner_header)
	protected TextView mHeaderText;

	/**
	 * message below the header
	 */
	@BindView(R.id.setup_connect_owner_message)
	protected View mMessage;

	/**
	 * password input field
	 */
	@BindView(R.id.setup_connect_owner_password_text_input)
	protected TextInputEditText mPasswordEditText;

	/**
	 * Continue button
	 */
	@BindView(R.id.setup_connect_owner_continue)
	public Button mContinueBtn;

	/**
	 * default layout of the screen
	 */
	@BindView(R.id.setup_connect_owner_default_layout)
	protected View mDefaultLayout;

	/**
	 * wrapper for wifi list
	 */
	@BindView(R.id.setup_connect_owner_wifi_layout)
	protected View mWifiLayout;

	/**
	 * recyclerview for list of available wifi names
	 */
	@BindView(R.id.setup_connect_owner_wifi_list)
	protected RecyclerView mWifiList;

	/**
	 * wifi name adapter for recyclerview of wifi names
	 */
	private WifiListAdapter wifiAdapter;

	/**
	 * wifi scan results
	 */
	private List<ScanResult> scanResults;

	/**
	 *	callback to link the gateway
	 */
	private ResultCallback<GatewayStatus> linkCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setup_connect_owner, container, false);
		// The returned Unbinder is the generated ConnectOwnerFragment_ViewBinding, whose unbind
		// clears these view fields and detaches their listeners.
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public int getTitleResId() {
		return R.string.setup_connect_title;
	}

	@Override
	public int getColorResId() {
		return R.color.sky;
	}

	@Override
	public int getIconResId() {
		return R.drawable.ic_connect_white;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 120 is handled here: the scan restarts with connect set, and the first
		// argument is true whenever the result code is anything but RESULT_OK.
		if (requestCode == 120) {
			scanWifi(Activity.RESULT_OK != resultCode, true);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 110) {
			// authorized is true when the grant array is empty or the first permission was not
			// granted, so a denied or cancelled request passes true as the scan's first argument;
			// connect is always true here.
			boolean authorized = grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED;
			scanWifi(authorized, true);
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Runs on every edit through the binding's TextWatcher and counts the untrimmed text, so eight
	 * spaces enable the button while submitPassword, which trims, then does nothing.
	 */
	@OnTextChanged
	public void enableContinueButton(CharSequence s) {
		// a min length of 8 is enforced
		mContinueBtn.setEnabled(s.length() > 7);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		wifiAdapter = new WifiListAdapter();
		wifiAdapter.setItemClickListener(createSelectionListener());
		mWifiList.setLayoutManager(new LinearLayoutManager(getActivity()));
		mWifiList.setAdapter(wifiAdapter);
		// Starts disabled because the empty field has not fired a text change yet.
		mContinueBtn.setEnabled(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// ConnectedOwnerFragment sets this flag before navigating back here; consuming it rescans
		// with connect false, so the network list is shown instead of the gateway loop, provided a
		// password is still entered.
		if (listener.isProgressVisible()) {
			listener.setProgressVisible(false);
			submitPassword(false);
		}
	}


	/**
	 * @see #submitPassword(boolean)
	 */
	@OnClick
	protected void onContinueClicked() {
		submitPassword(true);
	}


	/**
	 * Resets the screen and scans for wifi networks if a password has been entered.
	 * @param prompt whether to connect to a gateway network after the scan
	 */
	private void submitPassword(boolean prompt) {
        // A blank or whitespace-only password does nothing; the prompt flag is forwarded as
        // scanWifi's connect argument, while the scan itself starts with prompt false.
        if (!TextUtils.isEmpty(mPasswordEditText.getText().toString().trim())) {
            showConnectPrompt();
            listener.setNetworkName(null);
            scanWifi(false, prompt);
        }
    }

	private void scanWifi(boolean prompt, final boolean connect) {
		// Each UI step checks isActive because the scan finishes asynchronously and the views may
		// be gone by then.
		WifiUtils.scanWifiNetworks(this, prompt, new ResultCallback<List<ScanResult>>() {
			@Override
			protected void onStart() {
				if (isActive()) {
					showProgressMessage(R.string.setup_connect_scanning);
					mDefaultLayout.setVisibility(View.GONE);
				}
			}

			@Override
			protected void onFailure(String error) {
				if (isActive()) {
					dismissProgress();
					mDefaultLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected void onSuccess(List<ScanResult> results) {
				if (isActive()) {
					// Kept for showNetworkList and for the emptiness check in connectToGateway;
					// the gateway loop gets its own copy, so removing tried networks leaves this
					// list intact.
					scanResults = results;
					if (connect) {
						connectToGateway(new ArrayList<>(results));
					} else {
						// connect is false here, so an empty result goes through fetchNetworks,
						// which rescans without the gateway loop.
						showNetworkList(connect);
					}
				}
			}
		});
	}



	/**
	 * Connects to the first gateway network in the results and links the gateway.
	 * Shows the network list when no gateway network is left.
	 */
	private void connectToGateway(List<ScanResult> results) {
		// The emptiness test uses the full scan list, not the shrinking candidate list; the loop
		// walks a copy of results so that results.remove inside it does not disturb the iteration.
		if (!scanResults.isEmpty()) {
			showProgressMessage(R.string.setup_connect_linking);
			List<ScanResult> netList = new ArrayList<>(results);
			boolean nameFound = false;
			for (ScanResult result : netList) {
				// if this network is a gateway
				if (result.SSID.contains("Verizon-MBHA10")) {
					// Each candidate is removed before connecting, so every retry with results
					// moves on. Example: for [A, B, C] where A and C match, A is tried first; if A
					// is already onboarded the retry sees [B, C] and tries C, and a further retry
					// on [B] finds no match and shows the list.
					results.remove(result);
					WifiUtils.connectToNetwork(context, result.SSID, WifiUtils.getSecurityType(result),
							mPasswordEditText.getText().toString().trim(), new ResultCallback<Boolean>() {
								@Override
								protected void onSuccess(Boolean success) {
									settings.checkGatewayStatus(getActivity(), new ResultCallback<GatewayStatus>() {
										// Allows one repeat of the status check per candidate
										// before moving on.
										boolean firstAttempt = true;

										@Override
										protected void onSuccess(GatewayStatus status) {
											if (isActive() && listener != null) {
												// An already onboarded gateway is skipped for the
												// next candidate; any other status finishes the
												// step.
												if (status.isOnboarded()) {
													connectToGateway(results);
												} else {
													dismissProgress();
													completeSetup(status);
												}
											}
										}

										@Override
										protected void onFailure(String error) {
											if (isActive()) {
												if (firstAttempt) {
													firstAttempt = false;
													settings.checkGatewayStatus(getActivity(), this);
												} else {
													connectToGateway(results);
												}
											}
										}
									});
								}

								@Override
								protected void onFailure(String error) {
									if (isActive()) {
										connectToGateway(results);
									}
								}
							});
					nameFound = true;
					break;
				}
			}
			// Reached when no remaining SSID matches, which ends the chain of retries started by
			// the callbacks above.
			if (!nameFound) {
				dismissProgress();
				showNetworkList(true);
			}
		} else {
			// An empty scan shows the empty-wifi dialog, which rescans with connect set when it
			// succeeds.
			fetchNetworks(true);
		}
	}

	/**
	 * Connects to the wifi network with the given credentials, then links the gateway.
	 * @param ssid  network ssid
	 */
	private void connectToWifi(String ssid, String password, int securityType) {
		// Used for networks picked from the list; after joining, the gateway status is checked
		// with the cached link callback, and a failed join shows the error layout.
		WifiUtils.connectToNetwork(getActivity(), ssid, securityType, password, new ResultCallback<Boolean>() {
			@Override
			protected void onStart() {
				showProgressMessage(R.string.setup_connect_connecting);
				mWifiLayout.setVisibility(View.GONE);
				mDefaultLayout.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onSuccess(Boolean connected) {
				settings.checkGatewayStatus(getActivity(), getLinkCallback());
			}

			@Override
			protected void onFailure(String error) {
				dismissProgress();
				showConnectError();
			}
		});
	}


	/**
	 * Click listener for the wifi list names. A click connects to that network with the entered password.
	 */
	private BaseRecyclerAdapter.ItemClickListener<ScanResult> createSelectionListener() {
		return new BaseRecyclerAdapter.ItemClickListener<ScanResult>() {
			@Override
			public boolean isLongClickEnabled() {
				return false;
			}

			@Override
			public void onItemClick(ScanResult item) {
				// The password is trimmed the same way as in submitPassword.
				connectToWifi(item.SSID, mPasswordEditText.getText().toString().trim(), WifiUtils.getSecurityType(item));
			}

			@Override
			public void onItemLongClick(ScanResult item) {
			}
		};
	}

	private void showConnectError() {
		mWifiLayout.setVisibility(View.GONE);
		mHeaderText.setText(R.string.setup_connect_owner_header_error);
		mMessage.setVisibility(View.GONE);
		// Continue is relabeled but still calls submitPassword, so a retry restarts the scan with
		// connect set.
		mContinueBtn.setText(R.string.setup_connect_owner_try_again);
		mDefaultLayout.setVisibility(View.VISIBLE);
	}

	private void showConnectPrompt() {
		mWifiLayout.setVisibility(View.GONE);
		mHeaderText.setText(R.string.setup_connect_owner_header);
		mMessage.setVisibility(View.VISIBLE);
		mContinueBtn.setText(R.string.b_continue);
		mDefaultLayout.setVisibility(View.VISIBLE);
	}

	private ResultCallback<GatewayStatus> getLinkCallback() {
		// Created once and reused for every list selection, so firstAttempt lives across attempts;
		// it is reset to true on each final outcome so that the next selection again gets one
		// retry.
		if ( linkCallback == null) {
			linkCallback = new ResultCallback<GatewayStatus>(getString(R.string.setup_connect_linking_failed)) {
				boolean firstAttempt = true;

				@Override
				protected void onStart() {
					showProgressMessage(R.string.setup_connect_linking);
					mWifiLayout.setVisibility(View.GONE);
					mDefaultLayout.setVisibility(View.VISIBLE);
				}

				@Override
				protected void onSuccess(GatewayStatus status) {
					if (isActive()) {
						// An already onboarded gateway counts as a failure with the retry used up,
						// so onFailure goes straight to the error screen.
						if (status.isOnboarded()) {
							firstAttempt = false;
							onFailure("");
						} else {
							firstAttempt = true;
							dismissProgress();
							completeSetup(status);
						}
					}
				}

				@Override
				protected void onFailure(String error) {
					if (isActive()) {
						// The first failure repeats the status check with this same callback; the
						// second shows the error screen.
						if (firstAttempt) {
							firstAttempt = false;
							settings.checkGatewayStatus(getActivity(), this);
						} else {
							firstAttempt = true;
							dismissProgress();
							showConnectError();
						}
					}
				}
			};
		}
		return linkCallback;
	}

	private void showNetworkList(boolean connect) {
		// A null or empty list falls back to fetchNetworks instead of showing an empty list.
		if (scanResults == null || scanResults.isEmpty()) {
			fetchNetworks(connect);
		} else {
			wifiAdapter.setItems(scanResults);
			mWifiLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the empty wifi dialog and scans again when it succeeds.
	 */
	private void fetchNetworks(final boolean connect) {
		// On success the scan restarts with prompt false and the caller's connect flag; on failure
		// the default layout comes back.
		WifiUtils.showWifiEmptyDialog(context, new ResultCallback() {
			@Override
			protected void onSuccess(Object result) {
				scanWifi(false, connect);
			}

			@Override
			protected void onFailure(String error) {
				mWifiLayout.setVisibility(View.GONE);
				mDefaultLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Saves the gateway and moves on to the connected step.
	 */
	private void completeSetup(GatewayStatus status) {
		// Stores the status through the listener, then moves to OWNER_CONNECTED, whose fragment
		// shows the current SSID.
		listener.updateGatewayStatus(status);
		listener.navigateToStep(SetupPagerAdapter.SetupStep.OWNER_CONNECTED);
	}
}
