// Stand-in for the HR platform's microservice calls: hands each call to the stand-in class remote.<app>.<service>.
package kd.hr.hbp.business.servicehelper;

import java.lang.reflect.Method;

public class HRMServiceHelper {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object[] params) {
        // The cloud id is dropped in this stub, whereas the platform's call passes it on to route
        // the request.
        return invokeHRMPService(appId, serviceName, methodName, params);
    }

    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object[] params) {
        try {
            for (Method method : Class.forName("remote." + appId + "." + serviceName).getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
                    return method.invoke(null, params);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(serviceName + "." + methodName, e);
        }
        throw new IllegalArgumentException("no service method " + serviceName + "." + methodName);
    }
}
