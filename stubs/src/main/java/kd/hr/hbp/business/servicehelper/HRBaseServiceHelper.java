// Stand-in for the HR platform's data service of one entity, over the in-memory store.
package kd.hr.hbp.business.servicehelper;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public boolean isExists(Object id) {
        return loadSingle(id) != null;
    }

    public DynamicObject loadSingle(Object id) {
        return id == null ? null : QueryServiceHelper.rows(entityName).get(((Number) id).longValue());
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject();
    }

    public Object saveOne(DynamicObject row) {
        Map<Long, DynamicObject> rows = QueryServiceHelper.rows(entityName);
        synchronized (rows) {
            if (row.getLong("id") == 0L) {
                row.set("id", rows.keySet().stream().mapToLong(Long::longValue).max().orElse(0L) + 1);
            }
            rows.put(row.getLong("id"), row);
        }
        return row.get("id");
    }

    public void deleteByFilter(QFilter[] filters) {
        QueryServiceHelper.query(entityName, "id", filters, null)
                .forEach(row -> QueryServiceHelper.rows(entityName).remove(row.getLong("id")));
    }
}
