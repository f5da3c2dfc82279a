/*
 * Search entry screen. A keyboard search action or one of four preset category buttons opens
 * SearchResultActivity with the chosen text in the "closeName" extra. The right-side cancel text
 * closes the screen.
 */
package com.velvatro.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velvatro.myapplication.R;

import org.xutils.view.annotation.Event;
import org.xutils.x;

public class SearchActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_search);
        hideMidTitle();
        hideLeftBtn();
        x.view().inject(this);
        setRithtTextOnClickListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The typed text is passed on untrimmed, and an empty box still opens the results screen.
        showSearch(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //actionId 为 UNSPECIFIED 或 SEARCH，且带有按键事件时触发搜索
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A hardware Enter sends a key-down and a key-up; only the down searches.
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        String closeName = v.getText().toString();
                        search(closeName);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

    }

    /**
     * 根据点击事件
     *
     * @param view
     */
    @Event(type = View.OnClickListener.class, value = {R.id.wt, R.id.lyq, R.id.bq, R.id.tk})
    private void onClick(View view) {
        // Each preset button sends its own fixed clothing keyword.
        switch (view.getId()) {
            case R.id.wt:
                search("外套");
                break;
            case R.id.lyq:
                search("连衣裙");
                break;
            case R.id.bq:
                search("半裙");
                break;
            case R.id.tk:
                search("套裤");
                break;
        }
    }

    /**
     * Only closeName is sent, so the results screen falls back to its default title and a
     * recomtype of 0.
     */
    public void search(String closeName) {
        Intent mIntent = new Intent(SearchActivity.this, SearchResultActivity.class);
        mIntent.putExtra("closeName", closeName);
        startActivity(mIntent);
    }

}
