// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.Tag;
import standin.api.Serialization;

// Maps holding the "==" marker become the objects they stand for (ItemStack, ItemMeta, Location).
public class YamlConstructor extends SafeConstructor {
    public YamlConstructor(LoaderOptions loaderOptions) {
        super(loaderOptions);
        this.yamlConstructors.put(Tag.MAP, new ConstructCustomObject());
    }

    public Object construct(Node node) {
        return constructObject(node);
    }

    @Override
    public void flattenMapping(MappingNode node) {
        super.flattenMapping(node);
    }

    private final class ConstructCustomObject extends ConstructYamlMap {
        @Override
        public Object construct(Node node) {
            if (node.isTwoStepsConstruction()) {
                throw new YAMLException("Unexpected referential mapping structure. Node: " + node);
            }
            Map<?, ?> raw = (Map<?, ?>) super.construct(node);
            if (raw.containsKey(Serialization.TYPE_KEY)) {
                Map<String, Object> typed = new LinkedHashMap<>(raw.size());
                raw.forEach((key, value) -> typed.put(key.toString(), value));
                try {
                    return Serialization.deserialize(typed);
                } catch (IllegalArgumentException ex) {
                    throw new YAMLException("Could not deserialize object", ex);
                }
            }
            return raw;
        }

        @Override
        public void construct2ndStep(Node node, Object object) {
            throw new YAMLException("Unexpected referential mapping structure. Node: " + node);
        }
    }
}
