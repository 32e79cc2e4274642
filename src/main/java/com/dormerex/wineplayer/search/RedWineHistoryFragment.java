/*
 * Fragment that loads pages of expert score averages for a region and wine name with KJHttp,
 * parses them with Gson and shows them in a pull-to-refresh list. The page field is shared state:
 * pulling down resets it to 1 and pulling up increments it before the request, and a failed
 * request takes it back one step. After every successful load the first item's content id is sent
 * to the host, and tapping a row asks the host to show that item's details. The host activity has
 * to implement both GoodsDetailCallBack and OnSendGoodsIdCallBack.
 */
package com.dormerex.wineplayer.search;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.personal.AllWineTasteHistoryModel;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * Paged list of averaged expert scores for one wine name in one region. Pulling down reloads and
 * pulling up appends the next page.
 */
public class RedWineHistoryFragment extends Fragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * ViewUtils fills this in onCreateView, so it is null before injection.
     */
    @ViewInject(R.id.listview)
    private PullToRefreshListView listView;
    private KJHttp http;
    private Gson gson;

    /**
     * Pages are 1-based, and page 1 replaces the list while later pages append to it.
     */
    private int page = 1;
    private RedWineHistoryAdapter adapter;
    private List<AllWineTasteHistoryModel.ItemWineScore> list = new ArrayList<AllWineTasteHistoryModel.ItemWineScore>();
    private GoodsDetailCallBack callBack;

    /**
     * Lets the host learn the id of the list's current first wine.
     */
    interface OnSendGoodsIdCallBack {// 发送第一条酒款id
        public void send(int goodsId);
    }

    private OnSendGoodsIdCallBack sendCallBack;

    /**
     * 地区ID
     */
    private int region_id = 0;
    /**
     * 酒款名称
     */
    private String goodsName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_wine_history, container, false);

        // Injection has to run before initWidget, because initWidget uses listView.
        ViewUtils.inject(this, parentView);
        initData();
        initWidget(parentView);
        return parentView;
    }

    protected void initData() {
        http = new KJHttp();
        gson = new Gson();
        // The arguments must carry region_id and goods_name, and a missing region_id reads as 0.
        region_id = getArguments().getInt("region_id");
        goodsName = getArguments().getString("goods_name");
    }

    protected void initWidget(View parentView) {
        listView.setOnItemClickListener(this);
        // BOTH turns on pull-down reload and pull-up paging.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setDividerHeight(1);
        adapter = new RedWineHistoryAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        applyData();
    }

    private void applyData() {
        // The wine name is encoded with the platform's default charset, because the one-argument
        // URLEncoder.encode is used.
        String url = " http://203.0.113.12:8086/v1/experts-score/avglist?access-token=YOUR_ACCESS_TOKEN&region_id="
                + region_id + "&page=" + page
                + "&goods_name=" + URLEncoder.encode(goodsName);
        System.out.println("url:"  + url);
        http.get(url, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                listView.onRefreshComplete();
                // Rolling back lets the next pull retry the same page: if page 3 fails it goes
                // back to 2, and the next pull asks for 3 again, while page 1 never drops below 1.
                if (page > 1) {
                    page--;
                }
                AbToastUtil.showToast(getActivity(), strMsg);
                AbLogUtil.i(getActivity(), strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                AbLogUtil.i(getActivity(), t);
                AllWineTasteHistoryModel model = gson.fromJson(t, AllWineTasteHistoryModel.class);
                // The refresh spinner stops whatever the state, and a non-1 state leaves the
                // current list as it was.
                listView.onRefreshComplete();
                if (model.getState() == 1) {
                    loadData(model);
                } else {
                    AbToastUtil.showToast(getActivity(), "暂无数据");
                }
            }
        });
    }

    protected void loadData(AllWineTasteHistoryModel model) {
        if (page == 1) {
            list.clear();
        }
        list.addAll(model.getAvglist());
        if (!list.isEmpty()) {
            // The first id is sent after appends too, so it changes only when a page-1 reload
            // brings a different first row.
            sendCallBack.send(list.get(0).getContent_id());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        applyData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        applyData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AllWineTasteHistoryModel.ItemWineScore itemWineScore =
                (AllWineTasteHistoryModel.ItemWineScore) parent.getAdapter().getItem(position);
        callBack.showGoodsDetail(itemWineScore.getContent_id());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that lacks either interface fails here with a ClassCastException when it
        // attaches.
        callBack = (GoodsDetailCallBack) activity;
        sendCallBack = (OnSendGoodsIdCallBack) activity;
    }
}
