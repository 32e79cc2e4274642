/*
 * Lists one user's taste entries in a pull-to-refresh list, ten per page, and opens a history
 * screen for a tapped entry. initData picks the user from the "fuid" argument or the signed-in
 * user, and initWidget binds the list and loads page 1. Pulling down resets to page 1, and pulling
 * up asks for the next page. Page 1 replaces the list and later pages append, while page and
 * pageNum keep the paging state between requests.
 */
package com.dormerex.wineplayer.personal;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.utils.SharedpfTools;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

public class TasteFragment extends Fragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.listview)
    private PullToRefreshListView listView;

    public static String imagePath;
    private TasteAdapter adapter;
    private List<TasteModel.ItemTaste> list = new ArrayList<TasteModel.ItemTaste>();
    private KJHttp http;
    private Gson gson;
    private SharedpfTools sharedpfTools;
    /**
     * Page number of the most recent request, starting at 1.
     */
    private int page = 1;
    /**
     * Page count from the last successful response.
     */
    private int pageNum = 1;
    /**
     * Stays 0 when the arguments lack "fuid", as Bundle.getInt defaults.
     */
    private int user_id = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_item,
                container, false);
        ViewUtils.inject(this, view);
        initData();
        initWidget(view);
        return view;
    }

    protected void initData() {
        http = new KJHttp();
        gson = new Gson();
        sharedpfTools = SharedpfTools.getInstance(getActivity());
        if (getArguments() != null) {
            user_id = getArguments().getInt("fuid", 0);
        } else {
            user_id = sharedpfTools.getUserID();
        }
    }

    protected void initWidget(View parentView) {
        listView.setOnItemClickListener(this);
        // BOTH enables pulling down and pulling up, which drive the two refresh callbacks.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setDividerHeight(1);
        adapter = new TasteAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        applyData();
    }

    /**
     * 加载数据
     */
    private void applyData() {
        AbLogUtil.i(getActivity(),
                "taste= http://203.0.113.12:8086/v1/taste/list?access-token=YOUR_ACCESS_TOKEN&user_id=1" + "&page=" + page
                        + "&pageSize=10");
        // user_id and page come from fields, and pageSize is fixed at 10.
        http.get(" http://203.0.113.12:8086/v1/taste/list?access-token=YOUR_ACCESS_TOKEN&user_id=" + user_id + "&page=" + page
                + "&pageSize=10", new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                listView.onRefreshComplete();
                AbToastUtil.showToast(getActivity(), strMsg);
                AbLogUtil.i(getActivity(), strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // Stops the pull indicator on both outcomes.
                listView.onRefreshComplete();
                AbLogUtil.i(getActivity(), t);
                TasteModel model = gson.fromJson(t, TasteModel.class);
                // State 1 means success. With pageNum 3, a pull-up to page 4 shows the last-page
                // toast and leaves the list as it is, and page stays 4 until a pull-down resets it
                // to 1.
                if (model.getState() == 1) {
                    pageNum = model.getPageNum();
                    if (page <= pageNum) {
                        loadData(model.getTaste_list());
                    } else {
                        AbToastUtil.showToast(getActivity(), "已经是最后一页了");
                    }
                } else {
                    AbToastUtil.showToast(getActivity(), model.getMsg());
                }
            }
        });
    }

    protected void loadData(List<TasteModel.ItemTaste> tasteList) {
        // Page 1 clears the list first, so a pull-down replaces the entries instead of appending
        // duplicates.
        if (page == 1) {
            list.clear();
        }
        list.addAll(tasteList);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        applyData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page += 1;
        applyData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The item is read through parent.getAdapter(), so the position is matched by the adapter
        // the list view actually holds.
        TasteModel.ItemTaste itemTaste = (TasteModel.ItemTaste) parent.getAdapter()
                .getItem(position);
        Intent intent = new Intent(getActivity(), WineTasteHistoryActivity.class);
        intent.putExtra("taste_id", itemTaste.getTaste_id());
        // Passes the same user whose list this is.
        intent.putExtra("user_id", user_id);
        // "name" from the arguments (PersonalFragmentCopy sets that key when it creates this
        // fragment); without arguments, the signed-in user's name.
        intent.putExtra("name", getArguments() != null ? getArguments().getString("name")
                : sharedpfTools.getUserName());
        startActivity(intent);
    }
}
