/*
 * Supplies FlowAdapter with one inflated tag view per keyword string, reading from a list that
 * replaceData refills in place.
 */
package com.shopping.discount.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.library.FlowAdapter;
import com.shopping.discount.R;

import java.util.List;

public class TagAdapter extends FlowAdapter<String> {

    private Context context;
    /**
     * The same list reference given to the superclass constructor, so replaceData changes its
     * contents instead of swapping the list.
     */
    private final List<String> data;

    public TagAdapter(Context context, List<String> datas) {
        super(datas);
        this.context = context;
        this.data = datas;
    }

    public void replaceData(List<String> keywords) {
        data.clear();
        data.addAll(keywords);
    }

    @Override
    public View getView(int position) {
        // A new view is inflated on every call, with no parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tag_flowlayout,null);
        TextView tvKeyword = view.findViewById(R.id.tv_keyword);
        tvKeyword.setText(data.get(position));
        return view;
    }

    public List<String> getData() {
        return data;
    }
}
