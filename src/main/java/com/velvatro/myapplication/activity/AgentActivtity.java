/*
 * Shows the signed-in user's agents in a list split over two tabs. onCreate selects the first tab
 * and starts getData. getData posts the user id to Constants.agencyQuery, then puts each returned
 * agent into topData when its level text contains "一级" and into twoData otherwise. Each tab's
 * ReOnclickListener marks only its own tab as selected, swaps the indicator lines and points the
 * list at the matching data list. The callback picks its list the same way, from tab_1's selected
 * state.
 */
package com.velvatro.myapplication.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.adapter.AgentListViewAdapter;
import com.velvatro.myapplication.bean.AgentRequestBean;
import com.velvatro.myapplication.bean.AgentResultBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AgentActivtity extends BaseActivity {
    @ViewInject(R.id.list)
    private ListView list;
    @ViewInject(R.id.line_1)
    private View line_1;
    @ViewInject(R.id.line_2)
    private View line_2;
    @ViewInject(R.id.line_3)
    private View line_3;
    @ViewInject(R.id.line_4)
    private View line_4;
    @ViewInject(R.id.tab_1)
    private LinearLayout tab_1;
    @ViewInject(R.id.tab_2)
    private LinearLayout tab_2;
    /**
     * Holds tab_1 at index 0 and tab_2 at index 1; ReOnclickListener relies on that order, with
     * index 0 meaning the first tab.
     */
    private ArrayList<LinearLayout> tabs = new ArrayList<>();
    private AgentListViewAdapter mAgentListViewAdapter;
    private HttpUtil httpUtil;
    /**
     * Filled by getData's callback and shared with every adapter built from them, so a tab opened
     * before the answer arrives gets an adapter over an empty list.
     */
    private List<AgentResultBean.DataBean> topData = new ArrayList<>();
    private List<AgentResultBean.DataBean> twoData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.agent);
        x.view().inject(this);
        setMidTitle("我的代理");
        httpUtil = new HttpUtil(AgentActivtity.this);
        tabs.add(tab_1);
        tabs.add(tab_2);
        // Sets up the same state as a click on the first tab: line_1 and line_4 visible, line_2
        // and line_3 hidden.
        tab_1.setSelected(true);
        line_1.setVisibility(View.VISIBLE);
        line_3.setVisibility(View.GONE);
        line_2.setVisibility(View.GONE);
        line_4.setVisibility(View.VISIBLE);
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setOnClickListener(new ReOnclickListener(i));
        }
        getData();
    }

    /**
     * Remembers the tab index it was created for. A click first clears the selected flag on every
     * tab, so exactly one tab is selected afterwards.
     */
    private class ReOnclickListener implements View.OnClickListener {
        int index;

        public ReOnclickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabs.size(); i++) {
                tabs.get(i).setSelected(false);
            }
            tabs.get(index).setSelected(true);
            if (index == 0) {
                line_1.setVisibility(View.VISIBLE);
                line_3.setVisibility(View.GONE);
                line_2.setVisibility(View.GONE);
                line_4.setVisibility(View.VISIBLE);
                // A new adapter is built on each click, over the same list object, so data that
                // arrived after an earlier click is shown.
                mAgentListViewAdapter = new AgentListViewAdapter(AgentActivtity.this,topData);
                list.setAdapter(mAgentListViewAdapter);
            }else {
                // The second tab shows line_2 and line_3 and hides line_1 and line_4, the reverse
                // of the first tab.
                line_2.setVisibility(View.VISIBLE);
                line_1.setVisibility(View.GONE);
                line_4.setVisibility(View.GONE);
                line_3.setVisibility(View.VISIBLE);
                mAgentListViewAdapter = new AgentListViewAdapter(AgentActivtity.this,twoData);
                list.setAdapter(mAgentListViewAdapter);
            }
        }

    }

    /**
     * Without login data nothing is posted, and both lists stay empty.
     */
    public void getData(){
        try {
            LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            if (mLoginResultBean != null) {
                LoginResultBean.DataBean mDataBean = mLoginResultBean.getData();
                if (mDataBean != null) {
                    int userId = mDataBean.getId();
                    AgentRequestBean mAgentRequestBean=new AgentRequestBean();
                    mAgentRequestBean.setUserid(""+userId);
                    RequestParams params = new RequestParams(Constants.agencyQuery);
                    params.setConnectTimeout(15000);
                    params.setAsJsonContent(true);
                    params.setBodyContent(new Gson().toJson(mAgentRequestBean));
                    httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                        @Override
                        public void onFinished() {
                            stopAnimal();
                        }

                        @Override
                        public void callback(String obj) {
                            Log.e("unchecked", obj);
                            try {
                                AgentResultBean mAgentResultBean = new Gson().fromJson(obj, AgentResultBean.class);
                                List<AgentResultBean.DataBean>  agentList=mAgentResultBean.getData();
                                // An empty answer leaves the list without a new adapter. A null
                                // data list throws, and the exception is caught below.
                                if (agentList.size()>0){
                                    for (int i=0;i<agentList.size();i++){
                                        // Each agent goes to exactly one list: a level containing
                                        // "一级" goes to topData, and any other level text goes to
                                        // twoData. A null level throws inside the loop, and the
                                        // exception is caught below.
                                        if (agentList.get(i).getSunlevel().contains("一级")){
                                            topData.add(agentList.get(i));
                                        }else {
                                            twoData.add(agentList.get(i));
                                        }
                                    }
                                    // The list of the tab that is selected when the answer comes is
                                    // shown.
                                    mAgentListViewAdapter = new AgentListViewAdapter(AgentActivtity.this,tab_1.isSelected() ? topData : twoData);
                                    list.setAdapter(mAgentListViewAdapter);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable ex) {
                            // Errors are only logged; the tabs keep whatever lists they had.
                            Log.e("unchecked", ex.toString());
                        }

                        @Override
                        public void onCanceled(Callback.CancelledException cex) {
                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
