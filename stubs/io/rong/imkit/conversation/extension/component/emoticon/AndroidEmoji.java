// Stand-in for the IM UI kit (io.rong.imkit, not served): emoji in text. The platform draws emoji itself, so ensure() hands the text back as a spannable.
package io.rong.imkit.conversation.extension.component.emoticon;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.Arrays;
import java.util.List;

public class AndroidEmoji {
    private static final List<String> EMOJI = Arrays.asList(
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE22", "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83C\uDF89");

    public static List<String> getEmojiList() {
        return EMOJI;
    }

    public static CharSequence ensure(String input) {
        return input == null ? "" : new SpannableStringBuilder(input);
    }

    /**
     * Leaves the text unchanged here, unlike the kit's version, which puts emoji images into it.
     */
    public static void ensure(Spannable spannable) {
    }

    public static boolean isEmoji(String input) {
        return input != null && EMOJI.contains(input);
    }
}
