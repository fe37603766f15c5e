/*
 * Connects HomeFragment's three view fields and two handlers to its layout. The constructor looks
 * up each view by id and casts it to the field's type. It then installs a debounced click listener
 * that calls editGatewayName and an editor-action listener that calls onEnterPressed. unbind
 * reverses this once by nulling the fields and detaching both listeners.
 */
package com.cybemex.smarthome.ui.dashboard;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;
    /**
     * Kept only so unbind can remove the listeners installed on these two views.
     */
    private View editIconView;
    private View nameEditView;

    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;
        // The description string names the field and method, and it appears in the error raised
        // when the id is missing from the layout.
        View view = Utils.findRequiredView(source, R.id.dashboard_edit_gw_name_iv, "field 'mEditGatewayNameIv' and method 'editGatewayName'");
        target.mEditGatewayNameIv = Utils.castView(view, R.id.dashboard_edit_gw_name_iv, "field 'mEditGatewayNameIv'", ImageView.class);
        this.editIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editGatewayName();
            }
        });
        target.mEditGatewayNameTv = Utils.findRequiredViewAsType(source, R.id.dashboard_gw_name_tv, "field 'mEditGatewayNameTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.dashboard_gw_name_et, "field 'mEditGatewayNameEd' and method 'onEnterPressed'");
        target.mEditGatewayNameEd = Utils.castView(view, R.id.dashboard_gw_name_et, "field 'mEditGatewayNameEd'", EditText.class);
        this.nameEditView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The TextView from the callback is cast to EditText to match onEnterPressed. Its
                // boolean result tells the framework whether the action was consumed.
                return target.onEnterPressed((EditText) Utils.castParam(textView, "onEditorAction", 0, "onEnterPressed", 0), actionId);
            }
        });
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        // target also serves as the "still bound" flag, so a second unbind throws instead of
        // touching cleared views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mEditGatewayNameIv = null;
        target.mEditGatewayNameTv = null;
        target.mEditGatewayNameEd = null;
        this.editIconView.setOnClickListener(null);
        this.editIconView = null;
        ((TextView) this.nameEditView).setOnEditorActionListener(null);
        this.nameEditView = null;
    }
}
