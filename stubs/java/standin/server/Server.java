// Stand-in for Minecraft's dedicated server: one level that the console commands on standard input build and tick.
package standin.server;

import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.phys.AABB;

public final class Server {
	private static final ServerLevel LEVEL = new ServerLevel();
	private static final Map<String, PokemonEntity> POKEMON = new LinkedHashMap<>();

	public static void run() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// Commands are read until standard input ends, and then run returns, whereas Minecraft's
		// dedicated server keeps running when its console input closes.
		for (String line; (line = in.readLine()) != null; ) {
			String[] a = line.trim().split("\\s+");
			if (a[0].isEmpty() || a[0].startsWith("#")) continue;
			try {
				execute(a);
			} catch (IllegalArgumentException e) {
				System.out.println(e.getMessage());
			}
		}
	}

	private static void execute(String[] a) {
		switch (a[0]) {
			case "fill" -> {
				for (int x = Math.min(i(a[1]), i(a[4])); x <= Math.max(i(a[1]), i(a[4])); x++)
					for (int y = Math.min(i(a[2]), i(a[5])); y <= Math.max(i(a[2]), i(a[5])); y++)
						for (int z = Math.min(i(a[3]), i(a[6])); z <= Math.max(i(a[3]), i(a[6])); z++)
							LEVEL.setSolid(new BlockPos(x, y, z));
			}
			case "player" -> {
				ServerPlayer player = new ServerPlayer(LEVEL, a[1]);
				player.teleportTo(d(a[2]), d(a[3]), d(a[4]));
				LEVEL.players().add(player);
			}
			case "summon" -> {
				PokemonEntity entity = new PokemonEntity(LEVEL, new Pokemon(a[1]), a.length > 5 ? (float) d(a[5]) : 1);
				entity.teleportTo(d(a[2]), d(a[3]), d(a[4]));
				POKEMON.put(a[1], entity);
			}
			case "tether" -> {
				BlockPos pos = new BlockPos(i(a[2]), i(a[3]), i(a[4]));
				int r = i(a[5]);
				LEVEL.setSolid(pos);
				pokemon(a[1]).setTethering(new PokemonPastureBlockEntity.Tethering(pos, new AABB(pos.getX() - r,
						pos.getY() - r, pos.getZ() - r, pos.getX() + 1 + r, pos.getY() + 1 + r, pos.getZ() + 1 + r),
						pokemon(a[1]).getPokemon()));
			}
			case "untether" -> pokemon(a[1]).setTethering(null);
			case "tp" -> pokemon(a[1]).teleportTo(d(a[2]), d(a[3]), d(a[4]));
			// A tick only advances game time and ticks the summoned Pokémon in summon order;
			// players are never ticked, whereas Minecraft ticks each player every tick.
			case "tick" -> {
				for (int n = a.length > 1 ? i(a[1]) : 1; n > 0; n--) {
					LEVEL.advanceGameTime();
					POKEMON.values().forEach(PokemonEntity::tick);
				}
			}
			case "hurt" -> System.out.println(a[1] + " hurt: " + pokemon(a[1]).hurt(new DamageSource(), (float) d(a[2]))
					+ ", health " + pokemon(a[1]).getHealth());
			case "fall" -> System.out.println(a[1] + " fall: "
					+ pokemon(a[1]).causeFallDamage((float) d(a[2]), 1, new DamageSource())
					+ ", health " + pokemon(a[1]).getHealth());
			case "where" -> System.out.println(String.format(Locale.ROOT, "%s at (%.2f, %.2f, %.2f)", a[1],
					pokemon(a[1]).getX(), pokemon(a[1]).getY(), pokemon(a[1]).getZ()));
			default -> throw new IllegalArgumentException("Unknown command: " + a[0]);
		}
	}

	private static PokemonEntity pokemon(String name) {
		PokemonEntity entity = POKEMON.get(name);
		if (entity == null) throw new IllegalArgumentException("Unknown Pokémon: " + name);
		return entity;
	}

	private static int i(String s) {
		return Integer.parseInt(s);
	}

	private static double d(String s) {
		return Double.parseDouble(s);
	}
}
