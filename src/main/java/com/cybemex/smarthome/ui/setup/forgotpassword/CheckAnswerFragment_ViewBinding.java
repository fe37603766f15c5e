/*
 * Connects CheckAnswerFragment to its layout. The constructor looks up each view by id, casts it
 * into the fragment's fields, and routes clicks, text edits and spinner selections to the
 * fragment's handler methods. The views and the text watcher are also kept here so unbind can
 * detach those same listeners later. unbind can run once; a second call throws because target is
 * already null.
 */
package com.cybemex.smarthome.ui.setup.forgotpassword;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class CheckAnswerFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as cleared.
   */
  private CheckAnswerFragment target;

  private View nextButtonView;

  private View answerInputView;

  private TextWatcher answerInputTextWatcher;

  private View questionSpinnerView;

  public CheckAnswerFragment_ViewBinding(final CheckAnswerFragment target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the exception thrown when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.forgot_pw_answer_next, "field 'mNextButton' and method 'onNextClicked'");
    target.mNextButton = Utils.castView(view, R.id.forgot_pw_answer_next, "field 'mNextButton'", Button.class);
    nextButtonView = view;
    // A debouncing listener, so taps arriving in quick succession reach onNextClicked once instead
    // of starting several verify requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_questions_answer, "field 'mAnswerInput' and method 'onAnswerUpdated'");
    target.mAnswerInput = Utils.castView(view, R.id.item_questions_answer, "field 'mAnswerInput'", TextInputEditText.class);
    answerInputView = view;
    // Only afterTextChanged forwards to the fragment; the other two callbacks are required by
    // TextWatcher and left empty.
    answerInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onAnswerUpdated(s);
      }
    };
    ((TextView) view).addTextChangedListener(answerInputTextWatcher);
    target.mAnswerWrapper = Utils.findRequiredViewAsType(source, R.id.item_questions_answer_wrapper, "field 'mAnswerWrapper'", TextInputLayout.class);
    target.mQuestionHeader = Utils.findRequiredViewAsType(source, R.id.item_questions_header, "field 'mQuestionHeader'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_questions_spinner, "field 'mQuestionSpinner' and method 'onItemSelected'");
    target.mQuestionSpinner = Utils.castView(view, R.id.item_questions_spinner, "field 'mQuestionSpinner'", Spinner.class);
    questionSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      // Forwards only the position, which the fragment maps into its questions list.
      // onNothingSelected does nothing, so selectedQuestion keeps its last key.
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemSelected(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be nulled first and the check catches a second call.
    CheckAnswerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextButton = null;
    target.mAnswerInput = null;
    target.mAnswerWrapper = null;
    target.mQuestionHeader = null;
    target.mQuestionSpinner = null;

    // Listeners are removed through the saved view references, not the fragment's fields, which
    // were nulled just above.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    ((TextView) answerInputView).removeTextChangedListener(answerInputTextWatcher);
    answerInputTextWatcher = null;
    answerInputView = null;
    ((AdapterView<?>) questionSpinnerView).setOnItemSelectedListener(null);
    questionSpinnerView = null;
  }
}
