/*
 * Runs as an Equinox application that prints what the runtime library manager collected: each
 * library with its default version's Java libraries, resources and their local files, and the
 * servlets, taglibs and context parameters of that version's configurations. It then prints every
 * keycode, and the keycodes of the web category. All data comes from static lookups on
 * RuntimeLibraryManager and KeycodeManager, and nothing is kept between them. start returns once
 * printing ends, so stop has nothing to undo.
 */
package com.torvevia.sdks.example;

import java.util.Arrays;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

import com.torvevia.sdks.configuration.KeycodeManager;
import com.torvevia.sdks.manager.RuntimeLibraryManager;
import com.torvevia.sdks.manager.model.ContextParam;
import com.torvevia.sdks.manager.model.IConfiguration;
import com.torvevia.sdks.manager.model.JavaLibrary;
import com.torvevia.sdks.manager.model.Library;
import com.torvevia.sdks.manager.model.Resource;
import com.torvevia.sdks.manager.model.Servlet;
import com.torvevia.sdks.manager.model.Taglib;
import com.torvevia.sdks.manager.model.Version;
import com.torvevia.sdks.manager.model.WebConfiguration;

/**
 * Prints what the plug-in gathered from the contributions of this example.
 */
public class ExampleApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		for (Library library : RuntimeLibraryManager.getLibraries()) {
			// Only the default version is listed; in the tests it is the first of the newest-first
			// ids, for example 1.2.0 for lib.one.
			String defaultVersion = RuntimeLibraryManager.getDefaultVersion(library.getId());
			System.out.println("Library " + library.getId() + " \"" + library.getName() + "\": default version "
					+ defaultVersion + ", versions " + RuntimeLibraryManager.getVersionIds(library.getId()));
			// Looked up by the same library id and default version id; in the tests an unknown
			// pair yields null.
			Version version = RuntimeLibraryManager.getLibraryVersion(library.getId(), defaultVersion);
			for (JavaLibrary javaLibrary : version.getJavaLibrary()) {
				// In the tests, getLocalFile throws FileNotFoundException when the bundle or its
				// entry is missing; start declares Exception, so such a throw ends the whole
				// listing.
				System.out.println("  " + javaLibrary + "\n    file: " + javaLibrary.getLocalFile());
			}
			for (Resource resource : version.getResource()) {
				System.out.println("  " + resource + "\n    file: " + resource.getLocalFile());
			}
			for (IConfiguration configuration : version.getConfiguration()) {
				// The cast requires every configuration of the version to be a WebConfiguration;
				// any other kind ends start with a ClassCastException.
				WebConfiguration web = (WebConfiguration) configuration;
				for (Servlet servlet : web.getServlets()) {
					System.out.println("  servlet " + servlet.getName() + " " + servlet.getUrlMapping() + " -> "
							+ servlet.getClassName() + " (loadOnStartup " + servlet.getLoadOnStartup() + ")");
				}
				for (Taglib taglib : web.getTaglibs()) {
					System.out.println("  taglib " + taglib.getUri() + " at " + taglib.getLocation());
				}
				for (ContextParam param : web.getContextParams()) {
					System.out.println("  context-param " + param.getName() + "=" + param.getValue());
				}
			}
		}
		System.out.println("Keycodes: " + Arrays.toString(KeycodeManager.getAllKeycodes()));
		// The tests of KeycodeManager show that a null argument means no filter, so this call
		// restricts by category only.
		System.out.println("Keycodes of category web: " + Arrays.toString(KeycodeManager.getKeycodes("web", null)));
		// Printing is the application's whole job, so it reports success right after.
		return EXIT_OK;
	}

	public void stop() {
	}
}
