/*
 * Runs the sign-up flow inside HomeActivity. handleAction either builds a fragment locally for
 * known page types, or sends a SignInRequest with this controller as the callback and shows the
 * spinner. The reply arrives in onValues, keyed by request name; it is parsed with JsonParser and
 * dismisses the spinner. Field errors go to the current fragment. For the signUp and profile
 * requests, codes other than 0 and 20011 open an error page, and successful responses are kept in
 * AppState before the next fragment is pushed. The singleton's homeActivity and progressDialog are
 * set from outside.
 */
package com.cybemex.lib_mf_signin.controller;

import android.content.Intent;
import android.net.Uri;

import com.cybemex.lib_mf_signin.model.ButtonInfo;
import com.cybemex.lib_mf_signin.model.FieldError;
import com.cybemex.lib_mf_signin.model.PageWithInfoResponse;
import com.cybemex.lib_mf_signin.model.ResponseInfo;
import com.cybemex.lib_mf_signin.model.pages.LoginPageResponse;
import com.cybemex.lib_mf_signin.model.pages.LoginResponse;
import com.cybemex.lib_mf_signin.model.responses.PageResponse;
import com.cybemex.lib_mf_signin.model.responses.ResponseBase;
import com.cybemex.lib_mf_signin.request.SignInRequest;
import com.cybemex.lib_mf_signin.ui.BaseFragment;
import com.cybemex.lib_mf_signin.ui.HomeActivity;
import com.cybemex.lib_mf_signin.ui.materialdesign.ProgressDialog2;
import com.cybemex.lib_mf_signin.ui.password.ErrorFragment;
import com.cybemex.lib_mf_signin.ui.password.LoginFragment;
import com.cybemex.lib_mf_signin.ui.password.PairCallback;
import com.cybemex.lib_mf_signin.ui.signup.ConfirmIdentityFragment;
import com.cybemex.lib_mf_signin.ui.signup.PhoneNumberFragment;
import com.cybemex.lib_mf_signin.ui.signup.ProfileGuidelineFragment;
import com.cybemex.lib_mf_signin.ui.signup.ProfileSetupFragment;
import com.cybemex.lib_mf_signin.ui.signup.RoleSelectionFragment;
import com.cybemex.lib_mf_signin.ui.signup.TempPasswordFragment;
import com.cybemex.lib_mf_signin.ui.signup.TermsFragment;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.util.JsonParser;

import java.util.List;

public final class SignUpController implements PairCallback {

    private static final SignUpController INSTANCE = new SignUpController();

    public HomeActivity homeActivity;
    public ProgressDialog2 progressDialog = null;
    SignInRequest pageLoader;

    private SignUpController() {
    }

    public static SignUpController getInstance() {
        return INSTANCE;
    }

    /**
     * Pages that need no server data are built locally; a null result tells handleAction to fetch
     * the page from the server instead. userSignIn is the one case with a side effect: it clears
     * the back stack and still returns null.
     */
    private BaseFragment createPage(String pageType) {
        BaseFragment page = null;
        switch (pageType) {
            case "signupHead":
                page = new PhoneNumberFragment();
                break;
            case "signupTnCPageDoneButton":
                page = new TermsFragment();
                break;
            case "profileGuidelines":
                page = new ProfileGuidelineFragment();
                break;
            case "roleSelect":
                page = new RoleSelectionFragment();
                break;
            case "fraudAccountLevelZ":
            case "voLTEBusinessAccountError":
                page = new com.cybemex.lib_mf_signin.ui.signup.ErrorFragment();
                break;
            case "error":
                page = new com.cybemex.lib_mf_signin.ui.signup.ErrorFragment();
                break;
            case "sendTempPassword":
                page = new TempPasswordFragment();
                break;
            case "userSignIn":
                homeActivity.clearBackStack();
                break;
        }
        return page;
    }

    /**
     * Shows the password package's ErrorFragment with the whole ResponseInfo, for replies whose
     * code is neither 0 nor 20011. This is a different class from the sign-up ErrorFragment built
     * in createPage.
     */
    private void showPage(ResponseInfo responseInfo) {
        if (homeActivity == null) {
            return;
        }

        ErrorFragment errorFragment = new ErrorFragment();
        errorFragment.errorInfo = responseInfo;
        homeActivity.replaceFragment(errorFragment, true);
    }

    /**
     * Passes field errors to whichever fragment is current; it does nothing when there is no host
     * or no list.
     */
    private void showErrorList(List<FieldError> errors) {
        if (homeActivity == null || errors == null) {
            return;
        }

        homeActivity.getCurrentFragment().onItemsLoaded(errors);
    }

    /**
     * Exceptions are swallowed, including the one raised when progressDialog is null, so a failed
     * dismiss never stops reply handling.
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

    /**
     * addToBackStack affects only pages built locally; fetched pages are pushed later by onValues
     * with true.
     */
    public final void handleAction(ButtonInfo button, boolean addToBackStack) {
        if (button == null) {
            return;
        }

        switch (button.actionType) {
            case "openPage": {
                // For example, pageType roleSelect opens RoleSelectionFragment at once with no
                // request. profileSetup has no local case, so a SignInRequest for profileSetup is
                // sent and the spinner is shown. userSignIn clears the back stack and then also
                // sends a request.
                BaseFragment page = createPage(button.pageType);
                if (page != null) {
                    homeActivity.replaceFragment(page, addToBackStack);
                } else {
                    pageLoader = new SignInRequest(this);
                    pageLoader.sendRequest(homeActivity, button.pageType);

                    if (progressDialog != null && !progressDialog.isAdded()) {
                        progressDialog.show(
                                homeActivity.getCurrentFragment().getFragmentManager(),
                                "progress_dialog");
                    }
                }
            }
            break;
            case "openURL": {
                String url = button.browserUrl;
                // Null, empty or blank URLs are ignored, as is a missing host activity; otherwise
                // the system chooses an app that can view the URL.
                if (homeActivity != null && url != null && !url.trim()
                        .equals("")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    homeActivity.startActivity(i);
                }
            }
            break;
        }
    }

    /**
     * Dispatches on the request name, not the page type; each reply then picks its page from
     * page.pageType. Unknown request names are ignored.
     */
    @Override
    public final void onValues(String json, String requestName) {
        if (homeActivity == null) {
            return;
        }

        switch (requestName) {
            case "signUp": {
                LoginResponse response =
                        JsonParser.fromJson(LoginResponse.class, json);

                dismissProgress();
                if (response.responseInfo.fieldErrors != null) {
                    showErrorList(response.responseInfo.fieldErrors);
                } else {
                    // The code must be a decimal string, since Integer.parseInt throws
                    // NumberFormatException otherwise. 0 and 20011 count as success; any other
                    // value opens the error page.
                    int code = Integer.parseInt(response.responseInfo.code);
                    if (code == 0 || code == 20011) {
                        // For example, code 20011 with pageType userSignIn copies responseInfo
                        // into the existing AppState.pageWithInfo, which must already be set. It
                        // then clears the back stack without pushing a page. Code 20011 with any
                        // other page type changes nothing.
                        if (code == 20011) {
                            if ("userSignIn".equals(response.page.pageType)) {
                                AppState.getInstance().pageWithInfo.responseInfo = response.responseInfo;
                                homeActivity.clearBackStack();
                            }
                        } else {
                            // With code 0, signupHead and the two account error pages keep the
                            // response in AppState.loginResponse before their fragment is pushed.
                            if ("signupHead"
                                    .equalsIgnoreCase(response.page.pageType)) {
                                AppState.getInstance().loginResponse = response;
                            } else if ("voLTEBusinessAccountError"
                                    .equalsIgnoreCase(response.page.pageType) ||
                                    "fraudAccountLevelZ"
                                            .equalsIgnoreCase(response.page.pageType)) {
                                AppState.getInstance().loginResponse = response;
                            }

                            BaseFragment page = createPage(response.page.pageType);
                            homeActivity.replaceFragment(page, true);
                        }

                    } else {
                        showPage(response.responseInfo);
                    }
                }
            }
            break;
            case "validateMDN":
            case "profileSetup":
            case "signUpProfile":
            case "validateZipSSN":
            // All these requests reply with a LoginPageResponse and share one handling path.
            case "confirmIdentity": {
                LoginPageResponse response =
                        JsonParser.fromJson(LoginPageResponse.class, json);

                dismissProgress();
                if (response.responseInfo.fieldErrors != null) {
                    showErrorList(response.responseInfo.fieldErrors);
                } else {
                    int code = Integer.parseInt(response.responseInfo.code);
                    if (code == 0 || code == 20011) {
                        // createPage runs first, so userSignIn still clears the back stack.
                        // confirmIdentity and profileSetup have no case there and get their
                        // fragments assigned below; roleSelect and sendTempPassword keep the
                        // fragment createPage built.
                        BaseFragment page = createPage(response.page.pageType);
                        // Each page type stores its response in a separate AppState field; for
                        // example, a roleSelect reply goes to loginPageResponse and a profileSetup
                        // reply to loginPageResponse3.
                        if ("roleSelect".equalsIgnoreCase(response.page.pageType)) {
                            AppState.getInstance().loginPageResponse = response;
                        } else if ("confirmIdentity"
                                .equalsIgnoreCase(response.page.pageType)) {
                            AppState.getInstance().loginPageResponse2 = response;
                            page = new ConfirmIdentityFragment();
                        } else if ("profileSetup"
                                .equalsIgnoreCase(response.page.pageType)) {
                            AppState.getInstance().loginPageResponse3 = response;
                            page = new ProfileSetupFragment();
                        } else if ("sendTempPassword"
                                .equalsIgnoreCase(response.page.pageType)) {
                            AppState.getInstance().loginPageResponse4 = response;
                        }
                        homeActivity.replaceFragment(page, true);
                    } else {
                        showPage(response.responseInfo);
                    }
                }
            }
            break;
            // The back stack is cleared before the reply is examined, so it is reset even when the
            // reply holds field errors.
            case "validateVerificationCode": {
                // Remove back stack
                homeActivity.clearBackStack();

                ResponseBase response =
                        JsonParser
                                .fromJson(PageWithInfoResponse.class, json);

                if (homeActivity != null) {
                    dismissProgress();

                    List<FieldError> fieldErrors =
                            response.responseInfo.fieldErrors;
                    if (fieldErrors != null) {
                        homeActivity.getCurrentFragment()
                                .onItemsLoaded(fieldErrors);
                    } else {
                        BaseFragment page = null;
                        if (response instanceof PageWithInfoResponse) {
                            PageWithInfoResponse resp =
                                    (PageWithInfoResponse) response;

                            AppState.getInstance().pageWithInfo = resp;
                            // Here createPage uses the sign-up mapping, and when it has no case,
                            // LoginFragment is shown instead. For example, pageType
                            // validateVerificationCode maps to null and lands on LoginFragment.
                            page = createPage(resp.page.pageType);
                            if (page == null) {
                                page = new LoginFragment();
                            }
                            homeActivity.clearBackStack();
                        } else if (response instanceof PageResponse) {
                            PageResponse resp = (PageResponse) response;
                            AppState.getInstance().pageResponse = resp;
                            page = createPage(resp.page.pageType);
                            // The same four page types as in SignInPageController decide whether
                            // the back stack is reset.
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
            }
            break;
        }
    }
}
