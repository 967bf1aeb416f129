// Stand-in for the WildStacker plugin API (com.bgsoftware.wildstacker.api): only the members VortexStacker's WildStackerConverter calls.
package com.bgsoftware.wildstacker.api;

import com.bgsoftware.wildstacker.api.handlers.SystemManager;

public interface WildStacker {

    SystemManager getSystemManager();
}
