/*
 * Exercises the hand-written RedirectDao under Robolectric against the app database. It covers
 * table creation and dropping, single-row writes and reads, the DAO's SQL projections, and deep
 * loads that join every linked entity. After writes, the tests call session.clear() so that the
 * next load reads from the database instead of returning the cached instance. Rows come from the
 * redirect helper with fixed column values, so only the type and link keys differ.
 */
package com.alsadex.dao;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsadex.Application;
import com.alsadex.models.BottomNavigationItem;
import com.alsadex.models.Component;
import com.alsadex.models.ComponentData;
import com.alsadex.models.ComponentFooter;
import com.alsadex.models.ComponentHeader;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.Redirect;
import com.alsadex.models.TopBarItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RedirectDaoTest {

    private DaoSession session;
    private RedirectDao dao;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        session = Application.getInstance().getCurrentDaoSession();
        dao = session.getRedirectDao();
        db = session.getDatabase();
    }

    /**
     * Only type varies; id is null so insert assigns one, and isStartup and every link key start
     * null.
     */
    private Redirect redirect(Integer type) {
        return new Redirect(null, type, "mod", null, 4, "http://u", true, null, false, "st", null,
                null, null, null, null, null, null, null);
    }

    /**
     * Uses expected only for id, type and two link keys; the other columns are checked against the
     * helper's constants.
     */
    private void assertSameRow(Redirect expected, Redirect actual) {
        assertEquals(expected.getId(), actual.getId());
        assertEquals(expected.getType(), actual.getType());
        assertEquals("mod", actual.getModuleId());
        assertNull(actual.getIdElem());
        assertEquals(Integer.valueOf(4), actual.getModuleType());
        assertEquals(Boolean.TRUE, actual.getExtUrl());
        assertEquals(Boolean.FALSE, actual.getDisplayList());
        assertNull(actual.getIsStartup());
        assertEquals("st", actual.getStat());
        assertEquals(expected.getIdTopBarItem(), actual.getIdTopBarItem());
        assertEquals(expected.getIdComponentData(), actual.getIdComponentData());
    }

    @Test
    public void createsAndDropsTheTableWithItsIndexes() {
        // Seven indexes are expected on REDIRECT after creation. The second drop runs on a table
        // that is already gone, so its true flag must tolerate that; the final create restores the
        // table.
        RedirectDao.createTable(db, true);
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'index' AND tbl_name = ?", new String[] {"REDIRECT"});
        assertEquals(7, cursor.getCount());
        cursor.close();
        RedirectDao.dropTable(db, false);
        RedirectDao.dropTable(db, true);
        RedirectDao.createTable(db, false);
        assertEquals(0, dao.count());
    }

    @Test
    public void storesLoadsUpdatesAndDeletesRows() {
        TopBarItem item = new TopBarItem();
        session.getTopBarItemDao().insert(item);
        Redirect redirect = redirect(2);
        redirect.setTopBarItem(item);
        // Only the object is attached, not its key, so the checks below need insert to copy the
        // key as onBeforeSave does.
        long id = dao.insert(redirect);
        session.clear();

        Redirect loaded = dao.load(id);
        assertNotSame(redirect, loaded);
        assertEquals(item.getId(), loaded.getIdTopBarItem());
        assertSameRow(redirect, loaded);
        // loaded holds only the key, so this getter resolves the item lazily through the session.
        assertEquals(item.getId(), loaded.getTopBarItem().getId());

        loaded.setIdComponentData(9L);
        loaded.setUrl(null);
        dao.update(loaded);
        session.clear();
        Redirect updated = dao.load(id);
        assertSameRow(loaded, updated);
        assertNull(updated.getUrl());

        dao.delete(updated);
        assertNull(dao.load(id));
    }

    @Test
    public void readsRowsThroughEachProjection() {
        Redirect redirect = redirect(5);
        redirect.setIdTopBarItem(3L);
        redirect.setIdComponentData(8L);
        dao.insert(redirect);
        for (String projection : new String[] {RedirectDao.PROJECTION_DEFAULT, RedirectDao.PROJECTION_DISTINCT,
                RedirectDao.PROJECTION_DISTINCT_CURSOR}) {
            Cursor cursor = db.rawQuery(projection, null);
            assertTrue(cursor.moveToFirst());
            assertSameRow(redirect, dao.readEntity(cursor, 0));
            cursor.close();
        }
        Cursor cursor = db.rawQuery(RedirectDao.PROJECTION_DISTINCT_CURSOR, null);
        // The cursor projection must name its first column _id, the name Android's CursorAdapter
        // requires.
        assertEquals(0, cursor.getColumnIndexOrThrow("_id"));
        cursor.close();
    }

    @Test
    public void loadsDeepWithEveryLinkAttached() {
        TopBarItem item = new TopBarItem();
        BottomNavigationItem bottom = new BottomNavigationItem();
        LnsEntity lns = new LnsEntity("lns-1");
        Component component = new Component();
        ComponentHeader header = new ComponentHeader();
        ComponentFooter footer = new ComponentFooter();
        ComponentData data = new ComponentData();
        for (Object linked : new Object[] {item, bottom, lns, component, header, footer, data}) {
            // Linked rows are inserted first so that each has its key when full is saved.
            session.insert(linked);
        }
        Redirect full = redirect(1);
        full.setTopBarItem(item);
        full.setBottomNavigationItem(bottom);
        full.setLnsEntity(lns);
        full.setComponent(component);
        full.setComponentHeader(header);
        full.setComponentFooter(footer);
        full.setComponentData(data);
        dao.insert(full);
        Redirect bare = redirect(2);
        bare.setIdLnsEntity("missing");
        dao.insert(bare);
        session.clear();

        Redirect deep = dao.loadDeep(full.getId());
        // Without a session only what the deep load attached can be read.
        deep.__setDaoSession(null);
        assertSameRow(full, deep);
        assertEquals(item.getId(), deep.getTopBarItem().getId());
        assertEquals(bottom.getId(), deep.getBottomNavigationItem().getId());
        assertEquals("lns-1", deep.getLnsEntity().getId());
        assertEquals(component.getId(), deep.getComponent().getId());
        assertEquals(header.getId(), deep.getComponentHeader().getId());
        assertEquals(footer.getId(), deep.getComponentFooter().getId());
        assertEquals(data.getId(), deep.getComponentData().getId());

        // T is the alias the deep query gives to REDIRECT; the type argument is passed as text.
        List<Redirect> found = dao.queryDeep("WHERE T.TYPE = ?", "2");
        assertEquals(1, found.size());
        assertEquals(bare.getId(), found.get(0).getId());
        // Null either way: no row has the key "missing", and bare has no top bar item key.
        assertNull(found.get(0).getLnsEntity());
        assertNull(found.get(0).getTopBarItem());

        // A null key and an unused key both give null instead of throwing.
        assertNull(dao.loadDeep(null));
        assertNull(dao.loadDeep(999L));
    }
}
