package com.quavafen.link.router;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.quavafen.base.utils.GsonUtil;
import com.quavafen.link.main.bean.MainTab4Caesar;
import com.quavafen.web.WebFragment;

/**
 * Carries out an action JSON (a {@link MainTab4Caesar.ItemsBean.ActionBean}) on a screen.
 */
public class ActionRouter {

    private final Activity mActivity;

    public ActionRouter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Opens the action's page in a {@link WebFragment} over the screen's content; Back closes it.
     * An action that does not parse, or a screen that can hold no fragment, opens nothing.
     */
    public void route(String actionJson) {
        // The transaction commits allowing state loss, so it runs even after onSaveInstanceState,
        // but that page may not be restored.
        MainTab4Caesar.ItemsBean.ActionBean action = parse(actionJson);
        // Only a FragmentActivity has the support FragmentManager that the page needs.
        if (action == null || !(mActivity instanceof FragmentActivity)) {
            return;
        }
        ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, WebFragment.newInstance(GsonUtil.toJson(action.getLaunchParams()), 0))
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * null unless the JSON is an action with launch parameters.
     */
    static MainTab4Caesar.ItemsBean.ActionBean parse(String actionJson) {
        // GsonUtil gives null for malformed, null or empty text, so parse never throws.
        MainTab4Caesar.ItemsBean.ActionBean action = GsonUtil.fromJson(actionJson, MainTab4Caesar.ItemsBean.ActionBean.class);
        // Rejecting a missing launchParams here keeps route from handing WebFragment the JSON of
        // null.
        return action == null || action.getLaunchParams() == null ? null : action;
    }
}
