/*
 * Collects the LootTable objects loaded from files in the LootTables directory into one list,
 * which is registered as a component and read through a Lombok getter.
 */
package net.zenvanor.vortexstacker.config;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.zenvanor.vinject.annotation.component.Component;
import net.zenvanor.vinject.annotation.yaml.YamlCollection;
import net.zenvanor.vinject.annotation.yaml.YamlDirectory;
import net.zenvanor.vortexstacker.loot.LootTable;

@Component
@YamlDirectory(dir = "LootTables", target = LootTable.class)
@Getter
public class LootTablesConfig {

    @YamlCollection
    private List<LootTable> tables = new ArrayList<>();

}
