/*
 * Runs a small web app whose endpoints exercise answer wrapping and JSON request handling. A
 * servlet filter parses each JSON body once, stores it in the thread's Context, and passes a
 * JsonRequestWrapper down the chain, so controller parameters and request bodies are then read
 * from that stored JSON. The endpoints return plain maps, a String, null, a ready WebResp and a
 * PageResp, and one exception handler answers missing parameters.
 */
package com.ixvivo.framework.web.example;

import com.alibaba.fastjson.JSON;
import com.ixvivo.framework.core.Page;
import com.ixvivo.framework.core.context.Context;
import com.ixvivo.framework.web.message.PageResp;
import com.ixvivo.framework.web.message.TopMsgCode;
import com.ixvivo.framework.web.message.WebResp;
import com.ixvivo.framework.web.process.ApiResultHandler;
import com.ixvivo.framework.web.wrapper.JsonRequestWrapper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Example Spring Boot app: it registers ApiResultHandler and a filter that puts the JSON body into the
 * Context and serves the request through JsonRequestWrapper.
 */
@SpringBootApplication
@RestController
@Import(ApiResultHandler.class)
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * A JSON object goes under "httpJsonRequestParam", a JSON array under "httpJsonRequestListParam";
     * both are set on every JSON request, so nothing is left over from an earlier one on this thread.
     */
    @Bean
    public Filter jsonContextFilter() {
        return (request, response, chain) -> {
            // A null content type counts as not JSON, and the prefix test also accepts values such
            // as application/json;charset=UTF-8; any other request passes through unchanged.
            if (!StringUtils.startsWith(request.getContentType(), MediaType.APPLICATION_JSON_VALUE)) {
                chain.doFilter(request, response);
                return;
            }
            // The body stream is consumed here, so from this point the request must be served
            // through the wrapper, which answers the body from the Context. A body that parses to
            // neither an object nor an array leaves both attributes as empty collections.
            Object json = JSON.parse(StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8));
            Context.getContext().setAttribute("httpJsonRequestParam", json instanceof Map ? json : new HashMap<>());
            Context.getContext().setAttribute("httpJsonRequestListParam", json instanceof List ? json : new ArrayList<>());
            // The wrapped request replaces the original for the rest of the chain, so controllers
            // see the JSON keys as request parameters.
            chain.doFilter(new JsonRequestWrapper((HttpServletRequest) request), response);
        };
    }

    @GetMapping("/hello")
    public Map<String, String> hello(@RequestParam String name) {
        return Collections.singletonMap("hello", name);
    }

    @GetMapping("/text")
    public String text() {
        return "hello";
    }

    @GetMapping("/nothing")
    public Map<String, String> nothing() {
        // The test for this endpoint expects the envelope's data field to be an empty string
        // rather than absent.
        return null;
    }

    @GetMapping("/forbidden")
    public WebResp<String> forbidden() {
        // The constructor sets the success code and message, which are then overwritten. The test
        // expects code 403 with data at the top level, so a returned WebResp is not put into a
        // second envelope.
        WebResp<String> resp = new WebResp<>("no entry");
        resp.setCode(TopMsgCode.FORBIDDEN.code());
        resp.setMessage(TopMsgCode.FORBIDDEN.message());
        return resp;
    }

    @GetMapping("/page")
    public PageResp<String> page(Page page) {
        // Page is bound from the page and pageSize query parameters, and 42 is a fixed total
        // count. So page 2 of size 5 answers page 2, pageSize 5 and totalCount 42.
        return new PageResp<>(Arrays.asList("a", "b"), page, 42);
    }

    @PostMapping("/user")
    public Map<String, Object> user(@RequestParam String name, @RequestParam List<String> tags,
                                    @RequestBody Map<String, Object> user) {
        // For a JSON request, name and tags come from the body's keys through the wrapper, so a
        // body with tags a and b gives "hello Li of 2 tags". The same body is also bound as the
        // map that is answered.
        user.put("greeting", "hello " + name + " of " + tags.size() + " tags");
        return user;
    }

    /**
     * No mapping annotation, so ApiResultHandler leaves this answer as it is.
     */
    @ExceptionHandler
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public Map<String, String> missing(MissingServletRequestParameterException e) {
        // The test expects status 400 and an error key with no code key.
        return Collections.singletonMap("error", e.getMessage());
    }

    @PostMapping("/users")
    public List<Map<String, Object>> users(@RequestBody List<Map<String, Object>> users) {
        // A JSON array body reaches this binding through the list attribute the filter stores.
        return users;
    }
}
