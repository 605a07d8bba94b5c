// Stand-in for Minecraft 1.20.1's IntegratedServer, the server of a singleplayer world.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {
	private final String levelName;

	public class_1132(String levelName) {
		this.levelName = levelName;
	}

	public class_5219 method_27728() {
		return () -> levelName;
	}
}
