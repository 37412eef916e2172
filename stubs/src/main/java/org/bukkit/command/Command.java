// Stand-in for Bukkit's Command: the name of a command that the plug-in declares.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name){
		this.name = name;
	}
	public String getName(){
		return name;
	}
}
