/*
 * Holds one reference entry with its id, parent id and code, and a description in two languages;
 * the description it returns is chosen from the app's language setting.
 */
package kz.solribex.E_Acts.entities;

import android.content.SharedPreferences;

import java.io.Serializable;

import kz.solribex.E_Acts.core.MyApplication;

public class Ref_Reference implements Serializable {
    private Integer Parent_Reference_ID;
    private Integer Ref_Code;
    private Integer Reference_ID;
    private String Ref_Description_Kaz;

    public Integer getParent_Reference_ID() {
        return Parent_Reference_ID;
    }

    public Integer getRef_Code() {
        return Ref_Code;
    }

    public void setParent_Reference_ID(Integer parent_Reference_ID) {
        Parent_Reference_ID = parent_Reference_ID;
    }

    public void setRef_Code(Integer ref_Code) {
        Ref_Code = ref_Code;
    }

    public Integer getReference_ID() {
        return Reference_ID;
    }

    public void setRef_Description_Kaz(String ref_Description_Kaz) {
        Ref_Description_Kaz = ref_Description_Kaz;
    }

    public void setRef_Description(String ref_Description) {
        Ref_Description = ref_Description;
    }

    private String Ref_Description;

    /**
     * Reads the "language" preference on every call, defaulting to "ru". Only the exact value "kk"
     * returns the Kazakh text and every other value returns Ref_Description, with no fallback: a
     * "kk" user gets null if only Ref_Description was set. MyApplication.settings must be
     * non-null, or the call throws NullPointerException.
     */
    public String getRef_Description() {
        SharedPreferences settings= MyApplication.settings;
        String lang = settings.getString("language", "ru");
        if(lang.equals("kk")){
            return Ref_Description_Kaz;
        }
            return Ref_Description;
    }

    public void setReference_ID(Integer reference_ID) {
        Reference_ID = reference_ID;
    }


}
