/*
 * Tells the player that night play is restricted and shows the date the message refers to,
 * computed from the device clock in getNightLimitTimes. Its only button closes the dialog, then
 * calls onTouristTimeoutAndExitApp on the SDK's registered AntiAddictionCallback, if there is one.
 */
package com.obraren.antiaddictionsdk.verified.dialogs;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.obraren.antiaddictionsdk.R;
import com.obraren.antiaddictionsdk.api.AntiAddictionCallback;
import com.obraren.antiaddictionsdk.api.AntiAddictionSdk;

import java.util.Calendar;

/**
 * 在夜间的游戏时长信息弹窗
 *
 */
public class NightLimitInfoDialog extends BaseContentDialog {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, so it is in place before the view exists. If the SDK has no
        // callback, the button merely closes the dialog.
        setBtnClickedListener(v -> {
            AntiAddictionCallback callback = AntiAddictionSdk.getInstance().getAntiAddictionCallback();
            if (callback != null) {
                callback.onTouristTimeoutAndExitApp();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected String getContentString() {
        // Fills in year, month and day, in that order, as the three format arguments of the
        // content string.
        int[] tomorrowYearMonthDay = getNightLimitTimes();
        return getString(R.string.module_anti_addiction_night_limit_content,
                tomorrowYearMonthDay[0], tomorrowYearMonthDay[1], tomorrowYearMonthDay[2]);
    }

    @Override
    protected String getBtnString() {
        return getString(R.string.module_anti_addiction_common_btn_confirm);
    }

    /**
     * 当前时间超过22点，则返回明天，否则返回今天
     *
     * @return 年、月、日
     */
    private int[] getNightLimitTimes() {
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // Uses local time from Calendar.getInstance(). Hours 22 and 23 give tomorrow and hours 0
        // to 21 give today, so at 21:59 the hour is 21 and today is shown, while at 22:00 it is
        // tomorrow.
        int addDay = currentHour >= 22 ? 1 : 0;
        // Adding to DAY_OF_YEAR rolls the month and year over, so 23:00 on a month's last day
        // gives the first of the next month.
        calendar.add(Calendar.DAY_OF_YEAR, addDay);

        int[] result = new int[3];
        result[0] = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January comes back as 0 and is shown as 1.
        result[1] = calendar.get(Calendar.MONTH) + 1;
        result[2] = calendar.get(Calendar.DAY_OF_MONTH);
        return result;
    }
}
