// Stand-in for the voice chat mod's event registration.
package de.maxhenkel.voicechat.api.events;

import java.util.function.Consumer;

public interface EventRegistration {
	<T> void registerEvent(Class<T> eventClass, Consumer<T> onEvent);
}
