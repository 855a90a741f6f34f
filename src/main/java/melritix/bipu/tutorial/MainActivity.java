/*
 * Shows the tutorial layout; its done button records the tutorial as seen, opens the main screen
 * and finishes this activity, so back does not return here.
 */
package melritix.bipu.tutorial;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import melritix.bipu.R;
import prefs.AppPreferences;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // Once through, the flag is no longer "N", so later launches go straight to the main screen.
        findViewById(R.id.tutorial_done).setOnClickListener(view -> {
            new AppPreferences().setTutorialFlag(this, "Y");
            startActivity(new Intent(this, melritix.bipu.MainActivity.class));
            finish();
        });
    }
}
