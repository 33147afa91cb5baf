/*
 * Holds one greenDAO session with a CategoryDao and a LocalResponseDao. The constructor clones
 * each DAO's config so that the identity scopes belong to this session, sets them up with the
 * requested scope type, builds the DAOs and registers them under their entity classes. clear()
 * empties both identity scopes.
 */
package com.yc.ycshop.mvp.bean;

import com.yc.ycshop.mvp.model.LocalResponse;
import com.yc.ycshop.mvp.model.LocalResponseDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig categoryDaoConfig;
    private final DaoConfig localResponseDaoConfig;

    private final CategoryDao categoryDao;
    private final LocalResponseDao localResponseDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must contain both DAO classes; a missing entry returns null, and clone() then
        // throws NullPointerException.
        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        localResponseDaoConfig = daoConfigMap.get(LocalResponseDao.class).clone();
        localResponseDaoConfig.initIdentityScope(type);

        categoryDao = new CategoryDao(categoryDaoConfig, this);
        localResponseDao = new LocalResponseDao(localResponseDaoConfig, this);

        registerDao(Category.class, categoryDao);
        registerDao(LocalResponse.class, localResponseDao);
    }
    
    public void clear() {
        categoryDaoConfig.clearIdentityScope();
        localResponseDaoConfig.clearIdentityScope();
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public LocalResponseDao getLocalResponseDao() {
        return localResponseDao;
    }

}
