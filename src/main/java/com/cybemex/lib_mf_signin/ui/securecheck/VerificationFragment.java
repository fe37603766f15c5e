/*
 * Runs a verification-code screen: a VerificationContainer reports through onCompletionChanged
 * whether the code is complete, which caches the code and switches the primary button's state.
 * Page text and button labels come from AppState.pageResponse, and its responseInfo is shown as a
 * snackbar on the activity's rootLayout. Tapping primary sends the cached code and user name
 * through AppState params to SignInPageController. Later service replies arrive in
 * onServiceResponse, and field errors arrive in onItemsLoaded.
 */
package com.cybemex.lib_mf_signin.ui.securecheck;

import android.view.View;
import android.widget.TextView;

import com.cybemex.lib_mf_signin.R;
import com.cybemex.lib_mf_signin.controller.SignInPageController;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.model.ButtonInfo;
import com.cybemex.lib_mf_signin.model.FieldError;
import com.cybemex.lib_mf_signin.model.ResponseInfo;
import com.cybemex.lib_mf_signin.model.responses.PageResponse;
import com.cybemex.lib_mf_signin.ui.BaseFragment;
import com.cybemex.lib_mf_signin.ui.component.RoundRectButton;
import com.cybemex.lib_mf_signin.ui.component.VerificationContainer;

import java.util.HashMap;
import java.util.List;

public final class VerificationFragment extends BaseFragment implements View.OnClickListener, VerificationContainer.OnCodeEnteredListener {
    private VerificationContainer verificationView;
    private RoundRectButton primaryButton;
    private RoundRectButton secondaryButton;
    private TextView titleView;
    private TextView messageView;
    private TextView errorView;

    /**
     * Last complete code read from the container; it is null until the code has been completed
     * once, and it is kept when the input later becomes incomplete.
     */
    private String verificationCode;

    private ButtonInfo primaryItem;
    private ButtonInfo secondaryItem;

    private HashMap<String, ButtonInfo> buttons;

    private PageResponse pageModel;

    @Override
    protected final void onViewCreated(View view) {
        verificationView = (VerificationContainer) view.findViewById(R.id.verificationView);
        verificationView.setOnCodeEnteredListener(this);

        pageModel = AppState.getInstance().pageResponse;
        titleView = (TextView) view.findViewById(R.id.title);
        messageView = (TextView) view.findViewById(R.id.message);
        titleView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);


        errorView = (TextView) view.findViewById(R.id.error_msg);
        primaryButton = (RoundRectButton) view.findViewById(R.id.btn_right);

        // The primary button starts in state 3 and changes only in onCompletionChanged.
        primaryButton.setButtonState(3);

        secondaryButton = (RoundRectButton) view.findViewById(R.id.btn_left);

        buttons = pageModel.page.buttonMap;

        //set page content
        titleView.setText(pageModel.page.title);
        messageView.setText(pageModel.page.message);

        //set buttons content
        primaryItem = pageModel.page.buttonMap.get("PrimaryButton");
        secondaryItem = pageModel.page.buttonMap.get("SecondaryButton");
        primaryButton.setText(primaryItem.title);
        primaryButton.setOnClickListener(this);

        secondaryButton.setText(secondaryItem.title);
        secondaryButton.setOnClickListener(this);
        secondaryButton.setButtonState(1);

        // The snackbar is anchored on the activity's rootLayout view rather than on this
        // fragment's own view.
        showSnackbar(pageModel.responseInfo, getActivity().findViewById(R.id.rootLayout));
    }

    @Override protected final int getLayoutId() {
        return R.layout.secure_verficationfragment;
    }

    @Override
    public final void onClick(View view) {
        if (view == this.primaryButton) {
            // The params are reset so the map then holds only verificationCode and userName;
            // verificationCode is still null if the code was never completed.
            AppState.getInstance().params.clear();
            AppState.getInstance().params.put("verificationCode", verificationCode);
            AppState.getInstance().params.put("userName", AppState.getInstance().serverName);
            SignInPageController.getInstance().handleAction(primaryItem);
        } else if (view == this.secondaryButton) {
            // There is no clear() here, so userName is added on top of whatever params earlier
            // steps left.
            AppState.getInstance().params.put("userName", AppState.getInstance().serverName);
            SignInPageController.getInstance().handleAction(secondaryItem);
        }

    }

    @Override
    public final void onServiceResponse(ResponseInfo info) {
        showSnackbar(info, getActivity().findViewById(R.id.rootLayout));
    }

    @Override
    public final void onItemsLoaded(List<FieldError> errors){
        // Only errors whose fieldName is "smartPin", in any case, are shown, and null entries are
        // skipped; with several matches the last message wins, and the error view is not hidden
        // again here.
        for (FieldError error : errors){
            if(error != null && "smartPin".equalsIgnoreCase(error.fieldName)){
                errorView.setVisibility(View.VISIBLE);
                if(error != null) {
                    errorView.setText(error.userMessage);
                }
            }

        }
    }
    @Override public final void onCompletionChanged(boolean isCodeComplete) {
        if(isCodeComplete) {
            // The code is read only at completion. For example, finishing the entry stores the
            // code and sets state 2, while deleting a character sets state 3 but keeps the stored
            // code.
            verificationCode = verificationView.getVerificationCode();
            primaryButton.setButtonState(2);
        }
        else {
            primaryButton.setButtonState(3);
        }
    }
}
