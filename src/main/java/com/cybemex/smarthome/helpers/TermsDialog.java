/*
 * Shows a dialog with the HTML terms text read from a raw resource, with its links clickable.
 */
package com.cybemex.smarthome.helpers;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cybemex.smarthome.prod.release.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class TermsDialog {

    public static void showTermsDialog(View view, ViewGroup parent) {
        // If the raw resource cannot be read (IOException), no dialog is shown.
        try {
            // parent only supplies layout params; attachToRoot is false because the dialog takes
            // the view.
            View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.terms_and_conditions, parent, false);
            TextView tosTextView = ButterKnife.findById(dialogView, R.id.about_tos);

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(view.getContext().getResources().openRawResource(R.raw.terms), "UTF-8"));

            String line = "";
            StringBuilder terms = new StringBuilder();
            // Lines are joined with nothing between them; the HTML markup, not line breaks, sets
            // the layout.
            line = reader.readLine();
            while (line != null) {
                terms.append(line);
                line = reader.readLine();
            }
            reader.close();

            tosTextView.setText(Html.fromHtml(terms.toString()));
            // Without LinkMovementMethod the links in the HTML would show but not respond to taps.
            tosTextView.setMovementMethod(LinkMovementMethod.getInstance());
            new android.support.v7.app.AlertDialog.Builder(view.getContext())
                    .setView(dialogView)
                    .setPositiveButton(R.string.ok, null)
                    .create().show();

        } catch (IOException e) {
        }
    }
}
