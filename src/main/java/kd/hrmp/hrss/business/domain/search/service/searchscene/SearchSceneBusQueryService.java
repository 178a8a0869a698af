/*
 * Loads search scene configuration: a scene by id or through the search page pointing to it, the
 * single permission page of a scene's pages, and a SearchSceneBo of a scene. Also builds a filter
 * that limits a field to the orgs a user may access.
 */
package kd.hrmp.hrss.business.domain.search.service.searchscene;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.model.smartsearch.scene.SearchSceneBo;
import kd.hr.hbp.common.util.HRStringUtils;

public class SearchSceneBusQueryService {

    private static final String VIEW_PERM_ITEM = "view";

    public static DynamicObject loadSceneConf(Long sceneId) {
        return new HRBaseServiceHelper("hrss_searchscene").loadSingle(sceneId);
    }

    public static DynamicObject loadSceneConfBySearchPage(String searchPageNumber) {
        DynamicObjectCollection pages = QueryServiceHelper.query("hrss_searchpage", "scene",
                new QFilter[]{new QFilter("number", "=", searchPageNumber)}, null);
        // Null when no page has that number.
        return pages.isEmpty() ? null : loadSceneConf(pages.get(0).getLong("scene"));
    }

    public static String queryUniqueSearchPermCtrlPage(Long sceneId) {
        List<String> permPages = QueryServiceHelper.query("hrss_searchpage", "permpage",
                new QFilter[]{new QFilter("scene", "=", sceneId)}, null).stream()
                .map(page -> page.getString("permpage")).filter(page -> !HRStringUtils.isEmpty(page))
                .distinct().collect(Collectors.toList());
        // Blank permission pages are dropped and duplicates merged, and only exactly one remaining
        // page counts: A, A and blank give A, while A and B give null.
        return permPages.size() == 1 ? permPages.get(0) : null;
    }

    public static SearchSceneBo genSearchSceneBo(DynamicObject scene, String searchPageNumber, String appNumber) {
        return new SearchSceneBo(scene.getLong("id"), scene.getString("number"), scene.getString("name"),
                scene.getLong("searchobj"), searchPageNumber, appNumber);
    }

    public static QFilter getPermQFilters(Long sceneId, String fieldAlias, String searchPageNumber, Long userId,
                                          String permItemId, String appNumber) {
        // An unknown scene gives no filter at all.
        if (loadSceneConf(sceneId) == null) {
            return null;
        }
        // A null user falls back to the request's current user, and a null permission item falls
        // back to view.
        long user = userId != null ? userId : RequestContext.get().getCurrUserId();
        List<Long> orgs = PermissionServiceHelper.getAllPermOrgs(user, appNumber, searchPageNumber,
                permItemId != null ? permItemId : VIEW_PERM_ITEM);
        return new QFilter(fieldAlias, "in", orgs);
    }
}
