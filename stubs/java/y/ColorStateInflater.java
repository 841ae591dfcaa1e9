// Stand-in for androidx core's ColorStateListInflaterCompat: a colour state list from its XML.
package y;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class ColorStateInflater {
    public static ColorStateList inflate(Resources resources, XmlResourceParser parser, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        return ColorStateList.createFromXml(resources, parser, theme);
    }
}
