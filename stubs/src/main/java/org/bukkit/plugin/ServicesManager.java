// Stand-in for Bukkit's services manager: the server registers providers, the plug-in loads them.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
	private final Map<Class<?>, Object> providers = new HashMap<Class<?>, Object>();

	/**
	 * Bukkit's register also takes the plug-in and a priority.
	 */
	public <T> void register(Class<T> service, T provider){
		providers.put(service, provider);
	}
	public <T> T load(Class<T> service){
		return service.cast(providers.get(service));
	}
}
