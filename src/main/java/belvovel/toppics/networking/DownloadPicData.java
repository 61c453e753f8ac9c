/*
 * Downloads the image at imagePath on AsyncTask's background thread and decodes it into a Bitmap.
 * The Bitmap is then set on the given ImageView on the main thread.
 */
package belvovel.toppics.networking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.net.URL;

/**
 * Class that downloads the picture and shows it
 */
public class DownloadPicData extends AsyncTask<Void, Void, Bitmap>{
	private ImageView pic;
	private String imagePath;

	public DownloadPicData(ImageView pic, Context context, String imagePath) {
		this.pic = pic;
		this.imagePath = imagePath;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			// Any failure returns null instead of throwing: a malformed URL, a network error or an
			// exception from the stream. decodeStream also gives null when the bytes are not an
			// image.
			return BitmapFactory.decodeStream(new URL(imagePath).openStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// With a null bitmap the view is left as it was. With no picture downloaded yet, its
		// drawable stays null.
		if (bitmap != null) {
			pic.setImageBitmap(bitmap);
		}
	}
}
