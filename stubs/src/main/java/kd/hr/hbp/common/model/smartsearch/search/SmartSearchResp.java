// Stand-in for the HR platform's smart-search reply.
package kd.hr.hbp.common.model.smartsearch.search;

import java.util.List;
import java.util.Map;

public class SmartSearchResp {
    private final long total;
    private final List<Map<String, Object>> dataList;
    private final Object[] sortValues;

    public SmartSearchResp(long total, List<Map<String, Object>> dataList, Object[] sortValues) {
        this.total = total;
        this.dataList = dataList;
        this.sortValues = sortValues;
    }
}
