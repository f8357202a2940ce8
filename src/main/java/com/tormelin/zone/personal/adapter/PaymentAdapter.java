/*
 * Binds payment records (BuyItem) to meta_payment_item rows for a list view, showing book name,
 * sub-name, price, payment time and a "more" marker when the entry has an actionUrl. setEntryList
 * supplies the list, and until it is called the adapter reports zero rows. getView reuses a row
 * whose tag is a PaymentViewHolder, otherwise inflates one, and records the position and parent
 * list on the holder.
 */
package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.jr.pandreadbook.R;

import java.util.ArrayList;

public class PaymentAdapter extends SuperAdapter {

    private Activity activity;
    private ArrayList<ProtocolData.BuyItem> entryList;

    static public class PaymentViewHolder extends ViewHolder {
        public TextView name;
        public TextView direction;
        public TextView cost;
        public TextView time;
        public View more;

        public ProtocolData.BuyItem entry;
    }

    public PaymentAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setEntryList(ArrayList<ProtocolData.BuyItem> list) {
        this.entryList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return entryList != null ? entryList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return entryList != null ? entryList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PaymentViewHolder holder = null;
        View v = convertView;
        if (v != null) {
            Object tag = v.getTag();
            // Any other tag, or none, leads to a fresh inflate rather than a failed cast.
            if (tag != null && tag instanceof PaymentViewHolder) {
                holder = (PaymentViewHolder) tag;
            }
        }
        if (holder == null) {
            v = View.inflate(activity, R.layout.meta_payment_item, null);
            // The selector background is set once at inflation and stays with the row through
            // reuse.
            v.setBackgroundResource(R.drawable.list_selector);

            holder = new PaymentViewHolder();
            v.setTag(holder);

            holder.name = (TextView) v.findViewById(R.id.name);
            holder.direction = (TextView) v.findViewById(R.id.direction);
            holder.cost = (TextView) v.findViewById(R.id.cost);
            holder.time = (TextView) v.findViewById(R.id.time);
            holder.more = v.findViewById(R.id.more);
        }

        holder.position = position;
        // parent is cast to AbsListView, so this adapter must be attached to a list or grid of
        // that kind.
        holder.absListView = (AbsListView) parent;
        ProtocolData.BuyItem entry = entryList.get(position);
        // A null entry leaves the row showing whatever a recycled view last held.
        if (entry != null) {
            holder.entry = entry;

            holder.name.setText(entry.bookName);
            holder.direction.setText(entry.subName);
            // orderPrice is parsed as a decimal int and printed back, so "015" shows as 15; a
            // non-numeric string throws NumberFormatException.
            int cost = Integer.parseInt(entry.orderPrice);
            holder.cost.setText(Integer.toString(cost));
            holder.time.setText(entry.payTime);
            // INVISIBLE keeps the marker's space, so rows without an action stay aligned with rows
            // that have one.
            holder.more.setVisibility(TextUtils.isEmpty(entry.actionUrl) ? View.INVISIBLE : View.VISIBLE);
        }
        return v;
    }

}
