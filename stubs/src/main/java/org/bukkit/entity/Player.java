// Stand-in for Bukkit's Player: a name and an inventory whose first slot is the hand; messages go to standard output.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory();

	public Player(String name){
		this.name = name;
	}
	public String getName(){
		return name;
	}
	public PlayerInventory getInventory(){
		return inventory;
	}
	public ItemStack getItemInHand(){
		// Always slot 0 here; in Bukkit the hand is the selected hotbar slot.
		ItemStack hand = inventory.iterator().next();
		return hand != null ? hand : new ItemStack(0, 0, (short)0, (byte)0);
	}
	public void sendMessage(String message){
		System.out.println("["+name+"] "+message);
	}
}
