// Stand-in for the HR platform's keyword count model.
package kd.hr.hbp.common.model.smartsearch.searchlog;

public class SearchKeywordCountBo {
    private final String keyword;
    private final long count;

    public SearchKeywordCountBo(String keyword, long count) {
        this.keyword = keyword;
        this.count = count;
    }
}
