// Stand-in for the microservice host: saves "entity {row}" lines into the store, runs "IHRSSxxxService.method [args]" lines.
package host;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class MServiceHost {
    private static final ObjectMapper MAPPER = SerializationUtils.MAPPER;

    public static void main(String[] args) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String answer = answer(line);
            if (answer != null) {
                System.out.println(answer);
            }
        }
        ThreadPools.awaitAll();
    }

    public static String answer(String line) {
        String[] parts = line.trim().split(" ", 2);
        try {
            if (parts[0].contains(".")) {
                return SerializationUtils.toJsonString(call(parts[0].split("\\."), MAPPER.readTree(parts.length > 1 ? parts[1] : "[]")));
            } else if (parts.length > 1) {
                new HRBaseServiceHelper(parts[0]).saveOne(SerializationUtils.fromJsonString(parts[1], DynamicObject.class));
            }
            return null;
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            return SerializationUtils.toJsonString(Collections.singletonMap("error", String.valueOf(cause)));
        }
    }

    private static Object call(String[] name, JsonNode args) throws Exception {
        Object service = Class.forName("kd.hrmp.hrss.mservice." + name[0].substring(1)).newInstance();
        for (Method method : Class.forName("kd.hrmp.hrss.mservice.api." + name[0]).getMethods()) {
            if (method.getName().equals(name[1]) && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = MAPPER.convertValue(args.get(i), MAPPER.constructType(method.getGenericParameterTypes()[i]));
                }
                return method.invoke(service, values);
            }
        }
        throw new NoSuchMethodException(name[0] + "." + name[1]);
    }
}
