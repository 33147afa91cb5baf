/*
 * A greenDAO data-access object that maps Category entities to rows of the CATEGORY table and
 * back. Properties fixes the column index of each field. createTable and dropTable manage the
 * schema. The two bindValues overloads write an entity into a prepared statement in that column
 * order, and the readEntity overloads build or refill an entity from a cursor starting at a given
 * offset. The table has no primary key, so the key methods report none.
 */
package com.yc.ycshop.mvp.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CATEGORY".
*/
public class CategoryDao extends AbstractDao<Category, Void> {

    public static final String TABLENAME = "CATEGORY";

    /**
     * Properties of entity Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal. bindValues binds a field at ordinal + 1 and
         * readEntity reads it at offset + ordinal; for example, Category_name (ordinal 1) goes to
         * statement parameter 2 and cursor column offset + 1. Reordering these entries means
         * changing both methods as well.
         */
        public final static Property Category_id = new Property(0, int.class, "category_id", false, "CATEGORY_ID");
        public final static Property Category_name = new Property(1, String.class, "category_name", false, "CATEGORY_NAME");
        public final static Property Short_name = new Property(2, String.class, "short_name", false, "SHORT_NAME");
        public final static Property Pid = new Property(3, int.class, "pid", false, "PID");
        public final static Property Level = new Property(4, int.class, "level", false, "LEVEL");
        public final static Property Is_visible = new Property(5, int.class, "is_visible", false, "IS_VISIBLE");
        public final static Property Sort = new Property(6, int.class, "sort", false, "SORT");
        public final static Property Category_pic = new Property(7, String.class, "category_pic", false, "CATEGORY_PIC");
        public final static Property Image = new Property(8, String.class, "image", false, "IMAGE");
    }


    public CategoryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The constructor DaoSession uses, which ties the DAO to that session.
     */
    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "CATEGORY" (...),
        // so running it against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CATEGORY_ID is NOT NULL UNIQUE, so inserting a second row with the same category id
        // fails with a constraint error. The text columns accept NULL; the integer columns do not.
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY\" (" + //
                "\"CATEGORY_ID\" INTEGER NOT NULL UNIQUE ," + // 0: category_id
                "\"CATEGORY_NAME\" TEXT," + // 1: category_name
                "\"SHORT_NAME\" TEXT," + // 2: short_name
                "\"PID\" INTEGER NOT NULL ," + // 3: pid
                "\"LEVEL\" INTEGER NOT NULL ," + // 4: level
                "\"IS_VISIBLE\" INTEGER NOT NULL ," + // 5: is_visible
                "\"SORT\" INTEGER NOT NULL ," + // 6: sort
                "\"CATEGORY_PIC\" TEXT," + // 7: category_pic
                "\"IMAGE\" TEXT);"); // 8: image
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Category entity) {
        // The statement is reused across entities, so bindings are cleared first; a null string
        // below is then left unbound and stored as NULL, not as the previous entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCategory_id());
 
        String category_name = entity.getCategory_name();
        if (category_name != null) {
            stmt.bindString(2, category_name);
        }
 
        String short_name = entity.getShort_name();
        if (short_name != null) {
            stmt.bindString(3, short_name);
        }
        // These int fields are primitives and are always bound, matching the NOT NULL integer
        // columns.
        stmt.bindLong(4, entity.getPid());
        stmt.bindLong(5, entity.getLevel());
        stmt.bindLong(6, entity.getIs_visible());
        stmt.bindLong(7, entity.getSort());
 
        String category_pic = entity.getCategory_pic();
        if (category_pic != null) {
            stmt.bindString(8, category_pic);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(9, image);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement; both overloads must keep the same parameter
     * order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Category entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCategory_id());
 
        String category_name = entity.getCategory_name();
        if (category_name != null) {
            stmt.bindString(2, category_name);
        }
 
        String short_name = entity.getShort_name();
        if (short_name != null) {
            stmt.bindString(3, short_name);
        }
        stmt.bindLong(4, entity.getPid());
        stmt.bindLong(5, entity.getLevel());
        stmt.bindLong(6, entity.getIs_visible());
        stmt.bindLong(7, entity.getSort());
 
        String category_pic = entity.getCategory_pic();
        if (category_pic != null) {
            stmt.bindString(8, category_pic);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(9, image);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // CATEGORY has no key column, so there is nothing to read and the key type is Void.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward in ordinal order; with offset 3, for example, pid
        // comes from cursor column 6. Text columns turn SQL NULL into null, while integer columns
        // are read directly because they are NOT NULL.
        Category entity = new Category( //
            cursor.getInt(offset + 0), // category_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // category_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // short_name
            cursor.getInt(offset + 3), // pid
            cursor.getInt(offset + 4), // level
            cursor.getInt(offset + 5), // is_visible
            cursor.getInt(offset + 6), // sort
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // category_pic
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // image
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Refills an existing entity in place, using the same column-to-field mapping as the
        // overload above.
        entity.setCategory_id(cursor.getInt(offset + 0));
        entity.setCategory_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShort_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPid(cursor.getInt(offset + 3));
        entity.setLevel(cursor.getInt(offset + 4));
        entity.setIs_visible(cursor.getInt(offset + 5));
        entity.setSort(cursor.getInt(offset + 6));
        entity.setCategory_pic(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Category entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Category entity) {
        // Entities carry no key: getKey always returns null and hasKey always returns false.
        return null;
    }

    @Override
    public boolean hasKey(Category entity) {
        return false;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
