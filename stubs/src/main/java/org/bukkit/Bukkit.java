// Stand-in for Bukkit's server entry point: only what the plug-in calls, so it builds and runs here.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.ServicesManager;

public class Bukkit {
	private static final CommandSender console = new CommandSender(){
		public void sendMessage(String message){
			// Prints color codes raw; Bukkit's console translates them.
			System.out.println(message);
		}
	};
	private static final ServicesManager services = new ServicesManager();

	public static CommandSender getConsoleSender(){
		return console;
	}
	public static ServicesManager getServicesManager(){
		return services;
	}
}
