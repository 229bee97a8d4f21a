/*
 * Pins the lenient parsing of three payload models. EventCard.parseList keeps only the object
 * entries of a JSON array and returns an empty list for a non-array or empty text.
 * ShareContent.parse accepts only a JSON object and returns null otherwise. PayResult pulls
 * resultStatus and result out of a semicolon-separated string of key={value} fields. Absent fields
 * read as empty strings in the JSON models and as null in PayResult.
 */
package com.oblanor.minions.rules;

import com.oblanor.minions.model.EventCard;
import com.oblanor.minions.model.PayResult;
import com.oblanor.minions.model.ShareContent;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules: EventCard.parseList, ShareContent.parse and PayResult. */
public class PayloadRulesTest {

    @Test
    public void eventCardsSkipNonObjectsAndMalformedText() {
        // Of the four array entries, the number and the string are dropped, leaving the full
        // object and the empty one.
        List<EventCard> cards = EventCard.parseList("[{\"icon\":\"share\",\"title\":\"分享\",\"eventId\":\"e1\",\"type\":\"1\"},7,\"x\",{}]");
        assertEquals(2, cards.size());
        assertEquals("share 分享 e1 1", cards.get(0).icon + " " + cards.get(0).title + " " + cards.get(0).eventId + " " + cards.get(0).type);
        assertEquals("|||", cards.get(1).icon + "|" + cards.get(1).title + "|" + cards.get(1).eventId + "|" + cards.get(1).type);
        assertTrue(EventCard.parseList("{\"icon\":\"a\"}").isEmpty());
        assertTrue(EventCard.parseList("").isEmpty());
    }

    @Test
    public void shareContentParsesObjectsOnly() {
        ShareContent share = ShareContent.parse("{\"type\":\"poster\",\"title\":\"T\",\"dataUrl\":\"http://a/b\"}");
        // Description and picture address are absent from the input and read as empty strings,
        // hence the double space and the trailing space.
        assertEquals("poster T  http://a/b ", share.getType() + " " + share.getTitle() + " " + share.getDescription() + " "
                + share.getDataUrl() + " " + share.getPicUrl());
        assertNull(ShareContent.parse("[{\"type\":\"text\"}]"));
        assertNull(ShareContent.parse("not json"));
        assertNull(ShareContent.parse(null));
    }

    @Test
    public void payResultReadsBracedFields() {
        // Only the outer braces of a field are stripped, so the inner pair around s stays in the
        // result.
        PayResult paid = new PayResult("resultStatus={9000};result={out_trade_no=\"1\"&sign={s}};memo={处理成功}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("out_trade_no=\"1\"&sign={s}", paid.getResult());
        // Field order does not matter, and empty braces give an empty string rather than null.
        PayResult last = new PayResult("memo={};resultStatus={6001};result={}");
        assertEquals("6001", last.getResultStatus());
        assertEquals("", last.getResult());
        // A field that is not present gives null, and so does a null input.
        PayResult missing = new PayResult("memo={x}");
        assertNull(missing.getResultStatus());
        assertNull(missing.getResult());
        assertNull(new PayResult(null).getResult());
    }
}
