package net.zenvanor.vortexstacker.loot;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A pool of a vanilla loot table as read by the LootableReader.
 * Pools are folded into the entries when a table is saved, so they are not written to YAML.
 */
@Setter
@Getter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class LootPool {
    private List<LootEntry> entries = new ArrayList<>();
    private List<String> conditions = new ArrayList<>();
    private double chance = 1.0;
    private double lootingChanceBonus = 0;
    private double rollsMin = 1.0;
    private double rollsMax = 1.0;
}
