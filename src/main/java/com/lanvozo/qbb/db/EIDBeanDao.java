/*
 * Maps EIDBean objects to the EIDBEAN table with three columns: _id, private_key and user_sn. The
 * same column order is used everywhere: Property ordinals 0 to 2, bind slots 1 to 3, and cursor
 * positions offset+0 to offset+2. Changing a column means updating createTable, both bindValues
 * methods and both readEntity methods together.
 */
package com.lanvozo.qbb.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lanvozo.qbb.db.bean.EIDBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
  * DAO for table "EIDBEAN".
*/
public class EIDBeanDao extends AbstractDao<EIDBean, Long> {

    public static final String TABLENAME = "EIDBEAN";

    /**
     * Properties of entity EIDBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal and must match the position used in createTable
         * and the cursor reads below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Private_key = new Property(1, String.class, "private_key", false, "private_key");
        public final static Property User_sn = new Property(2, int.class, "user_sn", false, "user_sn");
    }


    public EIDBeanDao(DaoConfig config) {
        super(config);
    }
    
    public EIDBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "EIDBEAN" (...),
        // so a second call on an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EIDBEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"private_key\" TEXT," + // 1: private_key
                "\"user_sn\" INTEGER NOT NULL );"); // 2: user_sn
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EIDBEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EIDBean entity) {
        // Clearing first means a slot skipped below because its value is null is bound as NULL,
        // instead of keeping a value from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so on insert SQLite assigns the INTEGER PRIMARY KEY
        // itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String private_key = entity.getPrivate_key();
        if (private_key != null) {
            stmt.bindString(2, private_key);
        }
        // user_sn is a primitive int, so it is always bound, which matches its NOT NULL column.
        stmt.bindLong(3, entity.getUser_sn());
    }

    /**
     * Same binding for the Android SQLiteStatement path; keep it in step with the method above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EIDBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String private_key = entity.getPrivate_key();
        if (private_key != null) {
            stmt.bindString(2, private_key);
        }
        stmt.bindLong(3, entity.getUser_sn());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this entity's columns start partway along a row; with offset 3, the key is
        // read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EIDBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the EIDBean constructor order (id, private_key, user_sn); user_sn has
        // no null check because its column is NOT NULL.
        EIDBean entity = new EIDBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // private_key
            cursor.getInt(offset + 2) // user_sn
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EIDBean entity, int offset) {
        // Overwrites all three fields of an existing instance in place instead of creating a new
        // one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPrivate_key(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_sn(cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EIDBean entity, long rowId) {
        // Writes the SQLite rowid back into the entity, so a later update or delete of the same
        // object targets that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EIDBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(EIDBean entity) {
        // An entity whose id is still null counts as having no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
