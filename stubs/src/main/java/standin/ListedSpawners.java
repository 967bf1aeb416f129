// Part of the stand-in Paper server for VortexStacker: the stacked spawners that the stand-in RoseStacker, UltimateStacker and WildStacker plugins hold.
package standin;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Reads {@code <server folder>/plugins/<plugin>/spawners.yml}: a list under {@code spawners:} of maps with
 * world, x, y, z and amount (1 when left out).
 */
public final class ListedSpawners {

    private ListedSpawners() {
    }

    public static Map<Location, Integer> read(String plugin) {
        Map<Location, Integer> listed = new LinkedHashMap<>();
        File file = new File(Bukkit.getWorldContainer(), "plugins/" + plugin + "/spawners.yml");
        List<?> entries = file.isFile() ? YamlConfiguration.loadConfiguration(file).getList("spawners") : null;
        for (Object entry : entries == null ? List.of() : entries) {
            World world = entry instanceof Map<?, ?> map ? Bukkit.getWorld(String.valueOf(map.get("world"))) : null;
            if (world != null) {
                Map<?, ?> map = (Map<?, ?>) entry;
                Object amount = map.get("amount");
                listed.put(new Location(world, number(map.get("x")), number(map.get("y")), number(map.get("z"))),
                        amount == null ? 1 : number(amount));
            }
        }
        return listed;
    }

    private static int number(Object value) {
        return value instanceof Number n ? n.intValue() : Integer.parseInt(String.valueOf(value).trim());
    }
}
