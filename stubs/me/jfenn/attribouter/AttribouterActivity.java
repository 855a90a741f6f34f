/* Part of the about-screen stand-in: see Attribouter. Lists each text of the XML file, in order. */
package me.jfenn.attribouter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Xml;
import android.widget.ScrollView;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class AttribouterActivity extends Activity {
    static final String EXTRA_FILE = "file";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder entries = new StringBuilder();
        try (InputStream in = getResources().openRawResource(getIntent().getIntExtra(EXTRA_FILE, 0))) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            // Only text nodes are kept, while the attributes that the real library reads for names
            // and links are dropped.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.TEXT && !parser.isWhitespace()) {
                    entries.append(parser.getText().trim()).append("\n\n");
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalStateException(e);
        }
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText(entries.toString().trim());
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
