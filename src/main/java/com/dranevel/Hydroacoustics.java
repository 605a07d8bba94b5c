/*
 * Runs the server side of the mod: it loads a config named "server_master", pushes its five floats
 * to each joining player, and registers a /hydro command tree. Each subcommand writes one value
 * into the shared static serverConfig, saves it and rebroadcasts all five floats to every online
 * player, while defaultValues resets and rebroadcasts. sendSyncPacket is the only writer of the
 * wire format, so its float order is the contract with the client receiver.
 */
package com.dranevel;

import com.dranevel.util.HydroConfig;
import com.mojang.brigadier.arguments.FloatArgumentType;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public class Hydroacoustics implements ModInitializer {
	
	/**
	 * Channel id that the client's global receiver also uses, so both sides must keep this exact
	 * id.
	 */
	public static final class_2960 SYNC_PACKET_ID = new class_2960("hydroacoustics", "sync_config");
	/**
	 * Static and mutable: commands write it and sendSyncPacket reads it, so every packet carries
	 * whatever the last command left.
	 */
	public static HydroConfig serverConfig;

	@Override
	public void onInitialize() {
		serverConfig = HydroConfig.load("server_master");
		System.out.println("[Hydroacoustics] Server-side initialized!");
		
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			// A joining player gets the current values at once instead of waiting for the next
			// command to be broadcast.
			sendSyncPacket(handler.field_14140);
		});
	
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
		// Each float argument's bounds are checked by Brigadier before executes runs, so for
		// example voiceDistance 150 is rejected and no field changes.
		dispatcher.register(class_2170.method_9247("hydro")
			.requires(source -> source.method_9259(2))
			.then(class_2170.method_9247("mufflingStrength")
				.then(class_2170.method_9244("val", FloatArgumentType.floatArg(0.001f, 1.0f))
						.executes(c -> updateAndSync(c.getSource(), "Muffling", FloatArgumentType.getFloat(c, "val"), 1))))
			.then(class_2170.method_9247("voiceVolume")
				.then(class_2170.method_9244("val", FloatArgumentType.floatArg(0.0f, 10.0f))
						.executes(c -> updateAndSync(c.getSource(), "Voice Volume", FloatArgumentType.getFloat(c, "val"), 2))))
			.then(class_2170.method_9247("garglingEffect")
				.then(class_2170.method_9244("val", FloatArgumentType.floatArg(0.0f, 1.0f))
						.executes(c -> updateAndSync(c.getSource(), "Gargle", FloatArgumentType.getFloat(c, "val"), 3))))
			.then(class_2170.method_9247("bubblingSound")
				.then(class_2170.method_9244("val", FloatArgumentType.floatArg(0.0f, 2.0f))
						.executes(c -> updateAndSync(c.getSource(), "Bubble Vol", FloatArgumentType.getFloat(c, "val"), 4))))
			.then(class_2170.method_9247("voiceDistance")
				.then(class_2170.method_9244("val", FloatArgumentType.floatArg(1.0f, 100.0f))
						.executes(c -> updateAndSync(c.getSource(), "Distance", FloatArgumentType.getFloat(c, "val"), 5))))
			.then(class_2170.method_9247("defaultValues")
				.executes(context -> {
					serverConfig.reset();
					syncAllPlayers(context.getSource());
					context.getSource().method_9226(() -> class_2561.method_43470("§b[Hydroacoustics] §fServer values reset to default!"), false);
					return 1;
				}))
		);
		});
	}
			
	// type: 1 = muffling, 2 = voice volume, 3 = gargle, 4 = bubble volume, 5 = voice distance
	private int updateAndSync(class_2168 source, String name, float val, int type) {
		if (type == 1) serverConfig.targetAlpha = val;
		if (type == 2) serverConfig.targetGain = val;
		if (type == 3) serverConfig.targetGargle = val;
		if (type == 4) serverConfig.bubbleVolume = val;
		if (type == 5) serverConfig.voiceDistance = val;
		
		serverConfig.save();
		syncAllPlayers(source);
		source.method_9226(() -> class_2561.method_43470("§b[Hydroacoustics] §fGlobal " + name + " set to: §a" + val), false);
		return 1;
	}

	private void syncAllPlayers(class_2168 source) {
		// Sends one packet per player, each built from the same serverConfig at the time of the
		// loop.
		for (class_3222 player : source.method_9211().method_3760().method_14571()) {
			sendSyncPacket(player);
		}
	}

	private void sendSyncPacket(class_3222 player) {
		class_2540 buf = PacketByteBufs.create();
		// Write order alpha, gain, gargle, bubble volume, distance is the packet layout that the
		// client reads back in the same order, so reorder both sides together.
		buf.writeFloat(serverConfig.targetAlpha);
		buf.writeFloat(serverConfig.targetGain);
		buf.writeFloat(serverConfig.targetGargle);
		buf.writeFloat(serverConfig.bubbleVolume);
		buf.writeFloat(serverConfig.voiceDistance);
		ServerPlayNetworking.send(player, SYNC_PACKET_ID, buf);
	}
}
