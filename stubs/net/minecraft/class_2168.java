// Stand-in for Minecraft 1.20.1's ServerCommandSource: the server and permission level a command runs with.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
	private final MinecraftServer server;
	private final int permissionLevel;

	public class_2168(MinecraftServer server, int permissionLevel) {
		this.server = server;
		this.permissionLevel = permissionLevel;
	}

	public boolean method_9259(int level) {
		return permissionLevel >= level;
	}

	// The feedback is printed without its formatting codes, as a console shows it.
	public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
		System.out.println(feedback.get().string().replaceAll("§.", ""));
	}

	public MinecraftServer method_9211() {
		return server;
	}
}
