/*
 * Lists one row per security-question group. Each row has a spinner of candidate questions and a
 * free-text answer field. The row's chosen question key and typed answer are stored together in
 * one SecurityQuestion, kept in a SparseArray keyed by row position and created by whichever
 * setter reaches that row first. Answer edits call notifyListener, which reports whether every row
 * is answered together with all stored entries. Key selections are stored without a report.
 */
package com.cybemex.smarthome.ui.setup.guestcreation;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.cybemex.smarthome.model.usermanagement.password.SecurityQuestion;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionsAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * The outer list has one entry per row; each inner list holds the choices offered in that
     * row's spinner.
     */
    private List<List<SecurityQuestion>> questionLists = new ArrayList<>();
    /**
     * Keys are row positions, not question keys. A row has no entry until its spinner selects
     * something or its answer is edited.
     */
    private SparseArray<SecurityQuestion> answers = new SparseArray<>();
    private final QuestionsAdapterListener listener;

    public interface QuestionsAdapterListener {
        void onQuestionsChanged(boolean isFormComplete, List<SecurityQuestion> userAnswers);
    }

    protected QuestionsAdapter(Context context, QuestionsAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    protected void setQuestions(List<List<SecurityQuestion>> questions) {
        notifyDataSetChanged();
        this.questionLists = questions;
    }

    // Complete only when every row has an entry and every stored entry has a non-empty answer
    private void notifyListener() {
        boolean isFormComplete = true;
        List<SecurityQuestion> userAnswers = new ArrayList<>();
        // With no entries yet, the loop is skipped; rows without an entry are checked after it.
        for (int i = 0; i < answers.size(); i++) {
            SecurityQuestion question = answers.valueAt(i);
            // SparseArray iterates keys in ascending order, so the reported list follows row
            // order. The entries are the same objects the adapter keeps mutating.
            userAnswers.add(question);
            if (isFormComplete) {
                isFormComplete = question != null && !TextUtils.isEmpty(question.value);
            }
        }
        // Catches rows with no entry at all. With three rows and answers typed only in rows 0 and
        // 2, the first loop passes, but answers.get(1) is null here, so the form is incomplete.
        for (int i = 0; isFormComplete && i < questionLists.size(); i++) {
            isFormComplete = answers.get(i) != null;
        }
        listener.onQuestionsChanged(isFormComplete, userAnswers);
    }

    private void setAnswer(int position, String answer) {
        // Lazily creates the row's holder so an answer typed before any spinner selection still
        // has somewhere to live.
        if(answers.get(position) == null){
            SecurityQuestion answerHolder = new SecurityQuestion();
            answers.put(position, answerHolder);
        }
        // An empty string is stored as is and makes notifyListener report the form incomplete.
        answers.get(position).value = answer;
        notifyListener();
    }

    private void setAnswerKey(int position, String key) {
        if(answers.get(position) == null){
            SecurityQuestion answerHolder = new SecurityQuestion();
            answers.put(position, answerHolder);
        }
        // No listener call here, but the listener already holds this same object from an earlier
        // report, so it sees the new key without a new report.
        answers.get(position).key = key;
    }

    @Override
    public int getItemCount() {
        // Row count follows the fetched groups; the adapter shows nothing until setQuestions
        // supplies them.
        return questionLists.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindQuestion((ViewHolder) holder, position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_questions_header)
        TextView header;

        @BindView(R.id.item_questions_spinner)
        Spinner spinner;

        @BindView(R.id.item_questions_answer)
        TextInputEditText answerInput;

        @OnItemSelected(R.id.item_questions_spinner)
        protected void onItemSelected(int position) {
            // getAdapterPosition picks the row's group, and position picks the choice within it;
            // for example, the third choice in row 1 stores questionLists.get(1).get(2).key under
            // key 1.
            String value = questionLists.get(getAdapterPosition()).get(position).key;
            setAnswerKey(getAdapterPosition(), value);
        }

        @OnTextChanged(R.id.item_questions_answer)
        protected void onReponsesEdited(Editable editable) {
            // The answer is trimmed before it is stored, so "  cat " is saved as "cat".
            setAnswer(getAdapterPosition(), editable.toString().trim());
        }

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor fills header, spinner and answerInput before bindQuestion
            // touches them.
            ButterKnife.bind(this, itemView);
        }
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_security_questions, parent, false));
    }

    public void bindQuestion(QuestionsAdapter.ViewHolder holder, int position) {
        List<SecurityQuestion> secQuestions = questionLists.get(position);
        // Headers are numbered from 1, so row 0 shows "1".
        holder.header.setText(context.getString(R.string.setup_create_security_questions_number, String.valueOf(position + 1)));
        // A new spinner adapter is built on every bind from that row's own list of choices.
        holder.spinner.setAdapter(new SecurityQuestionAdapter(context, android.R.layout.simple_expandable_list_item_1, secQuestions));
    }
}
