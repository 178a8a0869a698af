/*
 * Runs smart searches by capping the requested page size and passing everything else unchanged to
 * ESSearchService. Searches are either offset-based through search or continue from earlier sort
 * values through searchAfter.
 */
package kd.hrmp.hrss.mservice;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.model.smartsearch.search.SearchParam;
import kd.hr.hbp.common.model.smartsearch.search.SmartSearchResp;
import kd.hrmp.hrss.business.domain.search.service.query.ESSearchService;
import kd.hrmp.hrss.mservice.api.IHRSSSearchService;

public class HRSSSearchService implements IHRSSSearchService {
    @Override
    public SmartSearchResp search(SearchParam searchParam, List<String> searchField, QFilter[] qFilters, String highLightPreTag, String highLightPostTag, int start, int limit) {
        // A limit above 10000 is lowered to 10000, so 25000 becomes 10000 while 500 passes as is.
        // Zero or negative limits are left unchanged.
        if (limit > 10000) {
            limit = 10000;
        }
        return ESSearchService.search(searchParam, searchField, qFilters, highLightPreTag, highLightPostTag, start, limit);
    }

    @Override
    public SmartSearchResp searchAfter(SearchParam searchParam, List<String> searchField, QFilter[] qFilters, String highLightPreTag, String highLightPostTag, Object[] objSortValues, int limit) {
        // This is the same cap as in search; here paging continues from objSortValues instead of a
        // start offset.
        if (limit > 10000) {
            limit = 10000;
        }
        return ESSearchService.searchAfter(searchParam, searchField, qFilters, highLightPreTag, highLightPostTag, objSortValues, limit);
    }
}
