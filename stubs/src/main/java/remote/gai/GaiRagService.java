// Stand-in for the remote knowledge-repo service: a repo keeps the labels of its files, read from the temp file cache.
package remote.gai;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;

public class GaiRagService {
    static final Map<Long, List<Object>> REPOS = new ConcurrentHashMap<>();

    public static synchronized Map<String, Object> createRepo(Map<String, Object> repo) throws IOException {
        List<Object> labels = new ArrayList<>();
        String contextPath = RequestContext.get().getClientFullContextPath();
        for (Map<String, Object> file : (List<Map<String, Object>>) repo.get("fileInfos")) {
            String url = ((String) file.get("filePath")).substring(contextPath.length());
            labels.addAll(SerializationUtils.MAPPER.readValue(
                    CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url), List.class));
        }
        long repoId = REPOS.size() + 1L;
        REPOS.put(repoId, labels);
        Map<String, Object> reply = new HashMap<>();
        reply.put("errCode", "0");
        reply.put("data", repoId);
        return reply;
    }
}
