// Stand-in for Minecraft 1.20.1's MovingSoundInstance: a sound that updates itself each tick until done.
package net.minecraft;

public abstract class class_1101 {
	public final class_3414 sound;
	protected boolean field_5446;
	protected int field_5451;
	protected float field_5442 = 1.0f, field_5441 = 1.0f;
	protected double field_5439, field_5450, field_5449;
	protected final class_5819 field_38800;
	private boolean done;

	protected class_1101(class_3414 sound, class_3419 category, class_5819 random) {
		this.sound = sound;
		this.field_38800 = random;
	}

	public abstract void method_16896();

	protected final void method_24876() {
		done = true;
	}

	public boolean method_4793() {
		return done;
	}
}
