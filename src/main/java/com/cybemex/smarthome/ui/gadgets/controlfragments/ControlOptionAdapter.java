/*
 * Feeds a spinner with options that each pair a label string with an icon drawable. loadOptions
 * turns a string-array resource into ControlOption entries and picks the icon from the label id,
 * and the constructor takes that array. getView shows the selected option with the icon on the
 * left of the text. getDropDownView shows each list row with the icon as the check mark.
 * setDropDownViewResource must be called before the drop-down list opens, because getDropDownView
 * inflates the stored layout id, which starts at 0. The context must be an Activity, because both
 * view methods cast it to reach the layout inflater.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cybemex.smarthome.prod.release.R;

/**
 * Spinner adapter that shows an icon with each option, in the item view and in the drop down view.
 */
public class ControlOptionAdapter extends ArrayAdapter<ControlOptionAdapter.ControlOption> {
    /**
     * Both view methods cast this to Activity, so an application context fails there with a
     * ClassCastException.
     */
    private final Context context; // activity context
    private final int itemResource; // item layout id
    /**
     * Set only through setDropDownViewResource, and 0 until then.
     */
    private int dropDownResource;

    /**
     * This is the same array handed to the superclass; both view methods index it by position, so
     * valid positions run from 0 to length minus one.
     */
    private ControlOption[] options = null;

    public ControlOptionAdapter(Context context, int itemResId, ControlOption[] options) {
        super(context, itemResId, options);

        this.context = context;
        this.itemResource = itemResId;

        this.options = options;
    }

    /**
     * Load and convert arrays from resources
     *
     * @param context       context
     * @param stringArrayId id of array with options
     * @return prepared list of textual options and icons
     */
    static ControlOption[] loadOptions(Context context, int stringArrayId) {
        // Reads the array as typed values so each entry's resource id can be matched; the
        // TypedArray must be recycled once the loop is done.
        TypedArray typedArray = context.getResources().obtainTypedArray(stringArrayId);
        ControlOption[] options = new ControlOption[typedArray.length()];

        for (int i = 0; i < typedArray.length(); ++i) {
            // Entries that are not resource references give 0 here and fall to the default case.
            int resourceId = typedArray.getResourceId(i, 0);

            // The icon is chosen by label; for example, an array of hvacHeat, hvacEco and any
            // other string yields picto_heat, picto_eco and picto_power, in that order.
            switch (resourceId) {
                case R.string.hvacHeat:
                    options[i] = new ControlOption(R.drawable.picto_heat, resourceId);
                    break;

                case R.string.hvacCool:
                    options[i] = new ControlOption(R.drawable.picto_cool, resourceId);
                    break;

                case R.string.hvacAuto:
                    options[i] = new ControlOption(R.drawable.picto_heat_cool, resourceId);
                    break;

                case R.string.hvacEco:
                    options[i] = new ControlOption(R.drawable.picto_eco, resourceId);
                    break;

                default:
                    options[i] = new ControlOption(R.drawable.picto_power, resourceId);
                    break;
            }
        }

        // Returns the TypedArray to the resource system, so no reads may follow this call.
        typedArray.recycle();

        return options;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropDownViewHolder holder;

        // A new row is inflated only when no recycled view is given; the holder stored as the tag
        // saves the findViewById lookup when the view is reused.
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(dropDownResource, parent, false);

            holder = new DropDownViewHolder();
            holder.textView = (AppCompatCheckedTextView) convertView.findViewById(android.R.id.title);
            convertView.setTag(holder);
        } else
            holder = (DropDownViewHolder) convertView.getTag();

        ControlOption option = options[position];

        holder.textView.setText(option.labelRes);

        Drawable drawable;
        try {
            // Vector resources are built with VectorDrawableCompat so they load on platforms
            // without native vector support; if that throws, the drawable is loaded the ordinary
            // way.
            drawable = VectorDrawableCompat.create(context.getResources(), option.iconRes, context.getTheme());
        } catch (Exception ex) {
            drawable = ContextCompat.getDrawable(context, option.iconRes);
        }

        // The icon goes in the check mark slot, which the CheckedTextView draws at the end of the
        // row.
        if (drawable != null)
            holder.textView.setCheckMarkDrawable(drawable);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(itemResource, parent, false);

            holder = new ViewHolder();
            holder.textView = (AppCompatCheckedTextView) convertView.findViewById(android.R.id.title);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        ControlOption option = options[position];

        holder.textView.setText(option.labelRes);

        Drawable drawable;
        try {
            drawable = VectorDrawableCompat.create(context.getResources(), option.iconRes, context.getTheme());
        } catch (Exception ex) {
            drawable = ContextCompat.getDrawable(context, option.iconRes);
        }

        // Here the icon is set as the left compound drawable at its own size, unlike in the
        // drop-down rows.
        if (drawable != null)
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        return convertView;
    }

    @Override
    public void setDropDownViewResource(int resource) {
        // Super is still called so ArrayAdapter's own state stays in step with the id kept here.
        super.setDropDownViewResource(resource);

        this.dropDownResource = resource;
    }

    private static class ViewHolder {
        AppCompatCheckedTextView textView;
    }

    /**
     * Kept separate from ViewHolder so tags from the item and drop-down layouts are cast to their
     * own types.
     */
    private static class DropDownViewHolder {
        AppCompatCheckedTextView textView;
    }

    static class ControlOption {
        // string resource
        public final int labelRes;
        public final int iconRes;

        /**
         * driveId is stored as the icon drawable id and labelId as the string label id;
         * loadOptions passes them in that order.
         */
        public ControlOption(int driveId, int labelId) {
            this.iconRes = driveId;
            this.labelRes = labelId;
        }
    }
}
