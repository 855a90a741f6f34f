/*
 * Main screen of the app. onCreate shows the layout and starts the billing connection through a
 * BillingStateListener that is given this activity. The package-private methods below are what
 * code holding the activity can call to go on: continueStartup fills and shows the content text,
 * loadAds and removeAds switch the banner, and the consent helpers read the stored IAB TCF answer
 * or reopen the consent form.
 */
package melritix.bipu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

public class MainActivity extends AppCompatActivity {

    boolean billingReady;
    BillingClient billingClient;
    ConsentInformation consentInformation;
    /**
     * These are static, so a value set during one activity's life is still there in the next;
     * MainScreenTest clears all three before each test for that reason.
     */
    static boolean adsRemoved, consentObtained, consentMissing;

    private TextView content;
    private View adBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        content = findViewById(R.id.content);
        adBanner = findViewById(R.id.ad_banner);

        // Purchases are only queried, never made here, so updates have nothing to do.
        billingClient = BillingClient.newBuilder(this)
                .setListener((billingResult, purchases) -> { })
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingStateListener(this));
    }

    // Shows the main content, with the id of the link that opened the app, if any.
    void continueStartup() {
        String id = getIntent().getStringExtra("id");
        // With an id extra of ABC, the text is main_content_id formatted with ABC; a launch
        // without the extra gets null here and shows the plain main_content.
        content.setText(id == null ? getString(R.string.main_content) : getString(R.string.main_content_id, id));
        content.setVisibility(View.VISIBLE);
    }

    void loadAds() {
        // Only makes the banner view visible; this method requests no ad.
        adBanner.setVisibility(View.VISIBLE);
    }

    // Without ads nothing else continues startup, so this does.
    void removeAds() {
        adBanner.setVisibility(View.GONE);
        continueStartup();
    }

    // The consent form stores its answer under the IAB TCF keys of the default preferences.
    boolean isConsentRequired() {
        // A missing key reads as 0, so consent counts as not required until the form has stored
        // its answer.
        return consentPreferences().getInt("IABTCF_gdprApplies", 0) == 1;
    }

    boolean hasConsent() {
        // Each character of the purpose consents string stands for one purpose, starting at
        // purpose 1; an empty or missing string gives false.
        return consentPreferences().getString("IABTCF_PurposeConsents", "").startsWith("1");
    }

    private SharedPreferences consentPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    void reopenConsentForm() {
        // The error callback is empty, so a form that cannot be shown leaves the screen unchanged.
        UserMessagingPlatform.showPrivacyOptionsForm(this, formError -> { });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
