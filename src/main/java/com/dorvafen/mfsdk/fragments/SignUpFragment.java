/*
 * Shows a registration form whose layout and view ids are looked up by name at runtime, with this
 * fragment handling clicks on the back, sign-up and rule buttons. onCreateView captures the host
 * activity's resources and package name, and initView later needs both to resolve every id, so
 * onCreateView must run before onViewCreated. Pressing sign up reads the four fields and passes
 * them to ApiService.signUp. A response carrying data caches its token under "mfToken", logs a
 * sign-up event, starts auto login and closes the activity; any other outcome goes to
 * MF.loginFailed.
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
import com.dorvafen.mfsdk.cache.ECache;
import com.dorvafen.mfsdk.client.ApiCallback;
import com.dorvafen.mfsdk.entry.BaseResponse;
import com.dorvafen.mfsdk.entry.Register;
import com.dorvafen.mfsdk.event.EventInApp;
import com.dorvafen.mfsdk.view.MFActivity;

import retrofit2.Call;
import retrofit2.Response;

public class SignUpFragment extends Fragment implements View.OnClickListener {

    private Resources resources;
    private String packageName;
    /**
     * Ids of the three clickable views, resolved in initView and compared in onClick; they stay 0
     * until initView has run.
     */
    private int signUpId, ruleId, backId;
    private EditText account, password, re_password, email;
    String s_account, s_password;
    private String s_re_password, s_email;


    /**
     * Every id comes from getIdentifier with the package name captured in onCreateView, and
     * getView() must already be non-null, which holds because only onViewCreated calls this.
     */
    private void initView() {
        backId = resources.getIdentifier("back", "id", packageName);
        signUpId = resources.getIdentifier("sign_up", "id", packageName);
        ruleId = resources.getIdentifier("rule", "id", packageName);
        account = getView().findViewById(resources.getIdentifier("account", "id", packageName));
        password = getView().findViewById(resources.getIdentifier("password", "id", packageName));
        re_password = getView().findViewById(resources.getIdentifier("re_password", "id", packageName));
        email = getView().findViewById(resources.getIdentifier("email", "id", packageName));
        getView().findViewById(backId).setOnClickListener(this);
        getView().findViewById(signUpId).setOnClickListener(this);
        getView().findViewById(ruleId).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A click can arrive after the fragment is detached, and every branch below needs the host
        // activity, so it returns early. The reply to sign up uses the activity held here, as the
        // fragment may be detached by the time it arrives.
        if (getActivity() == null) return;
        final Activity activity = getActivity();
        if (view.getId() == backId) {
            ((MFActivity) getActivity()).showView(MFActivity.MF_LOGIN);
        } else if (view.getId() == signUpId) {
            s_account = account.getText().toString();
            s_password = password.getText().toString();
            s_re_password = re_password.getText().toString();
            s_email = email.getText().toString();
            // Field text is sent exactly as typed with no local checks, so password matching and
            // email format are left to the server's reply.
            ApiService.signUp(s_account, s_password, s_re_password, s_email,new ApiCallback<BaseResponse<Register>>() {


                @Override
                public void onFailed(Call<BaseResponse<Register>> call, Throwable t) {
                    // Network or conversion failures are all reported with code 305 and the
                    // throwable's message.
                    MF.loginFailed(305,t.getMessage());
                }

                @Override
                public void onSuccess(Response<BaseResponse<Register>> response) {

                    // Null data is treated as a rejection: the else branch shows the server's
                    // message as a toast and forwards the server's message code.
                    if (response.body().getData() != null) {

                        // The token is cached before auto login starts and before the activity is
                        // finished.
                        ECache.get(activity).put("mfToken", response.body().getData().token);

                        EventInApp.signUpEvent(activity);

                        MF.autoLogin(activity);
                        activity.finish();


                    } else {
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        MF.loginFailed(response.body().getMessageCode(),response.body().getMessage());
                    }

                }
            });


        } else if (view.getId() == ruleId) {
            ((MFActivity) getActivity()).showView(MFActivity.AGREEMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        resources = getActivity().getResources();
        packageName = getActivity().getPackageName();
        // The layout is found by name in the host package and inflated with a null parent, so it
        // is not attached here and the fragment system adds it.
        return inflater.inflate(resources.getIdentifier("mf_sign_up_layout", "layout", packageName), null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView();
    }
}
