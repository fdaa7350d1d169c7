/*
 * Robolectric tests for MyAgendaV4Parser that reuse the helpers of AttendeeDirectoryV4ParserTest
 * to check stored rows, posted update events and the web app zip unzipped into the module's cache
 * folder. The tests expect the download to start in one of two ways: from parse itself once a
 * Profile row exists, or from downloadMyAgenda, which is given only a profile id. Each test builds
 * the parser with the same fixed arguments and varies only the update flag.
 */
package com.alsadex.mappers.v4.modules;

import static com.alsadex.mappers.v4.modules.AttendeeDirectoryV4ParserTest.cacheDir;
import static com.alsadex.mappers.v4.modules.AttendeeDirectoryV4ParserTest.parser;
import static org.junit.Assert.*;

import com.alsadex.Application;
import com.alsadex.WebServer;
import com.alsadex.dao.DaoSession;
import com.alsadex.libs.eventbus.de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.models.MyAgendaV4Module;
import com.alsadex.models.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyAgendaV4ParserTest {

    private final DaoSession session = Application.getInstance().getCurrentDaoSession();

    private void parse(String json, boolean update) throws Exception {
        new MyAgendaV4Parser(42, session, 0, update).parse(parser(json));
    }

    /**
     * The name is always Agenda, and the unknown nested object must be skipped. webapp is put into
     * the JSON unescaped, so it must be a plain URL or empty.
     */
    private static String module(String id, String webapp) {
        return "{\"id\":\"" + id + "\",\"name\":\"Agenda\",\"webapp\":\"" + webapp + "\",\"unknown\":{\"a\":1}}";
    }

    @Test
    public void parseWithAStoredProfileDownloadsTheWebApp() throws Exception {
        // Because a Profile is stored, parse is expected to download the zip on its own, so it has
        // to run while the server is still up.
        session.getProfileDao().insert(new Profile("p1"));
        try (WebServer server = new WebServer()) {
            parse(module("a1", server.serve("/agenda.zip", WebServer.zip("index.html", "<p>"))), false);
        }
        assertEquals("Agenda", session.getMyAgendaV4ModuleDao().load("a1").getName());
        assertTrue(new File(cacheDir("a1"), "index.html").isFile());
        assertFalse(MyAgendaV4Parser.shouldDownloadMyAgendaDirectory("p1"));
    }

    @Test
    public void updateDeletesTheOldRowsAndPostsTheEvent() throws Exception {
        // A row with a different id, old, shows that an update clears every stored row and not
        // only one with a matching id.
        session.getMyAgendaV4ModuleDao().insert(new MyAgendaV4Module("old", "Old", null));
        AttendeeDirectoryV4ParserTest.UpdateEvents events = new AttendeeDirectoryV4ParserTest.UpdateEvents();
        EventBus.getDefault().register(events);
        try {
            // With an empty webapp and no stored profile, the last assertion expects no cache
            // folder to exist for a2.
            parse(module("a2", ""), true);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        List<MyAgendaV4Module> rows = session.getMyAgendaV4ModuleDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("a2", rows.get(0).getId());
        // Comparing the list's text checks that exactly one event was posted and that it carried
        // Agenda.
        assertEquals("[Agenda]", events.names.toString());
        assertFalse(cacheDir("a2").exists());
    }

    @Test(expected = MapperException.class)
    public void brokenJsonEndsInMapperException() throws Exception {
        parse("{\"id\":\"a1\",\"name\":]", false);
    }

    @Test
    public void downloadsAndDeletesTheWebApp() throws Exception {
        File dir = cacheDir("a1");
        try (WebServer server = new WebServer()) {
            parse(module("a1", server.serve("/agenda.zip", WebServer.zip("js/app.js", "x", "../escaped.txt", "x"))), false);
            // No Profile is stored in this test, so parse alone must leave the folder absent.
            assertFalse(dir.exists());
            assertTrue(MyAgendaV4Parser.shouldDownloadMyAgendaDirectory("p1"));

            // No module is passed in, so this call depends on the a1 row that parse stored just
            // above.
            MyAgendaV4Parser.downloadMyAgenda("p1");
        }
        assertTrue(new File(dir, "js/app.js").isFile());
        assertFalse(new File(dir, "agenda.zip").exists());
        // The ../ entry must not be written next to the module folder.
        assertFalse(new File(dir.getParentFile(), "escaped.txt").exists());
        assertFalse(MyAgendaV4Parser.shouldDownloadMyAgendaDirectory("p1"));

        MyAgendaV4Parser.deleteMyAgendaDirectoryFiles();
        assertFalse(dir.exists());
        // After the files are deleted, p1 needs a download again.
        assertTrue(MyAgendaV4Parser.shouldDownloadMyAgendaDirectory("p1"));
    }

    @Test
    public void aZipThatFailsToExtractIsFetchedAgain() throws Exception {
        try (WebServer server = new WebServer()) {
            parse(module("a1", server.serve("/broken.zip", AttendeeDirectoryV4ParserTest.brokenZip())), false);
            MyAgendaV4Parser.downloadMyAgenda("p1");
        }
        // Because extraction of the truncated zip failed, p1 stays marked for download.
        assertTrue(MyAgendaV4Parser.shouldDownloadMyAgendaDirectory("p1"));
    }
}
