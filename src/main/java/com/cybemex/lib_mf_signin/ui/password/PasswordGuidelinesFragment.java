/*
 * Shows the password guidelines page stored under "pwdGuidelinesPage" in AppState's signInResponse
 * page map. Each guideline string becomes an inflated row, the title is set, the message is hidden
 * and only the primary button is shown. Pressing that button removes this fragment and pops the
 * back stack, returning to the screen below.
 */
package com.cybemex.lib_mf_signin.ui.password;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybemex.lib_mf_signin.R;
import com.cybemex.lib_mf_signin.model.ButtonInfo;
import com.cybemex.lib_mf_signin.model.PageContent;
import com.cybemex.lib_mf_signin.ui.BaseFragment;
import com.cybemex.lib_mf_signin.util.AppState;

import java.util.ArrayList;

public class PasswordGuidelinesFragment extends BaseFragment {

    Button confirmButton;
    PageContent guidelines;
    private static final String TAG = PasswordGuidelinesFragment.class.getSimpleName();

    @Override
    public final void onViewCreated(View v) {
        super.onViewCreated(v);
        AppState mAppState=AppState.getInstance();
        // signInResponse must be non-null here; a missing page leaves the layout unbound.
        guidelines = mAppState.signInResponse.pageMap.get("pwdGuidelinesPage");
        if(guidelines!=null){
            LinearLayout guideLayout=(LinearLayout)v.findViewById(R.id.greetingGuideLinesContainer);
            ArrayList<String> SIMGUIDELINES= guidelines.guidelines;
            for (int index = 0; index <SIMGUIDELINES.size(); index++) {
                View guidelineItemView = LayoutInflater.from(getContext()).
                        inflate(R.layout.fragment_profile_guideline_item,null);

                TextView simGuidelineTextView=(TextView)guidelineItemView.findViewById(R.id.guidelineTextView);
                simGuidelineTextView.setText(SIMGUIDELINES.get(index));
                guideLayout.addView(guidelineItemView);
            }

            View mBtnLeft = v.findViewById(R.id.btn_left);
            mBtnLeft.setVisibility(View.GONE);
            confirmButton = (Button) v.findViewById(R.id.btn_right);
            setTitleText(guidelines.title);
            // Null hides the message view through BaseFragment.setMessage.
            setMessage(null);
            final ButtonInfo button = guidelines.buttonMap.get("PrimaryButton");
            // Assumes the page always has a "PrimaryButton" entry, unlike CreatePasswordFragment,
            // which checks for null.
            confirmButton.setText(button.title);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager fm=getActivity().getSupportFragmentManager();
                    FragmentTransaction ft=fm.beginTransaction();
                    // The remove is committed first, then popBackStack reverses the top back-stack
                    // entry.
                    ft.remove(PasswordGuidelinesFragment.this);
                    ft.commit();
                    fm.popBackStack();

                }
            });
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_forgot_psw_guideline;
    }
}
