/*
 * Shows the attribution screen built from the raw docs resource through Attribouter, then finishes
 * itself at once so no screen of its own stays behind.
 */
package melritix.bipu;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import me.jfenn.attribouter.Attribouter;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Attribouter.from(this)
                .withFile(R.raw.docs)
                .show();
        finish();
    }
}
