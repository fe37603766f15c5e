/*
 * Shows the security-check layout filled from AppState.pageResponse: the title when present, the
 * message, and each of the left (secondary) and right (primary) buttons only when the page's
 * button map has that key. Taps pass the chosen ButtonInfo to SignInPageController without writing
 * anything into AppState params, so entries placed there by earlier steps stay as they are.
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

public final class SecureCheckOnlyFragment extends BaseFragment implements View.OnClickListener {
    private RoundRectButton primaryButton;
    private RoundRectButton secondaryButton;
    private ImageView errorImage;
    private TextView titleView;
    private TextView subtitleView;

    private PageResponse pageModel;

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
            titleView.setText(pageModel.page.title);
        }
        subtitleView.setText(pageModel.page.message);

        //event
        secondaryButton.setOnClickListener(this);
        primaryButton.setOnClickListener(this);

        //set buttons content
        HashMap<String, ButtonInfo> buttons = pageModel.page.buttonMap;
        // A missing map or key hides the button and leaves its ButtonInfo null, so taps reach
        // onClick only for buttons that have an entry.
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
        // Identity comparison picks the button; other views fall through with no action.
        if (view == this.secondaryButton) {
            SignInPageController.getInstance().handleAction(secondaryItem);
        } else if (view == this.primaryButton) {
            SignInPageController.getInstance().handleAction(primaryItem);
        }
    }
}
