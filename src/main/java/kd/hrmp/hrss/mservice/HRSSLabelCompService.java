/*
 * Label value completion: passes the parameter straight to LabelSgtService.labelCompletion and
 * returns its list unchanged, with no checks or state here.
 */
package kd.hrmp.hrss.mservice;

import java.util.List;

import kd.hr.hbp.common.model.smartsearch.search.LabelValCompParam;
import kd.hr.hbp.common.model.smartsearch.search.LabelValCompResp;
import kd.hrmp.hrss.business.domain.search.service.datasync.LabelSgtService;
import kd.hrmp.hrss.mservice.api.IHRSSLabelCompService;

/**
 * @Description 标签补全服务
 */
public class HRSSLabelCompService implements IHRSSLabelCompService {
    @Override
    public List<LabelValCompResp> completion(LabelValCompParam compParam) {
        return LabelSgtService.labelCompletion(compParam);
    }
}
