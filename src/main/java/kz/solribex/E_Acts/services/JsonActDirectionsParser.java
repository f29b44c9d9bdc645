/*
 * Turns one Gson JsonObject into an ActDirections entity, with ID, type, date, status, description
 * and point read from the JSON. The owning user and the status flag are filled in locally. Two
 * private readers map a missing or JSON-null member to null, so absent fields stay null rather
 * than failing.
 */
package kz.solribex.E_Acts.services;

import android.util.Log;

import com.google.gson.JsonObject;

import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.helpers.ActDirectionsColumnNames;
import kz.solribex.E_Acts.entities.ActDirections;
import kz.solribex.E_Acts.entities.StatusFlags;

public class JsonActDirectionsParser {

    public static ActDirections parseJson(JsonObject jsonObject) {

        ActDirections entity = new ActDirections();
        entity.setActDirection_ID(getIntFromJsonObject(jsonObject, ActDirectionsColumnNames.ActDirection_ID));
        entity.setActDirectionType_ID(getIntFromJsonObject(jsonObject, ActDirectionsColumnNames.ActDirectionType_ID));
        try {
            // Any exception from reading or parsing the date is logged under tag ACTEH and leaves
            // the date null, so one bad date does not stop the whole entity.
            entity.setActDirection_Date(Utilities.YYYY_MM_DD_DATE_FORMATTER.parse(getStringFromJsonObject(jsonObject, ActDirectionsColumnNames.ActDirection_Date)));
        } catch (Exception e) {
            Log.e("ACTEH", e.getMessage(), e);
            entity.setActDirection_Date(null);
        }
        entity.setActDirection_Status_ID(getIntFromJsonObject(jsonObject, ActDirectionsColumnNames.ActDirection_Status_ID));
        entity.setActDirection_Description(getStringFromJsonObject(jsonObject, ActDirectionsColumnNames.ActDirection_Description));
        entity.setPoint_ID(getIntFromJsonObject(jsonObject, ActDirectionsColumnNames.Point_ID));

        // The user comes from the application's current user, not the JSON, so this needs
        // MyApplication.getUser_2() to return a user.
        entity.setUser_ID(MyApplication.getUser_2().getUser_ID());
        entity.setStatus_ID(StatusFlags.Unchaged);

        return entity;
    }

    /**
     * Unlike the date, a value here that Gson cannot read as an int throws out of parseJson
     * uncaught.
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
