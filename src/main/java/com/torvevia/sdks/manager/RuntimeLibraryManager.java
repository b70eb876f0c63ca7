/*
 * Builds an in-memory registry of libraries from the Eclipse extension registry when the class is
 * first loaded, then answers lookups by library id and version id. The static initializer hands
 * the configuration elements of each valid extension of the descriptor point to processLibraries.
 * That method creates or reuses one Library per id and descends through version, artifacts and
 * configuration children, and each process method reads attributes and adds model objects to the
 * Version it was given. Libraries with the same id from several extensions merge into one Library.
 * The map is filled only during class initialization, and the public methods only read it.
 */
package com.torvevia.sdks.manager;

import com.torvevia.sdks.manager.model.ClassResource;
import com.torvevia.sdks.manager.model.JavaLibrary;
import com.torvevia.sdks.manager.model.Library;
import com.torvevia.sdks.manager.model.Resource;
import com.torvevia.sdks.manager.model.Version;
import com.torvevia.sdks.manager.model.WebConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class RuntimeLibraryManager {
	/**
	 * Extension point whose contributions are read; the string constants below are the element and
	 * attribute names matched in its descriptors.
	 */
	private static final String POINT_ID = "com.torvevia.sdks.manager.descriptor";
	private static final String LIBRARY = "library";
	private static final String VERSION = "version";
	private static final String ARTIFACTS = "artifacts";
	private static final String ID = "id";
	private static final String VALUE = "value";
	private static final String NAME = "name";
	private static final String RUNTIME_LIBRARY = "runtimeLibrary";
	private static final String RESOURCE = "resource";
	private static final String CLASS_RESOURCE = "classResource";
	private static final String SRC = "src";
	private static final String DEST = "dest";
	private static final String BUNDLE = "bundle";
	private static final String REMOVEABLE = "removeable";
	private static final String IS_DIR = "isDir";
	private static final String CONFIGURATION = "configuration";
	private static final String WEB = "web";
	private static final String DESCRIPTION = "description";
	private static final String CONTEXT_PARAM = "context-param";
	private static final String SERVLET = "servlet";
	private static final String TAGLIB = "taglib";
	private static final String URL_MAPPING = "url-mapping";
	private static final String CLASS = "class";
	private static final String LOAD_ON_STARTUP = "loadOnStartup";
	private static final String URI = "uri";
	private static final String LOCATION = "location";
	/**
	 * Keyed by the library's id attribute; a HashMap, so iteration order carries no meaning.
	 */
	private static Map<String, Library> libraries = new HashMap<String,Library>();
	
	static{
		// Runs once, on first use of the class, so every lookup sees all libraries contributed by
		// then.
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint point = registry.getExtensionPoint(POINT_ID);
		IExtension[] extensions = point.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			// Invalid extensions are skipped whole, with none of their libraries recorded.
			if (extensions[i].isValid()) {
				IExtension extension = extensions[i];
				IConfigurationElement[] elements = extension
						.getConfigurationElements();
				processLibraries(elements);
			}
		}
	}
	
	/**
	 * Returns a copy of the values, so callers cannot add or remove entries; the order is
	 * unsorted.
	 */
	public static List<Library> getLibraries(){
		return new ArrayList<Library>(libraries.values());
	}
	
	/**
	 * Returns the first id from Library.getVersions, which sorts by descending rank; for example,
	 * 2.0.0 (rank 200) comes before 1.2.3 (rank 123). Returns null for an unknown library or one
	 * with no versions.
	 */
	public static String getDefaultVersion(String libraryId) {
		String versionID = null;
		Library library = getLibrary(libraryId);
		if(library != null) {
			List<Version> versions = library.getVersions();
			if(versions.size()> 0) {
				//they've already been sorted so first one is most recent by convention.
				versionID = versions.get(0).getId();
			}
		} 
		return versionID;
		
	}
	
	/**
	 * Requires a registered id: unlike getDefaultVersion there is no null check, so an unknown id
	 * throws NullPointerException. Ids come back newest first.
	 */
	public static List<String> getVersionIds(String libraryId) {
		List<Version> versions = getLibrary(libraryId).getVersions();
		List<String> ids = new ArrayList<String>(versions.size());
		Iterator<Version> itr = versions.iterator();
		while(itr.hasNext()) {
			ids.add(itr.next().getId());
		}
		return ids;
	}
	
	public static Library getLibrary(String id){
		return libraries.get(id);
	}
	
	/**
	 * Matches the version id exactly; returns null when either the library or the version is
	 * missing.
	 */
	public static Version getLibraryVersion(String libraryId, String version){
		Library library = getLibrary(libraryId);
		if(library != null){
			return library.getVersion(version);
		}
		
		return null;
	}
	
	private static void processLibraries(IConfigurationElement[] elements) {
		for (IConfigurationElement element : elements) {
			// Elements not named library are ignored at this level.
			if (LIBRARY.equals(element.getName())) {
				if (element.isValid()) {
					String libraryId = element.getAttribute(ID);
					String libraryName = element.getAttribute(NAME);
					Library libObj = libraries.get(libraryId);
					// Stays null for a newly created library; for a merge it holds the previous
					// newest id, or "" when there was none, which tells the check below that a
					// merge happened.
					String latestVersionBefore = null;
					if(libObj == null){
						libObj = new Library(libraryId, libraryName);
						libraries.put(libraryId, libObj);
					}else{
						// Records the newest version before the merge; "" when the library holds none yet.
						latestVersionBefore = Objects.toString(getDefaultVersion(libraryId), "");
					}
					
					IConfigurationElement[] versionsElements = element
							.getChildren(VERSION);
					processVersions(libObj, versionsElements);
					// Example: the library held 1.0.0 and this extension adds 2.0.0, so before is
					// "1.0.0", after is "2.0.0" and this extension's name replaces the old one.
					// Adding 0.9.0 leaves both the newest version and the name unchanged.
					if(latestVersionBefore != null){
						String latestVersionAfter = Objects.toString(getDefaultVersion(libraryId), "");
						if(!latestVersionAfter.equals(latestVersionBefore)){
							libObj.setName(libraryName);
						}
					}
				}
			}
		}
	}

	private static void processVersions(Library library,
			IConfigurationElement[] elements) {
		for (IConfigurationElement element : elements) {
			if (element.isValid()) {
				String versionElementId = element.getAttribute(ID);
				// The Version constructor registers itself with the library, so no separate add is
				// needed; a repeated id adds a second Version rather than merging.
				Version version = new Version(library, versionElementId);
				processArtifacts(version, element
						.getChildren(ARTIFACTS));
				
				processConfigurations(version, element
						.getChildren(CONFIGURATION));
			}
		}
	}

	private static void processArtifacts(Version version,
			IConfigurationElement[] elements) {
		for (IConfigurationElement element : elements) {
			if (element.isValid()) {
				processRuntime(version, element
						.getChildren(RUNTIME_LIBRARY));
				processResource(version, element
						.getChildren(RESOURCE));
				// All three artifact kinds from one artifacts element go into the same version,
				// each into its own list.
				processClassResource(version, element.getChildren(CLASS_RESOURCE));
			}
		}
	}

	private static void processConfigurations(Version version,
			IConfigurationElement[] elements) {
		for (IConfigurationElement element : elements) {
			if (element.isValid()) {
				// Only web children of a configuration element are read.
				processWebConfiguration(version, element.getChildren(WEB));
			}
		}
	}

	private static void processWebConfiguration(Version version,
			IConfigurationElement[] elements) {
		for (IConfigurationElement element : elements) {
			if (element.isValid()) {
				WebConfiguration config = new WebConfiguration();
				processContextParam(config, element.getChildren(CONTEXT_PARAM));
				processServlet(config, element.getChildren(SERVLET));
				processTaglib(config, element.getChildren(TAGLIB));
				// Added only after all servlets, taglibs and context params are filled in.
				version.addConfiguration(config);
			}
		}
	}

	private static void processServlet(WebConfiguration config,
			IConfigurationElement[] elements) {
		for (IConfigurationElement element : elements) {
			if (element.isValid()) {
				String name = element.getAttribute(NAME);
				String url = element.getAttribute(URL_MAPPING);
				String className = element.getAttribute(CLASS);
				String description = element.getAttribute(DESCRIPTION);
				String loadonStartup = element.getAttribute(LOAD_ON_STARTUP);
				// A blank or missing value leaves the Servlet at -1. The untrimmed value is
				// parsed, so a value such as "x" or " 5" makes parseInt throw
				// NumberFormatException, which aborts class initialization with
				// ExceptionInInitializerError.
				if(loadonStartup != null && loadonStartup.trim().length() > 0){
					config.addServlet(name, description, className, url, Integer.parseInt(loadonStartup));
				}else{
					config.addServlet(name, description, className, url);
				}
			}
		}
	}
	
	private static void processTaglib(WebConfiguration config,
			IConfigurationElement[] elements) {
		for (IConfigurationElement element : elements) {
			if (element.isValid()) {
				String uri = element.getAttribute(URI);
				String location = element.getAttribute(LOCATION);
				config.addTaglib(uri, location);
			}
		}
	}
	
	private static void processContextParam(WebConfiguration config,
			IConfigurationElement[] elements) {
		for (IConfigurationElement element : elements) {
			if (element.isValid()) {
				String name = element.getAttribute(NAME);
				String value = element.getAttribute(VALUE);
				config.addContextParam(name, value);
			}
		}
	}

	private static void processRuntime(Version version,
			IConfigurationElement[] elements) {
		for (IConfigurationElement element : elements) {
			if (element.isValid()) {
				String src = element.getAttribute(SRC);
				String bundle = element.getAttribute(BUNDLE);
				String dest = element.getAttribute(DEST);
				// parseBoolean is true only for "true" in any case; a missing attribute gives
				// false.
				boolean isRemoveable = Boolean.parseBoolean(element.getAttribute(REMOVEABLE));
				JavaLibrary library = new JavaLibrary(version, src, dest, bundle, isRemoveable);
				version.addJavaLibrary(library);
			}
		}
	}

	private static void processResource(Version version,
			IConfigurationElement[] elements) {
		for (IConfigurationElement element : elements) {
			if (element.isValid()) {
				String bundle = null;
				String src = element.getAttribute(SRC);
				// The bundle is read only when src exists, so a resource without src gets a null
				// bundle and the Artifact constructor marks the version not updatable.
				if(src != null){
					bundle = element.getAttribute(BUNDLE);
				}
				boolean isRemoveable = Boolean.parseBoolean(element
						.getAttribute(REMOVEABLE));
				// The dest attribute is required, since the Resource constructor calls
				// dest.endsWith.
				String dest = element.getAttribute(DEST);
				boolean isDir = Boolean.parseBoolean(element
						.getAttribute(IS_DIR));
				Resource resource = new Resource(version, src, isDir, dest, bundle, isRemoveable);
				version.addResource(resource);
			}
		}
	}

	/**
	 * Same parsing as processResource, but the result goes into the version's separate
	 * class-resource list.
	 */
	private static void processClassResource(Version version,
			IConfigurationElement[] elements) {
		for (IConfigurationElement element : elements) {
			if (element.isValid()) {
				String bundle = null;
				String src = element.getAttribute(SRC);
				if (src != null) {
					bundle = element.getAttribute(BUNDLE);
				}
				boolean isRemoveable = Boolean.parseBoolean(element
						.getAttribute(REMOVEABLE));
				String dest = element.getAttribute(DEST);
				boolean isDir = Boolean.parseBoolean(element
						.getAttribute(IS_DIR));
				ClassResource resource = new ClassResource(version, src, isDir, dest, bundle, isRemoveable);
				version.addClassResource(resource);
			}
		}
	}
}
