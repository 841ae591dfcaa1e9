// Stand-in for emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader under its minified name:
// context (a), config (c), lock (d) and the load callback (h). The downloadable-font provider is a
// device service here: the loader is given the font it answers.
package androidx.emoji2.text;

import android.content.Context;

import app.util.PluginUtils;

import fonts.FetchedFont;

public class x {
    public final Context a;
    public final d_2 c;
    public final Object d = new Object();
    public PluginUtils h;
    private final FetchedFont font;

    public x(Context context, d_2 config, FetchedFont font, PluginUtils callback) {
        this.a = context;
        this.c = config;
        this.font = font;
        this.h = callback;
    }

    /** retrieveFontInfo: the provider's answer. */
    public final FetchedFont c() {
        return font;
    }

    /** cleanUp: drops the callback. */
    public final void b() {
        synchronized (d) {
            h = null;
        }
    }
}
