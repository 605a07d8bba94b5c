// Stand-in for Minecraft 1.20.1's SaveProperties: the level name.
package net.minecraft;

public interface class_5219 {
	String method_150();
}
