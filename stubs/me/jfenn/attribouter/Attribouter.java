/*
 * Stand-in for the about-screen library, which is not served here: show() opens
 * AttribouterActivity, a plain screen that lists the text that the given XML file holds.
 */
package me.jfenn.attribouter;

import android.content.Context;
import android.content.Intent;

public final class Attribouter {
    private final Context context;
    private int fileRes;

    private Attribouter(Context context) {
        this.context = context;
    }

    public static Attribouter from(Context context) {
        return new Attribouter(context);
    }

    public Attribouter withFile(int fileRes) {
        this.fileRes = fileRes;
        return this;
    }

    public void show() {
        context.startActivity(new Intent(context, AttribouterActivity.class)
                .putExtra(AttribouterActivity.EXTRA_FILE, fileRes));
    }
}
