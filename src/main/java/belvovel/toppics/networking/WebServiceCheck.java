/*
 * Subclass of the URL fetch task that, after the background request, compares the freshly built
 * picture URL with the one stored in preferences and notifies the user when they differ. Its
 * onPostExecute replaces the parent's, so the download and preference save in WebserviceURL do not
 * run here.
 */
package belvovel.toppics.networking;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import belvovel.toppics.MainActivity;
import belvovel.toppics.R;

public class WebServiceCheck extends WebserviceURL {
	private Context context;
	private String oldUrl;
	/**
	 * Static, so one intent and pending intent are built once and shared by every later check in
	 * the process.
	 */
	private static Intent  myIntent;
	private static PendingIntent pendingIntent;

	public WebServiceCheck(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onPostExecute(Void result) {

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// An empty default means a first run with nothing stored counts as changed, since
		// imagePath always holds at least the base URL.
		oldUrl = preferences.getString(IMG_URL_PREFERENCE, "");
		if(hasPicChanged()){				
			if(myIntent == null || pendingIntent == null) {
				myIntent = new Intent(context, MainActivity.class);
				pendingIntent = PendingIntent.getActivity(context, 0,
						myIntent,0);
			}
			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(context);

			notifBuilder.setContentTitle("New instagram famous pic");
			notifBuilder.setSmallIcon(R.drawable.ic_launcher);
			notifBuilder.setContentIntent(pendingIntent);
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			notifBuilder.setSound(uri);
			notifBuilder.setAutoCancel(true);
			// Fixed id 0 makes each new notification replace the previous one rather than stack.
			mNotificationManager.notify(0, notifBuilder.build());
		}
	}

	private boolean hasPicChanged() {
		return !oldUrl.equals(imagePath);
	}

}
