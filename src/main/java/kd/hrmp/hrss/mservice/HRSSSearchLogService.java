/*
 * Serves search-log requests by forwarding each one unchanged to static methods of
 * UserSearchLogService and holds no state of its own. Both keyword queries fix the result count at
 * 10.
 */
package kd.hrmp.hrss.mservice;

import java.util.Date;
import java.util.List;

import kd.hr.hbp.common.model.smartsearch.searchlog.SearchKeywordCountBo;
import kd.hrmp.hrss.business.domain.search.service.searchlog.UserSearchLogService;
import kd.hrmp.hrss.mservice.api.IHRSSSearchLogService;

public class HRSSSearchLogService implements IHRSSSearchLogService {
    @Override
    public List<SearchKeywordCountBo> queryTopKeywords(Long sceneId, String searchPageNumber, Date startTime, Date endTime) {
        // The trailing 10 is the requested keyword count, so callers cannot ask for more or fewer
        // keywords.
        return UserSearchLogService.queryTopSearchKey(sceneId, searchPageNumber, startTime, endTime, 10);
    }

    @Override
    public List<String> queryUserTopKeywords(Long sceneId, String searchPageNumber, Long userId) {
        return UserSearchLogService.queryUserTopKeywords(sceneId, searchPageNumber, userId, 10);
    }

    @Override
    public void removeUserKeywords(Long sceneId, String searchPageNumber, Long userId, String keyword) {
        UserSearchLogService.removeUserKeywords(sceneId, searchPageNumber, userId, keyword);
    }
}
