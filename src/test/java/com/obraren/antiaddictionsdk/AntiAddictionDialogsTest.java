/*
 * Drives each anti-addiction dialog in Robolectric on a plain FragmentActivity. show attaches a
 * dialog and drains the main looper, and type, click and tickPrivacy work on its views by id.
 * Every callback, including the SDK-wide exit callback set before each test, appends a short label
 * to calls. Each test then compares calls with the ordered labels its clicks should produce, which
 * checks both which callbacks fire and in what order.
 */
package com.obraren.antiaddictionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obraren.antiaddictionsdk.api.AntiAddictionSdk;
import com.obraren.antiaddictionsdk.login.dialogs.LoginDialog;
import com.obraren.antiaddictionsdk.login.dialogs.LoginType2Dialog;
import com.obraren.antiaddictionsdk.login.dialogs.LoginView;
import com.obraren.antiaddictionsdk.login.dialogs.LogoutDialog;
import com.obraren.antiaddictionsdk.login.dialogs.RegisterDialog;
import com.obraren.antiaddictionsdk.login.dialogs.RegisterView;
import com.obraren.antiaddictionsdk.login.dialogs.TouristModeDialog;
import com.obraren.antiaddictionsdk.login.dialogs.TouristTimeoutDialog;
import com.obraren.antiaddictionsdk.verified.dialogs.NightLimitInfoDialog;
import com.obraren.antiaddictionsdk.verified.dialogs.TimeLimitInfoDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The anti-addiction dialogs, shown as their SDK shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionDialogsTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * What the callbacks were told, in order.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void handTheSdkItsCallback() {
        // Runs before every test, so the SDK singleton always holds a callback that writes into
        // this test instance's list. The time-limit test counts its labels.
        AntiAddictionSdk.getInstance().setAntiAddictionCallback(() -> calls.add("exit app"));
    }

    private <T extends DialogFragment> T show(T dialog) {
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        // DialogFragment.show commits asynchronously. Idling the main looper creates the view
        // before requireView is called.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        // Lets anything the click posted, such as a dismiss or a toast, finish before the next
        // step or assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * No idle is needed here, because the text is read only when a button is pressed.
     */
    private static void type(DialogFragment dialog, int id, String text) {
        ((EditText) dialog.requireView().findViewById(id)).setText(text);
    }

    /**
     * The privacy row is a ViewGroup whose first child is the CheckBox. The register test clicks
     * its second and third children as links.
     */
    private static void tickPrivacy(DialogFragment dialog) {
        ((CheckBox) ((android.view.ViewGroup) dialog.requireView().findViewById(R.id.checkbox)).getChildAt(0)).setChecked(true);
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    /**
     * Implements the login, real-name and register callbacks at once, so one object can be handed
     * to any of the three dialogs. The two onRegister overloads differ only in their parameters.
     */
    private abstract class Recorder implements LoginDialog.LoginCallback, LoginType2Dialog.LoginType2Callback,
            RegisterDialog.RegisterClickListener {
        @Override
        public void onPositiveAction() {
            calls.add("user agreement");
        }

        @Override
        public void onNegativeAction() {
            calls.add("privacy policy");
        }

        @Override
        public void onTouristMode() {
            calls.add("tourist");
        }

        @Override
        public void onRegister() {
            calls.add("register");
        }

        @Override
        public void onClose() {
            calls.add("close");
        }

        @Override
        public void onLogin(LoginView view, String account, String pwd, boolean isChecked) {
            // isChecked is part of the label, so the test sees whether privacy was ticked.
            calls.add("login " + account + " " + pwd + " " + isChecked);
        }

        @Override
        public void onRegister(RegisterView view, String name, String idCard) {
            calls.add("real name " + name + " " + idCard);
        }

        @Override
        public void submitRegister(RegisterView registerView, String realName, String id, String account,
                                   String password, String passwordConfirm, boolean isCheckPrivacy) {
            calls.add("submit " + realName + " " + id + " " + account + " " + password + " " + passwordConfirm + " " + isCheckPrivacy);
        }

        @Override
        public void onDialogCancel() {
            calls.add("cancel");
        }
    }

    /**
     * Recorder is abstract, so an empty anonymous subclass is needed to create one.
     */
    private final Recorder recorder = new Recorder() {
    };

    /**
     * The first login press comes before the privacy tick and still reaches onLogin, with false.
     * The dialog stays open after logging in. Register and close are each pressed on a newly shown
     * dialog.
     */
    @Test
    public void theLoginDialogHandsOnWhatWasTyped() {
        LoginDialog login = show(LoginDialog.generateDialog(recorder));
        type(login, R.id.edt_account, "xiaoming");
        type(login, R.id.edt_password, "secret");
        click(login, R.id.btn_login);
        tickPrivacy(login);
        click(login, R.id.btn_login);
        assertTrue(login.isDialogShowing());
        click(login, R.id.btn_tourist_mode);

        click(show(LoginDialog.generateDialog(recorder)), R.id.btn_register);
        click(show(LoginDialog.generateDialog(recorder)), R.id.iv_close);

        assertEquals(List.of("login xiaoming secret false", "login xiaoming secret true", "tourist", "register", "close"), calls);
    }

    @Test
    public void theRealNameDialogChecksBeforeItHandsOn() {
        LoginType2Dialog realName = show(LoginType2Dialog.generateDialog(recorder));
        type(realName, R.id.edt_account, "王小明");
        type(realName, R.id.edt_card, "110105199003071239");
        // With privacy unticked, only the not-accepted toast appears and no callback runs.
        click(realName, R.id.btn_register);
        assertEquals(activity.getString(R.string.module_anti_addiction_dialog_login_not_accept_privacy_error), ShadowToast.getTextOfLatestToast());

        tickPrivacy(realName);
        // Only the last character changes. For the body 11010519900307123 the weighted sum is 190,
        // 190 % 11 = 3, and CHECK_CODES.charAt(3) is '9'. So ...1239 passes and ...1238 gets the
        // text IdCardValidator.validate returns for a wrong check character.
        type(realName, R.id.edt_card, "110105199003071238");
        click(realName, R.id.btn_register);
        assertEquals("身份证校验码无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());

        // The card still ends in 8 here, yet the empty-name message shows. So the empty-field
        // check comes before the ID check.
        type(realName, R.id.edt_account, "");
        click(realName, R.id.btn_register);
        assertEquals(activity.getString(R.string.module_anti_addiction_dialog_register_error_info), ShadowToast.getTextOfLatestToast());
        // None of the three refusals reached the recorder.
        assertTrue(calls.isEmpty());

        type(realName, R.id.edt_account, "王小明");
        type(realName, R.id.edt_card, "110105199003071239");
        // A valid name and card reach onRegister unchanged.
        click(realName, R.id.btn_register);
        click(realName, R.id.iv_close);
        click(show(LoginType2Dialog.generateDialog(recorder)), R.id.btn_tourist_mode);

        assertEquals(List.of("real name 王小明 110105199003071239", "close", "tourist"), calls);
    }

    /**
     * The privacy links, the full form and close each report separately, in click order.
     */
    @Test
    public void theRegisterDialogHandsOnTheFormAndItsLinks() {
        RegisterDialog register = show(RegisterDialog.generateDialog(recorder));
        type(register, R.id.edt_real_name, "王小明");
        type(register, R.id.edt_ID, "110105199003071239");
        type(register, R.id.edt_account, "xiaoming");
        type(register, R.id.edt_password, "secret");
        type(register, R.id.edt_password_confirm, "secret");
        tickPrivacy(register);
        android.view.ViewGroup privacy = register.requireView().findViewById(R.id.checkbox);
        // Children 1 and 2 of the privacy row are reported as onPositiveAction and
        // onNegativeAction.
        privacy.getChildAt(1).performClick();
        privacy.getChildAt(2).performClick();
        // Every field, the matching confirmation and the tick state true reach submitRegister.
        click(register, R.id.btn_register);
        // Close on this dialog reports onDialogCancel, not onClose.
        click(register, R.id.iv_close);

        assertEquals(List.of("user agreement", "privacy policy",
                "submit 王小明 110105199003071239 xiaoming secret secret true", "cancel"), calls);
    }

    @Test
    public void theLogoutAndTouristDialogsReachTheirCallbacks() {
        // Cancel adds no label, so "logout" appears once, from confirm.
        click(show(LogoutDialog.generateDialog(() -> calls.add("logout"))), R.id.btn_cancel);
        click(show(LogoutDialog.generateDialog(() -> calls.add("logout"))), R.id.btn_confirm);

        TouristModeDialog.TouristModeListener tourist = new TouristModeDialog.TouristModeListener() {
            @Override
            public void onTouristMode() {
                calls.add("tourist");
            }

            @Override
            public void onGoLogin() {
                calls.add("go login");
            }
        };
        click(show(TouristModeDialog.generateDialog(tourist)), R.id.btn_tourist_mode);
        click(show(TouristModeDialog.generateDialog(tourist)), R.id.btn_tourist_go_login);

        TouristTimeoutDialog.TouristTimeoutListener timeout = new TouristTimeoutDialog.TouristTimeoutListener() {
            @Override
            public void onExitClicked() {
                calls.add("exit");
            }

            @Override
            public void onGoRegisterClicked() {
                calls.add("go register");
            }
        };
        click(show(TouristTimeoutDialog.generateDialog(timeout)), R.id.btn_tourist_exit);
        // Kept so the test can check afterwards that going to register closes it.
        TouristTimeoutDialog last = show(TouristTimeoutDialog.generateDialog(timeout));
        click(last, R.id.btn_tourist_go_register);

        assertEquals(List.of("logout", "tourist", "go login", "exit", "go register"), calls);
        assertFalse(last.isDialogShowing());
    }

    @Test
    public void theTimeLimitDialogsTellTheLimitAndCloseTheApp() {
        // Each row holds a limit type, the expected content string and the expected button label.
        // Only the new-minor limit uses the confirm-and-exit label.
        int[][] types = {
                {TimeLimitInfoDialog.LimitType.typeNormalDay, R.string.module_anti_addiction_one_and_half_hour_limit_content, R.string.module_anti_addiction_common_btn_confirm},
                {TimeLimitInfoDialog.LimitType.typeHoliday, R.string.module_anti_addiction_three_hours_limit_content, R.string.module_anti_addiction_common_btn_confirm},
                {TimeLimitInfoDialog.LimitType.typeNewLimit, R.string.module_anti_addiction_new_minor_limit_content, R.string.module_anti_addiction_common_btn_confirm_and_exit},
        };
        for (int[] type : types) {
            DialogFragment limit = show(TimeLimitInfoDialog.generateDialog(type[0]));
            assertEquals(activity.getString(type[1]), text(limit, R.id.tv_content));
            assertEquals(activity.getString(type[2]), text(limit, R.id.tv_btn));
            // Each button press reaches the SDK's exit callback once.
            click(limit, R.id.tv_btn);
        }
        NightLimitInfoDialog night = show(new NightLimitInfoDialog());
        // Needs a four-digit year, then a one- or two-digit month and day, each followed by its
        // character, and then 8时. The content itself is the failure message.
        assertTrue(text(night, R.id.tv_content), text(night, R.id.tv_content).matches(".*\\d{4}年\\d{1,2}月\\d{1,2}日8时.*"));
        click(night, R.id.tv_btn);

        // The three time-limit dialogs plus the night dialog make four exits.
        assertEquals(List.of("exit app", "exit app", "exit app", "exit app"), calls);
    }
}
