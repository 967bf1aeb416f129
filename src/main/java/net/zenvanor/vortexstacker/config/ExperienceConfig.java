/*
 * Holds the experience-orb merging settings from the Modules.Experience section of config.yml,
 * with each initializer as the default value and Lombok generating the getters.
 */
package net.zenvanor.vortexstacker.config;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.zenvanor.vinject.annotation.yaml.Comment;
import net.zenvanor.vinject.annotation.yaml.Key;
import net.zenvanor.vinject.annotation.yaml.YamlConfiguration;

@YamlConfiguration(file = "config.yml")
@Getter
public class ExperienceConfig {
    @Comment("Enable or disable the Experience module.")
    @Key("Modules.Experience.Enabled")
    private boolean enabled = true;

    @Comment("The radius to search for other experience orbs to merge with.")
    @Key("Modules.Experience.Merge Radius")
    private double mergeRadius = 5.0;

    @Comment("The maximum valid value regarding experience orbs.")
    @Key("Modules.Experience.Max Value")
    private int maxValue = 50000;

    @Comment("List of worlds where experience orb merging is disabled")
    @Key("Modules.Experience.Disabled Worlds")
    private List<String> disabledWorlds = new ArrayList<>();
}
