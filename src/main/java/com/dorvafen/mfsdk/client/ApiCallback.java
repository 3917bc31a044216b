/*
 * Turns Retrofit callbacks for BaseResponse replies into onSuccess or onFailed, and closes the
 * shared progress dialog. A reply reaches onSuccess only if it has a body, HTTP code 200, a
 * signature equal to one recomputed locally from its other fields, and status "success". Every
 * other outcome, including exceptions thrown along the way, goes to onFailed with a Throwable that
 * names the reason.
 */
package com.dorvafen.mfsdk.client;

import androidx.annotation.NonNull;

import com.dorvafen.mfsdk.base.MF;
import com.dorvafen.mfsdk.entry.BaseResponse;
import com.dorvafen.mfsdk.tools.Crypto;
import com.dorvafen.mfsdk.tools.Object2map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;

public abstract class ApiCallback<T extends BaseResponse> implements Callback<T> {
    @Override
    public void onFailure(Call<T> call, @NonNull Throwable t) {
        onFailed(call, t);
        dismissProgress();
    }

    public abstract void onFailed(Call<T> call, Throwable t);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        dismissProgress();
        // Retrofit leaves body() null for non-2xx codes, so most HTTP errors end here. The 200
        // check below then only rejects other 2xx codes, such as 201.
        if (response.body() == null) {
            onFailed(call, new Throwable("ResponseBody is null"));
            return;
        }
        if (response.code() != 200) {
            onFailed(call, new Throwable("Network error"));
            return;
        }

        if (response.body().getSignature() == null) {
            // 没有签名的应答不可信
            onFailed(call, new Throwable("Local VerifyValid Signature Error"));
        } else {
            try {
                // The signature covers every other field of the body: the object is flattened to a
                // map, the signature entry is dropped, and the rest is signed again.
                Map<String, Object> signParams = Object2map.objectToMap(response.body());
                signParams.remove("signature");
                String mySign = Crypto.MakeSignature2(signParams);
                if (mySign.equals(response.body().getSignature())) {
                    // A null status, or an exception thrown inside onSuccess, is caught below and
                    // reported as a signature exception.
                    if (response.body().getStatus().equals("success")) {
                        onSuccess(response);
                    } else {
                        onFailed(call, new Throwable(response.body().getMessage()));
                    }
                } else {
                    onFailed(call, new Throwable("Local VerifyValid Signature Error"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                onFailed(call, new Throwable("Local VerifyValid Signature Exception"));
            }
        }
    }

    public abstract void onSuccess(Response<T> response);

    private void dismissProgress() {
        if (MF.mProgressDialog != null && MF.mProgressDialog.isShowing()) {
            MF.mProgressDialog.dismiss();
        }
    }
}
