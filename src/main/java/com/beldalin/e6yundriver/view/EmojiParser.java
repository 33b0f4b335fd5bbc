package com.beldalin.e6yundriver.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

/**
 * 把文字中的 Emoji 字符换成表情图片。表情图片是 mipmap 资源 "emoji_" + 码点的小写十六进制，
 * 例如 U+1F604 对应 emoji_1f604；没有对应图片的字符原样保留。
 */
public class EmojiParser {

    private static EmojiParser instance;
    private final Context context;

    private EmojiParser(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EmojiParser getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiParser(context);
        }
        return instance;
    }

    public SpannableStringBuilder convertToEmoji(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (text == null) {
            return builder;
        }
        int i = 0;
        while (i < text.length()) {
            int codePoint = text.codePointAt(i);
            int len = Character.charCount(codePoint);
            // 只查 Emoji 所在的范围：补充平面字符和 U+2600-U+27BF 的符号
            boolean emoji = Character.isSupplementaryCodePoint(codePoint) || (codePoint >= 0x2600 && codePoint <= 0x27BF);
            int resId = emoji ? context.getResources().getIdentifier("emoji_" + Integer.toHexString(codePoint),
                    "mipmap", context.getPackageName()) : 0;
            if (resId != 0) {
                Drawable drawable = context.getResources().getDrawable(resId);
                // 与输入框中的表情一样按 50 x 50 像素绘制
                drawable.setBounds(0, 0, 50, 50);
                builder.setSpan(new ImageSpan(drawable), i, i + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += len;
        }
        return builder;
    }

    /**
     * 表情名（码点的十六进制，如 "1f604"）对应的 Emoji 字符
     */
    public String convertToUnicode(String emoticonName) {
        return new String(Character.toChars(Integer.parseInt(emoticonName, 16)));
    }

    /**
     * 把文字中的每个 Emoji 字符换成 "[e]表情名[/e]"，例如 "\uD83D\uDE04" 得到 "[e]1f604[/e]"；其他字符不变
     */
    public String parseEmoji(String text) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int codePoint = text.codePointAt(i);
            if (isEmoji(codePoint)) {
                sb.append("[e]").append(Integer.toHexString(codePoint)).append("[/e]");
            } else {
                sb.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }

    // 只查 Emoji 所在的范围：补充平面字符和 U+2600-U+27BF 的符号
    private static boolean isEmoji(int codePoint) {
        return Character.isSupplementaryCodePoint(codePoint) || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }
}
