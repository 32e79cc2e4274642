/*
 * Drives the wine review screen: reaching it from a wine detail, picking a place, adding a photo
 * from the album or the camera through the crop screen, posting, and returning a price to the
 * detail on back. User 4 is signed in before each test. The Album provider answers content URI
 * queries with the file path held in its static field, and tests set that field before delivering
 * an album result. Posts are checked by fetching the comment feed and reading its first entry.
 */
package com.dormerex.wineplayer.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dormerex.wineplayer.MainActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.StandIn;
import com.dormerex.wineplayer.app.UrlConnector;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLDecoder;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RedWineCommentTest {

	/** The phone's album: one picture (none while path is null), found by its content URI. */
	public static class Album extends ContentProvider {
		/**
		 * Static, so every provider instance sees the value the test set; a null path gives an
		 * empty cursor.
		 */
		static String path;

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// addRow needs one value per requested column, so this answers a one-column
			// projection.
			MatrixCursor cursor = new MatrixCursor(columns);
			if (path != null) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		/**
		 * Returning true marks the provider as loaded; the write methods change nothing.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	@Before
	public void signIn() {
		StandIn.start();
		Screens.signIn(4);
	}

	private static void picture(String path) throws Exception {
		// Creates any missing folders first so ImageIO.write has a directory to write into.
		new File(path).getParentFile().mkdirs();
		// A blank 800 by 600 RGB PNG gives the screen a real image file to read and crop.
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", new File(path));
	}

	/** Taps the grid's add tile and a button of the photo dialog; the album or camera it asks for. */
	private static Intent askPhoto(RedWineCommentActivity review, int button) {
		GridView grid = (GridView) review.findViewById(R.id.myGrid);
		// The add tile is the grid's last item.
		shadowOf(grid).performItemClick(grid.getCount() - 1);
		// The photo dialog is the latest dialog; button is R.id.choose_album or R.id.choose_cam.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		// The started intent is removed from the queue here, so each photo needs its own askPhoto
		// before its result is delivered.
		return shadowOf(review).getNextStartedActivity();
	}

	/** The photo goes through the crop screen into the grid. */
	private static void crop(RedWineCommentActivity review, String path) {
		Intent toCrop = Screens.next(review, CropImageActivity.class);
		// The crop screen receives the chosen file's path under PATH.
		assertEquals(path, toCrop.getStringExtra("PATH"));
		CropImageActivity crop = Screens.open(CropImageActivity.class, toCrop);
		crop.findViewById(R.id.okBtn).performClick();
		// OK writes the cropped image and returns its path, and that file must not be empty.
		assertTrue(new File(shadowOf(crop).getResultIntent().getStringExtra("PATH")).length() > 0);
		// Hands the crop result back to the review screen, which adds the picture to the grid.
		shadowOf(review).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	private static JSONObject newestInFeed() throws Exception {
		// Element 0 of the returned JSON array is read as the newest review.
		return new JSONArray(StandIn.post(UrlConnector.WINE_COMMENTS_LIST, "type", "2", "tid", "0")).getJSONObject(0);
	}

	@Test
	public void theRatingBarOpensAReviewPostedWithPlacePriceAndAlbumPhoto() throws Exception {
		GoodsDetailActivity wine = Screens.detail(7, "奔富葛兰许", 311);
		wine.findViewById(R.id.tv_edit_price).performClick();
		// The price typed in the detail's dialog is carried into the review screen, as the check
		// on tv_edit_price below shows.
		Screens.typeInDialog("4100");
		((RatingBar) wine.findViewById(R.id.ratingbar)).setRating(4.5f);
		Intent toReview = Screens.next(wine, RedWineCommentActivity.class);
		RedWineCommentActivity review = Screens.open(RedWineCommentActivity.class, toReview);
		// The title puts the vintage year before the wine name.
		assertEquals("2010 奔富葛兰许", Screens.title(review));
		assertEquals(4.5f, ((RatingBar) review.findViewById(R.id.ratingbar)).getRating(), 0);
		assertEquals("4100", ((TextView) review.findViewById(R.id.tv_edit_price)).getText());

		review.findViewById(R.id.tv_add_address).performClick();
		Intent toPlace = Screens.next(review, LocationActivity.class);
		LocationActivity place = Screens.open(LocationActivity.class, toPlace);
		final ListView regions = (ListView) place.findViewById(R.id.lv_location);
		StandIn.until(() -> regions.getCount() > 0);
		// Picks region item 1 and returns the place screen's result to the review; the post later
		// shows it in addrs.
		shadowOf(regions).performItemClick(1);
		shadowOf(review).receiveResult(toPlace, Activity.RESULT_OK, shadowOf(place).getResultIntent());

		Intent album = askPhoto(review, R.id.choose_album);
		Robolectric.setupContentProvider(Album.class, "album");
		// With no path the query finds no row, so the screen reports the file missing and adds
		// nothing to the grid.
		Album.path = null;
		shadowOf(review).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album/7")));
		assertEquals("未在存储卡中找到这个文件", ShadowToast.getTextOfLatestToast());

		// A second askPhoto is needed because the first started intent was already taken.
		album = askPhoto(review, R.id.choose_album);
		Album.path = review.getCacheDir() + "/album/grange.png";
		picture(Album.path);
		shadowOf(review).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album/7")));
		crop(review, Album.path);
		// The two grid items are the cropped photo and the add tile.
		assertEquals(2, ((GridView) review.findViewById(R.id.myGrid)).getCount());

		((EditText) review.findViewById(R.id.et_comment)).setText("黑莓与摩卡，单宁饱满");
		review.findViewById(R.id.right_text).performClick();
		// Posting finishes the screen and starts MainActivity, which is read off below.
		StandIn.until(review::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		Screens.next(review, MainActivity.class);
		JSONObject newest = newestInFeed();
		// The feed returns the content URL-encoded, so it is decoded before comparing.
		assertEquals("黑莓与摩卡，单宁饱满", URLDecoder.decode(newest.getString("content"), "UTF-8"));
		assertEquals("奔富葛兰许 4.5", newest.getString("goods_name") + " " + newest.getString("grade"));
		assertEquals("法国", newest.getString("addrs"));
		assertEquals("4100", newest.getString("price"));
		assertTrue(newest.getJSONObject("image").getString("original_pic").endsWith(".png"));
	}

	@Test
	public void aCameraPhotoGoesThroughTheCropIntoTheGrid() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RedWineCommentActivity review = Screens.open(RedWineCommentActivity.class, new Intent().putExtra("goods_id", 7));
		Intent camera = askPhoto(review, R.id.choose_cam);
		// The camera intent names its output file in EXTRA_OUTPUT, and the test writes the picture
		// there itself.
		String shot = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		picture(shot);
		// The result intent is null, so the screen must use the output path it chose before
		// starting the camera.
		shadowOf(review).receiveResult(camera, Activity.RESULT_OK, null);
		crop(review, shot);
		assertEquals(2, ((GridView) review.findViewById(R.id.myGrid)).getCount());
	}

	@Test
	public void aCameraPhotoStillGoesToTheCropWhenTheScreenWasRecreatedMeanwhile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<RedWineCommentActivity> screen = Robolectric.buildActivity(RedWineCommentActivity.class,
				new Intent().putExtra("goods_id", 7)).setup();
		Intent camera = askPhoto(screen.get(), R.id.choose_cam);
		// The request code is kept because the recreated instance gets the result directly through
		// callOnActivityResult.
		int request = shadowOf(screen.get()).getNextStartedActivityForResult().requestCode;
		String shot = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		picture(shot);
		// The new instance must still know the chosen output path for crop to receive it.
		RedWineCommentActivity review = screen.recreate().get();
		shadowOf(review).callOnActivityResult(request, Activity.RESULT_OK, null);
		crop(review, shot);
	}

	@Test
	public void anEmptyReviewIsNotSentAndOneWithoutPhotoPostsNoPicture() throws Exception {
		RedWineCommentActivity review = Screens.open(RedWineCommentActivity.class,
				new Intent().putExtra("goods_id", 7).putExtra("star", 3f));
		// With empty text, a toast asks for a comment and the screen stays open.
		review.findViewById(R.id.right_text).performClick();
		assertEquals("请输入您的评论", ShadowToast.getTextOfLatestToast());

		// nanoTime makes the text unique, so the feed's first entry can be matched to this post.
		String text = "没有照片的酒评 " + System.nanoTime();
		((EditText) review.findViewById(R.id.et_comment)).setText(text);
		review.findViewById(R.id.right_text).performClick();
		StandIn.until(review::isFinishing);
		JSONObject newest = newestInFeed();
		assertEquals(text, URLDecoder.decode(newest.getString("content"), "UTF-8"));
		// A review without a photo posts an empty original_pic.
		assertEquals("", newest.getJSONObject("image").getString("original_pic"));
	}

	@Test
	public void backReturnsTheEnteredPriceToTheDetail() {
		GoodsDetailActivity wine = Screens.detail(6, "奔富葛兰许", 311);
		((RatingBar) wine.findViewById(R.id.ratingbar)).setRating(3f);
		Intent toReview = Screens.next(wine, RedWineCommentActivity.class);
		RedWineCommentActivity review = Screens.open(RedWineCommentActivity.class, toReview);
		review.findViewById(R.id.tv_edit_price).performClick();
		Screens.typeInDialog("3999");
		// Back sets a result that carries the new price; the test hands that result to the detail
		// screen.
		review.onBackPressed();
		shadowOf(wine).receiveResult(toReview, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
		assertEquals("3999", ((TextView) wine.findViewById(R.id.tv_edit_price)).getText());
	}
}
