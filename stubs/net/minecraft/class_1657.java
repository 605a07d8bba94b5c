// Stand-in for Minecraft 1.20.1's PlayerEntity: a player whose position, water and removal the host sets.
package net.minecraft;

import java.util.UUID;

public class class_1657 {
	public final String name;
	private final UUID uuid;
	public double x, y, z;
	public boolean submergedInWater, removed;

	public class_1657(String name) {
		this.name = name;
		// The game encodes this string as UTF-8, while getBytes here uses the platform charset.
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
	}

	public double method_23317() {
		return x;
	}

	public double method_23318() {
		return y;
	}

	public double method_23321() {
		return z;
	}

	public boolean method_31481() {
		return removed;
	}

	public boolean method_5869() {
		return submergedInWater;
	}

	public UUID method_5667() {
		return uuid;
	}

	public float method_5739(class_1657 entity) {
		return (float) Math.sqrt((x - entity.x) * (x - entity.x) + (y - entity.y) * (y - entity.y) + (z - entity.z) * (z - entity.z));
	}
}
