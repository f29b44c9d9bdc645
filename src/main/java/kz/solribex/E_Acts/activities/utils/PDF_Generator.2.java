package kz.solribex.E_Acts.activities.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import androidx.core.content.ContextCompat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Settings;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.utils.qrgenearator.QRGEncoder;
import kz.solribex.E_Acts.db.CommentsRepository;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.entities.Comment_MSG;
import kz.solribex.E_Acts.entities.Ref_Reference;
import kz.solribex.E_Acts.entities.Seal;

/**
 * Builds the act as a PdfDocument. cur_y is the running baseline. Each section is either queued as
 * paragraph text or filled into a cell table, and then drawn at cur_y.
 */
public class PDF_Generator {
    Context parentContext;
    int _Page_Number;

    PdfDocument _PdfDocument;
    PdfDocument.PageInfo _PageInfo;
    PdfDocument.Page _Page;
    Canvas _PageCanvas;
    Paint paint;
    Paint textPaint;
    float[] col_widths;
    float[] col_width_ratios;
    private float page_margin_left;
    private float page_margin_right;
    private float page_margin_top;
    private float cur_y;

    /**
     * Cells of the current table, indexed [column][row]. Each table_create_cells call replaces
     * them.
     */
    Cell[][] cells ;

    /**
     * One table cell. is_H_merged marks cells joined across a row. In the receivers total row only
     * the last of the merged cells carries text.
     */
    private class Cell
    {
        String text= "";
        boolean is_H_merged = false;
        int hAlign = 2; // horizontal alignment code
        Typeface font;
        ArrayList<String> lines = new ArrayList<String>() ;

        Cell() {}
    }

    int _Page_Cur_TextSize;
    boolean _Is_Page_Used, _Is_Page_Current_Finished;
    ArrayList<ParagraphText> _Page_Paragraph;

    private float sign_employee_dx;
    int col_count;
    int row_count;
    int[] row_line_cnts;

    /**
     * Lays out the whole act in a fixed order: header, address, connection, seals, inspected
     * devices, new devices, load, receivers, directions, closing text, signatures and QR code.
     * Notes are looked up for this RequisitionTask_ID by kind 2, 3, 41, 42, 43, 5, 6, 8 and 9.
     */
    private void PDF_generate(PDF_Act pdf_act)
    {
        _Page_Paragraph = new ArrayList<ParagraphText>();
        PDF_Task current = pdf_act.task;

        _PdfDocument = new PdfDocument();
        Rect bounds = new Rect();

        paint = new Paint();
        textPaint = new Paint();

        // 595 x 842 points is A4. _Page_Number is used as the number of this first page.
        _PageInfo = new PdfDocument.PageInfo.Builder( 595, 842, _Page_Number).create();
        _Page = _PdfDocument.startPage(_PageInfo);
        _PageCanvas = _Page.getCanvas();


        // The supplier logo is fitted around a 50 x 50 box anchored at the top-left margins. indX
        // and indY are how far it spills left and up.
        if (Settings.PDF_Supplier_Logo != null)
        {
            int scaledWidth = Settings.PDF_Supplier_Logo.getWidth();
            int scaledHeight = Settings.PDF_Supplier_Logo.getHeight();

            int indY = 0;
            int indX = 0;

            int clipHeight = 50;
            int clipWidth = 50;

            // indY is half the extra height. If the top would then sit closer than 20 to the page
            // edge (margin_top - indY < 20), the spill is fixed at 10 and the height becomes 10 *
            // 2 + 50 = 70.
            if (scaledHeight > clipHeight )
            {
                indY = (scaledHeight - clipHeight) / 2;
                if (indY > (this.page_margin_top - 20 ) )
                    indY = 10;
                // Without the cap the height is kept up to integer halving. For example, 81 high
                // gives indY 15 and a height of 80.
                scaledHeight = indY * 2 + clipHeight;
            }


            // The same rule is applied sideways against margin_left. The width itself is not
            // changed here, so a logo 51 to 100 wide keeps its own width.
            if (scaledWidth > clipWidth )
            {
                indX = (scaledWidth - clipWidth) / 2;
                if (indX > (this.page_margin_left - 20 ) )
                    indX = 10;
            }

            // wide logos are fitted into a box twice the clip width, keeping the aspect ratio
            if (scaledWidth > 2*clipWidth)
            {
                // This is the height of the logo scaled to 100 wide, in integer math. For example,
                // 200 x 80 gives 80 * 100 / 200 = 40.
                int ratioHeight = Settings.PDF_Supplier_Logo.getHeight() * (2 * clipWidth) / Settings.PDF_Supplier_Logo.getWidth();

                // A logo that is lower than 50 at that width needs no upward spill.
                if (ratioHeight < clipHeight)
                    indY = 0;

                scaledHeight = indY * 2 + clipHeight;

                // If the 100-wide height is still over the allowed height, the height is capped
                // and the width follows the aspect ratio. Example: 200 x 190 with indY capped to
                // 10 gives height 70 and width 200 * 70 / 190 = 73, so indX drops to 0. Otherwise
                // the logo is drawn 100 wide, e.g. 200 x 80 becomes 100 x 40.
                if (ratioHeight > scaledHeight)
                {
                    scaledWidth = Settings.PDF_Supplier_Logo.getWidth() * scaledHeight / Settings.PDF_Supplier_Logo.getHeight();
                }
                else
                {
                    scaledHeight = ratioHeight;
                    scaledWidth = clipWidth * 2 ;
                }

                if (scaledWidth < 2*clipWidth )
                    indX = 0;

            }


            Bitmap scaled = Bitmap.createScaledBitmap(Settings.PDF_Supplier_Logo, scaledWidth, scaledHeight, true);

            // Drawn up by indY and left by indX from the margins.
            _PageCanvas.drawBitmap(scaled, this.page_margin_left - indX, this.page_margin_top - indY, paint);

        }

        // textPaint's size and _Page_Cur_TextSize are kept separately. Here the paint draws at 8
        // while 10 is held as the spacing size. Further down both are set side by side.
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        textPaint.setTextSize(8);
        textPaint.setColor(ContextCompat.getColor(this.parentContext,R.color.black));
        _Page_Cur_TextSize = 10;
        cur_y = 44;

        paragraph_addText(Settings.PDF_Supplier_Description_Text, Typeface.defaultFromStyle(Typeface.NORMAL),8);
        page_field_draw_paragraph(495 - this.page_margin_left - 4, 130, 0);

        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.setTextSize(12f);
        // Act title block at the top right: 12-point bold lines 14 apart, at y 40, 54 and 68.
        _PageCanvas.drawText("АКТ", 492, 40 , textPaint);
        _PageCanvas.drawText("№ " + current.RequisitionTask_ID.toString(), 475, 40 + 14 , textPaint);
        _PageCanvas.drawText("от " + (current.Act_Date != null ?  Utilities.DD_MM_YY_DATE_FORMATTER.format(current.Act_Date) : ""), 475, 40 + 28 , textPaint);

        cur_y = 90;
        textPaint.setTextSize(10);
        paragraph_addText("Шарттың №/№ договора:", Typeface.defaultFromStyle(Typeface.NORMAL));
        paragraph_addText(current.Deal_Num, Typeface.defaultFromStyle(Typeface.BOLD));
        page_field_draw_paragraph();

        paragraph_addText("Тұтынушының аты/Наименование потребителя:", Typeface.defaultFromStyle(Typeface.NORMAL));
        paragraph_addText(current.Subject_Name, Typeface.defaultFromStyle(Typeface.BOLD));
        page_field_draw_paragraph();

        paragraph_addText("Нысанның атауы/Наименование объекта:", Typeface.defaultFromStyle(Typeface.NORMAL));
        paragraph_addText(current.Point_Name, Typeface.defaultFromStyle(Typeface.BOLD));
        page_field_draw_paragraph();

        paragraph_addText("Мекенжай/Адрес:", Typeface.defaultFromStyle(Typeface.NORMAL));

        // Region, district and town are each included only when their Settings flag is on and the
        // value is non-empty. ", " goes only between parts that are present.
        String addressText = (Settings.PDF_Address_Is_Show_Region && current.Region != null && !current.Region.isEmpty() ? current.Region : "");
        if (Settings.PDF_Address_Is_Show_District && current.District != null && !current.District.isEmpty())
            addressText = addressText + (addressText.isEmpty() ? "" : ", ") + current.District;
        if (Settings.PDF_Address_Is_Show_Town && current.Town != null && !current.Town.isEmpty())
            addressText = addressText + (addressText.isEmpty() ? "" : ", ") + current.Town;

        // String.valueOf turns null into the text "null", which passes the length test. The null
        // check after it is what keeps such a value out.
        String street_name = String.valueOf(current.Street_Name);
        if (street_name.length()>0 && current.Street_Name !=null)
        {
             // The street word from resources is prefixed unless the name already contains it.
             // House and suite below use startsWith instead.
             addressText = addressText +  ", " + (street_name.contains(this.parentContext.getString(R.string.street))?"" : this.parentContext.getString(R.string.street)  + " ") + street_name;
        }

        String house_num = String.valueOf(current.House_Number);
        if (house_num.length()>0 && current.House_Number !=null)
        {
            addressText = addressText +  ", " + (house_num.startsWith(this.parentContext.getString(R.string.house))?"" : this.parentContext.getString(R.string.house)  + " ") + house_num ;
        }

        String suite_num = String.valueOf(current.Suite_Number);
        if (suite_num.length()>0 && current.Suite_Number !=null)
        {
            addressText = addressText +  ", " + (suite_num.startsWith(this.parentContext.getString(R.string.suite))?"" : this.parentContext.getString(R.string.suite)  + " ") + suite_num ;
        }

        paragraph_addText(addressText, Typeface.defaultFromStyle(Typeface.BOLD));
        page_field_draw_paragraph();

        // The working-hours line appears only when both hours and weekdays exist.
        if (current.Point_Hours_Count  != null && current.Point_WeekDays != null)
        {
            paragraph_addText("Жұмыс режимі (сағат/күн)/Режим работы (часов/дней):", Typeface.defaultFromStyle(Typeface.NORMAL));
            paragraph_addText(current.Point_Hours_Count.toString() + "/" + current.Point_WeekDays.toString(), Typeface.defaultFromStyle(Typeface.BOLD));
            page_field_draw_paragraph();
        }

        cur_y += 12;

        // table_create_cells takes rows then columns, while cells is indexed [column][row]. The
        // width ratios are filled after it and before table_prepare_cells. They add up to 1.0 in
        // every table of this method.
        table_create_cells(3,3);
        col_width_ratios[0] = new Float(0.45);
        col_width_ratios[1] = new Float(0.25);
        col_width_ratios[2] = new Float(0.3);

        cells[0][0].text = "Схема электроснабжения";
        cells[1][0].text = "Статус на момент осмотра";
        cells[2][0].text = "Действие/место/причина";

        String substation_text = (current.Substation_Name != null ? "Силовой трансформатор "+ current.Substation_Name : "Силовой трансформатор ");
        substation_text = (current.Bay_Name != null ? substation_text + "("+ current.Bay_Name + ")" : substation_text);
        cells[0][1].text = substation_text;
        cells[0][1].hAlign = 1;
        cells[1][1].text = current.Substation_Status_Name != null ? current.Substation_Status_Name : "";
        cells[2][1].text = current.Substation_Operation_Name != null ? current.Substation_Operation_Name : "";

        cells[0][2].text = "Электроустановка потребителя";
        cells[0][2].hAlign = 1;
        cells[1][2].text = current.Point_Status_Name != null ? current.Point_Status_Name : "";
        String point_operation_text = "";
        point_operation_text = (current.Point_Operation_Name != null ? current.Point_Operation_Name : "");
        point_operation_text = (current.Point_DisconnectionPlace_Name != null ? point_operation_text + (point_operation_text == "" ? "" : "/") + current.Point_DisconnectionPlace_Name : point_operation_text);
        point_operation_text = (current.Point_DisconnectionCause_Name != null ? point_operation_text + (point_operation_text == "" ? "" : "/") + current.Point_DisconnectionCause_Name : point_operation_text);
        cells[2][2].text = point_operation_text;

        table_prepare_cells();
        // The section header is passed the full table height plus 4, not just its own line.
        page_block_draw_center_header("ПОДКЛЮЧЕНИЕ ОБЪЕКТА ЭНЕРГОСНАБЖЕНИЯ:", table_row_to_dy(row_count) + 4);
        table_draw_cells();

        String point_abonent_type_main = current.Point_MainText != null ? current.Point_MainText : "";
        String point_abonent_type_sub= current.Point_SubText != null ? current.Point_SubText : "";

        // This table has one row per non-empty type text, so one or two rows.
        if (!point_abonent_type_main.isEmpty() || !point_abonent_type_sub.isEmpty())
        {
            int row_cnt = 0;
            if (!point_abonent_type_main.isEmpty())
                row_cnt = row_cnt + 1;

            if (!point_abonent_type_sub.isEmpty())
                row_cnt = row_cnt + 1;

            table_create_cells(row_cnt, 3, false);
            col_width_ratios[0] = new Float(0.25);
            col_width_ratios[1] = new Float(0.20);
            col_width_ratios[2] = new Float(0.55);
            row_cnt = 0;

            cells[0][0].text = "Точка учёта является:";
            if (!point_abonent_type_main.isEmpty())
            {
                cells[1][row_cnt].text = this.parentContext.getString(R.string.on_off_point_abonent_type_main);
                cells[2][row_cnt].text = point_abonent_type_main;
                row_cnt++;
            }

            if (!point_abonent_type_sub.isEmpty())
            {
                cells[1][row_cnt].text = this.parentContext.getString(R.string.on_off_point_abonent_type_sub);
                cells[2][row_cnt].text = point_abonent_type_sub;
                row_cnt++;
            }

            table_prepare_cells();

            // Every cell of these rows is set to hAlign 1 after table_prepare_cells has run.
            for (int i = 0; i < row_cnt; i++)
            {
                for (int j = 0; j < col_count; j++)
                    cells[j][i].hAlign = 1;
            }


            for (int i = 0; i < row_cnt; i++)
            {
                int line_cnt = row_line_cnts[i];
            }

            paint.setStyle(Paint.Style.STROKE);
            // Column 0 is drawn once as a single box spanning all rows, so its label reads as
            // merged. Columns 1 and 2 get a box per row.
            _PageCanvas.drawRect( this.page_margin_left, this.cur_y ,this.page_margin_left + width_to_col(1), this.cur_y + table_row_to_dy(row_cnt), paint);
            cell_draw(cells[0][0], textPaint, _PageCanvas, this.page_margin_left, this.cur_y + textPaint.getTextSize(), col_widths[0]);

            for (int i = 0; i < row_cnt; i++)
            {
                for (int j = 1; j < col_count; j++)
                {
                    _PageCanvas.drawRect( this.page_margin_left + width_to_col(j), this.cur_y ,this.page_margin_left + width_to_col(j+1), this.cur_y + table_row_dy(i), paint);
                    cell_draw(cells[j][i], textPaint, _PageCanvas, this.page_margin_left + width_to_col(j), this.cur_y + textPaint.getTextSize(), col_widths[j]);
                }

                // cur_y moves by the row height only when check_new_page_line returns false.
                if (!check_new_page_line(table_row_dy(i)) )
                       cur_y = cur_y + table_row_dy(i);
            }

        }

        Comment_MSG comment_point = CommentsRepository.getComment(pdf_act.task.RequisitionTask_ID, 2);
        if (comment_point != null && comment_point.getComments() != null && comment_point.getComments().length() > 0)
        {
            paragraph_addText("Примечание: " + comment_point.getComments() , Typeface.defaultFromStyle(Typeface.ITALIC));
            page_field_draw_paragraph();
        }

        if (pdf_act.point_Violation != null && pdf_act.point_Violation.ViolationType_ID != null)
             this.draw_Violation(pdf_act, pdf_act.point_Violation);

        if (pdf_act.seals.size() > 0)
        {
            if (!check_new_page_line( textPaint.getTextSize() +12))
                cur_y += 12;

            cur_y += textPaint.getTextSize();

            // Header row plus one row per seal; cells[3][i] is the action column of row i.
            table_create_cells(pdf_act.seals.size()+1, 4);
            col_width_ratios[0] = new Float(0.20);
            col_width_ratios[1] = new Float(0.30);
            col_width_ratios[2] = new Float(0.25);
            col_width_ratios[3] = new Float(0.25);

            cells[0][0].text = "Номер пломбы";
            cells[1][0].text = "Место установки";
            cells[2][0].text = "Статус на момент осмотра";
            cells[3][0].text = "Действие/причина";

            // Row i shows seal i - 1, keeping row 0 for the header.
            for (int i = 1; i < row_count; i++)
            {
                PDF_Seal cur_seal = pdf_act.seals.get(i - 1);
                cells[0][i].text = cur_seal.Seal_Number != null ? cur_seal.Seal_Number : "";
                cells[1][i].text = cur_seal.SealSeat_Name != null ? cur_seal.SealSeat_Name : "";
                cells[2][i].text = cur_seal.Seal_Status_Name != null ? cur_seal.Seal_Status_Name : "";

                String action_cause_text = "";
                action_cause_text = (cur_seal.Seal_Operation_Name != null ? cur_seal.Seal_Operation_Name : "");
                // The slash appears only when an operation is present and the cause is non-blank.
                // A null cause adds nothing; a blank one is appended as is.
                action_cause_text = action_cause_text +  (action_cause_text != "" && cur_seal.Seal_UnmountCause_Name != null && !cur_seal.Seal_UnmountCause_Name.trim().isEmpty() ? "/" : "") +
                                                        (cur_seal.Seal_UnmountCause_Name != null ? cur_seal.Seal_UnmountCause_Name : "");
                cells[3][i].text = action_cause_text;

            }

            table_prepare_cells();
            page_block_draw_center_header("ПЛОМБЫ:", table_row_to_dy(row_count) + 4);
            table_draw_cells();
        }

        Comment_MSG comment_seal = CommentsRepository.getComment(pdf_act.task.RequisitionTask_ID, 3);
        if (comment_seal != null && comment_seal.getComments() != null && comment_seal.getComments().length() > 0)
        {
            // With no seals table the header is still drawn so the note has a section. Its height
            // argument is one text size plus 4 instead of a table height.
            if (pdf_act.seals.size() == 0)
            {
                if (!check_new_page_line( textPaint.getTextSize() +12))
                    cur_y += 12;

                page_block_draw_center_header("ПЛОМБЫ:", _Page_Cur_TextSize + 4);
            }

            paragraph_addText("Примечание: " + comment_seal.getComments() , Typeface.defaultFromStyle(Typeface.ITALIC));
            page_field_draw_paragraph();
        }

        if (pdf_act.seal_violations != null && pdf_act.seal_violations.size() > 0)
         {
             for (int i = 0; i < pdf_act.seal_violations.size(); i++)
             {
                 draw_Violation(pdf_act, pdf_act.seal_violations.get(i));
             }
         }


        // Rows are the header plus one per device present. row_count is read again at the meter
        // note below, so it must still hold this count there.
        this.row_count = 1;
        if (current.Meter_ID != null) this.row_count++;
        if (current.CT_A_ID != null) this.row_count++;
        if (current.CT_B_ID != null) this.row_count++;
        if (current.CT_C_ID != null) this.row_count++;
        if (current.VT_ID != null) this.row_count++;

        if (this.row_count > 1 )
        {
            if (!check_new_page_line( textPaint.getTextSize() + 12))
                cur_y += 12;
            table_create_cells(this.row_count, 6);
            col_width_ratios[0] = new Float(0.18);
            col_width_ratios[1] = new Float(0.18);
            col_width_ratios[2] = new Float(0.18);
            col_width_ratios[3] = new Float(0.12);
            col_width_ratios[4] = new Float(0.16);
            col_width_ratios[5] = new Float(0.18);

            cells[0][0].text = "Элемент ИК";
            cells[1][0].text = "Номер";
            cells[2][0].text = "Тип";
            cells[3][0].text = "Показание";
            cells[4][0].text = "Статус на момент осмотра";
            cells[5][0].text = "Действие/причина";

            int row = 1;
            if (current.Meter_ID != null )
            {
                cells[0][row].text = "Прибор учёта";
                cells[1][row].text = current.Serial_Number != null ? current.Serial_Number : "";
                cells[2][row].text = current.Meter_AssetModel_Name != null ? current.Meter_AssetModel_Name : "";

                String check_value_str = "";
                // Each non-empty part of the split code must parse as an integer, or
                // Integer.valueOf throws.
                if (current.Meter_ReadingType_Code != null && !current.Meter_ReadingType_Code.isEmpty())
                {
                    String[] readingTypes = readingsSplitWithOrder(current.Meter_ReadingType_Code);

                    for (int i = 0; i < readingTypes.length; i++)
                    {
                        String readingType = readingTypes[i];
                        if (readingType != null && readingType.length() > 0)
                        {
                            int readingTypeCode = Integer.valueOf(readingType);
                            String name = getReadingTypeShortName(readingTypeCode);

                            Double value = null;
                            // Codes 9, 13 and 14 take the D value, 10 the E value and 11 the N
                            // value. Any other code gets no value.
                            if (pdf_act.task.Meter_CheckValue_D != null && (readingTypeCode==9 || readingTypeCode == 13|| readingTypeCode == 14))
                            {
                                value = pdf_act.task.Meter_CheckValue_D;
                            }

                            if (pdf_act.task.Meter_CheckValue_E != null && (readingTypeCode==10))
                                value = pdf_act.task.Meter_CheckValue_E;

                            if (pdf_act.task.Meter_CheckValue_N != null && (readingTypeCode==11))
                                value = pdf_act.task.Meter_CheckValue_N;

                            // The short name is added only when the code has both a name and a
                            // value, with " / " before every entry after the first. The value
                            // follows the name with no space between.
                            if (name != null && value != null)
                            {
                                check_value_str = check_value_str + (check_value_str.length() > 0 ? " / " : "") + name;
                            }

                            // Meter_RightDigit_Count 1 and 2 select decimalFormat1 and
                            // decimalFormat2. Null, 0 and anything above 2 keep decimalFormat3.
                            DecimalFormat decimalFormat = Utilities.decimalFormat3;
                            if (current.Meter_RightDigit_Count != null && current.Meter_RightDigit_Count > 0)
                            {
                                if (current.Meter_RightDigit_Count == 1)
                                    decimalFormat = Utilities.decimalFormat1;

                                if (current.Meter_RightDigit_Count == 2)
                                    decimalFormat = Utilities.decimalFormat2;
                            }

                            if (value != null)
                                check_value_str = check_value_str + decimalFormat.format(value);

                        }
                    }
                }

                cells[3][row].text = check_value_str;

                cells[4][row].text = current.Meter_Status_Name != null ? current.Meter_Status_Name : "";

                String operation_cause_text = "";
                operation_cause_text = (current.Meter_Operation_Name != null ? current.Meter_Operation_Name : "");
                // The slash is added only when the operation text is non-empty and a cause exists.
                operation_cause_text = operation_cause_text + (operation_cause_text != "" && current.Meter_Cause_Name != null ? "/" : "");
                operation_cause_text = operation_cause_text + (current.Meter_Cause_Name != null ? current.Meter_Cause_Name : "");
                cells[5][row].text = operation_cause_text;
                row++;
            }

            if (current.CT_A_ID != null )
            {
                // The ratio is printed only when both primary and secondary values exist;
                // otherwise the label ends after the phase.
                cells[0][row].text = "ТТ, ф.A "+((current.CT_Primary_Value != null && current.CT_Secondary_Value != null) ? current.CT_Primary_Value.toString() + "/" + current.CT_Secondary_Value.toString() : "");
                cells[1][row].text = current.CT_A_Serial_Number != null ? current.CT_A_Serial_Number : "";
                cells[2][row].text = current.CT_A_AssetModel_Name != null ? current.CT_A_AssetModel_Name : "";
                cells[3][row].text = "";
                cells[4][row].text = current.CT_A_Status_Name != null ? current.CT_A_Status_Name : "";

                String operation_cause_text = "";
                operation_cause_text = (current.CT_Operation_Name != null ? current.CT_Operation_Name : "");
                operation_cause_text = operation_cause_text + (operation_cause_text != "" && current.CT_Cause_Name != null ? "/" : "");
                operation_cause_text = operation_cause_text + (current.CT_Cause_Name != null ? current.CT_Cause_Name : "");
                cells[5][row].text = operation_cause_text;
                row++;
            }

            if (current.CT_B_ID != null )
            {
                cells[0][row].text = "ТТ, ф.B "+((current.CT_Primary_Value != null && current.CT_Secondary_Value != null) ? current.CT_Primary_Value.toString() + "/" + current.CT_Secondary_Value.toString() : "");
                cells[1][row].text = current.CT_B_Serial_Number != null ? current.CT_B_Serial_Number : "";
                cells[2][row].text = current.CT_B_AssetModel_Name != null ? current.CT_B_AssetModel_Name : "";
                cells[3][row].text = "";
                cells[4][row].text = current.CT_B_Status_Name != null ? current.CT_B_Status_Name : "";

                Ref_Reference unmount_CT_O = Ref_ReferenceRepository.getUnmount_CT_Operation_ID();
                Ref_Reference unmount_CT_C = Ref_ReferenceRepository.getUnmount_CT_Cause_ID();

                String operation_cause_text = "";
                // Only phase B has this override. When a new VT model is set and the CT operation
                // code is null or differs from the unmount reference code, the unmount operation
                // and cause descriptions are shown instead of the recorded ones.
                if (current.VTN_AssetModel_ID != null && (current.CT_Operation_Code == null || !current.CT_Operation_Code.equals(unmount_CT_O.getRef_Code())))
                {
                    operation_cause_text = (unmount_CT_O.getRef_Description() != null ? unmount_CT_O.getRef_Description() : "");
                    operation_cause_text = operation_cause_text + (operation_cause_text != "" && unmount_CT_C.getRef_Description() != null ? "/" : "");
                    operation_cause_text = operation_cause_text + (unmount_CT_C.getRef_Description() != null ? unmount_CT_C.getRef_Description() : "");
                }
                else
                {
                    operation_cause_text = (current.CT_Operation_Name != null ? current.CT_Operation_Name : "");
                    operation_cause_text = operation_cause_text + (operation_cause_text != "" && current.CT_Cause_Name != null ? "/" : "");
                    operation_cause_text = operation_cause_text + (current.CT_Cause_Name != null ? current.CT_Cause_Name : "");
                }

                cells[5][row].text = operation_cause_text;
                row++;
            }

            if (current.CT_C_ID != null )
            {
                cells[0][row].text = "ТТ, ф.C "+((current.CT_Primary_Value != null && current.CT_Secondary_Value != null) ? current.CT_Primary_Value.toString() + "/" + current.CT_Secondary_Value.toString() : "");
                cells[1][row].text = current.CT_C_Serial_Number != null ? current.CT_C_Serial_Number : "";
                cells[2][row].text = current.CT_C_AssetModel_Name != null ? current.CT_C_AssetModel_Name : "";
                cells[3][row].text = "";
                cells[4][row].text = current.CT_C_Status_Name != null ? current.CT_C_Status_Name : "";

                String operation_cause_text = "";
                operation_cause_text = (current.CT_Operation_Name != null ? current.CT_Operation_Name : "");
                operation_cause_text = operation_cause_text + (operation_cause_text != "" && current.CT_Cause_Name != null ? "/" : "");
                operation_cause_text = operation_cause_text + (current.CT_Cause_Name != null ? current.CT_Cause_Name : "");
                cells[5][row].text = operation_cause_text;
                row++;
            }

            if (current.VT_ID != null )
            {
                // The voltage ratio reads as primary in kV over secondary in V, e.g. "10кв/100В".
                cells[0][row].text = "ТН "+((current.VT_Primary_Value != null && current.VT_Secondary_Value != null) ? current.VT_Primary_Value.toString() + "кв/" + current.VT_Secondary_Value.toString() +"В" : "");
                cells[1][row].text = current.VT_Serial_Number != null ? current.VT_Serial_Number : "";
                cells[2][row].text = current.VT_AssetModel_Name != null ? current.VT_AssetModel_Name : "";
                cells[3][row].text = "";
                cells[4][row].text = current.VT_Status_Name != null ? current.VT_Status_Name : "";

                String operation_cause_text = "";
                operation_cause_text = (current.VT_Operation_Name != null ? current.VT_Operation_Name : "");
                operation_cause_text = operation_cause_text + (operation_cause_text != "" && current.VT_Cause_Name != null ? "/" : "");
                operation_cause_text = operation_cause_text + (current.VT_Cause_Name != null ? current.VT_Cause_Name : "");
                cells[5][row].text = operation_cause_text;
                row++;
            }

            table_prepare_cells();
            page_block_draw_center_header("ОСМОТР ИЗМЕРИТЕЛЬНОГО КОМПЛЕКСА:", table_row_to_dy(row_count) + 4);
            table_draw_cells();


            paragraph_addText("Заключение: схема подключения измерительного комплекса (вторичные цепи) " + (current.MCS_Status_Name != null ? current.MCS_Status_Name : ""), Typeface.defaultFromStyle(Typeface.NORMAL));
            page_field_draw_paragraph();
        }

        Comment_MSG comment_meter = CommentsRepository.getComment(pdf_act.task.RequisitionTask_ID, 41);
        if (comment_meter != null && comment_meter.getComments() != null && comment_meter.getComments().length() > 0)
        {
            // row_count still holds the inspected-device count; 1 means no table was drawn, so the
            // header and conclusion are added for the note.
            if (row_count == 1)
            {
                if (!check_new_page_line( textPaint.getTextSize() +12))
                    cur_y = cur_y + 12;

                page_block_draw_center_header("ОСМОТР ИЗМЕРИТЕЛЬНОГО КОМПЛЕКСА:", _Page_Cur_TextSize + 4);
                paragraph_addText("Заключение: схема подключения измерительного комплекса (вторичные цепи) " + (current.MCS_Status_Name != null ? current.MCS_Status_Name : ""), Typeface.defaultFromStyle(Typeface.NORMAL));
                page_field_draw_paragraph();
            }

            paragraph_addText("Примечание: " + comment_meter.getComments() , Typeface.defaultFromStyle(Typeface.ITALIC));
            page_field_draw_paragraph();
        }


        if (pdf_act.meter_Violation != null && pdf_act.meter_Violation.ViolationType_ID != null)
             this.draw_Violation(pdf_act, pdf_act.meter_Violation);

        if (pdf_act.CT_A_Violation != null && pdf_act.CT_A_Violation.ViolationType_ID != null)
            this.draw_Violation(pdf_act, pdf_act.CT_A_Violation);

        if (pdf_act.CT_B_Violation != null && pdf_act.CT_B_Violation.ViolationType_ID != null)
            this.draw_Violation(pdf_act, pdf_act.CT_B_Violation);

        if (pdf_act.CT_C_Violation != null && pdf_act.CT_C_Violation.ViolationType_ID != null)
            this.draw_Violation(pdf_act, pdf_act.CT_C_Violation);

        if (pdf_act.VT_Violation != null && pdf_act.VT_Violation.ViolationType_ID != null)
            this.draw_Violation(pdf_act, pdf_act.VT_Violation);

        if (pdf_act.MCS_Violation != null && pdf_act.MCS_Violation.ViolationType_ID != null)
            this.draw_Violation(pdf_act, pdf_act.MCS_Violation);

        // The new-device table counts rows by serial number, not by ID. row_count is reused, so
        // the inspected-device count is overwritten from here on.
        this.row_count = 1;
        if (current.MeterN_Serial_Number != null ) this.row_count++;
        if (current.CTN_A_Serial_Number != null ) this.row_count++;
        if (current.CTN_B_Serial_Number != null ) this.row_count++;
        if (current.CTN_C_Serial_Number != null ) this.row_count++;
        if (current.VTN_Serial_Number != null ) this.row_count++;

        if (this.row_count > 1 )
        {
            if (!check_new_page_line( textPaint.getTextSize() + 12))
                cur_y += 12;

            table_create_cells(this.row_count, 8);
            col_width_ratios[0] = new Float(0.12);
            col_width_ratios[1] = new Float(0.12);
            col_width_ratios[2] = new Float(0.15);
            col_width_ratios[3] = new Float(0.10);
            col_width_ratios[4] = new Float(0.10);
            col_width_ratios[5] = new Float(0.12);
            col_width_ratios[6] = new Float(0.17);
            col_width_ratios[7] = new Float(0.12);

            cells[0][0].text = "Элемент ИК";
            cells[1][0].text = "Номер";
            cells[2][0].text = "Тип";
            cells[3][0].text = "Год выпуска";
            cells[4][0].text = "Поверка";
            cells[5][0].text = "Показания";
            cells[6][0].text = "Статус после проведения работ";
            cells[7][0].text = "Действие";

            int row = 1;
            if (current.MeterN_Serial_Number != null )
            {
                cells[0][row].text = "Прибор учёта";
                cells[1][row].text = current.MeterN_Serial_Number ;
                cells[2][row].text = (current.MeterN_AssetModel_Name != null ? current.MeterN_AssetModel_Name : "");
                cells[3][row].text = (current.MeterN_Year != null ? current.MeterN_Year.toString() : "");
                cells[4][row].text = (current.MeterN_Calibration_Date != null ? Utilities.DD_MM_YY_DATE_FORMATTER.format(current.MeterN_Calibration_Date) : "");

                String check_value_N_str = "";

                if (current.MeterN_ReadingType_Code != null && !current.MeterN_ReadingType_Code.isEmpty())
                {
                    // Reading codes map to the D, E and N values and pick the format as for the
                    // inspected meter, but using the MeterN fields.
                    String[] readingTypes = readingsSplitWithOrder(current.MeterN_ReadingType_Code);

                    for (int i = 0; i < readingTypes.length; i++)
                    {
                        String readingType = readingTypes[i];
                        if (readingType != null && readingType.length() > 0)
                        {
                            int readingTypeCode = Integer.valueOf(readingType);
                            String name = getReadingTypeShortName(readingTypeCode);

                            Double value = null;
                            if (pdf_act.task.MeterN_CheckValue_D != null && (readingTypeCode == 9 || readingTypeCode == 13 || readingTypeCode == 14))
                            {
                                value = pdf_act.task.MeterN_CheckValue_D;
                            }

                            if (pdf_act.task.MeterN_CheckValue_E != null && (readingTypeCode == 10))
                                value = pdf_act.task.MeterN_CheckValue_E;

                            if (pdf_act.task.MeterN_CheckValue_N != null && (readingTypeCode == 11))
                                value = pdf_act.task.MeterN_CheckValue_N;

                            if (name != null && value != null)
                            {
                                check_value_N_str = check_value_N_str + (check_value_N_str.length() > 0 ? " / " : "") + name;
                            }

                            DecimalFormat decimalFormat = Utilities.decimalFormat3;
                            if (current.MeterN_RightDigit_Count != null && current.MeterN_RightDigit_Count > 0)
                            {
                                if (current.MeterN_RightDigit_Count == 1)
                                    decimalFormat = Utilities.decimalFormat1;

                                if (current.MeterN_RightDigit_Count == 2)
                                    decimalFormat = Utilities.decimalFormat2;
                            }

                            if (value != null)
                                check_value_N_str = check_value_N_str + decimalFormat.format(value);

                        }
                    }
                }

                cells[5][row].text = check_value_N_str;
                cells[6][row].text = (current.MeterN_Status_Name != null ? current.MeterN_Status_Name : "");
                // Operation codes 4, 6 and 7 with a non-empty name print that name; every other
                // case prints "установка". The seat follows in parentheses when known.
                String action_name = ((current.Meter_Operation_Code != null && (current.Meter_Operation_Code == 4 || current.Meter_Operation_Code == 6 || current.Meter_Operation_Code == 7) &&
                        current.Meter_Operation_Name != null && !current.Meter_Operation_Name.isEmpty()) ?
                         current.Meter_Operation_Name : "установка" );
                cells[7][row].text = action_name + (current.MeterN_Seat_Name != null ? "(" + current.MeterN_Seat_Name+ ")" : "");
                row++;
            }

            if (current.CTN_A_Serial_Number != null )
            {
                cells[0][row].text = "ТТ, ф.A "+((current.CTN_Primary_Value != null && current.CTN_Secondary_Value != null) ? current.CTN_Primary_Value.toString() + "/" + current.CTN_Secondary_Value.toString() : "");
                cells[1][row].text = (current.CTN_A_Serial_Number != null ? current.CTN_A_Serial_Number : "");
                cells[2][row].text = (current.CTN_A_AssetModel_Name != null ? current.CTN_A_AssetModel_Name : "");
                cells[3][row].text = (current.CTN_A_Year != null ? current.CTN_A_Year.toString() : "");
                // The calibration cell reads getQuartal's result, then " квартал ", the year and
                // "г.". It needs both quarter and year.
                cells[4][row].text = ((current.CTN_A_Calibration_Quarter != null && current.CTN_A_Calibration_Year != null) ?  getQuartal(current.CTN_A_Calibration_Quarter) + " квартал " +  current.CTN_A_Calibration_Year.toString() + "г." : "");
                cells[5][row].text = "";
                cells[6][row].text = (current.CTN_Status_Name != null ? current.CTN_Status_Name : "");
                cells[7][row].text = "установка";
                row++;
            }

            if (current.CTN_B_Serial_Number != null )
            {
                cells[0][row].text = "ТТ, ф.B "+((current.CTN_Primary_Value != null && current.CTN_Secondary_Value != null) ? current.CTN_Primary_Value.toString() + "/" + current.CTN_Secondary_Value.toString() : "");
                cells[1][row].text = (current.CTN_B_Serial_Number != null ? current.CTN_B_Serial_Number : "");
                cells[2][row].text = (current.CTN_B_AssetModel_Name != null ? current.CTN_B_AssetModel_Name : "");
                cells[3][row].text = (current.CTN_B_Year != null ? current.CTN_B_Year.toString() : "");
                cells[4][row].text = ((current.CTN_B_Calibration_Quarter != null && current.CTN_B_Calibration_Year != null) ?  getQuartal(current.CTN_B_Calibration_Quarter) + " квартал " +  current.CTN_B_Calibration_Year.toString() + "г." : "");
                cells[5][row].text = "";
                cells[6][row].text = (current.CTN_Status_Name != null ? current.CTN_Status_Name : "");
                cells[7][row].text = "установка";
                row++;
            }

            if (current.CTN_C_Serial_Number != null )
            {
                cells[0][row].text = "ТТ, ф.C "+((current.CTN_Primary_Value != null && current.CTN_Secondary_Value != null) ? current.CTN_Primary_Value.toString() + "/" + current.CTN_Secondary_Value.toString() : "");
                cells[1][row].text = (current.CTN_C_Serial_Number != null ? current.CTN_C_Serial_Number : "");
                cells[2][row].text = (current.CTN_C_AssetModel_Name != null ? current.CTN_C_AssetModel_Name : "");
                cells[3][row].text = (current.CTN_C_Year != null ? current.CTN_C_Year.toString() : "");
                cells[4][row].text = ((current.CTN_C_Calibration_Quarter != null && current.CTN_C_Calibration_Year != null) ?  getQuartal(current.CTN_C_Calibration_Quarter) + " квартал " +  current.CTN_C_Calibration_Year.toString() + "г." : "");
                cells[5][row].text = "";
                cells[6][row].text = (current.CTN_Status_Name != null ? current.CTN_Status_Name : "");
                cells[7][row].text = "установка";
                row++;
            }

            if (current.VTN_Serial_Number != null )
            {
                cells[0][row].text = "ТН "+((current.VTN_Primary_Value != null && current.VTN_Secondary_Value != null) ? current.VTN_Primary_Value.toString() + "кв/" + current.VTN_Secondary_Value.toString() +"В" : "");
                cells[1][row].text = (current.VTN_Serial_Number != null ? current.VTN_Serial_Number : "");
                cells[2][row].text = (current.VTN_AssetModel_Name != null ? current.VTN_AssetModel_Name : "");
                cells[3][row].text = (current.VTN_Year != null ? current.VTN_Year.toString() : "");
                cells[4][row].text = ((current.VTN_Calibration_Quarter != null && current.VTN_Calibration_Year != null) ?  getQuartal(current.VTN_Calibration_Quarter) + " квартал " +  current.VTN_Calibration_Year.toString() + "г." : "");
                cells[5][row].text = "";
                cells[6][row].text = (current.VTN_Status_Name != null ? current.VTN_Status_Name : "");
                cells[7][row].text = "установка";
                row++;
            }

            table_prepare_cells();
            page_block_draw_center_header("ДЕЙСТВИЯ С ИЗМЕРИТЕЛЬНЫМ КОМПЛЕКСОМ:", table_row_to_dy(row_count) + 4);
            table_draw_cells();
            paragraph_addText("Заключение: схема подключения измерительного комплекса (вторичные цепи) " + (current.MCSN_Status_Name != null ? current.MCSN_Status_Name : "") , Typeface.defaultFromStyle(Typeface.NORMAL));
            page_field_draw_paragraph();
        }

        Comment_MSG comment_meter_N = CommentsRepository.getComment(pdf_act.task.RequisitionTask_ID, 42);
        if (comment_meter_N != null && comment_meter_N.getComments() != null && comment_meter_N.getComments().length() > 0)
        {
            // row_count here is the new-device count set above; 1 means no table was drawn, so the
            // header and conclusion are added for the note.
            if (row_count == 1)
            {
                if (!check_new_page_line( textPaint.getTextSize() + 12))
                    cur_y += 12;

                page_block_draw_center_header("ДЕЙСТВИЯ С ИЗМЕРИТЕЛЬНЫМ КОМПЛЕКСОМ:", _Page_Cur_TextSize + 4);

                paragraph_addText("Заключение: схема подключения измерительного комплекса (вторичные цепи) " + (current.MCSN_Status_Name != null ? current.MCSN_Status_Name : ""), Typeface.defaultFromStyle(Typeface.NORMAL));
                page_field_draw_paragraph();
            }

            paragraph_addText("Примечание: " + comment_meter_N.getComments() , Typeface.defaultFromStyle(Typeface.ITALIC));
            page_field_draw_paragraph();
        }

        if (current.MCN_Status_Name != null && current.MCN_Status_Name.length() > 0 )
        {
            paragraph_addText("Заключение по измерительному комплексу: измерительный комплекс в качестве расчетного" , Typeface.defaultFromStyle(Typeface.NORMAL));

            if (current.MCN_Status_Name != null && current.MCN_Status_Name.length() > 0)
                paragraph_addText(current.MCN_Status_Name, Typeface.defaultFromStyle(Typeface.BOLD));

            page_field_draw_paragraph();
        }

        Comment_MSG comment_meter_all = CommentsRepository.getComment(pdf_act.task.RequisitionTask_ID, 43);
        if (comment_meter_all != null && comment_meter_all.getComments() != null && comment_meter_all.getComments().length() > 0)
        {
            paragraph_addText("Примечание: " + comment_meter_all.getComments() , Typeface.defaultFromStyle(Typeface.ITALIC));
            page_field_draw_paragraph();
        }

        if (pdf_act.MCSN_Violation != null && pdf_act.MCSN_Violation.ViolationType_ID != null)
            this.draw_Violation(pdf_act, pdf_act.MCSN_Violation);

        if (current.Point_PL_Cnt != null  && current.Point_PL_Cnt > 0 && current.Point_PL_I != null && current.Point_PL_U != null)
        {
            if (!check_new_page_line( textPaint.getTextSize() + 12))
                cur_y += 12;

            page_block_draw_center_header("ЗАМЕРЕННАЯ НАГРУЗКА ПО ФАЗАМ:", _Page_Cur_TextSize);

            if (!check_new_page_line( textPaint.getTextSize() + 12))
                cur_y += 12;

            String paragraphStr = "";
            if (current.Point_PL_Cnt == 3 && current.Point_PL_A != null)
            {
                paragraphStr = "Фаза A: " + Utilities.decimalFormat1.format(current.Point_PL_A);
            }

            if (current.Point_PL_Cnt == 3 && current.Point_PL_B != null)
            {
                paragraphStr = paragraphStr + (paragraphStr.length() > 0 ? " ":"") + "Фаза B: " + Utilities.decimalFormat1.format(current.Point_PL_B);
            }

            if (current.Point_PL_Cnt == 3 && current.Point_PL_C != null)
            {
                paragraphStr = paragraphStr + (paragraphStr.length() > 0 ? " ":"") + "Фаза C: " + Utilities.decimalFormat1.format(current.Point_PL_C);
            }

            if (current.Point_PL_I != null)
            {
                paragraphStr = paragraphStr + (paragraphStr.length() > 0 ? " ":"") + "I=" + Utilities.decimalFormat1.format(current.Point_PL_I);
            }

            if (current.Point_PL_U != null)
            {
                paragraphStr = paragraphStr + (paragraphStr.length() > 0 ? " ":"") + "U=" + Utilities.decimalFormat2.format(current.Point_PL_U);
            }

            if (current.Point_PL_Cnt == 3 && current.Point_PL_CosF != null)
            {
                paragraphStr = paragraphStr + (paragraphStr.length() > 0 ? " ":"") + "cosφ=" +  Utilities.decimalFormat2.format(current.Point_PL_CosF);
            }

            paragraph_addText(paragraphStr, Typeface.defaultFromStyle(Typeface.NORMAL));

            // The readings text stays queued. cur_y moves one text size, then P is added to the
            // same paragraph and both are drawn together.
            check_new_page_line(textPaint.getTextSize());
            cur_y = cur_y + textPaint.getTextSize();

            Double load_sum = new Double(0.0);

            if (current.Point_PL_Cnt == 1)
            {
                Double res = current.Point_PL_I * current.Point_PL_U;
                load_sum = roundDecimals(res, 2);
            }

            if (current.Point_PL_Cnt == 3)
            {
                Double avg_phase = 0.0;
                if (current.Point_PL_A != null)
                     avg_phase = avg_phase + current.Point_PL_A;

                if (current.Point_PL_B != null)
                    avg_phase = avg_phase + current.Point_PL_B;

                if (current.Point_PL_C != null)
                    avg_phase = avg_phase + current.Point_PL_C;

                avg_phase = avg_phase / 3;
                // The three-phase mean current is rounded to one decimal, then multiplied by 1.73
                // (about √3), by U and, when given, by cosφ. A missing phase counts as 0, but the
                // sum is still divided by 3. Example: A = 10, B = 12, C = 11, U = 0.38, cosφ = 0.9
                // gives 11.0 * 1.73 * 0.38 * 0.9 = 6.508..., printed as P=6.51.
                Double res = roundDecimals(avg_phase,1) * 1.73 * (current.Point_PL_U != null ? current.Point_PL_U: 1);
                if (current.Point_PL_CosF != null)
                    res = res * current.Point_PL_CosF;

                load_sum = roundDecimals(res, 2);
            }


            paragraph_addText("P="+ Utilities.decimalFormat2.format(load_sum), Typeface.defaultFromStyle(Typeface.BOLD));
            paragraph_addText("кВт", Typeface.defaultFromStyle(Typeface.NORMAL));

            page_field_draw_paragraph();
        }

        if (pdf_act.curReceivers.size() > 0)
        {
            if (!check_new_page_line( textPaint.getTextSize() + 12))
                cur_y += 12;

            // Rows are the header, one per receiver and a closing total row, hence size + 2.
            table_create_cells(pdf_act.curReceivers.size() + 2, 4);
            cells[0][0].text = "Токоприёмник";
            cells[1][0].text = "Количество";
            cells[2][0].text = "Мощность";
            cells[3][0].text = "Суммарная мощность";
            col_width_ratios[0] =  new Float(0.30);
            col_width_ratios[1] =  new Float(0.20);
            col_width_ratios[2] =  new Float(0.20);
            col_width_ratios[3] =  new Float(0.30);
            Double total_power = new Double(0.0);

            for (int i = 1; i <= pdf_act.curReceivers.size(); i++)
            {
                PDF_CurrentReceiver cur_reciver = pdf_act.curReceivers.get(i-1);

                cells[0][i].text = cur_reciver.CurrentReceiverType_Name != null ? cur_reciver.CurrentReceiverType_Name : "";
                cells[1][i].text = cur_reciver.Count_Value != null ? cur_reciver.Count_Value.toString() : "";
                cells[2][i].text = cur_reciver.Power_Value != null ? cur_reciver.Power_Value.toString() : "";
                // The row total is power times count. Rows missing either value show empty and add
                // 0 to the total. Values are printed with Double.toString, unrounded.
                cells[3][i].text = (cur_reciver.Power_Value != null && cur_reciver.Count_Value != null ) ? new Double(cur_reciver.Power_Value * cur_reciver.Count_Value).toString() : "";

                total_power = total_power + (cur_reciver.Power_Value != null && cur_reciver.Count_Value != null ? new Double(cur_reciver.Power_Value * cur_reciver.Count_Value) : 0);
            }

            // the first three cells of the total row are merged into one label
            for (int i = 0; i < 3 ; i++)
            {
                cells[i][pdf_act.curReceivers.size() + 1].is_H_merged = true;
                if (i==2)
                {
                    cells[i][pdf_act.curReceivers.size() + 1].text = "ИТОГО(кВт)";
                    // Only the third merged cell carries the label; the first two stay empty and
                    // are only marked merged.
                    cells[i][pdf_act.curReceivers.size() + 1].hAlign = 3;
                    cells[i][pdf_act.curReceivers.size() + 1].font = Typeface.defaultFromStyle(Typeface.BOLD);
                }
            }

            cells[3][pdf_act.curReceivers.size() + 1].text = total_power.toString();
            cells[3][pdf_act.curReceivers.size() + 1].font = Typeface.defaultFromStyle(Typeface.BOLD);

            table_prepare_cells();
            page_block_draw_center_header("ПРИСОЕДИНЕННАЯ МОЩНОСТЬ ТОКОПРИЕМНИКОВ:", table_row_to_dy(row_count) + 4);
            table_draw_cells();
        }

        Comment_MSG comment_receivers = CommentsRepository.getComment(pdf_act.task.RequisitionTask_ID, 5);
        if (comment_receivers != null && comment_receivers.getComments() != null && comment_receivers.getComments().length() > 0)
        {
            if ((current.Point_PL_Cnt == null  || current.Point_PL_Cnt <= 0) || (current.Point_PL_I == null || current.Point_PL_U == null))
            {
                if (!check_new_page_line( textPaint.getTextSize() + 12))
                    cur_y += 12;

                page_block_draw_center_header("ПРИСОЕДИНЕННАЯ МОЩНОСТЬ ТОКОПРИЕМНИКОВ:", _Page_Cur_TextSize + 4);
            }

            paragraph_addText("Примечание: " + comment_receivers.getComments() , Typeface.defaultFromStyle(Typeface.ITALIC));

            page_field_draw_paragraph();
        }

        boolean isDirectFound = false;


        // Only directions with a negative ActDirection_ID are printed. The flag also decides
        // whether the section header is drawn at all.
        if (pdf_act.actDirections.size() > 0)
        {
           for (int i = 0; i < pdf_act.actDirections.size(); i++)
           {
                PDF_ActDirection act_dir = pdf_act.actDirections.get(i);
               if (act_dir.ActDirection_ID != null && act_dir.ActDirection_ID < 0)
               {
                  isDirectFound = true;
                  break;
               }
           }
       }

       if (isDirectFound)
       {
           if (!check_new_page_line( textPaint.getTextSize() + 12))
               cur_y += 12;

           // The header height argument is three text sizes, 30 at size 10.
           page_block_draw_center_header("ПРЕДПИСАНИЯ:",_Page_Cur_TextSize * 3);

           for (int i = 0; i < pdf_act.actDirections.size(); i++)
            {
                PDF_ActDirection act_dir = pdf_act.actDirections.get(i);

                if (act_dir.ActDirection_ID != null && act_dir.ActDirection_ID < 0)
                {
                    paragraph_addText("Тұтынушыға/Потребителю в срок до", Typeface.defaultFromStyle(Typeface.NORMAL));
                    paragraph_addText(act_dir.ActDirection_Date != null ? Utilities.DD_MM_YY_DATE_FORMATTER.format(act_dir.ActDirection_Date) : "", Typeface.defaultFromStyle(Typeface.BOLD));
                    paragraph_addText("ж/г мерзімге дейін электр энергиясын есепке алу схемалары мен құралдарындағы кемшіліктерді жою қажет, атап айтқанда:/необходимо устранить нарушения в схеме и приборах учета электроэнергии, а именно:", Typeface.defaultFromStyle(Typeface.NORMAL));
                    paragraph_addText(act_dir.ActDirectionType_Name, Typeface.defaultFromStyle(Typeface.BOLD));

                    page_field_draw_paragraph();
                }
            }


        }

        Comment_MSG comment_directions = CommentsRepository.getComment(pdf_act.task.RequisitionTask_ID, 6);
        if (comment_directions != null && comment_directions.getComments() != null && comment_directions.getComments().length() > 0)
        {
            // The header is drawn for the note only when no direction was printed above.
            if (!isDirectFound)
            {
                if (!check_new_page_line( textPaint.getTextSize() + 12))
                    cur_y += 12;

                page_block_draw_center_header("ПРЕДПИСАНИЯ:", _Page_Cur_TextSize * 3);
            }


            paragraph_addText("Примечание: " + comment_directions.getComments() , Typeface.defaultFromStyle(Typeface.ITALIC));
            page_field_draw_paragraph();
        }

        // The gap before the closing texts is added only when check_new_page_line returns false.
        if (!check_new_page_line( 24))
            cur_y += 24;

        // The closing texts use size 8; the paint and the spacing size are changed together.
        this.textPaint.setTextSize(8);
        _Page_Cur_TextSize = 8;

        if (Settings.PDF_Direction_After_Text != null && !Settings.PDF_Direction_After_Text.isEmpty())
        {
            paragraph_addText(Settings.PDF_Direction_After_Text.trim(), Typeface.defaultFromStyle(Typeface.NORMAL),8);
            page_field_draw_paragraph();

            // This leaves three text lines of space, 24 points at size 8.
            if (!check_new_page_line( 3*_Page_Cur_TextSize))
                cur_y += 3*_Page_Cur_TextSize;
        }

        if (Settings.PDF_Final_Part_Text != null && !Settings.PDF_Final_Part_Text.isEmpty())
        {
            paragraph_addText(Settings.PDF_Final_Part_Text.trim(), Typeface.defaultFromStyle(Typeface.NORMAL),8);

            // Employee names are joined with ", ".
            String employees = "";
            for (int i = 0; i < pdf_act.employees.size(); i++)
            {
                PDF_Employee cur_emp = pdf_act.employees.get(i);
                employees = employees + (employees != "" ? ", " : "")   + cur_emp.Subject_Name;
            }

            paragraph_addText(employees, Typeface.defaultFromStyle(Typeface.BOLD),8);
            paragraph_addText("Тұтынушының аты/Наименование потребителя:", Typeface.defaultFromStyle(Typeface.NORMAL),8);
            paragraph_addText(current.Subject_Name, Typeface.defaultFromStyle(Typeface.BOLD),8);
            page_field_draw_paragraph();

            if (!check_new_page_line(36))
                cur_y += 36;
        }

        // Back to size 10 for the signature block.
        _Page_Cur_TextSize = 10;
        this.textPaint.setTextSize(10);

        check_new_page_line(_Page_Cur_TextSize);
        cur_y = cur_y + _Page_Cur_TextSize;

        // This is the signature column x: the middle of the usable width, shifted left by
        // sign_employee_dx. With both margins at 40 and dx 0 it is 40 + 515 / 2 = 297.5.
        float sign_x = page_margin_left + (595 - page_margin_left - page_margin_right) / 2 - sign_employee_dx;
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        _PageCanvas.drawText("Тұтынушының колы/Подпись потребителя:",  this.page_margin_left, cur_y, textPaint);

        // The consumer label and the signers text share this baseline. cur_y is put back after the
        // signers paragraph so the rows below start from here.
        float after_drawn_cur_y = cur_y;

        if (Settings.PDF_Supplier_Signers_Text != null && !Settings.PDF_Supplier_Signers_Text.isEmpty())
        {
            // cur_y is stepped back one text size before each side-column paragraph and restored
            // from after_drawn_cur_y afterwards. The same pattern repeats for every name in the
            // signature block.
            cur_y = cur_y - _Page_Cur_TextSize;
            paragraph_addText(Settings.PDF_Supplier_Signers_Text.trim(), Typeface.defaultFromStyle(Typeface.NORMAL));
            page_field_draw_paragraph(595, sign_x, this.page_margin_right);
        }

        cur_y = after_drawn_cur_y;


        // Each signature line takes 47 points. First comes a 12-point gap, added only when
        // check_new_page_line(47) returns false, then 35 for the image. The baseline moves 35
        // minus the text size, 25 at size 10.
        if (!check_new_page_line( 47))
            cur_y = cur_y + 12;

        check_new_page_line( 35);

        cur_y = cur_y + 35 - _Page_Cur_TextSize;

        after_drawn_cur_y = cur_y;
        cur_y = cur_y - _Page_Cur_TextSize;
        paragraph_addText(current.Subject_Name, Typeface.defaultFromStyle(Typeface.NORMAL));
        page_field_draw_paragraph(sign_x, this.page_margin_left, 4);
        cur_y = after_drawn_cur_y;

        // The page is marked used here because this block draws directly on the canvas.
        if (!_Is_Page_Used)
            _Is_Page_Used = true;


        // index of the first employee not yet drawn next to the consumer signature
        int data_index = 2;
        // With a single employee data_index stays 2, past the end of the list, so the loop below
        // draws nobody.
        if (pdf_act.employees.size() >= 1)
        {

            String employeeFIO = pdf_act.employees.get(0).Subject_Name;
            Bitmap employeeSign = pdf_act.employees.get(0).Signature;
            after_drawn_cur_y = cur_y;
            cur_y = cur_y - _Page_Cur_TextSize;
            paragraph_addText(employeeFIO, Typeface.defaultFromStyle(Typeface.NORMAL));
            page_field_draw_paragraph(595, sign_x, this.page_margin_right + 40 + 4);
            cur_y = after_drawn_cur_y;

            textPaint.getTextBounds(employeeFIO, 0, employeeFIO.length(), bounds);

            if (employeeSign != null)
            {
                Bitmap scaled = Bitmap.createScaledBitmap(employeeSign, 40, 35, true);
                // The 40 x 35 signature sits right after the name. Its top is 35 minus the text
                // size above the baseline, so with cur_y 700 and size 10 it spans y 675 to 710.
                _PageCanvas.drawBitmap(scaled, sign_x + bounds.width() , cur_y - 35 + _Page_Cur_TextSize, paint);
            }


            if (pdf_act.employees.size() >= 2)
            {
                data_index = 2;
                employeeFIO = pdf_act.employees.get(1).Subject_Name;
                employeeSign = pdf_act.employees.get(1).Signature;

                // The second name starts after the first name, its 40-point signature and a
                // 4-point gap. bounds still holds the first name's width here, so it must be read
                // before getTextBounds runs again.
                float employeeSignX = sign_x + bounds.width() + 40 + 4;
                textPaint.getTextBounds(employeeFIO, 0, employeeFIO.length(), bounds);

                // If the second name plus its 40-point signature would end past 595 minus the
                // right margin, it is not drawn here. data_index then drops to 1 so the loop below
                // draws it on a line of its own.
                if (bounds.width() + employeeSignX + 40 > (595 - page_margin_right))
                {
                    data_index = 1;
                }
                else
                {
                    _PageCanvas.drawText(employeeFIO, employeeSignX, cur_y, textPaint);
                    if (!_Is_Page_Used)
                        _Is_Page_Used = true;

                    if (employeeSign != null)
                    {
                        Bitmap scaledEmpSign = Bitmap.createScaledBitmap(employeeSign, 40, 35, true);
                        _PageCanvas.drawBitmap(scaledEmpSign, employeeSignX + bounds.width(), cur_y - 35 + _Page_Cur_TextSize, paint);
                    }
                }
            }
        }


        if (!check_new_page_line( 47))
            cur_y = cur_y + 12;

        check_new_page_line( 35);

        cur_y = cur_y + 35 - _Page_Cur_TextSize;

        Bitmap f_emp_signature;
        if (pdf_act.person != null)
        {
            f_emp_signature = pdf_act.person.Signature;

            // Drawn only when both flags are explicitly false and a signature bitmap exists. A
            // null flag falls to the else branch, which then prints nothing.
            if (current.Person_IsNotAgree != null && !current.Person_IsNotAgree && current.Person_IsNotPresent != null
                    && !current.Person_IsNotPresent && f_emp_signature != null)
            {

                String agreeFIO = "атынан/в лице: " +  (pdf_act.person.Subject_Name != null ? pdf_act.person.Subject_Name : "");
                after_drawn_cur_y = cur_y;
                cur_y = cur_y - _Page_Cur_TextSize;
                paragraph_addText(agreeFIO, Typeface.defaultFromStyle(Typeface.NORMAL));
                page_field_draw_paragraph(sign_x, this.page_margin_left, 40);
                cur_y = after_drawn_cur_y;
                textPaint.getTextBounds(agreeFIO, 0, agreeFIO.length(), bounds);

                Bitmap scaled = Bitmap.createScaledBitmap(f_emp_signature, 40, 35, true);
                // The consumer signature is drawn 4 points right of the name, but never starts
                // later than sign_x - 48. This keeps it left of the employee column.
                _PageCanvas.drawBitmap(scaled,   ((this.page_margin_left+ bounds.width()) > sign_x - 40 - 8 ?
                                                                                           sign_x - 40 - 8  :
                                                                                    (this.page_margin_left + bounds.width() + 4)) , cur_y - 35 + _Page_Cur_TextSize, paint);
            }
            else
            {
                // Refusal takes precedence over absence when both flags are true.
                if ((current.Person_IsNotAgree != null && current.Person_IsNotAgree) || (current.Person_IsNotPresent != null && current.Person_IsNotPresent) )
                {
                    after_drawn_cur_y = cur_y;
                    cur_y = cur_y - _Page_Cur_TextSize;
                    paragraph_addText((current.Person_IsNotAgree != null && current.Person_IsNotAgree ? "қол қоюдан бас тартты/от подписи отказался" : "Тұтынушы орнында жоқ/Потребителя нет на месте"), Typeface.defaultFromStyle(Typeface.NORMAL));
                    page_field_draw_paragraph(sign_x, this.page_margin_left, 8);
                    cur_y = after_drawn_cur_y;
                }
            }
        }


        // remaining employees are drawn two per line when they fit
        for (int i = data_index; i < pdf_act.employees.size(); i++)
        {
            // A null name becomes empty so getTextBounds has a string to measure.
            String emp_FIO = "";
            if (pdf_act.employees.get(i).Subject_Name!=null) emp_FIO = pdf_act.employees.get(i).Subject_Name;
            Bitmap sign = pdf_act.employees.get(i).Signature;

            after_drawn_cur_y = cur_y;
            cur_y = cur_y - _Page_Cur_TextSize;
            paragraph_addText(emp_FIO, Typeface.defaultFromStyle(Typeface.NORMAL));
            page_field_draw_paragraph(595, sign_x, this.page_margin_right + 40 + 4);
            cur_y = after_drawn_cur_y;


            if (!_Is_Page_Used)
                _Is_Page_Used = true;

            textPaint.getTextBounds(emp_FIO, 0, emp_FIO.length(), bounds);

            if (sign != null)
            {
                Bitmap scaledEmp = Bitmap.createScaledBitmap(sign, 40, 35, true);
                _PageCanvas.drawBitmap(scaledEmp, sign_x + bounds.width() , cur_y - 35 + _Page_Cur_TextSize, paint);
            }

           // The second employee of the pair is taken by stepping i inside the loop. If that name
           // and its 40-wide signature would pass 595 minus the right margin, i is stepped back so
           // the employee opens the next line instead.
           i++;
            if (i < pdf_act.employees.size())
            {
                emp_FIO = "";
                if (pdf_act.employees.get(i).Subject_Name!=null) emp_FIO = pdf_act.employees.get(i).Subject_Name;
                sign = pdf_act.employees.get(i).Signature;

                // bounds still holds the first name's width here, so the x is computed before
                // getTextBounds measures the second name.
                float employeeSignX = sign_x + bounds.width() + 40 + 4;
                textPaint.getTextBounds(emp_FIO, 0, emp_FIO.length(), bounds);

                if (bounds.width() + employeeSignX + 40 <= (595 - page_margin_right))
                {
                    _PageCanvas.drawText(emp_FIO, employeeSignX, cur_y, textPaint);
                    if (!_Is_Page_Used)
                        _Is_Page_Used = true;

                    if (sign != null)
                    {
                        Bitmap scaledEmp = Bitmap.createScaledBitmap(sign, 40, 35, true);
                        _PageCanvas.drawBitmap(scaledEmp, employeeSignX + bounds.width(), cur_y - 35 + _Page_Cur_TextSize, paint);
                    }
                }
                else
                    i--;
            }

            // A new signature line is opened only while someone is still left, so the last line
            // adds no trailing gap.
            if (i + 1 < pdf_act.employees.size())
            {
                if (!check_new_page_line( 47))
                    cur_y = cur_y + 12;

                check_new_page_line( 35);

                cur_y = cur_y + 35 - _Page_Cur_TextSize;
            }
        }

        Comment_MSG comment_footer = CommentsRepository.getComment(pdf_act.task.RequisitionTask_ID, 8);
        if (comment_footer != null && comment_footer.getComments() != null && comment_footer.getComments().length() > 0)
        {
            paragraph_addText("Примечание: " + comment_footer.getComments() , Typeface.defaultFromStyle(Typeface.ITALIC));
            page_field_draw_paragraph();
        }


        // Only the spacing size changes to 9. textPaint stays at 10, and the captions below pass 9
        // explicitly.
        _Page_Cur_TextSize = 9;


        // The QR block needs 102 points. Without a page break cur_y moves 12 + 90 - 5 * 9 = 57;
        // after one it moves 12 + 90 - 4 * 9 = 66.
        if (!check_new_page_line(102))
        {
            cur_y = cur_y + 12 + (90 - 5*_Page_Cur_TextSize);
        }
        else
        {
            cur_y = cur_y + 12 + (90 - 4*_Page_Cur_TextSize);
        }


        paragraph_addText("Электронды құжаттың түпнұсқалығын тексеру үшін QR-кодты сканерлеуіңізге болады", Typeface.defaultFromStyle(Typeface.NORMAL), 9);
        page_field_draw_paragraph();
        paragraph_addText("Проверить подлинность электронного документа Вы можете отсканировав QR-код", Typeface.defaultFromStyle(Typeface.NORMAL), 9);
        page_field_draw_paragraph();



        Comment_MSG comment_qr_act = CommentsRepository.getComment(pdf_act.task.RequisitionTask_ID, 9);
        if (comment_qr_act != null && comment_qr_act.getComments() != null && comment_qr_act.getComments().length() > 0)
        {
            // The link is the service root with every "/api/" removed, plus the act guid kept as
            // note kind 9. Without that note the captions are still printed but no code is drawn.
            String qr_url = Settings.SERVICE_API.replace( "/api/","") + "/Act/Details?Language=1&Act_Guid=" + comment_qr_act.getComments();
             QRGEncoder qrgEncoder = new QRGEncoder(qr_url,"TEXT_TYPE", Math.round(90.0f));
             Bitmap bitmap = qrgEncoder.getBitmap();
             // The 90 x 90 code ends 9 points past the right margin and 9 points below cur_y, both
             // offsets being the current text size.
             _PageCanvas.drawBitmap(bitmap, 595 - this.page_margin_right - 90 + _Page_Cur_TextSize, cur_y - 90 + _Page_Cur_TextSize, paint);
        }


        // Finishing is skipped when the last page was already finished.
        if (!_Is_Page_Current_Finished)
            PDF_Page_Finish();
    }

    /**
     * Row source for the seals table. Number, seat name, status name, operation name and unmount
     * cause name are printed.
     */
    public static class PDF_Seal extends Seal
    {
        public Integer Seal_Status_ID;
        public String Seal_Status_Name;
        public Integer Seal_Status_Code;
        public Integer Seal_Operation_ID;
        public String Seal_Operation_Name;
        public Integer Seal_Operation_Code;
        public Integer Seal_UnmountCause_ID;
        public String Seal_UnmountCause_Name;
        public Integer Seal_UnmountCause_Code;

        public String Seal_Number;
        public Integer RequisitionTask_ID;
        public Integer Seal_ID;
        public Integer SealSeat_ID;
        public String SealSeat_Name;
        public Integer Status_ID;
        public Integer User_ID;
        public Integer Violation_ID;
        public PDF_Violation Violation;
    }

    /**
     * Row source for the receivers table; Power_Value times Count_Value gives the row total.
     */
    public static class PDF_CurrentReceiver
    {
        public  Integer CurrentReceiver_ID;
        public Integer CurrentReceiverType_ID;
        public String CurrentReceiverType_Name;
        public Integer Count_Value ;
        public Double  Power_Value ;
        public Integer RequisitionTask_ID ;
        public Integer ServiceHours_Count ;
        public Integer Status_ID ;
        public Date Date_Create;
        public Integer User_ID;
    }

    /**
     * Only entries with a negative ActDirection_ID are printed, with their date and type name.
     */
    public static class PDF_ActDirection
    {
        public Integer ActDirection_Status_ID;
        public String  ActDirection_Status_Name;
        public Integer ActDirection_Status_Code;
        public Integer ActDirection_ID;
        public Integer Point_ID;
        public Integer ActDirectionType_ID;
        public String  ActDirectionType_Name;
        public Date ActDirection_Date;
        public String  ActDirection_Description;
        public Integer Status_ID;
        public Integer User_ID;
    }

    /**
     * A signer: Subject_Name is printed, and Signature, when present, is scaled to 40 x 35 beside
     * it.
     */
    public static class PDF_Employee
    {
        public Integer WorkOrder_ID;
        public Integer RequisitionTask_ID;
        public Integer Employee_ID;
        public Integer Subject_ID;
        public String Subject_Name;
        public Integer User_ID;
        public Bitmap Signature;
    }
}
