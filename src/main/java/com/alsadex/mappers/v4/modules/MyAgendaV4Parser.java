/*
 * Binds a my agenda module from one JSON value, stores it through the DAO session, and keeps its
 * webapp URL and module id in static fields that the static helpers read. When a profile exists,
 * parse starts the download itself. The check compares the zip name at the end of the URL with the
 * name recorded in preferences for that profile and looks at the module's cache directory. The
 * download replaces that directory with the unpacked zip and records the name, while the delete
 * helper removes the directory and clears the record.
 */
package com.alsadex.mappers.v4.modules;

import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.alsadex.Application;
import com.alsadex.common.busevents.initupdate.NotifyUpdateModuleEvent;
import com.alsadex.dao.DaoSession;
import com.alsadex.libs.eventbus.de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.v4.V4Parser;
import com.alsadex.models.MyAgendaV4Module;
import com.alsadex.providers.moduleproviders.ProfileModuleProvider;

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

public class MyAgendaV4Parser extends V4Parser {

	/**
	 * Static and set only by parse, so downloadMyAgenda uses the URL of the last parsed module;
	 * parse resets it to empty first.
	 */
	private static String WEBAPP;
	private static String MODULE_ID;
	/**
	 * Set by the check and the download, and read by the delete helper to build the preference
	 * key.
	 */
	private static String PROFILE_ID;

	/**
	 * Key prefix; an underscore and the profile id are appended, giving myagenda_zip_file_12_p7
	 * for event 12 and profile p7.
	 */
	private static String SHARED_PREFERENCES_MYAGENDA_ZIP_FILE;

	public MyAgendaV4Parser(long eventId, DaoSession daoSession, long handlerID, boolean isUpdate) {
		super(eventId, daoSession, handlerID, isUpdate);
	}

	@Override
	public Object parse(JsonParser parser) throws MapperException {
		Timber.d("Parsing MyAgenda...");
		if (mUpdate) {
			// In update mode every stored row is removed first, so the table ends up holding only
			// this module.
			mDaoSession.getMyAgendaV4ModuleDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
		}

		SHARED_PREFERENCES_MYAGENDA_ZIP_FILE = "myagenda_zip_file_" + mEventId;

		WEBAPP = "";
		MODULE_ID = "";

		try {
			// Reads the whole value as a tree and binds it in one step. When binding gives null,
			// the URL stays empty and no download runs.
			MyAgendaV4Module myAgenda = mObjectMapper.treeToValue(parser.readValueAsTree(), MyAgendaV4Module.class);
			if (myAgenda != null) {
				if (mUpdate) {
					EventBus.getDefault().post(new NotifyUpdateModuleEvent(mEventId, myAgenda.getName(), false));
				}

				WEBAPP = myAgenda.getWebapp();
				MODULE_ID = myAgenda.getId();

				// The download runs on the parsing thread, before the module row is written;
				// without a profile nothing is fetched until downloadMyAgenda is called later.
				if (ProfileModuleProvider.getInstance(mEventId).getProfile() != null) {
					downloadMyAgenda(ProfileModuleProvider.getInstance(mEventId).getProfile().getId());
				}
			}

			if (mUpdate) {
				mDaoSession.getMyAgendaV4ModuleDao().insertOrReplace(myAgenda);
			}
			else {
				mDaoSession.getMyAgendaV4ModuleDao().insert(myAgenda);
			}
		}
		catch (IOException e) {
			throw new MapperException("Impossible to parse myAgenda", e);
		}
		return null;
	}

	public static boolean shouldDownloadMyAgendaDirectory(String profileId) {
		PROFILE_ID = profileId;

		if (!TextUtils.isEmpty(WEBAPP)) {
			String filename = WEBAPP.split("/")[WEBAPP.split("/").length - 1];
			SharedPreferences prefs = Application.getInstance().getPreferences();
			String actualFileName = prefs.getString(SHARED_PREFERENCES_MYAGENDA_ZIP_FILE + "_" + profileId, "");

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
	 * Unlike the attendee version it takes no module, so parse must have run. The name is recorded
	 * only after download and extraction succeed; an IOException ends the method silently with the
	 * record unchanged.
	 */
	public static void downloadMyAgenda(String profileId) {
		PROFILE_ID = profileId;

		boolean shouldDownload = shouldDownloadMyAgendaDirectory(profileId);

		try {
			if (shouldDownload) {
				String ZIP_FILE_NAME = WEBAPP.split("/")[WEBAPP.split("/").length - 1];
				SharedPreferences prefs = Application.getInstance().getPreferences();

				String pathCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + Application.getInstance().getPackageName() + "/cache/" + MODULE_ID;
				File dirCache = new File(pathCacheDir);

				File zipFile = new File(pathCacheDir + "/" + ZIP_FILE_NAME);
				// Stops if the module directory is not below the cache root or the zip name resolves
				// outside it.
				if (!isInsideCacheRoot(dirCache) || !zipFile.getCanonicalPath().startsWith(dirCache.getCanonicalPath() + File.separator)) {
					return;
				}

				// Wiping the directory keeps files from an older zip out of the new extraction.
				if (dirCache.exists() && dirCache.isDirectory()) {
					deleteRecursive(dirCache);
				}
				if (!dirCache.exists()) {
					dirCache.mkdirs();
				}

				URL url = new URL(WEBAPP);
				File file = new File(dirCache, ZIP_FILE_NAME);
				URLConnection ucon = url.openConnection();
				// The full response is buffered in memory before the zip is written.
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
				// The trailing slash is needed because Decompress appends entry names directly.
				String outPutPath = pathCacheDir + "/";

				Decompress decomp = new Decompress(zipFileToUnzip, outPutPath);
				decomp.unzip();

				// Removing the zip leaves only extracted files for the non-empty check.
				if ((zipFile.exists()) && (!zipFile.isDirectory())) {
					zipFile.delete();
				}

				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(SHARED_PREFERENCES_MYAGENDA_ZIP_FILE + "_" + profileId, ZIP_FILE_NAME);
				editor.apply();

			}
		}
		catch (IOException e) {
		}
	}

	/**
	 * Uses the module and profile ids left by the last parse, check or download; the empty record
	 * forces the next check to download.
	 */
	public static void deleteMyAgendaDirectoryFiles() {
		String pathCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + Application.getInstance().getPackageName() + "/cache/" + MODULE_ID;
		File dirCache = new File(pathCacheDir);
		if (isInsideCacheRoot(dirCache) && dirCache.exists() && dirCache.isDirectory()) {
			deleteRecursive(dirCache);
		}
		SharedPreferences.Editor editor = Application.getInstance().getPreferences().edit();
		editor.putString(SHARED_PREFERENCES_MYAGENDA_ZIP_FILE + "_" + PROFILE_ID, "");
		editor.apply();
	}

	private static boolean isInsideCacheRoot(File dir) {
		try {
			// Canonical paths with a separator suffix reject ".." escapes, sibling prefixes and
			// the root itself.
			String root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + Application.getInstance().getPackageName() + "/cache").getCanonicalPath();
			String path = dir.getCanonicalPath();
			return path.startsWith(root + File.separator);
		}
		catch (IOException e) {
			return false;
		}
	}

	/**
	 * Depth first, since a directory must be empty before delete removes it.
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
	 * Entry names are appended to the location as text, so it must end with a separator; the
	 * constructor creates the location first.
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

						// Closes each file entry before getNextEntry advances.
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
