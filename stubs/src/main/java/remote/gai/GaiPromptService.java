// Stand-in for the remote prompt (model) service: answers the candidates (wordPropRelation, repo labels) the input names.
package remote.gai;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;

public class GaiPromptService {

    public static Map<String, Object> syncCall(long promptId, String input, Map<String, String> variables) {
        return syncCall(promptId, input, variables, Collections.emptyList());
    }

    public static Map<String, Object> syncCall(long promptId, String input, Map<String, String> variables, List<Long> repoIds) {
        List<Object> candidates = new ArrayList<>();
        String relation = variables.get("wordPropRelation");
        Object parsed = relation == null ? Collections.emptyList() : SerializationUtils.fromJsonString(relation, Object.class);
        candidates.addAll(parsed instanceof List ? (List<?>) parsed : Collections.singletonList(parsed));
        repoIds.forEach(repoId -> candidates.addAll(GaiRagService.REPOS.get(repoId)));
        List<Map<String, Object>> result = new ArrayList<>();
        for (Object candidate : candidates) {
            Map<String, Object> map = candidate instanceof Map ? (Map<String, Object>) candidate
                    : Collections.singletonMap("labelName", candidate);
            Object labelName = map.get("labelName");
            if (labelName == null) {
                if (found(input, map.get("name"))) {
                    result.add(map);
                }
                continue;
            }
            int before = result.size();
            for (Object value : (List<?>) map.getOrDefault("labelValues", Collections.emptyList())) {
                if (found(input, value)) {
                    Map<String, Object> labelValue = new HashMap<>();
                    labelValue.put("labelName", labelName);
                    labelValue.put("labelValue", value);
                    result.add(labelValue);
                }
            }
            if (result.size() == before && found(input, labelName)) {
                result.add(Collections.singletonMap("labelName", labelName));
            }
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("errCode", "0");
        reply.put("data", Collections.singletonMap("llmValue",
                SerializationUtils.toJsonString(Collections.singletonMap("result", result))));
        return reply;
    }

    private static boolean found(String input, Object text) {
        return text instanceof String && !((String) text).isEmpty() && input.contains((String) text);
    }
}
