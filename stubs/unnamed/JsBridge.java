package unnamed;

import android.util.Log;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the JS bridge library's JsBridge: exposes the public static methods of each
 * registered scope class to the page, as an object named after the class's simple name (for
 * JsInvokeAppScope: JsInvokeAppScope.method(arg, ..., function(fn, data){...})). init() builds
 * the script that ChromeClientBase puts into each page; the page's calls come back through
 * prompt() to ChromeClientBase.onJsPrompt. A scope method gets the WebView for a WebView
 * parameter, a JsCallback for a JsCallback parameter (from the page function passed there) and
 * the page's values for String, number, boolean, JSONObject and JSONArray parameters; what it
 * returns goes back to the page as {"code":200,"result":...}, a failure as {"code":500,...}.
 */
public class JsBridge {
    /**
     * The page's registry of functions passed to the app, by id.
     */
    static final String CALLBACKS = "__jsBridgeCallbacks";

    private static JsBridge instance;

    private final Map<String, Class<?>> scopes = new LinkedHashMap<>();
    private String script = "";

    public static synchronized JsBridge getInstance() {
        if (instance == null) {
            instance = new JsBridge();
        }
        return instance;
    }

    public JsBridge register(Class<?> scope) {
        scopes.put(scope.getSimpleName(), scope);
        return this;
    }

    /**
     * Builds the script for the registered scopes.
     */
    public void init() {
        StringBuilder js = new StringBuilder("(function(){if(window.").append(CALLBACKS).append("_ready)return;")
                .append("window.").append(CALLBACKS).append("_ready=true;window.").append(CALLBACKS).append("={};")
                .append("var seq=0;function call(obj,fn,a){var args=[],types=[];for(var i=0;i<a.length;i++){")
                .append("if(typeof a[i]==='function'){var id='cb'+(++seq);window.").append(CALLBACKS)
                .append("[id]=a[i];args.push(id);types.push('function');}else{args.push(a[i]);types.push(typeof a[i]);}}")
                .append("var r=JSON.parse(prompt(JSON.stringify({obj:obj,func:fn,args:args,types:types})));")
                .append("return r.code===200?r.result:undefined;}");
        for (Map.Entry<String, Class<?>> scope : scopes.entrySet()) {
            js.append("window.").append(scope.getKey()).append("={");
            boolean first = true;
            for (Method method : scope.getValue().getMethods()) {
                if (!Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class) {
                    continue;
                }
                if (!first) {
                    js.append(',');
                }
                first = false;
                js.append(method.getName()).append(":function(){return call(")
                        .append(JSONObject.quote(scope.getKey())).append(',')
                        .append(JSONObject.quote(method.getName())).append(",arguments);}");
            }
            js.append("};");
        }
        script = js.append("})();").toString();
    }

    String getScript() {
        return script;
    }

    /**
     * Runs the call the page sent through prompt() and answers with its JSON result; null when
     * the prompt is no bridge call.
     */
    String call(WebView webView, String message) {
        JSONObject request;
        try {
            request = new JSONObject(message);
        } catch (Exception e) {
            return null;
        }
        if (!request.has("obj") || !request.has("func")) {
            return null;
        }
        try {
            Class<?> scope = scopes.get(request.getString("obj"));
            String name = request.getString("func");
            JSONArray args = request.optJSONArray("args");
            JSONArray types = request.optJSONArray("types");
            if (args == null) {
                args = new JSONArray();
            }
            if (scope == null) {
                return answer(500, "no scope " + request.getString("obj"));
            }
            for (Method method : scope.getMethods()) {
                if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                Object[] values = values(method.getParameterTypes(), webView, args, types);
                if (values != null) {
                    Object result = method.invoke(null, values);
                    return answer(200, result);
                }
            }
            return answer(500, "no method " + name + " for " + args.length() + " arguments");
        } catch (InvocationTargetException e) {
            Log.w("JsBridge", "call failed", e.getCause());
            return answer(500, String.valueOf(e.getCause()));
        } catch (Exception e) {
            Log.w("JsBridge", "call failed", e);
            return answer(500, String.valueOf(e));
        }
    }

    private static Object[] values(Class<?>[] parameters, WebView webView, JSONArray args, JSONArray types) throws JSONException {
        Object[] values = new Object[parameters.length];
        int next = 0;
        for (int i = 0; i < parameters.length; i++) {
            Class<?> type = parameters[i];
            if (WebView.class.isAssignableFrom(type)) {
                values[i] = webView;
                continue;
            }
            if (next >= args.length()) {
                return null;
            }
            Object arg = args.isNull(next) ? null : args.get(next);
            boolean function = types != null && "function".equals(types.optString(next));
            next++;
            if (type == JsCallback.class) {
                values[i] = arg == null ? null : JsCallback.create(webView, String.valueOf(arg));
            } else if (function) {
                return null;
            } else if (type == String.class) {
                values[i] = arg == null ? null : String.valueOf(arg);
            } else if (type == int.class || type == Integer.class) {
                values[i] = arg == null ? 0 : ((Number) arg).intValue();
            } else if (type == long.class || type == Long.class) {
                values[i] = arg == null ? 0L : ((Number) arg).longValue();
            } else if (type == double.class || type == Double.class) {
                values[i] = arg == null ? 0d : ((Number) arg).doubleValue();
            } else if (type == float.class || type == Float.class) {
                values[i] = arg == null ? 0f : ((Number) arg).floatValue();
            } else if (type == boolean.class || type == Boolean.class) {
                values[i] = arg != null && (Boolean) arg;
            } else if (type == JSONObject.class || type == JSONArray.class || type == Object.class) {
                values[i] = arg;
            } else {
                return null;
            }
        }
        return next == args.length() ? values : null;
    }

    private static String answer(int code, Object result) {
        try {
            return new JSONObject().put("code", code).put("result", result == null ? JSONObject.NULL : result).toString();
        } catch (JSONException e) {
            return "{\"code\":500}";
        }
    }
}
