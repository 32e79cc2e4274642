/*
 * Detail screen that loads the image whose address arrives in the "url" intent extra into its one
 * image view.
 */
package com.dormerex.wineplayer.index;

import android.widget.ImageView;

import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.R;
import com.lidroid.xutils.BitmapUtils;

import org.kymjs.kjframe.ui.BindView;

public class DisplayImageView extends BaseActivity {
    @BindView(id = R.id.iv_dis_image)
    private ImageView ivDis;
    private BitmapUtils bitmapUtils;
    private String url;
    @Override
    public void setRootView() {
        setAbContentView(R.layout.activity_display_image);

    }

    @Override
    public void initData() {
        super.initData();
        url=getIntent().getStringExtra("url");
        bitmapUtils=new BitmapUtils(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Depends on initData having run first, since both bitmapUtils and url are set there.
        bitmapUtils.display(ivDis,url);
        getAbTitleBar().setTitleText("详情");

    }
}
