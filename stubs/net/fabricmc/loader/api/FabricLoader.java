// Stand-in for Fabric Loader: the environment and game directory, which the host sets.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.fabricmc.api.EnvType;

public class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();
	public Path gameDir = Path.of("");
	public EnvType environmentType = EnvType.CLIENT;

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getConfigDir() {
		return gameDir.resolve("config");
	}

	public EnvType getEnvironmentType() {
		return environmentType;
	}
}
