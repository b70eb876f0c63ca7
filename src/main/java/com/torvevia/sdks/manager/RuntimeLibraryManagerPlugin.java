/*
 * Eclipse Plugin subclass that adds only the PLUGIN_ID constant; its constructor does nothing.
 */
package com.torvevia.sdks.manager;

import org.eclipse.core.runtime.Plugin;

public class RuntimeLibraryManagerPlugin extends Plugin {
	public static final String PLUGIN_ID = "com.torvevia.sdks.manager";
	
	public RuntimeLibraryManagerPlugin() {
		
	}
}
