/*
 * Starts the example app with a mock MVC client and checks its answers end to end. Mapped results
 * come wrapped in a code, message and data envelope, while exception handler answers do not, and
 * JSON bodies are readable both as request bodies and as request parameters. PageResp accessors
 * are also checked directly.
 */
package com.ixvivo.framework.web.example;

import com.ixvivo.framework.web.message.PageResp;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

@SpringBootTest
@AutoConfigureMockMvc
class ExampleApplicationTest {

    @Autowired
    private MockMvc mvc;

    @Test
    void pageRespFromPageIsWrittenAsJson() throws Exception {
        mvc.perform(get("/page").param("page", "2").param("pageSize", "5"))
                .andExpect(jsonPath("$.data.page").value(2))
                .andExpect(jsonPath("$.data.pageSize").value(5))
                .andExpect(jsonPath("$.data.totalCount").value(42))
                .andExpect(jsonPath("$.data.datas[1]").value("b"));

        // Built from page 3, size 10 and total 25, then setPageNo(4) changes what getPage answers,
        // so pageNo and page are the same value. The list equality holds only if getTotalCount
        // gives a Long 25, hence 25L.
        PageResp<String> resp = new PageResp<>(Arrays.asList("a"), 3, 10, 25);
        resp.setPageNo(4);
        assertEquals(Arrays.asList(4, 10, 25L), Arrays.asList(resp.getPage(), resp.getPageSize(), resp.getTotalCount()));
    }

    @Test
    void mappedResultsAreWrappedAndOthersAreNot() throws Exception {
        // The values 200 and 操作成功 are the success code and message taken from TopMsgCode.SUCCESS.
        mvc.perform(get("/hello").param("name", "Li"))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.message").value("操作成功"))
                .andExpect(jsonPath("$.data.hello").value("Li"));
        mvc.perform(get("/forbidden"))
                .andExpect(jsonPath("$.code").value(403))
                .andExpect(jsonPath("$.data").value("no entry"));
        mvc.perform(get("/nothing")).andExpect(jsonPath("$.data").value(""));
        // Without name, Spring throws MissingServletRequestParameterException, which the missing
        // handler answers with status 400 and no envelope.
        mvc.perform(get("/hello"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.code").doesNotExist())
                .andExpect(jsonPath("$.error").exists());
    }

    @Test
    void stringResultIsAnsweredAsJsonText() throws Exception {
        // The exact text shows a String result is written as the JSON envelope with keys in code,
        // message, data order, not as bare text.
        mvc.perform(get("/text"))
                .andExpect(content().string("{\"code\":200,\"message\":\"操作成功\",\"data\":\"hello\"}"));
    }

    @Test
    void jsonBodyBindsAsRequestBody() throws Exception {
        mvc.perform(post("/users").contentType(MediaType.APPLICATION_JSON).content("[{\"name\":\"Li\"},{\"name\":\"Wang\"}]"))
                .andExpect(jsonPath("$.data[1].name").value("Wang"));
        // Here tags is an empty JSON array, which still satisfies the required list parameter, and
        // age stays in the answered body.
        mvc.perform(post("/user").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"Li\",\"tags\":[],\"age\":3}"))
                .andExpect(jsonPath("$.data.age").value(3));
    }

    @Test
    void jsonKeysBindAsRequestParams() throws Exception {
        mvc.perform(post("/user").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"Li\",\"tags\":[\"a\",\"b\"]}"))
                .andExpect(jsonPath("$.data.greeting").value("hello Li of 2 tags"));
        // An empty JSON object adds no keys, so name and tags come from the query string and one
        // tag is counted.
        mvc.perform(post("/user").param("name", "Q").param("tags", "x").contentType(MediaType.APPLICATION_JSON).content("{}"))
                .andExpect(jsonPath("$.data.greeting").value("hello Q of 1 tags"));
    }
}
