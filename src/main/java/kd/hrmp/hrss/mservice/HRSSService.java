/*
 * Answers search object and search scene queries by delegating to SearchObjectService,
 * SearchSceneTestHelp and SearchSceneBusQueryService. Scene lookups first load a scene record and
 * return null when none exists. Otherwise they build a SearchSceneBo from that record with a page
 * number. Permission filters are built only when the scene id, field alias and page number are all
 * present.
 */
package kd.hrmp.hrss.mservice;

import java.util.HashSet;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.model.smartsearch.scene.SearchFieldBo;
import kd.hr.hbp.common.model.smartsearch.scene.SearchSceneBo;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hrmp.hrss.business.domain.search.service.SearchSceneTestHelp;
import kd.hrmp.hrss.business.domain.search.service.searchobj.SearchObjectService;
import kd.hrmp.hrss.business.domain.search.service.searchscene.SearchSceneBusQueryService;
import kd.hrmp.hrss.mservice.api.IHRSSService;

public class HRSSService implements IHRSSService {
    @Override
    public String querySearchObjMainEntity(String searchObjNumber) {
        return SearchObjectService.getInstance().querySearchObjMainEntity(searchObjNumber);
    }

    @Override
    public SearchSceneBo querySceneConfByPageNum(String searchPageNumber, String appNumber) {
        DynamicObject dynamicObject = SearchSceneBusQueryService.loadSceneConfBySearchPage(searchPageNumber);
        // A missing scene yields null rather than an empty SearchSceneBo, so callers must check
        // for null.
        if (dynamicObject == null) {
            return null;
        }

        // The caller's page number and app number are both passed through, unlike in the lookup by
        // primary key.
        return SearchSceneBusQueryService.genSearchSceneBo(dynamicObject, searchPageNumber, appNumber);
    }

    @Override
    public SearchSceneBo querySceneConfByPk(Long sceneId) {
        DynamicObject dynamicObject = SearchSceneBusQueryService.loadSceneConf(sceneId);
        if (dynamicObject == null) {
            return null;
        }

        // Only the scene id is known here, so the page used for permission control is looked up.
        // If that page is empty, hrss_searchscenetest is used instead, and the app number is
        // passed as null.
        String permCtlDymNum = SearchSceneBusQueryService.queryUniqueSearchPermCtrlPage(sceneId);
        if (HRStringUtils.isEmpty(permCtlDymNum)) {
            permCtlDymNum = "hrss_searchscenetest";
        }

        return SearchSceneBusQueryService.genSearchSceneBo(dynamicObject, permCtlDymNum, null);
    }

    @Override
    public QFilter getPermQFilters(Long sceneId, String fieldAlias, String searchPageNumber, String appNumber) {
        // Null is returned for a null scene id or an empty alias or page number. appNumber is not
        // checked, and it reaches the filter builder as given.
        if (sceneId == null || HRStringUtils.isEmpty(fieldAlias) || HRStringUtils.isEmpty(searchPageNumber)) {
            return null;
        }
        return SearchSceneBusQueryService.getPermQFilters(sceneId, fieldAlias, searchPageNumber, null, null, appNumber);
    }

    @Override
    public List<SearchFieldBo> queryAllLabelFields(Long searchObjId) {
        return SearchObjectService.getInstance().queryAllLabelFields(searchObjId);
    }

    @Override
    public HashSet<String> getLabelBySearchObj(Long searchObjId) {
        return SearchSceneTestHelp.getInstance().getLabelBySearchObj(searchObjId);
    }
}
