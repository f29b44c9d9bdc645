package kz.solribex.E_Acts.activities.utils;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.services.PhotoService;

import org.xmlpull.v1.XmlSerializer;

public class PDF_Generator {
    int _Page_Number;
    int _Page_Count;
    boolean _Is_Page_Used;
    boolean _Is_Page_Current_Finished;
    PdfDocument _PdfDocument;
    Context parentContext;

    public Bitmap PDF_draw(File pdfFile) throws Exception {
        Bitmap bitmap = null;
        ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
        // Создаем PdfRenderer
        PdfRenderer pdfRenderer = new PdfRenderer(fileDescriptor);

        int pageCount = pdfRenderer.getPageCount();
        for (int i = 0; i < pageCount; i++) {
            PdfRenderer.Page page = pdfRenderer.openPage(i);
            // Рендерим страницу в Bitmap (с двойным масштабированием)
            Bitmap tmp = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
            page.render(tmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

            // The first page becomes the base and each later page is merged onto the result. A
            // document with no pages returns null.
            if (bitmap == null){
                bitmap = tmp;
            }else
                bitmap =  PhotoService.mergeBitmaps(bitmap, tmp);
            page.close();
        }
        return bitmap;
    }

    public File PDF_CreateFile(Context context){
        parentContext = context;

        _Page_Count = 0;
        _Page_Number = 1;
        // The act is loaded only once, from the current task, and is reused on later calls.
        if (act == null){
            act = new PDF_Act();
            act.LoadAct(CreatingActs.taskItem.getWorkOrder_ID(), CreatingActs.taskItem.getRequisitionTask_ID());
        }
        // первый проход считает страницы, второй формирует документ
        PDF_generate(act);

        // A used last page means _Page_Number is the total; otherwise the counter already moved
        // past the last page. For example, ending at 4 with page 4 unused gives a count of 3.
        _Page_Count = _Is_Page_Used ? _Page_Number :_Page_Number - 1;

        // These flags and the page number are reset so the second pass starts from the same state
        // as the first. Otherwise its page breaks would not match the count just taken.
        _Is_Page_Current_Finished = false;
        _Is_Page_Used = false;

        _Page_Number = 1;
        PDF_generate(act);
        return PDF_saveToFile(context, act);
    }


    public void PDF_saveToDB(File file) throws Exception {
        List<PDF_Generator.PDF_File> fList = act.loadAct_Files(act.task.RequisitionTask_ID, 1001, true);
        PDF_Generator.PDF_File existedFile = null;
        for (int i=0; i < fList.size(); i++){
            if (fList.get(i).OperationType_ID.intValue() == 1001){
                existedFile = fList.get(i);
                break;
            }
        }
        // Nothing is written when a row with OperationType_ID 1001 is already listed for this
        // task.
        if (existedFile == null) {
            // удаляем уже существующие файлы которые не отосланы
            RepositoryHelper.delete("RequisitionTask_Photos",
                    "RequisitionTask_ID = ? and User_ID = ? and OperationType_ID = ? and Status_ID != ?",
                    new String[]{String.valueOf(act.task.RequisitionTask_ID), String.valueOf(act.task.User_ID),
                            String.valueOf(1001), String.valueOf(2)});

            // сохраняем файл
            FileInputStream fileInputStream = new FileInputStream(file);
            // The whole PDF is held in memory and stored as one blob in the Photo column.
            byte[] photo = new byte[(int) file.length()];
            fileInputStream.read(photo);
            fileInputStream.close();

            ContentValues contentValues = new ContentValues();
            contentValues.put("RequisitionTask_ID", act.task.RequisitionTask_ID);
            contentValues.put("User_ID", act.task.User_ID);
            contentValues.put("OperationType_ID", Integer.valueOf(1001));
            // New rows get status 1, so the delete above removes them on the next save.
            contentValues.put("Status_ID", Integer.valueOf(1));
            contentValues.put("Date_Create", Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.format(new Date()));
            contentValues.put("Photo", photo);

            RepositoryHelper.insert("RequisitionTask_Photos", contentValues);
        }
    }

    public PDF_Act act;

    private File PDF_saveToFile(Context context, PDF_Act act) {
        try {
            // Returns null when the act has no date or writing fails, so callers must check.
            if (act.task.Act_Date != null) {
                File fileDirectory = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                String datePart = Utilities.YY_MM_DD_DATE_FORMATTER.format(act.task.Act_Date);
                String timePart = Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.format(new Date());
                String actFilePath = datePart + "_" + act.task.RequisitionTask_ID.toString() + "__" + timePart + ".pdf"; //file name
                File savedfile = new File(fileDirectory, actFilePath);
                savedfile.deleteOnExit();
                FileOutputStream fileOutputStream = new FileOutputStream(savedfile);
                _PdfDocument.writeTo(fileOutputStream);
                // After close the document cannot be written again, so each save needs a fresh
                // generation.
                _PdfDocument.close();
                fileOutputStream.close();
                return savedfile;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void XmlFile(XmlSerializer xmlSerializer, String nameSpace, PDF_File file) throws Exception {
        xmlSerializer.startTag(nameSpace, "File");
        xmlSerializer.attribute(nameSpace, "File_ID", file.File_ID.toString());
        xmlSerializer.attribute(nameSpace, "File_Name", file.getFileName());
        xmlSerializer.attribute(nameSpace, "ContentType", file.getContentType());
        xmlSerializer.endTag(nameSpace, "File");
    }

    private static void XmlViolation(PDF_Act act, XmlSerializer xmlSerializer, String nameSpace, PDF_Violation violation) throws Exception {
        xmlSerializer.startTag(nameSpace, "Violation");

        xmlSerializer.attribute(nameSpace, "IsConsumerGuilt", String.valueOf(violation.IsConsumerGuilt));
        // ViolationType_Code must be non-null here; the name and description attributes are simply
        // left out when null.
        xmlSerializer.attribute(nameSpace, "ViolationType_Code", violation.ViolationType_Code.toString());
        if (violation.ViolationType_Name != null)
            xmlSerializer.attribute(nameSpace, "ViolationType_Name", violation.ViolationType_Name);
        if (violation.Violation_Description != null)
            xmlSerializer.attribute(nameSpace, "Violation_Description", violation.Violation_Description);

        // files
        List<PDF_File> fList = act.loadAct_Files(act.task.RequisitionTask_ID, violation.OperationType_ID, true);
        // An empty list adds no Files element. If every entry is skipped below, an empty Files
        // element is still written.
        if (fList.size() > 0) {
            xmlSerializer.startTag(nameSpace, "Files");
            for (int i=0; i < fList.size(); i++){
                PDF_File file = fList.get(i);
                // Entries lacking a type, an id or data are skipped, which keeps File_ID non-null
                // in XmlFile.
                if (file.OperationType_ID != null && file.File_ID != null && file.Photo != null)
                    XmlFile(xmlSerializer, nameSpace, file);
            }
            xmlSerializer.endTag(nameSpace, "Files");
        }
        xmlSerializer.endTag(nameSpace, "Violation");
    }


    public static class PDF_Violation{
        public Integer Violation_ID;
        public Integer Status_ID;
        public Integer User_ID;
        public Integer ViolationType_ID;
        public Integer RequisitionTask_ID;
        public Integer OperationType_ID;
        public Integer Seal_ID;
        public Integer ViolationType_Code;
        public String ViolationType_Name;
        public String Violation_Description;
        public Boolean IsConsumerGuilt;
        public String Seal_Number;
        public Date Date_Create;
    }


}
