package com.veltavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.stub.Loader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Launches the built mod through the loader stand-in, which applies its mixins once per JVM. */
class SharedReputationTest {

    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @BeforeAll
    static void launch() throws Exception {
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true));
        try {
            Loader.launch(Path.of("target/classes"));
        } finally {
            System.setErr(err);
        }
    }

    @Test
    void logsItsLineOnLoad() {
        assertTrue(log.toString().contains("[Shared Villager Discounts] Loaded for Minecraft 26.1 - 26.3!"), log::toString);
    }

    @Test
    void poolsPositiveGossipAndCountsOnlyOwnNegative() throws Exception {
        assertEquals(List.of("alice 135", "bob 105", "carol 135"), Loader.trade("alice:MAJOR_POSITIVE:20",
                "alice:MINOR_POSITIVE:25", "bob:TRADING:10", "bob:MINOR_NEGATIVE:30", "alice", "bob", "carol"));
    }

    @Test
    void capsTotalsAcrossPlayers() throws Exception {
        assertEquals(List.of("carol 100"), Loader.trade("alice:MAJOR_POSITIVE:16", "bob:MAJOR_POSITIVE:16", "carol"));
    }
}
