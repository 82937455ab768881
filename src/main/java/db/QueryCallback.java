/*
 * A hook that is handed a greenDAO QueryBuilder so the caller can set its conditions or ordering.
 */
package db;

import org.greenrobot.greendao.query.QueryBuilder;

public interface QueryCallback {
    void setWhereOrOrder(QueryBuilder builder);
}
