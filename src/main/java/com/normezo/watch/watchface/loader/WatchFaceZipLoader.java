/*
 * Reads a watch-face archive that stays open as a ZipFile from construction until close. Each
 * parse method looks up a named entry, feeds its stream to WatchFaceXmlSaxParser and closes the
 * stream. watchface.xml yields the face layout, a caller-named entry yields a config item list,
 * and description.xml yields the label, preview and settings once its version passes a check. A
 * missing entry or an IOException yields null rather than an exception.
 */
package com.normezo.watch.watchface.loader;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.normezo.watch.watchface.model.WatchFaceInfoModule;
import com.normezo.watch.watchface.model.WatchFaceModule;
import com.normezo.watch.watchface.model.WatchFaceModuleItem;
import com.normezo.watch.watchface.utils.WatchFaceXmlSaxParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WatchFaceZipLoader extends WatchFaceExternalLoader {
	private File mFile;
	private ZipFile mZipFile;

	/**
	 * The IOException is rethrown as IllegalArgumentException, which getWatchFaceExternalLoader
	 * catches and turns into a null loader.
	 */
	protected WatchFaceZipLoader(File file) {
		mFile = file;
		try {
			mZipFile = new ZipFile(file, ZipFile.OPEN_READ);
		} catch (IOException e) {
			throw new IllegalArgumentException("can not open the file " + file.getPath() + " message: " + e.getMessage());
		}
	}

	/**
	 * A failed close is logged, not thrown; mZipFile is not cleared afterwards.
	 */
	public void close() {
		if (mZipFile != null) {
			try {
				mZipFile.close();
			} catch (IOException e) {
				System.out.println("WatchFaceZipLoader  close failure.");
				e.printStackTrace();
			}
		}
	}

	public boolean exists(String targetFile) {
		return mZipFile != null && mZipFile.getEntry(targetFile) != null;
	}

	public WatchFaceModule parseWatchFace() {
		// No null check on mZipFile here, since the constructor either sets it or throws.
		ZipEntry zipEntry = mZipFile.getEntry("watchface.xml");
		if (zipEntry != null) {
			try {
				InputStream inputStream = mZipFile.getInputStream(zipEntry);
				WatchFaceModule watchFaceModule = WatchFaceXmlSaxParser.parseWatchFace(inputStream);
				closeInputStream(inputStream);
				return watchFaceModule;
			} catch (IOException e) {
				System.out.println("WatchFaceZipLoader  Can not read watchface.xml");
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	public List<WatchFaceModuleItem> parseWatchFaceConfigList(String configFileName) {
		System.out.println("WatchFaceZipLoader  parseWatchFaceConfigList " + configFileName);
		ZipEntry zipEntry = mZipFile.getEntry(configFileName);
		if (zipEntry != null) {
			try {
				InputStream inputStream = mZipFile.getInputStream(zipEntry);
				WatchFaceModule watchFaceModule = WatchFaceXmlSaxParser.parseWatchFace(inputStream);
				closeInputStream(inputStream);
				// The config entry goes through the same layout parser as watchface.xml, and only
				// its item list is kept; a null parse result falls through to the final null.
				if (watchFaceModule != null) {
					return watchFaceModule.getWatchFaceItemList();
				}
			} catch (IOException e) {
				System.out.println("WatchFaceZipLoader  Can not read " + configFileName);
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	public WatchFaceZipInfo parseWatchFaceZipInfo() {
		ZipEntry zipEntry = mZipFile.getEntry("description.xml");
		if (zipEntry != null) {
			try {
				WatchFaceZipInfo watchFaceInfo = new WatchFaceZipInfo();
				InputStream inputStream = mZipFile.getInputStream(zipEntry);
				WatchFaceInfoModule watchFaceInfoModule = WatchFaceXmlSaxParser.parseWatchFaceInfo(inputStream);
				closeInputStream(inputStream);
				// A null info module or a version above 1.3 makes the method return null; the
				// unsupported case is also logged.
				if (watchFaceInfoModule != null) {
					if (WfzConstants.isSupportVersion(watchFaceInfoModule.getVersion())) {
						String label;
						// With an empty title the label is the file name minus its suffix, e.g.
						// "ocean.wfz" becomes "ocean"; if lastIndexOf gives 0 (a file named just
						// ".wfz") or -1, the whole name is kept.
						if (TextUtils.isEmpty(watchFaceInfoModule.getTitle())) {
							int offset = mFile.getName().lastIndexOf(".wfz");
							if (offset > 0) {
								label = mFile.getName().substring(0, offset);
							} else {
								label = mFile.getName();
							}
						} else {
							label = watchFaceInfoModule.getTitle();
						}
						watchFaceInfo.label = label;
						watchFaceInfo.previewPath = watchFaceInfoModule.getPreview();
						// The preview image is optional: if its entry is missing, preview stays
						// unset while previewPath still holds the name.
						zipEntry = mZipFile.getEntry(watchFaceInfoModule.getPreview());
						if (zipEntry != null) {
							InputStream previewStream = mZipFile.getInputStream(zipEntry);
							BitmapDrawable preview = new BitmapDrawable(previewStream);
							closeInputStream(previewStream);
							watchFaceInfo.preview = preview;
						}
						watchFaceInfo.resName = mFile.getName();
						watchFaceInfo.settings = watchFaceInfoModule.getSettings();
						return watchFaceInfo;
					}
					System.out.println("WatchFaceZipLoader  not support version, : " + watchFaceInfoModule.getVersion());
				}
			} catch (IOException e) {
				System.out.println("WatchFaceZipLoader  Can not read description.xml");
				e.printStackTrace();
			}
		}
		return null;
	}

	public byte[] readFile(String targetFile) {
		System.out.println("WatchFaceZipLoader  WatchFaceZipLoader.readFile " + targetFile);
		ZipEntry zipEntry;
		InputStream inputStream = null;
		int entrySize = -1;
		if (mZipFile != null) {
			zipEntry = mZipFile.getEntry(targetFile);
			if (zipEntry != null) {
				// getSize returns -1 when the size is unknown, and only sizes above zero are read;
				// an unknown or empty entry is closed and gives null.
				entrySize = (int) zipEntry.getSize();
				System.out.println("WatchFaceZipLoader  file length: " + entrySize);
				try {
					inputStream = mZipFile.getInputStream(zipEntry);
				} catch (IOException e) {
					System.out.println("WatchFaceZipLoader  Can not read " + targetFile);
					e.printStackTrace();
				}
			}
		}
		if (inputStream == null) {
			return null;
		}
		if (entrySize > 0) {
			byte[] buffer = new byte[entrySize];
			try {
				// A single read on an inflating stream may return fewer bytes than requested
				int offset = 0;
				while (offset < buffer.length) {
					int count = inputStream.read(buffer, offset, buffer.length - offset);
					// If the stream ends early the loop stops, and the buffer is returned with its
					// unread tail left as zeros.
					if (count < 0) {
						break;
					}
					offset += count;
				}
				return buffer;
			} catch (IOException e) {
				System.out.println("WatchFaceZipLoader  Failed to read file[" + targetFile + "]");
				return null;
			} finally {
				// The finally block closes the stream on both the success and the IOException
				// return.
				closeInputStream(inputStream);
			}
		}
		closeInputStream(inputStream);
		return null;
	}

	public InputStream readFileInputStream(String targetFile) {
		System.out.println("WatchFaceZipLoader  WatchFaceZipLoader.readFileInputStream " + targetFile);
		if (mZipFile != null) {
			ZipEntry zipEntry = mZipFile.getEntry(targetFile);
			if (zipEntry != null) {
				try {
					// The caller owns this stream and must close it; closing the ZipFile also
					// closes it, so it is usable only until this loader is closed.
					return mZipFile.getInputStream(zipEntry);
				} catch (IOException e) {
					System.out.println("WatchFaceZipLoader  Can not read " + targetFile);
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
