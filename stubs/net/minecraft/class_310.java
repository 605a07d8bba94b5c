// Stand-in for Minecraft 1.20.1's MinecraftClient: its player, world, server, sound manager and task queue.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
	private static final class_310 INSTANCE = new class_310();
	public class_1657 field_1724;
	public class_638 field_1687;
	public class_642 currentServerEntry;
	public class_1132 server;
	private final class_1144 soundManager = new class_1144();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

	public static class_310 method_1551() {
		return INSTANCE;
	}

	public class_1144 method_1483() {
		return soundManager;
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	public class_642 method_1558() {
		return currentServerEntry;
	}

	public class_1132 method_1576() {
		return server;
	}

	// One client tick: the queued tasks run, then each playing sound ticks.
	public void tick() {
		for (Runnable task; (task = tasks.poll()) != null; ) {
			task.run();
		}
		soundManager.tick();
	}
}
