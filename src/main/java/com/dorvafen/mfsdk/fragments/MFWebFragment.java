/*
 * The web page of MFActivity (view 107): MFActivity.getUrl() loaded in an MFWebView (the
 * user centre, community, feedback and game hub pages). The close button ends the activity.
 */
package com.dorvafen.mfsdk.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvafen.mfsdk.view.MFActivity;
import com.dorvafen.mfsdk.view.MFWebView;

/**
 * All of its work happens in onCreateView, and it keeps no fields.
 */
public class MFWebFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout and ids are looked up by name in the host app's package.
        Resources resources = getActivity().getResources();
        String packageName = getActivity().getPackageName();
        View view = inflater.inflate(resources.getIdentifier("mf_web_layout", "layout", packageName), null);
        view.findViewById(resources.getIdentifier("back", "id", packageName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks for null, so a tap after the fragment has detached does nothing.
                if (getActivity() != null) getActivity().finish();
            }
        });
        MFWebView webView = view.findViewById(resources.getIdentifier("web_view", "id", packageName));
        // The URL is read once, when the view is created, so MFActivity must already hold it; the
        // cast assumes MFActivity is the host.
        webView.loadUrl(((MFActivity) getActivity()).getUrl());
        return view;
    }
}
