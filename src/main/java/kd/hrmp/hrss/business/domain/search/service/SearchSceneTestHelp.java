/*
 * Turns a search object id into the set of numbers of the labels bound to its label fields: label
 * ids come from the object's label fields, and numbers come from the matching hrcs_label records.
 */
package kd.hrmp.hrss.business.domain.search.service;

import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hr.hbp.common.model.smartsearch.scene.SearchFieldBo;
import kd.hrmp.hrss.business.domain.search.service.searchobj.SearchObjectService;

public class SearchSceneTestHelp {

    private static final SearchSceneTestHelp INSTANCE = new SearchSceneTestHelp();

    public static SearchSceneTestHelp getInstance() {
        return INSTANCE;
    }

    public HashSet<String> getLabelBySearchObj(Long searchObjId) {
        List<Long> labelIds = SearchObjectService.getInstance().queryAllLabelFields(searchObjId).stream()
                .map(SearchFieldBo::getLabelId).collect(Collectors.toList());
        // Fields that share a label give one number, since the result is a set; with no label
        // fields the id list is empty.
        return QueryServiceHelper.query("hrcs_label", "number", new QFilter[]{new QFilter("id", "in", labelIds)}, null)
                .stream().map(label -> label.getString("number")).collect(Collectors.toCollection(HashSet::new));
    }
}
