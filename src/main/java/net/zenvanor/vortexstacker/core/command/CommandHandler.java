/*
 * Dispatches a Bukkit command to methods of one annotated object, which are found by reflection
 * once, in the constructor. Each SubCommand pattern becomes a Route of literal and parameter
 * Tokens. onCommand picks the best accepting Route, checks its permission, and maps parameter
 * names to argument words or defaults. invoke then fills the method's parameters by annotation and
 * type, converting text to players, enums, numbers or booleans. When no Route accepts the words,
 * the BaseCommand method runs instead. Tab completion walks the same Routes and offers either
 * literal words or the results of TabComplete methods keyed by parameter name.
 */
package net.zenvanor.vortexstacker.core.command;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.zenvanor.vortexstacker.core.command.annotation.BaseCommand;
import net.zenvanor.vortexstacker.core.command.annotation.Current;
import net.zenvanor.vortexstacker.core.command.annotation.Param;
import net.zenvanor.vortexstacker.core.command.annotation.Permission;
import net.zenvanor.vortexstacker.core.command.annotation.Sender;
import net.zenvanor.vortexstacker.core.command.annotation.SubCommand;
import net.zenvanor.vortexstacker.core.command.annotation.TabComplete;
import net.zenvanor.vortexstacker.core.text.AdventureUtils;
import net.zenvanor.vortexstacker.core.text.MiniMessagePlaceholder;
import net.zenvanor.vortexstacker.core.text.lang.Lang;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Runs an annotated command class: {@link BaseCommand} without arguments, otherwise the {@link SubCommand}
 * whose literal words match and whose parameter count fits; {@link TabComplete} methods complete parameters.
 */
public class CommandHandler implements CommandExecutor, TabCompleter {

    /**
     * Sentinel that convert returns once it has already messaged the sender. It is distinct from
     * null, which is a legal converted value for a parameter with no value.
     */
    private static final Object INVALID = new Object();

    private final Plugin plugin;
    private final Object target;
    private final Method baseMethod;
    /**
     * Sorted by pattern text after construction. That order decides which route wins a full tie in
     * find, and the order of tab suggestions.
     */
    private final List<Route> routes = new ArrayList<>();
    /**
     * Keyed by the parameter name given in TabComplete. A second method with the same name
     * replaces the first.
     */
    private final Map<String, Method> completers = new HashMap<>();

    public CommandHandler(Plugin plugin, Object target) {
        this.plugin = plugin;
        this.target = target;
        Method base = null;
        // getMethods yields only public methods, inherited ones included. If several methods carry
        // BaseCommand, the last one seen is kept.
        for (Method method : target.getClass().getMethods()) {
            Permission permission = method.getAnnotation(Permission.class);
            if (method.isAnnotationPresent(BaseCommand.class)) {
                base = method;
            }
            SubCommand sub = method.getAnnotation(SubCommand.class);
            if (sub != null) {
                // The pattern is parsed once here, and Permission is read from the same method, so
                // each route checks its own node.
                routes.add(new Route(method, parse(sub.value()), permission == null ? null : permission.value()));
            }
            TabComplete complete = method.getAnnotation(TabComplete.class);
            if (complete != null) {
                completers.put(complete.param(), method);
            }
        }
        this.baseMethod = base;
        // Sorting case-insensitively by pattern makes route order independent of the order in
        // which getMethods reports methods, which the JVM does not fix.
        routes.sort((a, b) -> a.method.getAnnotation(SubCommand.class).value()
                .compareToIgnoreCase(b.method.getAnnotation(SubCommand.class).value()));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Empty args and args no route accepts both fall through to the base method. For example,
        // an unknown word "foo" runs the base method with args ["foo"] and no parameter values.
        Route route = args.length == 0 ? null : find(args);
        if (route == null) {
            Permission permission = baseMethod == null ? null : baseMethod.getAnnotation(Permission.class);
            // Without a base method nothing is sent, and true is still returned, so Bukkit prints
            // no usage text.
            if (permission != null && !sender.hasPermission(permission.value())) {
                Lang.send(sender, "General.No Permission");
            } else if (baseMethod != null) {
                invoke(baseMethod, sender, args, Map.of());
            }
            return true;
        }
        if (route.permission != null && !sender.hasPermission(route.permission)) {
            Lang.send(sender, "General.No Permission");
            return true;
        }
        // Positions past the typed words take the token default. find only returns routes where
        // every such token has a default. Example: "give {player} {amount=1}" with args [give,
        // Steve] gives player=Steve and amount=1.
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < route.tokens.size(); i++) {
            Token token = route.tokens.get(i);
            if (!token.isLiteral()) {
                values.put(token.param, i < args.length ? args[i] : token.defaultValue);
            }
        }
        invoke(route.method, sender, args, values);
        return true;
    }

    /**
     * Prefers the accepting route with the most literal words, then the one with the fewest
     * tokens; on a full tie the earlier route in sorted order stays. Example: [give, Steve] is
     * accepted by "give {player}" (1 literal, 2 tokens) and by "give {player} {amount=1}" (1
     * literal, 3 tokens), and the first wins.
     */
    private Route find(String[] args) {
        Route best = null;
        for (Route route : routes) {
            if (!route.accepts(args)) continue;
            if (best == null || route.literals() > best.literals()
                    || (route.literals() == best.literals() && route.tokens.size() < best.tokens.size())) {
                best = route;
            }
        }
        return best;
    }

    /**
     * Builds the argument array one parameter at a time and returns without invoking on the first
     * failure, because the failing step has already messaged the sender.
     */
    private void invoke(Method method, CommandSender sender, String[] args, Map<String, String> values) {
        Parameter[] parameters = method.getParameters();
        Object[] arguments = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            Parameter parameter = parameters[i];
            Class<?> type = parameter.getType();
            // A CommandSender-typed parameter without Param is treated as the sender. So a Player
            // parameter turns away console senders with the players-only message.
            if (parameter.isAnnotationPresent(Sender.class) || (CommandSender.class.isAssignableFrom(type)
                    && !parameter.isAnnotationPresent(Param.class))) {
                if (!type.isInstance(sender)) {
                    sendPlayersOnly(sender);
                    return;
                }
                arguments[i] = sender;
            } else if (parameter.isAnnotationPresent(Param.class)) {
                String name = parameter.getAnnotation(Param.class).value();
                Object value = convert(sender, type, name, values.get(name));
                if (value == INVALID) return;
                arguments[i] = value;
            } else if (type == String[].class) {
                arguments[i] = args;
            } else {
                // Any other parameter gets the Java default: 0, false or null.
                arguments[i] = defaultValue(type);
            }
        }
        try {
            // setAccessible lets a public method be called even when its declaring class is not
            // public.
            method.setAccessible(true);
            method.invoke(target, arguments);
        } catch (InvocationTargetException e) {
            plugin.getLogger().log(Level.SEVERE, "Error running /" + method.getName() + " for " + sender.getName(), e.getCause());
            sender.sendMessage(Component.text("An internal error occurred while running this command.", NamedTextColor.RED));
        } catch (IllegalAccessException e) {
            plugin.getLogger().log(Level.SEVERE, "Cannot run command method " + method, e);
        }
    }

    private Object convert(CommandSender sender, Class<?> type, String name, String raw) {
        // Null means the name is not a parameter of the matched route, or the base method is
        // running with no values. Either way the type default is used.
        if (raw == null) {
            return defaultValue(type);
        }
        if (type == String.class) {
            return raw;
        }
        if (Player.class.isAssignableFrom(type)) {
            // Only online players are found; a miss messages the sender and aborts the command.
            Player player = Bukkit.getPlayerExact(raw);
            if (player == null) {
                Lang.send(sender, "General.Player Not Found", new MiniMessagePlaceholder("player", raw));
                return INVALID;
            }
            return player;
        }
        if (type.isEnum()) {
            // Matching ignores case and treats dashes as underscores, so "zombie-villager" matches
            // ZOMBIE_VILLAGER.
            String wanted = raw.toUpperCase(Locale.ROOT).replace('-', '_');
            for (Object constant : type.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(wanted)) return constant;
            }
            Lang.send(sender, "General.Unknown Value", new MiniMessagePlaceholder("kind", describe(type)),
                    new MiniMessagePlaceholder("value", raw));
            return INVALID;
        }
        // A parse failure sends one generic message. A type that matches none of these three falls
        // through to the boolean check.
        try {
            if (type == int.class || type == Integer.class) return Integer.parseInt(raw);
            if (type == long.class || type == Long.class) return Long.parseLong(raw);
            if (type == double.class || type == Double.class) return Double.parseDouble(raw);
        } catch (NumberFormatException e) {
            Lang.send(sender, "General.Invalid Number");
            return INVALID;
        }
        if (type == boolean.class || type == Boolean.class) {
            // Booleans never fail: any word other than true, yes or on (in any case) gives false.
            return raw.equalsIgnoreCase("true") || raw.equalsIgnoreCase("yes") || raw.equalsIgnoreCase("on");
        }
        // An unsupported type is logged for the server owner and aborts the command without any
        // message to the sender.
        plugin.getLogger().warning("No converter for command parameter '" + name + "' of type " + type.getName());
        return INVALID;
    }

    /**
     * Primitives cannot take null, so they get zero or false; wrapper and reference types get
     * null.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == double.class) return 0D;
        if (type == boolean.class) return false;
        return null;
    }

    /**
     * EntityType → "entity type".
     */
    private static String describe(Class<?> type) {
        return type.getSimpleName().replaceAll("([a-z])([A-Z])", "$1 $2").toLowerCase(Locale.ROOT);
    }

    private static void sendPlayersOnly(CommandSender sender) {
        sender.sendMessage(AdventureUtils.formatComponent(
                Lang.getString("General.Players Only", "<red>Only players can use this command.")));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the last word is completed. A route contributes only if its literals match all the
        // earlier words.
        if (args.length == 0) return new ArrayList<>();
        int position = args.length - 1;
        String partial = args[position];
        Set<String> completions = new LinkedHashSet<>();
        Set<String> completedParams = new HashSet<>();
        for (Route route : routes) {
            // A route with no token at this position cannot take another word.
            if (position >= route.tokens.size()) continue;
            // Routes whose permission the sender lacks are hidden, matching the check in
            // onCommand.
            if (route.permission != null && !sender.hasPermission(route.permission)) continue;
            if (!route.literalsMatch(args, position)) continue;
            Token token = route.tokens.get(position);
            if (token.isLiteral()) {
                // Example: typing "gi" in the first position offers "give" from any route whose
                // pattern starts with "give".
                if (token.literal.toLowerCase(Locale.ROOT).startsWith(partial.toLowerCase(Locale.ROOT))) {
                    completions.add(token.literal);
                }
            } else if (completedParams.add(token.param)) {
                completions.addAll(complete(token.param, sender, partial));
            }
        }
        return new ArrayList<>(completions);
    }

    /**
     * Fills completer parameters as follows: the sender for sender-typed or Sender parameters, the
     * partial word for Current or String parameters, and defaults otherwise. A sender of the wrong
     * type gives no suggestions. Results are returned without filtering against the partial word.
     */
    private Collection<String> complete(String param, CommandSender sender, String partial) {
        Method method = completers.get(param);
        if (method == null) return List.of();
        Parameter[] parameters = method.getParameters();
        Object[] arguments = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            Parameter parameter = parameters[i];
            if (parameter.isAnnotationPresent(Sender.class) || CommandSender.class.isAssignableFrom(parameter.getType())) {
                if (!parameter.getType().isInstance(sender)) return List.of();
                arguments[i] = sender;
            } else if (parameter.isAnnotationPresent(Current.class) || parameter.getType() == String.class) {
                arguments[i] = partial;
            } else {
                arguments[i] = defaultValue(parameter.getType());
            }
        }
        try {
            method.setAccessible(true);
            Object result = method.invoke(target, arguments);
            // Any result that is not a Collection, including null, gives no suggestions.
            if (result instanceof Collection<?> values) {
                List<String> strings = new ArrayList<>(values.size());
                values.forEach(value -> strings.add(String.valueOf(value)));
                return strings;
            }
        } catch (ReflectiveOperationException e) {
            plugin.getLogger().log(Level.WARNING, "Tab completion for {" + param + "} failed", e);
        }
        return List.of();
    }

    /**
     * Splits on whitespace. A word wrapped in braces is a parameter, with an optional default
     * after the first '='. Example: "{amount=1}" gives param "amount" with default "1", and
     * "{a=b=c}" gives default "b=c". An empty pattern yields only an empty word, which is skipped.
     */
    private static List<Token> parse(String pattern) {
        List<Token> tokens = new ArrayList<>();
        for (String word : pattern.trim().split("\\s+")) {
            if (word.isEmpty()) continue;
            if (word.startsWith("{") && word.endsWith("}")) {
                String body = word.substring(1, word.length() - 1);
                int equals = body.indexOf('=');
                tokens.add(equals < 0 ? new Token(null, body, null)
                        : new Token(null, body.substring(0, equals), body.substring(equals + 1)));
            } else {
                tokens.add(new Token(word, null, null));
            }
        }
        return tokens;
    }

    /**
     * Exactly one of literal and param is set. defaultValue is set only for parameters written
     * with '='.
     */
    private record Token(String literal, String param, String defaultValue) {

        boolean isLiteral() {
            return literal != null;
        }
    }

    private record Route(Method method, List<Token> tokens, String permission) {

        /**
         * Counts literal words; find uses it to prefer the more specific route.
         */
        int literals() {
            return (int) tokens.stream().filter(Token::isLiteral).count();
        }

        /**
         * Compares literal tokens below upTo with the words, ignoring case; parameter positions
         * accept any word. args must hold at least upTo elements (or as many as there are tokens,
         * if fewer).
         */
        boolean literalsMatch(String[] args, int upTo) {
            for (int i = 0; i < upTo && i < tokens.size(); i++) {
                Token token = tokens.get(i);
                if (token.isLiteral() && !token.literal.equalsIgnoreCase(args[i])) return false;
            }
            return true;
        }

        /**
         * Accepts when there are no more words than tokens, every given literal matches, and every
         * leftover token is a parameter with a default. Example: "give {player} {amount=1}"
         * accepts [give, Steve] but not [give].
         */
        boolean accepts(String[] args) {
            if (args.length > tokens.size() || !literalsMatch(args, args.length)) return false;
            for (int i = args.length; i < tokens.size(); i++) {
                if (tokens.get(i).isLiteral() || tokens.get(i).defaultValue == null) return false;
            }
            return true;
        }
    }
}
