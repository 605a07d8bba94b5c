// Stand-in for the voice chat mod's API handle; the mod calls none of it.
package de.maxhenkel.voicechat.api;

public interface VoicechatApi {
}
