/*
 * Looks up a search object by number for its main entity or id, giving null when no record has
 * that number. Also lists a search object's label fields in record id order.
 */
package kd.hrmp.hrss.business.domain.search.service.searchobj;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hr.hbp.common.model.smartsearch.scene.SearchFieldBo;

public class SearchObjectService {

    private static final SearchObjectService INSTANCE = new SearchObjectService();

    public static SearchObjectService getInstance() {
        return INSTANCE;
    }

    public String querySearchObjMainEntity(String searchObjNumber) {
        DynamicObject searchObj = querySearchObj(searchObjNumber);
        return searchObj == null ? null : searchObj.getString("mainentity");
    }

    public Long getSearchObjId(String searchObjNumber) {
        DynamicObject searchObj = querySearchObj(searchObjNumber);
        return searchObj == null ? null : searchObj.getLong("id");
    }

    public List<SearchFieldBo> queryAllLabelFields(Long searchObjId) {
        // Each record gives a SearchFieldBo of alias, name and bound label id; an object with no
        // fields gives an empty list.
        return QueryServiceHelper.query("hrss_searchobjlabel", "id,fieldalias,name,label",
                new QFilter[]{new QFilter("searchobj", "=", searchObjId)}, "id").stream()
                .map(field -> new SearchFieldBo(field.getString("fieldalias"), field.getString("name"), field.getLong("label")))
                .collect(Collectors.toList());
    }

    private DynamicObject querySearchObj(String searchObjNumber) {
        DynamicObjectCollection searchObjs = QueryServiceHelper.query("hrss_searchobject", "id,mainentity",
                new QFilter[]{new QFilter("number", "=", searchObjNumber)}, null);
        // If several records share a number, the first row decides, and the query sets no order.
        return searchObjs.isEmpty() ? null : searchObjs.get(0);
    }
}
