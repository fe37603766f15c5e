/*
 * Groups code fields laid out as the children of a LinearLayout, moving focus between them and
 * reporting when every field holds text. On attach each child is cast to VerificationCodeEditText,
 * given its child index as its position and collected. The OnFocusMoveListener methods rely on
 * that collection and on positions matching child order, and getVerificationCode joins the fields'
 * text in that same order.
 */
package com.cybemex.lib_mf_signin.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class VerificationContainer extends LinearLayout implements
		VerificationCodeEditText.OnFocusMoveListener {

	/**
	 * Receives true when every field has text and false otherwise, on each completion check rather
	 * than only on a change.
	 */
	public interface OnCodeEnteredListener {
		public void onCompletionChanged(boolean mIsCodeEntered);
	}

	/**
	 * Child count taken at attach; positions run from 0 to this value minus 1.
	 */
	private int expectedLength;
	private VerificationCodeEditText[] codeFields;
	private OnCodeEnteredListener onCodeEnteredListener;

	public VerificationContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void moveToNextField() {
		// getFocusedChild gives the direct child that holds or contains focus, or null when none
		// does, in which case nothing moves.
		final VerificationCodeEditText currentlyFocusedEditText = (VerificationCodeEditText) getFocusedChild();
		if (currentlyFocusedEditText != null) {
			int currentFieldPositionIndex = currentlyFocusedEditText
					.getPosition();

			// The last field has no next one; with four fields, position 3 leaves focus where it
			// is.
			if (currentFieldPositionIndex < expectedLength - 1) {
				final int nextFieldPositionIndex = currentFieldPositionIndex + 1;
				final View controllerForNextField = getChildAt(nextFieldPositionIndex);
				final VerificationCodeEditText nextVerificationCodeEditText = (VerificationCodeEditText) controllerForNextField;
				// Select an existing character so the next input replaces it
				if (nextVerificationCodeEditText.length() == 1) {
					nextVerificationCodeEditText.setSelection(0, 1);
				}
				nextVerificationCodeEditText.requestFocus();
			}
		}
	}

	@Override
	public void moveToPreviousField() {
		final VerificationCodeEditText currentlyFocusedEditText = (VerificationCodeEditText) getFocusedChild();
		if (currentlyFocusedEditText != null) {
			int currentPositionIndex = currentlyFocusedEditText.getPosition();

			// The first field, position 0, has no previous one.
			if (currentPositionIndex > 0) {
				int previousFieldPositionIndex = currentPositionIndex - 1;
				VerificationCodeEditText previousField = (VerificationCodeEditText) getChildAt(previousFieldPositionIndex);
				previousField.requestFocus();
			}
		}
	}

	@Override
	public void updateCompletionState() {
		// Nothing is reported before a listener is set or before the first attach collects the
		// fields.
		if (onCodeEnteredListener == null || codeFields == null) {
			return;
		}

		// Update completion
		for (VerificationCodeEditText codeField : codeFields) {
			// The first empty field reports false and stops; true is sent only after all fields
			// pass.
			if (codeField.getText().length() <= 0) {
				onCodeEnteredListener.onCompletionChanged(false);
				return;
			}
		}
		onCodeEnteredListener.onCompletionChanged(true);
	}

	public String getVerificationCode() {
		final StringBuilder enteredVerificationCode = new StringBuilder();
		// Needs the fields collected on attach; fields holding 1, 2, 3 and 4 give "1234", and
		// empty fields add nothing.
		for (VerificationCodeEditText codeField : codeFields) {
			enteredVerificationCode.append(codeField.getText().toString());
		}
		return enteredVerificationCode.toString();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		expectedLength = getChildCount();
		// Rebuilt on every attach from the children present at that time.
		codeFields = new VerificationCodeEditText[expectedLength];

		for (int i = 0; i < expectedLength; i++) {
			// Each child must be a VerificationCodeEditText, or the cast throws
			// ClassCastException.
			final VerificationCodeEditText child = (VerificationCodeEditText) getChildAt(i);
			child.setPosition(i);
			codeFields[i] = child;
		}
	}

	public void setOnCodeEnteredListener(
			OnCodeEnteredListener onCodeEnteredListener) {
		this.onCodeEnteredListener = onCodeEnteredListener;
	}

}
