/*
 * Connects one security-question row of QuestionsAdapter to its layout. The constructor fills the
 * holder's header, spinner and answer fields by id. It forwards a spinner selection to
 * onItemSelected as just the chosen index, and forwards each answer edit to onReponsesEdited with
 * the Editable. The spinner and answer views, along with the watcher, are kept so unbind can
 * detach both listeners, and a second unbind throws.
 */
package com.cybemex.smarthome.ui.setup.guestcreation;

import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class QuestionsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private QuestionsAdapter.ViewHolder target;

    private View spinnerView;
    private View answerInputView;
    private TextWatcher answerTextWatcher;

    public QuestionsAdapter$ViewHolder_ViewBinding(final QuestionsAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        target.header = Utils.findRequiredViewAsType(source, R.id.item_questions_header, "field 'header'", TextView.class);
        view = Utils.findRequiredView(source, R.id.item_questions_spinner, "field 'spinner' and method 'onItemSelected'");
        target.spinner = Utils.castView(view, R.id.item_questions_spinner, "field 'spinner'", Spinner.class);
        // Kept so unbind can clear the item-selected listener after the holder's spinner field is
        // nulled.
        spinnerView = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // Only the index within the spinner's list is passed on; the parent, row view and
                // id are dropped.
                target.onItemSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        view = Utils.findRequiredView(source, R.id.item_questions_answer, "field 'answerInput' and method 'onReponsesEdited'");
        target.answerInput = Utils.castView(view, R.id.item_questions_answer, "field 'answerInput'", TextInputEditText.class);
        answerInputView = view;
        answerTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The Editable itself is passed on; trimming happens in the holder.
                target.onReponsesEdited(editable);
            }
        };
        ((TextView) view).addTextChangedListener(answerTextWatcher);
    }

    @Override
    public void unbind() {
        QuestionsAdapter.ViewHolder target = this.target;
        // A repeated unbind throws, matching the other binding's rule.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.header = null;
        target.spinner = null;
        target.answerInput = null;

        ((AdapterView<?>) spinnerView).setOnItemSelectedListener(null);
        spinnerView = null;
        ((TextView) answerInputView).removeTextChangedListener(answerTextWatcher);
        answerTextWatcher = null;
        answerInputView = null;
    }
}
