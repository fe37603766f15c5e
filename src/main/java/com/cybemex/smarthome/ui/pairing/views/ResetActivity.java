/*
 * Runs a device reset with ResetHelper and shows its progress. onCreate reads the model from the
 * intent, starts the helper with this activity as its listener, and shows a getting-ready message
 * with a spinner. The helper calls onScanComplete to swap in the model's reset instructions, and
 * onExclusionResult with the outcome, which hides the spinner and shows success or failure text
 * plus the next button. Both outcomes set result code 1; next finishes the activity, and back also
 * stops the helper.
 */
package com.cybemex.smarthome.ui.pairing.views;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.gadgets.ResetHelper;
import com.cybemex.smarthome.ui.pairing.instructions.PairingInstructions;

public class ResetActivity extends BaseActivity implements ResetHelper.ExclusionListener {

    @BindView(R.id.pairing_reset_next_btn)
    Button mNextButton;
    @BindView(R.id.pairing_reset_progress)
    View mProgressBar;
    @BindView(R.id.pairing_reset_header)
    TextView mHeaderTv;
    @BindView(R.id.pairing_reset_instruction)
    TextView mContentTv;

    private ResetHelper resetter;
    private String model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        ButterKnife.bind(this);

        model = getIntent().getStringExtra("model");
        // The activity is passed both as the context and as the ExclusionListener that receives
        // the callbacks.
        resetter = new ResetHelper(this, settings, this, model);
        resetter.start();
        // The header stays hidden until a result arrives.
        mHeaderTv.setVisibility(View.GONE);
        mContentTv.setText(R.string.reset_instruction_gw_getting_ready);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void showSuccess() {
        mHeaderTv.setVisibility(View.VISIBLE);
        mNextButton.setVisibility(View.VISIBLE);

        mHeaderTv.setText(R.string.reset_success);
        mContentTv.setText("Your device has reset.\n\nLet's try to pair it again.");

        // Failure sets the same code, so the caller can't tell the outcome from the result code
        // alone.
        setResult(1);
    }

    private void showFailure() {
        mHeaderTv.setVisibility(View.VISIBLE);
        mNextButton.setVisibility(View.VISIBLE);

        mHeaderTv.setText(R.string.reset_failed_header);
        mContentTv.setText(R.string.reset_failed_description);

        setResult(1);
    }

    @OnClick
    public void next() {
        // The button becomes visible only after a result is shown, so in practice next runs after
        // the reset has ended.
        if (resetter != null) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and the helper is then stopped so the reset
        // doesn't go on after leaving.
        super.onBackPressed();
        if (resetter != null) {
            resetter.stop();
        }
    }

    @Override
    public void onExclusionResult(boolean success) {
        // The spinner is hidden whatever the outcome.
        mProgressBar.setVisibility(View.GONE);
        if (success) {
            showSuccess();
        } else {
            showFailure();
        }
    }

    /**
     * Looks the instruction view up again by id, and getResetInstructionResId maps the model read
     * in onCreate to a string resource.
     */
    @Override
    public void onScanComplete() {
        ((TextView) ButterKnife.findById(this, R.id.pairing_reset_instruction)).setText(PairingInstructions.getResetInstructionResId(model));
    }
}
