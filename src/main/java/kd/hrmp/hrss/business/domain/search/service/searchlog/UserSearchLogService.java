/*
 * Reads and deletes the hrss_searchlog records of one scene and search page; each query adds its
 * own conditions to the two that filters builds.
 */
package kd.hrmp.hrss.business.domain.search.service.searchlog;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.model.smartsearch.searchlog.SearchKeywordCountBo;

public class UserSearchLogService {

    public static List<SearchKeywordCountBo> queryTopSearchKey(Long sceneId, String searchPageNumber, Date startTime,
                                                               Date endTime, int size) {
        // Counts records per keyword in the inclusive time range in memory, then orders by count
        // descending and breaks ties by keyword: wei×2, lin×1, li×1 with size 2 gives wei, li.
        Map<String, Long> counts = QueryServiceHelper.query("hrss_searchlog", "keyword", filters(sceneId,
                searchPageNumber, new QFilter("createtime", ">=", startTime), new QFilter("createtime", "<=", endTime)),
                null).stream().collect(Collectors.groupingBy(log -> log.getString("keyword"), Collectors.counting()));
        return counts.entrySet().stream()
                .sorted(Map.Entry.<String, Long>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
                .limit(size).map(count -> new SearchKeywordCountBo(count.getKey(), count.getValue()))
                .collect(Collectors.toList());
    }

    public static List<String> queryUserTopKeywords(Long sceneId, String searchPageNumber, Long userId, int size) {
        // Newest first, with duplicates dropped after sorting, so each keyword sits at its latest
        // use: li, wang, li gives [li, wang].
        return QueryServiceHelper.query("hrss_searchlog", "keyword,createtime", filters(sceneId, searchPageNumber,
                new QFilter("user", "=", userId)), "createtime desc").stream().map(log -> log.getString("keyword"))
                .distinct().limit(size).collect(Collectors.toList());
    }

    public static void removeUserKeywords(Long sceneId, String searchPageNumber, Long userId, String keyword) {
        // Removes every record of that user and keyword on the page, not only the latest.
        new HRBaseServiceHelper("hrss_searchlog").deleteByFilter(filters(sceneId, searchPageNumber,
                new QFilter("user", "=", userId), new QFilter("keyword", "=", keyword)));
    }

    private static QFilter[] filters(Long sceneId, String searchPageNumber, QFilter... more) {
        // The scene and page conditions come first, then the extra ones in the order given.
        return Stream.concat(Stream.of(new QFilter("scene", "=", sceneId), new QFilter("searchpage", "=", searchPageNumber)),
                Arrays.stream(more)).toArray(QFilter[]::new);
    }
}
