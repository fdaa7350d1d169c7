/*
 * Reads an attendee directory module from a streaming JSON parser, stores it and its settings
 * through the DAO session, and keeps its webapp URL and module id in static fields. The static
 * helpers work from those fields. The check compares the zip name at the end of the URL with the
 * name recorded in preferences for a profile, and also looks at the module's cache directory. The
 * download fetches the zip into that directory under external storage, unpacks it and records the
 * name, and the delete removes the directory and clears the record. parse must run first, since
 * only it sets the per-event preference key prefix.
 */
package com.alsadex.mappers.v4.modules;

import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.Application;
import com.alsadex.common.busevents.initupdate.NotifyUpdateModuleEvent;
import com.alsadex.dao.DaoSession;
import com.alsadex.libs.eventbus.de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.v4.V4Parser;
import com.alsadex.models.AttendeeDirectoryModule;
import com.alsadex.models.AttendeeDirectorySettings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.util.ByteArrayBuffer;

import timber.log.Timber;

public class AttendeeDirectoryV4Parser extends V4Parser {

	/**
	 * Static, so it is shared by every instance and the static helpers, and the last parse or
	 * download overwrites it. parse resets it to an empty string, and it stays empty if parsing
	 * fails, which makes the check return false.
	 */
	private static String WEBAPP;
	private static String MODULE_ID;
	/**
	 * Set by the check and the download, and read only by deleteAttendeeDirectoryFiles to build
	 * the preference key it clears.
	 */
	private static String PROFILE_ID;

	/**
	 * Key prefix for the recorded zip name; the helpers append an underscore and the profile id,
	 * so event 12 and profile p7 give attendee_zip_file_12_p7.
	 */
	private static String SHARED_PREFERENCES_ATTENDEE_ZIP_FILE;



	/**
	 * Default constructor
	 *
	 * @param eventId   id of the event
	 * @param daoSession session
	 */
	public AttendeeDirectoryV4Parser(long eventId, DaoSession daoSession, long handlerID, boolean isUpdate) {
		super(eventId, daoSession, handlerID, isUpdate);
	}

	@Override
	public Object parse(JsonParser parser) throws MapperException {
		Timber.d("Parsing AttendeeDirectory...");
		AttendeeDirectoryModule module = new AttendeeDirectoryModule();
		module.setIsAvailable(true);

		SHARED_PREFERENCES_ATTENDEE_ZIP_FILE = "attendee_zip_file_" + mEventId;

		WEBAPP = "";
		MODULE_ID = "";
		try {
			// nextValue stops on value tokens, so getCurrentName gives the field each value
			// belongs to. The loop ends at the module object's closing brace, and an unknown field
			// has any nested object or array skipped. Fields are handled in stream order, which
			// matters below.
			while (parser.nextValue() != JsonToken.END_OBJECT) {
				mCurrentName = parser.getCurrentName();
				if (mCurrentName != null) {
					if ("id".equals(mCurrentName)) {
						module.setId(parser.getValueAsString());
					}
					else if ("tp".equals(mCurrentName)) {
						module.setType(parser.getValueAsString());
					}
					else if ("name".equals(mCurrentName)) {
						module.setName(parser.getValueAsString());
						// The notice fires here only if tp came before name in the stream and the
						// type is not social-feed; otherwise getType is still null or excluded.
						if (mUpdate && !TextUtils.isEmpty(module.getName()) && module.getType() != null && !module.getType().equals("social-feed")) {
							EventBus.getDefault().post(new NotifyUpdateModuleEvent(mEventId, parser.getValueAsString(), false));
						}
					}
					else if ("isAvailable".equals(mCurrentName)) {
						module.setIsAvailable(parser.getValueAsBoolean());
					}
					else if ("webapp".equals(mCurrentName)) {
						module.setWebapp(parser.getValueAsString());
					}
					else if ("settings".equals(mCurrentName)) {
						// Settings copy the module id at this point, so an id that appears after
						// settings in the JSON leaves the settings with a null module id.
						parseSettings(parser, module);
					}
					else {
						parser.skipChildren();
					}
				}
			}
			// Posted after every object in update mode, so a name notice already sent above is
			// followed by a second one.
			if (mUpdate) {
				EventBus.getDefault().post(new NotifyUpdateModuleEvent(mEventId, module.getName(), false));
			}
			WEBAPP = module.getWebapp();
			MODULE_ID = module.getId();
			if (mUpdate) {
				mDaoSession.getAttendeeDirectoryModuleDao().insertOrReplace(module);
			}
			else {
				mDaoSession.getAttendeeDirectoryModuleDao().insert(module);
			}
		}
		catch (IOException e) {
			throw new MapperException("Impossible to parse AttendeeDirectory module", e);
		}
		return null;
	}

	/**
	 * Settings parser for AttendeeDirectory configuration
	 *
	 * @param module parent module
	 */
	private void parseSettings(JsonParser parser, AttendeeDirectoryModule module) {
		Timber.d("Parsing AttendeeDirectory Settings...");
		AttendeeDirectorySettings settings = new AttendeeDirectorySettings();
		try {
			settings.setIdModule(module.getId());
			JsonNode node = parser.readValueAsTree();
			if (node.hasNonNull("callback")) {
				settings.setCallback(node.get("callback").asText());
			}
			if (mUpdate) {
				mDaoSession.getAttendeeDirectorySettingsDao().insertOrReplace(settings);
			}
			else {
				mDaoSession.getAttendeeDirectorySettingsDao().insert(settings);
			}
			module.setIdSettings(settings.getId());
		}
		catch (Exception e) {
			Timber.e("Cannot parse Attendee Directory Settings", e);
		}

	}

	public static boolean shouldDownloadAttendeeDirectory(String profileId) {
		PROFILE_ID = profileId;

		if (!TextUtils.isEmpty(WEBAPP)) {
			String filename = WEBAPP.split("/")[WEBAPP.split("/").length - 1];
			SharedPreferences prefs = Application.getInstance().getPreferences();
			String actualFileName = prefs.getString(SHARED_PREFERENCES_ATTENDEE_ZIP_FILE + "_" + profileId, "");

			// A differing name means a new zip; a matching name still triggers a download when the
			// module directory is missing or empty.
			if (!filename.equals(actualFileName)) {
				return true;
			}
			else {
				String pathCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + Application.getInstance().getPackageName() + "/cache/" + MODULE_ID;
				File dirCache = new File(pathCacheDir);
				if (!(dirCache.exists() && dirCache.isDirectory() && dirCache.listFiles().length != 0)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Sets the URL and module id from the given module, though the preference key prefix still
	 * comes from parse. The zip name is recorded only after download and extraction succeed; an
	 * IOException is logged and leaves the record unchanged.
	 */
	public static void downloadAttendeeDirectory(String profileId, AttendeeDirectoryModule module) {
		PROFILE_ID = profileId;
		WEBAPP = module.getWebapp();
		MODULE_ID = module.getId();

		boolean shouldDownload = shouldDownloadAttendeeDirectory(profileId);

		if (shouldDownload) {
			try {
				String ZIP_FILE_NAME = WEBAPP.split("/")[WEBAPP.split("/").length - 1];
				SharedPreferences prefs = Application.getInstance().getPreferences();

				String pathCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + Application.getInstance().getPackageName() + "/cache/" + MODULE_ID;
				File dirCache = new File(pathCacheDir);

				File zipFile = new File(pathCacheDir + "/" + ZIP_FILE_NAME);
				// Stops if the module directory does not resolve below the app cache root (an empty
				// module id gives the root itself), or if the zip name resolves outside the module
				// directory (e.g. "..").
				if (!isInsideCacheRoot(dirCache) || !zipFile.getCanonicalPath().startsWith(dirCache.getCanonicalPath() + File.separator)) {
					return;
				}

				// Clearing the directory first keeps files from an older zip out of the new
				// extraction.
				if (dirCache.exists() && dirCache.isDirectory()) {
					deleteRecursive(dirCache);
				}
				if (!dirCache.exists()) {
					dirCache.mkdirs();
				}

				URL url = new URL(WEBAPP);
				File file = new File(dirCache, ZIP_FILE_NAME);
				URLConnection ucon = url.openConnection();
				// The whole response is held in memory, growing from a 5000-byte start, before
				// anything is written to disk.
				ByteArrayBuffer baf = new ByteArrayBuffer(5000);
				try (InputStream is = ucon.getInputStream(); BufferedInputStream bis = new BufferedInputStream(is)) {
					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append(current);
					}
				}

				try (FileOutputStream fos = new FileOutputStream(file)) {
					fos.write(baf.toByteArray());
					fos.flush();
				}

				String zipFileToUnzip = pathCacheDir + "/" + ZIP_FILE_NAME;
				// The trailing slash matters because Decompress appends entry names to this path
				// as text.
				String outPutPath = pathCacheDir + "/";

				Decompress decomp = new Decompress(zipFileToUnzip, outPutPath);
				decomp.unzip();

				// Only the extracted files stay, and those are what the non-empty check counts.
				if ((zipFile.exists()) && (!zipFile.isDirectory())) {
					zipFile.delete();
				}

				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(SHARED_PREFERENCES_ATTENDEE_ZIP_FILE + "_" + profileId, ZIP_FILE_NAME);
				editor.apply();

			}
			catch (IOException e) {
				Timber.e("Error : ", e);
			}
		}
	}

	/**
	 * Works on the module id and profile id left by the last parse, check or download. Setting the
	 * recorded name to an empty string makes the next check see a mismatch and download again.
	 */
	public static void deleteAttendeeDirectoryFiles() {
		String pathCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + Application.getInstance().getPackageName() + "/cache/" + MODULE_ID;
		File dirCache = new File(pathCacheDir);
		if (isInsideCacheRoot(dirCache) && dirCache.exists() && dirCache.isDirectory()) {
			deleteRecursive(dirCache);
		}
		SharedPreferences.Editor editor = Application.getInstance().getPreferences().edit();
		editor.putString(SHARED_PREFERENCES_ATTENDEE_ZIP_FILE + "_" + PROFILE_ID, "");
		editor.apply();
	}

	/**
	 * A path that cannot be resolved counts as outside.
	 */
	private static boolean isInsideCacheRoot(File dir) {
		try {
			// Canonical paths resolve ".." and links. Appending the separator rejects the root
			// itself and siblings such as "cache2".
			String root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + Application.getInstance().getPackageName() + "/cache").getCanonicalPath();
			String path = dir.getCanonicalPath();
			return path.startsWith(root + File.separator);
		}
		catch (IOException e) {
			return false;
		}
	}

	/**
	 * Children go first because File.delete cannot remove a directory that still has contents.
	 */
	private static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				deleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}



	/**
	 * Extracts each zip entry under a location that must end with a separator, since entry names
	 * are appended to it as plain text. The constructor creates that location if it is not a
	 * directory yet.
	 */
	private static class Decompress {
		private String _zipFile;
		private String _location;

		public Decompress(String zipFile, String location) {
			_zipFile = zipFile;
			_location = location;

			_dirChecker("");
		}

		public void unzip() throws IOException {
			try (FileInputStream fin = new FileInputStream(_zipFile); ZipInputStream zin = new ZipInputStream(fin)) {
				ZipEntry ze = null;
				while ((ze = zin.getNextEntry()) != null) {

					// skip entries that would be written outside the unzip location
					File outFile = new File(_location + ze.getName());
					if (!outFile.getCanonicalPath().startsWith(new File(_location).getCanonicalPath() + File.separator)) {
						continue;
					}
					if (ze.isDirectory()) {
						_dirChecker(ze.getName());
					}
					else {
						// A zip need not hold an entry for the parent directory of a file.
						outFile.getParentFile().mkdirs();
						try (FileOutputStream fout = new FileOutputStream(_location + ze.getName()); BufferedOutputStream bufout = new BufferedOutputStream(fout)) {
							byte[] buffer = new byte[1024];
							int read = 0;
							while ((read = zin.read(buffer)) != -1) {
								bufout.write(buffer, 0, read);
							}
						}

						// Closes each file entry before getNextEntry moves on; directory entries
						// are left for getNextEntry, which closes an open entry itself.
						zin.closeEntry();
					}

				}
			}
			catch (Exception e) {
				// The caller then records no zip name, so a broken extraction is fetched again.
				throw new IOException("Cannot unzip " + _zipFile, e);
			}

		}

		private void _dirChecker(String dir) {
			File f = new File(_location + dir);
			if (!f.isDirectory()) {
				f.mkdirs();
			}
		}
	}
}
