/*
 * Turns the server's secure-PIN and verification-code replies into screens inside HomeActivity.
 * handleAction starts a SignInRequest, passing this controller as the callback, and shows the
 * progress dialog. The JSON answer arrives in onValues, which reads Page.pageType to choose a
 * response class. handleResponse then stores the parsed response in AppState and swaps in the
 * matching fragment. Replies without a page type are treated as status replies and passed to the
 * current fragment.
 */
package com.cybemex.lib_mf_signin.controller;

import android.content.Intent;
import android.net.Uri;

import com.cybemex.lib_mf_signin.model.ButtonInfo;
import com.cybemex.lib_mf_signin.model.FieldError;
import com.cybemex.lib_mf_signin.model.PageWithInfoResponse;
import com.cybemex.lib_mf_signin.model.responses.PageResponse;
import com.cybemex.lib_mf_signin.model.responses.ResponseBase;
import com.cybemex.lib_mf_signin.request.SignInRequest;
import com.cybemex.lib_mf_signin.ui.BaseFragment;
import com.cybemex.lib_mf_signin.ui.HomeActivity;
import com.cybemex.lib_mf_signin.ui.materialdesign.ProgressDialog2;
import com.cybemex.lib_mf_signin.ui.password.LoginFragment;
import com.cybemex.lib_mf_signin.ui.password.PairCallback;
import com.cybemex.lib_mf_signin.ui.securecheck.SecureCheckFragment;
import com.cybemex.lib_mf_signin.ui.securecheck.SecureCheckOnlyFragment;
import com.cybemex.lib_mf_signin.ui.securecheck.VerificationFragment;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignInPageController implements PairCallback {

    private static final SignInPageController INSTANCE = new SignInPageController();
    /**
     * Must be assigned from outside; handleAction and onValues return early while it is null.
     */
    public HomeActivity homeActivity;
    /**
     * A shared spinner shown while a request runs. While it is null, handleAction shows nothing,
     * and dismissProgress swallows the exception that results.
     */
    public ProgressDialog2 progressDialog = null;
    SignInRequest pageLoader;

    private SignInPageController() {
    }

    public static SignInPageController getInstance() {
        return INSTANCE;
    }

    /**
     * Maps a server page type to a new fragment. Types with no case here, such as
     * securePinCheckMDN or securePinSignIn, give null and leave the current screen in place.
     */
    private static BaseFragment createPage(String pageType) {
        BaseFragment page = null;
        switch (pageType) {
            case "requestForVerificationCode":
                page = new SecureCheckFragment();
                break;
            case "verifyVerificationCode":
            case "generateVerificationCode":
                page = new VerificationFragment();
                break;
            case "validateVerificationCode":
                page = new LoginFragment();
                break;
            case "smartPinSendFailedIn24Hours":
            case "smartPinLockedError":
            case "error":
                page = new SecureCheckOnlyFragment();
                break;
        }
        return page;
    }

    /**
     * Field errors take priority: when present, they go to the current fragment and no navigation
     * happens, even if the reply also carries a page.
     */
    private void handleResponse(ResponseBase pageResponse) {
        dismissProgress();

        List<FieldError> fieldErrors = pageResponse.responseInfo.fieldErrors;
        if (fieldErrors != null) {
            homeActivity.getCurrentFragment().onItemsLoaded(fieldErrors);
        } else {
            BaseFragment page = null;
            // A PageWithInfoResponse resets the back stack before its page is pushed.
            if (pageResponse instanceof PageWithInfoResponse) {
                PageWithInfoResponse resp = (PageWithInfoResponse) pageResponse;
                AppState.getInstance().pageWithInfo = resp;
                page = createPage(resp.page.pageType);
                homeActivity.clearBackStack();
            } else if (pageResponse instanceof PageResponse) {
                PageResponse resp = (PageResponse) pageResponse;
                AppState.getInstance().pageResponse = resp;
                page = createPage(resp.page.pageType);
                // Plain page responses clear the back stack only for these four types; for
                // requestForVerificationCode or error, the existing back stack is kept.
                switch (resp.page.pageType) {
                    case "smartPinSendFailedIn24Hours":
                    case "smartPinLockedError":
                    case "verifyVerificationCode":
                    case "generateVerificationCode":
                        homeActivity.clearBackStack();
                        break;
                }
            }

            if (page != null) {
                homeActivity.replaceFragment(page, true);
            }
        }
    }

    /**
     * Returns "" when the text is not a JSON object, or when it lacks a "Page" object or its
     * "pageType" string; onValues treats "" as a reply that has no page.
     */
    private static String getPageType(String json) {
        String type = "";
        try {
            JSONObject root = new JSONObject(json);
            JSONObject page = root.getJSONObject("Page");
            type = page.getString("pageType");
        } catch (JSONException e) {
        }
        return type;
    }

    /**
     * Any exception is swallowed here, including the one raised when progressDialog is null, so a
     * failed dismiss does not stop reply handling.
     */
    private void dismissProgress() {
        try {
            if (progressDialog.getDialog() != null &&
                    progressDialog.getDialog().isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public final void handleAction(ButtonInfo button) {
        if (homeActivity == null || button == null) {
            return;
        }

        switch (button.actionType) {
            case "openPage": {
                // A new request object is created for each tap, with this controller passed as the
                // PairCallback that receives the reply.
                pageLoader = new SignInRequest(this);
                pageLoader.sendRequest(homeActivity, button.pageType);

                // The spinner is shown after the request is sent, and only if it is not already
                // added, so repeated taps do not add it twice.
                if (homeActivity != null &&
                        progressDialog != null &&
                        !progressDialog.isAdded()) {
                    progressDialog.show(
                            homeActivity.getCurrentFragment().getFragmentManager(),
                            "progress_dialog");
                }
            }
            break;
            case "call": {
                // ACTION_DIAL only opens the dialer with the number filled in; for example,
                // callNumber 5551234 becomes tel:5551234, and the user still has to place the
                // call.
                String phoneNumber = "tel:" + button.callNumber;
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse(phoneNumber));
                homeActivity.startActivity(intent);
            }
            break;
            case "back":
                homeActivity.onBackPressed();
                break;
        }
    }

    @Override
    public final void onValues(String json, String requestName) {
        if (homeActivity == null) {
            return;
        }

        String pageType = getPageType(json);
        // With no page type, the reply is read as a status-only PageResponse and shown on the
        // current fragment instead of navigating.
        if (pageType.isEmpty()) {
            PageResponse response =
                    JsonParser.fromJson(PageResponse.class, json);

            dismissProgress();
            if (response.responseInfo != null &&
                    response.responseInfo.fieldErrors != null) {
                homeActivity.getCurrentFragment()
                        .onItemsLoaded(response.responseInfo.fieldErrors);
            } else if (response.responseInfo != null && "Error"
                    .equalsIgnoreCase(response.responseInfo.type)) {

                // An Error reply without field errors becomes one FieldError on the "password"
                // field, copying code, message and userMessage. The current fragment therefore
                // receives it through the same onItemsLoaded path as ordinary field errors.
                List<FieldError> errors = new ArrayList<>();
                FieldError error = new FieldError();
                error.code = response.responseInfo.code;
                error.message = response.responseInfo.message;
                error.userMessage = response.responseInfo.userMessage;
                error.fieldName = "password";
                errors.add(error);
                homeActivity.getCurrentFragment().onItemsLoaded(errors);
            } else if (response.responseInfo != null) {
                homeActivity.getCurrentFragment()
                        .onServiceResponse(response.responseInfo);
            }
        } else {
            // Page types not listed in this switch produce no action at all, not even dismissing
            // the spinner.
            switch (pageType) {
                case "securePinCheckMDN":
                case "requestForVerificationCode": {
                    PageResponse response =
                            JsonParser.fromJson(PageResponse.class, json);
                    handleResponse(response);
                }
                break;
                case "verifyVerificationCode":
                case "generateVerificationCode": {
                    PageResponse response =
                            JsonParser.fromJson(PageResponse.class, json);
                    handleResponse(response);
                }
                break;
                case "smartPinLockedError":
                case "smartPinSendFailedIn24Hours":
                case "error": {
                    PageResponse response =
                            JsonParser.fromJson(PageResponse.class, json);
                    handleResponse(response);
                }
                break;
                // createPage has no fragment for securePinSignIn, so this reply only stores the
                // PageResponse in AppState and dismisses the spinner, unless it carries field
                // errors.
                case "securePinSignIn": {
                    PageResponse response =
                            JsonParser.fromJson(PageResponse.class, json);
                    handleResponse(response);
                }
                break;
                // Only this type is parsed as PageWithInfoResponse, which makes handleResponse
                // clear the back stack and open LoginFragment.
                case "validateVerificationCode": {
                    PageWithInfoResponse response = JsonParser
                            .fromJson(PageWithInfoResponse.class, json);
                    handleResponse(response);
                }
                break;
            }
        }
    }
}
