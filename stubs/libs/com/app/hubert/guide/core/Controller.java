// Stand-in for NewbieGuide's Controller (com.app.hubert.guide): shows the guide pages over the anchor, counting shows per label.
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Controller {

    private final Builder b;
    private final SharedPreferences prefs;
    private FrameLayout layer;
    private int page;

    Controller(Builder builder) {
        b = builder;
        prefs = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
    }

    public void show() {
        // A null anchor fails here, since show always posts to it and casts it to ViewGroup;
        // NewbieGuide instead falls back to the activity's content view when no anchor is given.
        b.anchor.post(new Runnable() {
            @Override
            public void run() {
                int count = prefs.getInt(b.label, 0);
                if (count >= b.showCounts || b.pages.isEmpty() || layer != null) return;
                layer = new FrameLayout(b.activity);
                layer.setBackgroundColor(0xb2000000);
                layer.setClickable(true);
                layer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (page + 1 < b.pages.size()) showPage(page + 1);
                        else remove();
                    }
                });
                showPage(0);
                ((ViewGroup) b.anchor).addView(layer, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                prefs.edit().putInt(b.label, count + 1).apply();
                if (b.listener != null) b.listener.onShowed(Controller.this);
            }
        });
    }

    private void showPage(int index) {
        page = index;
        layer.removeAllViews();
        LayoutInflater.from(b.activity).inflate(b.pages.get(index).getLayoutRes(), layer, true);
    }

    public void remove() {
        if (layer == null) return;
        ViewGroup parent = (ViewGroup) layer.getParent();
        if (parent != null) parent.removeView(layer);
        layer = null;
        if (b.listener != null) b.listener.onRemoved(this);
    }
}
