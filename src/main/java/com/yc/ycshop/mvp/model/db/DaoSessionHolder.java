/*
 * Static accessor that returns one shared greenDAO DaoSession kept in a class field.
 */
package com.yc.ycshop.mvp.model.db;

import com.yc.ycshop.mvp.bean.DaoSession;

public class DaoSessionHolder {
    private static DaoSession session;

    public static DaoSession getDaoSession() {
        return session;
    }

}
