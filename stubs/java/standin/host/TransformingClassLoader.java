// Stand-in for NeoForge's class loader: loads game and mod classes itself, each through the Mixin transformer.
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class TransformingClassLoader extends ClassLoader {
	private static final List<String> PARENT_PACKAGES = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
			"org.spongepowered.", "org.objectweb.asm.", "com.google.", "com.electronwill.", "org.slf4j.",
			"standin.host.");
	private static TransformingClassLoader instance;
	private final IMixinTransformer transformer;

	private TransformingClassLoader(IMixinTransformer transformer) {
		super(TransformingClassLoader.class.getClassLoader());
		this.transformer = transformer;
	}

	/** The one loader of this JVM; Mixin makes its transformer only once. */
	public static synchronized TransformingClassLoader get() {
		if (instance == null) instance = new TransformingClassLoader(MixinService.transformerFactory.createTransformer());
		return instance;
	}

	/** The class file's bytes from the class path, or null where there is none. */
	static byte[] readClass(String name) {
		try (InputStream in = TransformingClassLoader.class.getClassLoader()
				.getResourceAsStream(name.replace('.', '/') + ".class")) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		boolean synthetic = name.startsWith("org.spongepowered.asm.synthetic.");
		if (!synthetic && PARENT_PACKAGES.stream().anyMatch(name::startsWith)) return super.loadClass(name, resolve);
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded != null) return loaded;
			// Mixin may also generate classes that have no file.
			byte[] bytes = transformer.transformClassBytes(name, name, readClass(name));
			if (bytes == null) throw new ClassNotFoundException(name);
			return defineClass(name, bytes, 0, bytes.length);
		}
	}
}
