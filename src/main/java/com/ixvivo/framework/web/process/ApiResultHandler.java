/*
 * Spring MVC response advice that wraps controller return values in a WebResp before they are
 * written. supports selects handler methods that carry one of the five mapping annotations.
 * beforeBodyWrite then calls wrapIfNeed, and when the String converter was chosen it turns the
 * wrapper into JSON text itself. getDefaultValue maps a declared return type to an empty value of
 * the same shape.
 */
package com.ixvivo.framework.web.process;

import com.ixvivo.framework.web.message.WebResp;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

@ControllerAdvice
public class ApiResultHandler implements ResponseBodyAdvice<Object> {
    private List<String> modulePackages;


    /**
     * Checked with isAnnotationPresent on the method itself, so a custom annotation that only
     * carries one of these as a meta-annotation does not match.
     */
    private static final Class[] annos = {RequestMapping.class, GetMapping.class, PostMapping.class, DeleteMapping.class, PutMapping.class};


    @Override
    public boolean supports(MethodParameter returnType, Class converterType) {

        AnnotatedElement element = returnType.getAnnotatedElement();
        return Arrays.stream(annos).anyMatch(anno -> anno.isAnnotation() && element.isAnnotationPresent(anno));

    }


    /**
     * Returns true when the package name starts with any listed prefix, e.g. ["com.ixvivo"] with
     * "com.ixvivo.web" gives true; an empty list gives false.
     */
    public static boolean belongOwn(List<String> modulePackages, String declaringPackageName) {
        //这里,不直接使用containsKey的方式,是因为declaringPackageName可能是modulePackages的子包
        for (String modulePackage : modulePackages) {
            //如果在此包或者子包们之下则进入方法体
            if (declaringPackageName.startsWith(modulePackage)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType, Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {

        Object data = wrapIfNeed(body, returnType);
        //String 类型不能直接包装,所以要进行些特别的处理
        // A String return value makes Spring pick StringHttpMessageConverter, which only writes
        // Strings. The WebResp has to become JSON text here, or the write fails with a
        // ClassCastException.
        if (selectedConverterType.getName().indexOf("StringHttpMessageConverter") >= 0) {
            if (data instanceof WebResp) {
                // A fresh mapper is built on each call; if writing throws, the WebResp object
                // itself is handed back to the converter.
                ObjectMapper mapper = new ObjectMapper();
                mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                mapper.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
                mapper.enable(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT);
                mapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                try {
                    return mapper.writeValueAsString(data);
                } catch (Exception e) {
                    return data;
                }
            } else {
                return data;
            }
        }
        return data;
    }

    /**
     * An existing WebResp passes through as is, so it is never wrapped twice; any other non-null
     * body becomes the data of a new WebResp, and a null body gets an empty string as data.
     */
    public static Object wrapIfNeed(Object body, MethodParameter returnType) {
        if (body instanceof WebResp) {
            return body;
        }
        if (body != null) {
            return new WebResp<>(body);
        } else {
            if (body == null) {
                //空值返回空字符串
                return new WebResp<>("");
            }
            return new WebResp<>(getDefaultValue(returnType));
        }
    }

    /**
     * Works from the declared return type of the handler method, not from the runtime class of the
     * body.
     */
    public static Object getDefaultValue(MethodParameter returnType) {
        return getDefaultValue(returnType.getParameterType());
    }

    /**
     * Chooses by declared type, in order: int[] gives a new empty int array, ArrayList or any
     * other List gives the immutable empty list, Set and Map likewise, and String gives an empty
     * string; every other type falls to the last branch.
     */
    private static Object getDefaultValue(Class<?> bodyType) {
        final Object body;
        if (bodyType.isArray()) { // 数组返回空数组
            body = Array.newInstance(bodyType.getComponentType(), 0);
        } else if (List.class.isAssignableFrom(bodyType)) {
            body = Collections.emptyList();
        } else if (Set.class.isAssignableFrom(bodyType)) {
            body = Collections.emptySet();
        } else if (Map.class.isAssignableFrom(bodyType)) {
            body = Collections.emptyMap();
        } else if (String.class.isAssignableFrom(bodyType)) {
            //String 类型返回空字符串
            body = "";
        } else {
            body = bodyType;
        }
        return body;
    }
}
