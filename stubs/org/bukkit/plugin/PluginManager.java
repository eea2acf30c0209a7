// Stand-in for the Bukkit server API (see README).
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private static class Handler {
		final Listener listener;
		final Method method;
		final JavaPlugin plugin;

		Handler(Listener listener, Method method, JavaPlugin plugin) {
			this.listener = listener;
			this.method = method;
			this.plugin = plugin;
		}
	}

	private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1) {
				handlers.add(new Handler(listener, m, plugin));
			}
		}
	}

	/** Calls the handlers whose parameter is exactly the event's class. */
	public void callEvent(Event event) {
		// Handlers run in registration order with priority ignored, unlike Bukkit.
		for (Handler h : handlers) {
			if (h.method.getParameterTypes()[0] == event.getClass()) {
				try {
					h.method.invoke(h.listener, event);
				} catch (ReflectiveOperationException e) {
					// Bukkit logs a failing handler and continues; here the exception ends the
					// call.
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugin.onEnable();
	}

	public void disablePlugin(JavaPlugin plugin) {
		plugin.onDisable();
		handlers.removeIf(h -> h.plugin == plugin);
	}
}
