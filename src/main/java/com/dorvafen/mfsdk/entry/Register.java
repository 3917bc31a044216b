/*
 * The answer of the login and sign-up requests: the account token, and new_ (JSON "new") equal
 * to 1 when the account was just created.
 */
package com.dorvafen.mfsdk.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class Register {
    public String token;

    @JSONField(name = "new")
    public int new_;
}
