/*
 * The user agreement of MFActivity (view 104): the text of the mf_agreement_text string, and back
 * to sign-up (103).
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

/**
 * The layout and the back button are looked up by resource name at run time, each time a view is
 * created.
 */
public class AgreementFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getActivity() is expected to be non-null while the view is being created.
        Resources resources = getActivity().getResources();
        String packageName = getActivity().getPackageName();
        // getIdentifier returns 0 when no layout has that name, so the layout must exist in the
        // app's package; a null root means the layout's own root parameters are not applied.
        View view = inflater.inflate(resources.getIdentifier("mf_agreement_layout", "layout", packageName), null);
        view.findViewById(resources.getIdentifier("back", "id", packageName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click arriving after the fragment has been detached, when
                // getActivity() is null.
                if (getActivity() == null) return;
                ((MFActivity) getActivity()).showView(MFActivity.SIGN_UP);
            }
        });
        return view;
    }
}
