/*
 * Adapts Retrofit callbacks for plain String replies, closing the shared progress dialog after the
 * subclass handler runs.
 */
package com.dorvafen.mfsdk.client;

import com.dorvafen.mfsdk.base.MF;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiStringCallback implements Callback<String> {
    @Override
    public void onFailure(Call<String> call, Throwable t) {
        onFailed(call, t);
        dismissProgress();
    }

    public abstract void onFailed(Call<String> call, Throwable t);

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // Every response goes to onSuccess, including HTTP errors whose body is null, so the
        // subclass must check the code and body itself.
        onSuccess(response);
        dismissProgress();
    }

    public abstract void onSuccess(Response<String> response);

    private void dismissProgress() {
        if (MF.mProgressDialog != null && MF.mProgressDialog.isShowing()) {
            MF.mProgressDialog.dismiss();
        }
    }
}
