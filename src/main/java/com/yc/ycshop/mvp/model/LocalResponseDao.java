/*
 * Maps LocalResponse objects to the LOCAL_RESPONSE table through greenDAO's AbstractDao. The table
 * has five columns in a fixed order: _id, USER_ID, URL, RESPONSE, CREATE_TIME. The bind methods
 * use parameter positions 1 to 5 and the read methods use cursor offsets 0 to 4 in that same
 * order, so a column added or moved in createTable must be changed in all of them. On insert,
 * AbstractDao binds the entity's values and then passes the new row id to updateKeyAfterInsert,
 * which writes it back into the entity. Reads either build a new entity through the five-argument
 * constructor or refill an existing one.
 */
package com.yc.ycshop.mvp.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yc.ycshop.mvp.bean.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class LocalResponseDao extends AbstractDao<LocalResponse, Long> {

    public static final String TABLENAME = "LOCAL_RESPONSE";

    /**
     * Properties of entity LocalResponse.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal, matching the order in createTable and
         * the read offsets.
         */
        public final static Property id = new Property(0, long.class, "", true, "");
        public final static Property userId = new Property(1, int.class, "userId", false, "USER_ID");
        public final static Property url = new Property(2, String.class, "url", false, "URL");
        public final static Property response = new Property(3, String.class, "response", false, "RESPONSE");
        public final static Property createTime = new Property(4, long.class, "createTime", false, "CREATE_TIME");
    }


    public LocalResponseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on an
        // existing table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only URL and RESPONSE may hold NULL, which is why only those two columns are
        // null-checked when binding and reading.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_RESPONSE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"URL\" TEXT," + // 2: url
                "\"RESPONSE\" TEXT," + // 3: response
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 4: createTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_RESPONSE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalResponse entity) {
        // Bound parameters persist on a reused statement, and a null url or response is not bound
        // below. Clearing first leaves those slots NULL instead of holding the previous entity's
        // strings.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUserId());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String response = entity.getResponse();
        if (response != null) {
            stmt.bindString(4, response);
        }
        stmt.bindLong(5, entity.getCreateTime());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalResponse entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement. Both
        // overloads must stay identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUserId());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String response = entity.getResponse();
        if (response != null) {
            stmt.bindString(4, response);
        }
        stmt.bindLong(5, entity.getCreateTime());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, so the entity can also be read from a cursor
        // whose columns start later, as in a join.
        return cursor.getLong(offset + 0);
    }    

    /**
     * @inheritdoc
     */
    @Override
    public LocalResponse readEntity(Cursor cursor, int offset) {
        // Only the nullable text columns are checked with isNull. The INTEGER columns are declared
        // NOT NULL, so they are read directly.
        LocalResponse entity = new LocalResponse( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // response
            cursor.getLong(offset + 4) // createTime
        );
        return entity;
    }
     
    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, LocalResponse entity, int offset) {
        // Refills an existing instance in place rather than allocating a new one, using the same
        // offsets as the constructor path.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setResponse(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.getLong(offset + 4));
     }
    
    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(LocalResponse entity, long rowId) {
        // Copies the SQLite row id into the entity, so later updates or deletes by key find the
        // row just inserted.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(LocalResponse entity) {
        // A null entity yields a null key. Otherwise the primitive id is boxed, so the key is
        // never null and is 0 when the id was never set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalResponse entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run UPDATE statements for this entity.
        return true;
    }
    
}
