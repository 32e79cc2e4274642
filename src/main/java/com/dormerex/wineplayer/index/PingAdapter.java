/*
 * Binds each community post to a recycled list row, filling in the avatar, nickname, time, a star
 * image chosen from the grade, the decoded text, the product image, name and price, the praise and
 * comment counts, and the address. It works directly on the list it is given, so the owner changes
 * that list and calls notifyDataSetChanged to refresh. Each row's views are found once through a
 * Holder filled by annotation injection and stored as the view's tag. Tapping a row's title area
 * opens DisplayImageView with the post's original picture.
 */
package com.dormerex.wineplayer.index;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.handleremoji.EmojiconTextView;
import com.dormerex.wineplayer.view.CircularImage;
import com.dormerex.wineplayer.view.RoundAngleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class PingAdapter extends BaseAdapter {
    /**
     * This is the caller's own list instance, not a copy; getCount and getView read it live.
     */
    private List<PingListItemAll> list;
    private Context context;
    private BitmapUtils bitmapUtils;
    private LayoutInflater inflater;

    public PingAdapter(Context context,List<PingListItemAll> list) {
        super();
        this.list=list;
        this.context=context;
        bitmapUtils=new BitmapUtils(context);
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PingListItemAll item=list.get(position);
        PingUser user=item.getUser();
        final PingImage image=item.getImage();

        Holder holder;
        // A new row is inflated and its Holder filled by ViewUtils.inject only when no recycled
        // view is passed in; otherwise the Holder stored in the tag is reused.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.list_item_home, null);
            holder=new Holder();

            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        }else{
            holder=(Holder) convertView.getTag();
        }

        bitmapUtils.display(holder.headIv, user.getAvatar_md());//头像
        holder.nameTv.setText(user.getNickname());
        holder.timeTv.setText(item.getCreated_at());//时间

        // Cleared first so that a recycled row does not keep the previous post's stars when this
        // grade is null or matches none of the half-step values below.
        holder.starIv.setImageDrawable(null);
        if (item.getGrade()!=null){
            // Exact comparison works because halves are exactly representable: "3.5" parses to 3.5
            // and selects the three-and-a-half-star image, while "3.2" matches nothing and leaves
            // the view empty. Text that is not a number makes parseFloat throw.
            float grade=Float.parseFloat(item.getGrade());
            if(grade==0.5){
                holder.starIv.setImageResource(R.drawable.star_0_5_2x);
            }else if(grade==1.0){
                holder.starIv.setImageResource(R.drawable.star_2x);
            }else if(grade==1.5){
                holder.starIv.setImageResource(R.drawable.star_1_5_2x);
            }else if(grade==2.0){
                holder.starIv.setImageResource(R.drawable.star_02_2x);
            }else if(grade==3.0){
                holder.starIv.setImageResource(R.drawable.star_03_2x);
            }else if(grade==4.0){
                holder.starIv.setImageResource(R.drawable.star_04_2x);
            }else if(grade==5.0){
                holder.starIv.setImageResource(R.drawable.star_05_2x);
            }else if(grade==2.5){
                holder.starIv.setImageResource(R.drawable.star_2_5_2x);
            }else if(grade==3.5){
                holder.starIv.setImageResource(R.drawable.star_3_5_2x);
            }else if(grade==4.5){
                holder.starIv.setImageResource(R.drawable.star_4_5_2x);
            }
        }


        try {
            // The content is treated as URL-encoded, so '+' becomes a space and %XX sequences
            // become characters. UTF-8 is always supported, so the catch branch is not reached in
            // practice.
            holder.contentTv.setText(URLDecoder.decode(item.getContent(),"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }//内容

        bitmapUtils.display(holder.bigimgIv, image.getOriginal_pic());//图片
        holder.winernameTv.setText(item.getGoods_name());//酒的名称

        //显示价格，有些商品直接是0的。要把0价格省略成一个“-”
        holder.winerpriceTv.setText((item.getPrice().equals("0")||item.getPrice().equals("0.00"))?"-":"￥"+item.getPrice());//价格

        holder.praiseTv.setText("("+item.getPraise()+")");//赞
        holder.commentTv.setText("("+item.getCommentnum()+")");//评论
        holder.localTv.setText(item.getAddrs());//地址

        // A new listener is set on every bind and replaces the one from the row's previous use, so
        // a recycled row opens this post's image and not an older one.
        holder.llTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,DisplayImageView.class);
                intent.putExtra("url",image.getOriginal_pic());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * ViewUtils fills each field from the view whose id is in its annotation. The adapter reads
     * these private fields directly, which Java allows for an inner class.
     */
    class Holder {
        @ViewInject(R.id.iv_plist_head)
        private CircularImage headIv;
        @ViewInject(R.id.tv_plist_name)
        private TextView nameTv;
        @ViewInject(R.id.tv_plist_time)
        private TextView timeTv;
        @ViewInject(R.id.iv_plist_star)
        private ImageView starIv;
        @ViewInject(R.id.tv_plist_content)
        private EmojiconTextView contentTv;
        @ViewInject(R.id.iv_plist_bigimg)
        private RoundAngleImageView bigimgIv;
        @ViewInject(R.id.tv_plist_winername)
        private TextView winernameTv;
        @ViewInject(R.id.tv_plist_winerprice)
        private TextView winerpriceTv;
        @ViewInject(R.id.tv_plist_praise)
        private TextView praiseTv;
        @ViewInject(R.id.tv_plist_comment)
        private TextView commentTv;
        @ViewInject(R.id.tv_plist_local)
        private TextView localTv;
        @ViewInject(R.id.iv_plist_comment)
        private ImageView commentIv;
        @ViewInject(R.id.iv_plist_local)
        private ImageView localIv;
        @ViewInject(R.id.iv_plist_praise)
        private ImageView praiseIv;
        @ViewInject(R.id.iv_plist_share)
        private ImageView shareIv;

        @ViewInject(R.id.ll_title)
        private LinearLayout llTitle;

    }
}
