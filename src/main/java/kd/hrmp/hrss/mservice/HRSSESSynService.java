/*
 * Consumes saved message-center records. When the record's subscription number equals one fixed
 * value, it decodes the Base64-serialized map in msgcontent and reads the label id and the label
 * object id. It then runs the label sync once on a pool thread. That thread reports the outcome
 * back through the remote hrcs IHRCSMsgService.updateConsumeMsgInfo. The method returns a
 * successful "in progress" result at once, whether or not the message matched and before the sync
 * finishes.
 */
package kd.hrmp.hrss.mservice;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hrmp.hrss.business.domain.search.service.datasync.EsSyncServiceHelper;
import kd.hrmp.hrss.mservice.api.IHRSSESSynService;

/**
 * @Description 根据消费的标签变更消息去同步标签，同步流程放子线程执行，完成后回调消息中心更新消费结果。
 */
public class HRSSESSynService implements IHRSSESSynService {

    private static final Log LOGGER = LogFactory.getLog(HRSSESSynService.class);

    /**
     * Records with any other subscription number are skipped, yet they still get the same success
     * result.
     */
    @Override
    public HRMServiceResult consumerSaveMsg(DynamicObject tplDy) {
        if (StringUtils.equals(tplDy.getString("msgsubno"), "MS20240305005035")) {
            String contentBase64 = tplDy.getString("msgcontent");
            // The content must deserialize to a Map whose labelId and labelObjectId are stored as
            // Long. Any other type throws ClassCastException in the caller, before the background
            // task starts.
            Map<String, Object> msgContent = (Map<String, Object>) SerializationUtils.deSerializeFromBase64(contentBase64);
            LOGGER.info("HRSSESSynService-msgContent:{}", msgContent);
            Long labelId = (Long) msgContent.get("labelId");
            Long labelObjectId = (Long) msgContent.get("labelObjectId");
            // The lambda captures tplDy and both ids, so the record is read again from the worker
            // thread, including msgcenterbo at the next lines.
            ThreadPools.executeOnce("labelSyn_check", () -> {
                HashMap<String, Object> resultMap = Maps.newHashMapWithExpectedSize(16);
                resultMap.put("msgCenterId", tplDy.getLong("msgcenterbo"));
                resultMap.put("msgSubNo", "MS20240305005035");
                // Success sets handleStatus "1" and any Exception sets "3". Either way the map
                // reaches the callback below, which sits outside the try.
                try {
                    //同步标签数据
                    EsSyncServiceHelper.labelSynESByLastUpdateTime("1", labelId, labelObjectId);
                    resultMap.put("consumeMsg", ResManager.loadKDString("标签同步成功", "HRSSESSynService_0", "hrmp-hrss-mservice",
                            new Object[0]));
                    resultMap.put("handleStatus", "1");
                } catch (Exception exception) {
                    LOGGER.error("HRSSESSynService error=", exception);
                    resultMap.put("consumeMsg", ResManager.loadKDString("标签同步失败", "HRSSESSynService_1", "hrmp-hrss-mservice",
                            new Object[0]));
                    resultMap.put("handleStatus", "3");
                }
                HRMServiceHelper.invokeBizService("hrmp", "hrcs", "IHRCSMsgService", "updateConsumeMsgInfo",
                        new Object[]{resultMap});
            });
        }
        // This result reports the sync as started, not as finished. The real outcome only reaches
        // the message center through the background callback.
        HRMServiceResult result = new HRMServiceResult();
        result.setSuccess(true);
        result.setReturnData(ResManager.loadKDString("标签同步中", "HRSSESSynService_2", "hrmp-hrss-mservice",
                new Object[0]));
        result.setMessage(ResManager.loadKDString("标签同步中", "HRSSESSynService_2", "hrmp-hrss-mservice",
                new Object[0]));
        return result;
    }
}
