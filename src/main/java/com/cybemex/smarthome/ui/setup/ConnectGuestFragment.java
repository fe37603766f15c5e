/*
 * Setup step where a guest enters a code. The continue button stays disabled until the trimmed
 * input has at least six characters. Pressing it passes the trimmed code to the listener and moves
 * the setup pager to the GUEST_CREATE step. The three getters supply this step's color, icon and
 * title resources.
 */
package com.cybemex.smarthome.ui.setup;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.cybemex.smarthome.prod.release.R;

public class ConnectGuestFragment extends SetupFragment {
 @BindView(R.id.setup_connect_guest_code_text_input)
 TextInputEditText mCodeInput;
 @BindView(R.id.setup_connect_guest_continue)
 Button mContinueButton;

 @Override
 public int getColorResId() {
  return R.color.sky;
 }

 @Override
 public int getIconResId() {
  return R.drawable.ic_connect_white;
 }

 @Override
 public int getTitleResId() {
  return R.string.setup_connect_title;
 }

 @OnClick
 protected void guestCreateClicked() {
  this.listener.showError(this.mCodeInput.getText().toString().trim());
  this.listener.navigateToStep(SetupPagerAdapter.SetupStep.GUEST_CREATE);
 }

 @OnTextChanged
 public void enableContinueButton(CharSequence text) {
  // Example: "  abc12 " trims to 5 characters and disables the button; "abc123" enables it.
  this.mContinueButton.setEnabled(text.toString().trim().length() >= 6);
 }

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  View view = inflater.inflate(R.layout.fragment_setup_connect_guest, container, false);
  this.unbinder = ButterKnife.bind(this, view);
  // Disabled up front because no text change fires before the user types.
  this.mContinueButton.setEnabled(false);
  return view;
 }
}
