/*
 * Shows a user profile page: a header with avatar, name, signature, city and a follow button, a
 * four-cell grid of counts that acts as a tab bar, and a list below whose content depends on the
 * selected tab. With fragment arguments it shows the user whose id is in "fuid" and hides the top
 * layout; without them it shows the stored current user and hides the follow button. applyData
 * requests the header profile and, through initRequest, swaps in a fresh list and adapter for the
 * active tab and starts that tab's fetch. Each fetch callback fills the shared list and messages
 * handler, which refreshes contentAdapter and ends the pull-to-refresh state. Pull-down reloads
 * everything, and pull-up pages or reloads the active tab.
 */
package com.dormerex.wineplayer.personal;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.dormerex.user.setting.SettingCenterActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.index.PingAdapter;
import com.dormerex.wineplayer.index.PingDetailsActivity;
import com.dormerex.wineplayer.index.PingListItemAll;
import com.dormerex.wineplayer.search.GoodsDetailActivity;
import com.dormerex.wineplayer.utils.SharedpfTools;
import com.dormerex.wineplayer.view.CircularImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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
 * @Description:个人中心主页
 *
 */
public class PersonalFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Loads the avatar URL into photoIv in loadData.
	 */
	private KJBitmap bitmap;

	/**
	 * Adapter of the grid. It reads the item label list, so changing item and calling
	 * notifyDataSetChanged relabels the cells.
	 */
	private PersonalItemAdapter adapter;
	/**
	 * Adapter of lvContent. initRequest replaces it whenever a tab is loaded, and handler always
	 * notifies whichever adapter is current at that moment.
	 */
	private BaseAdapter contentAdapter;

	private KJHttp http;
	/**
	 * Id of the profile being shown: the "fuid" argument when arguments exist, otherwise the
	 * stored user id, so it equals the viewer's own id on the own-profile page.
	 */
	private int fuid;
	private Gson gson;
	/**
	 * Grid labels. Indexes 0 to 3 match flagindex and the tab cases in initRequest, onItemClick
	 * and the pull-up listener.
	 */
	private List<String> item;
	/**
	 * These lists back the tab adapters. initRequest replaces the list for the chosen tab with a
	 * new empty one, and the fetch callbacks fill it.
	 */
	private List<PingListItemAll> pingList;
	private List<FansModel.ItemFans> fansList;
	private List<AttentionModel.ItemAttention> attentionList;
	private List<CollectionModel.ItemCollection> collectionList;
	private List<BadgeModel.ItemBadege> badgeList;
	private ArrayList<TasteModel.ItemTaste> tasteList;
	/**
	 * Last profile returned by userinfo. It is null until the first response, which is why
	 * widgetClick checks it before reading concern_type.
	 */
	private LoginUserItem loginUserItem;
	/**
	 * Selected tab, from 0 to 3, matching the grid cells. It starts at 0, so the comment tab loads
	 * first.
	 */
	private int flagindex = 0;
	/**
	 * Last page requested for the collection tab. It is reset to 1 when the tab reloads and
	 * pre-incremented on each pull-up.
	 */
	private int collectionPage = 1;
	private int badgePage = 1;
	private SharedpfTools sharedpfTools;

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the fragment. Callbacks send an empty message here to get the adapter refresh and the end of
	 * the refresh animation done on that thread. The message content is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			contentAdapter.notifyDataSetChanged();
			
			mPullToRefreshScrollView.onRefreshComplete();
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personal, container, false);
		// Must run before initData, because setFuid inside it sets the visibility of the injected
		// views topLl and attentionBtn.
		ViewUtils.inject(this, view);
		initData();
		initWidget();
		return view;
	}

	/**
	 * Creates the HTTP, JSON and image helpers and the four grid labels, which loadData later
	 * rewrites with counts. item must be filled before initWidget builds the grid adapter from it.
	 */
	protected void initData() {
		http = new KJHttp();
		gson = new Gson();
		bitmap = new KJBitmap();

		item = new ArrayList<String>();
		sharedpfTools = SharedpfTools.getInstance(getActivity());
		item.add("酒评");
		item.add("粉丝");
		item.add("关注");
		item.add("收藏");

		setFuid();

	}

	@ViewInject(R.id.pull_refresh_scrollview)
	private PullToRefreshScrollView mPullToRefreshScrollView;
	@ViewInject(R.id.iv_back)
	private ImageView backIv;
	@ViewInject(R.id.civ_photo)
	private CircularImage photoIv;
	@ViewInject(R.id.iv_sex)
	private ImageView sexIv;
	@ViewInject(R.id.tv_title_top)
	private TextView titleTv;
	@ViewInject(R.id.tv_signature)
	private TextView signatureTv;
	@ViewInject(R.id.tv_location)
	private TextView locationTv;
	@ViewInject(R.id.btn_attention)
	private Button attentionBtn;
	@ViewInject(R.id.ll_top)
	private LinearLayout topLl;
	@ViewInject(R.id.gv_item)
	private GridView gridView;
	@ViewInject(R.id.rl_title)
	private RelativeLayout rlTitleLayout;
	@ViewInject(R.id.tv_name)
	private TextView tvName;
	@ViewInject(R.id.tv_num)
	private TextView tvNum;
	@ViewInject(R.id.lv_content)
	private ListView lvContent;
	@ViewInject(R.id.tv_right)
	private TextView settingTv;

	/**
	 * Runs after initData, because it builds the grid adapter from item and applyData needs http,
	 * gson and fuid.
	 */
	protected void initWidget() {
		backIv.setVisibility(View.GONE);
		titleTv.setText("个人主页");
		settingTv.setText("设置");
		adapter = new PersonalItemAdapter(getActivity(), item);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		lvContent.setOnItemClickListener(this);
		applyData();
		initRefresh();
	}

	/**
	 * Arguments mean someone else's profile, so the top layout is hidden and the follow button
	 * stays. Without arguments the own profile is shown and the follow button is hidden. getInt
	 * returns 0 when "fuid" is missing from a non-null bundle.
	 */
	private void setFuid() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			fuid = getArguments().getInt("fuid");
			topLl.setVisibility(View.GONE);
		} else {
			fuid = sharedpfTools.getUserID();
			attentionBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Both pull directions are enabled. Pull-down reloads the profile and the first batch of the
	 * active tab; what pull-up does depends on flagindex.
	 */
	private void initRefresh() {
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						applyData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						switch (flagindex) {
						case 0:
							// nothing to page from when the list is empty
							if (pingList.isEmpty()) {
								mPullToRefreshScrollView.onRefreshComplete();
								break;
							}
							// The tid of the last loaded entry is sent as the request tid. Because
							// it is non-zero, getComment appends the result instead of clearing:
							// for example, a last tid of "57" requests tid 57.
							getComment(Integer.parseInt(pingList.get(pingList
									.size() - 1).getTid()));
							break;
						// The fans and follow requests take no page parameter, so pull-up simply
						// reloads the whole list.
						case 1:
							getFans();
							break;
						case 2:
							getAttention();
							break;
						case 3:
							// Pre-increment: with collectionPage at 1, the first pull-up asks for
							// page 2, and getCollection appends because page is not 1.
							getCollection(++collectionPage);
							break;
						}
					}
				});
	}

	/**
	 * Re-marks the active grid cell and hides the list title bar, then requests the profile with
	 * uid as the viewer and fuid as the viewed user. initRequest(flagindex) is called right after
	 * the post, not from its callback, so the tab list reloads alongside the profile.
	 */
	private void applyData() {
		gridView.setItemChecked(flagindex, true);
		rlTitleLayout.setVisibility(View.GONE);
		HttpParams params = new HttpParams();
		params.put("uid", sharedpfTools.getUserID());
		params.put("fuid", fuid);
		AbLogUtil.i(getActivity(), "uid=" + sharedpfTools.getUserID());
		AbLogUtil.i(getActivity(), "fuid=" + fuid);
		http.post(" http://203.0.113.12:8086/v1/user/userinfo?access-token=ACCESS_TOKEN",
				params, false, new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						AbToastUtil.showToast(getActivity(), strMsg
								+ "personalFragment");
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						AbLogUtil.e(getActivity(), "ppp" + t);
						LoginUserItem item = gson.fromJson(t,
								LoginUserItem.class);
						// loadData reads the item without a null check, so a null parse result is
						// dropped here.
						if (item != null) {
							loadData(item);
						}
					}
				});
		initRequest(flagindex);
	}

	/**
	 * Fills the header and keeps the profile for the settings and follow buttons. The avatar loads
	 * only when the URL is non-null and non-empty, and an empty signature still shows the label
	 * prefix. concern_type "1" and "2" pick the two follow drawables; any other value leaves the
	 * button unchanged.
	 */
	protected void loadData(LoginUserItem loginUserItem) {
		this.loginUserItem = loginUserItem;
		if (loginUserItem.getAvatar() != null
				&& !"".equals(loginUserItem.getAvatar())) {
			bitmap.display(photoIv, loginUserItem.getAvatar());
		}
		titleTv.setText(loginUserItem.getUsername());
		if (!TextUtils.isEmpty(loginUserItem.getSign())) {
			signatureTv.setText("签名：" + loginUserItem.getSign());
		} else {
			signatureTv.setText("签名：");
		}
		locationTv.setText(loginUserItem.getCity_name());
		if (loginUserItem.getConcern_type() != null) {
			if ("1".equals(loginUserItem.getConcern_type())) {
				attentionBtn.setBackgroundResource(R.drawable.attention_true_2x);
			} else if ("2".equals(loginUserItem.getConcern_type())) {
				attentionBtn.setBackgroundResource(R.drawable.attention_2x);
			}
		}
		// Rewrites the labels in tab order with counts appended after two spaces. For example, a
		// thread_num of 12 makes cell 0 read its label followed by 12.
		item.set(0, "酒评  " + loginUserItem.getThread_num());
		item.set(1, "粉丝  " + loginUserItem.getFans_num());
		item.set(2, "关注  " + loginUserItem.getConcern_num());
		item.set(3, "收藏  " + loginUserItem.getCollect_num());

		adapter.notifyDataSetChanged();
	}

	/**
	 * Shared by the grid and the content list, which are told apart by parent id. A list click
	 * opens the screen for the row at that position in the active tab's list; a grid click
	 * switches tabs.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_content:
			Intent intent = new Intent();
			switch (flagindex) {
			case 0:
				intent.setClass(getActivity(), PingDetailsActivity.class);
				intent.putExtra("goods_id",
						Integer.parseInt(pingList.get(position).getGoods_id()));
				intent.putExtra("tid",
						Integer.parseInt(pingList.get(position).getTid()));
				startActivity(intent);
				break;

			case 1:
				intent.setClass(getActivity(), PersonalActivity.class);
				// Fans and follows both open PersonalActivity for the tapped user, passing that
				// user's id as "fuid".
				intent.putExtra("fuid", fansList.get(position).getUser_id());
				intent.putExtra("title", fansList.get(position).getUsername());
				intent.putExtra("username", fansList.get(position)
						.getNickname());
				startActivity(intent);
				break;
			case 2:
				intent.setClass(getActivity(), PersonalActivity.class);
				intent.putExtra("fuid", attentionList.get(position)
						.getUser_id());
				intent.putExtra("title", attentionList.get(position)
						.getUsername());
				intent.putExtra("username", attentionList.get(position)
						.getNickname());
				startActivity(intent);
				break;
			case 3:
				intent.setClass(getActivity(), GoodsDetailActivity.class);
				intent.putExtra("showDetail", true);
				intent.putExtra("goods_id", collectionList.get(position)
						.getGoods_id());
				intent.putExtra("goods_name", collectionList.get(position)
						.getGoods_name());
				startActivity(intent);
				break;
			}
			break;
		case R.id.gv_item:
			// flagindex is set before initRequest, so the pull-up switch and later list clicks use
			// the new tab.
			flagindex = position;
			initRequest(position);
			adapter.notifyDataSetChanged();

			break;
		}
	}
	/**
	 * Gives the tab a new empty list and adapter and attaches it before the fetch starts, so the
	 * previous tab's rows disappear at once and the callback fills the new list. A position
	 * outside 0 to 3 keeps the previous adapter and is passed to the task, which does nothing with
	 * it.
	 */
	private void initRequest(int position) {
		rlTitleLayout.setVisibility(View.GONE); 
		switch (position) {
		case 0:
			pingList = new ArrayList<PingListItemAll>();
			contentAdapter = new PingAdapter(getActivity(), pingList);
			break;
		case 1:
			fansList = new ArrayList<FansModel.ItemFans>();
			contentAdapter = new FansAdapter(getActivity(), fansList);
			break;
		case 2:
			attentionList = new ArrayList<AttentionModel.ItemAttention>();
			contentAdapter = new AttentionAdapter(getActivity(), attentionList);
			break;
		case 3:
			collectionList = new ArrayList<CollectionModel.ItemCollection>();
			contentAdapter = new CollectionAdapter(getActivity(), collectionList);
			break;
		}
		lvContent.setAdapter(contentAdapter);
		// A new task object is created each time because an AsyncTask instance can be executed
		// only once.
		new asyncTaskNet().execute(position);
	}

	private void getTaste() {
		http.get(" http://203.0.113.12:8086/v1/taste/list?access-token=ACCESS_TOKEN"
				+ "&user_id=" + sharedpfTools.getUserID() + "&page=" + 1
				+ "&pageSize=" + 10, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				AbToastUtil.showToast(getActivity(), strMsg);
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				AbLogUtil.i(getActivity(), result);
				TasteModel tasteModel = gson.fromJson(result, TasteModel.class);
				tasteList.addAll(tasteModel.getTaste_list());
				handler.sendEmptyMessage(0);
			}

		});
	}

	/**
	 * 获取我和TA评论的列表
	 * 
	 * @param tid
	 *            帖子id
	 */
	public void getComment(final int tid) {
		// uid is fuid here, the viewed user, whereas the other requests send the viewer as uid. A
		// tid of 0 asks for the first batch and clears pingList in the callback; any other tid
		// keeps the existing entries and appends the result.
		HttpParams params = new HttpParams();
		params.put("uid", fuid);
		params.put("tid", tid);
		params.put("fid", 0);
		params.put("type", 1);
		http.post(" http://203.0.113.12:8086/v1/forum/moments?access-token=ACCESS_TOKEN", params,
				false, new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						Log.i("shuchu", strMsg);
						Toast.makeText(getActivity(), "请求失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						Log.i("shuchu", result);
						// The body is parsed as a bare JSON array rather than as a status object
						// like the other responses.
						ArrayList<PingListItemAll> list = gson.fromJson(
								result,
								new TypeToken<ArrayList<PingListItemAll>>() {
								}.getType());
						if (tid == 0)
							pingList.clear();
						if (list != null) {
							pingList.addAll(list);
						}
						handler.sendEmptyMessage(0);
					}
				});
	}

	/**
	 * The list is cleared on every response, so a status other than 1 leaves it empty and shows a
	 * toast. On status 1 the title bar names the owner: the "username" argument for someone else's
	 * profile, otherwise the stored user name.
	 */
	private void getFans() {
		HttpParams params = new HttpParams();
		params.put("uid", sharedpfTools.getUserID());
		params.put("view_uid", fuid);
		http.post(" http://203.0.113.12:8086/v1/user/fanslist?access-token=ACCESS_TOKEN",
				params, false, new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						AbToastUtil.showToast(getActivity(), strMsg);
						AbLogUtil.i(getActivity(), strMsg);
					}

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						AbLogUtil.i(getActivity(), result);
						FansModel fansModel = gson.fromJson(result,
								FansModel.class);
						fansList.clear();
						if (fansModel.getStatus() == 1) {
							fansList.addAll(fansModel.getList());
							rlTitleLayout.setVisibility(View.VISIBLE);
							tvName.setText((getArguments() != null ? getArguments().getString("username")
									: sharedpfTools.getUserName()) + "的粉丝");
							tvNum.setText("");
						} else {
							AbToastUtil.showToast(getActivity(),
									fansModel.getMsg());
						}
						handler.sendEmptyMessage(0);
					}
				});
	}

	/**
	 * Unlike getFans, this clears only on status 1, so another status keeps the rows already
	 * shown, and the title bar stays hidden.
	 */
	private void getAttention() {
		HttpParams params = new HttpParams();
		params.put("uid", sharedpfTools.getUserID());
		params.put("view_uid", fuid);
		http.post(" http://203.0.113.12:8086/v1/user/flolowlist?access-token=ACCESS_TOKEN",
				params, false, new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						AbToastUtil.showToast(getActivity(), strMsg);
						AbLogUtil.i(getActivity(), strMsg);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						AbLogUtil.i(getActivity(), t);
						AttentionModel attentionModel = gson.fromJson(t,
								AttentionModel.class);
						if (attentionModel.getStatus() == 1) {
							attentionList.clear();
							attentionList.addAll(attentionModel.getList());
						} else {
							AbToastUtil.showToast(getActivity(),
									attentionModel.getMsg());
						}
						handler.sendEmptyMessage(0);

					}
				});
	}

	private void getBadge(int page) {
		http.get(" http://203.0.113.12:8086/v1/user-badge/list?access-token=ACCESS_TOKEN"
				+ "&user_id=" + "&user_id=" + sharedpfTools.getUserID()
				+ "&page=" + page + "&pageSize=" + 10,
				new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						AbToastUtil.showToast(getActivity(), strMsg);
					}

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						AbLogUtil.i(getActivity(), result);
						BadgeModel badgeModel = gson.fromJson(result,
								BadgeModel.class);
						if (badgeModel.getState() == 1) {
							badgeList.addAll(badgeModel.getBadge_list());
							rlTitleLayout.setVisibility(View.VISIBLE);
							tvName.setText(sharedpfTools.getUserName() + "的勋章");
							tvNum.setText("总勋章"
									+ badgeModel.getTotalCount() + "枚");
						} else {
							AbToastUtil.showToast(getActivity(),
									badgeModel.getMsg());
						}
						handler.sendEmptyMessage(0);
					}

				});

	}

	/**
	 * Requests 10 items per page for fuid. Page 1 replaces the list and higher pages append. Any
	 * state other than 1 shows a toast and leaves the list as it is; the message is sent in both
	 * cases, so the refresh indicator stops.
	 */
	private void getCollection(final int page) {
		AbLogUtil.i("uid", " http://203.0.113.12:8086/v1/collect/collectlist?access-token=ACCESS_TOKEN"
				+ "&user_id="
				+ fuid + "&page=" + page + "&pageSize="
				+ 10);
		http.get(" http://203.0.113.12:8086/v1/collect/collectlist?access-token=ACCESS_TOKEN"
				+ "&user_id="
				+ fuid + "&page=" + page + "&pageSize="
				+ 10, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				AbToastUtil.showToast(getActivity(), strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				AbLogUtil.i(getActivity(), t);
				CollectionModel collectionModel = gson.fromJson(t,
						CollectionModel.class);
				if (collectionModel.getState() == 1) {
					if (page == 1)
						collectionList.clear();
					collectionList.addAll(collectionModel.getCollectList());
				} else {
					Toast.makeText(getActivity(), "没有数据了", Toast.LENGTH_SHORT)
							.show();
				}
				handler.sendEmptyMessage(0);
			}

		});

	}

	/**
	 * 设置点击事件
	 */
	@OnClick({ R.id.tv_right, R.id.btn_attention })
	public void widgetClick(View v) {
		// xUtils binds this method to the settings text and the follow button during
		// ViewUtils.inject. The settings screen receives the profile only if one has arrived. The
		// follow button does nothing until a profile with a concern_type is loaded; "1" leads to
		// removeAttention and "2" to addAttention, both with fuid.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_right:
			intent.setClass(getActivity(), SettingCenterActivity.class);
			if (loginUserItem != null) {
				intent.putExtra("userItem", loginUserItem);
			}
			startActivity(intent);
			break;
		case R.id.btn_attention:
			// 关注
			if (loginUserItem != null && loginUserItem.getConcern_type() != null) {

				if (loginUserItem.getConcern_type().equals("1")) {
					// 取消关注
					removeAttention(fuid);
				} else if (loginUserItem.getConcern_type().equals("2")) {
					// 加关注
					addAttention(fuid);
				}
			}
			break;
		}
	}

	/**
	 * On status 1 it stores concern_type "1" and shows the matching drawable, so the next tap
	 * calls removeAttention. Status 0 shows the server msg, and malformed JSON is only printed.
	 */
	private void addAttention(int fan_id) {
		HttpParams params = new HttpParams();
		params.put("uid", SharedpfTools.getInstance(getActivity()).getUserID());
		params.put("follow_uid", fan_id);
		http.post(" http://203.0.113.12:8086/v1/user/addflolow?access-token=ACCESS_TOKEN",
				params, false, new HttpCallBack() {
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
							if (object.getInt("status") == 0) {
								AbToastUtil.showToast(getActivity(),
										object.getString("msg"));
							} else if (object.getInt("status") == 1) {
								loginUserItem.setConcern_type("1");
								attentionBtn
										.setBackgroundResource(R.drawable.attention_true_2x);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Mirrors addAttention: on status 1 it stores "2", so the next tap calls addAttention again.
	 */
	private void removeAttention(int fan_id) {
		HttpParams params = new HttpParams();
		params.put("uid", SharedpfTools.getInstance(getActivity()).getUserID());
		params.put("follow_uid", fan_id);
		http.post(" http://203.0.113.12:8086/v1/user/deleteflolow?access-token=ACCESS_TOKEN",
				params, false, new HttpCallBack() {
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
							if (object.getInt("status") == 0) {
								AbToastUtil.showToast(getActivity(),
										object.getString("msg"));
							} else if (object.getInt("status") == 1) {
								loginUserItem.setConcern_type("2");
								attentionBtn
										.setBackgroundResource(R.drawable.attention_2x);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Reloads the profile and active tab each time the fragment resumes, including right after
	 * onCreateView, which already called applyData. applyData uses the fuid from the last setFuid;
	 * setFuid then re-reads it and reapplies the visibility rules for later requests.
	 */
	@Override
	public void onResume() {
		super.onResume();
		applyData();
		setFuid();
	}

	/**
	 * Only starts the tab's request; results come back through the HttpCallBack methods, which
	 * hand the list refresh to handler. Tab 0 asks for the first comment batch, and tab 3 resets
	 * collectionPage so the next pull-up asks for page 2.
	 */
	class asyncTaskNet extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... params) {

			switch (params[0]) {
			case 0:
				getComment(0);
				break;
			case 1:
				getFans();
				break;
			case 2:
				getAttention();
				break;
			case 3:
				collectionPage = 1;
				getCollection(1);
				break;
			}
			return null;
		}
	}
}
