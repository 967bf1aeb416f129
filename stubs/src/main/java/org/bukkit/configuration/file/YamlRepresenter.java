// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Represent;
import org.yaml.snakeyaml.representer.Representer;
import standin.api.Serialization;

// Sections as maps, serialisable objects as maps with the "==" marker, enums by name.
public class YamlRepresenter extends Representer {
    public YamlRepresenter(DumperOptions options) {
        super(options);
        this.multiRepresenters.put(ConfigurationSection.class, new RepresentConfigurationSection());
        this.multiRepresenters.put(ConfigurationSerializable.class, new RepresentConfigurationSerializable());
        // Bukkit's YamlRepresenter removes the Enum representer here; this stub adds one that
        // writes the bare name.
        this.multiRepresenters.put(Enum.class, new RepresentPlainEnum());
    }

    private final class RepresentConfigurationSection implements Represent {
        @Override
        public Node representData(Object data) {
            return YamlRepresenter.this.representData(((ConfigurationSection) data).getValues(false));
        }
    }

    private final class RepresentConfigurationSerializable implements Represent {
        @Override
        public Node representData(Object data) {
            return YamlRepresenter.this.representData(Serialization.withMarker((ConfigurationSerializable) data));
        }
    }

    private final class RepresentPlainEnum implements Represent {
        @Override
        public Node representData(Object data) {
            return representScalar(Tag.STR, ((Enum<?>) data).name());
        }
    }
}
