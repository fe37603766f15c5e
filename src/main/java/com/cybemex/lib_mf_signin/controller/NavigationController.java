/*
 * Singleton that turns a tapped button into a local screen change, a server call or a browser
 * launch, and receives the server's reply through PairCallback. navigate shows a fragment directly
 * when createPage knows the page type; otherwise it sends a SignInRequest named after that page
 * type and shows the progress dialog. The reply reaches onValues with the same name as its action.
 * onValues dismisses the dialog, parses the body and then shows an ErrorFragment, passes field
 * errors to the current fragment, or stores the response in AppState and opens the next page.
 * homeActivity and progressDialog are set from outside and shared by every caller.
 */
package com.cybemex.lib_mf_signin.controller;

import android.content.Intent;
import android.net.Uri;

import com.cybemex.lib_mf_signin.model.ButtonInfo;
import com.cybemex.lib_mf_signin.model.FieldError;
import com.cybemex.lib_mf_signin.model.PageWithInfoResponse;
import com.cybemex.lib_mf_signin.model.SignInResponse;
import com.cybemex.lib_mf_signin.model.responses.PageResponse;
import com.cybemex.lib_mf_signin.model.responses.ResponseBase;
import com.cybemex.lib_mf_signin.request.SignInRequest;
import com.cybemex.lib_mf_signin.ui.BaseFragment;
import com.cybemex.lib_mf_signin.ui.HomeActivity;
import com.cybemex.lib_mf_signin.ui.materialdesign.ProgressDialog2;
import com.cybemex.lib_mf_signin.ui.password.CreatePasswordFragment;
import com.cybemex.lib_mf_signin.ui.password.ErrorFragment;
import com.cybemex.lib_mf_signin.ui.password.PairCallback;
import com.cybemex.lib_mf_signin.ui.password.PasswordGuidelinesFragment;
import com.cybemex.lib_mf_signin.ui.password.PhoneNumberFragment;
import com.cybemex.lib_mf_signin.ui.password.QuestionAnswerFragment;
import com.cybemex.lib_mf_signin.ui.password.TempPasswordFragment;
import com.cybemex.lib_mf_signin.ui.password.ZipCodeFragment;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.util.JsonParser;

import java.util.List;

public final class NavigationController implements PairCallback {

    /**
     * Created eagerly at class load; every caller of getInstance shares this object and its public
     * fields.
     */
    private static final NavigationController instance = new NavigationController();
    /**
     * Set by the hosting activity. navigate skips screen and browser changes while it is null, but
     * the success and field-error branches of onValues call it directly, so it must be set before
     * a reply arrives.
     */
    public HomeActivity homeActivity;
    /**
     * Most recent request started by navigate; replaced by each new one.
     */
    SignInRequest pendingRequest;

    private NavigationController() {
    }

    public static NavigationController getInstance() {
        return instance;
    }

    /**
     * Returns a new fragment for a listed page type, or null for "userSignIn" and for any unlisted
     * type, which navigate reads as a signal to ask the server instead. The switch is
     * case-sensitive and throws NullPointerException on a null type.
     */
    private static BaseFragment createPage(String pageType) {
        BaseFragment fragment = null;
        switch (pageType) {
            case "userSignIn":
                break;
            case "forgotPwdConfirmNumber":
                fragment = new PhoneNumberFragment();
                break;
            case "forgotPwdBillingZipDetails":
                fragment = new ZipCodeFragment();
                break;
            case "forgotPwdSecretQst":
                fragment = new QuestionAnswerFragment();
                break;
            case "forgotPswdCreatePswd":
                fragment = new CreatePasswordFragment();
                break;
            case "sendTempPassword":
                fragment = new TempPasswordFragment();
                break;
            case "pwdGuidelinesPage":
                fragment = new PasswordGuidelinesFragment();
                break;

        }
        return fragment;
    }

    /**
     * Acts only on the "openPage" and "openURL" action types; any other type, or a null
     * buttonInfo, does nothing. isBuyAppFlow is passed straight to replaceFragment.
     */
    public final void navigate(ButtonInfo buttonInfo, boolean isBuyAppFlow) {

        if (buttonInfo != null) {
            switch (buttonInfo.actionType) {
                case "openPage":
                    // For example, pageType "forgotPwdSecretQst" opens a QuestionAnswerFragment at
                    // once, while "userSignIn" yields null and leads to a request to the
                    // "userSignIn" endpoint.
                    BaseFragment fragment = createPage(buttonInfo.pageType);
                    if (fragment != null) {
                        if (homeActivity != null) {
                            homeActivity.replaceFragment(fragment, isBuyAppFlow);
                        }
                    } else {
                        SignInRequest request = new SignInRequest(this);
                        this.pendingRequest = request;
                        // The page type is both the endpoint name and the action later handed to
                        // onValues.
                        request.sendRequest(homeActivity, buttonInfo.pageType);

                        // Shown after the request is sent; onValues dismisses it when a handled
                        // reply arrives.
                        showProgress();
                    }
                    break;
                case "openURL":
                    String url = buttonInfo.browserUrl;
                    // Null, empty and whitespace-only URLs are ignored.
                    if (url != null && !url.trim().equals("")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        if (homeActivity != null) {
                            homeActivity.startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public final void onValues(String responseString, String action) {
        if (action != null) {
            switch (action) {
                case "forgotPasswordValidateMDN":
                case "forgotPwdValidateBillingZip":
                case "validateSecretQuestion":
                case "validateForgotPswdResetPswd":
                case "sendTempPwdByCommType":
                case "pwdGuidelinesPage":

                    SignInResponse scvResponse = JsonParser.fromJson(SignInResponse.class, responseString);
                    dismissProgress();
                    List<FieldError> fieldErrors = scvResponse.responseInfo.fieldErrors;
                    if (fieldErrors == null) {
                        // The code is a decimal string, and Integer.parseInt throws on anything
                        // else. "0" goes on to the next page and "20011" is handled by page type.
                        // Any other value, say "7", replaces the screen with an ErrorFragment
                        // showing the responseInfo.
                        int code = Integer.parseInt(scvResponse.responseInfo.code);
                        if (code != 0 && code != 20011) {
                            if (homeActivity != null) {
                                ErrorFragment errorFragment = new ErrorFragment();
                                errorFragment.errorInfo = scvResponse.responseInfo;
                                homeActivity.replaceFragment(errorFragment, true);
                            }
                        } else {
                            // For "userSignIn" the responseInfo is copied into the existing
                            // AppState.pageWithInfo, which must already be set, and the back stack
                            // is cleared. For "validateVerificationCode" the same body is parsed
                            // again as a PageWithInfoResponse. Any other page type does nothing
                            // here.
                            if (code == 20011) {
                                if ("userSignIn".equals(scvResponse.page.pageType)) {
                                    AppState.getInstance().pageWithInfo.responseInfo = scvResponse.responseInfo;
                                    homeActivity.clearBackStack();
                                } else if ("validateVerificationCode".equals(scvResponse.page.pageType)){
                                    homeActivity.clearBackStack();
                                    ResponseBase responseBase = JsonParser.fromJson(PageWithInfoResponse.class, responseString);
                                    dismissProgress();
                                    List<FieldError> fieldErrorsList = responseBase.responseInfo.fieldErrors;

                                    if (fieldErrorsList != null) {
                                        homeActivity.getCurrentFragment().onItemsLoaded(fieldErrorsList);
                                    } else {
                                        BaseFragment fragment = null;
                                        // Tested before PageResponse, so an object of both types
                                        // takes this branch.
                                        if (responseBase instanceof PageWithInfoResponse) {
                                            PageWithInfoResponse response = (PageWithInfoResponse) responseBase;
                                            AppState.getInstance().pageWithInfo = response;
                                            fragment = NavigationController.createPage(response.page.pageType);
                                            homeActivity.clearBackStack();
                                        } else if (responseBase instanceof PageResponse) {
                                            PageResponse tempPass = (PageResponse) responseBase;
                                            AppState.getInstance().pageResponse = tempPass;
                                            fragment = NavigationController.createPage(tempPass.page.pageType);
                                            // Only these four page types clear the back stack
                                            // before the new page; others keep the history.
                                            switch (tempPass.page.pageType) {
                                                case "smartPinSendFailedIn24Hours":
                                                case "smartPinLockedError":
                                                case "verifyVerificationCode":
                                                case "generateVerificationCode":
                                                    homeActivity.clearBackStack();
                                                    break;
                                                default:
                                                    break;
                                            }

                                        }

                                        // An unknown page type gives no fragment and leaves the
                                        // current screen in place.
                                        if (fragment != null) {
                                            homeActivity.replaceFragment(fragment, true);
                                        }
                                    }
                                }
                            } else {
                                // Picks an AppState slot by page type, ignoring case. The
                                // billing-ZIP and create-password pages share signInResponse, so
                                // the later reply overwrites the earlier one. The secret-question
                                // page uses signInResponse2, and every other page uses
                                // signInResponse3. createPage, by contrast, matches case exactly.
                                if ("forgotPwdBillingZipDetails".equalsIgnoreCase(scvResponse.page.pageType)) {
                                    AppState.getInstance().signInResponse = scvResponse;
                                } else if ("forgotPwdSecretQst".equalsIgnoreCase(scvResponse.page.pageType)) {
                                    AppState.getInstance().signInResponse2 = scvResponse;
                                } else if ("forgotPswdCreatePswd".equalsIgnoreCase(scvResponse.page.pageType)) {
                                    AppState.getInstance().signInResponse = scvResponse;
                                } else {
                                    AppState.getInstance().signInResponse3 = scvResponse;
                                }
                                BaseFragment fragment = createPage(scvResponse.page.pageType);
                                homeActivity.replaceFragment(fragment, true);
                            }
                        }
                    } else {
                        if (fieldErrors != null) {
                            // Validation errors stay on the current screen, and that fragment
                            // shows them.
                            homeActivity.getCurrentFragment().onItemsLoaded(fieldErrors);
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Does nothing when no dialog is showing. Every exception is swallowed, including the
     * NullPointerException raised when progressDialog is null.
     */
    public final void dismissProgress() {
        try {
            if (progressDialog.getDialog() != null && progressDialog
                    .getDialog().isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Assigned from outside; while it is null, showProgress does nothing.
     */
    public ProgressDialog2 progressDialog = null;

    /**
     * Shown through the current fragment's child fragment manager; the isAdded check keeps the
     * same dialog from being shown twice.
     */
    public final void showProgress() {
        if (homeActivity != null && progressDialog != null && !progressDialog.isAdded()) {
            progressDialog.show(homeActivity.getCurrentFragment().getChildFragmentManager(), "progress_dialog");
        }
    }
}
