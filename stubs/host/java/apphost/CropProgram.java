// Stand-in for the device's crop program (its gallery's com.android.camera.action.CROP activity), not part of the app.
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

/** Cuts the middle square of the intent's picture, scales it to outputX x outputY and returns it as "data". */
public class CropProgram extends Activity {

	/** Registers the program with the package manager for the crop action on pictures. */
	public static void install(Context context) {
		ComponentName program = new ComponentName(context, CropProgram.class);
		IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
		crop.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			crop.addDataType("image/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(program);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(program, crop);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
			Bitmap picture = BitmapFactory.decodeStream(in);
			int side = Math.min(picture.getWidth(), picture.getHeight());
			Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2,
					side, side);
			Bitmap cropped = Bitmap.createScaledBitmap(square, intent.getIntExtra("outputX", side),
					intent.getIntExtra("outputY", side), true);
			setResult(RESULT_OK, new Intent().putExtra("data", cropped));
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
