/*
 * Hosts six fragment screens in one full-screen activity. The first screen is chosen by the
 * integer extra "V", and the string extra "R" is kept for getUrl. Each fragment is created once,
 * then shown or hidden in place, and onAttachFragment binds the fields to fragments the manager
 * restores. While the activity is alive, a fresh progress dialog replaces the one in
 * MF.mProgressDialog, and onDestroy puts the previous dialog back. Activity results feed the
 * Facebook callback manager, Google sign-in (which logs in through ApiService), and media picks
 * handed back to MFWebView's pending callback.
 */
package com.dorvafen.mfsdk.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.dorvafen.mfsdk.base.ApiService;
import com.dorvafen.mfsdk.base.MF;
import com.dorvafen.mfsdk.cache.ECache;
import com.dorvafen.mfsdk.client.ApiCallback;
import com.dorvafen.mfsdk.entry.BaseResponse;
import com.dorvafen.mfsdk.entry.Register;
import com.dorvafen.mfsdk.event.EventInApp;
import com.dorvafen.mfsdk.fragments.AgreementFragment;
import com.dorvafen.mfsdk.fragments.ForgetPasswordFragment;
import com.dorvafen.mfsdk.fragments.LoginFragment;
import com.dorvafen.mfsdk.fragments.MFLoginFragment;
import com.dorvafen.mfsdk.fragments.MFWebFragment;
import com.dorvafen.mfsdk.fragments.SignUpFragment;
import com.dorvafen.mfsdk.tools.AndroidUtil;
import com.dorvafen.mfsdk.tools.MLog;
import com.dorvafen.mfsdk.tools.XPermissionUtils;

import retrofit2.Call;
import retrofit2.Response;

public class MFActivity extends FragmentActivity{
    /**
     * Both ids are resolved by name in onCreate, so root_view and activity_mf must exist in the
     * host package.
     */
    private int rootId;
    private int layoutId;
    /**
     * Holds the value of the "R" extra. It is null, not the empty default, when the intent lacks
     * that extra.
     */
    private String url="";

    private LoginFragment loginFragment;
    private MFLoginFragment mfLoginFragment;
    private SignUpFragment signUpFragment;
    private AgreementFragment agreementFragment;
    private ForgetPasswordFragment forgetPasswordFragment;
    private MFWebFragment webFragment;

    private FirebaseAuth mAuth;
    private CProgressDialog mTempProgress, mProgress;
    /**
     * Request code for Google sign-in, matched in onActivityResult. The constants below are the
     * "V" values that showView accepts; any other value shows nothing.
     */
    public static final int RC_SIGN_IN = 1009;
    public static final int LOGIN = 101;
    public static final int MF_LOGIN = 102;
    public static final int SIGN_UP = 103;
    public static final int AGREEMENT = 104;
    public static final int RESET = 106;
    public static final int WEB = 107;

    /**
     * Created only when the LOGIN view is shown, so it stays null while any other view is first.
     */
    public GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why it comes ahead of the
        // layout call below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window=this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Every system UI visibility change calls MF.hideNav again with this activity.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                MF.hideNav(MFActivity.this);
            }
        });
        // The previous dialog is saved so onDestroy can restore it. createDialog also dismisses
        // whatever dialog its own static slot held.
        mTempProgress = MF.mProgressDialog;
        MF.mProgressDialog = mProgress = CProgressDialog.createDialog(this);
        rootId=getResources().getIdentifier("root_view","id",getPackageName());
        layoutId=getResources().getIdentifier("activity_mf","layout",getPackageName());
        setContentView(layoutId);
        // This must come after setContentView, because the workaround reads the first child of the
        // content frame and the layout params of that child.
        AndroidBug5497Workaround.assistActivity(this);
        MF.hideNav(this);
        // The value is -1 when "V" is absent. That matches no case in showView, so no fragment is
        // added and the screen stays empty.
        int  viewId=getIntent().getIntExtra("V",-1);
        url=getIntent().getStringExtra("R");
        showView(viewId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing also drops CProgressDialog's static hold on this screen's dialog.
        mProgress.dismiss();
        // Puts back the dialog saved in onCreate, which is null if none was set before this
        // activity started.
        MF.mProgressDialog = mTempProgress;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results reach XPermissionUtils before the framework handler.
        XPermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Every case follows the same pattern: add the fragment on first use, hide all the others,
     * show it, then commit. For example, going LOGIN then SIGN_UP leaves the login fragment added
     * but hidden, so a later LOGIN reuses that same instance and its state.
     */
    public void showView(int type) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (type) {
            case LOGIN:
                if (loginFragment == null) {
                    loginFragment=new LoginFragment();
                    ft.add(rootId, loginFragment);
                }
                hideOtherFragment( ft, loginFragment);
                ft.show(loginFragment);
                ft.commit();
                // The Google client and FirebaseAuth are rebuilt each time LOGIN is shown.
                // default_web_client_id must exist as a string resource, because requestIdToken
                // needs that client id to issue an ID token.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(AndroidUtil.getStringResource(this, "default_web_client_id")).requestEmail().build();
                mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
                mAuth = FirebaseAuth.getInstance();
                break;
            case MF_LOGIN:
                if (mfLoginFragment == null) {
                    mfLoginFragment=new MFLoginFragment();
                    ft.add(rootId, mfLoginFragment);
                }
                hideOtherFragment( ft, mfLoginFragment);
                ft.show(mfLoginFragment);
                ft.commit();
                break;
            case SIGN_UP:
                if (signUpFragment == null) {
                    signUpFragment=new SignUpFragment();
                    ft.add(rootId, signUpFragment);
                }
                hideOtherFragment( ft, signUpFragment);
                ft.show(signUpFragment);
                ft.commit();
                break;
            case AGREEMENT:
                if (agreementFragment == null) {
                    agreementFragment=new AgreementFragment();
                    ft.add(rootId, agreementFragment);
                }
                hideOtherFragment( ft, agreementFragment);
                ft.show(agreementFragment);
                ft.commit();
                break;
            case RESET:
                if (forgetPasswordFragment == null) {
                    forgetPasswordFragment =new ForgetPasswordFragment();
                    ft.add(rootId, forgetPasswordFragment);
                }
                hideOtherFragment( ft, forgetPasswordFragment);
                ft.show(forgetPasswordFragment);
                ft.commit();
                break;
            case WEB:
                if (webFragment == null) {
                    webFragment=new MFWebFragment();
                    ft.add(rootId, webFragment);
                }
                hideOtherFragment( ft, webFragment);
                ft.show(webFragment);
                ft.commit();
                break;
        }
    }

    /**
     * Matching uses instanceof rather than identity, so no fragment of the target's type is
     * hidden. Null fields are skipped because those fragments were never added.
     */
    private void hideOtherFragment(FragmentTransaction ft, Fragment fragment){
        if(ft==null)return;
        if (loginFragment!=null&&!(fragment instanceof LoginFragment)){
            ft.hide(loginFragment);
        }
        if (mfLoginFragment!=null&&!(fragment instanceof MFLoginFragment)){
            ft.hide(mfLoginFragment);
        }
        if (signUpFragment!=null&&!(fragment instanceof SignUpFragment)){
            ft.hide(signUpFragment);
        }
        if (agreementFragment !=null&&!(fragment instanceof AgreementFragment)){
            ft.hide(agreementFragment);
        }
        if (forgetPasswordFragment !=null&&!(fragment instanceof ForgetPasswordFragment)){
            ft.hide(forgetPasswordFragment);
        }
        if (webFragment!=null&&!(fragment instanceof MFWebFragment)){
            ft.hide(webFragment);
        }
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        if(loginFragment==null && fragment instanceof LoginFragment){
            loginFragment= (LoginFragment) fragment;
        }
        if(mfLoginFragment==null && fragment instanceof MFLoginFragment){
            mfLoginFragment= (MFLoginFragment) fragment;
        }
        if(signUpFragment==null && fragment instanceof SignUpFragment){
            signUpFragment= (SignUpFragment) fragment;
        }
        if(agreementFragment==null && fragment instanceof AgreementFragment){
            agreementFragment= (AgreementFragment) fragment;
        }
        if(forgetPasswordFragment==null && fragment instanceof ForgetPasswordFragment){
            forgetPasswordFragment= (ForgetPasswordFragment) fragment;
        }
        if(webFragment==null && fragment instanceof MFWebFragment){
            webFragment= (MFWebFragment) fragment;
        }
    }

    public String getUrl(){
        return url;
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("GOOGLE_SIGN_IN", "firebaseAuthWithGoogle:" + acct.getId());
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.d("GOOGLE_SIGN_IN", "signInWithCredential:success");
                    mAuth.getCurrentUser();
                } else {
                    Log.w("GOOGLE_SIGN_IN", "signInWithCredential:failure", task.getException());
                }
            }
        });
    }

    /**
     * Logs in with the account id, email and display name. On a non-null body, the returned token
     * is stored under "mfToken" in ECache. The sign-up event fires when new_ equals 1.
     * MF.autoLogin is then called and this activity finishes. A failed call or a null body is
     * reported with code 308.
     */
    private void signInWithGoogle(GoogleSignInAccount acct) {
        ApiService.googleLogin(acct.getId(), acct.getEmail(), acct.getDisplayName(), new ApiCallback<BaseResponse<Register>>() {
            @Override
            public void onFailed(Call<BaseResponse<Register>> call, Throwable t) {
                MF.loginFailed(308, t.getMessage());
            }

            @Override
            public void onSuccess(Response<BaseResponse<Register>> result) {
                if (result.body() != null) {
                    ECache.get(MFActivity.this).put("mfToken",result.body().getData().token);
                    if (result.body().getData().new_==1){
                        EventInApp.signUpEvent( MFActivity.this);
                    }
                    MF.autoLogin(MFActivity.this);
                    finish();
                } else {
                    MF.loginFailed(308, "Results is null");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the Facebook callback manager whenever the login fragment has one,
        // whatever the request code.
        if (loginFragment!=null && loginFragment.callbackManager != null) {
            loginFragment.callbackManager.onActivityResult(requestCode, resultCode, data);
            if (data != null)
                MLog.i("FACE BOOK LOGIN RESULT", data.getDataString());
        }
        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when sign-in was cancelled or failed, and that case is
            // reported with code 309.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                signInWithGoogle(account);
            } catch (ApiException e) {
                Log.w("GOOGLE_SIGN_IN", "Google sign in failed", e);
                MF.loginFailed(309, "Google sign in failed");
            }
        }
        // Result of a media pick started from the web view
        if (requestCode == MFWebView.PICK_MEDIA_CODE) {
            handleWebViewUpload(requestCode, resultCode, data);
        }

    }

    private void handleWebViewUpload(int requestCode, int resultCode, Intent data) {
        // Without a pending callback, nothing is waiting for the result, so the result is dropped.
        if (MFWebView.mUMA == null) {
            MLog.e("PickMedia", "ValueCallback is null");
            return;
        }
        // Only the single URI from getData is delivered, and a cancelled or empty result sends
        // null. The static callback is cleared in both branches, so each pending callback is
        // answered once.
        if (resultCode == Activity.RESULT_OK && data.getData()!= null) {
            Uri[] results = new Uri[1];
            results[0] = data.getData();
            MFWebView.mUMA.onReceiveValue(results);
            MFWebView.mUMA = null;
        } else {
            MFWebView.mUMA.onReceiveValue(null);
            MFWebView.mUMA = null;
        }
    }
}
