// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.bukkit.configuration.MemoryConfigurationOptions;

public class FileConfigurationOptions extends MemoryConfigurationOptions {
    private List<String> header = Collections.emptyList();
    private List<String> footer = Collections.emptyList();
    /**
     * This stub has no parseComments(boolean) setter, so comments are always parsed and written,
     * while Bukkit lets parseComments(false) turn that off.
     */
    private boolean parseComments = true;

    @Override
    public FileConfigurationOptions copyDefaults(boolean value) {
        super.copyDefaults(value);
        return this;
    }

    public List<String> getHeader() {
        return header;
    }

    public FileConfigurationOptions setHeader(List<String> value) {
        this.header = value == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(value));
        return this;
    }

    public List<String> getFooter() {
        return footer;
    }

    public FileConfigurationOptions setFooter(List<String> value) {
        this.footer = value == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(value));
        return this;
    }

    @Deprecated
    public FileConfigurationOptions header(String value) {
        this.header = value == null ? Collections.emptyList() : Collections.unmodifiableList(Arrays.asList(value.split("\n")));
        return this;
    }

    public boolean parseComments() {
        return parseComments;
    }
}
