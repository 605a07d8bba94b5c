// Stand-in for Minecraft 1.20.1's ClientWorld: the players the client knows.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_638 {
	public final Map<UUID, class_1657> players = new HashMap<>();

	public class_1657 method_18470(UUID uuid) {
		return players.get(uuid);
	}
}
