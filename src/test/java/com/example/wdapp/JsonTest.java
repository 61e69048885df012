/*
 * Parses three string payloads of the Json class as JSON objects and checks how many entries each
 * "list" array holds: 8, 31 and 35.
 */
package com.example.wdapp;

import static org.junit.Assert.assertEquals;

import com.example.wdapp.main.info.bean.Json;

import org.json.JSONObject;
import org.junit.Test;

public class JsonTest {

    @Test
    public void eachPayloadParsesAsObjectThenListThenArray() throws Exception {
        assertEquals(8, new JSONObject(Json.jsons).getJSONArray("list").length());
        assertEquals(31, new JSONObject(Json.BankTelJson).getJSONArray("list").length());
        assertEquals(35, new JSONObject(Json.testJson).getJSONArray("list").length());
    }
}
