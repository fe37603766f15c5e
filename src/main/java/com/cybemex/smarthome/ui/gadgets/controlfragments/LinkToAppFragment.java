/*
 * Shows one tappable row that opens a vendor's companion app. newInstance stores the vendor name,
 * its package and an optional action callback in the arguments, and onCreate reads them back
 * before onCreateView puts the vendor name in the label. A tap reports the action, then launches
 * the installed app. If the app is not installed, it opens the package's page in the store app,
 * and if no app handles that, the store's web page.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.gadgets.ActionCallback;

public class LinkToAppFragment extends GadgetControlFragment implements View.OnClickListener {

    private String vendor;
    private String vendorPackage;
    @BindView(R.id.gadget_link_to_app_tv) TextView mLinkTextView;

    /**
     * The callback is stored only when given, so newInstanceWithoutInterface leaves the key
     * absent.
     */
    public static LinkToAppFragment newInstance(final String vendor, final String vendorPackage, final ActionCallback callback) {
        final LinkToAppFragment fragment = new LinkToAppFragment();
        final Bundle b = new Bundle();
        b.putString("vendor", vendor);
        b.putString("vendor_package", vendorPackage);
        if (callback != null) {
            b.putParcelable("interface", callback);
        }
        fragment.setArguments(b);
        return fragment;
    }

    public static LinkToAppFragment newInstanceWithoutInterface(final String vendor, final String vendorPackage) {
        return newInstance(vendor, vendorPackage, null);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        final View view = layoutInflater.inflate(R.layout.layout_control_link_to_app, viewGroup, false);
        unbinder = ButterKnife.bind(this, view);
        mLinkTextView.setText(getString(R.string.gadget_link_to_app, vendor));
        // The whole row reacts to taps, not only the text.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so vendor is set when the label is built.
        vendor = getArguments().getString("vendor");
        vendorPackage = getArguments().getString("vendor_package");
    }

    @Override
    protected void onPropertyReady() {
    }

    @Override
    public void onClick(final View view) {

        if (controlInterface != null) controlInterface.onAction("app-link");
        // A launch intent exists only when the package is installed and has a launcher activity;
        // null sends the user to the store instead.
        final Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(vendorPackage);
        if (launchIntent != null) {
            startActivity(launchIntent);
        } else {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + vendorPackage));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + vendorPackage));
                startActivity(intent);
            }
        }
    }
}
