package net.zenvanor.vortexstacker;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartupTest extends StandinTest {

    @Test
    void startsAndAnswersHelp() {
        start();
        assertTrue(dataFile("config.yml").isFile());
        assertTrue(run("cmd console vs").contains("/vs reload"));
    }
}
