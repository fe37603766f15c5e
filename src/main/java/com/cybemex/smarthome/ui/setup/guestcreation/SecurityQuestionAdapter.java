/*
 * Both the closed spinner view and the drop-down rows are first built by ArrayAdapter, which fills
 * in the item's toString. showQuestion then replaces that text with the question's value field.
 */
package com.cybemex.smarthome.ui.setup.guestcreation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cybemex.smarthome.model.usermanagement.password.SecurityQuestion;

import java.util.List;

/**
 * Spinner adapter that shows each security question by its text.
 */
public class SecurityQuestionAdapter extends ArrayAdapter<SecurityQuestion> {

    public SecurityQuestionAdapter(Context context, int resource, List<SecurityQuestion> questions) {
        // android.R.id.text1 tells ArrayAdapter which TextView inside the given layout to fill, so
        // that layout must contain a TextView with that id.
        super(context, resource, android.R.id.text1, questions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return showQuestion(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return showQuestion(super.getDropDownView(position, convertView, parent), position);
    }

    private View showQuestion(View view, int position) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).value);
        return view;
    }
}
