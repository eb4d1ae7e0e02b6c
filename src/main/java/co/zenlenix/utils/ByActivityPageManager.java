/*
 * A single shared list of activities with lookups by exact class. finishActivity only calls
 * finish, leaving each entry until that activity's own destroy removes it, while finishAllActivity
 * also clears the list at once. Both loop over a copy of the list.
 */
package co.zenlenix.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, oldest first; every base activity adds itself when created and leaves when
 * destroyed.
 */
public class ByActivityPageManager {
    private static final ByActivityPageManager instance = new ByActivityPageManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ByActivityPageManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Whether an activity of this class is open. */
    public boolean isExit(Class<?> cls) {
        for (Activity activity : activities) {
            // Exact class match: an instance of a subclass of cls does not count.
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
