/*
 * Robolectric tests that feed JSON text to AttendeeDirectoryV4Parser and check what ends up in the
 * DAO session, which update events reach the bus, and which files appear in the module's cache
 * folder after its web app zip is fetched. Every test builds the parser through parse, which hands
 * it a Jackson parser already placed on the opening token. The download tests start a local
 * WebServer, store a module that points at a served zip, and then call the static check, download
 * and delete methods in order. parser, cacheDir, UpdateEvents and brokenZip are static so
 * MyAgendaV4ParserTest can reuse them.
 */
package com.alsadex.mappers.v4.modules;

import static org.junit.Assert.*;

import android.os.Environment;

import com.alsadex.Application;
import com.alsadex.WebServer;
import com.alsadex.common.busevents.initupdate.NotifyUpdateModuleEvent;
import com.alsadex.dao.DaoSession;
import com.alsadex.libs.eventbus.de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.models.AttendeeDirectoryModule;
import com.alsadex.models.AttendeeDirectorySettings;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AttendeeDirectoryV4ParserTest {

    /** Collects the module names of the update events posted on the bus. */
    public static class UpdateEvents {
        /**
         * Names are kept in arrival order and duplicates stay, so tests either check membership or
         * compare the whole list.
         */
        public final List<String> names = new ArrayList<String>();

        /**
         * EventBus 2 finds this subscriber because it is a public method named onEvent, and it
         * receives only NotifyUpdateModuleEvent posts.
         */
        public void onEvent(NotifyUpdateModuleEvent event) {
            names.add(event.getModuleName());
        }
    }

    /**
     * The parser is moved onto the first token, START_OBJECT for these inputs, so the parser under
     * test starts on the object and not before it.
     */
    static JsonParser parser(String json) throws Exception {
        JsonParser parser = new ObjectMapper().getFactory().createParser(json);
        parser.nextToken();
        return parser;
    }

    /**
     * For module m1 this is external storage, then Android/data/, then the app package, then
     * /cache/m1, which is where the tests expect the web app to be unzipped.
     */
    static File cacheDir(String moduleId) {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + Application.getInstance().getPackageName() + "/cache/" + moduleId);
    }

    /**
     * The parser writes rows and the assertions read them through this same session from the
     * running Application.
     */
    private final DaoSession session = Application.getInstance().getCurrentDaoSession();

    /**
     * The first three constructor arguments are the same in every test. Only the update flag
     * varies: false for a first load and true for an update.
     */
    private void parse(String json, boolean update) throws Exception {
        new AttendeeDirectoryV4Parser(42, session, 0, update).parse(parser(json));
    }

    @Test
    public void firstLoadInsertsTheModuleAndItsSettings() throws Exception {
        // The unknown extra object with its nested array, and the settings field other, must be
        // skipped without breaking the parse.
        parse("{\"id\":\"m1\",\"tp\":\"attendees\",\"extra\":{\"name\":\"x\",\"a\":[{}]},\"name\":\"Guests\","
                + "\"webapp\":\"http://h/app.zip\",\"settings\":{\"callback\":\"cb\",\"other\":1}}", false);

        AttendeeDirectoryModule module = session.getAttendeeDirectoryModuleDao().load("m1");
        assertEquals("attendees", module.getType());
        assertEquals("Guests", module.getName());
        // isAvailable is absent from this JSON, so the test expects TRUE as the parser's default.
        assertEquals(Boolean.TRUE, module.getIsAvailable());
        assertEquals("http://h/app.zip", module.getWebapp());
        AttendeeDirectorySettings settings = session.getAttendeeDirectorySettingsDao().load(module.getIdSettings());
        assertEquals("cb", settings.getCallback());
        assertEquals("m1", settings.getIdModule());
    }

    @Test
    public void updateReplacesTheRowAndPostsTheEvent() throws Exception {
        // The first load runs before the subscriber is registered, so only the update's event can
        // be recorded.
        parse("{\"id\":\"m1\",\"name\":\"Guests\"}", false);
        UpdateEvents events = new UpdateEvents();
        EventBus.getDefault().register(events);
        try {
            // The finally block unregisters the subscriber even if the parse throws, so it does
            // not stay on the default bus that every test shares.
            parse("{\"id\":\"m1\",\"name\":\"People\",\"isAvailable\":false}", true);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // A count of 1 shows that the update replaced the m1 row and did not add a second one.
        assertEquals(1, session.getAttendeeDirectoryModuleDao().count());
        AttendeeDirectoryModule module = session.getAttendeeDirectoryModuleDao().load("m1");
        assertEquals("People", module.getName());
        assertEquals(Boolean.FALSE, module.getIsAvailable());
        // The event carries the new name, People, and not the stored one.
        assertTrue(events.names.contains("People"));
    }

    @Test(expected = MapperException.class)
    public void brokenJsonEndsInMapperException() throws Exception {
        // The value after name is missing, and the test expects the Jackson error to come out as
        // MapperException.
        parse("{\"id\":\"m1\",\"name\":}", false);
    }

    @Test
    public void downloadsUnzipsAndDeletesTheWebApp() throws Exception {
        try (WebServer server = new WebServer()) {
            // The archive includes a ../ entry to check that extraction keeps every file inside
            // the module folder.
            String url = server.serve("/web/attendees.zip", WebServer.zip("index.html", "<p>", "js/app.js", "x", "../escaped.txt", "x"));
            parse("{\"id\":\"m1\",\"webapp\":\"" + url + "\"}", false);
            AttendeeDirectoryModule module = session.getAttendeeDirectoryModuleDao().load("m1");
            // Before any download has run, profile p1 still needs one.
            assertTrue(AttendeeDirectoryV4Parser.shouldDownloadAttendeeDirectory("p1"));

            // The server only has to stay up for the download. The checks after the try block look
            // at local files only.
            AttendeeDirectoryV4Parser.downloadAttendeeDirectory("p1", module);
        }
        File dir = cacheDir("m1");
        assertTrue(new File(dir, "index.html").isFile());
        assertTrue(new File(dir, "js/app.js").isFile());
        // Once the archive is extracted, the zip itself must be gone from the folder.
        assertFalse(new File(dir, "attendees.zip").exists());
        assertFalse(new File(dir.getParentFile(), "escaped.txt").exists());
        // p1 no longer needs a download but p2 still does, so the check is kept per profile.
        assertFalse(AttendeeDirectoryV4Parser.shouldDownloadAttendeeDirectory("p1"));
        assertTrue(AttendeeDirectoryV4Parser.shouldDownloadAttendeeDirectory("p2"));

        // Deleting the files removes the module folder and makes p1 need a download again.
        AttendeeDirectoryV4Parser.deleteAttendeeDirectoryFiles();
        assertFalse(dir.exists());
        assertTrue(AttendeeDirectoryV4Parser.shouldDownloadAttendeeDirectory("p1"));
    }

    /** A zip cut inside its first entry's data. */
    static byte[] brokenZip() throws Exception {
        // The fixed 30-byte local header plus the 10-character name index.html take 40 bytes, so
        // keeping 42 cuts the file inside the entry's data and drops the central directory.
        return Arrays.copyOf(WebServer.zip("index.html", "<p>"), 42);
    }

    @Test
    public void aZipThatFailsToExtractIsFetchedAgain() throws Exception {
        try (WebServer server = new WebServer()) {
            parse("{\"id\":\"m1\",\"webapp\":\"" + server.serve("/broken.zip", brokenZip()) + "\"}", false);
            // Extraction fails here. Because the test throws on any exception, it expects none to
            // escape, and it expects p1 to stay marked for download.
            AttendeeDirectoryV4Parser.downloadAttendeeDirectory("p1", session.getAttendeeDirectoryModuleDao().load("m1"));
        }
        assertTrue(AttendeeDirectoryV4Parser.shouldDownloadAttendeeDirectory("p1"));
    }
}
