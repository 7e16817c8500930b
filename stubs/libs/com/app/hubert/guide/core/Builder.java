// Stand-in for NewbieGuide's Builder (com.app.hubert.guide).
package com.app.hubert.guide.core;

import android.app.Activity;
import android.view.View;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {

    final Activity activity;
    String label;
    View anchor;
    final List<GuidePage> pages = new ArrayList<>();
    OnGuideChangedListener listener;
    int showCounts = 1;

    public Builder(Activity activity) {
        this.activity = activity;
    }

    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public Builder setOnGuideChangedListener(OnGuideChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public Builder setShowCounts(int showCounts) {
        this.showCounts = showCounts;
        return this;
    }

    /**
     * Builds even when no label was set, whereas NewbieGuide's build throws
     * IllegalArgumentException for a missing label; here the null label reaches the
     * SharedPreferences key only when show runs.
     */
    public Controller build() {
        return new Controller(this);
    }
}
