/*
 * Password reset of MFActivity (view 106): the email goes to ApiService.resetPassword and the
 * server's answer is shown as a toast; a failure is also reported through MF.loginFailed with
 * code 310. Back returns to the account login (102).
 */
package com.dorvafen.mfsdk.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvafen.mfsdk.base.ApiService;
import com.dorvafen.mfsdk.base.MF;
import com.dorvafen.mfsdk.client.ApiCallback;
import com.dorvafen.mfsdk.entry.BaseResponse;
import com.dorvafen.mfsdk.view.MFActivity;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The ids are resolved in onViewCreated and compared in onClick, so onClick depends on
 * onViewCreated having run.
 */
public class ForgetPasswordFragment extends Fragment implements View.OnClickListener {

    private Resources resources;
    private String packageName;
    private int backId, resetId;
    private EditText email;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored for onViewCreated, which runs after onCreateView and needs them to look up the
        // ids.
        resources = getActivity().getResources();
        packageName = getActivity().getPackageName();
        return inflater.inflate(resources.getIdentifier("mf_forget_password_layout", "layout", packageName), null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        backId = resources.getIdentifier("back", "id", packageName);
        resetId = resources.getIdentifier("btn_reset", "id", packageName);
        email = view.findViewById(resources.getIdentifier("email", "id", packageName));
        view.findViewById(backId).setOnClickListener(this);
        view.findViewById(resetId).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (getActivity() == null) return;
        // Captured before the request, so the callback toasts on this activity even if the
        // fragment detaches while the answer is in flight.
        final Activity activity = getActivity();
        if (view.getId() == backId) {
            ((MFActivity) activity).showView(MFActivity.MF_LOGIN);
        } else if (view.getId() == resetId) {
            // The email text is sent exactly as typed; nothing here trims or checks it.
            ApiService.resetPassword(email.getText().toString(), new ApiCallback<BaseResponse>() {
                @Override
                public void onFailed(Call<BaseResponse> call, Throwable t) {
                    Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    // A failed reset reaches the game as a login failure with code 310, along with
                    // the toast.
                    MF.loginFailed(310, t.getMessage());
                }

                @Override
                public void onSuccess(Response<BaseResponse> response) {
                    // On success only the server's message is shown; the view stays on the reset
                    // screen.
                    Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
