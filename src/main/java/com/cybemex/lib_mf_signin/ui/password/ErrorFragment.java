/*
 * Shows a server response's user message on the error layout and wires one button, labelled "Ok",
 * that triggers the hosting activity's back navigation. errorInfo must be assigned before the view
 * is created, because onViewCreated reads its userMessage with no null check.
 */
package com.cybemex.lib_mf_signin.ui.password;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybemex.lib_mf_signin.R;
import com.cybemex.lib_mf_signin.model.ResponseInfo;
import com.cybemex.lib_mf_signin.ui.BaseFragment;

public class ErrorFragment extends BaseFragment {
 
    private static final String logTag = ErrorFragment.class.getSimpleName();
    /**
     * Set from outside before the view is built and read once in onViewCreated.
     */
    public ResponseInfo errorInfo;
    Button okButton;
    
    
    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_error;
    }

    @Override
    protected final void onViewCreated(final View view) {
        super.onViewCreated(view);
        
        TextView message =(TextView) view.findViewById(R.id.message);
        message.setText(errorInfo.userMessage);
        
        okButton = (Button) view.findViewById(R.id.btn_right);
        okButton.setText("Ok");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed(); 
            }
        });
        
    }

}
