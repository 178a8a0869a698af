/*
 * Service contract for search configuration lookups: a search object's main entity, scene settings
 * by search page or id, a user permission org filter, and a search object's label fields and label
 * numbers.
 */
package kd.hrmp.hrss.mservice.api;

import java.util.HashSet;
import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.model.smartsearch.scene.SearchFieldBo;
import kd.hr.hbp.common.model.smartsearch.scene.SearchSceneBo;

public interface IHRSSService {
    String querySearchObjMainEntity(String searchObjNumber);

    SearchSceneBo querySceneConfByPageNum(String searchPageNumber, String appNumber);

    SearchSceneBo querySceneConfByPk(Long sceneId);

    QFilter getPermQFilters(Long sceneId, String fieldAlias, String searchPageNumber, String appNumber);

    List<SearchFieldBo> queryAllLabelFields(Long searchObjId);

    HashSet<String> getLabelBySearchObj(Long searchObjId);
}
