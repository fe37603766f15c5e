/*
 * First router-setup screen: the user chooses between adding a new router and replacing one, and
 * the choice goes to the host. newInstance stores whether the user is an owner. onCreateView reads
 * that flag to show or hide the replace option and checks the new option by default. Each option
 * click checks that option and unchecks the other, and the next button maps the checked option to
 * a SetupAction.
 */
package com.cybemex.smarthome.ui.settings.newrouter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.prod.release.R;

public class TypeChoiceFragment extends NewRouterFragment {
    @BindView(R.id.add_router_choice_new)
    CheckedTextView mSelectNew;
    @BindView(R.id.add_router_choice_replace)
    CheckedTextView mSelectReplace;

    /**
     * onCreateView reads the arguments without a null check, so instances must be created here.
     */
    public static Fragment newInstance(boolean owner) {
        Fragment fragment = new TypeChoiceFragment();

        Bundle args = new Bundle();
        args.putBoolean("isOwner", owner);
        fragment.setArguments(args);

        return fragment;
    }

    private void selectOption(CheckedTextView selected, CheckedTextView unselected) {
        selected.setChecked(true);
        unselected.setChecked(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_add_router_select_type, container, false);
        unbinder = ButterKnife.bind(this, layout);

        mSelectNew.setChecked(true);
        // GONE rather than INVISIBLE, so a non-owner sees no gap where the option would be.
        mSelectReplace.setVisibility(getArguments().getBoolean("isOwner") ? View.VISIBLE : View.GONE);

        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (NewRouterListener) context;
    }

    @OnClick
    protected void onChoiceNewCheckedChanged() {
        selectOption(mSelectNew, mSelectReplace);

    }

    @OnClick
    protected void onChoiceReplaceCheckedChanged() {
        selectOption(mSelectReplace, mSelectNew);
    }

    @OnClick
    protected void onNextButtonClicked() {
        // Example: for a non-owner the replace option is hidden and the new option stays checked,
        // so NEW is sent.
        listener.onRouterTypeSelected(mSelectNew.isChecked() ? NewRouterActivity.SetupAction.NEW : NewRouterActivity.SetupAction.REPLACE);
    }
}
