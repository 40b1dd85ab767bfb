package com.ralmetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetix.android.lib.R;
import com.ralmetix.net.response.Response_1030;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of the month card (1030): a title and its content per row.
 */
public class RuleListAdapter extends BaseAdapter {
    private final Context context;
    private List<Response_1030.Response_1030_Rule> rules = new ArrayList<>();

    public RuleListAdapter(Context context) {
        this.context = context;
    }

    public void setRules(List<Response_1030.Response_1030_Rule> rules) {
        this.rules = rules == null ? new ArrayList<>() : rules;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rules.size();
    }

    @Override
    public Response_1030.Response_1030_Rule getItem(int position) {
        return rules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.card_rule_item, null);
        Response_1030.Response_1030_Rule rule = getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(rule.Title);
        ((TextView) view.findViewById(R.id.content)).setText(rule.Content);
        return view;
    }
}
