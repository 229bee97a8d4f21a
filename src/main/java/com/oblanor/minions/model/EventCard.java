/*
 * Turns a JSON array string into a list of event cards, each holding icon, title, eventId and type
 * strings.
 */
package com.oblanor.minions.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件卡片
 */
public class EventCard {

    public String icon;
    public String title;
    public String eventId;
    public String type;

    public static ArrayList<EventCard> parseList(String data) {
        ArrayList<EventCard> result = new ArrayList<EventCard>();
        try {
            // Malformed text throws JSONException, which is caught below, so the method returns
            // whatever cards were added before the failure, usually none.
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray == null) {
                return result;
            }

            for (int i = 0; i < jsonArray.length(); ++i) {
                // Elements that are not JSON objects (numbers, strings, nulls) are skipped rather
                // than ending the parse.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }

                EventCard eventCard = new EventCard();
                // A missing key gives an empty string here, so a card field is not left null just
                // because its key is absent.
                eventCard.icon = jsonObject.optString("icon");
                eventCard.title = jsonObject.optString("title");
                eventCard.eventId = jsonObject.optString("eventId");
                eventCard.type = jsonObject.optString("type");

                result.add(eventCard);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
