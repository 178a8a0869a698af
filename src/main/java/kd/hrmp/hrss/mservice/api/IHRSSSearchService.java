/*
 * Service contract for paged scene search, either by offset or by continuing after the sort values
 * returned with the previous page, with keyword hits wrapped in the given highlight tags.
 */
package kd.hrmp.hrss.mservice.api;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.model.smartsearch.search.SearchParam;
import kd.hr.hbp.common.model.smartsearch.search.SmartSearchResp;

public interface IHRSSSearchService {
    SmartSearchResp search(SearchParam searchParam, List<String> searchField, QFilter[] qFilters, String highLightPreTag, String highLightPostTag, int start, int limit);

    SmartSearchResp searchAfter(SearchParam searchParam, List<String> searchField, QFilter[] qFilters, String highLightPreTag, String highLightPostTag, Object[] objSortValues, int limit);
}
