package example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.lang.reflect.Method;

/**
 * Stand-in for the uni-app runtime's part (its SDK is on no registry), as a short example: reads the registration
 * file, creates the module registered under MODULE, calls its @UniJSMethod METHOD as a page would, with the JSON
 * arguments (an array comes as a JSONArray, an object as a JSONObject) and the callback last, and prints what the
 * callback receives as one line of JSON.
 * Usage: java example.PageCall MODULE METHOD [JSON...]
 */
public class PageCall {
    public static void main(String[] args) throws Exception {
        JSONObject registration = JSON.parseObject(PageCall.class.getResourceAsStream("/assets/dcloud_uniplugins.json"), JSONObject.class);
        String className = null;
        for (Object group : registration.getJSONArray("nativePlugins")) {
            for (Object plugin : ((JSONObject) group).getJSONArray("plugins")) {
                if (args[0].equals(((JSONObject) plugin).getString("name"))) {
                    className = ((JSONObject) plugin).getString("class");
                }
            }
        }
        Object module = Class.forName(className).getDeclaredConstructor().newInstance();
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(args[1]) && method.isAnnotationPresent(UniJSMethod.class)) {
                Object[] values = new Object[method.getParameterCount()];
                for (int i = 0; i < values.length - 1; i++) {
                    values[i] = JSON.parse(args[i + 2]);
                }
                values[values.length - 1] = (UniJSCallback) data -> System.out.println(JSON.toJSONString(data));
                method.invoke(module, values);
                return;
            }
        }
        throw new NoSuchMethodException(args[1]);
    }
}
