// Stand-in for Minecraft 1.20.1's PacketByteBuf: wraps the netty ByteBuf that a packet's bytes go in.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_2540 {
	public final ByteBuf parent;

	public class_2540(ByteBuf parent) {
		this.parent = parent;
	}

	public ByteBuf writeFloat(float value) {
		return parent.writeFloat(value);
	}

	public float readFloat() {
		return parent.readFloat();
	}
}
