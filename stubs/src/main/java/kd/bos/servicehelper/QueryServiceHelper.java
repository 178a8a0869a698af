// Stand-in for the platform's query service, over an in-memory store: entity name to rows by id.
package kd.bos.servicehelper;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    public static final Map<String, Map<Long, DynamicObject>> STORE = new ConcurrentHashMap<>();

    public static Map<Long, DynamicObject> rows(String entityName) {
        return STORE.computeIfAbsent(entityName, name -> new ConcurrentSkipListMap<>());
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject row : rows(entityName).values()) {
            boolean passes = true;
            for (int i = 0; filters != null && i < filters.length && passes; i++) {
                passes = filters[i] == null || filters[i].test(row);
            }
            if (passes) {
                DynamicObject copy = new DynamicObject();
                if (selectFields == null) {
                    copy.putAll(row);
                } else {
                    for (String field : selectFields.split(",")) {
                        copy.put(field.trim(), row.get(field.trim()));
                    }
                }
                result.add(copy);
            }
        }
        if (orderBy != null) {
            String[] order = orderBy.trim().split("\\s+");
            // Only the first word is taken as the sort field and the second as its direction, so a
            // list of several fields is not sorted field by field as the platform's query does.
            Comparator<DynamicObject> comparator = (one, other) -> QFilter.compare(one.get(order[0]), other.get(order[0]));
            result.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        return result;
    }
}
