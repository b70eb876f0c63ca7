/*
 * A Java library artifact that either names an entry inside a bundle or, when src is absent,
 * stands for the bundle's own jar. Lookups use FileLocator.find on the bundle. In the no-src case,
 * the bundle root is resolved to a jar URL and the JarURLConnection supplies the jar file's URL.
 * getSrc, openStream and getLocalFile all branch on the raw src kept by Artifact.
 */
package com.torvevia.sdks.manager.model;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class JavaLibrary extends Artifact {
	private String dest;
	
	public JavaLibrary(Version version, String src, String dest, String bundle, boolean isRemoveable){
		super(version, src, bundle, isRemoveable);
		this.dest = dest;
		if(bundle == null){
			version.setCanUpdateTo(false);
		}
	}
	
	public String getDest() {
		return dest;
	}
	
	/**
	 * Example: with bundle set and src absent, returns the absolute path of that bundle's jar; any
	 * IOException while resolving it yields null instead.
	 */
	public String getSrc() {
		String src = super.getSrc();
		if (getBundle() != null && src == null) {
			try {
				File jar = getPluginJarFile();
				return jar == null ? null : jar.getAbsolutePath();
			} catch (IOException e) {
				return null;
			}
		}
		return src;
	}
	@Override
	public InputStream openStream() throws IOException {
		// Only the bundle is required here; src may be absent.
		if(getBundle() == null){
			throw new NullPointerException();
		}
		
		Bundle bundle = Platform.getBundle(getBundle());
		if(bundle == null ){
			throw new FileNotFoundException();
		}
		// Uses the raw src field, since the overridden getSrc reports the bundle jar's path when src
		// is missing.
		if(super.getSrc() != null){
			URL url = FileLocator.find(bundle, new Path(super.getSrc()), null);
			if(url == null){
				throw new FileNotFoundException();
			}
			return url.openStream();
		}
	
		JarURLConnection connection = getPluginJarURLConnection();
		if (connection == null) {
			return null;
		}
		// Opens the jar file itself rather than its root entry, so the stream yields the whole
		// jar's bytes.
		URLConnection conn = connection.getJarFileURL().openConnection();
		return conn.getInputStream();
	}
	
	public File getLocalFile() throws IOException {
		String bundleName = getBundle();
		if(bundleName == null){
			throw new NullPointerException();
		}
		Bundle bundle = Platform.getBundle(bundleName);
		if (bundle == null) {
			throw new FileNotFoundException();
		}
		if (super.getSrc() != null) {
			URL url = FileLocator.find(bundle, new Path(super.getSrc()), null);
			if(url == null){
				throw new FileNotFoundException();
			}		
			return new File(FileLocator.toFileURL(url).getFile());
		}
		// without a src, the library is the plugin jar itself
		return getPluginJarFile();
	}
	
	private JarURLConnection getPluginJarURLConnection() throws IOException {
		Bundle bundle = Platform.getBundle(getBundle());
		if(bundle == null){
			return null;
		}
		// The bundle must be packaged as a jar: for a directory install the resolved URL is not a
		// jar URL, and the cast throws ClassCastException.
		URL urlToPluginJar = FileLocator.resolve(FileLocator.find(bundle, new Path(
				"/"), null));
		return (JarURLConnection) urlToPluginJar.openConnection();
	}

	private File getPluginJarFile() throws IOException {
		JarURLConnection connection = getPluginJarURLConnection();
		if (connection == null){
			return null;
		}
		// toFileURL turns the jar's URL into a file URL whose path names the jar on disk.
		return new File(FileLocator.toFileURL(connection.getJarFileURL())
					.getFile());
	}
	
	public String toString(){
		// Calls the overridden getSrc, so printing a library without src resolves the bundle jar.
		return "JavaLibrary["+"BundleId:"+getBundle()+",dest:"+dest+",src:"+getSrc()+",removable:"+isRemoveable()+"]";
	}
}
