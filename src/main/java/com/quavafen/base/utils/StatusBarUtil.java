/*
 * Makes the status bar transparent and lets the screen's layout extend under it, with an option
 * for dark icons.
 */
package com.quavafen.base.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * A transparent status bar over the screen's content, with dark icons when darkFont is set.
     */
    public static void setTranslate(Activity activity, boolean darkFont) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and system bar drawing is enabled, because otherwise
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // These flags place content behind the bar without hiding it, so views need their own top
        // padding.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkFont) {
            // The light status bar flag makes the icons dark. It takes effect from API 23.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
