/*
 * Records, per client uuid, what reaches the SLPT binder and lays it out as text for report().
 * Every binder method except isAlive is synchronized on the Stub, the same monitor that pixels()
 * and report() take, and each per-client call looks up or creates that uuid's Clock; settings
 * calls go to one list shared by all clients, and the service lock belongs to one uuid at a time.
 * writePictureRle appends the PictureInfo entries, then spreads each (count, colour) pair over
 * their pixels in order, so one picture's stream may span several calls and counts past the last
 * picture are dropped. writeSview reads a count of (name, text) pairs, then a view tree in which
 * each view is a name, sixteen ints, picture names, named int values and its children, decoded
 * recursively by readView.
 */
package com.normezo.watch.wearservices;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solvodor.iwds.slpt.ISlptClockService;
import com.solvodor.iwds.slpt.ISlptClockServiceCallback;
import com.solvodor.iwds.slpt.PictureInfo;
import com.solvodor.iwds.slpt.PreDrawedPictureInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the watch's SLPT service, the low-power clock service that SlptClockClient binds
 * with action com.normezo.watchface.SlptClockService. It holds the service lock for one uuid at a
 * time, decodes what each client (uuid) sends: the pictures from the RLE stream of
 * writePictureRle ((count, colour) pairs, each picture taking width*height pixels of the stream)
 * and the view tree from writeSview (the format of com.solvodor.iwds.slpt.SlptClock), and records
 * every call. It renders nothing: report() tells what it received.
 */
public class SlptClockService extends Service {
	private static class Picture {
		final PictureInfo info;
		final int[] pixels;
		int filled;

		Picture(PictureInfo info) {
			this.info = info;
			pixels = new int[info.width * info.height];
		}
	}

	/** What one client (uuid) sent. */
	private static class Clock {
		final List<String> calls = new ArrayList<String>();
		final List<Picture> pictures = new ArrayList<Picture>();
		final Map<String, String> texts = new HashMap<String, String>();
		final Map<String, Integer> frames = new LinkedHashMap<String, Integer>();
		int filling;
		String views = "";
		ISlptClockServiceCallback callback;
	}

	private final Map<String, Clock> clocks = new LinkedHashMap<String, Clock>();
	private final List<String> settings = new ArrayList<String>();
	private String lockOwner;

	private Clock clock(String uuid) {
		Clock clock = clocks.get(uuid);
		if (clock == null) {
			clock = new Clock();
			clocks.put(uuid, clock);
		}
		return clock;
	}

	private final ISlptClockService.Stub binder = new ISlptClockService.Stub() {
		public synchronized void disableSportMode() { settings.add("disableSportMode"); }
		public synchronized void enableSportMode() { settings.add("enableSportMode"); }
		public synchronized void setTargetSportStep(int step) { settings.add("setTargetSportStep " + step); }
		public synchronized void setLastHeartrate(int rate) { settings.add("setLastHeartrate " + rate); }
		public synchronized void setSafeHeartrate(int rate) { settings.add("setSafeHeartrate " + rate); }
		public synchronized void setTodayDistance(float distance) { settings.add("setTodayDistance " + distance); }
		public synchronized void setTotalDistance(float distance) { settings.add("setTotalDistance " + distance); }
		public synchronized void setClockPeriod(int period) { settings.add("setClockPeriod " + period); }
		public synchronized void setHourFormat(int format) { settings.add("setHourFormat " + format); }
		public synchronized void setMeasurement(int measurement) { settings.add("setMeasurement " + measurement); }
		public synchronized void setSportStopTime(long time) { settings.add("setSportStopTime " + time); }
		public synchronized void enableSlpt() { settings.add("enableSlpt"); }

		public synchronized void selectClockIndex(String uuid, int index) {
			clock(uuid).calls.add("selectClockIndex " + index);
		}

		public synchronized void clearPictureGroup(String uuid) {
			clock(uuid).calls.add("clearPictureGroup");
			clock(uuid).frames.clear();
		}

		public synchronized void clearAllClock(String uuid) {
			Clock clock = clock(uuid);
			clock.calls.add("clearAllClock");
			clock.pictures.clear();
			clock.texts.clear();
			clock.filling = 0;
			clock.views = "";
		}

		public synchronized void writePictureGroup(String uuid, String fileName) {
			clock(uuid).calls.add("writePictureGroup " + fileName);
		}

		public synchronized void writePreDrawedPicture(String uuid, PreDrawedPictureInfo picture) {
			Map<String, Integer> frames = clock(uuid).frames;
			frames.put(picture.groupName, frames.containsKey(picture.groupName) ? frames.get(picture.groupName) + 1 : 1);
		}

		public synchronized void writeSview(String uuid, byte[] buffer) {
			Clock clock = clock(uuid);
			clock.calls.add("writeSview " + buffer.length + " bytes");
			try {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer));
				for (int n = in.readInt(); n > 0; n--) {
					clock.texts.put(in.readUTF(), in.readUTF());
				}
				StringBuilder views = new StringBuilder();
				readView(in, views, "  ");
				clock.views = views.toString();
			} catch (IOException e) {
				clock.views = "  undecodable sview: " + e + "\n";
			}
		}

		public synchronized boolean lockService(String uuid) {
			boolean free = lockOwner == null;
			if (free) {
				lockOwner = uuid;
			}
			clock(uuid).calls.add(free ? "lock" : "lock refused (held by " + lockOwner + ")");
			return free;
		}

		public synchronized boolean unlockService(String uuid) {
			boolean held = uuid.equals(lockOwner);
			if (held) {
				lockOwner = null;
			}
			clock(uuid).calls.add(held ? "unlock" : "unlock refused");
			return held;
		}

		public synchronized boolean registerCallback(String uuid, ISlptClockServiceCallback callback) {
			Clock clock = clock(uuid);
			boolean free = clock.callback == null;
			if (free) {
				clock.callback = callback;
			}
			clock.calls.add(free ? "registerCallback" : "registerCallback refused");
			return free;
		}

		public synchronized boolean unregisterCallback(String uuid, ISlptClockServiceCallback callback) {
			Clock clock = clock(uuid);
			boolean held = clock.callback != null && clock.callback.asBinder() == callback.asBinder();
			if (held) {
				clock.callback = null;
			}
			clock.calls.add(held ? "unregisterCallback" : "unregisterCallback refused");
			return held;
		}

		public void isAlive() {
		}

		public synchronized void writePictureRle(String uuid, PictureInfo[] infos, int[] rle) {
			Clock clock = clock(uuid);
			clock.calls.add("writePictureRle " + (infos == null ? 0 : infos.length) + " infos " + rle.length + " ints");
			if (infos != null) {
				for (PictureInfo info : infos) {
					clock.pictures.add(new Picture(info));
				}
			}
			for (int i = 0; i + 1 < rle.length; i += 2) {
				for (int count = rle[i]; count > 0 && clock.filling < clock.pictures.size(); ) {
					Picture picture = clock.pictures.get(clock.filling);
					int n = Math.min(count, picture.pixels.length - picture.filled);
					java.util.Arrays.fill(picture.pixels, picture.filled, picture.filled + n, rle[i + 1]);
					picture.filled += n;
					count -= n;
					if (picture.filled == picture.pixels.length) {
						clock.filling++;
					}
				}
			}
		}
	};

	private static void readView(DataInputStream in, StringBuilder out, String indent) throws IOException {
		String[] names = {"id", "show", "x", "y", "width", "height", "padding left", "top", "right", "bottom",
				"alignX", "alignY", "alignParentX", "alignParentY", "descWidth", "descHeight"};
		int[] f = new int[names.length];
		out.append(indent).append(in.readUTF());
		for (int i = 0; i < f.length; i++) {
			f[i] = in.readInt();
		}
		out.append(" start ").append(f[2]).append(',').append(f[3]);
		if (f[4] != 0 || f[5] != 0) {
			out.append(" rect ").append(f[4]).append('x').append(f[5]);
		}
		if (f[6] != 0 || f[7] != 0 || f[8] != 0 || f[9] != 0) {
			out.append(" padding ").append(f[6]).append(',').append(f[7]).append(',').append(f[8]).append(',').append(f[9]);
		}
		for (int i = 10; i < f.length; i++) {
			if (f[i] != 0) {
				out.append(' ').append(names[i]).append(' ').append(f[i]);
			}
		}
		if (f[0] != 0) {
			out.append(" id ").append(f[0]);
		}
		if (f[1] == 0) {
			out.append(" hidden");
		}
		int n = in.readInt();
		if (n > 0) {
			out.append(" pictures");
		}
		for (; n > 0; n--) {
			String picture = in.readUTF();
			out.append(' ').append(picture.isEmpty() ? "-" : picture);
		}
		for (n = in.readInt(); n > 0; n--) {
			String name = in.readUTF();
			int value = in.readInt();
			if (value != 0) {
				out.append(' ').append(name).append(' ').append(name.equals("background") ? String.format("%08x", value) : value);
			}
		}
		out.append('\n');
		for (n = in.readInt(); n > 0; n--) {
			readView(in, out, indent + "  ");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** The pixels of a picture that arrived whole, else null. */
	public int[] pixels(String uuid, String name) {
		synchronized (binder) {
			for (Picture picture : clock(uuid).pictures) {
				if (picture.info.fileName.equals(name) && picture.filled == picture.pixels.length) {
					return picture.pixels.clone();
				}
			}
			return null;
		}
	}

	/** What each clock received (calls, pictures, view tree), then the settings calls in order. */
	public String report() {
		synchronized (binder) {
			StringBuilder out = new StringBuilder();
			for (Map.Entry<String, Clock> entry : clocks.entrySet()) {
				Clock clock = entry.getValue();
				out.append("== SLPT clock ").append(entry.getKey()).append('\n');
				out.append("calls: ").append(String.join(", ", clock.calls)).append('\n');
				out.append("pictures:\n");
				for (Picture picture : clock.pictures) {
					PictureInfo info = picture.info;
					out.append("  ").append(info.fileName).append(' ').append(info.width).append('x').append(info.height);
					String text = clock.texts.get(info.fileName);
					if (picture.filled < picture.pixels.length) {
						out.append(" incomplete, ").append(picture.filled).append(" pixels\n");
					} else if (text != null && !text.isEmpty()) {
						out.append(" text \"").append(text).append("\"\n");
					} else {
						int lit = 0;
						for (int pixel : picture.pixels) {
							if ((pixel >>> 24) != 0 && (pixel & 0xffffff) != 0) {
								lit++;
							}
						}
						out.append(", ").append(lit).append(" pixels lit\n");
					}
				}
				for (Map.Entry<String, Integer> group : clock.frames.entrySet()) {
					out.append("  pre-drawn ").append(group.getKey()).append(": ").append(group.getValue()).append(" frames\n");
				}
				out.append("views:\n").append(clock.views);
			}
			out.append("== SLPT settings\n");
			for (String setting : settings) {
				out.append(setting).append('\n');
			}
			return out.toString();
		}
	}
}
