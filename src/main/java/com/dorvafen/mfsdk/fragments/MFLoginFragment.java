/*
 * Account login of MFActivity (view 102): account and password go to ApiService.dorvaFenLogin,
 * and the token that comes back is handled as every login fragment handles it
 * (LoginFragment.loginWithToken). Links lead to sign-up (103) and password reset (106); back
 * returns to the first login screen (101). Failures reach MF.loginFailed with code 306.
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
import com.dorvafen.mfsdk.entry.Register;
import com.dorvafen.mfsdk.view.MFActivity;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for all four controls itself, and onClick tells them apart by the ids
 * looked up in onViewCreated.
 */
public class MFLoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and read in onViewCreated, so the layout and the ids resolve in the host
     * app's package rather than through R constants.
     */
    private Resources resources;
    private String packageName;
    /**
     * Compared against view.getId() in onClick; getIdentifier gives 0 for a name the host app
     * lacks, so the layout must define all four.
     */
    private int backId, loginId, signUpId, resetId;
    private EditText account, password;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment must be attached here, because getActivity() supplies both the resources
        // and the package name.
        resources = getActivity().getResources();
        packageName = getActivity().getPackageName();
        return inflater.inflate(resources.getIdentifier("mf_account_login_layout", "layout", packageName), null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Only the ids needed again in onClick are kept in fields; account and password keep their
        // views instead.
        backId = resources.getIdentifier("back", "id", packageName);
        loginId = resources.getIdentifier("btn_login", "id", packageName);
        signUpId = resources.getIdentifier("to_sign_up", "id", packageName);
        resetId = resources.getIdentifier("to_reset", "id", packageName);
        account = view.findViewById(resources.getIdentifier("account", "id", packageName));
        password = view.findViewById(resources.getIdentifier("password", "id", packageName));
        // Each control in the layout must exist, because findViewById returns null for an unknown
        // id and setOnClickListener is called on the result.
        view.findViewById(backId).setOnClickListener(this);
        view.findViewById(loginId).setOnClickListener(this);
        view.findViewById(signUpId).setOnClickListener(this);
        view.findViewById(resetId).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A click that arrives after the fragment has left its activity does nothing.
        if (getActivity() == null) return;
        // Held in a final local so that the anonymous login callback can reach the activity after
        // onClick has returned.
        final Activity activity = getActivity();
        // Each branch casts to MFActivity, so this fragment only works when an MFActivity hosts
        // it.
        if (view.getId() == backId) {
            ((MFActivity) activity).showView(MFActivity.LOGIN);
        } else if (view.getId() == signUpId) {
            ((MFActivity) activity).showView(MFActivity.SIGN_UP);
        } else if (view.getId() == resetId) {
            ((MFActivity) activity).showView(MFActivity.RESET);
        } else if (view.getId() == loginId) {
            // Both fields are read when the button is tapped and sent as they are, empty text
            // included, with no local check.
            ApiService.dorvaFenLogin(account.getText().toString(), password.getText().toString(), new ApiCallback<BaseResponse<Register>>() {
                @Override
                public void onFailed(Call<BaseResponse<Register>> call, Throwable t) {
                    // The screen stays open, so the player sees why (the server's message).
                    Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    // Network and server failures alike are reported with code 306.
                    MF.loginFailed(306, t.getMessage());
                }

                @Override
                public void onSuccess(Response<BaseResponse<Register>> response) {
                    // A response that arrives is not enough on its own: without data, the login
                    // still counts as failed.
                    if (response.body().getData() != null) {
                        // The Register payload goes on to the shared token login.
                        LoginFragment.loginWithToken(activity, response.body().getData());
                    } else {
                        MF.loginFailed(306, "Results is null");
                    }
                }
            });
        }
    }
}
