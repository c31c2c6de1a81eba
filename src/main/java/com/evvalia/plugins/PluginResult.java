package com.evvalia.plugins;

import com.google.gson.JsonObject;

/**
 * What the licence service answered for one plug-in. Until it answers, and whenever it refuses or
 * cannot be reached, the plug-in counts as rejected and restricted.
 */
public class PluginResult {

    private final PluginLoader pluginLoader;
    private String currentVersion;
    private String newVersion;
    private boolean invalid;
    private boolean restricted = true;
    private boolean allowed;
    private boolean rejected = true;
    private boolean exempt;

    public PluginResult(PluginLoader pluginLoader) {
        this.pluginLoader = pluginLoader;
    }

    /** Asks the licence service, through the plug-in's session, what this plug-in may do. */
    public void loadResult() {
        ClientSession session = pluginLoader.getClientSession();
        JsonObject answer = session == null ? null : session.request("licence?plugin=" + pluginLoader.getPluginName() + "&version=" + currentVersion);
        String result = answer == null || !answer.has("result") ? "rejected" : answer.get("result").getAsString();
        invalid = result.equals("invalid");
        exempt = result.equals("exempt");
        allowed = result.equals("allowed") || exempt;
        rejected = !allowed;
        restricted = !allowed;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public boolean isRejected() {
        return rejected;
    }

    public boolean isExempt() {
        return exempt;
    }
}
