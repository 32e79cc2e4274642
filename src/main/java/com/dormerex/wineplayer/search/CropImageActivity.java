/*
 * Loads the image named by the PATH extra, decoded at a reduced power-of-two scale, and shows it.
 * OK cuts the centred square, shrinks it to 480 px when larger, writes it as JPEG quality 90 into
 * the cache directory, and returns that path under PATH with RESULT_OK. Cancel and a failed save
 * finish without setting a result. A failed load toasts and finishes before the image is shown.
 */
package com.dormerex.wineplayer.search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ab.util.AbToastUtil;
import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.kymjs.kjframe.ui.BindView;

/**
 * 裁剪图片：取 PATH 图片中间的正方形，缩小后另存，新路径以 PATH 返回
 */
public class CropImageActivity extends BaseActivity {
	private static final int SIZE = 480;// 裁剪后的边长
	@BindView(id = R.id.crop_image)
	private ImageView cropIv;
	@BindView(id = R.id.okBtn, click = true)
	private Button okBtn;
	@BindView(id = R.id.cancelBtn, click = true)
	private Button cancelBtn;
	private Bitmap bitmap;

	@Override
	public void setRootView() {
		setAbContentView(R.layout.crop_image);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		getAbTitleBar().setTitleText("裁剪图片");
		String path = getIntent().getStringExtra("PATH");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size while the shorter side would still reach 480 after another
		// doubling, so the decoded short side stays at least 480 when the source allows. For
		// 3000×2000: 2000/2=1000 gives 2, 2000/4=500 gives 4, and 2000/8=250 stops, decoding about
		// 750×500.
		while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			AbToastUtil.showToast(this, "图片加载失败");
			finish();
			return;
		}
		cropIv.setImageBitmap(bitmap);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.okBtn:
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			// The offsets centre the square: for 750×500 the side is 500, x starts at 125 and y at
			// 0.
			Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
					(bitmap.getHeight() - side) / 2, side, side);
			// Only larger squares are scaled down, so 500 becomes 480 while a 300 square keeps its
			// size.
			if (side > SIZE) {
				square = Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
			}
			// The timestamp gives each crop its own file name in the cache directory.
			File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				square.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				// The result is set only after the write succeeds; on IOException the activity
				// still finishes below, without a result.
				setResult(RESULT_OK, new Intent().putExtra("PATH", file.getPath()));
			} catch (IOException e) {
				AbToastUtil.showToast(this, "保存图片失败");
			}
			finish();
			break;
		case R.id.cancelBtn:
			finish();
			break;
		}
	}
}
