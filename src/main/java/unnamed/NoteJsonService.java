/*
 * ARouter SerializationService registered under a route path that hands every conversion to the
 * shared JsonUtil instance. json2Object and parseObject differ only in taking a Class or a general
 * reflected Type as the target.
 */
package unnamed;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;

import java.lang.reflect.Type;

@Route(path = "/activity/NoteDeatilPageActivity/json")
public class NoteJsonService implements SerializationService {
    @Override
    public <T> T json2Object(String input, Class<T> clazz) {
        return JsonUtil.getInstance().fromJson(input, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        return JsonUtil.getInstance().toJson(instance);
    }

    @Override
    public <T> T parseObject(String input, Type clazz) {
        return JsonUtil.getInstance().fromJson(input, clazz);
    }

    /**
     * Left empty because JsonUtil is fetched on each call and nothing needs setting up.
     */
    @Override
    public void init(Context context) {

    }
}
