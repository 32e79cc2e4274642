/*
 * Shows community posts in a pull-to-refresh list, fetched by POST from WINE_COMMENTS_LIST with
 * the logged-in user id, a post cursor tid, a column fid and a type. Pulling down resets tid to 0
 * and replaces the list with the newest page. Pulling up sets tid to the last loaded post's tid
 * and appends the next page. The downRefresh flag, set just before each request, tells the shared
 * callback whether to clear the list first. The list object is shared with PingAdapter, which
 * redraws after notifyDataSetChanged, and tapping a row opens PingDetailsActivity with that post's
 * goods_id and tid.
 */
package com.dormerex.wineplayer.index;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.app.UrlConnector;
import com.dormerex.wineplayer.utils.SharedpfTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class LeftPingFragment extends Fragment {
    private PullToRefreshListView listView;
    private Gson gson;
    private KJHttp kjHttp;
    private List<PingListItemAll> list;
    private PingAdapter adapter;
    private boolean downRefresh=true;//下拉刷新是true，上拉加载是false
    /**
     * The starting value is overwritten by userId() at the start of every request.
     */
    private int uid=1;
    private int tid=0;//帖子id（上拉刷新时需传入）
    private int fid=0; //发现栏目 1：推荐栏目
    protected int type=2;//1：个人种类 2：全部种类


    public LeftPingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_left_ping, container, false);
        listView=(PullToRefreshListView) view.findViewById(R.id.lv_left_ping);
        listView.setMode(PullToRefreshBase.Mode.BOTH);//两种刷新都可使用


        kjHttp=new KJHttp();
        gson=new Gson();
        list=new ArrayList<PingListItemAll>();
        adapter=new PingAdapter(getActivity(), list);
        listView.setAdapter(adapter);

        downRefresh=true;//新的列表从最新的开始
        tid=0;
        contentPost();
        setListeners();



        return view;
    }


    /**
     * Builds the request from whatever uid, tid, fid and type hold at call time, so callers must
     * set downRefresh and tid before calling it.
     */
    public void contentPost(){

        HttpParams params=new HttpParams();
        uid= userId();
        params.put("uid",uid);
        params.put("tid",tid);
        params.put("fid",fid);
        params.put("type",type);

        kjHttp.post(UrlConnector.WINE_COMMENTS_LIST,params,false, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Log.i("shuchu",strMsg);
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.i("shuchu",t);
                // The response body is read as a JSON array of posts.
                ArrayList<PingListItemAll> lists=gson.fromJson(t,new TypeToken<ArrayList<PingListItemAll>>(){}.getType());
                System.out.println("lists:"+lists.size());
                if (downRefresh){//下拉刷新时加载最新的，同时清空旧数据。上拉加载更多的，则直接加载
                    list.clear();
                }
                list.addAll(lists);
                adapter.notifyDataSetChanged();

                Log.i("shuchu",t);


                // Both the success and the failure path end the refresh animation, so the list can
                // be pulled again.
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
            }
        });

    }

    /** 请求里的uid：登录用户 */
    protected int userId(){
        return SharedpfTools.getInstance(getActivity()).getUserID();
    }

    /**
     * 实现Listview的点击和刷新事件
     */
    public void setListeners(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent=new Intent(getActivity(),PingDetailsActivity.class);
                // position is one past the data index because the pull-to-refresh list counts its
                // refresh header as row 0. The ids arrive as strings and are parsed to int.
                intent.putExtra("goods_id",Integer.parseInt(list.get(position-1).getGoods_id()));
                intent.putExtra("tid",Integer.parseInt(list.get(position-1).getTid()));
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                downRefresh=true;
                tid=0;//初始化
                contentPost();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                downRefresh=false;
                // Example: if the last loaded post has tid "57", the next request sends tid=57.
                // With an empty list, tid keeps its previous value, which is 0 after a pull-down.
                if (list.size()!=0){
                    tid=Integer.parseInt(list.get(list.size()-1).getTid());
                }
                contentPost();
            }
        });
    }


}
