/*
 * Holds one mob type's stacking options as a bean filled from YAML: the same four keys as the item
 * settings plus a loot switch under a dotted key.
 */
package net.zenvanor.vortexstacker.config.item;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import net.zenvanor.vinject.annotation.yaml.Key;
import net.zenvanor.vinject.annotation.yaml.YamlItem;

@YamlItem
@Data
@AllArgsConstructor
@NoArgsConstructor
public class MobSetting {

    @Key("Enabled")
    private boolean enabled = true;

    @Key("Max Stack Size")
    private int maxStackSize = -1;

    @Key("Display Name")
    private String displayName;

    @Key("Format")
    private String format;

    @Key("Loot.Enabled")
    private boolean customLootEnabled = true;

}
