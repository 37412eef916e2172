// Stand-in for Vault's Permission: nodes granted per player name, kept in memory.
package net.milkbowl.vault.permission;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;

public class Permission {
	private final Set<String> granted = new HashSet<String>();

	/**
	 * Vault has no grant; its Permission adds nodes with playerAdd.
	 */
	public void grant(Player player, String node){
		granted.add(player.getName()+" "+node);
	}
	public boolean playerHas(Player player, String node){
		return granted.contains(player.getName()+" "+node);
	}
}
