/*
 * Builds an Employee from one JSON object, calling each setter only when its key is present, so
 * keys the server leaves out keep the Employee's own defaults. The signature string is turned into
 * a bitmap through PhotoService, and the seals value is kept as a raw string.
 */
package kz.solribex.E_Acts.services;

import com.google.gson.JsonObject;

import kz.solribex.E_Acts.entities.Employee;
import kz.solribex.E_Acts.entities.StatusFlags;

public class JsonWOEmployeesParser {

    public static Employee parseJson(JsonObject jsonObject) {

        Employee entity = new Employee();

        // A key that is present but JSON null still reaches the setter, as null, because the
        // reader maps JSON null to null.
        if (jsonObject.has("Action"))
            entity.setAction(getStringFromJsonObject(jsonObject, "Action"));
        if (jsonObject.has("Subject_Name"))
            entity.setSubject_Name(getStringFromJsonObject(jsonObject, "Subject_Name"));
        if (jsonObject.has("Employee_ID"))
            entity.setEmployee_ID(getIntFromJsonObject(jsonObject, "Employee_ID"));
        // A present Status_ID, even a null one, wins; only an absent key falls back to
        // StatusFlags.Unchaged.
        if (jsonObject.has("Status_ID"))
            entity.setStatus_ID(getIntFromJsonObject(jsonObject, "Status_ID"));
        else
            entity.setStatus_ID(StatusFlags.Unchaged);
        // The non-null check keeps a JSON-null signature from reaching stringToBitmap; the string
        // is read twice.
        if (jsonObject.has("Signature") && (getStringFromJsonObject(jsonObject, "Signature") != null))
            entity.setSignature(PhotoService.stringToBitmap(getStringFromJsonObject(jsonObject, "Signature")));
        if (jsonObject.has("Subject_ID"))
            entity.setSubject_ID(getIntFromJsonObject(jsonObject, "Subject_ID"));
        if (jsonObject.has("WorkOrder_ID"))
            entity.setWorkOrder_ID(getIntFromJsonObject(jsonObject, "WorkOrder_ID"));
        if (jsonObject.has("Seals"))
            entity.Seals = getStringFromJsonObject(jsonObject, "Seals");

        return entity;
    }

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
