// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.configuration.file;

import java.util.List;

public class YamlConfigurationOptions extends FileConfigurationOptions {
    /**
     * This stub has no indent(int) or width(int) setters, so these values stay at 2 and 80.
     */
    private int indent = 2;
    private int width = 80;

    @Override
    public YamlConfigurationOptions copyDefaults(boolean value) {
        super.copyDefaults(value);
        return this;
    }

    @Override
    public YamlConfigurationOptions setHeader(List<String> value) {
        super.setHeader(value);
        return this;
    }

    @Override
    public YamlConfigurationOptions setFooter(List<String> value) {
        super.setFooter(value);
        return this;
    }

    @Override
    @Deprecated
    public YamlConfigurationOptions header(String value) {
        super.header(value);
        return this;
    }

    public int indent() {
        return indent;
    }

    public int width() {
        return width;
    }
}
