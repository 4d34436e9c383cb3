/*
 * Stand-in for EmojiCompat of androidx.emoji, which the registry does not serve: it hands the work
 * on to its successor, androidx.emoji2.
 */
package androidx.emoji.text;

import java.util.ArrayList;
import java.util.List;

public class EmojiCompat {

    private EmojiCompat() {
    }

    /**
     * Initialises emoji2's EmojiCompat with the config's emoji2 config, then hands its outcome to
     * each InitCallback of the config (at once where emoji2 was initialised before).
     */
    public static void init(Config config) {
        androidx.emoji2.text.EmojiCompat emojiCompat = androidx.emoji2.text.EmojiCompat.init(config.emoji2Config);
        for (final InitCallback initCallback : config.initCallbacks) {
            emojiCompat.registerInitCallback(new androidx.emoji2.text.EmojiCompat.InitCallback() {
                @Override
                public void onInitialized() {
                    initCallback.onInitialized();
                }

                @Override
                public void onFailed(Throwable throwable) {
                    initCallback.onFailed(throwable);
                }
            });
        }
    }

    public abstract static class Config {
        final androidx.emoji2.text.EmojiCompat.Config emoji2Config;
        final List<InitCallback> initCallbacks = new ArrayList<>();

        protected Config(androidx.emoji2.text.EmojiCompat.Config emoji2Config) {
            this.emoji2Config = emoji2Config;
        }

        public Config setReplaceAll(boolean replaceAll) {
            emoji2Config.setReplaceAll(replaceAll);
            return this;
        }

        public Config registerInitCallback(InitCallback initCallback) {
            initCallbacks.add(initCallback);
            return this;
        }
    }

    public abstract static class InitCallback {
        public void onInitialized() {
        }

        public void onFailed(Throwable throwable) {
        }
    }
}
