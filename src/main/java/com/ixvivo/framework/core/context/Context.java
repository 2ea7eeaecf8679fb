package com.ixvivo.framework.core.context;

import java.util.HashMap;
import java.util.Map;

/**
 * The context of the request being served: one per thread, attributes by name.
 */
public class Context {

    private static final ThreadLocal<Context> CONTEXT = ThreadLocal.withInitial(Context::new);

    private final Map<String, Object> attributes = new HashMap<>();

    public static Context getContext() {
        return CONTEXT.get();
    }

    public <T> T getAttribute(String name, Class<T> type) {
        return type.cast(attributes.get(name));
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }
}
