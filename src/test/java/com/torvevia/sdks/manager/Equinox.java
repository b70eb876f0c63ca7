package com.torvevia.sdks.manager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.rules.ExternalResource;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Starts a fresh Equinox framework for one test class with the host bundles of target/bundles,
 * the plug-in (target/classes) and the given contributor bundles of src/test/resources.
 */
public class Equinox extends ExternalResource {
	private final String[] contributors;
	private Framework framework;
	private Bundle plugin;

	public Equinox(String... contributors) {
		this.contributors = contributors;
	}

	@Override
	protected void before() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, new File("target/equinox").getAbsolutePath());
		// The registry cache outlives the storage clean-up and would hide another class's contributors.
		config.put("eclipse.noRegistryCache", "true");
		// Storage is wiped on first init so each test class starts without bundles left over from
		// the previous one.
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		// The first FrameworkFactory found on the class path is used. With none, next() throws
		// NoSuchElementException.
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		BundleContext context = framework.getBundleContext();
		List<Bundle> bundles = new ArrayList<Bundle>();
		// target/bundles must exist. Otherwise listFiles returns null and the loop throws
		// NullPointerException.
		for (File jar : new File("target/bundles").listFiles()) {
			// The framework already runs from the class path as the system bundle, so its jar is
			// not installed a second time.
			if (!jar.getName().equals("org.eclipse.osgi.jar")) {
				// A reference: install reads the bundle in place instead of copying it into
				// storage.
				bundles.add(context.installBundle("reference:" + jar.toURI()));
			}
		}
		plugin = context.installBundle("reference:" + new File("target/classes").toURI());
		bundles.add(plugin);
		for (String contributor : contributors) {
			bundles.add(context.installBundle("reference:" + new File("src/test/resources", contributor).toURI()));
		}
		// Everything is installed before anything starts, so bundles can resolve against each
		// other. START_ACTIVATION_POLICY lets lazily activated bundles wait for their first class
		// load.
		for (Bundle bundle : bundles) {
			bundle.start(Bundle.START_ACTIVATION_POLICY);
		}
	}

	@Override
	protected void after() {
		try {
			framework.stop();
			// This waits at most 10 seconds, and a timeout is not reported.
			framework.waitForStop(10000);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public Bundle plugin() {
		return plugin;
	}

	/** Loads a class of the plug-in through its bundle, as other plug-ins see it. */
	public Class<?> load(String className) throws ClassNotFoundException {
		return plugin.loadClass(className);
	}

	/** Calls a public method by reflection on an object, or a static one on a class; rethrows what it throws. */
	public static Object call(Object target, String method, Object... args) throws Exception {
		// A Class argument always means a static call, so instance methods of Class itself cannot
		// be reached.
		boolean isStatic = target instanceof Class;
		Class<?> type = isStatic ? (Class<?>) target : target.getClass();
		for (Method m : type.getMethods()) {
			// The first public method with a matching name and argument count wins. Parameter
			// types are not compared, so overloads of equal arity are chosen by getMethods order.
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				// A public method of a non-public class still needs this to be invoked from
				// another package.
				m.setAccessible(true);
				try {
					return m.invoke(isStatic ? null : target, args);
				} catch (InvocationTargetException e) {
					// The cause is unwrapped so tests can catch the real exception, such as
					// FileNotFoundException. Errors like AssertionError are rethrown as they are.
					if (e.getCause() instanceof Error) {
						throw (Error) e.getCause();
					}
					throw (Exception) e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(method);
	}
}
