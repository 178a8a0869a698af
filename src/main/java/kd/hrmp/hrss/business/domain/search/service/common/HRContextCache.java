/*
 * Holds one context per search object id, built from the hrss_searchobject record's number and
 * main entity; ESSearchService and the label sync code take the index alias from its number.
 */
package kd.hrmp.hrss.business.domain.search.service.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.model.complexobj.HRComplexObjContext;

public class HRContextCache {

    private static final Map<Long, HRComplexObjContext> CONTEXTS = new ConcurrentHashMap<>();

    public static HRComplexObjContext getComplexObjContext(Long searchObjId) {
        // Loaded once per id; entries are never evicted.
        return CONTEXTS.computeIfAbsent(searchObjId, id -> {
            DynamicObject searchObj = new HRBaseServiceHelper("hrss_searchobject").loadSingle(id);
            return new HRComplexObjContext(searchObj.getString("number"), searchObj.getString("mainentity"));
        });
    }
}
