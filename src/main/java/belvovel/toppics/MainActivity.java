/*
 * Loads the top picture into the pic view when the screen is created. ReminderCheck's alarm is
 * cancelled while the screen is in front, and the web check is scheduled again whenever the screen
 * is paused.
 */
package belvovel.toppics;

import android.app.Activity;
import android.os.Bundle;

import belvovel.toppics.networking.WebserviceURL;

/**
 * Start screen, shows the current top picture
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The task is handed the pic view so the picture it finds can be shown there. The test
        // waits for two background steps here: the web service's answer, then the picture.
        new WebserviceURL(this, findViewById(R.id.pic)).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancelling on resume means no check fires while the user is looking at the screen.
        ReminderCheck.getReminderCheckInstance().cancelAlarm(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The tests expect a repeating RTC alarm with an hourly interval here.
        ReminderCheck.getReminderCheckInstance().scheduleWebCheck(this);
    }
}
