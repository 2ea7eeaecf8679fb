/*
 * Wraps a servlet request so that JSON parameters kept as context attributes are seen as its body
 * and its parameters. The constructor fixes the body once, from the list attribute or else the map
 * attribute, and getInputStream and getReader serve those bytes. The parameter methods read the
 * map attribute again on every call through jsonParamMap and lay its values over the container's.
 * The context must hold the attributes before construction for the body to be replaced.
 */
package com.ixvivo.framework.web.wrapper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivo.framework.core.context.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public class JsonRequestWrapper extends HttpServletRequestWrapper {

    private byte[] body;


    public JsonRequestWrapper(HttpServletRequest request) {
        super(request);

        try {
            Map map = Context.getContext().getAttribute("httpJsonRequestParam", Map.class);
            if (map != null) {
                body = JSONObject.toJSON(map).toString()
                        .getBytes(Charset.forName("UTF-8"));
            }

            // Checked after the map, so a non-empty list replaces a map body: when both are set,
            // the body is the list's JSON.
            List list = Context.getContext().getAttribute("httpJsonRequestListParam", List.class);
            if (!CollectionUtils.isEmpty(list)) {
                body = JSONObject.toJSON(list).toString().getBytes(Charset.forName("UTF-8"));
            }

        } catch (Exception ex) {
            // A failure stops the request, so no null or partly built body is served.
            throw new IllegalStateException("JsonRequestWrapper" + ex.getMessage(), ex);
        }
    }

    /**
     * Decodes whichever stream getInputStream returns as UTF-8, the same encoding used to build
     * the body.
     */
    public BufferedReader getReader() throws IOException {
        return new BufferedReader(new InputStreamReader(getInputStream(), Charset.forName("UTF-8")));
    }

    @Override
    public ServletInputStream getInputStream() throws IOException {
        // Each call creates a fresh stream over the same bytes, so the body can be read more than
        // once. Without JSON in the context, the container's own body is served.
        if (body == null) {
            return super.getInputStream();
        }
        final ByteArrayInputStream bais = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            @Override
            public int read() throws IOException {
                return bais.read();
            }

            public boolean isFinished() {
                return false;
            }

            public boolean isReady() {
                return false;
            }

            public void setReadListener(ReadListener readListener) {

            }
        };
    }


    /**
     * Gives the first value only; for JSON entries the array holds a single element, so this is
     * the whole converted value.
     */
    public String getParameter(String name) {
        String[] values = getParameterValues(name);
        if (values != null) {
            return values[0];
        }

        return null;
    }

    @Override
    public String[] getParameterValues(String name) {
        Map<String, Object> jsonParamMap = jsonParamMap();
        Object value = jsonParamMap.get(name);
        // A name missing from the JSON map, or mapped to null, falls back to the container's own
        // parameter.
        if (value == null) {
            return super.getParameterValues(name);
        }

        // Lists are joined with commas, so ["a","b"] becomes the single value "a,b"; maps become
        // JSON text; other values use toString, so 5 becomes "5".
        if (value instanceof List) {
            return toArray(StringUtils.join((List) value, ","));
        } else if (value instanceof Map) {
            return toArray(JSON.toJSONString(value));
        }
        return toArray(value);

    }

    @Override
    public Map<String, String[]> getParameterMap() {
        // Copied into a new HashMap because the container's parameter map is immutable under the
        // servlet API.
        Map<String, String[]> parameterMap = super.getParameterMap();
        Map<String, String[]> newParameterMap = new HashMap<>();

        if (parameterMap != null) {
            for (Map.Entry<String, String[]> entry : parameterMap.entrySet()) {
                newParameterMap.put(entry.getKey(), entry.getValue());
            }
        }

        Map<String, Object> jsonParamMap = jsonParamMap();

        for (Map.Entry<String, Object> m : jsonParamMap.entrySet()) {
            // JSON entries are put last, so they replace same-named query or form parameters. Their
            // values are those of getParameterValues.
            newParameterMap.put(m.getKey(), getParameterValues(m.getKey()));
        }
        return newParameterMap;
    }

    @Override
    public Enumeration<String> getParameterNames() {
        // JSON keys come first, then the container's names; a name present in both is listed
        // twice, since the Vector keeps duplicates.
        Enumeration<String> enumeration = super.getParameterNames();
        Vector<String> vector = new Vector<>();
        Map<String, Object> jsonParamMap = jsonParamMap();

        for (Map.Entry<String, Object> m : jsonParamMap.entrySet()) {
            vector.add(m.getKey());
        }

        while (enumeration.hasMoreElements()) {
            vector.add(enumeration.nextElement());
        }
        return vector.elements();
    }

    /**
     * The JSON map held in the context, or an empty map when there is none, so that only the
     * container's parameters are served.
     */
    private Map<String, Object> jsonParamMap() {
        // Read fresh on each call, so a change to the context attribute after construction shows
        // in the parameters but not in the body.
        Map<String, Object> map = Context.getContext().getAttribute("httpJsonRequestParam", Map.class);
        return map == null ? Collections.emptyMap() : map;
    }

    /**
     * Chosen by overload resolution when the argument is a String, as for the join and
     * toJSONString results; toArray(Object) takes the raw values.
     */
    private String[] toArray(String text) {
        if (text == null) {
            return null;
        }
        return new String[]{text};
    }

    private String[] toArray(Object value) {
        if (value == null) {
            return null;
        }
        return new String[]{value.toString()};
    }
}
