/*
 * Serves as the first setup page. It binds its layout and turns two clickable spans in the terms
 * text into a terms dialog and a browser page for the privacy policy. Its new and returning
 * buttons send the user to the matching selection step through the host listener. The span
 * listeners go to TextLinkUtils.setLinkSpans as a list, together with the link color. Title, color
 * and icon resources feed the setup header.
 */
package com.cybemex.smarthome.ui.setup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.helpers.TermsDialog;
import com.cybemex.smarthome.helpers.TextLinkUtils;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;

public class WelcomeFragment extends SetupFragment {

    @BindView(R.id.welcome_root) ViewGroup mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_welcome, container, false);
        unbinder = ButterKnife.bind(this, view);

        TextView tAndC = (TextView) view.findViewById(R.id.setup_welcome_t_and_c);
        ArrayList<TextLinkUtils.ColoredClickableSpan> listSpanClickListeners = new ArrayList<>();
        // The first listener in the list handles the terms link by delegating to
        // onTermsLinkClicked.
        listSpanClickListeners.add(new TextLinkUtils.ColoredClickableSpan() {
            @Override
            public void onClick(View widget) {
                onTermsLinkClicked(widget);
            }
        });
        listSpanClickListeners.add(new TextLinkUtils.ColoredClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Clicks are ignored unless isActive() holds, so no browser activity is started
                // from a page that is not active.
                if(isActive()) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/about/privacy/home-app-privacy-policy"));
                    WelcomeFragment.this.startActivity(browserIntent);
                }
            }
        });
        // The link color is resolved from the text view's own context and applied to the spans.
        TextLinkUtils.setLinkSpans(tAndC, tAndC.getText(), listSpanClickListeners, android.support.v4.content.ContextCompat.getColor(tAndC.getContext(), R.color.link_color));

        return view;
    }

    /**
     * Shows the terms dialog over mRoot, which is bound in onCreateView, and only while the page
     * is active.
     */
    protected void onTermsLinkClicked(View widget) {
        if(isActive()) {
            TermsDialog.showTermsDialog(widget, mRoot);
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.setup_welcome_title;
    }

    @Override
    public int getColorResId() {
        return R.color.teal_verizon;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_hub_white;
    }

    @OnClick(R.id.setup_welcome_new)
    protected void onNewClick() {
        // listener is assigned in onAttach; the null check drops a click that arrives while it is
        // unset.
        if(listener != null) {
            listener.navigateToStep(SetupPagerAdapter.SetupStep.SELECTION_NEW);
        }
    }

    @OnClick(R.id.setup_welcome_returning)
    protected void onReturningClick() {
        if(listener != null) {
            listener.navigateToStep(SetupPagerAdapter.SetupStep.SELECTION_RETURNING);
        }
    }

}
