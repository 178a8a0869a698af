/*
 * Service contract that takes one DynamicObject record and returns an HR service result.
 */
package kd.hrmp.hrss.mservice.api;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.mservice.HRMServiceResult;

public interface IHRSSESSynService {
    HRMServiceResult consumerSaveMsg(DynamicObject tplDy);
}
