/*
 * Names the slots of AppContext's hand-over map; each key holds one value at a time, and taking it
 * empties the slot.
 */
package com.draderix.view.app;

/**
 * 页面之间交接的数据的键 (AppContext.putPending / takePending).
 */
public enum PendingKey {
    DRAFT_MAIL,
    USER_INFO,
    MAIL_LIST_TO_READ,
    MAIL_TO_READ,
    MAIL_DETAIL,
    MAIL_REPLY_OR_TRAN,
    ATTACHMENT_TRANSMIT,
    ATTACHMENT_TO_WRITE,
    TO_DEND,
    TAG_TO_MARK,
    MAIL_TO_MARK,
    ROLE_LIST,
    SIGN,
    CONTACT_TO_WRITE,
    GROUP_TO_WRITE
}
