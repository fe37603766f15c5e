/*
 * Shows a security-check page from the shared AppState pageResponse: onViewCreated fills the title
 * and message, and shows the left (secondary) and right (primary) buttons only when the page's
 * button map has an entry for them. A tap in onClick resets the shared AppState params to the
 * server name and session id, then hands the chosen button's ButtonInfo to SignInPageController.
 * AppState.pageResponse must be set before the view is created, because its page fields are read
 * without a null check.
 */
package com.cybemex.lib_mf_signin.ui.securecheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybemex.lib_mf_signin.R;
import com.cybemex.lib_mf_signin.controller.SignInPageController;
import com.cybemex.lib_mf_signin.util.AppState;
import com.cybemex.lib_mf_signin.model.ButtonInfo;
import com.cybemex.lib_mf_signin.model.responses.PageResponse;
import com.cybemex.lib_mf_signin.ui.BaseFragment;
import com.cybemex.lib_mf_signin.ui.component.RoundRectButton;

import java.util.HashMap;

public final class SecureCheckFragment extends BaseFragment implements View.OnClickListener {
    private RoundRectButton primaryButton;
    private RoundRectButton secondaryButton;
    private ImageView errorImage;
    private TextView titleView;
    private TextView subtitleView;

    /**
     * Read once when the view is built, so assigning a new pageResponse to AppState later does not
     * redraw this screen.
     */
    private PageResponse pageModel;

    /**
     * Each stays null when its key is missing from the button map; that button is then GONE and
     * cannot be tapped.
     */
    private ButtonInfo primaryItem;
    private ButtonInfo secondaryItem;


    private String primaryKey = "PrimaryButton";
    private String secondaryKey = "SecondaryButton";

    @Override
    protected final void onViewCreated(View view) {
        super.onViewCreated(view);

        pageModel = AppState.getInstance().pageResponse;
        secondaryButton = (RoundRectButton) view.findViewById(R.id.btn_left);
        primaryButton = (RoundRectButton) view.findViewById(R.id.btn_right);
        errorImage = (ImageView) view.findViewById(R.id.errorImage);
        titleView = (TextView) view.findViewById(R.id.title);
        subtitleView = (TextView) view.findViewById(R.id.subtitle);

        //set page content
        if (pageModel.page.title != null) {
            // A null title leaves the view's text untouched, while the message below is set even
            // when null.
            titleView.setText(pageModel.page.title);
        }
        subtitleView.setText(pageModel.page.message);

        //event
        secondaryButton.setOnClickListener(this);
        primaryButton.setOnClickListener(this);

        //set buttons content
        HashMap<String, ButtonInfo> buttons = pageModel.page.buttonMap;
        // Example: a map holding only "PrimaryButton" shows btn_right with that entry's title and
        // hides btn_left; a null map hides both.
        if (buttons != null && buttons.get(primaryKey) != null) {
            primaryItem = buttons.get(primaryKey);
            primaryButton.setText(primaryItem.title);
            primaryButton.setVisibility(View.VISIBLE);
        } else {
            primaryButton.setVisibility(View.GONE);
        }

        if (buttons != null && buttons.get(secondaryKey) != null) {
            secondaryItem = buttons.get(secondaryKey);
            secondaryButton.setText(secondaryItem.title);
            secondaryButton.setVisibility(View.VISIBLE);
        } else {
            secondaryButton.setVisibility(View.GONE);
        }

    }

    @Override protected final int getLayoutId() {
        return R.layout.fragment_securecheck;
    }

    @Override
    public final void onClick(View view) {
        // Buttons are told apart by identity against the stored fields; any other view falls
        // through with no action.
        if (view == this.secondaryButton) {
            // clear() drops entries left by earlier screens, so the map then holds just userName
            // and RouterMdn, taken from serverName and sessionId.
            AppState.getInstance().params.clear();
            AppState.getInstance().params.put("userName", AppState.getInstance().serverName);
            AppState.getInstance().params.put("RouterMdn", AppState.getInstance().sessionId);
            SignInPageController.getInstance().handleAction(secondaryItem);
        } else if (view == this.primaryButton) {
            AppState.getInstance().params.clear();
            AppState.getInstance().params.put("userName", AppState.getInstance().serverName);
            AppState.getInstance().params.put("RouterMdn", AppState.getInstance().sessionId);
            SignInPageController.getInstance().handleAction(primaryItem);
        }
    }
}
