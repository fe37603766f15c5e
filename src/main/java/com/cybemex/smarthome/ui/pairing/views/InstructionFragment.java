/*
 * Shows one instruction page, built from an Instruction passed in its arguments, and reports to
 * its parent fragment, which must implement InstructionListener. onCreate reads the argument and
 * casts the parent, and onCreateView fills the images, texts and buttons from the instruction.
 * Both buttons call showNextPage, which tells the parent which one was pressed. The parent calls
 * notifyListener when this page becomes current.
 */
package com.cybemex.smarthome.ui.pairing.views;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseFragment;
import com.cybemex.smarthome.ui.commoncontrols.GreyProgressBar;
import com.cybemex.smarthome.ui.pairing.model.Instruction;

/**
 * A page fragment that display an instructions screen
 */
public class InstructionFragment extends BaseFragment {
    private Instruction instruction;
    private InstructionListener listener;

    @BindView(R.id.item_instruction_loading)
    GreyProgressBar mProgressBar;
    @BindView(R.id.item_pairing_instruction_image)
    ImageView mImage;
    @BindView(R.id.item_pairing_instruction_bottom_image)
    ImageView mBottomImage;
    @BindView(R.id.item_pairing_instruction_title)
    TextView mTitleTv;
    @BindView(R.id.item_pairing_instruction_content)
    TextView mContentTv;
    @BindView(R.id.item_pairing_instruction_next)
    Button mNextButton;
    @BindView(R.id.item_pairing_instruction_more)
    Button mMoreButton;

    /**
     * Creates a new instance of this fragment
     *
     * @param instruction instruction to display
     * @return fragment
     */
    public static InstructionFragment newInstance(Instruction instruction) {
        // The instruction goes through the arguments bundle, so onCreate can read it again when
        // the system recreates the fragment.
        Bundle args = new Bundle();
        args.putParcelable("instruction", instruction);

        InstructionFragment fragment = new InstructionFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Initializes a {@link InstructionListener}
     */
    private void setListener(Fragment activity) {
        // A parent that does not implement the interface fails here with its own name in the
        // message. A null parent casts without error and leaves listener null.
        try {
            listener = (InstructionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPlayerSelectionSetListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.item_pairing_instructions, container, false);
        unbinder = ButterKnife.bind(this, v);

        // A resource id of 0 means the instruction has no such item; images with id 0 are hidden.
        if (instruction.getImage() != 0) {
            Drawable image = ContextCompat.getDrawable(context, instruction.getImage());
            mImage.setImageDrawable(image);
        } else {
            mImage.setVisibility(View.GONE);
        }

        if (instruction.getBottomImageResId() != 0) {
            Drawable bottomImage = ContextCompat.getDrawable(context, instruction.getBottomImageResId());
            mBottomImage.setImageDrawable(bottomImage);
        } else {
            mBottomImage.setVisibility(View.GONE);
        }

        // Titles and contents with id 0 keep whatever text the layout defines.
        if (instruction.getTitleResId() != 0) {
            mTitleTv.setText(instruction.getTitleResId());
        }

        if (instruction.getContentResId() != 0) {
            mContentTv.setText(instruction.getContentResId());
        }

        // This runs after the content text is set, so a gateway-initiating page always shows the
        // getting-ready text, a progress bar and no next button.
        if (instruction.isGatewayInitiating()) {
            mProgressBar.setVisibility(View.VISIBLE);
            mContentTv.setText(R.string.pairing_instruction_gw_getting_ready);
            mNextButton.setVisibility(View.GONE);
        }

        if (instruction.isLoading()) {
            mNextButton.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        // The label is set even when the button is hidden later. Without an explicit label, a more
        // screen gets the in-pairing-mode label and any other page the plain next label.
        if (instruction.getNextActionResId() != 0) {
            mNextButton.setText(instruction.getNextActionResId());
        } else {
            mNextButton.setText(instruction.isMoreScreen() ? R.string.pairing_ok_in_pairing_mode : R.string.b_next);
        }

        if (instruction.getMoreActionResId() != 0) {
            mMoreButton.setText(instruction.getMoreActionResId());
        } else {
            mMoreButton.setVisibility(View.GONE);
        }

        // This runs last, so a more screen never shows the next button. If such a screen also has
        // moreActionResId 0, both buttons are hidden.
        if (instruction.isMoreScreen()) {
            mNextButton.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so instruction and listener are set by the time the
        // views are filled.
        instruction = getArguments().getParcelable("instruction");
        setListener(getParentFragment());
    }

    /**
     * Notifies listener about this instruction state
     */
    public void notifyListener() {
        // Tells the parent whether this page starts the gateway; the parent starts local pairing
        // only for true.
        listener.onGatewayStateChanged(instruction.isGatewayInitiating());
    }

    @OnClick({R.id.item_pairing_instruction_next, R.id.item_pairing_instruction_more})
    public void showNextPage(View view) {
        // The id decides the direction: true for the more button, false for the next button.
        listener.onPageRequested(view.getId() == R.id.item_pairing_instruction_more);
    }

    // allows communication with the parent fragment
    interface InstructionListener {
        /**
         * Sends event that user requested another page
         *
         * @param goBack true if the more button was pressed
         */
        void onPageRequested(boolean goBack);

        /**
         * Sends event whether the shown instruction initiates the gw
         *
         * @param initiating true if gw initiation should start
         */
        void onGatewayStateChanged(boolean initiating);
    }
}
