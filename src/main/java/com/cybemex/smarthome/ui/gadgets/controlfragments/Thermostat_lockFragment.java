/*
 * Shows a single expandable title whose one child row gives a thermostat lock's temperature range.
 * onCreateView builds the adapter with an empty child and starts loadProperty. Once the property
 * is ready, onPropertyReady formats the lower and upper lock bounds into that child and refreshes
 * the list. If there is no thermostat or no constraints, the child stays empty, but the root view
 * is still brought to the front.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.model.devices.Common.Temperature;
import com.cybemex.smarthome.model.devices.Common.TemperatureConstraints;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.Thermostat.Thermostat;
import com.cybemex.smarthome.prod.release.R;

/**
 * Fragment showing the temperature range of a thermostat lock in an expandable list.
 */
public class Thermostat_lockFragment extends GadgetControlFragment
{
    @BindView(R.id.layout_control_lock_thermostat_title)
    ExpandableListView _expListView;

    /**
     * Holds the same contents array that onPropertyReady writes into, so a change to it shows on
     * the next redraw.
     */
    private TitleContentAdapter adapter;
    /**
     * Both arrow drawables are created in onCreateView and used by getGroupView for the collapsed
     * and expanded header.
     */
    private VectorDrawableCompat collapsedIndicator;
    private VectorDrawableCompat expandedIndicator;
    private View rootView;

    public static Thermostat_lockFragment newInstance(int gadgetId, int propertyId)
    {
        Thermostat_lockFragment fragment = new Thermostat_lockFragment();

        Bundle args = new Bundle();
        args.putInt("gadget_id", gadgetId);
        args.putInt("property_id", propertyId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.layout_control_lock_thermostat, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // One title paired with one child row; the adapter constructor rejects arrays of unequal
        // length.
        String[] titles = {getString(R.string.thermostat_lock_title)};
        Spanned[][] contents = {
                {Html.fromHtml("")} // Filled in once the lock constraints are known
        };

        adapter = new TitleContentAdapter(getActivity(), titles, contents);
        _expListView.setAdapter(adapter);
        // The default indicators are removed because getGroupView draws its own arrow on the right
        // of the header.
        _expListView.setGroupIndicator(null);
        _expListView.setChildIndicator(null);

        collapsedIndicator = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_drop_down_black_28dp, getActivity().getTheme());
        expandedIndicator = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_drop_up_black_28dp, getActivity().getTheme());

        // onPropertyReady writes into the adapter, so the adapter must exist before loadProperty
        // is called.
        loadProperty();
        return rootView;
    }

    private void onPropertyLoaded()
    {
        rootView.bringToFront();
    }

    @Override
    protected void onPropertyReady()
    {
        Gadget g = settings.getGadget(gadgetId);
        String thermLockTemp = getString(R.string.thermostat_lock_message);
        // buildThermostatGadget can return null here, and that case leaves the child text empty.
        Thermostat thermo = Thermostat.buildThermostatGadget(g);

        if (thermo != null)
        {
            Temperature.TEMP_UNIT unit = thermo.getTemperatureUnit();
            TemperatureConstraints constraints = thermo.getLockConstraints(unit);
            if(constraints != null)
            {
                // The message resource is a format string that takes the lower bound first and the
                // upper bound second. For example, bounds of 18 and 24 fill the first and second
                // placeholders, both as strings in the thermostat's own unit.
                String replacedTemp = String.format(thermLockTemp,
                        constraints.getLower().getStringValue(unit),
                        constraints.getUpper().getStringValue(unit));
                // The array is replaced in place, and both notifications ask the list to redraw
                // with the new child text.
                adapter.contents[0][0] = Html.fromHtml(replacedTemp);
                adapter.notifyDataSetInvalidated();
                adapter.notifyDataSetChanged();
            }
        }

        // Runs whether or not any constraints were found.
        onPropertyLoaded();
    }

    private class TitleContentAdapter extends BaseExpandableListAdapter
    {
        private Context context;
        private String[] titles;
        private Spanned[][] contents;

        TitleContentAdapter(Context context, String[] titles, Spanned[][] contents)
        {
            // Group i uses titles[i] and contents[i], so the two arrays must have the same length.
            if (titles.length != contents.length)
                throw new IllegalArgumentException("Titles and Contents must be the same size.");

            this.context = context;
            this.titles = titles;
            this.contents = contents;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return contents[groupPosition][childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            // Every id is 0 and hasStableIds is false, so the list does not rely on these ids.
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            // Re-use the old view, or create a new one.
            TextView txtListChild = (TextView)convertView;
            // Only TextViews are created here, so a recycled convertView can safely be cast to
            // TextView.
            if (txtListChild == null)
                txtListChild = new TextView(context);

            txtListChild.setText(contents[groupPosition][childPosition]);
            return txtListChild;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            return contents[groupPosition].length;
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            // Returns the group's array of child rows, not its title.
            return contents[groupPosition];
        }

        @Override
        public int getGroupCount()
        {
            return titles.length;
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            // Re-use the old view, or create a new one.
            TextView lblListHeader = (TextView)convertView;
            if (lblListHeader == null)
                lblListHeader = new TextView(context);

            lblListHeader.setTypeface(Typeface.DEFAULT_BOLD);
            lblListHeader.setText(titles[groupPosition]);

            // The arrow drawable is swapped on every redraw to match whether the group is
            // expanded.
            if(isExpanded)
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, expandedIndicator, null);
            else
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, collapsedIndicator, null);

            return lblListHeader;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            // Child rows report as selectable.
            return true;
        }
    }
}
