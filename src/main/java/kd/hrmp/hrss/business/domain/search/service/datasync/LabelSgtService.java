/*
 * Fills label values into a search object's index and completes label values. The sync starts one
 * task per label field of the object. Each task copies every value of that field's label onto the
 * documents through EsSyncServiceHelper.syncLabelField, with no label object or time limit.
 * Completion lists the distinct indexed values of one field for a keyword.
 */
package kd.hrmp.hrss.business.domain.search.service.datasync;

import es.EsServer;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import kd.hr.hbp.common.model.complexobj.HRComplexObjContext;
import kd.hr.hbp.common.model.smartsearch.scene.SearchFieldBo;
import kd.hr.hbp.common.model.smartsearch.search.LabelValCompParam;
import kd.hr.hbp.common.model.smartsearch.search.LabelValCompResp;
import kd.hrmp.hrss.business.domain.search.service.common.HRContextCache;
import kd.hrmp.hrss.business.domain.search.service.searchobj.SearchObjectService;

public class LabelSgtService {

    public static void syncLbSgtDataByTread(HRComplexObjContext complexObjContext, Long searchObjId) {
        List<SearchFieldBo> labelFields = SearchObjectService.getInstance().queryAllLabelFields(searchObjId);
        // At least one thread, because a fixed pool of zero threads is rejected when an object has
        // no label fields.
        ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, labelFields.size()));
        try {
            // join waits for every field and rethrows a failure wrapped in CompletionException;
            // finally shuts the pool down either way.
            CompletableFuture.allOf(labelFields.stream().map(field -> CompletableFuture.runAsync(
                    () -> EsSyncServiceHelper.syncLabelField(complexObjContext.getNumber(), field.getFieldAlias(),
                            field.getLabelId(), null, null), pool)).toArray(CompletableFuture[]::new)).join();
        } finally {
            pool.shutdown();
        }
    }

    public static List<LabelValCompResp> labelCompletion(LabelValCompParam compParam) {
        String alias = HRContextCache.getComplexObjContext(compParam.getSearchObjId()).getNumber();
        return EsServer.distinct(alias, compParam.getFieldAlias(), compParam.getKeyword()).stream()
                .map(value -> new LabelValCompResp(compParam.getFieldAlias(), value)).collect(Collectors.toList());
    }
}
