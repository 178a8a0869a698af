// Stand-in for the platform's permission service: a user's permitted orgs on a page, from perm_userorg rows.
package kd.bos.servicehelper.permission;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PermissionServiceHelper {

    /** The app and permission item are not recorded in perm_userorg, so every item of the page counts. */
    public static List<Long> getAllPermOrgs(long userId, String appId, String entityNum, String permItemId) {
        return QueryServiceHelper.query("perm_userorg", "org", new QFilter[]{new QFilter("user", "=", userId),
                new QFilter("page", "=", entityNum)}, null).stream().map(row -> row.getLong("org"))
                .distinct().collect(Collectors.toList());
    }
}
