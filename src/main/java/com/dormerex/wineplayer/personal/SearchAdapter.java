/*
 * Binds search results to rows of the shared collection-item layout, showing region, Chinese and
 * English names and a picture, and hiding the score, position and price views.
 */
package com.dormerex.wineplayer.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.search.SearchModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class SearchAdapter extends BaseAdapter {
    private List<SearchModel> list = new ArrayList<SearchModel>();
    private LayoutInflater inflater;
    private Context context;
    private KJBitmap bitmap;

    public SearchAdapter(Context c, List<SearchModel> list) {
        // Keeps the caller's list itself, so the caller's changes appear after
        // notifyDataSetChanged.
        this.list = list;
        context = c;
        bitmap = new KJBitmap();
        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new row is inflated and injected once, its ViewHolder is stored in
        // the tag, and reused rows read the holder back instead of looking up views again.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.list_item_my_collection_search, null);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.countryTv.setText(list.get(position).getRegion_name());
        // Concatenating an empty string turns the value into text; a null reference shows as the
        // text null.
        holder.titleTv.setText(list.get(position).getGoods_name() + "");
        holder.descTv.setText(list.get(position).getGoods_name_en());

        bitmap.display(holder.picIv, list.get(position).getGoods_pic());

        // These views are hidden on every bind, so this layout shows only the search fields.
        holder.positionIv.setVisibility(View.GONE);
        holder.scoreTv.setVisibility(View.GONE);
        holder.priceTv.setVisibility(View.GONE);
        return convertView;
    }

    final class ViewHolder {
        @ViewInject(R.id.tv_score)
        private TextView scoreTv;
        @ViewInject(R.id.tv_country)
        private TextView countryTv;
        @ViewInject(R.id.tv_title)
        private TextView titleTv;
        @ViewInject(R.id.tv_desc)
        private TextView descTv;
        @ViewInject(R.id.iv_pic)
        private ImageView picIv;
        @ViewInject(R.id.iv_position)
        private ImageView positionIv;
        @ViewInject(R.id.tv_price)
        private TextView priceTv;
    }
}
