// Stand-in for Elasticsearch: indexes (one store entity each), aliases, documents by id, search and distinct values.
package es;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class EsServer {
    private static final Map<String, String> ALIASES = new HashMap<>();

    public static synchronized String getIndex(String alias) {
        return ALIASES.get(alias);
    }

    public static synchronized String createIndex(String alias) {
        String index = alias + "_" + System.nanoTime();
        QueryServiceHelper.rows(index);
        return index;
    }

    public static synchronized void putAlias(String alias, String index) {
        ALIASES.put(alias, index);
    }

    public static synchronized void deleteIndex(String index) {
        QueryServiceHelper.STORE.remove(index);
    }

    public static synchronized void write(String name, List<DynamicObject> docs) {
        Map<Long, DynamicObject> rows = docs(name);
        docs.forEach(doc -> rows.computeIfAbsent(doc.getLong("id"), id -> new DynamicObject()).putAll(doc));
    }

    public static synchronized void update(String name, long id, String field, Object value) {
        DynamicObject doc = docs(name).get(id);
        if (doc != null) {
            doc.set(field, value);
        }
    }

    public static synchronized void delete(String name, Collection<Object> ids) {
        ids.forEach(id -> docs(name).remove(((Number) id).longValue()));
    }

    /**
     * Keyword matching here is a lowercase substring test over the given fields, with hits in id
     * order; Elasticsearch instead analyzes text into terms and orders hits by relevance score
     * unless told to sort.
     */
    public static synchronized List<DynamicObject> search(String name, QFilter[] filters, List<String> fields, String keyword) {
        String word = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        return QueryServiceHelper.query(resolve(name), null, filters, "id").stream()
                .filter(doc -> word.isEmpty() || fields.stream().anyMatch(field -> doc.get(field) != null
                        && doc.getString(field).toLowerCase(Locale.ROOT).contains(word)))
                .collect(Collectors.toList());
    }

    public static synchronized List<String> distinct(String name, String field, String prefix) {
        return docs(name).values().stream().map(doc -> doc.getString(field))
                .filter(value -> value != null && value.startsWith(prefix)).distinct().sorted()
                .collect(Collectors.toList());
    }

    private static Map<Long, DynamicObject> docs(String name) {
        return QueryServiceHelper.rows(resolve(name));
    }

    private static String resolve(String name) {
        return ALIASES.getOrDefault(name, name);
    }
}
