package kd.hrmp.hrss.business.domain.search.service.datasync;

import es.EsServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hrmp.hrss.business.domain.search.service.common.HRContextCache;

public class EsSyncServiceHelper {

    /**
     * Held in memory only, so after a restart the first sync of type "1" takes every value again.
     */
    private static final Map<Long, Long> LAST_SYNC_TIME = new ConcurrentHashMap<>();

    /**
     * Writes the label's values of the label object onto the documents of every label field bound to the label;
     * sync type "1" takes only the values modified since the label's last sync.
     */
    public static void labelSynESByLastUpdateTime(String syncType, Long labelId, Long labelObjectId) {
        // The time is taken before querying, so a value modified while the sync runs is picked up
        // by the next sync rather than missed.
        long syncTime = System.currentTimeMillis();
        // Any other sync type, or a label not yet synced here, takes all values.
        Long since = "1".equals(syncType) ? LAST_SYNC_TIME.get(labelId) : null;
        for (DynamicObject field : QueryServiceHelper.query("hrss_searchobjlabel", "searchobj,fieldalias",
                new QFilter[]{new QFilter("label", "=", labelId)}, null)) {
            String alias = HRContextCache.getComplexObjContext(field.getLong("searchobj")).getNumber();
            syncLabelField(alias, field.getString("fieldalias"), labelId, labelObjectId, since);
        }
        LAST_SYNC_TIME.put(labelId, syncTime);
    }

    /** A null label object takes the values of every label object, a null time those of any time. */
    static void syncLabelField(String alias, String fieldAlias, Long labelId, Long labelObjectId, Long since) {
        String lang = RequestContext.get().getLang().toString();
        QFilter[] filters = {new QFilter("label", "=", labelId),
                labelObjectId == null ? null : new QFilter("labelobject", "=", labelObjectId),
                since == null ? null : new QFilter("modifytime", ">", since)};
        // Rows come in modifytime order, so when one bizid has several rows the most recently
        // modified value is written last.
        for (DynamicObject labelRel : QueryServiceHelper.query("hrcs_labelrel", "bizid,value,modifytime", filters,
                "modifytime")) {
            // The value holds one text per language; documents get only the text for the language
            // of the current request.
            Map<String, Object> value = (Map<String, Object>) labelRel.get("value");
            EsServer.update(alias, labelRel.getLong("bizid"), fieldAlias, value.get(lang));
        }
    }
}
