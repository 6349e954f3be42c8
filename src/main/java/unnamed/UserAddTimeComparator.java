package unnamed;

import android.text.TextUtils;

import com.draderix.view.model.dao.User;

import java.util.Comparator;

/**
 * Orders accounts by the time they were added (User.addTime, milliseconds as text), the first
 * added first; an account without a time comes first.
 */
class UserAddTimeComparator implements Comparator<User> {

    final DaoManager daoManager;

    UserAddTimeComparator(DaoManager daoManager) {
        this.daoManager = daoManager;
    }

    @Override
    public int compare(User u1, User u2) {
        return Long.compare(toTime(u1.getAddTime()), toTime(u2.getAddTime()));
    }

    private static long toTime(String addTime) {
        if (TextUtils.isEmpty(addTime)) {
            return 0L;
        }
        try {
            return Long.parseLong(addTime);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
