/*
 * Keeps each recipient as a run of text "name; " covered by a ChipSpan, which draws that run as a
 * rounded chip and holds the DisplayMail behind it. Chips come in two ways. setDisplayMails
 * rebuilds the whole text. For a picked suggestion, replaceText deletes the typed token and
 * onSuggestionPicked parses "name <address>" and appends a new chip at the end. The updating flag
 * is raised around every edit the view makes itself, so the TextWatcher runs dropBrokenChips only
 * on other edits. getChipMails and getTypedAddresses split the text into chips in text order and
 * leftover typed words, and getAllAddress and the two validity checks combine them.
 */
package com.draderix.view.view.chipTextView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.DisplayMail;

import java.util.ArrayList;
import java.util.List;

/**
 * Address input of the group screens: each recipient shows as a chip with its name; the contacts
 * given by setAllData are suggested while typing, and a picked one becomes a chip. Addresses typed
 * and not yet chips count too: getAllAddress gives every address, comma separated.
 */
public class ChipsMultiAutoCompleteTextview extends AppCompatMultiAutoCompleteTextView {

    /**
     * Every chip token ends with this separator, ChipSpan.label strips exactly this many
     * characters, and terminateToken appends it, so changing it changes all three.
     */
    private static final String SEPARATOR = "; ";

    /**
     * Filled by setAllData; the dropdown strings are built from it.
     */
    private final List<Contact> allData = new ArrayList<>();
    private String label = "";
    private int labelType;
    private String titleStr = "";
    private int titleType;
    /**
     * The chip drawn in its focused colors; clearChipFocus resets the chip's flag and clears this
     * field.
     */
    private ChipSpan focusedChip;
    /**
     * True while the view edits its own text, so afterTextChanged skips dropBrokenChips and the
     * view's own appends and deletions do not re-enter it.
     */
    private boolean updating;
    private final SemicolonTokenizer tokenizer = new SemicolonTokenizer();

    public ChipsMultiAutoCompleteTextview(Context context) {
        this(context, null);
    }

    public ChipsMultiAutoCompleteTextview(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public ChipsMultiAutoCompleteTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The tokenizer decides which part of the text filters the suggestions: the text after the
        // last ';' or ',' before the cursor.
        setTokenizer(tokenizer);
        // Suggestions show from the first typed character on.
        setThreshold(1);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's string form is "name <address>" as built by setAllData, and
                // onSuggestionPicked parses it back.
                onSuggestionPicked(String.valueOf(parent.getItemAtPosition(position)));
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only edits from outside the view are checked for chips whose text was cut.
                if (!updating) {
                    dropBrokenChips(s);
                }
            }
        });
    }

    // ---- labels ----

    /** The name of the field (to, cc, bcc), shown while it is empty. */
    public void setLabel(String label, int type) {
        // Null becomes "", so updateHint and getTitleStrLen never see null.
        this.label = label == null ? "" : label;
        this.labelType = type;
        updateHint();
    }

    /** A text shown instead of the label while the field is empty; "" shows the label again. */
    public void setTitleStr(String titleStr, int type) {
        this.titleStr = titleStr == null ? "" : titleStr;
        this.titleType = type;
        updateHint();
    }

    /**
     * 0 while no title is set.
     */
    public int getTitleStrLen() {
        return titleStr.length();
    }

    private void updateHint() {
        // An empty titleStr falls back to the label, e.g. title "" and label "To" gives the hint
        // "To".
        setHint(TextUtils.isEmpty(titleStr) ? label : titleStr);
    }

    // ---- data ----

    /** The contacts to suggest. */
    public void setAllData(List<Contact> contacts) {
        allData.clear();
        if (contacts != null) {
            allData.addAll(contacts);
        }
        List<String> suggestions = new ArrayList<>();
        for (Contact contact : allData) {
            // Each suggestion is the display name, a space and the address in angle brackets, the
            // form onSuggestionPicked expects.
            suggestions.add(contact.getDisplayName() + " <" + contact.getEmailAddress() + ">");
        }
        // A new adapter replaces the old one on each call, and it filters these strings by the
        // token the tokenizer finds before the cursor.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, suggestions));
    }

    /** Replaces the recipients with these. */
    public void setDisplayMails(List<DisplayMail> mails) {
        // setText replaces the whole text, so typed addresses that are not chips are dropped too;
        // updating keeps afterTextChanged from checking chips during the swap.
        updating = true;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (mails != null) {
            for (DisplayMail mail : mails) {
                appendChip(builder, mail);
            }
        }
        setText(builder);
        // Puts the cursor after the last chip so typing goes on at the end.
        setSelection(builder.length());
        updating = false;
    }

    /**
     * Same as setDisplayMails.
     */
    public void setChips(List<DisplayMail> mails) {
        setDisplayMails(mails);
    }

    private void appendChip(SpannableStringBuilder builder, DisplayMail mail) {
        // A chip with no display name shows its address, e.g. name "" and address "t@x" give the
        // token "t@x; ".
        String name = TextUtils.isEmpty(mail.getDisplayName()) ? mail.getEmailAddress() : mail.getDisplayName();
        String token = name + SEPARATOR;
        int start = builder.length();
        builder.append(token);
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span, so the span covers
        // exactly its token, which dropBrokenChips relies on.
        builder.setSpan(new ChipSpan(mail, token), start, start + token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void onSuggestionPicked(String picked) {
        DisplayMail mail = new DisplayMail();
        // lastIndexOf takes the final bracket pair, e.g. "Team <t@x>" gives open 5 and close 9,
        // name "Team" and address "t@x".
        int open = picked.lastIndexOf('<');
        int close = picked.lastIndexOf('>');
        if (open >= 0 && close > open) {
            mail.setDisplayName(picked.substring(0, open).trim());
            mail.setEmailAddress(picked.substring(open + 1, close).trim());
        } else {
            // Without a bracket pair, the whole string serves as both name and address.
            mail.setDisplayName(picked.trim());
            mail.setEmailAddress(picked.trim());
        }
        SpannableStringBuilder chip = new SpannableStringBuilder();
        appendChip(chip, mail);
        Editable editable = getText();
        updating = true;
        // The chip goes at the end of the text, not at the cursor; the typed token was already
        // removed by replaceText.
        editable.append(chip);
        updating = false;
        setSelection(editable.length());
    }

    @Override
    protected void replaceText(CharSequence text) {
        // A picked suggestion becomes a chip in onSuggestionPicked; the typed token is dropped.
        Editable editable = getText();
        // The typed token runs from the tokenizer's start to the cursor. Example: in "Team; bo"
        // with the cursor at 8, findTokenStart gives 6 and the delete removes "bo".
        int end = getSelectionEnd();
        int start = tokenizer.findTokenStart(editable, end);
        // The deletion is the view's own edit, so dropBrokenChips is skipped for it.
        updating = true;
        editable.delete(start, end);
        updating = false;
    }

    /** A chip whose text was partly deleted goes away whole. */
    private void dropBrokenChips(Editable s) {
        // A user deletion inside a chip leaves its span over text that no longer equals its token;
        // start or end below 0 means the span is no longer attached.
        ChipSpan[] spans = s.getSpans(0, s.length(), ChipSpan.class);
        for (ChipSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            if (start < 0 || end < 0) {
                continue;
            }
            // Any difference from the stored token counts as broken, and the rest of the chip is
            // deleted so no half chip stays.
            if (!span.token.contentEquals(s.subSequence(start, end))) {
                s.removeSpan(span);
                // Positions are read again for each span, so earlier deletions in this loop are
                // taken into account.
                updating = true;
                s.delete(start, end);
                updating = false;
            }
        }
    }

    private List<DisplayMail> getChipMails() {
        Editable s = getText();
        ChipSpan[] spans = s.getSpans(0, s.length(), ChipSpan.class);
        // getSpans gives no order by position, so sorting by start makes the mails follow the
        // order shown.
        java.util.Arrays.sort(spans, (a, b) -> s.getSpanStart(a) - s.getSpanStart(b));
        List<DisplayMail> mails = new ArrayList<>();
        for (ChipSpan span : spans) {
            mails.add(span.mail);
        }
        return mails;
    }

    /** The addresses typed that are not chips yet. */
    private List<String> getTypedAddresses() {
        Editable s = getText();
        StringBuilder rest = new StringBuilder(s.toString());
        ChipSpan[] spans = s.getSpans(0, s.length(), ChipSpan.class);
        // Sorted by start, last first, so deleting a later chip range from rest does not shift the
        // positions of the chips before it. Example: chips at 0–6 and 6–12 are cut as 6–12 and
        // then 0–6.
        java.util.Arrays.sort(spans, (a, b) -> s.getSpanStart(b) - s.getSpanStart(a));
        for (ChipSpan span : spans) {
            rest.delete(s.getSpanStart(span), s.getSpanEnd(span));
        }
        List<String> addresses = new ArrayList<>();
        // Splits on ASCII and full-width semicolons and commas and on any whitespace, e.g. "a@x,
        // b@y" gives two parts; empty parts such as a leading one are skipped.
        for (String part : rest.toString().split("[;,，；\\s]+")) {
            if (!TextUtils.isEmpty(part.trim())) {
                addresses.add(part.trim());
            }
        }
        return addresses;
    }

    /** Every address, chips first, comma separated. */
    public String getAllAddress() {
        StringBuilder builder = new StringBuilder();
        // Chips come first, then typed words, joined by commas with no spaces. Example: chip "a@x"
        // and typed "b@y" give "a@x,b@y"; an empty field gives "".
        for (DisplayMail mail : getChipMails()) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(mail.getEmailAddress());
        }
        for (String address : getTypedAddresses()) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(address);
        }
        return builder.toString();
    }

    private static boolean isEmail(String address) {
        // Null gives false; surrounding spaces are trimmed before matching the platform's email
        // pattern.
        return address != null && Patterns.EMAIL_ADDRESS.matcher(address.trim()).matches();
    }

    /** Whether the addresses typed and not yet chips are mail addresses. */
    public boolean isAddressValid() {
        // With nothing typed the result is true.
        for (String address : getTypedAddresses()) {
            if (!isEmail(address)) {
                return false;
            }
        }
        return true;
    }

    /** Whether every address, chips included, is a mail address. */
    public boolean isAllAddressValid() {
        // Checks the chip's stored address, not the name it shows.
        for (DisplayMail mail : getChipMails()) {
            if (!isEmail(mail.getEmailAddress())) {
                return false;
            }
        }
        return isAddressValid();
    }

    // ---- focus ----

    public void clearChipFocus() {
        // Redraws only when a chip was focused.
        if (focusedChip != null) {
            focusedChip.focused = false;
            focusedChip = null;
            invalidate();
        }
    }

    public void clearFocusState() {
        clearChipFocus();
        clearFocus();
    }

    /** Splits the input at ';' and ','. */
    static class SemicolonTokenizer implements Tokenizer {
        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            // Walks back to just after the last ';' or ',' before the cursor, or to 0. Example:
            // "a; bc" with cursor 5 stops at 2, then the space is skipped to give 3.
            int i = cursor;
            while (i > 0 && text.charAt(i - 1) != ';' && text.charAt(i - 1) != ',') {
                i--;
            }
            // Leading spaces are not part of the token, but the start never passes the cursor.
            while (i < cursor && text.charAt(i) == ' ') {
                i++;
            }
            return i;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            // Returns the index of the next ';' or ',' at or after the cursor, or the text length
            // if there is none.
            int i = cursor;
            while (i < text.length()) {
                if (text.charAt(i) == ';' || text.charAt(i) == ',') {
                    return i;
                }
                i++;
            }
            return text.length();
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            // Ends a token with the same "; " that ends chip tokens.
            return text + SEPARATOR;
        }
    }

    /** Draws a recipient as a rounded chip with its name. */
    static class ChipSpan extends ReplacementSpan {
        /**
         * mail is the recipient, token is the exact text the span covers, focused picks the
         * drawing colors, and rect is reused on each draw.
         */
        final DisplayMail mail;
        final String token;
        boolean focused;
        private final RectF rect = new RectF();

        ChipSpan(DisplayMail mail, String token) {
            this.mail = mail;
            this.token = token;
        }

        private String label() {
            // The token minus its trailing "; ".
            return token.substring(0, token.length() - SEPARATOR.length());
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Width is the label plus 1.2 text sizes. draw uses 0.8 of that as padding inside the
            // chip, and the rest is the gap to the next chip. Example: text size 40 and label 100
            // give a width of 148, with the chip ending at x+132. The FontMetricsInt is left
            // alone, so the line keeps the text's height.
            return (int) (paint.measureText(label()) + paint.getTextSize() * 1.2f);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            float padding = paint.getTextSize() * 0.4f;
            float width = paint.measureText(label());
            int color = paint.getColor();
            rect.set(x + 2, top + 2, x + width + 2 * padding, bottom - 2);
            // Fill comes from focus first, then from the mail's addrRight flag; the text color
            // below is chosen by focus alone.
            paint.setColor(focused ? 0xFF2D7BE5 : (mail.addrRight ? 0xFFE3EDFB : 0xFFFDE3E3));
            // A radius of half the line height gives rounded ends.
            canvas.drawRoundRect(rect, (bottom - top) / 2f, (bottom - top) / 2f, paint);
            paint.setColor(focused ? 0xFFFFFFFF : 0xFF333333);
            canvas.drawText(label(), x + padding, y, paint);
            // The paint is shared with the rest of the text, so its color is put back.
            paint.setColor(color);
        }
    }
}
