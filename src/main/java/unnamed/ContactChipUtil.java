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

    public static String getTrimmedAddress(ChipsMultiAutoCompleteTextview text) {
        // Every method first asks PatchProxy. When its result is supported, that result replaces
        // the local logic entirely.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text}, null, changeQuickRedirect, true, 5318, new Class[]{ChipsMultiAutoCompleteTextview.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else if (TextUtils.isEmpty(text.getAllAddress().trim())) {
            return "";
        } else {
            return text.getAllAddress().trim();
        }
    }

    public static void setChipContacts(List<Contact> contacts, ChipsMultiAutoCompleteTextview chats) {
        // A null or empty list leaves the existing chips unchanged.
        if (!PatchProxy.proxy(new Object[]{contacts, chats}, null, changeQuickRedirect, true, 5319, new Class[]{List.class, ChipsMultiAutoCompleteTextview.class}, Void.TYPE).isSupported && contacts != null && contacts.size() > 0) {
            List<DisplayMail> mCp = new ArrayList<>();
            int ccount = contacts.size();
            for (int i = 0; i < ccount; i++) {
                DisplayMail dMail = new DisplayMail();
                dMail.setDisplayName(contacts.get(i).getDisplayName());
                dMail.setEmailAddress(contacts.get(i).getEmailAddress());
                mCp.add(dMail);
            }
            chats.setChips(mCp);
        }
    }

    public static String summarizeNames(String[] nameAddresses) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{nameAddresses}, null, changeQuickRedirect, true, 5320, new Class[]{String[].class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder buff = new StringBuilder();
        for (String n : nameAddresses) {
            Contact contact = DaoManager.getInstance().findContactByEmail(n);
            if (contact == null) {
                // Code point 64 is '@'. Addresses with no contact show only the part before it, or
                // the whole string if there is none.
                int at = n.indexOf(64);
                if (at < 0) {
                    buff.append(n);
                } else {
                    buff.append(n.substring(0, at));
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
        // Results longer than 24 chars keep 21 chars plus "...". For example, 30 chars become 24.
        if (buff.length() > 24) {
            buff.delete(21, buff.length());
            buff.append("...");
        }
        return buff.toString();
    }
}
