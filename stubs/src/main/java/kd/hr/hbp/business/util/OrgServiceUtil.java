// Stand-in for the HR platform's org service: this process has one HR root org, id 1.
package kd.hr.hbp.business.util;

public class OrgServiceUtil {

    public static long getHRRootOrgId() {
        return 1L;
    }
}
