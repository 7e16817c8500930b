/*
 * Runs the search screen: a query field, tag flows of history and hot words, and delete and cancel
 * buttons, each passing user actions to the SearchPresenter. The presenter pushes lists back
 * through bindHistoryData and bindHotData, which replace each adapter's data and set the adapter
 * on its flow again. Tag clicks read the word at the clicked index from that same adapter, so the
 * adapter must hold the list being shown. initView runs inside the constructor, so every field is
 * set before any callback can fire.
 */
package com.shopping.discount.ui.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.library.AutoFlowLayout;
import com.shopping.discount.R;
import com.shopping.discount.mvp.BaseView;
import com.shopping.discount.ui.adapter.TagAdapter;
import com.shopping.discount.ui.view.SearchPresenter;
import com.shopping.discount.ui.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class SearchViewImpl extends BaseView<SearchPresenter> implements SearchView, View.OnClickListener {

    private AutoFlowLayout flowHistory;
    private FrameLayout flHistory;
    private EditText editText;
    private AutoFlowLayout flowHot;
    private TagAdapter hotAdapter;
    private TagAdapter historyAdapter;

    public SearchViewImpl(Activity activity, SearchPresenter presenter) {
        super(activity, presenter);
        initView();
    }

    private void initView() {
        flowHistory = getHostView().findViewById(R.id.flow_history);
        flHistory = getHostView().findViewById(R.id.fl_history);
        flowHot = getHostView().findViewById(R.id.flow_hot);
        View btnDel = getHostView().findViewById(R.id.btn_del);
        TextView tvCancel = getHostView().findViewById(R.id.tv_cancel);
        editText = getHostView().findViewById(R.id.edit_query);

        // Reacts to hardware Enter (IME_NULL) or the keyboard's search action, and only when a
        // KeyEvent comes with it; an action that arrives with a null event does nothing.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null) {
                        String content = editText.getText().toString().trim();
                        // A blank or whitespace-only query is not searched; a toast asks for a
                        // keyword instead.
                        if (TextUtils.isEmpty(content)) {
                            toast("请输入关键词");
                        } else {
                            editText.setText("");
                            getPresenter().actionSearch(content);
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so default editor handling still
                // runs.
                return false;
            }
        });


        flowHistory.removeAllViews();
        flowHot.removeAllViews();
        // Each tag flow shows at most three lines of tags.
        flowHistory.setMaxLines(3);
        flowHot.setMaxLines(3);
        // Both adapters start empty and are filled later by the bind methods.
        historyAdapter = new TagAdapter(getContext(), new ArrayList<String>());
        hotAdapter = new TagAdapter(getContext(), new ArrayList<String>());
        flowHistory.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int index, View item) {
                // The index is a position in the adapter's current list, so tapping the second tag
                // searches data.get(1).
                String word = historyAdapter.getData().get(index);
                getPresenter().actionSearch(word);
            }
        });

        flowHot.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int index, View item) {
                String word = hotAdapter.getData().get(index);
                getPresenter().actionSearch(word);
            }
        });

        btnDel.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void search(String words) {
        getPresenter().startSearchResult(words);
    }

    @Override
    public void bindHistoryData(List<String> data) {
        // The whole history block is hidden when there is no history; the hot list has no such
        // toggle.
        flHistory.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
        // Existing tag views are removed before the adapter is set again with the replaced list.
        flowHistory.removeAllViews();
        historyAdapter.replaceData(data);
        flowHistory.setAdapter(historyAdapter);
    }

    @Override
    public void bindHotData(List<String> data) {
        flowHot.removeAllViews();
        hotAdapter.replaceData(data);
        flowHot.setAdapter(hotAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the delete button and the cancel text are registered here; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.btn_del:
                getPresenter().clickDelete();
                break;
            case R.id.tv_cancel:
                getPresenter().clickCancel();
                break;
        }
    }
}
