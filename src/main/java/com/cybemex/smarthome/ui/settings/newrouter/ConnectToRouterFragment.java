/*
 * Shows the Wi-Fi scan results passed in the fragment arguments as a single-choice list, with a
 * password field and a Next button. Next is enabled only while the trimmed password is at least 8
 * characters long. Next connects the phone to the selected network through WifiUtils, and a
 * successful connection calls the listener's onFinishRequested. An empty list opens a dialog
 * instead: its success path asks the listener to go back, and its failure path finishes the
 * activity. The inner WifiAdapter holds the selected index and the copied results, which the Next
 * handler reads.
 */
package com.cybemex.smarthome.ui.settings.newrouter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.cybemex.smarthome.helpers.KeyboardUtils;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.WifiUtils;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;
import java.util.List;

public class ConnectToRouterFragment extends NewRouterFragment {

    @BindView(R.id.add_router_wifi_list) protected RecyclerView mWifiList;
    @BindView(R.id.add_router_pw) protected TextInputEditText mPasswordInput;
    @BindView(R.id.add_router_next) protected Button mNextButton;

    private WifiAdapter wifiAdapter;
    private List<ScanResult> scanResults;

    /**
     * The results are stored under "results", the same key onCreate reads. Build the fragment
     * through this method so that getArguments() is not null in onCreate.
     */
    public static android.support.v4.app.Fragment newInstance(ArrayList<ScanResult> scanResults) {
        ConnectToRouterFragment fragment = new ConnectToRouterFragment();
        Bundle state = new Bundle();
        state.putParcelableArrayList("results", scanResults);
        fragment.setArguments(state);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement NewRouterListener, otherwise this cast throws
        // ClassCastException.
        listener = (NewRouterListener) context;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // A missing list is allowed here, because setResults treats null as an empty list.
        scanResults = this.getArguments().getParcelableArrayList("results");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_router_connect, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The button starts disabled because the password watcher enables it only after the text
        // changes.
        mNextButton.setEnabled(false);

        wifiAdapter = new WifiAdapter();
        mWifiList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mWifiList.setAdapter(wifiAdapter);

        // Runs after the adapter is set, because updateWifiList fills wifiAdapter and reads its
        // item count.
        updateWifiList();
    }

    @OnClick(R.id.add_router_next)
    protected void onNextButtonClicked() {

        KeyboardUtils.setKeyboardVisible(false, context, getView());

        // This is null only when the list is empty; otherwise it is the row at selectedPosition,
        // which is the first row until the user taps another.
        ScanResult result = wifiAdapter.getSelectedResult();

        if (result != null) {
            // The password is trimmed the same way onPWTextChanged measures it, so the string sent
            // is the one that enabled the button.
            String password = mPasswordInput.getText().toString().trim();
            connectToRouter(result.SSID, password, WifiUtils.getSecurityType(result));
        }
    }

    @OnTextChanged(R.id.add_router_pw)
    protected void onPWTextChanged(Editable s) {
        // Example: "  abcdefgh " trims to 8 characters, and 8 > 7 enables Next; "abcdefg" (7)
        // keeps it disabled.
        mNextButton.setEnabled(s.toString().trim().length() > 7);
    }

    /* **************************************************************************************** Config
     * ****************************************************************************************/

    private void updateWifiList() {

        // A null or empty scan list leaves zero items and triggers the empty-list dialog below.
        wifiAdapter.setResults(scanResults);

        if (wifiAdapter.getItemCount() == 0) {
            WifiUtils.showWifiEmptyDialog(context, new ResultCallback() {
                @Override
                protected void onSuccess(Object response) {
                    listener.onBackRequested();
                }

                @Override
                protected void onFailure(String errorMessage) {
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * onStart shows the progress message, and each outcome dismisses it before notifying the user
     * or the listener.
     */
    private void connectToRouter(String ssid, String password, int security) {
        WifiUtils.connectToNetwork(getActivity(), ssid, security, password, new ResultCallback<Boolean>() {
            @Override
            protected void onStart() {
                showProgressMessage(R.string.setup_connect_connecting);
            }

            @Override
            protected void onSuccess(Boolean response) {
                dismissProgress();
                listener.onFinishRequested();
            }

            @Override
            protected void onFailure(String errorMessage) {
                dismissProgress();
                Toast.makeText(getActivity(), R.string.setup_connect_failed_wifi, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void handleFailure() {
                dismissProgress();
                // The handleFailure path shows the no-connection dialog instead of the wrong-Wi-Fi
                // toast.
                showNoConnectionDialog(context);
            }
        });
    }

    /* **************************************************************************************** Adapter
     * ****************************************************************************************/

    class WifiAdapter extends RecyclerView.Adapter<WifiAdapter.ViewHolder> {

        /**
         * Index 0 means the first network is pre-selected, and getSelectedResult returns it
         * without any tap.
         */
        private int selectedPosition = 0;
        private ArrayList<ScanResult> results = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return makeViewHolder(parent, viewType);
        }

        public ViewHolder makeViewHolder(ViewGroup parent, int viewType) {
            // The platform single-choice row layout supplies the CheckedTextView with id text1
            // that the ViewHolder binds.
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.select_dialog_singlechoice, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItemViewHolder(holder, position);
        }

        public void bindItemViewHolder(ViewHolder holder, int position) {
            ScanResult result = results.get(position);
            holder.mText.setText(result.SSID);
            // The checked state is recomputed from selectedPosition on every bind, so recycled
            // holders never keep a stale check mark.
            holder.mText.setChecked(position == selectedPosition);
        }

        void setResults(List<ScanResult> results) {
            // The results are copied into the adapter's own list, and a null argument simply
            // leaves it empty.
            this.results.clear();
            if (results != null) {
                this.results.addAll(results);
            }
            notifyDataSetChanged();
        }

        ScanResult getSelectedResult() {
            return results.isEmpty() ? null : results.get(selectedPosition);
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(android.R.id.text1) CheckedTextView mText;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick(android.R.id.text1)
            protected void onClick() {
                int position = getAdapterPosition();

                // Tapping the row that is already selected does nothing. Otherwise both the old
                // and the new rows are refreshed; for example, moving from 0 to 3 rebinds rows 0
                // and 3 so only row 3 shows as checked.
                if (position != selectedPosition) {
                    int oldSelectedItem = selectedPosition;
                    selectedPosition = position;
                    WifiAdapter.this.notifyItemChanged(oldSelectedItem);
                    WifiAdapter.this.notifyItemChanged(selectedPosition);
                }
            }
        }
    }
}
