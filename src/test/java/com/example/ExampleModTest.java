/*
 * Exercises the mod end to end on the stub server. start() writes a config and boots once with
 * client entrypoints while capturing stderr. Each test then sets the mod's static config fields,
 * builds a fresh server, ticks it, and checks command replies, the saved file, holder counts and
 * per-chunk statuses. The two @Order tests run before the unordered ones, so the first still sees
 * what start() loaded. All tests share the static fields and the config file.
 */
package com.example;

import static com.example.ExampleMod.*;
import static com.example.ExampleMod.CullingType.*;
import static net.minecraft.class_2806.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.brigadier.CommandSyntaxException;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.*;

// Loaded by the launcher (see pom.xml), so the mixins apply.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ExampleModTest {
    static final Path CONFIG = Path.of("config/prenoise.json");
    static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        // 500 is above the range the extendrange command accepts; startReadsClampedConfig expects
        // it loaded as 128 while the file keeps 500.
        Files.writeString(CONFIG, "{\"extendRange\": 500, \"noiseCulling\": true}");
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true));
        MinecraftServer.start(true);
        System.setErr(err);
    }

    /**
     * The fields are set before construction because the chunk map's constructor computes every
     * holder's level at once, so the range must already be in place.
     */
    static MinecraftServer server(int range, boolean culling, CullingType type) {
        CONFIG_EXTEND_RANGE = range;
        CONFIG_NOISE_CULLING = culling;
        CONFIG_CULLING_TYPE = type;
        return new MinecraftServer();
    }

    static MinecraftServer ticked(MinecraftServer server) {
        for (int tick = 0; tick < 200; tick++) server.tick();
        return server;
    }

    static List<String> run(MinecraftServer server, int level, String command) throws CommandSyntaxException {
        List<String> replies = new ArrayList<>();
        server.dispatcher.execute(command, new class_2168(server, level, replies::add));
        return replies;
    }

    static class_3898 chunkMap(MinecraftServer server) {
        return server.method_3738().iterator().next().method_14178().field_17254;
    }

    static class_2806 status(MinecraftServer server, int x, int z) {
        // Packs x into the high 32 bits and z into the low 32; the mask stops a negative z such as
        // -11 from sign-extending over x. Throws NullPointerException if no holder exists there,
        // while null means a holder with no status yet.
        return chunkMap(server).field_17213.get((long) x << 32 | z & 0xFFFFFFFFL).method_60476();
    }

    @Test
    @Order(1)
    void startReadsClampedConfig() throws Exception {
        assertEquals(List.of(128, true, SPLIT), List.of(CONFIG_EXTEND_RANGE, CONFIG_NOISE_CULLING, CONFIG_CULLING_TYPE));
        assertTrue(Files.readString(CONFIG).contains("500"));
        assertTrue(log.toString().matches("(?s).*Prenoise mod initialized!\n.*Prenoise Client initialized!\n"));
        // Writes malformed JSON and calls the private loader; the test passes only if it returns
        // normally, since invoke would wrap any exception.
        Files.writeString(CONFIG, "{");
        var loadConfig = ExampleMod.class.getDeclaredMethod("loadConfig");
        loadConfig.setAccessible(true);
        loadConfig.invoke(new ExampleMod());
    }

    @Test
    @Order(2)
    void ncpsCountsNoiseOfTheLastSecond() {
        MinecraftServer server = server(2, false, SPLIT);
        // Nineteen ticks leave the per-second count at 0; the twentieth is expected to publish it,
        // equal to the global finished counter.
        for (int tick = 1; tick < 20; tick++) server.tick();
        assertEquals(0, currentNCPS);
        server.tick();
        assertTrue(currentNCPS > 0);
        assertEquals(GLOBAL_NOISE_CHUNKS_FINISHED.get(), currentNCPS);
    }

    @Test
    void extendRange() throws Exception {
        MinecraftServer server = server(8, false, SPLIT);
        assertEquals(List.of("Prenoise range set to 16. Est. RAM: 0.30 GB"), run(server, 4, "prenoise extendrange 16"));
        assertTrue(Files.readString(CONFIG).contains("\"extendRange\": 16"));
        // 53 = 2 * (10 + 16) + 1: the chunk map's view distance of 10 plus the new range, on the
        // existing server.
        assertEquals(53 * 53, chunkMap(server).field_17213.size());
        assertThrows(CommandSyntaxException.class, () -> run(server, 4, "prenoise extendrange 129"));
    }

    @Test
    void frontCullingEstimatesAThird() throws Exception {
        MinecraftServer server = server(8, false, FRONT);
        assertEquals(List.of("Prenoise culling set to true"), run(server, 4, "prenoise noiseculling true"));
        assertEquals(List.of("Prenoise range set to 8. Est. RAM: 0.04 GB"), run(server, 4, "prenoise extendrange 8"));
    }

    @Test
    void cullingType() throws Exception {
        MinecraftServer server = server(8, false, SPLIT);
        assertEquals(List.of("front", "split"), server.dispatcher.getCompletionSuggestions("prenoise cullingtype ", new class_2168(server, 4, null)));
        assertEquals(List.of("Prenoise type set to FRONT"), run(server, 4, "prenoise cullingtype front"));
        assertEquals(List.of("Invalid type!"), run(server, 4, "prenoise cullingtype sideways"));
        assertEquals(FRONT, CONFIG_CULLING_TYPE);
    }

    @Test
    void statusCountsTheRing() throws Exception {
        MinecraftServer server = server(2, false, SPLIT);
        // 184 = 25 * 25 - 21 * 21, the ring between radius 10 and 10 + 2 around the player at (0,
        // 0).
        assertTrue(run(server, 4, "prenoise status").get(0).contains("- Generated: 0\n- Goal (Active): 184\n"));
        assertTrue(run(ticked(server), 4, "prenoise status").get(0).contains("- Generated: 184\n- Goal (Active): 184\n"));
    }

    @Test
    void permission() throws Exception {
        MinecraftServer server = server(2, false, SPLIT);
        // Level 1 is refused and level 2 accepted, so the command needs permission level 2.
        assertThrows(CommandSyntaxException.class, () -> run(server, 1, "prenoise status"));
        assertEquals(1, run(server, 2, "prenoise status").size());
    }

    @Test
    void chunkLevelRaisesTheRingToNoise() {
        CONFIG_EXTEND_RANGE = 8;
        // Radius 0 stays FULL, radii 1 through the range 8 give field_12804 and 9 gives EMPTY;
        // with range 0, radius 1 is EMPTY again.
        assertEquals(List.of(FULL, field_12804, field_12804, EMPTY),
                List.of(class_8563.method_60438(0), class_8563.method_60438(1), class_8563.method_60438(8), class_8563.method_60438(9)));
        CONFIG_EXTEND_RANGE = 0;
        assertEquals(EMPTY, class_8563.method_60438(1));
    }

    @Test
    void distanceManagerAddsTheRange() {
        assertEquals(37 * 37, chunkMap(server(8, false, SPLIT)).field_17213.size());
    }

    @Test
    void cullingByFacing() {
        MinecraftServer front = ticked(server(8, true, FRONT));
        // With the player at (0, 0), FRONT generates z = 18, the full 10 + 8, but not x = 11 or z
        // = -11; SPLIT reaches z = 14 and x = 12 but not 15, 13 or z = -11.
        assertEquals(Arrays.asList(field_12804, null, null), Arrays.asList(status(front, 0, 18), status(front, 11, 0), status(front, 0, -11)));
        MinecraftServer split = ticked(server(8, true, SPLIT));
        assertEquals(Arrays.asList(field_12804, null, field_12804, null, null),
                Arrays.asList(status(split, 0, 14), status(split, 0, 15), status(split, 12, 0), status(split, 13, 0), status(split, 0, -11)));
    }
}
