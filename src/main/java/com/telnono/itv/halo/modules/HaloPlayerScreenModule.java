/*
 * Holds player-screen settings that Gson fills from JSON: injected script and style text, script
 * and style URLs, a mini EPG timeout, a forward-blocked message and an error list. Three local
 * file paths sit alongside them and are set and read only at runtime. get() reaches the shared
 * instance through HaloManager's getPlayerScreen.
 */
package com.telnono.itv.halo.modules;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.telnono.itv.halo.HaloManager;
import com.telnono.itv.halo.LocalizedText;

import java.util.List;

public class HaloPlayerScreenModule extends HaloBaseModule {
    /**
     * Gson reads this field from the JSON key "javaScript", so the annotation's key, not the field
     * name, must match the payload.
     */
    @SerializedName(value = "javaScript")
    public String js;
    @SerializedName(value = "cSS")
    public String css;
    @SerializedName(value = "pre_script")
    public String preScript;
    @SerializedName(value = "forward_blocked_message")
    public LocalizedText forwardBlockedMessage;
    @SerializedName(value = "valsafen_prescript_url")
    public String valsaFenPreScriptUrl;
    @SerializedName(value = "valsafen_postscript_url")
    public String valsaFenPostScriptUrl;
    @SerializedName(value = "valsafen_css_url")
    public String valsaFenCssUrl;
    /**
     * Stays 0 when the key is absent from the JSON, because an int cannot be null.
     */
    @SerializedName(value = "mini_epg_timeout_ms")
    public int miniEpgTimeout;
    @SerializedName(value = "error_list")
    public List<HaloErrorModule> errorList;
    /**
     * transient makes Gson skip these three paths, so they stay null until the matching setter
     * runs.
     */
    private transient String cssFilePath;
    private transient String jsFilePath;
    private transient String prescriptPath;


    public String css(){
        return css;
    }

    public String js(){
        return js;
    }


    public String getCssFilePath(){
        return cssFilePath;
    }

    public void setCssFilePath(String cssFilePath){
        Log.d("Files", "setCssFilePath: "+cssFilePath);
        this.cssFilePath = cssFilePath;
    }

    public String forwardBlockedMessage(){ return returnText(forwardBlockedMessage); }

    public String getJsFilePath() {
        return jsFilePath;
    }

    public void setJsFilePath(String jsFilePath) {
        this.jsFilePath = jsFilePath;
    }

    public String getPrescriptPath() {
        return prescriptPath;
    }

    public void setPrescriptPath(String prescriptPath) {
        this.prescriptPath = prescriptPath;
    }

    public static HaloPlayerScreenModule get(){
        return HaloManager.getInstance().getPlayerScreen();
    }



}
