/*
 * Lists the router's blocked keywords or blocked websites, with one mode per fragment instance
 * chosen from the "type" argument, and lets the user add or remove entries. onCreate fixes the
 * mode, onCreateView builds the grid and requests settings, and onSettingsLoaded hands the
 * matching list to SimpleAdapter. Adding goes through a dialog and createSyncCallback, while
 * removing is a tap on a row that deletes that entry's path. After either succeeds the settings
 * are fetched again, so the list redraws from what the router reports, with a progress message
 * shown from the request start until the reload arrives or a failure occurs.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement.parental;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.model.routermanagement.RouterSettings;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.BaseFragment;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.dashboard.routermanagement.RouterSettingsCallbacks;

import java.util.ArrayList;

public class FilterFragment extends BaseFragment implements RouterSettingsCallbacks.SettingsLoadedListener {

    @BindView(R.id.router_parental_filtered_list)
    RecyclerView mListView;

    @BindView(R.id.router_parental_filtered_add_text)
    TextView mAddTextView;

    private View rootView;
    private SimpleAdapter adapter;
    /**
     * True for keywords and false for websites; set in onCreate, which runs before onCreateView
     * reads it.
     */
    private boolean isKeywordMode;

    public FilterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, binding, adapter setup and the settings request happen only for the first
        // view; later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_router_filtered_values, container, false);
            unbinder = ButterKnife.bind(this, rootView);

            mAddTextView.setText(isKeywordMode
                    ? R.string.router_parental_keywords_add
                    : R.string.router_parental_websites_add);

            adapter = new SimpleAdapter();
            // Twenty narrow columns let the grid place several short entries side by side on one
            // row.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 20);

            // Each item spans as many of the 20 columns as its measured width needs
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Width is 0 until the list has been laid out, and until then every item takes
                    // all 20 columns.
                    int w = mListView.getMeasuredWidth();
                    if (w != 0) {
                        // Finds the smallest column count c, from 1 to 19, whose total width
                        // exceeds the item's measured width. Example: a list 1000 px wide gives
                        // cellWidth 50; an item 120 px wide fails at c=1 (50) and c=2 (100) and
                        // passes at c=3 (150), so it spans 3 columns. Items 950 px or wider fall
                        // through to 20.
                        int cellWidth = w / 20;
                        int t = adapter.getItemViewType(position);
                        for (int c = 1; c < 20; c++) {
                            if (t < cellWidth * c) {
                                return c;
                            }
                        }
                    }
                    return 20;
                }
            });

            mListView.setAdapter(adapter);
            mListView.setLayoutManager(layoutManager);

            settings.getEventHub().getSettings(false, RouterSettingsCallbacks.createSettingsCallback((BaseActivity) getActivity(), this));
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be present. A missing "type" counts as keyword mode, and any value other
        // than the keywords string selects website mode.
        isKeywordMode = getArguments().getString("type", getString(R.string.router_parental_keywords))
                .equals(getString(R.string.router_parental_keywords));
    }

    @Override
    public void onSettingsLoaded(RouterSettings settings) {
        // Ends the progress message shown by the add or delete callbacks' onStart once the fresh
        // list arrives.
        dismissProgress();
        // The adapter keeps the list taken from settings rather than a copy.
        adapter.setItems(isKeywordMode ? settings.data.blockedKeywords : settings.data.blockedWebsites);
    }

    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ViewHolder> {
        private ArrayList<RouterSettings.BlockedValue> items = new ArrayList<>();
        /**
         * Detached copy of a row layout that is never shown; it is used only to measure how wide
         * an entry's text would make a row.
         */
        private View measureView;
        private TextView textView;

        SimpleAdapter() {
            // Inflated without a parent, so it is given explicit wrap-content layout params for
            // measuring.
            measureView = LayoutInflater.from(getContext()).inflate(R.layout.item_filtered_value, null, false);
            measureView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            textView = measureView.findViewById(R.id.item_filtered_value);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            RouterSettings.BlockedValue item = items.get(position);
            holder.text1.setText(item.value.value);
        }

        void setItems(ArrayList<RouterSettings.BlockedValue> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        // The view type carries the measured item width, used for the span size
        @Override
        public int getItemViewType(int position) {
            // Sets the text, then measures with spec 0 (unconstrained) so the width is what the
            // text naturally needs. Each distinct width becomes its own view type, so holders are
            // only recycled between rows of equal width; onCreateViewHolder ignores the type.
            // getSpanSize calls this for each position it asks about, re-measuring every time.
            RouterSettings.BlockedValue item = items.get(position);
            textView.setText(item.value.value);
            textView.measure(0, 0);
            measureView.measure(0, 0);

            return measureView.getMeasuredWidth();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_filtered_value, parent, false);
            return new ViewHolder(v);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.item_filtered_value)
            TextView text1;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R.id.item_filtered_value_layout)
            protected void onClicked() {
                // Taps on rows without an adapter position, as during removal, are ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only website removals are logged to analytics.
                if (!isKeywordMode) {
                    PicassoApp.getInstance().sendEventWithLabel("parental-control", "unblocked-website", items.get(position).value.value);
                }
                // Deletes this entry's rule by its settings path; the list changes only after the
                // reload in onSuccess.
                settings.getEventHub().deletePath(items.get(position).path, new ResultCallback() {
                    @Override
                    protected void onStart() {
                        showProgressMessage(R.string.router_syncing);
                    }

                    @Override
                    protected void onSuccess(Object data) {
                        // Reloads settings; onSettingsLoaded then dismisses the progress message.
                        settings.getEventHub().getSettings(true, RouterSettingsCallbacks.createSettingsCallback((BaseActivity) getActivity(), FilterFragment.this));
                    }

                    @Override
                    protected void onFailure(String error) {
                        // Failures must dismiss the progress themselves, since no reload follows
                        // them.
                        dismissProgress();
                        Toast.makeText(context, isKeywordMode
                                ? R.string.router_parental_keywords_del_failed
                                : R.string.router_parental_websites_del_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void handleFailure() {
                        dismissProgress();
                        showNoConnectionDialog(context);
                    }
                });
            }
        }
    }

    /**
     * Callback for add requests, with a fresh instance made for each one. It shows the syncing
     * message on start and reloads settings on success, so onSettingsLoaded dismisses the message.
     * On either failure path it dismisses the message first, then shows an add-failed toast or the
     * no-connection dialog.
     */
    public ResultCallback createSyncCallback() {
        return new ResultCallback() {
            @Override
            protected void onStart() {
                showProgressMessage(R.string.router_syncing);
            }

            @Override
            protected void onSuccess(Object data) {
                settings.getEventHub().getSettings(true, RouterSettingsCallbacks.createSettingsCallback((BaseActivity) getActivity(), FilterFragment.this));
            }

            @Override
            protected void onFailure(String error) {
                dismissProgress();
                Toast.makeText(context, isKeywordMode ? R.string.router_parental_keywords_add_failed : R.string.router_parental_websites_add_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void handleFailure() {
                dismissProgress();
                showNoConnectionDialog(context);
            }
        };
    }

    @OnClick(R.id.router_parental_filtered_add)
    void onAddClicked() {
        // Inflated without a parent because the dialog becomes its container through setView.
        View dialogContainer = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input, null, false);
        TextInputLayout inputLayout = dialogContainer.findViewById(R.id.dialog_input_layout);
        TextInputEditText editText = dialogContainer.findViewById(R.id.dialog_input_edit_text);
        inputLayout.setHint(getString(isKeywordMode
                ? R.string.router_parental_keywords_add_hint
                : R.string.router_parental_websites_add_hint));

        new AlertDialog.Builder(getActivity())
                .setTitle(isKeywordMode
                        ? R.string.router_parental_keywords_add
                        : R.string.router_parental_websites_add)

                .setPositiveButton(R.string.router_parental_add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Input is trimmed, so whitespace-only text counts as empty and sends
                        // nothing.
                        String entry = editText.getText().toString().trim();

                        if (entry.length() > 0) {
                            if (isKeywordMode) {
                                settings.getEventHub().addFilterKeyword(entry, createSyncCallback());
                            } else {
                                settings.getEventHub().addUrlFilter(entry, createSyncCallback());
                                // The website analytics event is sent right after the request
                                // starts, before its result is known.
                                PicassoApp.getInstance().sendEventWithLabel("parental-control", "blocked-website", entry);
                            }
                        } else {
                            Toast.makeText(context, R.string.router_parental_add_empty, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setView(dialogContainer)
                .setCancelable(true)
                .show();
    }
}
