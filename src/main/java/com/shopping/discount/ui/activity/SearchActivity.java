/*
 * Search entry screen: it shows the stored search history from DatabaseModel and opens
 * ResultActivity for a chosen term. startSearchResult records the term, refreshes the history and
 * starts the result screen for a result with request code 333. When that screen returns, the
 * history is queried again, since ResultActivity stores its own new searches in the same database.
 */
package com.shopping.discount.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.gyf.barlibrary.ImmersionBar;
import com.shopping.discount.R;
import com.shopping.discount.model.DatabaseModel;
import com.shopping.discount.ui.base.BaseActivity;
import com.shopping.discount.ui.impl.SearchViewImpl;
import com.shopping.discount.ui.view.SearchPresenter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SearchActivity extends BaseActivity implements SearchPresenter {
    private SearchViewImpl mView;
    private DatabaseModel databaseModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_layout_search);
        ImmersionBar.setTitleBar(this, this.findViewById(R.id.titlebar));
        this.mView = new SearchViewImpl(this, this);
        this.databaseModel = new DatabaseModel(this);
        // History is loaded once on creation and again after every change or return from results.
        this.queryHistoryData();
        this.queryHotData();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void clickCancel() {
        this.finish();
    }

    @Override
    public void actionSearch(String text) {
        // Only forwards the text to the view; the view decides whether and how startSearchResult
        // follows.
        this.mView.search(text);
    }


    @Override
    public void clickDelete() {
        // The history list is re-queried after deletion so the view shows the emptied store.
        this.databaseModel.deleteData();
        this.queryHistoryData();
    }

    @Override
    public void startSearchResult(String text) {
        MobclickAgent.onEvent(this, "search_keywords");
        // The term is inserted before ResultActivity starts, so the history refresh right after
        // already includes it.
        this.databaseModel.insertData(text);
        this.queryHistoryData();
        final Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("keyword", text);
        this.startActivityForResult(intent, 333);
    }

    @Override
    public void queryHistoryData() {
        // The result arrives through the listener and is handed as a whole list to the view.
        this.databaseModel.queryData("", new DatabaseModel.Listener() {
            @Override
            public void onResult(@NonNull List<String> result) {
                mView.bindHistoryData(result);
            }
        });
    }

    @Override
    public void queryHotData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are ignored: any return refreshes the history, covering
        // searches made inside ResultActivity.
        this.queryHistoryData();
    }
}
