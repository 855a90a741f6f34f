/*
 * Keeps the tutorial flag under one key of the private app_preferences file, which both methods
 * reach through the same helper, so getTutorialFlag reads what setTutorialFlag last stored.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    private static final String TUTORIAL_FLAG = "tutorial";

    // "N" while nothing is stored: the first run.
    public String getTutorialFlag(Context context) {
        return preferences(context).getString(TUTORIAL_FLAG, "N");
    }

    public void setTutorialFlag(Context context, String flag) {
        // apply updates the in-memory copy at once and writes the file in the background.
        preferences(context).edit().putString(TUTORIAL_FLAG, flag).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }
}
