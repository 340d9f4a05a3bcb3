/*
 * Collects description.xml values by name through setValue and hands them out through the getters.
 * A name that is set twice keeps its last value.
 */
package com.normezo.watch.watchface.model;

/**
 * The contents of a package's description.xml. A value missing from the file stays null.
 */
public class WatchFaceInfoModule {
	private String title;
	private String preview;
	private String version;
	private String settings;

	public String getTitle() {
		return this.title;
	}

	public String getPreview() {
		return this.preview;
	}

	public String getVersion() {
		return this.version;
	}

	public String getSettings() {
		return this.settings;
	}

	/**
	 * Names other than title, preview, version and settings are ignored.
	 */
	public void setValue(String name, String value) {
		// Names are matched exactly and case-sensitively; a null name matches none of them.
		if ("title".equals(name)) {
			this.title = value;
		} else if ("preview".equals(name)) {
			this.preview = value;
		} else if ("version".equals(name)) {
			this.version = value;
		} else if ("settings".equals(name)) {
			this.settings = value;
		}
	}
}
