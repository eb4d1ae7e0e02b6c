/*
 * Keeps one static reference to the Application, set by init(); before init runs getContext()
 * returns null and dp2px throws NullPointerException.
 */
package co.zenlenix.global;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application for code that has no Context of its own.
 */
public class ByAppController {
    private static final ByAppController instance = new ByAppController();
    private Application application;

    public static ByAppController getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Context getContext() {
        return application;
    }

    /**
     * Rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public int dp2px(float dp) {
        return (int) (dp * application.getResources().getDisplayMetrics().density + 0.5f);
    }
}
