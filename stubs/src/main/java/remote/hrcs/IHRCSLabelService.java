// Stand-in for the remote hrcs label service: the hrcs_label rows with their values, paged.
package remote.hrcs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.QueryServiceHelper;

public class IHRCSLabelService {

    /** hrcs_label rows keep no enable state, status or type, so those arguments select nothing. */
    public static Map<String, Object> getLabels(String enable, String status, Object labelType, int start, int size) {
        List<Map<String, Object>> resultList = new ArrayList<>();
        QueryServiceHelper.query("hrcs_label", null, null, null).stream().skip(start).limit(size).forEach(label -> {
            List<Map<String, Object>> labelValues = new ArrayList<>();
            for (Object value : (List<?>) label.getOrDefault("values", Collections.emptyList())) {
                labelValues.add(Collections.singletonMap("labelValueName", value));
            }
            Map<String, Object> result = new HashMap<>();
            result.put("labelName", label.get("name"));
            result.put("labelValues", labelValues);
            resultList.add(result);
        });
        return Collections.singletonMap("resultList", resultList);
    }
}
