package com.torvevia.sdks.manager.model;

/**
 * Same as Resource; kept as a separate type so versions can list class resources apart.
 */
public class ClassResource extends Resource {

	public ClassResource(Version version, String src, boolean isDir, String dest,
			String bundle, boolean isRemoveable) {
		super(version, src, isDir, dest, bundle, isRemoveable);
	}

}
