/*
 * Rating dialog. It fills its title and content from the JSON in its arguments and offers two
 * buttons. Rate records the rating, opens the app's store page and closes. Later only closes.
 */
package com.quavafen.link.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavafen.base.base.BaseDialogFragment;
import com.quavafen.base.utils.AppUtils;
import com.quavafen.link.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好评弹框：texts from the "ExtraData" JSON ({"title":"...","content":"..."}).
 */
public class GoodComDialogFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_good_comment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // requireArguments throws when the fragment was created without arguments. optString
            // shows a missing key as blank text instead of failing.
            JSONObject texts = new JSONObject(requireArguments().getString("ExtraData"));
            ((TextView) view.findViewById(R.id.good_com_title)).setText(texts.optString("title"));
            ((TextView) view.findViewById(R.id.good_com_content)).setText(texts.optString("content"));
        } catch (JSONException e) {
            // the layout's texts stay
            e.printStackTrace();
        }
        view.findViewById(R.id.good_com_rate).setOnClickListener(v -> {
            // The rating is stored before leaving, so AppUtils.isNeedComment turns false from then
            // on.
            AppUtils.setGoodComment();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().getPackageName())));
            dismiss();
        });
        // Later stores nothing, so the dialog can be offered again.
        view.findViewById(R.id.good_com_later).setOnClickListener(v -> dismiss());
    }
}
