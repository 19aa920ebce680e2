/*
 * Holds the prenoise settings, stores them as pretty-printed JSON, and exposes them through a
 * permission-gated /prenoise command whose setters save the file and call triggerUpdate. The
 * mixins read the static CONFIG_ fields directly and feed GLOBAL_NOISE_CHUNKS_FINISHED. A server
 * end-tick handler turns that counter into currentNCPS every 20 ticks for the status subcommand.
 */
package com.example;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2806;
import net.minecraft.class_3193;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExampleMod implements ModInitializer {
	public static final String MOD_ID = "modid";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Read live by all three mixins; kept within 0..128 by the command argument and by loadConfig.
	 */
	public static int CONFIG_EXTEND_RANGE = 8;
	public static boolean CONFIG_NOISE_CULLING = false;
	public static CullingType CONFIG_CULLING_TYPE = CullingType.SPLIT;

	/**
	 * FRONT grants the full extend range when the culling dot exceeds 0.5; SPLIT grants half there
	 * and a quarter when it exceeds -0.2.
	 */
	public enum CullingType {
		FRONT, SPLIT
	}

	private static final File CONFIG_FILE = FabricLoader.getInstance().getConfigDir().resolve("prenoise.json").toFile();
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	/**
	 * Incremented by GenerationChunkHolderMixin and read only by the tick handler.
	 */
	public static final AtomicLong GLOBAL_NOISE_CHUNKS_FINISHED = new AtomicLong(0);
	private static long lastFinishedCount = 0;
	public static double currentNCPS = 0.0;
	private static int tickCounter = 0;

	@Override
	public void onInitialize() {
		loadConfig();
		LOGGER.info("Prenoise mod initialized!");

		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			// The method_9259(2) check sits on the root node, so it guards all four subcommands.
			dispatcher.register(class_2170.method_9247("prenoise")
					.requires(source -> source.method_9259(2))
					.then(class_2170.method_9247("extendrange")
							.then(class_2170.method_9244("chunks", IntegerArgumentType.integer(0, 128))
									.executes(context -> {
										// The argument type already limits chunks to 0..128.
										// Example: 8 is stored, saved and applied to each level,
										// and 0.13 GB is reported.
										int chunks = IntegerArgumentType.getInteger(context, "chunks");
										CONFIG_EXTEND_RANGE = chunks;
										saveConfig();
										triggerUpdate(context.getSource().method_9211());
										double estRam = estimateRamUsage(chunks);
										context.getSource().method_9226(() -> class_2561.method_43470(String.format("Prenoise range set to %d. Est. RAM: %.2f GB", chunks, estRam)), true);
										return 1;
									})
							)
					)
					.then(class_2170.method_9247("noiseculling")
							.then(class_2170.method_9244("enabled", BoolArgumentType.bool())
									.executes(context -> {
										boolean enabled = BoolArgumentType.getBool(context, "enabled");
										CONFIG_NOISE_CULLING = enabled;
										saveConfig();
										triggerUpdate(context.getSource().method_9211());
										context.getSource().method_9226(() -> class_2561.method_43470("Prenoise culling set to " + enabled), true);
										return 1;
									})
							)
					)
					.then(class_2170.method_9247("cullingtype")
							.then(class_2170.method_9244("type", StringArgumentType.word())
									.suggests((context, builder) -> {
										builder.suggest("front");
										builder.suggest("split");
										return builder.buildFuture();
									})
									.executes(context -> {
										// Locale.ROOT turns "front" into FRONT whatever the
										// default locale is; any other word makes valueOf throw,
										// and the catch below reports it as an error message.
										String typeStr = StringArgumentType.getString(context, "type").toUpperCase(Locale.ROOT);
										try {
											CONFIG_CULLING_TYPE = CullingType.valueOf(typeStr);
											saveConfig();
											triggerUpdate(context.getSource().method_9211());
											context.getSource().method_9226(() -> class_2561.method_43470("Prenoise type set to " + CONFIG_CULLING_TYPE), true);
										} catch (IllegalArgumentException e) {
											context.getSource().method_9213(class_2561.method_43470("Invalid type!"));
										}
										return 1;
									})
							)
					)
					.then(class_2170.method_9247("status")
							.executes(context -> {
								MinecraftServer server = context.getSource().method_9211();
								long goal = 0;
								long generated = 0;

								if (server != null) {
									for (class_3218 level : server.method_3738()) {
										var chunkMap = level.method_14178().field_17254;

										for (class_3193 holder : chunkMap.field_17213.values()) {

											int levelVal = holder.method_14005();
											// Only holders inside the extended ring beyond normal loading (level 33)
											if (levelVal > 33 && levelVal <= 33 + CONFIG_EXTEND_RANGE) {
												// With range 8 the ring is levels 34 to 41; culling
												// does not affect this count.
												goal++;

												class_2806 status = holder.method_60476();
												if (status != null && status.method_12165(class_2806.field_12804)) {
													generated++;
												}
											}
										}
									}
								}

								long remaining = Math.max(0, goal - generated);
								// Division happens only above 0.1 NCPS, otherwise 0 is shown.
								// Example: goal 1312, generated 312 and NCPS 50 give 1000 / 50 =
								// 20.0s.
								double estTime = (currentNCPS > 0.1) ? (remaining / currentNCPS) : 0;

								String msg = String.format(
										"Prenoise Status:\n" +
												"- Config: Range=%d, Culling=%b, Type=%s\n" +
												"- NCPS (Speed): %.1f chunks/s\n" +
												"- Generated: %d\n" +
												"- Goal (Active): %d\n" +
												"- Est. Remaining: %.1fs",
										CONFIG_EXTEND_RANGE, CONFIG_NOISE_CULLING, CONFIG_CULLING_TYPE, currentNCPS, generated, goal, estTime
								);

								context.getSource().method_9226(() -> class_2561.method_43470(msg), false);
								return 1;
							})
					)
			);
		});

		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// Every 20th tick the counter difference since the last sample becomes currentNCPS,
			// and a negative difference reads as 0. Example: 5000 then 5400 gives 400.
			tickCounter++;
			if (tickCounter >= 20) {
				long currentTotal = GLOBAL_NOISE_CHUNKS_FINISHED.get();
				long diff = currentTotal - lastFinishedCount;
				currentNCPS = (diff < 0) ? 0 : diff;
				lastFinishedCount = currentTotal;
				tickCounter = 0;
				checkMemory();
			}
		});
	}

	private double estimateRamUsage(int range) {
		int rd = 16;
		// Counts the square ring between a fixed radius of 16 and 16 + range. Example: range 8
		// gives 49² - 33² = 1312 chunks, times 100 / 1048576 = 0.125 GB; SPLIT culling halves the
		// count to 656.
		long chunks = (long) (Math.pow(2 * (rd + range) + 1, 2) - Math.pow(2 * rd + 1, 2));
		if (CONFIG_NOISE_CULLING) {
			chunks /= (CONFIG_CULLING_TYPE == CullingType.FRONT ? 3 : 2);
		}
		return (chunks * 100.0) / 1048576.0;
	}

	private void checkMemory() {
		Runtime runtime = Runtime.getRuntime();
		// Heap the JVM has not yet claimed, plus free space in the current heap. Example: max 4096
		// MB, total 4000 MB and free 100 MB give 196 MB, below 256 MB, so a warning is logged.
		long actualFree = runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
		if (actualFree < 256 * 1024 * 1024) {
			LOGGER.warn("WARNING: Run out of memory! (Only {} MB remaining)", actualFree / (1024 * 1024));
		}
	}

	/**
	 * Passes each level's field_18243 back into method_14049; DistanceManagerMixin adds
	 * CONFIG_EXTEND_RANGE to the argument of a method_14049(I)V.
	 */
	private void triggerUpdate(MinecraftServer server) {
		if (server != null) {
			for (class_3218 level : server.method_3738()) {
				level.method_14178().field_17254.method_17263().method_14049(
						level.method_14178().field_17254.field_18243
				);
			}
		}
	}

	private void loadConfig() {
		if (CONFIG_FILE.exists()) {
			try (FileReader reader = new FileReader(CONFIG_FILE)) {
				ConfigData config = GSON.fromJson(reader, ConfigData.class);
				// An empty file yields null and leaves the defaults. extendRange is clamped like
				// the command argument, so 200 becomes 128, and a missing cullingType keeps the
				// current one.
				if (config != null) {
					CONFIG_EXTEND_RANGE = Math.min(128, Math.max(0, config.extendRange));
					CONFIG_NOISE_CULLING = config.noiseCulling;
					if (config.cullingType != null) CONFIG_CULLING_TYPE = config.cullingType;
				}
			} catch (IOException | JsonParseException e) {
				LOGGER.error("Failed to load config", e);
			}
		} else {
			saveConfig();
		}
	}

	private void saveConfig() {
		// Rewrites the whole file; a failed write is only logged, and the in-memory setting stays
		// applied.
		try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
			GSON.toJson(new ConfigData(CONFIG_EXTEND_RANGE, CONFIG_NOISE_CULLING, CONFIG_CULLING_TYPE), writer);
		} catch (IOException e) {
			LOGGER.error("Failed to save config", e);
		}
	}

	/**
	 * Gson mirrors these fields as JSON keys and writes cullingType by its enum name.
	 */
	private static class ConfigData {
		int extendRange;
		boolean noiseCulling;
		CullingType cullingType;

		ConfigData(int extendRange, boolean noiseCulling, CullingType cullingType) {
			this.extendRange = extendRange;
			this.noiseCulling = noiseCulling;
			this.cullingType = cullingType;
		}
	}
}
