/*
 * Shows a profile page for the signed-in user or, when the fragment has arguments, for another
 * user, with a six-cell grid that swaps a child fragment into the container below it. onCreateView
 * injects the views; initData then picks fuid and hides either the top bar or the follow button;
 * initWidget binds the grid and posts the profile request. onResume repeats the fuid choice and
 * the request, and shows the first tab again. The profile response fills the header and rewrites
 * the grid labels with counts. The follow button posts a follow or unfollow request based on the
 * cached concern type, then reloads the profile, and the latest profile in loginUserItem is shared
 * by the settings click, the follow button and the taste tab.
 */
package com.dormerex.wineplayer.personal;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.dormerex.user.setting.SettingCenterActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.index.RightPingFragment;
import com.dormerex.wineplayer.utils.SharedpfTools;
import com.dormerex.wineplayer.view.CircularImage;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorrivik.LoginUserItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * Acts as its own grid click listener; each tab's child fragment is created once per instance of
 * this fragment and reused on later clicks.
 */
public class PersonalFragmentCopy extends Fragment implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.iv_back)
    private ImageView backIv;
    @ViewInject(R.id.tv_title_top)
    private TextView titleTv;
    @ViewInject(R.id.tv_right)
    private TextView settingTv;
    @ViewInject(R.id.civ_photo)
    private CircularImage photoIv;
    @ViewInject(R.id.tv_signature)
    private TextView signatureTv;
    @ViewInject(R.id.tv_location)
    private TextView locationTv;
    @ViewInject(R.id.iv_sex)
    private ImageView sexIv;
    @ViewInject(R.id.gv_item)
    private GridView gridView;
    @ViewInject(R.id.btn_attention)
    private Button attentionBtn;
    @ViewInject(R.id.ll_top)
    private LinearLayout topLl;

    private PersonalItemAdapter adapter;
    /**
     * Grid labels in fixed order; a label's index is the grid position that switchFragment maps to
     * a child fragment, and loadData rewrites the labels by the same index.
     */
    private List<String> item = new ArrayList<String>();
    private KJHttp http;
    private Gson gson;
    private SharedpfTools sharedpfTools;
    private LoginUserItem loginUserItem;
    /**
     * User whose profile is shown: the "fuid" argument when arguments exist, otherwise the
     * signed-in user's id.
     */
    private int fuid;
    /**
     * Child fragments are created lazily on first selection and kept, so reselecting a tab reuses
     * the same instance with the arguments it got at creation.
     */
    private RightPingFragment rightPingFragment;
    private FansFragment fansFragment;
    private AttentionFragment attentionFragment;
    private TasteFragment tasteFragment;
    private CollectionFragment collectionFragment;
    private BadgeFragment badgeFragment;
    private KJBitmap bitmap;

    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater
                .inflate(R.layout.fragment_personal, container, false);
        // Injection must come first, since setFuid in initData already touches topLl and
        // attentionBtn.
        ViewUtils.inject(this, view);
        // initData must run before initWidget, because initWidget posts the profile request, which
        // needs http and fuid.
        initData();
        initWidget(view);
        return view;
    }

    protected void initData() {
        http = new KJHttp();
        gson = new Gson();
        bitmap = new KJBitmap();
        sharedpfTools = SharedpfTools.getInstance(getActivity());
        // Adding order fixes grid positions 0 to 5, which switchFragment and loadData both rely
        // on.
        item.add("酒评");
        item.add("粉丝");
        item.add("关注");
        item.add("口味");
        item.add("勋章");
        item.add("收藏");

        setFuid();
    }

    protected void initWidget(View parentView) {
        backIv.setVisibility(View.GONE);
        titleTv.setText("个人主页");
        settingTv.setText("设置");
        adapter = new PersonalItemAdapter(getActivity(), item);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        applyData();
    }

    /**
     * 设置fuid
     */
    private void setFuid() {
        // Arguments mean another user's page: fuid is read from them (0 if the key is missing, as
        // Bundle.getInt defaults) and the top bar is hidden. Without arguments the page is one's
        // own, so the follow button is hidden instead.
        if (getArguments() != null) {
            fuid = getArguments().getInt("fuid");
            topLl.setVisibility(View.GONE);
        } else {
            fuid = sharedpfTools.getUserID();
            attentionBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 加载个人信息
     */
    private void applyData() {
        // uid is the viewer and fuid the profile owner; on one's own page both are the signed-in
        // user's id.
        HttpParams params = new HttpParams();
        params.put("uid", SharedpfTools.getInstance(getActivity()).getUserID());
        params.put("fuid", fuid);
        AbLogUtil.i(getActivity(),
                "uid=" + SharedpfTools.getInstance(getActivity()).getUserID());
        AbLogUtil.i(getActivity(), "fuid=" + fuid);
        // The reply arrives later on the callback. onCreateView and onResume each post this
        // request, so a first display sends it twice.
        http.post(" http://203.0.113.12:8086/v1/user/userinfo?access-token=YOUR_ACCESS_TOKEN", params, false, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                AbToastUtil.showToast(getActivity(),
                        strMsg + "personalFragment");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                AbLogUtil.e(getActivity(), "ppp" + t);
                // Gson gives null for an empty body, and the null check then leaves the page as it
                // is.
                LoginUserItem userItem = gson.fromJson(t, LoginUserItem.class);
                if (userItem != null) {
                    loadData(userItem);
                }
            }
        });
    }

    /**
     * 加载数据
     */
    protected void loadData(LoginUserItem userItem) {
        // Cached so the settings screen, the follow button and the taste tab can read the latest
        // profile.
        loginUserItem = userItem;
        // The avatar is loaded only when its URL is neither null nor empty; otherwise the image
        // view is left as it was.
        if (!(userItem.getAvatar() == null || "".equals(userItem.getAvatar()))) {
            bitmap.display(photoIv, userItem.getAvatar());
        }
        titleTv.setText(userItem.getUsername());
        // The signature prefix is shown even when the user has no signature.
        if (!TextUtils.isEmpty(userItem.getSign())) {
            signatureTv.setText("签名：" + userItem.getSign());
        } else {
            signatureTv.setText("签名：");
        }
        
        locationTv.setText(userItem.getCity_name());

        // Concern type "1" means already followed (filled drawable, and a click unfollows), while
        // "2" means not followed. Any other value leaves the button unchanged.
        if (userItem.getConcern_type() != null) {
            if ("1".equals(userItem.getConcern_type())) {
                attentionBtn.setBackgroundResource(R.drawable.attention_true_2x);
            } else if ("2".equals(userItem.getConcern_type())) {
                attentionBtn.setBackgroundResource(R.drawable.attention_2x);
            }
        }
        // Each label is rebuilt from its base text, so reloads never stack counts: a thread_num of
        // 12 gives the first label followed by two spaces and "12". Index 3 is not set here, so it
        // keeps its plain label.
        item.set(0, "酒评" + "  " + userItem.getThread_num());
        item.set(1, "粉丝" + "  " + userItem.getFans_num());
        item.set(2, "关注" + "  " + userItem.getConcern_num());
        item.set(4, "勋章" + "  " + userItem.getBadge_num());
        item.set(5, "收藏" + "  " + userItem.getCollect_num());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        adapter.notifyDataSetChanged();
        // The grid position equals the label's index in item, so it selects the matching tab.
        switchFragment(position);
    }

    /**
     * 切换fragment
     */
    private void switchFragment(int position) {
        // The child fragment manager keeps the tab fragments inside this fragment's lifecycle.
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Positions outside 0 to 5 fall through to default and commit an empty transaction.
        switch (position) {
        case 0:
            if (rightPingFragment == null) {
                rightPingFragment = new RightPingFragment();
                // Children receive this fragment's own arguments Bundle, so they see the same
                // "fuid" this page was opened with.
                if (getArguments() != null) {
                    rightPingFragment.setArguments(getArguments());
                }
            }
            // replace removes whatever child currently fills ll_container before adding this one.
            transaction.replace(R.id.ll_container, rightPingFragment);
            break;
        case 1:
            if (fansFragment == null) {
                fansFragment = new FansFragment();
                if (getArguments() != null) {
                    fansFragment.setArguments(getArguments());
                }
            }
            transaction.replace(R.id.ll_container, fansFragment);
            break;
        case 2:
            if (attentionFragment == null) {
                attentionFragment = new AttentionFragment();
                if (getArguments() != null) {
                    attentionFragment.setArguments(getArguments());
                }
            }
            transaction.replace(R.id.ll_container, attentionFragment);
            break;
        case 3:
            if (tasteFragment == null) {
                tasteFragment = new TasteFragment();
                // When arguments exist, "name" is written into this fragment's own arguments
                // Bundle. The name is read from loginUserItem only at first creation, so later
                // profile reloads do not change it; before the profile has loaded it is the
                // "username" argument, or the signed-in user's name on one's own page.
                // TasteFragment.onItemClick reads this key.
                Bundle bundle = null;
                if (getArguments() != null) {
                    bundle = getArguments();
                } else {
                    // On one's own page a fresh Bundle is made, so TasteFragment still gets "fuid"
                    // (the signed-in user's id) and "name" through its arguments.
                    bundle = new Bundle();
                }
                bundle.putString("name", loginUserItem != null ? loginUserItem.getUsername()
                        : bundle.getString("username", sharedpfTools.getUserName()));
                bundle.putInt("fuid", fuid);
                tasteFragment.setArguments(bundle);
            }
            transaction.replace(R.id.ll_container, tasteFragment);
            break;
        case 4:
            if (badgeFragment == null) {
                badgeFragment = new BadgeFragment();
                if (getArguments() != null) {
                    badgeFragment.setArguments(getArguments());
                }
            }
            transaction.replace(R.id.ll_container, badgeFragment);
            break;
        case 5:
            if (collectionFragment == null) {
                collectionFragment = new CollectionFragment();
                if (getArguments() != null) {
                    collectionFragment.setArguments(getArguments());
                }
            }
            transaction.replace(R.id.ll_container, collectionFragment);
            break;

        default:
            break;
        }
        // One commit per click applies whichever replace the switch chose.
        transaction.commit();
    }

    /**
     * xUtils binds clicks on both ids to this method during ViewUtils.inject.
     */
    @OnClick({ R.id.tv_right, R.id.btn_attention })
    public void widgetClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.tv_right:
            intent.setClass(getActivity(), SettingCenterActivity.class);
            // The profile extra is added only once it has loaded; before that the settings screen
            // starts without it.
            if (loginUserItem != null) {
                intent.putExtra("userItem", loginUserItem);
            }
            startActivity(intent);
            break;
        case R.id.btn_attention:
            // Nothing happens before the profile loads, or when the concern type is neither "1"
            // nor "2".
            if (loginUserItem != null && loginUserItem.getConcern_type() != null) {
                if (loginUserItem.getConcern_type().equals("1")) {
                    removeAttention(fuid);
                } else if (loginUserItem.getConcern_type().equals("2")) {
                    addAttention(fuid);
                }
            }

            break;

        default:
            break;
        }
    }

    /**
     * 添加关注
     */
    private void addAttention(int fan_id) {
        // uid is the follower and follow_uid the user being followed, here the profile owner fuid.
        HttpParams params = new HttpParams();
        params.put("uid", SharedpfTools.getInstance(getActivity()).getUserID());
        params.put("follow_uid", fan_id);
        // 添加关注
        http.post(" http://203.0.113.12:8086/v1/user/addflolow?access-token=YOUR_ACCESS_TOKEN", params, false, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                AbLogUtil.e(getActivity(), strMsg);
            }
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                AbLogUtil.i(getActivity(), t);
                try {
                    JSONObject object = new JSONObject(t);
                    // Status 0 shows the server message and status 1 switches to the followed
                    // drawable and code, so the next click unfollows. Other status values and
                    // parse errors are only logged.
                    if (object.getInt("status") == 0) {
                        AbToastUtil.showToast(getActivity(),
                                object.getString("msg"));
                    } else if (object.getInt("status") == 1) {
                        // loginUserItem is non-null here, since widgetClick calls this only after
                        // checking it.
                        loginUserItem.setConcern_type("1");
                        attentionBtn
                                .setBackgroundResource(R.drawable.attention_true_2x);
                        // The profile is reloaded so the fan and follow counts in the grid
                        // refresh.
                        applyData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取消关注
     */
    private void removeAttention(int fan_id) {
        HttpParams params = new HttpParams();
        params.put("uid",
                SharedpfTools.getInstance(getActivity()).getUserID());
        params.put("follow_uid", fan_id);
        // 删除关注
        http.post(" http://203.0.113.12:8086/v1/user/deleteflolow?access-token=YOUR_ACCESS_TOKEN", params, false, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                AbLogUtil.e(getActivity(), strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                AbLogUtil.i(getActivity(), t);
                try {
                    JSONObject object = new JSONObject(t);
                    // Uses the same status codes as addAttention. On success the button switches
                    // back to the follow drawable and code.
                    if (object.getInt("status") == 0) {
                        AbToastUtil.showToast(getActivity(),
                                object.getString("msg"));
                    } else if (object.getInt("status") == 1) {
                        // Setting "2" makes the next click call addAttention.
                        loginUserItem.setConcern_type("2");
                        attentionBtn
                                .setBackgroundResource(R.drawable.attention_2x);
                        applyData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each return to the page, so the owner, profile and first tab are refreshed every
        // time. The first tab is shown because the grid starts with position 0 checked.
        setFuid();
        applyData();
        switchFragment(0);
        // Marks the first grid cell to match the tab just shown.
        gridView.setItemChecked(0, true);
    }
}
