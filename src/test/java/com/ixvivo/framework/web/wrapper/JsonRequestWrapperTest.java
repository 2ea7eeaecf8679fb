/*
 * Checks JsonRequestWrapper against values put straight into the thread's Context, without a
 * filter. It covers which stored JSON is served as the body, how JSON keys and container
 * parameters merge, and the fallback to the container when nothing is stored. Each test sets the
 * attributes it relies on, since the Context lives for the whole thread.
 */
package com.ixvivo.framework.web.wrapper;

import com.alibaba.fastjson.JSON;
import com.ixvivo.framework.core.context.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.util.StreamUtils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JsonRequestWrapperTest {

    @Test
    void nonEmptyListReplacesMapBodyAndBodyReadsTwice() throws Exception {
        // With an empty list stored, the map is served as the body.
        Context.getContext().setAttribute("httpJsonRequestParam", JSON.parseObject("{\"a\":1}"));
        Context.getContext().setAttribute("httpJsonRequestListParam", new ArrayList<>());
        assertEquals("{\"a\":1}", new JsonRequestWrapper(new MockHttpServletRequest()).getReader().readLine());

        // A non-empty list wins over the map. The body can be read as a stream and then again as a
        // reader, so the first read does not consume it.
        Context.getContext().setAttribute("httpJsonRequestListParam", JSON.parseArray("[1,2]"));
        JsonRequestWrapper wrapper = new JsonRequestWrapper(new MockHttpServletRequest());
        assertEquals("[1,2]", StreamUtils.copyToString(wrapper.getInputStream(), StandardCharsets.UTF_8));
        assertEquals("[1,2]", wrapper.getReader().readLine());
    }

    @Test
    void parameterMapAndNamesJoinJsonAndContainerParameters() {
        Context.getContext().setAttribute("httpJsonRequestParam", JSON.parseObject("{\"user\":{\"id\":1},\"name\":\"json\"}"));
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("name", "query");
        request.addParameter("page", "2");
        JsonRequestWrapper wrapper = new JsonRequestWrapper(request);

        // A nested JSON object is answered as its JSON text, and a key found in neither source
        // gives null.
        assertEquals("{\"id\":1}", wrapper.getParameter("user"));
        assertNull(wrapper.getParameter("none"));
        // For a name in both sources, the JSON value replaces the query value. Container-only
        // names such as page stay, and the names list joins both sources.
        assertArrayEquals(new String[]{"json"}, wrapper.getParameterMap().get("name"));
        assertArrayEquals(new String[]{"2"}, wrapper.getParameterMap().get("page"));
        assertTrue(Collections.list(wrapper.getParameterNames()).containsAll(Arrays.asList("user", "name", "page")));
    }

    @Test
    void withoutJsonInContextContainerParametersAndBodyAreServed() throws Exception {
        // Null attributes make the wrapper fall back to the container's parameters and its
        // original body bytes.
        Context.getContext().setAttribute("httpJsonRequestParam", null);
        Context.getContext().setAttribute("httpJsonRequestListParam", null);
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("name", "form");
        request.setContent("name=form".getBytes(StandardCharsets.UTF_8));
        JsonRequestWrapper wrapper = new JsonRequestWrapper(request);

        assertEquals("form", wrapper.getParameter("name"));
        assertArrayEquals(new String[]{"form"}, wrapper.getParameterMap().get("name"));
        assertEquals(Collections.singletonList("name"), Collections.list(wrapper.getParameterNames()));
        assertEquals("name=form", StreamUtils.copyToString(wrapper.getInputStream(), StandardCharsets.UTF_8));
    }
}
