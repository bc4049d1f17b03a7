package com.rennotia.jszt.widget;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.rennotia.jszt.R;

/**
 * A TextView that folds text longer than three lines: the third line ends with "…展开", and
 * tapping that link shows the whole text followed by "收起", which folds it again.
 */
public class FolderTextView extends AppCompatTextView {
    private static final int FOLD_LINES = 3;
    private static final String ELLIPSIS = "…";
    private static final String UNFOLD = "展开";
    private static final String FOLD = "收起";

    // No field initializers: TextView's constructor already calls setText, before they would run.
    private CharSequence fullText;
    private boolean folded;
    private boolean settingShownText;
    private int foldWidth;

    public FolderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FolderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Text set from outside is kept whole and starts folded; it is folded once its width is known.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!settingShownText) {
            fullText = text;
            folded = true;
            foldWidth = 0;
        }
        super.setText(text, type);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width > 0 && width != foldWidth) {
            foldWidth = width;
            post(this::showText);
        }
    }

    private void showText() {
        if (TextUtils.isEmpty(fullText) || foldWidth <= 0) {
            return;
        }
        CharSequence shown;
        if (makeLayout(fullText).getLineCount() <= FOLD_LINES) {
            shown = fullText;
        } else if (folded) {
            // Cut at the end of the last folded line, then back off until "…展开" fits on it.
            int end = makeLayout(fullText).getLineEnd(FOLD_LINES - 1);
            while (end > 0 && makeLayout(TextUtils.concat(fullText.subSequence(0, end), ELLIPSIS, UNFOLD)).getLineCount() > FOLD_LINES) {
                end--;
            }
            shown = withLink(TextUtils.concat(fullText.subSequence(0, end), ELLIPSIS), UNFOLD);
        } else {
            shown = withLink(TextUtils.concat(fullText, " "), FOLD);
        }
        settingShownText = true;
        setText(shown);
        settingShownText = false;
    }

    @SuppressWarnings("deprecation")
    private Layout makeLayout(CharSequence text) {
        return new StaticLayout(text, getPaint(), foldWidth, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    private CharSequence withLink(CharSequence text, String link) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text).append(link);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                folded = !folded;
                showText();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(), R.color.main_color));
                ds.setUnderlineText(false);
            }
        }, builder.length() - link.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
