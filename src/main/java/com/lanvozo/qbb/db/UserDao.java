/*
 * Maps the User entity to the SQLite table USER for greenDAO. createTable and dropTable manage the
 * schema, bindValues copies an entity's fields into an insert or update statement, and readKey and
 * readEntity turn a cursor row back into an entity. updateKeyAfterInsert then stores the generated
 * row id on the entity. The column order in Properties, the CREATE TABLE text, the bind indexes
 * and the cursor offsets must all stay in step, because each maps the same column to the same
 * position.
 */
package com.lanvozo.qbb.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lanvozo.qbb.db.bean.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
  * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key: it is read at cursor offset+0 and bound at statement index
         * 1, since statement indexes start at 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The four int properties are primitives, so their columns are NOT NULL and are read
         * without a null check.
         */
        public final static Property UserSn = new Property(1, int.class, "UserSn", false, "USER_SN");
        public final static Property SignTimesLeft = new Property(2, int.class, "SignTimesLeft", false, "SIGN_TIMES_LEFT");
        public final static Property DefaultStamp = new Property(3, int.class, "DefaultStamp", false, "DEFAULT_STAMP");
        public final static Property DefaultCa = new Property(4, int.class, "DefaultCa", false, "DEFAULT_CA");
        public final static Property RealName = new Property(5, String.class, "RealName", false, "REAL_NAME");
        public final static Property IDCardNbr = new Property(6, String.class, "IDCardNbr", false, "IDCARD_NBR");
        public final static Property Email = new Property(7, String.class, "Email", false, "EMAIL");
        public final static Property Authtoken = new Property(8, String.class, "authtoken", false, "AUTHTOKEN");
        public final static Property Mobile = new Property(9, String.class, "mobile", false, "MOBILE");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement succeeds even when the table is already there; without
        // it, a second call fails in SQLite.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_SN\" INTEGER NOT NULL ," + // 1: UserSn
                "\"SIGN_TIMES_LEFT\" INTEGER NOT NULL ," + // 2: SignTimesLeft
                "\"DEFAULT_STAMP\" INTEGER NOT NULL ," + // 3: DefaultStamp
                "\"DEFAULT_CA\" INTEGER NOT NULL ," + // 4: DefaultCa
                "\"REAL_NAME\" TEXT," + // 5: RealName
                "\"IDCARD_NBR\" TEXT," + // 6: IDCardNbr
                "\"EMAIL\" TEXT," + // 7: Email
                "\"AUTHTOKEN\" TEXT," + // 8: authtoken
                "\"MOBILE\" TEXT);"); // 9: mobile
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // The statement may be reused for several entities, and null fields are skipped below
        // rather than bound. Clearing first makes a skipped field NULL instead of the previous
        // entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so it is NULL and SQLite picks a new rowid for the
        // INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserSn());
        stmt.bindLong(3, entity.getSignTimesLeft());
        stmt.bindLong(4, entity.getDefaultStamp());
        stmt.bindLong(5, entity.getDefaultCa());
        // The five text columns take bind indexes 6 to 10 in this order; for example, Mobile at i
        // = 4 binds at 6 + 4 = 10.
        String[] texts = {entity.getRealName(), entity.getIDCardNbr(), entity.getEmail(), entity.getAuthtoken(), entity.getMobile()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(6 + i, texts[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Mirrors the DatabaseStatement overload for the platform SQLiteStatement type, so both
        // must change together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserSn());
        stmt.bindLong(3, entity.getSignTimesLeft());
        stmt.bindLong(4, entity.getDefaultStamp());
        stmt.bindLong(5, entity.getDefaultCa());
        String[] texts = {entity.getRealName(), entity.getIDCardNbr(), entity.getEmail(), entity.getAuthtoken(), entity.getMobile()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(6 + i, texts[i]);
            }
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when this entity's columns do not start at column 0 of
        // the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Nullable columns are checked with isNull first, so an empty id or text column comes back
        // as null rather than 0 or an empty string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserSn(cursor.getInt(offset + 1));
        entity.setSignTimesLeft(cursor.getInt(offset + 2));
        entity.setDefaultStamp(cursor.getInt(offset + 3));
        entity.setDefaultCa(cursor.getInt(offset + 4));
        entity.setRealName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIDCardNbr(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEmail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAuthtoken(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMobile(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // The rowid SQLite assigned becomes the entity's id, so later updates and deletes through
        // this DAO find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(User entity) {
        // A null entity yields a null key instead of a lookup.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // The entity counts as stored once it has an id, whether the caller set it or
        // updateKeyAfterInsert did.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO update existing rows of this entity.
        return true;
    }
    
}
