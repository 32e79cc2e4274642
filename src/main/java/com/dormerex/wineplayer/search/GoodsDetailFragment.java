/*
 * Shows one wine's detail page. On widget setup it requests the goods record over HTTP, parses it
 * with Gson into GoodsDetailModel and fills the bound views with title, picture, scores, price,
 * awards and collection state. The request's finish callback then hands the title, share text,
 * picture and share link to ShareContent, so sharing only gets its data after the request ends,
 * whether it succeeded or failed. Clicks on the bound views open score, price, location, login and
 * comment screens; the location and comment screens report back through onActivityResult with
 * request codes 10 and 1. The hosting activity, if it implements OnSendYearListener, receives the
 * vintage year after each load.
 */
package com.dormerex.wineplayer.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.utils.ShareContent;
import com.dormerex.wineplayer.utils.SharedpfTools;
import com.dormerex.wineplayer.view.FlexibleRatingBar;
import com.google.gson.Gson;
import com.lorrivik.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;

/***商品详情页***/
public class GoodsDetailFragment extends KJFragment {
	private KJHttp http;
	private Gson gson;
	private KJBitmap bitmap;
	/**
	 * Set in initWidget right after applyData issues the request; onFinish later passes it to
	 * ShareContent.
	 */
	private String sharepUrl;//分享的url
	/**
	 * Share text: the year plus the Chinese name, or the English name when the Chinese one is
	 * empty; stays null if loadData never runs.
	 */
	private String shareContent;
	private String collectionAddress="";//用户手动输入的收藏地址
	/**
	 * Price typed in the dialog; it is copied to the price view only when non-empty.
	 */
	private String collectionPrice="";//用户手动输入的收藏价格
	private List<GoodsDetailModel.ItemAward> list=new ArrayList<GoodsDetailModel.ItemAward>();//荣誉
	/**
	 * Read from the fragment arguments in initData and used in the request URLs, the share link
	 * and the extras passed to other screens.
	 */
	private int goods_id;
	/**
	 * Picture URL for sharing; stays empty unless loadData finds a thread image or a first list
	 * picture.
	 */
	private String picStr="";
	
	@BindView(id=R.id.iv_pic)
	private ImageView picIv;//商品图片
	@BindView(id=R.id.tv_price)
	private TextView priceTv;//商品当前价格
	@BindView(id=R.id.tv_region)
	private TextView regionTv;//商品所在的地区
	@BindView(id=R.id.tv_grapes_type)
	private TextView grapesTypeTv;//葡萄品种
	@BindView(id=R.id.tv_avg_score)
	private TextView avgScoreTv;//综合评分
	@BindView(id=R.id.tv_expert_score)
	private TextView expertScoreTv;//专家评分
	@BindView(id=R.id.tv_drink_date)
	private TextView drinkDateTv;//饮用期限
	@BindView(id=R.id.tv_title)//商品标题
	private TextView titleTv;
	@BindView(click=true,id=R.id.btn_add_collection)
	private Button addCollectionBtn;//添加到我的收藏按钮
	@BindView(click=true,id=R.id.tv_add_address)
	private TextView addAddressTv;//添加地址
	@BindView(click=true,id=R.id.tv_edit_price)
	private TextView editPriceTv;//编辑价格
	@BindView(click=true,id=R.id.ratingbar)
	private FlexibleRatingBar ratingBar;
	@BindView(id=R.id.tv_award)
	private TextView tvAward;//获得的奖
	@BindView(click=true,id=R.id.rl_expert_score)
	private RelativeLayout expertScoreRl;
	@BindView(click=true,id=R.id.rl_score)
	private RelativeLayout scoreRl;
	@BindView(click=true,id=R.id.rl_price)
	private RelativeLayout priceRl;
	@BindView(click=true,id=R.id.rl_add_comment)
	private RelativeLayout addCommentRl;
	@BindView(click=true,id=R.id.iv_next_link)
	private ImageView nextLinkIv;//打开分享
	
	private ShareContent scContent;//分享的内容
	/**
	 * Fixed share title passed to ShareContent together with the loaded text and picture.
	 */
	private String title="我找到了这瓶酒，亲们来看看吧！";
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_goods_detail, null);
	}
	@Override
	public void onDetach() {
		super.onDetach();
		scContent.clearLinear();
	}
	@Override
	protected void initData() {
		super.initData();
		http=new KJHttp();
		gson=new Gson();
		bitmap=new KJBitmap();
		// goods_id must be put into the arguments bundle as an int; a missing key gives 0.
		goods_id=getArguments().getInt("goods_id");
		scContent=new ShareContent();
	}
	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		applyData();
		sharepUrl="http://203.0.113.12:8086/goods/view/"+goods_id;
	}
	
	private void applyData(){
		// The query carries goods_id and the stored user id, which is 0 when nobody is logged in
		// (the same test widgetClick uses).
		String urlString=" http://203.0.113.12:8086/v1/goods/view?access-token=123&goods_id="+goods_id
				+"&tid=0&uid="+SharedpfTools.getInstance(getActivity()).getUserID();
		AbLogUtil.i(getActivity(), urlString);
		http.get(urlString, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				AbToastUtil.showToast(getActivity(), strMsg);
			}
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// Gson maps the JSON body onto GoodsDetailModel; a null result skips loadData and
				// leaves the views as the layout defines them.
				GoodsDetailModel model=gson.fromJson(response, GoodsDetailModel.class);
				if (model!=null) {
					loadData(model);
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure, so ShareContent is set up even when loading
				// failed; in that case shareContent is still null and picStr is empty.
				scContent.init(getActivity(), title, shareContent, picStr, sharepUrl);
			}
		});
	}
	
	/**
	 * Copies goods_info fields into the views. Example: year 2015, an empty Chinese name and
	 * English name X give the title "2015 " plus a newline and X, and the share text "2015 X".
	 */
	protected void loadData(GoodsDetailModel model) {
		String cnName=model.getGoods_info().getGoods_name().trim();
		String enName=model.getGoods_info().getGoods_name_en().trim();
		final String titleString=model.getGoods_info().getYear()+" "+cnName;
		shareContent=model.getGoods_info().getYear()+" "+(TextUtils.isEmpty(cnName)?enName:cnName);
		titleTv.setText(titleString+"\n"+enName);
		// The thread image wins; the first picture of pic_list is used only when that image string
		// is exactly empty and the list has entries.
		if (!"".equals(model.getGoods_info().getForumThreadimage())) {
			picStr=model.getGoods_info().getForumThreadimage();
			bitmap.display(picIv, model.getGoods_info().getForumThreadimage());//显示商品图片
		}else if (model.getPic_list()!=null&&model.getPic_list().size()>0) {
			bitmap.display(picIv, model.getPic_list().get(0).getPicture());//显示商品图片
			picStr=model.getPic_list().get(0).getPicture();
		}
		
		// Any collect_status other than 0 shows the gray "already added" state.
		if (model.getGoods_info().getCollect_status()==0) {//0 未收藏
			addCollectionBtn.setBackgroundResource(R.drawable.buttom_click_bg_red);
			addCollectionBtn.setText("添加到我的收藏");
		}else {
			addCollectionBtn.setBackgroundResource(R.drawable.buttom_click_bg_gray);
			addCollectionBtn.setText("已添加到我的收藏");
		}
		// A star value of exactly 0.0 shows "-"; otherwise the number itself, e.g. 4.5 shows
		// "4.5".
		avgScoreTv.setText((model.getGoods_info().getStar()==0.0)?"-"
				:model.getGoods_info().getStar()+"");//综合评分
		priceTv.setText("¥"+model.getGoods_info().getPrice());
		regionTv.setText(model.getGoods_info().getAddress()+"");
		grapesTypeTv.setText(model.getGoods_info().getTitle()+"");//葡萄品种
		
		// The expert score is turned into text, and only text equal to "0" is replaced by "-".
		String expertScrore=String.valueOf(model.getGoods_info().getScore()).trim();
		expertScoreTv.setText(expertScrore.equalsIgnoreCase("0")?"-"
				:expertScrore);//专家评分
		drinkDateTv.setText(model.getGoods_info().getDeadline());
		// Passes the year to the host activity through the listener that onAttach set.
		listener.sendYear(model.getGoods_info().getYear());
		list.clear();
		AbLogUtil.i("award_list",model.getGoods_info().getAward_list().size()+"");
		StringBuilder sbBuilder=new StringBuilder();
		// This local list shadows the field, so the field cleared above stays empty.
		List<GoodsDetailModel.ItemAward> list=model.getGoods_info().getAward_list();
		// Joins the award texts with commas, e.g. A, B and C give "A,B,C"; no awards give an empty
		// string.
		for(int i=0;i<list.size();i++){//展示获得奖项
			if (i>0) {
				sbBuilder.append(",");
			}
			sbBuilder.append(list.get(i).getAward_info());
		}
		tvAward.setText(sbBuilder.toString());
		
		// The listener is attached only after data loads. Any rating change opens the comment
		// screen with the stars, title, ids and the current address and price text; request code 1
		// brings the returned price back in onActivityResult.
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), RedWineCommentActivity.class);
				intent.putExtra("star", ratingBar.getRating());//评分
				intent.putExtra("title", titleString);//标题
				intent.putExtra("goods_name",getArguments().getString("goods_name", "醉品客"));//酒名
				intent.putExtra("goods_id",getArguments().getInt("goods_id"));//id
				intent.putExtra("address", addAddressTv.getText().toString().trim());//地址
				intent.putExtra("price", editPriceTv.getText().toString().trim());//价格
				startActivityForResult(intent, 1);//去评分
			}
		});
	}
	@Override
	protected void widgetClick(View clickedView) {
		// Only the login branch below uses this intent.
		Intent intent=new Intent();
		super.widgetClick(clickedView);
		switch (clickedView.getId()) {
		case R.id.tv_add_address://添加地址
			Intent mintent=new Intent(getActivity(), LocationActivity.class);
			startActivityForResult(mintent, 10);
			break;
		case R.id.tv_edit_price://弹出输入框
			showDialog(false);
			break;
		case R.id.iv_next_link:
			scContent.openShare();
			break;
		case R.id.rl_score:
			startActivity(new Intent(getActivity(), AverageScoreActivity.class)
			.putExtra("goods_id", goods_id));
			break;
		case R.id.rl_expert_score:
			Intent  intentScore=new Intent(getActivity(), ExpertScoreActivity.class);
			intentScore.putExtra("goods_id", goods_id);
			startActivity(intentScore);
			break;
		case R.id.rl_price:
			startActivity(new Intent(getActivity(), AveragePriceActivity.class)
			.putExtra("goods_id", goods_id).putExtra("type", 2));
			break;
		case R.id.btn_add_collection:
			// A stored user id of 0 means nobody is logged in, so the click opens login instead of
			// posting.
			if (SharedpfTools.getInstance(getActivity()).getUserID()!=0) {
				addCollection();
			}else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	/**添加到我的收藏**/
	private void addCollection(){
		// Posts user_id and goods_id as form fields; the server's msg is toasted whatever the
		// state is.
		HttpParams httpParams=new HttpParams();
		httpParams.put("user_id", SharedpfTools.getInstance(getActivity()).getUserID());
		httpParams.put("goods_id", goods_id);
		AbLogUtil.i("detail goods_id", goods_id+"");
		http.post(" http://203.0.113.12:8086/v1/collect/collect?access-token=123", 
				httpParams,false,new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						AbToastUtil.showToast(getActivity(), strMsg);
					}
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						AbLogUtil.i(getActivity(), response);
						try {
							JSONObject object=new JSONObject(response);
							// msg is read before state, so a reply without msg throws and goes to
							// the catch before the button changes.
							AbToastUtil.showToast(getActivity(), object.getString("msg"));
							// State 1 turns the button gray; any other state resets it to the red
							// "add" look.
							if (object.getInt("state")==1) {//1成功
								addCollectionBtn.setBackgroundResource(R.drawable.buttom_click_bg_gray);
								addCollectionBtn.setText("已添加到我的收藏");
							}else {
								addCollectionBtn.setText("添加到我的收藏");
								addCollectionBtn.setBackgroundResource(R.drawable.buttom_click_bg_red);
							}
					
						} catch (JSONException e) {
							e.printStackTrace();
							// A body that is not JSON, or that lacks msg or state, leaves the
							// button unchanged and shows a failure toast.
							AbToastUtil.showToast(getActivity(), "请求失败");
						}
					}
		});
	}
	
	/**显示输入框**/
	private void showDialog(final boolean isAddAddress){
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.edittext, null);
		final EditText addressEt=(EditText)view.findViewById(R.id.edittext);
		addressEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Hides the keyboard on the search action; returning false lets the default editor
				// handling continue.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					InputMethodManager imm = (InputMethodManager) getActivity().
				                    getSystemService(Context.INPUT_METHOD_SERVICE);			
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
				}
				return false;
			}
		});
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setView(view);
		if (isAddAddress) {
			builder.setMessage("添加地址");
		}else {
			builder.setMessage("编辑价格");
		}
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();//点击确定后消失
						if (isAddAddress) {//编辑地址
							collectionAddress=addressEt.getText().toString().trim();
						}else {//编辑价格
							collectionPrice=addressEt.getText().toString().trim();
							AbLogUtil.i("collectionPrice", "----"+collectionPrice);
							// Blank input keeps the old price text on screen, although
							// collectionPrice becomes empty.
							if (!TextUtils.isEmpty(collectionPrice)) {
									editPriceTv.setText(collectionPrice);
							}
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();//点击取消后消失
					}
				}).show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 10 comes from LocationActivity, whose name extra becomes the address text. Code 1
		// comes from the comment screen and is accepted whatever the result code, as long as data
		// is present; a missing price extra leaves the price view empty.
		if (requestCode==10&&resultCode==Activity.RESULT_OK) {//添加地址
			addAddressTv.setText(data.getStringExtra("name"));
		}else if(requestCode==1&&data!=null){//评分返回
			String price=data.getStringExtra("price");//返回的价格
			editPriceTv.setText(price);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Here getActivity() is the activity being attached; listener is set only when that
		// activity implements the interface, and otherwise stays null.
		if (getActivity() instanceof OnSendYearListener) {
			listener=(OnSendYearListener)getActivity();
		}
	}
	
	private OnSendYearListener listener;
	/**
	 * Callback the host implements to receive each loaded vintage year as text.
	 */
	public interface OnSendYearListener{
		void sendYear(String year);
	}
}
