/*
 * Base for files that live inside an OSGi bundle, holding a source path, bundle id and removable
 * flag. Both lookups find the bundle with Platform.getBundle and the entry with Bundle.getEntry.
 * openStream reads the entry directly, while getLocalFile resolves it to a file system path
 * through FileLocator.toFileURL. A missing bundle or entry throws FileNotFoundException, and a
 * missing src or bundle id throws NullPointerException.
 */
package com.torvevia.sdks.manager.model;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

abstract class Artifact {
	private String src;
	private String bundleId;
	private boolean isRemoveable;
	
	public Artifact(Version version, String src, String bundle, boolean isRemoveable){		
		this.src = src;
		this.bundleId = bundle;
		this.isRemoveable = isRemoveable;
		// Only clears the flag and never sets it back, so one incomplete artifact makes the whole
		// version non-updatable.
		if(src == null || bundle == null){
			version.setCanUpdateTo(false);
		}
	}
	
	public String getSrc() {
		return src;
	}
	
	public String getBundle() {
		return bundleId;
	}
	
	public boolean isRemoveable() {
		return isRemoveable;
	}
	
	public InputStream openStream() throws IOException {
		if(src == null || bundleId == null){
			throw new NullPointerException();
		}
		
		Bundle bundle = Platform.getBundle(bundleId);
		if (bundle == null) {
			throw new FileNotFoundException();
		}
		URL location = bundle.getEntry(src);
		if (location == null) {
			throw new FileNotFoundException();
		}
		return location.openStream();

	}
	
	public File getLocalFile() throws IOException {
		if(src == null || bundleId == null){
			throw new NullPointerException();
		}
		
		Bundle bundle = Platform.getBundle(bundleId);
		if (bundle == null) {
			throw new FileNotFoundException();
		}
		URL location = bundle.getEntry(src);
		if (location == null) {
			throw new FileNotFoundException();
		}
		return new File(FileLocator.toFileURL(location).getFile());
	}
}
