/*
 * An artifact copied to a destination path, with flags saying whether the source and destination
 * are directories. A trailing slash on dest is stripped and marks the destination a directory, as
 * does a directory source; for example, "lib/" gives dest "lib" with destIsDir true. dest must be
 * non-null.
 */
package com.torvevia.sdks.manager.model;

public class Resource extends Artifact {
	
	private String dest;
	private boolean srcIsDir;
	private boolean destIsDir;
	
	
	public Resource(Version version, String src, boolean srcIsDir, String dest, String bundle, boolean isRemoveable){
		super(version, src, bundle, isRemoveable);
		boolean destDirEndsWithSlash = dest.endsWith("/");
		destIsDir = destDirEndsWithSlash || srcIsDir;
		
		this.dest = destDirEndsWithSlash ? dest.substring(0, dest.length()-1) : dest;
		this.srcIsDir = srcIsDir;		
	}

	public String getDest() {
		return dest;
	}
	
	public boolean srcIsDir() {
		return srcIsDir;
	}
	
	public boolean destIsDir() {
		return destIsDir;
	}

	public String toString(){
		return "Resource["+"BundleId:"+getBundle()+",dest:"+dest+",src:"+getSrc()+",removable:"+isRemoveable()+"]";
	}
}
