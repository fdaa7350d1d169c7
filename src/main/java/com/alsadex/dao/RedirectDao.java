/*
 * Maps Redirect entities to and from the SQLite table REDIRECT through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema and its seven indexes, bindValues writes an entity
 * into a statement as parameters 1 to 18, and readKey and readEntity read the same 18 columns back
 * from a cursor position. The column order in Properties, createTable, bindValues and readEntity
 * must stay aligned, because each one is positional. The deep methods build one SELECT that
 * left-joins seven related tables, and loadCurrentDeep then walks the row block by block, handing
 * each block to the related table's DAO from daoSession.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.Redirect;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "REDIRECT".
*/
public class RedirectDao extends AbstractDao<Redirect, Long> {

    /**
     * Lists the 18 columns in Properties order under alias T, so a cursor from this prefix can be
     * read by readEntity at offset 0; the trailing space lets a WHERE or ORDER BY clause be
     * appended directly.
     */
    public static final String PROJECTION_DEFAULT = "SELECT T._id , T.TYPE , T.MODULE_ID , T.ID_ELEM , T.MODULE_TYPE , T.URL , T.EXT_URL , T.PARENT_CATEGORY_ID , T.DISPLAY_LIST , T.STAT , T.IS_STARTUP , T.ID_TOP_BAR_ITEM , T.ID_BOTTOM_NAVIGATION_ITEM , T.ID_LNS_ENTITY , T.ID_COMPONENT , T.ID_COMPONENT_HEADER , T.ID_COMPONENT_FOOTER , T.ID_COMPONENT_DATA   FROM REDIRECT T ";
    /**
     * In SQL, DISTINCT applies to the whole selected row; the parentheses only wrap the first
     * column expression.
     */
    public static final String PROJECTION_DISTINCT = "SELECT DISTINCT(T._id), T.TYPE, T.MODULE_ID, T.ID_ELEM, T.MODULE_TYPE, T.URL, T.EXT_URL, T.PARENT_CATEGORY_ID, T.DISPLAY_LIST, T.STAT, T.IS_STARTUP, T.ID_TOP_BAR_ITEM, T.ID_BOTTOM_NAVIGATION_ITEM, T.ID_LNS_ENTITY, T.ID_COMPONENT, T.ID_COMPONENT_HEADER, T.ID_COMPONENT_FOOTER, T.ID_COMPONENT_DATA  FROM REDIRECT T ";
    /**
     * Aliasing the first column as _id gives the result a column named _id, which Android's
     * CursorAdapter requires.
     */
    public static final String PROJECTION_DISTINCT_CURSOR = "SELECT DISTINCT(T._id) as _id, T.TYPE, T.MODULE_ID, T.ID_ELEM, T.MODULE_TYPE, T.URL, T.EXT_URL, T.PARENT_CATEGORY_ID, T.DISPLAY_LIST, T.STAT, T.IS_STARTUP, T.ID_TOP_BAR_ITEM, T.ID_BOTTOM_NAVIGATION_ITEM, T.ID_LNS_ENTITY, T.ID_COMPONENT, T.ID_COMPONENT_HEADER, T.ID_COMPONENT_FOOTER, T.ID_COMPONENT_DATA  FROM REDIRECT T ";
    public static final String TABLENAME = "REDIRECT";

    /**
     * Properties of entity Redirect.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which readEntity uses as its cursor offset and
         * bindValues uses minus one as its bind index; the boolean marks the primary key, and the
         * last argument is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property ModuleId = new Property(2, String.class, "moduleId", false, "MODULE_ID");
        public final static Property IdElem = new Property(3, String.class, "idElem", false, "ID_ELEM");
        public final static Property ModuleType = new Property(4, Integer.class, "moduleType", false, "MODULE_TYPE");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property ExtUrl = new Property(6, Boolean.class, "extUrl", false, "EXT_URL");
        public final static Property ParentCategoryId = new Property(7, String.class, "parentCategoryId", false, "PARENT_CATEGORY_ID");
        public final static Property DisplayList = new Property(8, Boolean.class, "displayList", false, "DISPLAY_LIST");
        public final static Property Stat = new Property(9, String.class, "stat", false, "STAT");
        public final static Property IsStartup = new Property(10, Boolean.class, "isStartup", false, "IS_STARTUP");
        public final static Property IdTopBarItem = new Property(11, Long.class, "idTopBarItem", false, "ID_TOP_BAR_ITEM");
        public final static Property IdBottomNavigationItem = new Property(12, Long.class, "idBottomNavigationItem", false, "ID_BOTTOM_NAVIGATION_ITEM");
        public final static Property IdLnsEntity = new Property(13, String.class, "idLnsEntity", false, "ID_LNS_ENTITY");
        public final static Property IdComponent = new Property(14, Long.class, "idComponent", false, "ID_COMPONENT");
        public final static Property IdComponentHeader = new Property(15, Long.class, "idComponentHeader", false, "ID_COMPONENT_HEADER");
        public final static Property IdComponentFooter = new Property(16, Long.class, "idComponentFooter", false, "ID_COMPONENT_FOOTER");
        public final static Property IdComponentData = new Property(17, Long.class, "idComponentData", false, "ID_COMPONENT_DATA");
    }

    @JsonIgnore private DaoSession daoSession;

    public RedirectDao(DaoConfig config) {
        super(config);
    }
    
    public RedirectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraintIfNotExists = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so inserting a null id gets a generated
        // key, which updateKeyAfterInsert copies back; the Boolean fields are stored as INTEGER 0
        // or 1.
        db.execSQL("CREATE TABLE " + constraintIfNotExists + "'REDIRECT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TYPE' INTEGER," + // 1: type
                "'MODULE_ID' TEXT," + // 2: moduleId
                "'ID_ELEM' TEXT," + // 3: idElem
                "'MODULE_TYPE' INTEGER," + // 4: moduleType
                "'URL' TEXT," + // 5: url
                "'EXT_URL' INTEGER," + // 6: extUrl
                "'PARENT_CATEGORY_ID' TEXT," + // 7: parentCategoryId
                "'DISPLAY_LIST' INTEGER," + // 8: displayList
                "'STAT' TEXT," + // 9: stat
                "'IS_STARTUP' INTEGER," + // 10: isStartup
                "'ID_TOP_BAR_ITEM' INTEGER," + // 11: idTopBarItem
                "'ID_BOTTOM_NAVIGATION_ITEM' INTEGER," + // 12: idBottomNavigationItem
                "'ID_LNS_ENTITY' TEXT," + // 13: idLnsEntity
                "'ID_COMPONENT' INTEGER," + // 14: idComponent
                "'ID_COMPONENT_HEADER' INTEGER," + // 15: idComponentHeader
                "'ID_COMPONENT_FOOTER' INTEGER," + // 16: idComponentFooter
                "'ID_COMPONENT_DATA' INTEGER" + // 17: idComponentData
                ");");
        // Index
        db.execSQL("CREATE INDEX " + constraintIfNotExists + "IDX_REDIRECT_ID_TOP_BAR_ITEM ON REDIRECT"
                + " (ID_TOP_BAR_ITEM);");
        // Each foreign-key column used by the deep joins gets its own index; the same ifNotExists
        // flag applies here, so a repeated call with true does not fail on indexes that already
        // exist.
        db.execSQL("CREATE INDEX " + constraintIfNotExists + "IDX_REDIRECT_ID_BOTTOM_NAVIGATION_ITEM ON REDIRECT"
                + " (ID_BOTTOM_NAVIGATION_ITEM);");
        db.execSQL("CREATE INDEX " + constraintIfNotExists + "IDX_REDIRECT_ID_LNS_ENTITY ON REDIRECT"
                + " (ID_LNS_ENTITY);");
        db.execSQL("CREATE INDEX " + constraintIfNotExists + "IDX_REDIRECT_ID_COMPONENT ON REDIRECT"
                + " (ID_COMPONENT);");
        db.execSQL("CREATE INDEX " + constraintIfNotExists + "IDX_REDIRECT_ID_COMPONENT_HEADER ON REDIRECT"
                + " (ID_COMPONENT_HEADER);");
        db.execSQL("CREATE INDEX " + constraintIfNotExists + "IDX_REDIRECT_ID_COMPONENT_FOOTER ON REDIRECT"
                + " (ID_COMPONENT_FOOTER);");
        db.execSQL("CREATE INDEX " + constraintIfNotExists + "IDX_REDIRECT_ID_COMPONENT_DATA ON REDIRECT"
                + " (ID_COMPONENT_DATA);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping a table in SQLite also removes its indexes, so none are dropped separately.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'REDIRECT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Redirect entity) {
        // The statement is reused across entities and null fields are skipped rather than bound,
        // so without clearing, a slot would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        // Runs before any getter is read, so any values it sets on the entity are the ones
        // written.
        entity.onBeforeSave();

        // Bind indexes are 1-based and sit one above the Property ordinal; a null id leaves _id
        // NULL so SQLite assigns the rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }
 
        String moduleId = entity.getModuleId();
        if (moduleId != null) {
            stmt.bindString(3, moduleId);
        }
 
        String idElem = entity.getIdElem();
        if (idElem != null) {
            stmt.bindString(4, idElem);
        }
 
        Integer moduleType = entity.getModuleType();
        if (moduleType != null) {
            stmt.bindLong(5, moduleType);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        Boolean extUrl = entity.getExtUrl();
        if (extUrl != null) {
            // true becomes 1 and false becomes 0; readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(7, extUrl ? 1l: 0l);
        }
 
        String parentCategoryId = entity.getParentCategoryId();
        if (parentCategoryId != null) {
            stmt.bindString(8, parentCategoryId);
        }
 
        Boolean displayList = entity.getDisplayList();
        if (displayList != null) {
            stmt.bindLong(9, displayList ? 1l: 0l);
        }
 
        String stat = entity.getStat();
        if (stat != null) {
            stmt.bindString(10, stat);
        }
 
        Boolean isStartup = entity.getIsStartup();
        if (isStartup != null) {
            stmt.bindLong(11, isStartup ? 1l: 0l);
        }
 
        Long idTopBarItem = entity.getIdTopBarItem();
        if (idTopBarItem != null) {
            stmt.bindLong(12, idTopBarItem);
        }
 
        Long idBottomNavigationItem = entity.getIdBottomNavigationItem();
        if (idBottomNavigationItem != null) {
            stmt.bindLong(13, idBottomNavigationItem);
        }
 
        String idLnsEntity = entity.getIdLnsEntity();
        if (idLnsEntity != null) {
            stmt.bindString(14, idLnsEntity);
        }
 
        Long idComponent = entity.getIdComponent();
        if (idComponent != null) {
            stmt.bindLong(15, idComponent);
        }
 
        Long idComponentHeader = entity.getIdComponentHeader();
        if (idComponentHeader != null) {
            stmt.bindLong(16, idComponentHeader);
        }
 
        Long idComponentFooter = entity.getIdComponentFooter();
        if (idComponentFooter != null) {
            stmt.bindLong(17, idComponentFooter);
        }
 
        Long idComponentData = entity.getIdComponentData();
        if (idComponentData != null) {
            stmt.bindLong(18, idComponentData);
        }
    }

    @Override
    protected void attachEntity(Redirect entity) {
        super.attachEntity(entity);
        // Gives the attached entity this DAO's session, which is null when the one-argument
        // constructor was used.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, read at offset rather than at 0 so it
        // also works inside a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Redirect readEntity(Cursor cursor, int offset) {
        // Column i of the entity sits at offset + i, which lets the same code read a Redirect out
        // of a wider joined row. Boolean columns map NULL to null and any nonzero value to true,
        // so a stored 1 gives true and 0 gives false.
        Redirect entity = new Redirect( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // moduleId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // idElem
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // moduleType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // extUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // parentCategoryId
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // displayList
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // stat
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isStartup
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // idTopBarItem
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // idBottomNavigationItem
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // idLnsEntity
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // idComponent
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // idComponentHeader
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // idComponentFooter
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17) // idComponentData
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Redirect entity, int offset) {
        // Overwrites every field of an existing instance from the same positions, including
        // setting null wherever a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setModuleId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIdElem(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setModuleType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtUrl(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setParentCategoryId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDisplayList(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setStat(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsStartup(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIdTopBarItem(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setIdBottomNavigationItem(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setIdLnsEntity(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIdComponent(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setIdComponentHeader(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setIdComponentFooter(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setIdComponentData(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Redirect entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the insert's rowId is the _id value, so the entity
        // receives the generated key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Redirect entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to run update operations on this table.
        return true;
    }
    
    /**
     * Cached deep SELECT text, built on the first call to getSelectDeep and reused afterwards.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Blocks are appended in the order T, T0 to T6, which is exactly the order in which
            // loadCurrentDeep advances its offset; reordering either side would read columns into
            // the wrong entity.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getTopBarItemDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getBottomNavigationItemDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getLnsEntityDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getComponentDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getComponentHeaderDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T5", daoSession.getComponentFooterDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T6", daoSession.getComponentDataDao().getAllColumns());
            builder.append(" FROM REDIRECT T");
            // LEFT JOIN keeps a Redirect row even when its foreign key is NULL or matches no row,
            // in which case that block's columns are all NULL. LNS_ENTITY is matched on its ID
            // column, while the other six tables are matched on _id.
            builder.append(" LEFT JOIN TOP_BAR_ITEM T0 ON T.'ID_TOP_BAR_ITEM'=T0.'_id'");
            builder.append(" LEFT JOIN BOTTOM_NAVIGATION_ITEM T1 ON T.'ID_BOTTOM_NAVIGATION_ITEM'=T1.'_id'");
            builder.append(" LEFT JOIN LNS_ENTITY T2 ON T.'ID_LNS_ENTITY'=T2.'ID'");
            builder.append(" LEFT JOIN COMPONENT T3 ON T.'ID_COMPONENT'=T3.'_id'");
            builder.append(" LEFT JOIN COMPONENT_HEADER T4 ON T.'ID_COMPONENT_HEADER'=T4.'_id'");
            builder.append(" LEFT JOIN COMPONENT_FOOTER T5 ON T.'ID_COMPONENT_FOOTER'=T5.'_id'");
            builder.append(" LEFT JOIN COMPONENT_DATA T6 ON T.'ID_COMPONENT_DATA'=T6.'_id'");
            // The trailing space lets callers append a clause such as WHERE directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Redirect loadCurrentDeep(Cursor cursor, boolean lock) {
        // The related blocks start right after Redirect's own columns. For example, with 18
        // Redirect columns and a five-column top bar item, the bottom navigation block would start
        // at offset 23.
        Redirect entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        entity.setTopBarItem(loadCurrentOther(daoSession.getTopBarItemDao(), cursor, offset));
        // Each step moves the offset past the block just read; the last block needs no advance.
        offset += daoSession.getTopBarItemDao().getAllColumns().length;

        entity.setBottomNavigationItem(loadCurrentOther(daoSession.getBottomNavigationItemDao(), cursor, offset));
        offset += daoSession.getBottomNavigationItemDao().getAllColumns().length;

        entity.setLnsEntity(loadCurrentOther(daoSession.getLnsEntityDao(), cursor, offset));
        offset += daoSession.getLnsEntityDao().getAllColumns().length;

        entity.setComponent(loadCurrentOther(daoSession.getComponentDao(), cursor, offset));
        offset += daoSession.getComponentDao().getAllColumns().length;

        entity.setComponentHeader(loadCurrentOther(daoSession.getComponentHeaderDao(), cursor, offset));
        offset += daoSession.getComponentHeaderDao().getAllColumns().length;

        entity.setComponentFooter(loadCurrentOther(daoSession.getComponentFooterDao(), cursor, offset));
        offset += daoSession.getComponentFooterDao().getAllColumns().length;

        entity.setComponentData(loadCurrentOther(daoSession.getComponentDataDao(), cursor, offset));

        return entity;    
    }

    /**
     * Loads one Redirect together with all seven related entities using a single joined query.
     */
    public Redirect loadDeep(Long key) {
        // The lookup binds exactly one argument, so the DAO must have a single primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Produces an equality test with a ? placeholder on T's key column, which keyArray fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as text; because _id has integer affinity, SQLite converts it before
        // comparing.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // Zero rows return null, and more than one row throws, with the count in the message.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Redirect objects. */
    public List<Redirect> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front; an empty cursor returns an empty list
        // without taking the lock.
        int count = cursor.getCount();
        List<Redirect> list = new ArrayList<Redirect>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole loop and sized for count
                // entries, which is why loadCurrentDeep is called with lock set to false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    // The unlock sits in finally so that an exception while reading a row still
                    // releases the scope.
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Unlike loadAllDeepFromCursor, which leaves the cursor open, this closes it even if loading
     * throws.
     */
    protected List<Redirect> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Redirect> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the SELECT's trailing space, so it must begin
        // with a keyword such as WHERE and may refer to the aliases T and T0 to T6; values go
        // through selectionArg placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
