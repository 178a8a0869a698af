/*
 * Runs a scene's keyword search on the index of the scene's search object and returns one page,
 * with the keyword wrapped in highlight tags. Both entries load every hit and cut the page in
 * memory: search by offset, and searchAfter after the id that page returned as sortValues.
 */
package kd.hrmp.hrss.business.domain.search.service.query;

import es.EsServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.model.smartsearch.search.SearchParam;
import kd.hr.hbp.common.model.smartsearch.search.SmartSearchResp;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hrmp.hrss.business.domain.search.service.common.HRContextCache;
import kd.hrmp.hrss.business.domain.search.service.searchscene.SearchSceneBusQueryService;

public class ESSearchService {

    public static SmartSearchResp search(SearchParam searchParam, List<String> searchField, QFilter[] qFilters,
                                         String highLightPreTag, String highLightPostTag, int start, int limit) {
        List<DynamicObject> hits = searchAll(searchParam, searchField, qFilters);
        // start is capped at the hit count, so start 5 on 3 hits gives an empty page with total 3.
        return page(hits, Math.min(start, hits.size()), limit, searchParam.getKeyWord(), searchField, highLightPreTag,
                highLightPostTag);
    }

    public static SmartSearchResp searchAfter(SearchParam searchParam, List<String> searchField, QFilter[] qFilters,
                                              String highLightPreTag, String highLightPostTag, Object[] objSortValues,
                                              int limit) {
        List<DynamicObject> hits = searchAll(searchParam, searchField, qFilters);
        int from = 0;
        // Skips hits up to the previous page's last id, which holds only while hits come in
        // ascending id order: ids 1,2,3 with sort values [1] start at id 2.
        while (objSortValues != null && objSortValues.length > 0 && from < hits.size()
                && QFilter.compare(hits.get(from).get("id"), objSortValues[0]) <= 0) {
            from++;
        }
        return page(hits, from, limit, searchParam.getKeyWord(), searchField, highLightPreTag, highLightPostTag);
    }

    private static List<DynamicObject> searchAll(SearchParam searchParam, List<String> searchField, QFilter[] qFilters) {
        DynamicObject scene = SearchSceneBusQueryService.loadSceneConf(searchParam.getSceneId());
        String alias = HRContextCache.getComplexObjContext(scene.getLong("searchobj")).getNumber();
        return EsServer.search(alias, qFilters, searchField, searchParam.getKeyWord());
    }

    private static SmartSearchResp page(List<DynamicObject> hits, int from, int limit, String keyWord,
                                        List<String> searchField, String preTag, String postTag) {
        // New list, same maps: highlighting writes into the hit objects themselves.
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>(
                hits.subList(from, Math.min(hits.size(), from + limit)));
        if (!HRStringUtils.isEmpty(keyWord)) {
            // The keyword is matched literally and case-insensitively, and $0 keeps the found
            // text, so WEI on Zhang Wei gives Zhang <b>Wei</b>; quoteReplacement keeps any $ or \
            // in the tags literal.
            Pattern word = Pattern.compile(Pattern.quote(keyWord), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            String highlight = Matcher.quoteReplacement(preTag) + "$0" + Matcher.quoteReplacement(postTag);
            for (Map<String, Object> data : dataList) {
                for (String field : searchField) {
                    if (data.get(field) != null) {
                        data.put(field, word.matcher(data.get(field).toString()).replaceAll(highlight));
                    }
                }
            }
        }
        // total counts all hits, not just the page.
        Object[] sortValues = dataList.isEmpty() ? new Object[0] : new Object[]{dataList.get(dataList.size() - 1).get("id")};
        return new SmartSearchResp(hits.size(), dataList, sortValues);
    }
}
