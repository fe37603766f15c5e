/*
 * Runs a reset screen as a four-state machine. setState alone decides which of the instruction,
 * progress and done panels and the bottom button are visible. The button starts exclusion mode
 * from INIT or ERROR and closes the screen from DONE. Once the exclusion request starts the screen
 * shows PROGRESS. After it succeeds, pollForDevices repeatedly loads excluded devices through a
 * main-thread Handler until some appear (DONE) or 45 seconds pass (ERROR). Back navigation is
 * blocked while in PROGRESS.
 */
package com.cybemex.smarthome.ui.settings;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.model.devices.ScanResult;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;

public class ResetZWaveActivity extends BaseActivity
{
        @BindView(R.id.toolbar) protected Toolbar mToolbar;
        @BindView(R.id.z_reset_button) protected Button mBottomButton;
        @BindView(R.id.z_reset_instructions_layout) protected View mInstructionsLayout;
        @BindView(R.id.z_reset_progress_layout) protected View mProgressLayout;
        @BindView(R.id.z_reset_done_layout) protected View mDoneLayout;
        @BindView(R.id.z_reset_instructions_header) protected TextView mInstructionsHeader;

        /**
         * INIT and ERROR both show the instructions with a Next button. PROGRESS shows only the
         * progress panel. DONE shows the done panel with a Finish button.
         */
        enum ResetState {INIT, PROGRESS, DONE, ERROR};
        /**
         * Changed only through setState and read by onBackPressed and the button handler. onCreate
         * sets it before either of them can run.
         */
        private ResetState state;
        /**
         * Created on first use by getHandler. onDestroy uses it to cancel a pending delayed poll.
         */
        private Handler handler;

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_reset_z);
            ButterKnife.bind(this);
            setupToolbar(mToolbar, R.string.z_reset_title, true);
            setState(ResetState.INIT);
        }

        @Override
        protected void onDestroy()
        {
                if(handler != null)
                {
                    // Cancels every queued retry posted by pollForDevices, so none runs after the
                    // activity is destroyed.
                    handler.removeCallbacksAndMessages(null);
                }
                super.onDestroy();
        }

        @Override
        public void onBackPressed()
        {
                // PROGRESS matches no case, so back presses are ignored until the reset finishes,
                // fails or times out.
                switch(state)
                {
                        case INIT:
                        case DONE:
                        case ERROR:
                            super.onBackPressed();
                }
        }

        /**
         * Each branch sets the visibility of every view it affects, so the screen is consistent
         * whatever state came before. ERROR reuses the INIT layout with the failure header, which
         * lets the same button retry.
         */
        private void setState(ResetState s)
        {
                state = s;
                switch(state)
                {
                        case INIT:
                                mProgressLayout.setVisibility(View.GONE);
                                mDoneLayout.setVisibility(View.GONE);
                                mInstructionsHeader.setText(R.string.z_reset_header);
                                mBottomButton.setText(R.string.b_next);
                                mInstructionsLayout.setVisibility(View.VISIBLE);
                                mBottomButton.setVisibility(View.VISIBLE);
                                break;
                        case PROGRESS:
                                mInstructionsLayout.setVisibility(View.GONE);
                                mBottomButton.setVisibility(View.GONE);
                                mDoneLayout.setVisibility(View.GONE);
                                mProgressLayout.setVisibility(View.VISIBLE);
                                break;
                        case DONE:
                                mInstructionsLayout.setVisibility(View.GONE);
                                mProgressLayout.setVisibility(View.GONE);
                                mBottomButton.setText(R.string.b_finish);
                                mDoneLayout.setVisibility(View.VISIBLE);
                                mBottomButton.setVisibility(View.VISIBLE);
                                break;
                        case ERROR:
                                mProgressLayout.setVisibility(View.GONE);
                                mDoneLayout.setVisibility(View.GONE);
                                mInstructionsHeader.setText(R.string.z_reset_fail_header);
                                mBottomButton.setText(R.string.b_next);
                                mInstructionsLayout.setVisibility(View.VISIBLE);
                                mBottomButton.setVisibility(View.VISIBLE);
                                break;
                }
        }

        /**
         * Callback for the exclusion-mode request. A fresh one is created on each button press.
         */
        private ResultCallback<Void> createResetCallback()
        {
                return new ResultCallback<Void>()
                {
                        @Override
                        protected void onStart()
                        {
                                setState(ResetState.PROGRESS);
                        }

                        @Override
                        protected void onFailure(String error)
                        {
                                setState(ResetState.ERROR);
                        }

                        @Override
                        protected void onSuccess(Void result)
                        {
                                // The 45000 ms deadline is fixed here, when the request succeeds,
                                // and passed unchanged through every retry.
                                long timeoutTime = System.currentTimeMillis() + 45000;

                                pollForDevices(timeoutTime);
                        }

                        @Override
                        protected void handleFailure()
                        {
                                // Besides moving to ERROR, this path also shows the no-connection
                                // dialog.
                                showNoConnectionDialog(ResetZWaveActivity.this);
                                setState(ResetState.ERROR);
                        }
                };
        }

        /**
         * Checks for excluded devices until timeoutTime. An empty result schedules another check
         * after 4.5 s, so about ten checks fit into the 45 s window when requests are fast. A
         * failed request retries at once with no delay. The deadline is tested only before a
         * request starts, so a request begun just before it can still end in DONE.
         */
        private void pollForDevices(final long timeoutTime)
        {
                if(System.currentTimeMillis() < timeoutTime)
                {
                        settings.loadExcludedDevices(new ResultCallback<ScanResult>()
                        {
                                @Override
                                protected void onSuccess(ScanResult result)
                                {
                                        // Any device in the result ends the wait successfully.
                                        if(result.getDevices().isEmpty())
                                        {
                                                // post the scan for devices call to run again in 4.5 seconds.
                                                getHandler().postDelayed(new Runnable()
                                                {
                                                        @Override
                                                        public void run()
                                                        {
                                                                pollForDevices(timeoutTime);
                                                        }
                                                }, 4500);
                                        }
                                        else
                                        {
                                                setState(ResetState.DONE);
                                        }
                                }

                                @Override
                                protected void onFailure(String error)
                                {
                                        // just keep scanning.
                                        pollForDevices(timeoutTime);
                                }
                        });
                }
                else
                {
                        // timeout....
                        setState(ResetState.ERROR);
                }
        }

        /**
         * Bound to the main looper, so each delayed pollForDevices call starts on the UI thread.
         */
        private Handler getHandler()
        {
                if(handler == null)
                {
                        handler = new Handler(getMainLooper());
                }

                return handler;
        }

        @OnClick(R.id.z_reset_button)
        protected void onBottomButtonClicked()
        {
                // INIT and ERROR both start exclusion mode. PROGRESS matches no case, though the
                // button is hidden in that state anyway. DONE closes the activity.
                switch(state)
                {
                        case INIT:
                        case ERROR:
                                settings.startExclusionMode(createResetCallback());
                                break;
                        case DONE:
                                finish();
                                break;
                }
        }
}
