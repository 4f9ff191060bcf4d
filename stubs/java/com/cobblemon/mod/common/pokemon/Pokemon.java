// Stand-in for Cobblemon's Pokemon: the Pokémon's data, here only its display name.
package com.cobblemon.mod.common.pokemon;

import net.minecraft.network.chat.Component;

public class Pokemon {
	private final String displayName;

	public Pokemon(String displayName) {
		this.displayName = displayName;
	}

	public Component getDisplayName(boolean unused) {
		return Component.literal(displayName);
	}
}
