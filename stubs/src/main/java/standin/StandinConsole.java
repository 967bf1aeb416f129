// Part of the stand-in Paper server for VortexStacker: the console command sender.
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.bukkit.command.ConsoleCommandSender;

/** The console: every permission; its messages print as plain text. Served as a proxy of ConsoleCommandSender. */
final class StandinConsole implements InvocationHandler {
    private final StandinServer server;
    final ConsoleCommandSender proxy;

    StandinConsole(StandinServer server) {
        this.server = server;
        this.proxy = (ConsoleCommandSender) Proxy.newProxyInstance(StandinConsole.class.getClassLoader(),
                new Class<?>[] {ConsoleCommandSender.class}, this);
    }

    @Override
    public Object invoke(Object self, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            switch (name) {
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                default:
                    return "StandinConsole";
            }
        }
        switch (name) {
            case "getName":
                return "CONSOLE";
            case "getServer":
                return server;
            case "hasPermission":
                return true;
            case "sendMessage":
                for (String line : Texts.messageLines(args)) {
                    server.out(line);
                }
                return null;
            default:
                break;
        }
        if (method.isDefault()) {
            return InvocationHandler.invokeDefault(self, method, args);
        }
        // Unserved members such as isOp give their type's zero value, so this console is not op,
        // unlike Bukkit's console, which is.
        return StandinEntity.defaultValue(method.getReturnType());
    }
}
