/*
 * Builds a Seal from one JSON object by assigning its public fields directly, reading IDs as
 * Integers and the seal number as a string. Missing or JSON-null members become null instead of
 * failing.
 */
package kz.solribex.E_Acts.services;

import com.google.gson.JsonObject;

import kz.solribex.E_Acts.entities.Seal;
import kz.solribex.E_Acts.entities.StatusFlags;

public class JsonSealsParser {

    public static Seal parseJson(JsonObject jsonObject) {
        Seal entity = new Seal();
        entity.RequisitionTask_ID = getIntFromJsonObject(jsonObject, "RequisitionTask_ID");
        entity.SealSeat_ID = getIntFromJsonObject(jsonObject, "SealSeat_ID");
        entity.Seal_ID = getIntFromJsonObject(jsonObject, "Seal_ID");
        entity.Seal_Number = getStringFromJsonObject(jsonObject, "Seal_Number");
        entity.Seal_Operation_ID = getIntFromJsonObject(jsonObject, "Seal_Operation_ID");
        entity.Seal_Status_ID = getIntFromJsonObject(jsonObject, "Seal_Status_ID");
        // The status flag is never read from the JSON; every parsed seal starts as
        // StatusFlags.Unchaged.
        entity.Status_ID = StatusFlags.Unchaged;
        return entity;
    }

    /**
     * A value Gson cannot read as an int, such as text, throws out of parseJson.
     */
    private static Integer getIntFromJsonObject(JsonObject jsonObject, String memberName) {
        Integer result = null;
        if (jsonObject.has(memberName) && !jsonObject.get(memberName).isJsonNull())
            result = jsonObject.get(memberName).getAsInt();

        return result;
    }

    private static String getStringFromJsonObject(JsonObject jsonObject, String memberName) {
        String result = null;
        if (jsonObject.has(memberName) && !jsonObject.get(memberName).isJsonNull())
            result = jsonObject.get(memberName).getAsString();

        return result;
    }
}
