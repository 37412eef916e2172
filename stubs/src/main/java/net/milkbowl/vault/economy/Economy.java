// Stand-in for Vault's Economy: balances kept in memory by player name; a new name has 0.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

public class Economy {
	private final Map<String, Double> balances = new HashMap<String, Double>();

	public double getBalance(String player){
		Double balance = balances.get(player);
		return balance == null ? 0 : balance;
	}
	/**
	 * Vault's withdrawPlayer returns an EconomyResponse; this returns nothing.
	 */
	public void withdrawPlayer(String player, double amount){
		balances.put(player, getBalance(player)-amount);
	}
	public void depositPlayer(String player, double amount){
		balances.put(player, getBalance(player)+amount);
	}
}
