/*
 * Service contract that completes a keyword into label values of one field of a search object.
 */
package kd.hrmp.hrss.mservice.api;

import java.util.List;

import kd.hr.hbp.common.model.smartsearch.search.LabelValCompParam;
import kd.hr.hbp.common.model.smartsearch.search.LabelValCompResp;

public interface IHRSSLabelCompService {
    List<LabelValCompResp> completion(LabelValCompParam compParam);
}
