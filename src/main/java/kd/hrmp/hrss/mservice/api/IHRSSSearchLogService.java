/*
 * Service contract over a search page's keyword log: most searched keywords in a time range, a
 * user's recent keywords, and removal of a user's keyword.
 */
package kd.hrmp.hrss.mservice.api;

import java.util.Date;
import java.util.List;

import kd.hr.hbp.common.model.smartsearch.searchlog.SearchKeywordCountBo;

public interface IHRSSSearchLogService {
    List<SearchKeywordCountBo> queryTopKeywords(Long sceneId, String searchPageNumber, Date startTime, Date endTime);

    List<String> queryUserTopKeywords(Long sceneId, String searchPageNumber, Long userId);

    void removeUserKeywords(Long sceneId, String searchPageNumber, Long userId, String keyword);
}
