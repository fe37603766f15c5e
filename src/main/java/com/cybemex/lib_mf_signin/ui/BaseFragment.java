/*
 * Base for the sign-in screens: subclasses give a layout id and fill in the inflated view in the
 * onViewCreated(View) hook. The shared helpers write the title and message views and show a styled
 * snackbar. rootView is stored before the hook runs, so setTitleText and setMessage work from the
 * hook onward.
 */
package com.cybemex.lib_mf_signin.ui;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybemex.lib_mf_signin.R;
import com.cybemex.lib_mf_signin.model.FieldError;
import com.cybemex.lib_mf_signin.model.ResponseInfo;

import java.util.List;

public abstract class BaseFragment extends Fragment {

    /**
     * Copied onto the root view as its view tag on each view creation; null unless a caller sets
     * it.
     */
    public String tag;

    protected abstract int getLayoutId();

    protected void onViewCreated(View v) {
    }

    View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        this.rootView = v;
        onViewCreated(v);
        v.setTag(tag);
        return v;
    }

    public void onServiceResponse(ResponseInfo info) {

    }

    public void onPreparePage() {
    }

    protected final void showSnackbar(ResponseInfo info, View snackBarView) {
        // The snackbar appears only when messageStyle equals "Top", ignoring case, and a target
        // view is given; otherwise nothing is shown.
        if (!(info.messageStyle == null&&info.messageStyle==null)&&info.messageStyle.equalsIgnoreCase("Top")) {
            if(snackBarView!=null) {
                Snackbar snackbar = Snackbar.make(snackBarView, info.userMessage, Snackbar.LENGTH_SHORT);
                ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mf_styleguide_blue));
                snackbar.show();
            }

        }
    }

    public void onItemsLoaded(List<FieldError> errors) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Skipped while the fragment is not attached to an activity, though the title field is still
     * updated.
     */
    protected final void setTitleText(String text) {
        this.title = text;
        if (getActivity() != null) {
            TextView textView = (TextView) rootView.findViewById(R.id.title);
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public final void setMessage(String text) {
        if (getActivity() != null) {
            TextView textView = (TextView) rootView.findViewById(R.id.message);
            // Null hides the message view (GONE) so it takes no space; PasswordGuidelinesFragment
            // relies on this.
            if (text != null) {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    private String title;
}
