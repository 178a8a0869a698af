// Stand-in for the remote hrcs message centre: keeps each consume result as a hrcs_msgconsume row.
package remote.hrcs;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class IHRCSMsgService {

    private static final Log LOGGER = LogFactory.getLog(IHRCSMsgService.class);

    public static void updateConsumeMsgInfo(Map<String, Object> consumeInfo) {
        DynamicObject row = new DynamicObject();
        row.putAll(consumeInfo);
        new HRBaseServiceHelper("hrcs_msgconsume").saveOne(row);
        LOGGER.info("updateConsumeMsgInfo saved:{}", row);
    }
}
