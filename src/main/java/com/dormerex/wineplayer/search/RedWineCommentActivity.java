/*
 * Screen for writing a comment on a wine, with text, a star rating, an address, a price and a
 * photo taken from the gallery or the camera. A gallery pick or a camera shot always goes to
 * CropImageActivity, and only the cropped result is added to the grid, just ahead of the add tile.
 * camIndex counts the cropped photos and so also gives the add tile's position. The title bar's
 * confirm button URL-encodes the text and posts all fields as a form with KJHttp. A response with
 * state 1 opens MainActivity and finishes this screen. Pressing back hands the last entered price
 * to the caller.
 */
package com.dormerex.wineplayer.search;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.MainActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.handleremoji.EmojiconEditText;
import com.dormerex.wineplayer.utils.SharedpfTools;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class RedWineCommentActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    @BindView(id = R.id.et_comment)
    private EmojiconEditText commentEt;
    @BindView(id = R.id.myGrid)
    private GridView mGridView;
    @BindView(id = R.id.ratingbar)
    private RatingBar ratingBar;
    @BindView(id = R.id.tv_add_address, click = true)
    private TextView addAddressTv;
    @BindView(id = R.id.tv_edit_price, click = true)
    private TextView editPriceTv;
    private ImageShowAdapter mImagePathAdapter = null; // 图片列表适配器
    private ArrayList<String> mPhotoList = null; // 图片地址列表
    private int selectIndex = 0;// 选择的条目
    /**
     * Each crop result inserts one photo before the add tile and increments this, so it equals the
     * number of photos added so far.
     */
    private int camIndex = 0;// 添加图片的位置
    private View mAvatarView = null;
    // 拍照保存的绝对路径
    private File PHOTO_DIR = null;
    private File mCurrentPhotoFile;// 照相机拍照得到的图片
    private String mFileName;
    // 结果码
    private static final int PHOTO_PICKED_WITH_DATA = 3021;// 相册
    private static final int CAMERA_CROP_DATA = 3022;// 裁剪后图片回调
    private static final int CAMERA_WITH_DATA = 3023;// 拍照
    /**
     * Price and address start empty, so the request carries empty strings while their labels still
     * show the placeholder text.
     */
    private String commentPrice = "";
    private String commentAddress = "";
    private String message = "";//评论


    @Override
    public void setRootView() {
        setAbContentView(R.layout.activity_red_wine_comment);
    }

    @Override
    public void initData() {
        super.initData();
        mPhotoList = new ArrayList<String>();
        // The list starts with one entry, the add tile's drawable id as text, and that entry stays
        // last because photos are inserted ahead of it.
        mPhotoList.add(String.valueOf(R.drawable.add_pic_2x));
        mImagePathAdapter = new ImageShowAdapter(this, mPhotoList, 150, 150);
        mGridView.setAdapter(mImagePathAdapter);
        mGridView.setOnItemClickListener(this);

        String photo_dir = AbFileUtil.getImageDownloadDir(this);
        // With no image directory, PHOTO_DIR stays null and the camera file is built from the file
        // name alone.
        if (AbStrUtil.isEmpty(photo_dir)) {
            AbToastUtil.showToast(this, "存储卡不存在");
        } else {
            PHOTO_DIR = new File(photo_dir);
        }

    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle();
        // The rating defaults to 0 when the caller passes no "star" extra.
        ratingBar.setRating(getIntent().getFloatExtra("star", 0));
        addAddressTv.setText(getIntent().getStringExtra("address"));//设置为传入的地址
        editPriceTv.setText(getIntent().getStringExtra("price"));//设置为传入的价格
    }

    private void setTitle() {
        View view = LayoutInflater.from(this).inflate(R.layout.right_button,
                null);
        TextView okTv = (TextView) view.findViewById(R.id.right_text);
        okTv.setText("确认");

        okTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 提交评论
                try {
                    // The text is trimmed before encoding, so input made only of spaces encodes to
                    // an empty string and gets the toast below instead of a request.
                    message = URLEncoder.encode(new String(commentEt.getText().toString().trim()
                            .getBytes("UTF-8")), "utf-8");
                    if (!"".equals(message)) {
                        AbLogUtil.e("imagesize", mPhotoList.size() + "");
                        AbLogUtil.e("message", "00" + message + "--");
                        submitComment();
                    } else {
                        AbToastUtil.showToast(RedWineCommentActivity.this, "请输入您的评论");

                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        AbTitleBar abTitleBar = getAbTitleBar();
        abTitleBar.addRightView(view);
        abTitleBar.setTitleText(getIntent().getStringExtra("title"));
        abTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        abTitleBar.setTitleTextMargin(0, 0, 40, 0);

    }

    /**
     * 提交评论
     */

    protected void submitComment() {
        // All values go into one multipart form, and only a cropped photo adds a file part.
        HttpParams params = new HttpParams();
        params.put("msg", message);
        params.put("uid", SharedpfTools.getInstance(this).getUserID());
        params.put("goods_id", getIntent().getIntExtra("goods_id", 0));
        // Text equal to the "添加地址" placeholder means no address was picked, so commentAddress
        // keeps its previous value, which starts empty.
        if (!addAddressTv.getText().toString().equals(null) && !addAddressTv.getText().toString().trim().equals("添加地址")) {
            commentAddress = addAddressTv.getText().toString().trim();
        }
        params.put("addrs", commentAddress);
        // The price label works the same way with the "编辑价格" placeholder, and a price typed in the
        // dialog has already been copied onto the label.
        if (!editPriceTv.getText().toString().equals(null) && !editPriceTv.getText().toString().trim().equals("编辑价格")) {
            commentPrice = editPriceTv.getText().toString().trim();
        }
        params.put("price", commentPrice);
        // The rating is sent as float text, for example 3.5 as "3.5", while the log below casts it
        // to int and prints "3".
        params.put("grade", ratingBar.getRating() + "");
        params.put("title", "");
        // Index 0 is the first cropped photo once one exists, since photos are inserted ahead of
        // the add tile. Before that it holds the tile's drawable id, and no file is sent.
        if (camIndex > 0) {
            // Only the first photo is uploaded, even when more than one has been cropped.
            params.put("file", new File(mPhotoList.get(0)));
        }
        AbLogUtil.i("pic", mPhotoList.get(0));
        AbLogUtil.i("grade", (int) (ratingBar.getRating()) + "");
        AbLogUtil.i("goods_id", getIntent().getIntExtra("goods_id", 0) + "");
        KJHttp http = new KJHttp();

        http.post(" http://203.0.113.12:8086/v1/forum/addpost?access-token=YOUR_ACCESS_TOKEN",
                params, false, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                AbToastUtil.showToast(RedWineCommentActivity.this, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                AbLogUtil.i(RedWineCommentActivity.this, t);
                JSONObject object;
                try {
                    object = new JSONObject(t);
                    // The server's message is shown on every parsed reply, and the screen only
                    // leaves when state is 1.
                    AbToastUtil.showToast(RedWineCommentActivity.this, object.getString("errormess"));
                    if (object.getInt("state") == 1) {
                        Intent intent = new Intent(RedWineCommentActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    AbToastUtil.showToast(RedWineCommentActivity.this, "请求失败");
                }

            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        selectIndex = position;
        // Only the add tile opens the source chooser, and tapping a photo already added does
        // nothing.
        if (selectIndex == camIndex) {
            mAvatarView = mInflater.inflate(
                    R.layout.dialog_choose_gender_or_photo, null);

            Button albumButton = (Button) mAvatarView
                    .findViewById(R.id.choose_album);
            Button camButton = (Button) mAvatarView
                    .findViewById(R.id.choose_cam);
            Button cancelButton = (Button) mAvatarView
                    .findViewById(R.id.choose_cancel);

            albumButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bottom dialog is removed before the picker starts, so it is not left
                    // showing when the user comes back.
                    AbDialogUtil.removeDialog(RedWineCommentActivity.this);
                    try {
                        // 使用系统自带的相册
                        Intent mIntent = new Intent(Intent.ACTION_PICK, null);
                        mIntent.setType("image/*");
                        // The picked image comes back under PHOTO_PICKED_WITH_DATA, and
                        // onActivityResult sends it on to cropping.
                        startActivityForResult(mIntent, PHOTO_PICKED_WITH_DATA);

                    } catch (ActivityNotFoundException e) {
                        AbToastUtil.showToast(RedWineCommentActivity.this,
                                "没有找到照片");
                    }
                }
            });

            camButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AbDialogUtil.removeDialog(RedWineCommentActivity.this);

                    doPickPhotoAction();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AbDialogUtil.removeDialog(RedWineCommentActivity.this);

                }
            });

            AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);

        }

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // The location screen answers with request code 20, and its "name" extra becomes the
            // address label.
            case R.id.tv_add_address:// 添加地址
                Intent intent = new Intent(RedWineCommentActivity.this, LocationActivity.class);
                startActivityForResult(intent, 20);
                break;

            case R.id.tv_edit_price:// 编辑价格
                // false opens the shared text dialog in price mode.
                showDialog(false);
                break;

            default:
                break;
        }


    }

    /**
     * 拍照获取图片
     */

    private void doPickPhotoAction() {
        // 判断存储卡是否可以用，可用进行存储
        String status = Environment.getExternalStorageState();
        // The camera writes into a file under PHOTO_DIR, so it is launched only when external
        // storage is mounted.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            doTakePhoto();// 用户点击了从照相机获取
        } else {
            AbToastUtil.showToast(RedWineCommentActivity.this, "没有可用的存储卡");
        }
    }

    /**
     * 拍照获取图片
     */
    protected void doTakePhoto() {
        try {
            // The file name comes from the current time in milliseconds, which gives each shot its
            // own name.
            mFileName = System.currentTimeMillis() + ".jpg";
            mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);

            // EXTRA_OUTPUT makes the camera write the full image to mCurrentPhotoFile, which is
            // why the camera result below reads that field and not the returned intent.
            final Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE, null);
            // 下面这句指定调用相机拍照后的照片存储的路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (Exception e) {
            // Any exception from building the intent or launching the camera gets the same toast.
            AbToastUtil.showToast(RedWineCommentActivity.this, "未找到系统相机程序");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent mIntent) {
        // A cancelled or failed result from any request, including a cancelled crop, is ignored
        // and changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PHOTO_PICKED_WITH_DATA: {
                // 得到图片的全路径
                Uri uri = mIntent.getData();
                // A path that cannot be resolved from the content URI stops the flow with a toast
                // and never reaches cropping.
                String currentFilePath = getPath(uri);
                if (!AbStrUtil.isEmpty(currentFilePath)) {
                    Intent cropIntent = new Intent(this, CropImageActivity.class);
                    cropIntent.putExtra("PATH", currentFilePath);
                    startActivityForResult(cropIntent, CAMERA_CROP_DATA);
                } else {
                    AbToastUtil.showToast(RedWineCommentActivity.this,
                            "未在存储卡中找到这个文件");
                }
                break;
            }
            case CAMERA_WITH_DATA: {

                AbLogUtil.d(RedWineCommentActivity.class, "将要进行裁剪的图片的路径是 = " + mCurrentPhotoFile.getPath());
                // This path comes from the field set in doTakePhoto before the camera started, kept
                // in the saved state when this screen was recreated meanwhile.
                String currentFilePath = mCurrentPhotoFile.getPath();
                Intent cropIntent = new Intent(this, CropImageActivity.class);
                cropIntent.putExtra("PATH", currentFilePath);
                startActivityForResult(cropIntent, CAMERA_CROP_DATA);
                break;
            }
            case CAMERA_CROP_DATA: {

                String path = mIntent.getStringExtra("PATH");
                AbLogUtil
                        .d(RedWineCommentActivity.class, "裁剪后得到的图片的路径是 = " + path);
                // Inserting at count - 1 keeps the add tile last: with only the tile, count 1
                // gives index 0, and after one photo count 2 gives index 1.
                mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1, path);
                camIndex++;

                break;
            }
            case 20:
                addAddressTv.setText(mIntent.getStringExtra("name"));
                break;
        }

    }

    /**
     * Resolves a content URI to a file path through the DATA column of the first row. A URI with
     * no authority, or a query with no row, returns null.
     */
    public String getPath(Uri uri) {
        String path = null;
        if (!AbStrUtil.isEmpty(uri.getAuthority())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            // managedQuery lets the activity own the cursor's lifecycle, which is why it is not
            // closed here.
            Cursor cursor = managedQuery(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
        }
        return path;
    }

    /**
     * A single text dialog serves both the address and the price, and isAddAddress picks which
     * field the entered text is stored in.
     */
    private void showDialog(final boolean isAddAddress) {
        View view = LayoutInflater.from(this).inflate(R.layout.edittext, null);
        final EditText addressEt = (EditText) view.findViewById(R.id.edittext);
        addressEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The search key hides the keyboard, and returning false still lets the default
                // editor action run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                }
                return false;
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        if (isAddAddress) {
            builder.setMessage("添加地址");
        } else {
            builder.setMessage("编辑价格");
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isAddAddress) {
                    // Address mode only stores the value and does not change the address label.
                    commentAddress = addressEt.getText().toString().trim();
                } else {
                    commentPrice = addressEt.getText().toString().trim();
                    // Empty input still clears commentPrice but leaves the label as it was, and
                    // submitComment later takes the price back from the label.
                    if (!TextUtils.isEmpty(commentPrice)) {
                        editPriceTv.setText(commentPrice);
                    }

                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera's target file is saved because the camera result depends on it, and File is
        // Serializable.
        outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        System.out.println("commentPrice:" + commentPrice);
        intent.putExtra("price", commentPrice);
        // The caller receives the last price entered in the dialog, which may be empty.
        setResult(RESULT_FIRST_USER, intent);
        // setResult comes before super.onBackPressed, which finishes the activity, so the result
        // reaches the caller.
        super.onBackPressed();
    }
}
