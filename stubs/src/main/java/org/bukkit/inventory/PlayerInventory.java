// Stand-in for Bukkit's PlayerInventory: 36 slots, null where empty; slot 0 is the hand.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class PlayerInventory implements Iterable<ItemStack> {
	private final ItemStack[] slots = new ItemStack[36];

	public Iterator<ItemStack> iterator(){
		return Arrays.asList(slots).iterator();
	}
	/**
	 * Tops up stacks of the same type and data, then fills empty slots. Entry i of the answer is
	 * what did not fit of items[i]; there is no entry when all of it did.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items){
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for(int i = 0; i < items.length; i++){
			int type = items[i].getTypeId();
			byte data = items[i].getData().getData();
			int remaining = items[i].getAmount();
			for(int pass = 0; pass < 2; pass++){
				for(int s = 0; s < slots.length && remaining > 0; s++){
					if(pass == 1 && slots[s] == null)
						slots[s] = new ItemStack(type, 0, (short)0, data);
					else if(pass == 1 || slots[s] == null || slots[s].getTypeId() != type || slots[s].getData().getData() != data)
						continue;
					int added = Math.min(remaining, slots[s].getMaxStackSize()-slots[s].getAmount());
					slots[s].setAmount(slots[s].getAmount()+added);
					remaining -= added;
				}
			}
			if(remaining > 0)
				left.put(i, new ItemStack(type, remaining, (short)0, data));
		}
		return left;
	}
	/** Takes the amount of each item from the first slots holding its type and data. */
	public void removeItem(ItemStack... items){
		// Returns nothing; Bukkit's removeItem returns what it could not remove.
		for(ItemStack item : items){
			int remaining = item.getAmount();
			for(int s = 0; s < slots.length && remaining > 0; s++)
				if(slots[s] != null && slots[s].getTypeId() == item.getTypeId() && slots[s].getData().getData() == item.getData().getData()){
					int taken = Math.min(remaining, slots[s].getAmount());
					remaining -= taken;
					slots[s].setAmount(slots[s].getAmount()-taken);
					if(slots[s].getAmount() == 0)
						slots[s] = null;
				}
		}
	}
}
