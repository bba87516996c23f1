/*
 * Reads the keypad type once from the app's assets and keeps it in a static field that
 * getKeyPadType answers. keyPadParse has to run first; until then, and after any failed read, the
 * field holds the common value 2.
 */
package com.jaldeza.lserialservice;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the board's keypad type from assets/keypad.xml (&lt;keypad type="N" /&gt;): 1 is a
 * divider-resistance keypad, 2 the common keypad, which also stands when the file is missing or
 * unreadable.
 */
public class KeyPadXmlParse {
    private static final String TAG = "KeyPadXmlParse";
    private static final String KEYPAD_FILE = "keypad.xml";
    private static final int KEYPAD_COMMON = 2;

    private static int sKeyPadType = KEYPAD_COMMON;

    public static void keyPadParse(Context context) {
        // Reset first, so a later call that fails or finds no keypad tag does not keep an earlier
        // value.
        sKeyPadType = KEYPAD_COMMON;
        try (InputStream in = context.getAssets().open(KEYPAD_FILE)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Every keypad start tag is read, so with several tags the last one's type wins.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "keypad".equals(parser.getName())) {
                    // A keypad tag without a type attribute hands null to parseInt, which throws
                    // NumberFormatException; the catch below handles it.
                    sKeyPadType = Integer.parseInt(parser.getAttributeValue(null, "type"));
                }
            }
        } catch (IOException | XmlPullParserException | NumberFormatException e) {
            Log.w(TAG, "no keypad type read, common keypad: " + e);
            sKeyPadType = KEYPAD_COMMON;
        }
        Log.d(TAG, "keypad type " + sKeyPadType);
    }

    public static int getKeyPadType() {
        return sKeyPadType;
    }
}
