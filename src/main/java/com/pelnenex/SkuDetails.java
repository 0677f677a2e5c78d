/*
 * Parses one product's JSON details into plain fields and keeps the raw string for toString. The
 * single-argument constructor fills in the item type "inapp".
 */
package com.pelnenex;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
        String itemType;
        String sku;
        String type;
        String price;
        String title;
        String description;
        String json;

        public SkuDetails(String jsonSkuDetails) throws JSONException {
            this("inapp", jsonSkuDetails);
        }

        public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
            this.itemType = itemType;

            json = jsonSkuDetails;
            JSONObject o = new JSONObject(json);
            // optString gives an empty string for an absent key, so missing fields become empty
            // rather than null; only malformed JSON throws, from the JSONObject constructor.
            sku = o.optString("productId");
            type = o.optString("type");
            price = o.optString("price");
            title = o.optString("title");
            description = o.optString("description");
        }

        public String getDescription() { return description; }
        public String getPrice() { return price; }
        public String getSku() { return sku; }
        public String getTitle() { return title; }
        public String getType() { return type; }

        @Override
        public String toString() {
            return "SkuDetails:" + json;
        }
    }
