// Stand-in for Bukkit's ItemStack: an item type, its data value and an amount; every type stacks to 64.
package org.bukkit.inventory;

import org.bukkit.material.MaterialData;

public class ItemStack {
	private final int type;
	private final byte data;
	private int amount;

	public ItemStack(int type, int amount, short damage, Byte data){
		this.type = type;
		this.amount = amount;
		this.data = data;
	}
	public int getTypeId(){
		return type;
	}
	public MaterialData getData(){
		return new MaterialData(data);
	}
	public int getAmount(){
		return amount;
	}
	public void setAmount(int amount){
		this.amount = amount;
	}
	public int getMaxStackSize(){
		// Fixed at 64; in Bukkit the limit depends on the type.
		return 64;
	}
}
