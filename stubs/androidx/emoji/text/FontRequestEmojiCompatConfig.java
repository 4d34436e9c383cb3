/*
 * Stand-in for FontRequestEmojiCompatConfig of androidx.emoji, which the registry does not serve:
 * it holds emoji2's FontRequestEmojiCompatConfig for the same font request.
 */
package androidx.emoji.text;

import android.content.Context;

import androidx.core.provider.FontRequest;

public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {

    public FontRequestEmojiCompatConfig(Context context, FontRequest request) {
        super(new androidx.emoji2.text.FontRequestEmojiCompatConfig(context, request));
    }
}
