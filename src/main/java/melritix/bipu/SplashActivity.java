/*
 * Shows a splash for two seconds, then routes the user. A stored tutorial flag of "N" opens the
 * tutorial activity. Any other value opens MainActivity, passing the last path segment of a launch
 * URI as the "id" extra.
 */
package melritix.bipu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import prefs.AppPreferences;

public class SplashActivity extends AppCompatActivity {

    private static int SPLASH_DELAY_MS = 2000;
    public AppPreferences firstRunChecker;
    /**
     * Created during field initialisation on the main thread, so the no-argument Handler binds to
     * the main looper and the routing runs on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent;
                firstRunChecker = new AppPreferences();
                String tutorialFlag = firstRunChecker.getTutorialFlag(SplashActivity.this);
                // equals is called on the returned flag, so getTutorialFlag must not return null.
                if (tutorialFlag.equals("N")) {
                    intent = new Intent(SplashActivity.this, melritix.bipu.tutorial.MainActivity.class);
                    startActivity(intent);
                } else {
                    intent = getIntent();
                    Uri data = intent.getData();
                    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                    if (data != null && !data.equals("")) {
                        String base64 = data.toString();
                        // Keeps the text after the last slash: a URI ending in /abc123 gives
                        // "abc123"; with no slash, lastIndexOf returns -1 and the whole string is
                        // kept.
                        base64 = base64.substring(base64.lastIndexOf("/") + 1, base64.length());
                        mainIntent.putExtra("id", base64);
                    }
                    startActivity(mainIntent);
                }

                // Removes the splash from the back stack so Back from the next screen does not
                // return here.
                finish();
            }
        }, SPLASH_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        // A splash that is left or recreated before the delay ends routes nowhere.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
