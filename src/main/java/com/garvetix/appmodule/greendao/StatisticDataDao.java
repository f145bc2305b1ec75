/*
 * Maps StatisticData to the eleven-column STATISTIC_DATA table: the DDL, statement binding for
 * insert and update, and reading cursor rows into entities. Each column keeps the same position in
 * Properties (ordinal), in CREATE TABLE, in bindValues (ordinal + 1) and in the cursor reads
 * (offset + ordinal), so adding or moving a field means changing all four together. Columns backed
 * by primitive fields (update, type, ts, ts2, total) are NOT NULL and always bound, while the
 * String columns may hold NULL.
 */
package com.garvetix.appmodule.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvetix.appmodule.greendao.bean.StatisticData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STATISTIC_DATA".
 */
public class StatisticDataDao extends AbstractDao<StatisticData, Long> {

    public static final String TABLENAME = "STATISTIC_DATA";

    /**
     * Properties of entity StatisticData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Update = new Property(1, int.class, "update", false, "UPDATE");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property TargetName = new Property(3, String.class, "targetName", false, "TARGET_NAME");
        public final static Property TargetId = new Property(4, String.class, "targetId", false, "TARGET_ID");
        public final static Property Target = new Property(5, String.class, "target", false, "TARGET");
        public final static Property OwnershipId = new Property(6, String.class, "ownershipId", false, "OWNERSHIP_ID");
        /**
         * ts and ts2, like total, are read and bound as primitive longs, so these columns never
         * hold NULL.
         */
        public final static Property Ts = new Property(7, long.class, "ts", false, "TS");
        public final static Property Ts2 = new Property(8, long.class, "ts2", false, "TS2");
        public final static Property Total = new Property(9, long.class, "total", false, "TOTAL");
        public final static Property TargetInfo = new Property(10, String.class, "targetInfo", false, "TARGET_INFO");
    }


    public StatisticDataDao(DaoConfig config) {
        super(config);
    }

    public StatisticDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so createAllTables can run on a database that already
        // has this table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every identifier is double-quoted, which lets the SQL keyword UPDATE serve as a column
        // name; unquoted, the statement would not parse at that column.
        db.execSQL("CREATE TABLE " + constraint + "\"STATISTIC_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UPDATE\" INTEGER NOT NULL ," + // 1: update
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"TARGET_NAME\" TEXT," + // 3: targetName
                "\"TARGET_ID\" TEXT," + // 4: targetId
                "\"TARGET\" TEXT," + // 5: target
                "\"OWNERSHIP_ID\" TEXT," + // 6: ownershipId
                "\"TS\" INTEGER NOT NULL ," + // 7: ts
                "\"TS2\" INTEGER NOT NULL ," + // 8: ts2
                "\"TOTAL\" INTEGER NOT NULL ," + // 9: total
                "\"TARGET_INFO\" TEXT);"); // 10: targetInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS; without it, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATISTIC_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StatisticData entity) {
        // The statement is reused, so bindings from the previous entity are cleared; a null String
        // field then binds NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound (NULL), and SQLite assigns the next key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // update and type are primitive ints, bound without a null check into parameters 2 and 3
        // for their NOT NULL columns.
        stmt.bindLong(2, entity.getUpdate());
        stmt.bindLong(3, entity.getType());

        String targetName = entity.getTargetName();
        if (targetName != null) {
            stmt.bindString(4, targetName);
        }

        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(5, targetId);
        }

        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(6, target);
        }

        String ownershipId = entity.getOwnershipId();
        if (ownershipId != null) {
            stmt.bindString(7, ownershipId);
        }
        // ts, ts2 and total are primitive longs bound to parameters 8 to 10; targetInfo, the last
        // column, goes to parameter 11.
        stmt.bindLong(8, entity.getTs());
        stmt.bindLong(9, entity.getTs2());
        stmt.bindLong(10, entity.getTotal());

        String targetInfo = entity.getTargetInfo();
        if (targetInfo != null) {
            stmt.bindString(11, targetInfo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StatisticData entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement type;
        // both must list the same parameters in the same order.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUpdate());
        stmt.bindLong(3, entity.getType());

        String targetName = entity.getTargetName();
        if (targetName != null) {
            stmt.bindString(4, targetName);
        }

        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(5, targetId);
        }

        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(6, target);
        }

        String ownershipId = entity.getOwnershipId();
        if (ownershipId != null) {
            stmt.bindString(7, ownershipId);
        }
        stmt.bindLong(8, entity.getTs());
        stmt.bindLong(9, entity.getTs2());
        stmt.bindLong(10, entity.getTotal());

        String targetInfo = entity.getTargetInfo();
        if (targetInfo != null) {
            stmt.bindString(11, targetInfo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at offset, the first column of this entity within a possibly wider cursor row;
        // a NULL key yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StatisticData readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the column order.
        // getInt and getLong on the NOT NULL columns need no isNull check, while each TEXT column
        // turns NULL into null.
        StatisticData entity = new StatisticData( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // update
                cursor.getInt(offset + 2), // type
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // targetName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // targetId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // target
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ownershipId
                cursor.getLong(offset + 7), // ts
                cursor.getLong(offset + 8), // ts2
                cursor.getLong(offset + 9), // total
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // targetInfo
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StatisticData entity, int offset) {
        // Overwrites all eleven fields of an existing entity, reading the same cursor positions as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUpdate(cursor.getInt(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setTargetName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTargetId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTarget(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOwnershipId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTs(cursor.getLong(offset + 7));
        entity.setTs2(cursor.getLong(offset + 8));
        entity.setTotal(cursor.getLong(offset + 9));
        entity.setTargetInfo(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(StatisticData entity, long rowId) {
        // Stores the rowid that SQLite assigned as the entity id, so later updates and deletes by
        // key reach this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StatisticData entity) {
        // A null entity gives a null key here, whereas hasKey below dereferences its argument and
        // needs a non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StatisticData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
