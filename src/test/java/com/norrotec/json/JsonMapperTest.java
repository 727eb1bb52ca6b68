/*
 * Checks JsonMapper's converters in both directions. A Values bean wrapped in success JsonData is
 * written, read back as JsonData, and its data mapped to Values again. JSON with every number,
 * flag and date given as a string is then read straight into Values. Empty strings and unreadable
 * text both leave a field null, and "0" reads as false.
 */
package com.norrotec.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;

public class JsonMapperTest {

    /**
     * Covers boxed and primitive numbers, BigDecimal, Boolean, Date and a nested map, so each
     * converter is exercised.
     */
    public static class Values {
        Date date;
        Long count;
        long total;
        Double rate;
        BigDecimal price;
        Boolean open;
        Integer level;
        HashMap<String, Object> extra;
    }

    private final JsonMapper mapper = JsonMapper.getInstance();

    @Test
    public void jsonDataRoundTripsThroughTheConverters() {
        Values values = new Values();
        values.date = new Date(1500000000123L);
        values.count = 1234567L;
        values.total = -7;
        values.rate = -0.25;
        values.price = new BigDecimal("1.005");
        values.open = true;
        values.level = 3;
        values.extra = new HashMap<>();
        values.extra.put("name", "众逗");
        JsonData data = JsonData.createSuccessData(values);

        String json = mapper.toJson(data);
        // Dates are written as epoch milliseconds. A BigDecimal is written as a string rounded to
        // two places: 1.005 becomes "1.01", which rules out half-even rounding (that would give
        // 1.00).
        assertTrue(json, json.contains("\"date\":1500000000123"));
        assertTrue(json, json.contains("\"price\":\"1.01\""));

        JsonData back = mapper.fromJson(json, JsonData.class);
        assertTrue(back.isResult());
        // Maps the data, which was read back into generic values, onto Values.
        Values read = mapper.fromObject(back.getData(), Values.class);
        assertEquals(values.date, read.date);
        assertEquals(Long.valueOf(1234567L), read.count);
        assertEquals(-7, read.total);
        assertEquals(-0.25, read.rate, 0);
        // BigDecimal.equals also compares scale, so the value read back must be 1.01 at scale 2.
        assertEquals(new BigDecimal("1.01"), read.price);
        assertTrue(read.open);
        assertEquals(Integer.valueOf(3), read.level);
        assertEquals("众逗", read.extra.get("name"));
    }

    @Test
    public void convertersReadNumbersGivenAsTextAndDropWhatTheyCannotRead() {
        Values read = mapper.fromJson("{\"count\":\"2.5\",\"total\":\"-3\",\"rate\":\"-1.5\","
                + "\"price\":\"-3.456\",\"open\":\"1\",\"level\":\"12\",\"date\":\"2017-07-21 16:15:59\"}", Values.class);
        // "2.5" read into a Long gives 3, so it is rounded rather than truncated.
        assertEquals(Long.valueOf(3), read.count);
        assertEquals(-3, read.total);
        assertEquals(-1.5, read.rate, 0);
        assertEquals(new BigDecimal("-3.46"), read.price);
        assertTrue(read.open);
        assertEquals(Integer.valueOf(12), read.level);
        assertEquals("2017-07-21 16:15:59", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(read.date));
        // 9007199254740993 is 2^53 + 1, which a double cannot hold. Reading it back exactly shows
        // the text is not parsed through double.
        Values exact = mapper.fromJson("{\"count\":\"9007199254740993\",\"price\":\"1.005\"}", Values.class);
        assertEquals(Long.valueOf(9007199254740993L), exact.count);
        assertEquals(new BigDecimal("1.01"), exact.price);

        // Empty strings give null for boxed numbers, Boolean, BigDecimal and Date, rather than
        // zero or false.
        Values empty = mapper.fromJson("{\"count\":\"\",\"rate\":\"\",\"price\":\"\",\"open\":\"\",\"date\":\"\"}", Values.class);
        assertNull(empty.count);
        assertNull(empty.rate);
        assertNull(empty.price);
        assertNull(empty.open);
        assertNull(empty.date);

        // Unreadable text also gives null instead of throwing.
        Values bad = mapper.fromJson("{\"count\":\"abc\",\"rate\":\"1.2.3\",\"open\":\"yes\",\"date\":\"soon\"}", Values.class);
        assertNull(bad.count);
        assertNull(bad.rate);
        assertNull(bad.open);
        assertNull(bad.date);
        // "0" reads as false, the counterpart of "1" reading as true above.
        Values no = mapper.fromJson("{\"open\":\"0\"}", Values.class);
        assertFalse(no.open);
    }
}
