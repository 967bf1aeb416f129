// Stand-in for the RoseStacker plugin API (dev.rosewood.rosestacker): only the members VortexStacker's RoseStackerConverter calls.
package dev.rosewood.rosestacker.api;

public final class RoseStackerAPI {

    private static final RoseStackerAPI INSTANCE = new RoseStackerAPI();

    private RoseStackerAPI() {
    }

    public static RoseStackerAPI getInstance() {
        return INSTANCE;
    }
}
