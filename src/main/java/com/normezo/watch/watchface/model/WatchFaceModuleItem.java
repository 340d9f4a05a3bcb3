/*
 * Holds one element of a watch-face layout. setValue fills it one attribute at a time, mapping
 * each attribute name to a field through a static key table. Text attributes are stored as given
 * and numeric ones are parsed as decimal integers. A field that is never set keeps its default of
 * 0 or null, except id, which starts at -1.
 */
package com.normezo.watch.watchface.model;

import java.util.Hashtable;

public class WatchFaceModuleItem {
	private int dataType;
	private String font;
	private int gap;
	private String charset;
	private String color;
	private String type;
	private String config;
	private String configlist;
	private String preview;
	private String mask;
	private int id;
	private int x;
	private int y;
	private int width;
	private int height;
	private int model;

	/**
	 * Each number here is a case label in setValue, so the two must change together; the key
	 * "configList" is the one that fills the configlist field.
	 */
	private static Hashtable<String, Integer> sKeyMap = new Hashtable<>();
	static {
		sKeyMap.put("type", 1);
		sKeyMap.put("config", 2);
		sKeyMap.put("configList", 3);
		sKeyMap.put("preview", 4);
		sKeyMap.put("mask", 5);
		sKeyMap.put("id", 6);
		sKeyMap.put("x", 7);
		sKeyMap.put("y", 8);
		sKeyMap.put("width", 9);
		sKeyMap.put("height", 10);
		sKeyMap.put("dataType", 11);
		sKeyMap.put("model", 12);
		sKeyMap.put("font", 13);
		sKeyMap.put("gap", 14);
		sKeyMap.put("color", 15);
		sKeyMap.put("charset", 16);
	}

	public WatchFaceModuleItem() {
		// -1 is the id an item keeps when no id attribute is given.
		this.id = -1;
	}

	public int getDataType() {
		return this.dataType;
	}

	public String getCharset() {
		return this.charset;
	}

	public String getColor() {
		return this.color;
	}

	public String getConfig() {
		return this.config;
	}

	public String getConfiglist() {
		return this.configlist;
	}

	public String getFontConfig() {
		return this.font;
	}

	public int getGap() {
		return this.gap;
	}

	public int getHeight() {
		return this.height;
	}

	public int getId() {
		return this.id;
	}

	public String getMask() {
		return this.mask;
	}

	public int getModel() {
		return this.model;
	}

	public String getPreview() {
		return this.preview;
	}

	public String getType() {
		return this.type;
	}

	public int getWidth() {
		return this.width;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public void setValue(String attName, String value) {
		// Attribute names are matched exactly, including case, and unknown names are ignored
		// without notice.
		Integer key = sKeyMap.get(attName);
		if (key != null) {
			switch (key) {
				case 1:
					this.type = value;
					break;
				case 2:
					this.config = value;
					break;
				case 3:
					this.configlist = value;
					break;
				case 4:
					this.preview = value;
					break;
				case 5:
					this.mask = value;
					break;
				case 6:
					// Integer.parseInt throws NumberFormatException for a null or non-numeric
					// value such as "12px", which leaves the field unchanged and passes the
					// exception to the caller.
					this.id = Integer.parseInt(value);
					break;
				case 7:
					this.x = Integer.parseInt(value);
					break;
				case 8:
					this.y = Integer.parseInt(value);
					break;
				case 9:
					this.width = Integer.parseInt(value);
					break;
				case 10:
					this.height = Integer.parseInt(value);
					break;
				case 11:
					this.dataType = Integer.parseInt(value);
					break;
				case 12:
					this.model = Integer.parseInt(value);
					break;
				case 13:
					this.font = value;
					break;
				case 14:
					this.gap = Integer.parseInt(value);
					break;
				case 15:
					this.color = value;
					break;
				case 16:
					this.charset = value;
					break;
			}
		}
	}

	/**
	 * The id, font, gap, color and charset fields are left out of this text.
	 */
	public String toString() {
		return "WatchFaceModuleItem{type='" + this.type + '\''
						+ ", config='" + this.config + '\''
						+ ", config_list='" + this.configlist + '\''
						+ ", preview='" + this.preview + '\''
						+ ", mask='" + this.mask + '\''
						+ ", x=" + this.x
						+ ", y=" + this.y
						+ ", width=" + this.width
						+ ", height=" + this.height
						+ ", dataType=" + this.dataType
						+ ", model=" + this.model
						+ '}';
	}
}
