/*
 * The server configuration that init returns; MF.MFInit copies it into MFAppInfo.
 */
package com.dorvafen.mfsdk.entry;

public class Init {
    public String facebook_page;
    public String customer;
    public String user_center;
    public String gamehub_url;
    public Notice notice;
    public String cs_ctrl;
    public String assess_ctrl;
    public String gamehub_show;
    public String sandbox_version;
}
