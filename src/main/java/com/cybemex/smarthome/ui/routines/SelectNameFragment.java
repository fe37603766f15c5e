/*
 * Shows a summary of the routine being created and collects its name. newInstance puts the summary
 * ViewModel, wrapped by Parceler, and the current name into the arguments, and stores the
 * navigator in a field. onCreateView unwraps the model, shows the rows that suit the navigator's
 * routine type, adds one text row per action and fills in the name. The save button hands the
 * trimmed name to the navigator, and text changes enable save only for a name that is not blank.
 */
package com.cybemex.smarthome.ui.routines;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.routines.baseclasses.BaseRoutineActivity;
import com.cybemex.smarthome.ui.routines.baseclasses.BaseRoutineFragment;

import java.util.ArrayList;

import org.parceler.Parcel;
import org.parceler.Parcels;

public class SelectNameFragment extends BaseRoutineFragment {

    @BindView(R.id.routines_action_list)
    LinearLayout routinesActionList;
    @BindView(R.id.routines_name_input)
    EditText routinesNameInput;
    @BindView(R.id.routines_name_save)
    Button routinesNameSave;
    @BindView(R.id.routines_name_time)
    TextView routinesNameTime;
    @BindView(R.id.routines_dow)
    TextView routinesDow;
    @BindView(R.id.routines_create_on_demand_instructions)
    View mOnDemandInstructions;
    @BindView(R.id.routines_actions_on_demand_label)
    TextView onDemandRoutinesTriggerLabel;
    @BindView(R.id.routines_name_time_label)
    TextView routinesTimeLabel;
    @BindView(R.id.routines_trigger_label)
    TextView routinesTriggerLabel;

    public static SelectNameFragment newInstance(String name, ViewModel model, BaseRoutineActivity.RoutineNavigator presenter) {
        SelectNameFragment frag = new SelectNameFragment();
        Bundle args = new Bundle();
        args.putParcelable("model", Parcels.wrap(model));
        args.putString("name", name);
        frag.presenter = presenter;
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_routine_name, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Read back from the arguments bundle, where newInstance stored it, rather than from a
        // field.
        final ViewModel viewModel = (ViewModel) Parcels.unwrap(getArguments().getParcelable("model"));

        // Time routines show the time and weekday rows; event routines reuse the weekday row for
        // the trigger description under a trigger heading; on-demand routines hide the trigger
        // rows and show the instructions instead.
        switch (presenter.getRoutineType()) {
            case TIME:
                routinesNameTime.setVisibility(View.VISIBLE);
                routinesNameTime.setText(viewModel.mTime);
                routinesTimeLabel.setVisibility(View.VISIBLE);
                routinesDow.setVisibility(View.VISIBLE);
                routinesDow.setText(viewModel.mDays);
                break;
            case EVENT:
                routinesTriggerLabel.setText(R.string.trigger_header);
                routinesDow.setVisibility(View.VISIBLE);
                routinesDow.setText(viewModel.mDeviceTrigger);
                break;
            case DEMAND:
                onDemandRoutinesTriggerLabel.setVisibility(View.VISIBLE);
                routinesTriggerLabel.setVisibility(View.GONE);
                routinesDow.setVisibility(View.GONE);
                mOnDemandInstructions.setVisibility(View.VISIBLE);
                break;
        }
        for (String action : viewModel.mActionList) {
            // v is passed only as the parent for layout parameters, with attachToRoot false; each
            // row is then added to the action list container, one per action string.
            TextView text = (TextView) LayoutInflater.from(v.getContext()).inflate(R.layout.layout_simple_text_view, (ViewGroup) v, false);
            text.setText(action);
            routinesActionList.addView(text);
        }

        routinesNameInput.setText(getArguments().getString("name"));

        presenter.setTitleRes(R.string.routines_name_title);
        return v;
    }

    @OnClick
    protected void onButtonClicked() {
        // Whitespace is trimmed before the name is handed over, so "  Night  " becomes "Night".
        presenter.setRoutineName(routinesNameInput.getText().toString().trim());
    }

    @OnTextChanged
    protected void onTextChanged(Editable text) {
        // A name of only spaces, such as "   ", trims to empty and keeps save disabled.
        routinesNameSave.setEnabled(!text.toString().trim().isEmpty());
    }

    @Parcel
    public static class ViewModel {
        /**
         * Starts as an empty list so a model built in code can be iterated in onCreateView; a
         * parcel written with a null list reads back as null.
         */
        public ArrayList<String> mActionList;
        public String mDays;
        public String mDeviceTrigger;
        public String mTime;

        public ViewModel() {
            mActionList = new ArrayList<>();
        }
    }
}
