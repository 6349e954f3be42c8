/*
 * Copies contacts into a chip-style address field, reads its trimmed address text, and builds a
 * short display string for a list of addresses. Each method first passes its arguments to
 * PatchProxy.proxy. When the result's isSupported is true, that result is used and the method body
 * is skipped.
 */
package unnamed;

import android.text.TextUtils;

import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.DisplayMail;
import com.draderix.view.view.chipTextView.ChipsMultiAutoCompleteTextview;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class ContactChipUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns the field's full address text trimmed, or "" when that text is empty or only
     * whitespace.
     */
    public static String getTrimmedAddress(ChipsMultiAutoCompleteTextview chipsView) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{chipsView}, null, changeQuickRedirect, true, 5318, new Class[]{ChipsMultiAutoCompleteTextview.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else if (TextUtils.isEmpty(chipsView.getAllAddress().trim())) {
            return "";
        } else {
            return chipsView.getAllAddress().trim();
        }
    }

    public static void setChipContacts(List<Contact> contacts, ChipsMultiAutoCompleteTextview chipsView) {
        // A null or empty list leaves the field untouched. Otherwise each contact's display name
        // and address are copied into a new DisplayMail, and the full list goes to setChips in one
        // call.
        if (!PatchProxy.proxy(new Object[]{contacts, chipsView}, null, changeQuickRedirect, true, 5319, new Class[]{List.class, ChipsMultiAutoCompleteTextview.class}, Void.TYPE).isSupported && contacts != null && contacts.size() > 0) {
            List<DisplayMail> displayMails = new ArrayList<>();
            int count = contacts.size();
            for (int i = 0; i < count; i++) {
                DisplayMail displayMail = new DisplayMail();
                displayMail.setDisplayName(contacts.get(i).getDisplayName());
                displayMail.setEmailAddress(contacts.get(i).getEmailAddress());
                displayMails.add(displayMail);
            }
            chipsView.setChips(displayMails);
        }
    }

    /**
     * Joins one display name per address with ';', using the stored contact name when DaoManager
     * finds one. A null array throws NullPointerException in the loop, and an empty one returns
     * "".
     */
    public static String summarizeNames(String[] nameAddresses) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{nameAddresses}, null, changeQuickRedirect, true, 5320, new Class[]{String[].class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder buff = new StringBuilder();
        for (String address : nameAddresses) {
            Contact contact = DaoManager.getInstance().findContactByEmail(address);
            if (contact == null) {
                // Addresses with no contact show only the part before '@', or
                // the whole string if there is none.
                int at = address.indexOf('@');
                if (at < 0) {
                    buff.append(address);
                } else {
                    buff.append(address.substring(0, at));
                }
            } else {
                buff.append(contact.getDisplayName());
            }
            buff.append(';');
        }
        // Removes the trailing ';'. An empty array leaves nothing to remove, so this is skipped.
        if (buff.length() > 0) {
            buff.deleteCharAt(buff.length() - 1);
        }
        // Results longer than 24 characters are cut to 21 and followed by "...", so the output
        // never exceeds 24 characters. For example, 30 characters become the first 21 plus "...".
        if (buff.length() > 24) {
            buff.delete(21, buff.length());
            buff.append("...");
        }
        return buff.toString();
    }
}
