/*
 * Receives search-object sync requests and passes them on to static domain services. Each public
 * method logs its arguments, returns silently when a required argument is empty, and otherwise
 * delegates. The two data-import methods first make sure the current request context carries a
 * user id. The alias reset runs in a fixed order: it resets the alias, looks up the search
 * object's id, loads that id's complex-object context from HRContextCache, and then starts the
 * label suggestion sync.
 */
package kd.hrmp.hrss.mservice;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.model.complexobj.HRComplexObjContext;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hrmp.hrss.business.domain.search.service.common.HRContextCache;
import kd.hrmp.hrss.business.domain.search.service.datasync.LabelSgtService;
import kd.hrmp.hrss.business.domain.search.service.datasync.SearchObjDataTransService;
import kd.hrmp.hrss.business.domain.search.service.searchobj.SearchObjectService;
import kd.hrmp.hrss.mservice.api.IHRSSDataSyncService;

public class HRSSDataSyncService implements IHRSSDataSyncService {

    private static final Log LOGGER = LogFactory.getLog(HRSSDataSyncService.class);


    /**
     * 批量导入搜索对象的业务数据
     *
     * @param searchObjNumber 搜索对象number
     * @param idList          全量/增量的业务数据id集合
     */
    @Override
    public void batchImportData(String searchObjNumber, List<Object> idList) {
        // The log reads idList.size() before the guard, so callers must pass a non-null list.
        LOGGER.info("DATA_SYNC batchImportData param:[searchObjNumber:{},idsize:{}]",
                searchObjNumber, idList.size());
        // An empty id list ends the call here as well, so an import never runs for zero ids.
        if (HRStringUtils.isEmpty(searchObjNumber) || idList.isEmpty()) {
            // 不支持的搜索对象编码
            return;
        }
        // This must run before delegating so the downstream import finds a user on the current
        // thread's RequestContext.
        setUserId();
        SearchObjDataTransService.batchImportData(searchObjNumber, idList);
    }

    /**
     * 批量增量转换某对象业务数据
     *
     * @param searchObjNumber 搜索对象number
     * @param entityName      变动的实体
     * @param dataChangeType  变动类型
     * @param idList          业务数据id集合
     */
    @Override
    public void deltaUpdateDate(String searchObjNumber, String entityName, String dataChangeType,
                                List<Object> idList) {
        LOGGER.info("DATA_SYNC deltaUpdateDate param:[searchObjNumber:{},entityName:{},dataChangeType:{}," +
                "idsize:{}]", searchObjNumber, entityName, dataChangeType, idList.size());
        // Unlike batchImportData, an empty idList is not rejected here and is passed through
        // unchanged.
        if (HRStringUtils.isEmpty(searchObjNumber) || HRStringUtils.isEmpty(entityName)
                || HRStringUtils.isEmpty(dataChangeType)) {
            // 不支持的搜索对象编码
            return;
        }
        setUserId();
        SearchObjDataTransService.deltaUpdateDate(searchObjNumber, entityName, dataChangeType, idList);
    }

    /**
     * 重置搜索对象的索引别名，并同步标签数据
     *
     * @param searchObjNumber 搜索对象编码
     */
    @Override
    public void resetEsIndexAlias(String searchObjNumber) {
        LOGGER.info("DATA_SYNC resetEsIndexAlias param:[searchObjNumber:{}]", searchObjNumber);
        if (HRStringUtils.isEmpty(searchObjNumber)) {
            // 不支持的搜索对象编码
            return;
        }
        //先重置indexalias
        SearchObjDataTransService.resetEsIndexAlias(searchObjNumber);
        LOGGER.info("DATA_SYNC resetEsIndexAlias end & start-syncLbSgtDataByTread");
        // The number is resolved to an id because both the context cache and the label sync are
        // keyed by the id, not the number.
        Long searchObjId = SearchObjectService.getInstance().getSearchObjId(searchObjNumber);
        HRComplexObjContext complexObjContext = HRContextCache.getComplexObjContext(searchObjId);
        //多线程同步标签数据到各搜索对象
        LabelSgtService.syncLbSgtDataByTread(complexObjContext, searchObjId);
    }

    /**
     * 当前线程缺少用户信息时设置默认用户
     */
    private void setUserId() {
        // Only a null user id is replaced; any user id already present is left as it is.
        String userId = RequestContext.get().getUserId();
        if (userId == null) {
            RequestContext.get().setUserId("1");
        }
    }

}
