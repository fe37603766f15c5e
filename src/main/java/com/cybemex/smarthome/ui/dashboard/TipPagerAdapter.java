/*
 * Builds one page view for each entry of tipTypes by filling a shared tip layout with texts and
 * visibility chosen by the tip type, and adds that view to the pager's container. Clicks on a
 * page's action area or dismiss icon are passed to the TipActionListener along with that page's
 * tip type. The view itself is the key object returned to the pager, so isViewFromObject compares
 * by identity and destroyItem removes that same view.
 */
package com.cybemex.smarthome.ui.dashboard;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;

public final class TipPagerAdapter extends PagerAdapter {

    private final Context context;
    private final TipActionListener listener;

    /**
     * The constructor replaces this with the caller's list, so the adapter and its caller share
     * one list, and getCount reads its size on each call.
     */
    private ArrayList<Integer> tipTypes = new ArrayList<>();

    TipPagerAdapter(Context context, TipActionListener listener, ArrayList<Integer> tipTypes) {
        this.context = context;
        this.listener = listener;
        this.tipTypes = tipTypes;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createTipView(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return tipTypes.size();
    }

    /**
     * The layout is inflated without attaching (attachToRoot false) and is added to the container
     * explicitly at the end, because instantiateItem must add its own page.
     */
    public View createTipView(final ViewGroup container, final int position) {
        final int tipType = tipTypes.get(position);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_quick_tip, container, false);
        final TextView titleView = (TextView) ButterKnife.findById(view, R.id.layout_tip_title);
        final TextView contentView = (TextView) ButterKnife.findById(view, R.id.layout_tip_content_tv);
        final TextView actionView = (TextView) ButterKnife.findById(view, R.id.layout_tip_action_tv);
        final View actionLayout = ButterKnife.findById(view, R.id.layout_tip_action_layout);
        final ImageView dismissView = (ImageView) ButterKnife.findById(view, R.id.layout_tip_dismiss_iv);

        // Type 1 is the only case that hides the title again, so every other type, including
        // unknown ones, keeps it visible.
        titleView.setVisibility(View.VISIBLE);

        // Type 0 shows the title, content and dismiss icon but no action. Type 1 shows content and
        // action but no title or dismiss icon. Types 2 to 6 show all four parts. Unknown types
        // keep the layout's own texts and visibility, apart from the title.
        switch (tipType) {
            case 0:
                titleView.setText(R.string.dashboard_welcome_title_1);
                contentView.setText(R.string.dashboard_welcome_content);

                actionLayout.setVisibility(View.GONE);
                dismissView.setVisibility(View.VISIBLE);
                break;
            case 1:
                titleView.setVisibility(View.GONE);
                contentView.setText(R.string.tip_smarthub_content);
                actionView.setText(R.string.tip_smarthub_action);

                actionLayout.setVisibility(View.VISIBLE);
                dismissView.setVisibility(View.GONE);
                break;
            case 2:
                titleView.setText(R.string.tips_wifi_title);
                contentView.setText(R.string.tip_wifi_content);
                actionView.setText(R.string.tip_wifi_password);

                actionLayout.setVisibility(View.VISIBLE);
                dismissView.setVisibility(View.VISIBLE);
                break;
            case 3:
                titleView.setText(R.string.tip_phone_title);
                contentView.setText(R.string.tip_phone_content);
                actionView.setText(R.string.tip_phone_action);

                actionLayout.setVisibility(View.VISIBLE);
                dismissView.setVisibility(View.VISIBLE);
                break;
            case 4:
                titleView.setText(R.string.tip_schedule_title);
                contentView.setText(R.string.tip_schedule_content);
                actionView.setText(R.string.tip_schedule_action);

                actionLayout.setVisibility(View.VISIBLE);
                dismissView.setVisibility(View.VISIBLE);
                break;
            case 5:
                titleView.setText(R.string.tip_device_title);
                contentView.setText(R.string.tip_device_content);
                actionView.setText(R.string.tip_device_action);

                actionLayout.setVisibility(View.VISIBLE);
                dismissView.setVisibility(View.VISIBLE);
                break;
            case 6:
                titleView.setText(R.string.tip_user_title);
                contentView.setText(R.string.tip_user_content);
                actionView.setText(R.string.tip_user_action);

                actionLayout.setVisibility(View.VISIBLE);
                dismissView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // The listener is attached for every type, including type 0, whose action area is gone.
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the type captured when the page was built.
                listener.onAction(tipType);
            }
        });

        // The dismiss handler receives the tip type and position - 1, so the page at position 2
        // reports index 1 and the page at position 0 reports -1.
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //hide tip
                listener.onDismiss(tipType, position - 1);
            }
        });

        container.addView(view);
        return view;
    }

    /**
     * Implemented by the pager's owner. Its methods are called only from the click handlers set in
     * createTipView, each time with the type captured for that page.
     */
    interface TipActionListener {

        /**
         * Handle dismissed tip at the specified page
         *
         * @param tipType      tip type
         * @param tipPageIndex page to dismiss
         */
        void onDismiss(int tipType, int tipPageIndex);

        /**
         * Handle tip based on type
         *
         * @param tipType tip type
         */
        void onAction(int tipType);
    }
}
