/*
 * Shows a list of gadgets as round clickable icons that the user toggles on or off, and reports
 * after each toggle whether every item is now selected. Items live in the adapter's list, and each
 * ViewHolder binds one AllowedDevice. A holder's click handler flips that device's flag, scans the
 * whole list for the all-selected answer, calls the listener and redraws its own icon. While
 * select-all mode is on, taps are ignored, and each added item makes the whole list selected.
 */
package com.cybemex.smarthome.ui.users;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.helpers.DrawableTinter;
import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;

class AllowDeviceAdapter extends RecyclerView.Adapter {

  interface AllowDeviceListener {
    void onSelectionChanged(boolean allSelected);
  }

  /**
   * Pairs a gadget with its mutable selection flag; the adapter's list holds these, and the
   * holders change them in place.
   */
  static class AllowedDevice {
    private Gadget gadget;
    private boolean selected;

    AllowedDevice(Gadget gadget, boolean selected) {
      this.gadget = gadget;
      this.selected = selected;
    }

    public Gadget getGadget() {
      return gadget;
    }

    public void setSelected(boolean selected) {
      this.selected = selected;
    }

    public boolean isSelected() {
      return selected;
    }
  }

  class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_text)
    TextView mDeviceName;
    @BindView(R.id.item_image)
    ImageView mDeviceIcon;
    @BindColor(R.color.white)
    int whiteColor;
    @BindColor(R.color.black)
    int blackColor;
    @BindDrawable(R.drawable.round_background)
    Drawable mRoundBackground;

    public ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }

    /**
     * Uses the gadget's own icon color as the tint when CommonGadget could build one, and the sky
     * color otherwise. A selected device gets a tinted background and a white icon; an unselected
     * one gets the shared round background and a black icon.
     */
    private void updateIcon(AllowedDevice device, CommonGadget commonGadget) {
      int tintColor = R.color.sky;
      if (commonGadget != null)
        tintColor = commonGadget.getIconColor();
      Drawable background = DrawableTinter.getTintedBackground(device.isSelected(),
            device.isSelected() ? tintColor : R.color.white, context);
      background.mutate();
      mRoundBackground.mutate();
      mDeviceIcon.setBackgroundDrawable(device.isSelected() ? background : mRoundBackground);
      mDeviceIcon.setColorFilter(device.isSelected() ? whiteColor : blackColor);
    }

    public void bind(final AllowedDevice device) {
      final CommonGadget commonGadget = CommonGadget.buildGadget(device.getGadget());
      mDeviceName.setText(device.getGadget().getName());
      if (commonGadget != null) {
        mDeviceIcon.setImageResource(commonGadget.getIconResource());
      }
      // A fresh listener is set on every bind, so a recycled holder always acts on the device it
      // was last bound to.
      mDeviceIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (!selectAllMode) {
            device.setSelected(!device.isSelected());
            // Scans all items after the toggle; for example, with three items of which two were
            // selected, selecting the third makes allSelected true.
            boolean allSelected = true;
            for (AllowedDevice item : items)
              if (!item.isSelected())
                allSelected = false;
            listener.onSelectionChanged(allSelected);
            updateIcon(device, commonGadget);
          }
        }
      });

      updateIcon(device, commonGadget);
    }
  }

  private final ArrayList<AllowedDevice> items = new ArrayList<>();

  private final AllowDeviceListener listener;
  private final Context context;

  private boolean selectAllMode;

  AllowDeviceAdapter(AllowDeviceListener listener, Context context) {
    this.listener = listener;
    this.context = context;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((ViewHolder) holder, position);
  }

  public void bindItem(ViewHolder holder, int position) {
    holder.bind(items.get(position));
  }

  void addItem(AllowedDevice device) {
    items.add(device);
    // Notifies at the new last index, so adding to a list of three inserts at position 3.
    notifyItemInserted(items.size() - 1);
    if (selectAllMode)
      setAllSelected(true);
  }

  /**
   * Each index is notified so RecyclerView rebinds it and updateIcon draws the new state.
   */
  void setAllSelected(boolean selected) {
    for (int index = 0; index < items.size(); ++index) {
      items.get(index).setSelected(selected);
      notifyItemChanged(index);
    }
  }

  /**
   * Only sets the flag; existing selections change only through setAllSelected or the next
   * addItem.
   */
  void setSelectAllMode(boolean selectAllMode) {
    this.selectAllMode = selectAllMode;
  }

 public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_round_clickable, parent, false));
  }
}
