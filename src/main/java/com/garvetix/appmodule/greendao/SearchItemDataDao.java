/*
 * Maps SearchItemData to the SEARCH_ITEM_DATA table for greenDAO. It holds the DDL, binds entity
 * fields to statement parameters for inserts and updates, and reads cursor rows back into
 * entities. The Properties ordinals, the CREATE TABLE column order, the bind indexes (ordinal + 1)
 * and the cursor offsets must all agree, so a new column has to be added to each of them in the
 * same position.
 */
package com.garvetix.appmodule.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvetix.appmodule.greendao.bean.SearchItemData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_ITEM_DATA".
 */
public class SearchItemDataDao extends AbstractDao<SearchItemData, Long> {

    public static final String TABLENAME = "SEARCH_ITEM_DATA";

    /**
     * Properties of entity SearchItemData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks id as the primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
    }


    public SearchItemDataDao(DaoConfig config) {
        super(config);
    }

    public SearchItemDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it on insert and never
        // reuses the id of a deleted row. TYPE is NOT NULL because the entity field is a primitive
        // int that is always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_ITEM_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CODE\" TEXT," + // 1: code
                "\"NAME\" TEXT," + // 2: name
                "\"TYPE\" INTEGER NOT NULL );"); // 3: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_ITEM_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchItemData entity) {
        // The statement is reused, so old parameters are cleared first; without this a null code
        // or name would keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // The id is bound only when set, so a new entity leaves it NULL and SQLite generates
            // the key.
            stmt.bindLong(1, id);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchItemData entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement type;
        // both must bind the same parameters in the same order.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and column offset + 0 is
        // _id; a NULL key yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchItemData readEntity(Cursor cursor, int offset) {
        // Offsets 0 to 3 follow the Properties ordinals. Nullable columns are checked with isNull
        // so that NULL becomes null rather than 0 or an empty value, while TYPE is NOT NULL and is
        // read directly.
        SearchItemData entity = new SearchItemData( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.getInt(offset + 3) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchItemData entity, int offset) {
        // Overwrites every field of the given entity from the cursor instead of creating a new
        // one, using the same offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(SearchItemData entity, long rowId) {
        // Copies the rowid that SQLite assigned on insert into the entity, so later updates and
        // deletes by key reach its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchItemData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchItemData entity) {
        // A null id marks an entity that was never inserted. Unlike getKey, this dereferences
        // entity, so the argument must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
