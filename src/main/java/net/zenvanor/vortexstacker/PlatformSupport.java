package net.zenvanor.vortexstacker;

/**
 * Runtime platform capability checks (Paper vs Spigot).
 */
public final class PlatformSupport {

    /**
     * Presence of this Paper-only event class marks a Paper-family server.
     */
    private static final String PAPER_EVENT_CLASS = "com.destroystokyo.paper.event.entity.ExperienceOrbMergeEvent";

    /**
     * Checked once at class initialisation; the result is cached for the server's lifetime.
     */
    private static final boolean PAPER_SERVER = detectPaperServer();

    private PlatformSupport() {
    }

    /**
     * Auto-translation is only supported on Paper-family servers.
     */
    public static boolean supportsAutoTranslation() {
        return PAPER_SERVER;
    }

    private static boolean detectPaperServer() {
        try {
            // Only ClassNotFoundException is caught; other linkage errors still propagate.
            Class.forName(PAPER_EVENT_CLASS);
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }
}
