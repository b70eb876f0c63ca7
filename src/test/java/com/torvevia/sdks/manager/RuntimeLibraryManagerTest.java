/*
 * Exercises RuntimeLibraryManager end to end in a framework that holds the plug-in and the
 * contributors contrib.a and contrib.b. Each lookup goes through the class the plug-in bundle
 * loads and is invoked by name. The results are handled as plain Objects whose getters are also
 * called by name, so the assertions see the plug-in's own classes rather than those on the test
 * class path. All tests share one framework and its registry and only read from it.
 */
package com.torvevia.sdks.manager;

import static com.torvevia.sdks.manager.Equinox.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.ClassRule;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.namespace.PackageNamespace;
import org.osgi.framework.wiring.BundleCapability;
import org.osgi.framework.wiring.BundleWiring;

/**
 * Runs the plug-in in Equinox with two contributors: test.contrib.a and test.contrib.b.
 */
public class RuntimeLibraryManagerTest {
	/**
	 * A class rule means one framework for every test here: it is built with both contributors
	 * before the first test and stopped after the last.
	 */
	@ClassRule
	public static Equinox host = new Equinox("contrib.a", "contrib.b");

	/**
	 * Resolves the manager through the plug-in bundle on each call, then invokes the named static
	 * method.
	 */
	private static Object manager(String method, Object... args) throws Exception {
		return call(host.load("com.torvevia.sdks.manager.RuntimeLibraryManager"), method, args);
	}

	private static Object version(String libraryId, String versionId) throws Exception {
		return manager("getLibraryVersion", libraryId, versionId);
	}

	/**
	 * The cast requires the named getter to return a List.
	 */
	private static List<?> list(Object target, String method) throws Exception {
		return (List<?>) call(target, method);
	}

	/**
	 * Trimming makes a trailing newline in the entry irrelevant; try-with-resources closes the
	 * stream before the text is compared.
	 */
	private static String read(Object artifact) throws Exception {
		try (InputStream in = (InputStream) call(artifact, "openStream")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	/**
	 * Passes only when the call throws FileNotFoundException, which call rethrows unwrapped. The
	 * AssertionError from fail is an Error, so this catch lets it through.
	 */
	private static void assertNotFound(Object artifact, String method) throws Exception {
		try {
			call(artifact, method);
			fail(method + " should throw FileNotFoundException for " + artifact);
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void startsInEquinoxAndExportsItsPackages() throws Exception {
		// Bundles are started with their activation policy, so a lazily activated plug-in becomes
		// ACTIVE only once a class is loaded from it; this load therefore precedes the state
		// check.
		host.load(RuntimeLibraryManagerPlugin.class.getName());
		Bundle plugin = host.plugin();
		assertEquals(Bundle.ACTIVE, plugin.getState());
		assertEquals(RuntimeLibraryManagerPlugin.class.getName(), plugin.getHeaders().get(Constants.BUNDLE_ACTIVATOR));
		Set<Object> exported = new HashSet<Object>();
		// Package capabilities of the wiring are the packages the bundle exports, and comparing
		// sets ignores order but rejects any extra export.
		for (BundleCapability capability : plugin.adapt(BundleWiring.class).getCapabilities(PackageNamespace.PACKAGE_NAMESPACE)) {
			exported.add(capability.getAttributes().get(PackageNamespace.PACKAGE_NAMESPACE));
		}
		assertEquals(new HashSet<Object>(Arrays.asList("com.torvevia.sdks.manager", "com.torvevia.sdks.manager.model",
				"com.torvevia.sdks.configuration")), exported);
	}

	@Test
	public void returnsContributedLibraries() throws Exception {
		Set<Object> ids = new HashSet<Object>();
		for (Object library : (List<?>) manager("getLibraries")) {
			ids.add(call(library, "getId"));
		}
		assertEquals(new HashSet<Object>(Arrays.asList("lib.one", "lib.merge", "lib.empty")), ids);
		assertEquals("lib.one", call(manager("getLibrary", "lib.one"), "getId"));
	}

	@Test
	public void ordersVersionsNewestFirst() throws Exception {
		// Newest first, with the pre-release 1.3.0-rc1 placed last, even below 0.9.0; the default
		// is the first entry.
		assertEquals(Arrays.asList("1.2.0", "1.0.0", "0.9.0", "1.3.0-rc1"), manager("getVersionIds", "lib.one"));
		assertEquals("1.2.0", manager("getDefaultVersion", "lib.one"));
		assertEquals("1.0.0", call(version("lib.one", "1.0.0"), "getId"));
	}

	@Test
	public void unknownLibraryOrVersionGivesNull() throws Exception {
		assertNull(manager("getLibrary", "no.such"));
		assertNull(manager("getDefaultVersion", "no.such"));
		assertNull(version("no.such", "1.0.0"));
		assertNull(version("lib.one", "9.9.9"));
		try {
			manager("getVersionIds", "no.such");
			fail("getVersionIds should throw for an unknown library");
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void mergesALibraryAcrossContributorsTakingTheNameOfTheNewestVersion() throws Exception {
		// lib.merge gets one version from each contributor and takes its name from 2.0.0, the
		// newest; lib.empty also ends with a name despite having only one version.
		assertEquals(Arrays.asList("2.0.0", "1.0.0"), manager("getVersionIds", "lib.merge"));
		assertEquals("New name", call(manager("getLibrary", "lib.merge"), "getName"));
		assertEquals("Library One", call(manager("getLibrary", "lib.one"), "getName"));
		assertEquals(Arrays.asList("1.0.0"), manager("getVersionIds", "lib.empty"));
		assertEquals("Empty, filled", call(manager("getLibrary", "lib.empty"), "getName"));
	}

	@Test
	public void readsTheArtifactsOfAVersion() throws Exception {
		Object version = version("lib.one", "1.0.0");
		List<?> libraries = list(version, "getJavaLibrary");
		List<?> resources = list(version, "getResource");
		List<?> classResources = list(version, "getClassResource");
		// The later tests pick artifacts by their index in these lists, so both the counts and the
		// order are fixed by the contributions.
		assertEquals(Arrays.asList(5, 2, 1), Arrays.asList(libraries.size(), resources.size(), classResources.size()));
		assertEquals("lib/", call(libraries.get(0), "getDest"));
		assertEquals(true, call(libraries.get(1), "isRemoveable"));
		Object docs = resources.get(0);
		assertEquals("files/readme.txt", call(docs, "getSrc"));
		assertEquals("test.contrib.a", call(docs, "getBundle"));
		assertEquals("docs", call(docs, "getDest"));
		assertEquals(true, call(docs, "destIsDir"));
		assertEquals(false, call(resources.get(1), "destIsDir"));
		Object classes = classResources.get(0);
		assertEquals(true, call(classes, "srcIsDir"));
		assertEquals(true, call(classes, "destIsDir"));
	}

	@Test
	public void versionIsUpdatableOnlyWhenEveryArtifactHasSrcAndBundle() throws Exception {
		// Per the test name, lib.merge 2.0.0 passes because all of its artifacts name a source and
		// a bundle, while both lib.one versions fail that rule.
		assertTrue((Boolean) call(version("lib.merge", "2.0.0"), "canUpdateTo"));
		assertFalse((Boolean) call(version("lib.one", "1.2.0"), "canUpdateTo"));
		assertFalse((Boolean) call(version("lib.one", "1.0.0"), "canUpdateTo"));
	}

	@Test
	public void readsArtifactContentFromBundles() throws Exception {
		Object version = version("lib.one", "1.0.0");
		// Canonical files let the plug-in's resolved paths compare equal to the source tree, even
		// though the bundles were installed from relative locations by reference.
		File readme = new File("src/test/resources/contrib.a/files/readme.txt").getCanonicalFile();
		Object docs = list(version, "getResource").get(0);
		assertEquals("readme", read(docs));
		assertEquals(readme, ((File) call(docs, "getLocalFile")).getCanonicalFile());
		List<?> libraries = list(version, "getJavaLibrary");
		File common = new File("target/bundles/org.eclipse.equinox.common.jar").getCanonicalFile();
		// Library 0 points at the framework's common bundle jar in target/bundles, whose content
		// begins with the zip signature PK.
		assertEquals(common.getPath(), new File((String) call(libraries.get(0), "getSrc")).getCanonicalPath());
		assertEquals(common, ((File) call(libraries.get(0), "getLocalFile")).getCanonicalFile());
		assertTrue(read(libraries.get(0)).startsWith("PK"));
		// Library 1 reads the same readme entry as resource 0 and resolves to the same local file.
		assertEquals("readme", read(libraries.get(1)));
		assertEquals(readme, ((File) call(libraries.get(1), "getLocalFile")).getCanonicalFile());
	}

	@Test
	public void unknownBundleOrMissingEntryThrowsFileNotFound() throws Exception {
		Object version = version("lib.one", "1.0.0");
		// Each artifact is chosen by its index: resource 1 names a missing entry, class resource 0
		// names an unknown bundle, and libraries 2 to 4 each fail in their own way.
		Object missingEntry = list(version, "getResource").get(1);
		Object unknownBundle = list(version, "getClassResource").get(0);
		Object missingLibraryEntry = list(version, "getJavaLibrary").get(2);
		Object unknownLibraryBundle = list(version, "getJavaLibrary").get(3);
		Object unknownLibraryJar = list(version, "getJavaLibrary").get(4);
		// Only the unknown jar lacks a source path altogether, yet each of the five must throw
		// FileNotFoundException from both openStream and getLocalFile.
		assertNull(call(unknownLibraryJar, "getSrc"));
		for (Object artifact : Arrays.asList(missingEntry, unknownBundle, missingLibraryEntry, unknownLibraryBundle, unknownLibraryJar)) {
			assertNotFound(artifact, "openStream");
			assertNotFound(artifact, "getLocalFile");
		}
	}

	@Test
	public void readsWebConfiguration() throws Exception {
		List<?> configurations = list(version("lib.one", "1.0.0"), "getConfiguration");
		assertEquals(1, configurations.size());
		Object web = configurations.get(0);
		List<?> servlets = list(web, "getServlets");
		assertEquals(2, servlets.size());
		Object main = servlets.get(0);
		// The first servlet carries every field, including a load-on-startup of 2; the second
		// reports -1.
		assertEquals(Arrays.asList("main", "/app/*", "x.Main", "Main", 2), Arrays.asList(call(main, "getName"),
				call(main, "getUrlMapping"), call(main, "getClassName"), call(main, "getDescription"), call(main, "getLoadOnStartup")));
		assertEquals(-1, call(servlets.get(1), "getLoadOnStartup"));
		Object taglib = list(web, "getTaglibs").get(0);
		assertEquals(Arrays.asList("urn:x", "/WEB-INF/x.tld"), Arrays.asList(call(taglib, "getUri"), call(taglib, "getLocation")));
		Object param = list(web, "getContextParams").get(0);
		assertEquals(Arrays.asList("mode", "dev"), Arrays.asList(call(param, "getName"), call(param, "getValue")));
	}
}
