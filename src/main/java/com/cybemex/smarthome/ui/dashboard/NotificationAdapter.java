/*
 * RecyclerView adapter that lists in-app notifications as collapsible cards with a title, content
 * text and up to two answer buttons. The list changes only through the add and remove methods, and
 * each reports the position it touched. bindViewHolder copies a notification into a ViewHolder.
 * Through linkify it also underlines any registered keyword found in the content and makes the
 * text open that keyword's link. Button taps go through the ViewHolder to the
 * AdapterResponseListener set with setListener, with the positive flag chosen by button id.
 */
package com.cybemex.smarthome.ui.dashboard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.helpers.ViewAnimationUtils;
import com.cybemex.smarthome.model.notification.InAppNotification;
import com.cybemex.smarthome.prod.release.R;

import java.util.ArrayList;
import java.util.HashMap;

class NotificationAdapter extends RecyclerView.Adapter {
    private AdapterResponseListener listener;
    private final Context context;
    private final VectorDrawableCompat arrowDownDrawable;
    private final VectorDrawableCompat arrowUpDrawable;
    private ArrayList<InAppNotification> notifications = new ArrayList<>();
    /**
     * Keyword-to-URL map filled by putLink. linkify reads it on every bind, and each click looks
     * the URL up again by key.
     */
    private HashMap<String, String> links = new HashMap<>();

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.dashboard_notification_header_arrow)
        ImageView arrow;

        @BindView(R.id.dashboard_notification_body)
        View body;

        @BindView(R.id.item_dashboard_notification_body)
        TextView content;

        @BindView(R.id.item_dashboard_notification_negative)
        Button negative;

        private InAppNotification notification;

        @BindView(R.id.item_dashboard_notification_positive)
        Button positive;

        @BindView(R.id.dashboard_notification_title)
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Setting expanded to true and calling toggle runs the expand branch once, then flips
            // the flag to false and shows the up arrow. Every new row therefore starts with its
            // body expanded and expanded false.
            expanded = true;
            toggle();
        }

        @OnClick
        public void response(View view) {
            // listener is used without a null check, so setListener must run before the first tap.
            NotificationAdapter.this.listener.onResponse(this.notification, view.getId() == R.id.item_dashboard_notification_positive);
        }

        /**
         * The state belongs to the holder, not the notification. bindViewHolder does not reset it,
         * so a recycled holder keeps its previous row's open or closed state.
         */
        private boolean expanded;

        @OnClick
        void toggle() {

            // Trace: a tap with expanded false runs collapse and flips to true, giving the down
            // arrow. The next tap runs expand and flips back to false, giving the up arrow.
            if(expanded){
                ViewAnimationUtils.expand(body, true);
            }else{
                ViewAnimationUtils.collapse(body, true);
            }
            expanded = !expanded;

            updateArrow(expanded);
        }

        private void updateArrow(boolean expanded){
            arrow.setImageDrawable(expanded ? NotificationAdapter.this.arrowDownDrawable : NotificationAdapter.this.arrowUpDrawable);
        }

        public void setNotification(InAppNotification notification) {
            this.notification = notification;
        }
    }

    interface AdapterResponseListener {
        void onResponse(InAppNotification inAppNotification, boolean positive);
    }

    NotificationAdapter(Context context) {
        this.arrowDownDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_arrow_drop_down_black_28dp, null);
        this.arrowUpDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_arrow_drop_up_black_28dp, null);
        this.context = context;
    }

    // Underlines registered keywords in the text and opens the matching link on click
    private void linkify(String title, TextView textView){
        // Holders are reused, so any listener left from a previous row is removed before keywords
        // are checked.
        textView.setOnClickListener(null);
        for(String key: this.links.keySet()){
            if(title.contains(key)){
                // The lambda captures key and reads the URL at click time. When several keywords
                // match, each one overwrites the listener, and HashMap iteration order decides
                // which one remains.
                textView.setOnClickListener((view) ->{
                    this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.links.get(key))));
                });
                // Only the first occurrence is underlined; e.g. key "help" at index 10 gets a span
                // from 10 to 14. The index comes from title but the span goes on the TextView's
                // text, so both must hold the same string, as bindViewHolder arranges.
                int index = title.indexOf(key);
                // Building from the current text keeps spans from earlier matches, so several
                // keywords can be underlined at once.
                SpannableString mSpannableString = new SpannableString(textView.getText());
                mSpannableString.setSpan(new UnderlineSpan(), index, key.length() + index, 0);
                textView.setText(mSpannableString);
            }

        }
    }

    @Override
    public int getItemCount() {
        return this.notifications.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNotificationViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    public ViewHolder createNotificationViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_notifications, parent, false));
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        InAppNotification notification = this.notifications.get(position);
        holder.setNotification(notification);
        if (notification.getTitle() != null) {
            holder.title.setText(notification.getTitle());
        }
        // Text is written only when present, but visibility is always set. A hidden view may still
        // hold a recycled row's old text without showing it.
        holder.title.setVisibility(notification.getTitle() != null ? View.VISIBLE : View.GONE);
        if(notification.getContent() != null) {
            holder.content.setText(notification.getContent());
            linkify(notification.getContent(), holder.content);
            // For the two subnet messages the content is replaced by its HTML-rendered form. This
            // drops linkify's underline spans but keeps its click listener.
            if (notification.getContent().equals(this.context.getString(R.string.subnet_changed))) {
                holder.content.setText(Html.fromHtml(this.context.getString(R.string.subnet_changed)));
            }
            if (notification.getContent().equals(this.context.getString(R.string.subnet_conflict))) {
                holder.content.setText(Html.fromHtml(this.context.getString(R.string.subnet_conflict)));
            }
        }
        holder.content.setVisibility(notification.getContent() != null ? View.VISIBLE : View.GONE);
        if (notification.getPositive() != null) {
            holder.positive.setText(notification.getPositive());
        }
        holder.positive.setVisibility(notification.getPositive() != null ? View.VISIBLE : View.GONE);
        if (notification.getNegative() != null) {
            holder.negative.setText(notification.getNegative());
        }
        holder.negative.setVisibility(notification.getNegative() != null ? View.VISIBLE : View.GONE);
    }

    public void setListener(AdapterResponseListener listener) {
        this.listener = listener;
    }

    public void putLink(String keyword, String link){
        this.links.put(keyword, link);
    }

    public void addNotification(InAppNotification notification) {
        this.notifications.add(notification);
        notifyItemInserted(this.notifications.size() - 1);
    }

    public void addNotifications(ArrayList<InAppNotification> notifications) {
        // Adds items one at a time, so each insertion is reported at the last index at that
        // moment.
        for (InAppNotification notification : notifications) {
            addNotification(notification);
        }
    }

    public void removeNotification(InAppNotification notification) {
        // The position is taken before removal, and remove(Object) drops the same first equal
        // element that indexOf finds. If the notification is absent, nothing is removed and -1 is
        // reported.
        int position = this.notifications.indexOf(notification);
        this.notifications.remove(notification);
        notifyItemRemoved(position);
    }

    public void removeNotificationsOfType(InAppNotification.NotificationType notificationType) {
        // Walks backwards so each removal shifts only indices already visited. For types [X, Y, X]
        // it removes index 2, keeps 1, then removes 0, and each notifyItemRemoved index matches
        // the list at that moment.
        for (int i = this.notifications.size() - 1; i >= 0; i--) {
            if (notificationType == this.notifications.get(i).getNotificationType()) {
                this.notifications.remove(i);
                notifyItemRemoved(i);
            }
        }
    }
}
