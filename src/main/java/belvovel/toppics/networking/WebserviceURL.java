/*
 * Background task that requests the picture web service, reads the JSON field d as the picture's
 * file name and appends it to a base URL. On completion it stores the full URL in default shared
 * preferences under imgurl and starts a DownloadPicData task with it and the optional ImageView.
 * Subclasses read imagePath after the request and may override onPostExecute.
 */
package belvovel.toppics.networking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

/**
 * Class that connects to web service and requests picture url
 */
public class WebserviceURL extends AsyncTask<Void, Void, Void>{
	private Context context;
	private JSONObject jsonObject;
	private String imageEndPath;
	private DownloadPicData downloadData;
	private ImageView pic;
	InputStream stream;

	public final String IMG_URL_PREFERENCE = "imgurl";
	/**
	 * Built up by connectToUrl: for a returned d of x.jpg it becomes the base URL followed by
	 * x.jpg; an AsyncTask runs only once, so the append happens once per instance.
	 */
	protected String imagePath ="http://pics.example/images/";

	public WebserviceURL(Context context) {
		this.context = context;
	}
	public WebserviceURL(Context context, ImageView pic) {
		this.context = context;
		this.pic = pic;
	}

	@Override
	protected Void doInBackground(Void... params) {
		connectToUrl();
		Log.i("APP", "executing ws");
		return null;
	}

	private void connectToUrl() {
		DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
		HttpGet httpGet = new HttpGet("http://pics.example/ShowPic.asmx/ShowPicture");
		httpGet.setHeader("Content-type", "application/json");
		try {
			HttpResponse response = httpclient.execute(httpGet);
			HttpEntity httpEntity = response.getEntity();
			InputStream inputStream = httpEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream, "UTF-8"), 8);
			StringBuilder stringBuilder = new StringBuilder();
			String line;
			// readLine drops line terminators, so each line gets a newline back before parsing.
			while ((line = bufferedReader.readLine()) != null) {
				stringBuilder.append(line + "\n");
			}

			jsonObject = new JSONObject(stringBuilder.toString());
			imageEndPath = (String) jsonObject.get("d");
		} catch (Exception e) {		
			e.printStackTrace();
			// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so neither the
			// preference save nor a subclass notification runs after a failed request.
			cancel(false);
		}
		httpclient.getConnectionManager().shutdown();
		// Runs even after a failure; imageEndPath is then still null and Java string concatenation
		// appends the text null.
		imagePath += imageEndPath;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Log.i("APP", "ws complete");
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putString(IMG_URL_PREFERENCE, imagePath).commit();
		Log.d("APP", imagePath);		
		downloadData = new DownloadPicData(pic, context, imagePath);
		downloadData.execute();
	}
}
