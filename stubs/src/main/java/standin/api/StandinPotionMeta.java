// Stand-in for the CraftBukkit side of the Paper 1.20.4 API (implementations the API classes need): StandinPotionMeta.
package standin.api;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class StandinPotionMeta extends StandinItemMeta implements PotionMeta {
    private PotionData data;

    @Override
    public void setBasePotionData(PotionData data) {
        if (data == null) {
            throw new IllegalArgumentException("Base potion data cannot be null");
        }
        this.data = data;
    }

    @Override
    protected boolean isEmpty() {
        return super.isEmpty() && data == null;
    }

    @Override
    public StandinPotionMeta clone() {
        return (StandinPotionMeta) super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && Objects.equals(data, ((StandinPotionMeta) obj).data);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(data);
    }

    @Override
    protected String metaType() {
        return "POTION";
    }

    @Override
    protected void serializeExtra(Map<String, Object> map) {
        if (data != null) {
            map.put("potion-type", "minecraft:" + data.getType().name().toLowerCase(Locale.ROOT));
            if (data.isExtended()) {
                map.put("extended", true);
            }
            if (data.isUpgraded()) {
                map.put("upgraded", true);
            }
        }
    }

    @Override
    protected void readExtra(Map<?, ?> map) {
        Object raw = map.get("potion-type");
        if (raw != null) {
            String name = raw.toString();
            if (name.startsWith("minecraft:")) {
                name = name.substring("minecraft:".length());
            }
            try {
                PotionType type = PotionType.valueOf(name.toUpperCase(Locale.ROOT));
                data = new PotionData(type, Boolean.TRUE.equals(map.get("extended")), Boolean.TRUE.equals(map.get("upgraded")));
            } catch (IllegalArgumentException ignored) {
                data = null;
            }
        }
    }
}
