package net.zenvanor.vortexstacker.core.text;

import java.util.Locale;

import lombok.Getter;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

/**
 * A named {@code <tag>} value. String values are MiniMessage and get parsed in place (so an opening colour tag
 * colours the text after it); component values are inserted as they are.
 */
@Getter
public class MiniMessagePlaceholder {

    private final String name;
    private final String value;
    private final Component component;

    public MiniMessagePlaceholder(String name, String value) {
        this.name = name.toLowerCase(Locale.ROOT);
        this.value = value == null ? "" : value;
        this.component = null;
    }

    public MiniMessagePlaceholder(String name, Component component) {
        this.name = name.toLowerCase(Locale.ROOT);
        this.value = null;
        this.component = component == null ? Component.empty() : component;
    }

    public boolean isComponent() {
        return component != null;
    }

    public TagResolver toTagResolver() {
        return component != null ? Placeholder.component(name, component) : Placeholder.parsed(name, value);
    }

    @Override
    public String toString() {
        return "<" + name + "> = " + (component != null ? component : value);
    }
}
