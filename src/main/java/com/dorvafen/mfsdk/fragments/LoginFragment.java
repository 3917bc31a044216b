/*
 * The first login screen of MFActivity (view 101): Google sign-in (the activity's
 * mGoogleSignInClient, whose result MFActivity handles), Facebook login (through callbackManager,
 * to which MFActivity forwards every activity result) and a way to the account login (view 102).
 * The looks set through MF.setLogin* (logo, background, button logo and text) are shown when set;
 * the images are fetched off the main thread. loginWithToken is the token handling the login
 * fragments share: cache the token, log a sign-up for a new account, auto login, close.
 */
package com.dorvafen.mfsdk.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvafen.mfsdk.base.ApiService;
import com.dorvafen.mfsdk.base.MF;
import com.dorvafen.mfsdk.base.MFAppInfo;
import com.dorvafen.mfsdk.cache.ECache;
import com.dorvafen.mfsdk.client.ApiCallback;
import com.dorvafen.mfsdk.entry.BaseResponse;
import com.dorvafen.mfsdk.entry.Register;
import com.dorvafen.mfsdk.event.EventInApp;
import com.dorvafen.mfsdk.tools.MLog;
import com.dorvafen.mfsdk.view.MFActivity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class LoginFragment extends Fragment implements View.OnClickListener {

    /**
     * MFActivity hands every activity result to it, so the Facebook login started here hears back.
     */
    public CallbackManager callbackManager;
    private Resources resources;
    private String packageName;
    private int googleId, facebookId, accountId;

    /**
     * What SignUpFragment does with a token, shared by the login fragments: cache it under
     * mfToken, log the sign-up of a new account, auto login and close MFActivity.
     */
    static void loginWithToken(Activity activity, Register data) {
        ECache.get(activity).put("mfToken", data.token);
        if (data.new_ == 1) {
            EventInApp.signUpEvent(activity);
        }
        MF.autoLogin(activity);
        activity.finish();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        resources = getActivity().getResources();
        packageName = getActivity().getPackageName();
        return inflater.inflate(resources.getIdentifier("mf_login_layout", "layout", packageName), null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        callbackManager = CallbackManager.Factory.create();
        googleId = resources.getIdentifier("google_login", "id", packageName);
        facebookId = resources.getIdentifier("facebook_login", "id", packageName);
        accountId = resources.getIdentifier("account_login", "id", packageName);
        view.findViewById(googleId).setOnClickListener(this);
        view.findViewById(facebookId).setOnClickListener(this);
        view.findViewById(accountId).setOnClickListener(this);

        loadImage((ImageView) view.findViewById(resources.getIdentifier("login_logo", "id", packageName)), MFAppInfo.mfLoginLogo);
        loadImage((ImageView) view.findViewById(resources.getIdentifier("login_background", "id", packageName)), MFAppInfo.mfLoginBackground);
        loadImage((ImageView) view.findViewById(resources.getIdentifier("login_button_logo", "id", packageName)), MFAppInfo.mfLoginButtonLogo);
        if (!TextUtils.isEmpty(MFAppInfo.mfLoginButtonText)) {
            ((TextView) view.findViewById(resources.getIdentifier("login_button_text", "id", packageName))).setText(MFAppInfo.mfLoginButtonText);
        }
    }

    @Override
    public void onClick(View v) {
        if (getActivity() == null) return;
        if (v.getId() == googleId) {
            MFActivity activity = (MFActivity) getActivity();
            activity.startActivityForResult(activity.mGoogleSignInClient.getSignInIntent(), MFActivity.RC_SIGN_IN);
        } else if (v.getId() == facebookId) {
            facebookLogin();
        } else if (v.getId() == accountId) {
            ((MFActivity) getActivity()).showView(MFActivity.MF_LOGIN);
        }
    }

    /**
     * Started on the activity, so the result reaches MFActivity.onActivityResult and from there
     * callbackManager. The server account is keyed by the Facebook user id.
     */
    private void facebookLogin() {
        final Activity activity = getActivity();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                ApiService.facebookLogin(loginResult.getAccessToken().getUserId(), "", "", new ApiCallback<BaseResponse<Register>>() {
                    @Override
                    public void onFailed(Call<BaseResponse<Register>> call, Throwable t) {
                        MF.loginFailed(307, t.getMessage());
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<Register>> response) {
                        if (response.body().getData() != null) {
                            loginWithToken(activity, response.body().getData());
                        } else {
                            MF.loginFailed(307, "Results is null");
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                MF.loginFailed(307, "Facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                MF.loginFailed(307, error.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    /**
     * Fetches the image at url on its own thread and shows it on the view; an empty url leaves the
     * view as the layout has it.
     */
    private void loadImage(final ImageView view, final String url) {
        if (TextUtils.isEmpty(url)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    connection.disconnect();
                    if (bitmap == null) return;
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                            view.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    MLog.e("Login image failed: " + url, e);
                }
            }
        }).start();
    }
}
