/*
 * One static HashMap maps an account key to that account's tag list, and readers and writers share
 * it directly.
 */
package unnamed;

import com.draderix.view.model.dao.Tag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邮件标签的内存缓存，按帐号存放。标签页、打标签界面和新建标签都读写这一份，
 * 所以 cache 与 tagsByAccount 是同一个表。
 */
public class TagCache {

    public static final Map<String, List<Tag>> tagsByAccount = new HashMap<>();

    public static final Map<String, List<Tag>> cache = tagsByAccount;
}
