// Stand-in for NeoForge's loader: loads every mod on the class path as NeoForge would, then starts the stand-in server.
package standin.host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launch {
	private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";

	/** Usage: Launch GAME_DIR; the server then reads console commands from standard input. */
	public static void main(String[] args) throws Exception {
		MixinBootstrap.init();
		Map<String, Path> modRoots = new LinkedHashMap<>();
		for (URL url : Collections.list(Launch.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
			Config toml = new TomlParser().parse(url);
			for (Config mixins : toml.<List<Config>>getOrElse("mixins", List.of())) {
				Mixins.addConfiguration(mixins.get("config"));
			}
			for (Config mod : toml.<List<Config>>get("mods")) {
				// The mod root is the folder two levels above neoforge.mods.toml, which holds only
				// for mods on the class path as directories, whereas NeoForge loads mods from jar
				// files.
				modRoots.put(mod.get("modId"), Path.of(url.toURI()).getParent().getParent());
			}
		}
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);

		ClassLoader loader = TransformingClassLoader.get();
		loader.loadClass("net.neoforged.fml.loading.FMLPaths").getMethod("setGameDir", Path.class)
				.invoke(null, Path.of(args[0]));
		for (Map.Entry<String, Path> mod : modRoots.entrySet()) {
			// Only a no-argument constructor is called, whereas NeoForge can also pass a mod's
			// constructor its event bus or container.
			loader.loadClass(findModClass(mod.getValue(), mod.getKey())).getConstructor().newInstance();
		}
		loader.loadClass("standin.server.Server").getMethod("run").invoke(null);
	}

	/** The class under root annotated @Mod(modId), read without loading it. */
	private static String findModClass(Path root, String modId) throws Exception {
		try (Stream<Path> files = Files.walk(root)) {
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
				ClassNode node = new ClassNode();
				new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
				for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
					if (annotation.desc.equals(MOD_ANNOTATION) && modId.equals(annotation.values.get(1))) {
						return node.name.replace('/', '.');
					}
				}
			}
		}
		throw new ClassNotFoundException("no @Mod(\"" + modId + "\") under " + root);
	}
}
