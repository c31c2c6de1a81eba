package com.evvalia.plugins;

/**
 * Checks a plug-in's newest version and downloads it; each platform downloads to its own folder.
 */
public abstract class PluginUpdater {

    private final PluginLoader pluginLoader;

    protected PluginUpdater(PluginLoader pluginLoader) {
        this.pluginLoader = pluginLoader;
    }

    /** @return true if a download was started */
    public abstract boolean update();

    public abstract void download();

    public PluginLoader getPluginLoader() {
        return pluginLoader;
    }

    /** The version that was last downloaded. */
    public static class UpdateDownload {

        private final String version;

        public UpdateDownload(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }
    }
}
