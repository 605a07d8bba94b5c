// Stand-in for Minecraft 1.20.1's ServerInfo: the address of the server the client joined.
package net.minecraft;

public class class_642 {
	public final String field_3761;

	public class_642(String address) {
		this.field_3761 = address;
	}
}
