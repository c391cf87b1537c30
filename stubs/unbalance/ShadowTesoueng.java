package unbalance;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plain stand-in for the native palm engine (libtesoueng), which can't run on the JVM: a
 * Robolectric shadow of unbalance.tesoueng, registered in robolectric.properties. It loads no
 * library and does the file work of the native calls in Java.
 */
@Implements(tesoueng.class)
public class ShadowTesoueng {

	static String dataFolder;

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	public static void nativeInit(String datafolder) {
		dataFolder = datafolder;
	}

	@Implementation
	public static void CreateSaveTesouDir(String path) {
		new File(path, "savetesou").mkdirs();
	}

	@Implementation
	public static void ChangeFilePermission(String filepath) {
		new File(filepath).setReadable(true, false);
	}
}
