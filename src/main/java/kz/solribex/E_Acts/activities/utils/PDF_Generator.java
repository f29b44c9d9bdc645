/*
 * Builds the inspection act of one requisition task in two forms: an A4 PDF drawn page by page on
 * an Android PdfDocument canvas, and an XML document for data exchange. PDF_Act.LoadAct reads the
 * task row, violations, seals, employees, the consumer's representative, load receivers,
 * directions and critical comments from the local database into plain field classes. PDF_generate
 * lays the act out from top to bottom: header, tables, paragraphs, signatures and a QR code. Every
 * step moves the shared cur_y cursor and goes through check_new_page_line for page breaks.
 * PDF_CreateFile runs PDF_generate twice, first without footers to count the pages and then with
 * "N из M" footers, and writes the second result to a file that can be stored as an operation-1001
 * row, rendered to a bitmap or opened in a viewer. createXML serialises the same PDF_Act and
 * refers to stored attachments by File_ID.
 */
package kz.solribex.E_Acts.activities.utils;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import kz.solribex.E_Acts.Utilities;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Xml;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Settings;
import kz.solribex.E_Acts.activities.BaseActivity;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.utils.qrgenearator.QRGEncoder;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.CommentsRepository;
import kz.solribex.E_Acts.db.EmployeeRepository;
import kz.solribex.E_Acts.db.PhotoRepository;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Comment_MSG;
import kz.solribex.E_Acts.entities.Employee;
import kz.solribex.E_Acts.entities.OperationType;
import kz.solribex.E_Acts.entities.Ref_Reference;
import kz.solribex.E_Acts.entities.Seal;
import kz.solribex.E_Acts.entities.StatusFlags;
import kz.solribex.E_Acts.services.PhotoService;
import org.xmlpull.v1.XmlSerializer;

public class PDF_Generator {

    /**
     * Maps a quarter number from 1 to 4 to its Roman numeral, which is used in calibration cells
     * such as "II квартал 2021г.". Null, zero and any value above 4 give an empty string instead
     * of an array index error.
     */
    public static String getQuartal(Integer quartal) {
        String[] quartals = new String[]{"I", "II", "III", "IV"};
        if (quartal != null && quartal > 0 && quartal < 5)
            return quartals[quartal - 1];
        return "";
    }

    /**
     * Builds the first day of a calibration quarter as yyyy-MM-dd text for the XML
     * Calibration_Date attribute. Quarter q starts in month 3q−2, so quarters 1, 2 and 3 give
     * "01", "04" and "07" with a leading zero, and only quarter 4 gives the two-digit "10".
     * Quarter 2 of 2021 gives "2021-04-01". A quarter outside 1–4 or a year outside 1000–9998
     * gives an empty string.
     */
    public static String getDateStringFromQuartalAndYear(int quartal, int year) {
        String result = "";
        if (quartal >= 1 && quartal <= 4 && year >= 1000 && year < 9999) {
            String month = ((quartal == 4) ? "" : "0") + String.valueOf(3 * quartal - 2);
            result = String.valueOf(year) + "-" + month + "-01";
        }
        return result;
    }

    /**
     * Full reading-type label for the XML ReadingType_Name attribute. Codes below 13 index the
     * table at code−9 and codes from 13 up index it at code−10. So 9→"день 7-19", 10→"вечер
     * 19-23", 11→"ночь 23-7", 13→"без дифф-и" and 14→"день 7-23", while 12 and 13 both land on
     * index 3. A code below 9 or above 14 falls outside the five-entry table and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getReadingTypeName(int ReadingType_ID) {
        String[] readings_type = new String[]{"день 7-19", "вечер 19-23", "ночь 23-7", "без дифф-и", "день 7-23"};
        return (ReadingType_ID < 13) ? readings_type[ReadingType_ID - 9] : readings_type[ReadingType_ID - 10];
    }

    /**
     * Parses a comma-separated list of reading-type codes into a fixed order: the first day-type
     * code (9, 13 or 14), then "10", then "11". Each group is taken at most once and every other
     * code is dropped. The result has one slot per input piece, and unfilled slots stay null, so
     * callers must skip null entries. "11,9" gives ["9","11"] and "10,9,11" gives ["9","10","11"].
     * Null or empty input returns null instead of an array.
     */
    public static String[] readingsSplitWithOrder(String readings_set) {
        String[] result = null;
        if (readings_set != null && !readings_set.isEmpty()) {
            String[] readings_split = readings_set.split(",");
            String[] rdns = new String[readings_split.length];
            // Следующая свободная позиция в упорядоченном массиве
            int pos = 0;
            for (int r = 0; r < readings_split.length; r++)
                if (readings_split[r].trim().equals("9") || readings_split[r].trim().equals("13") || readings_split[r].trim().equals("14")) {
                    rdns[pos] = readings_split[r].trim();
                    pos++;
                    break;
                }
            for (int r = 0; r < readings_split.length; r++)
                if (readings_split[r].equals("10")) {
                    rdns[pos] = readings_split[r];
                    pos++;
                    break;
                }
            for (int r = 0; r < readings_split.length; r++)
                if (readings_split[r].equals("11")) {
                    rdns[pos] = readings_split[r];
                    break;
                }
            result = rdns;
        }
        return result;
    }

    /**
     * Prefix written before each reading value in the PDF meter cells, indexed by the same rule as
     * getReadingTypeName. Code 13 maps to an empty prefix, so a single undifferentiated reading
     * prints as the bare number. Codes outside 9–14 throw in the same way.
     */
    public static String getReadingTypeShortName(int ReadingType_ID) {
        String[] readings_type = new String[]{"7-19: ", "19-23: ", "23-7: ", "", "7-23: "};
        return (ReadingType_ID < 13) ? readings_type[ReadingType_ID - 9] : readings_type[ReadingType_ID - 10];
    }

    /**
     * One table cell. The caller sets text, cell_splitTextLines fills lines during
     * table_prepare_cells, and cell_draw reads lines. A new cell is centred and unmerged, and
     * table_create_cells assigns its font.
     */
    private class Cell {
        /**
         * Wrapped lines of the text. cell_splitTextLines appends to this list, so each cell is
         * split only once after it is created, and a fresh table gets fresh cells.
         */
        ArrayList<String> lines;
        String text;
        /**
         * Marks the cell as part of a horizontal run. table_draw_cells draws the run as one
         * rectangle and shows the text of the run's last cell.
         */
        boolean is_H_merged;
        int hAlign;// Align.LEFT, Align.CENTER or Align.RIGHT
        Typeface font;

        Cell() {
            this.lines = new ArrayList<>();
            text = "";
            is_H_merged = false;
            hAlign = Align.CENTER;
        }
    }

    // Все размеры компонента в пикселах - константы отдельно

    private final float cell_padding = 2f;// Отступ текста от границы ячейки
    private final float text_padding = 4f;// Отступ текста между двумя словами в параграфах

    /**
     * A4 page size in PostScript points, the unit PdfDocument.PageInfo expects. Every coordinate
     * and size in this class is in the same unit.
     */
    private final int page_height = 842;
    private final int page_width = 595;

    /**
     * Vertical gap added before each titled block and before each violation, unless a page break
     * already moved cur_y to the top.
     */
    private final float page_block_space = 12f;

    /**
     * Side length of the square QR bitmap at the end of the act. It also fixes how far cur_y moves
     * before the QR text and where the image is placed.
     */
    private final float qr_image_size = 90;

    private final float cell_text_margin = 2f; // Отступ текста от границ ячейки
    private final float cell_text_line_space = 1f; // Отступ между строками в одной ячейке

    /**
     * Gap that table_draw_cells adds above every table it draws. The hand-drawn point-type table
     * does not add this gap.
     */
    private final float table_margin = 4f;

    /**
     * Clip box for the supplier logo. PDF_generate scales the logo around this box and lets it
     * reach at most 10 points beyond the top and left margins.
     */
    private final int logo_width = 50;
    private final int logo_height = 50;

    /**
     * Printable area: text runs from x=30 to x=565, and a page break happens once a block would
     * pass y = 842 − 30 = 812.
     */
    private float page_margin_left = 30f;
    private float page_margin_right = 30f;
    private float page_margin_top = 30f;
    private float page_margin_bottom = 30f;

    /**
     * Distance to the left of the page centre where the right-hand signature column starts. With
     * the default margins, sign_x = 30 + 535/2 − 25 = 272.5.
     */
    private float sign_employee_dx = 25f;

    // Округление до заданного числа знаков после точки
    double roundDecimals(double value, final int digits_acc) {
        // The value is formatted with the shared Utilities pattern for the requested precision and
        // then parsed back into a double. One digit uses decimalFormat1, two use decimalFormat2,
        // and any other count uses decimalFormat3.
        double result;
        DecimalFormat format = Utilities.decimalFormat3;
        if (digits_acc == 1) format = Utilities.decimalFormat1;
        else if (digits_acc == 2) format = Utilities.decimalFormat2;
        // The formatter may emit a comma as the decimal separator depending on its symbols, and
        // Double.valueOf only accepts a dot, so the comma is swapped first.
        result = Double.valueOf(format.format(value).replace(",", "."));
        return result;
    }

    // Переменные для работы с данными и переменной рисовальщика
    Cell[][] cells;
    /**
     * Queue of text runs waiting to be laid out. paragraph_addText appends to it, and
     * page_field_draw_paragraph drains it completely on every call.
     */
    ArrayList<ParagraphText> _Page_Paragraph;
    /**
     * For each row, the largest number of wrapped lines in any of its cells. table_row_dy turns
     * this count into the row height.
     */
    int[] row_line_cnts;
    int row_count;
    int col_count;
    /**
     * Column widths in points, derived by table_prepare_cells from col_width_ratios. Callers must
     * set the ratios between table_create_cells and table_prepare_cells.
     */
    float[] col_widths;
    float[] col_width_ratios; // Значения от 0 до 1

    // Глобальные переменные рисовальщика
    Paint paint;
    /**
     * Holds the current font size and typeface for all text. Paragraph runs and the footer change
     * it. Table wrapping and row heights use whatever size it holds at that moment, so a table
     * must be prepared and drawn at the same size.
     */
    Paint textPaint;
    /**
     * Baseline of the last line drawn. Every drawing step reads and advances it, and
     * check_new_page_line resets it to the top margin when it starts a new page.
     */
    private float cur_y;

    // Переменные, задействованные в нумерации страниц
    int _Page_Number;
    /**
     * Zero during the counting pass. PDF_CreateFile sets it before the second pass, where a
     * non-zero value turns on the footers and stops page creation after the counted last page.
     */
    int _Page_Count;

    /**
     * Line height used for the first line of each paragraph and for several block gaps. It is
     * tracked separately from textPaint's size, and the two can differ.
     */
    int _Page_Cur_TextSize;

    PdfDocument _PdfDocument;
    PdfDocument.Page _Page;
    PdfDocument.PageInfo _PageInfo;
    Canvas _PageCanvas;
    /**
     * Cleared when a page is started and set by drawing calls. PDF_CreateFile uses it to leave out
     * a final page that was opened but never drawn on.
     */
    boolean _Is_Page_Used;

    /**
     * Prevents PDF_Page_Finish from finishing the same page twice, once at a page break and once
     * at the end of PDF_generate.
     */
    boolean _Is_Page_Current_Finished;

    /**
     * Used to read colours and string resources during layout. PDF_CreateFile sets it before
     * generating.
     */
    Context parentContext;

    /**
     * Act data to render. When it is still null, PDF_CreateFile loads it for
     * CreatingActs.taskItem.
     */
    public PDF_Act act;

    /**
     * Starts on page 1 with an unknown page count of 0, at size 10, with the first page counted as
     * used.
     */
    public PDF_Generator() {

        _Page_Number = 1;
        _Page_Count = 0;
        // Дефолтный размер шрифта - 10
        _Page_Cur_TextSize = 10;
        _Is_Page_Used = true;
        _Is_Page_Current_Finished = false;

    }

    // Суммарная высота первых строк таблицы (не более трёх)
    private float table_row_to_dy(int row) {
        // Sum of table_row_dy over rows 0 to min(row,3)−1. With size 10 and line counts {1,2,1}
        // the rows need 14, 25 and 14 points, 53 in total. Callers pass this sum plus 4 to
        // page_block_draw_center_header, so a table heading and its first rows start on the same
        // page.
        float result = 0;
        if (row > 3) row = 3;
        for (int r = 0; r < row; r++) {
            result += cell_text_margin
                    + (row_line_cnts[r]) * textPaint.getTextSize()
                    + cell_text_margin + cell_text_line_space * (row_line_cnts[r] - 1);
        }
        return result;
    }

    // Возвращает Высоту, необходимую для вкладывания текста определенной строки
    private float table_row_dy(int row) {
        // Row height = 2 + lines·size + 2 + (lines−1)·1, so a one-line row at size 10 is 14 points
        // and a two-line row is 25. The result depends on textPaint's size at the moment of the
        // call.
        return cell_text_margin
                + (row_line_cnts[row]) * textPaint.getTextSize()
                + cell_text_margin + cell_text_line_space * (row_line_cnts[row] - 1);
    }

    /**
     * Left edge of column col relative to the left margin, found by adding the widths of the
     * columns before it. With widths 240.75, 133.75 and 160.5, column 2 starts at 374.5, and
     * width_to_col(col_count) is the full 535.
     */
    private float width_to_col(int col) {
        float result = 0f;
        for (int c = 0; c < col; c++)
            result += col_widths[c];
        return result;
    }

    // Рисование ячейки - позиция дана за счет отступов
    private void cell_draw(Cell cell, Paint paint, Canvas canvas, float x, float y, float dx) {
        // Draws each line one text height apart, starting at baseline y. The horizontal position
        // depends on alignment: LEFT starts at x+2, RIGHT at x+dx−2−width, and CENTER at x+2 plus
        // half the slack. A 40-point line in a 100-point centred cell therefore starts at x+32.
        Rect text_bounds = new Rect();
        if (!_Is_Page_Used)
            _Is_Page_Used = true;
        // The cell's typeface stays on the passed paint after the call, so whatever draws next
        // with textPaint inherits it.
        paint.setTypeface(cell.font);
        float txt_d = 0;
        float next_y = 0;
        for (String line : cell.lines) {
            paint.getTextBounds(line, 0, line.length(), text_bounds);
            txt_d = x;
            if (cell.hAlign == Align.LEFT) txt_d = x + cell_text_margin;
            if (cell.hAlign == Align.CENTER) txt_d = x + cell_text_margin + (dx - text_bounds.width()) / 2;
            if (cell.hAlign == Align.RIGHT) txt_d = x + dx - cell_text_margin - text_bounds.width();
            canvas.drawText(line, txt_d, y + next_y, paint);
            next_y += paint.getTextSize();
        }
    }

    // Разбиение текста на строки
    private void cell_splitTextLines(Cell cell, Paint paint, float dx) {
        // Greedy wrapping. breakText gives how many characters fit in dx; when the cut falls
        // inside a word, the line is shortened back to the last break character, and that
        // character plus the rest goes back onto the text. For "Силовой трансформатор" with room
        // for 12 characters, "Силовой тран" backs up to the space: the line becomes "Силовой" and
        // " трансформатор" is carried over. When the only break character is at position 1, the
        // word is cut where it stands.
        String text = cell.text;
        paint.setTypeface(cell.font);
        while (!text.isEmpty()) {
            int text_fit_cnt = paint.breakText(text, true, dx, null);
            String line = text.substring(0, text_fit_cnt);
            text = text.substring(text_fit_cnt);
            // No backing up is needed when the remaining text starts with a break character, or
            // when the cut line already ends with one.
            if (text.length() > 0 && !char_is_wordbreak(text.substring(0, 1))) {
                if (text_fit_cnt > 0 && line.length() > 0 && char_is_wordbreak(line.substring(text_fit_cnt - 1, text_fit_cnt))) {

                } else {
                    // Отрезаем то, что выходит за границы, если не переносимый символ
                    for (int cur_pos = text_fit_cnt; cur_pos > 0; cur_pos--) {
                        if (char_is_wordbreak(line.substring(cur_pos - 1, cur_pos))) {
                            // Нашли разделитель слов
                            if (cur_pos > 1) {
                                text = line.substring(cur_pos - 1, text_fit_cnt) + text;
                                text_fit_cnt = cur_pos;
                                line = line.substring(0, text_fit_cnt - 1);
                            }
                            break;
                        }
                    }
                }
            }
            // Lines are trimmed, so the separator carried over at the start of the remaining text
            // never shows.
            cell.lines.add(line.trim());
        }
        // Empty text still produces one empty line, so every row is at least one line high.
        if (cell.lines.size() == 0)
            cell.lines.add(text.trim());
    }

    // Переноски
    private boolean char_is_wordbreak(String S) {
        // Expects a one-character string and reports whether it is a space, tab, line break or one
        // of the listed punctuation marks. Wrapping may split a line after any of these
        // characters.
        return " !@#$%^&*()-_=+\\|[]{};:/?.\n\t\r".contains(S);
    }

    /**
     * Violation row loaded by loadAct_Violations, or taken from the joined columns of
     * loadAct_Seals. Fields are matched by column name, so the query aliases must keep these field
     * names.
     */
    public static class PDF_Violation {
        public Integer Violation_ID;
        public Integer RequisitionTask_ID;
        public Integer OperationType_ID;
        public Integer Seal_ID;
        public String Seal_Number;
        public Integer ViolationType_ID;
        public Integer ViolationType_Code;
        public String ViolationType_Name;
        public Integer Status_ID;
        public Boolean IsConsumerGuilt;
        public String Violation_Description;//Описание нарушения
        public Date Date_Create;
        public Integer User_ID;// Id пользователя
    }

    /**
     * One run of a paragraph, with its own typeface and point size. Runs are laid out one after
     * another and may share a line.
     */
    private class ParagraphText {
        String text;
        Typeface font;
        int fontSize;

        ParagraphText(String _text, Typeface _font, int _fontSize) {
            this.text = _text;
            this.font = _font;
            this.fontSize = _fontSize;
        }
    }

    // Полезные методы Работы с параграфами
    // Добавление текста по содержанию
    private void paragraph_addText(String name, Typeface tf) {
        paragraph_addText(name, tf, 10);
    }

    // Добавление текста по содержанию
    private void paragraph_addText(String name, Typeface tf, int fontSize) {
        // Null or blank runs are dropped, so a missing value after a label leaves the label alone
        // without an extra gap.
        if (name != null && name.trim().length() > 0) {
            _Page_Paragraph.add(new ParagraphText(name, tf, fontSize));
        }
    }

    // Разбиение текста на строки: первая шириной dx, остальные шириной max_dx
    private ArrayList<String> page_field_split(String text, float dx, float max_dx) {
        ArrayList<String> result = new ArrayList<>();
        Rect text_bounds = new Rect();
        int text_fit_cnt = 0;
        String line = "";
        boolean add_to_new_line = false;
        text = text.trim();
        // A non-positive first width adds an empty first line. The result is then no longer empty,
        // so every real line is measured with max_dx.
        if (dx <= 0)
            result.add("");
        while (!text.isEmpty()) {
            line = text.trim();

            // A line break ends the line at that point. The break character stays at the front of
            // the remaining text and is trimmed away on the next pass.
            if (line.contains("\n")) {
                text_fit_cnt = line.indexOf("\n");
            } else {
                // Otherwise breakText decides how much fits: dx for the first line and max_dx for
                // every later line.
                text_fit_cnt = textPaint.breakText(line, true, (result.size() == 0) ? dx : max_dx, null);
            }
            text = line.substring(text_fit_cnt);
            line = line.substring(0, text_fit_cnt);

            // Width of the remainder before any word is moved back. It is used below to decide
            // whether an unbreakable word should move to the next line.
            textPaint.getTextBounds(text, 0, text.length(), text_bounds);

            add_to_new_line = false;
            if (text.length() > 0 && !char_is_wordbreak(text.substring(0, 1))) {
                if (text_fit_cnt > 0 && line.length() > 0 && char_is_wordbreak(line.substring(text_fit_cnt - 1, text_fit_cnt))) {

                } else {
                    // Отрезаем то, что выходит за границы, если не переносимый символ
                    for (int cur_pos = text_fit_cnt; cur_pos > 0; cur_pos--) {
                        if (char_is_wordbreak(line.substring(cur_pos - 1, cur_pos))) {
                            // Нашли разделитель слов
                            if (cur_pos > 1) {
                                text = line.substring(cur_pos - 1, text_fit_cnt) + text;
                                add_to_new_line = true;
                                text_fit_cnt = cur_pos;
                                line = line.substring(0, text_fit_cnt - 1);
                            }
                            break;
                        }
                    }
                    // Остаток слова не помещается в первую строку - переносим слово целиком
                    if (!add_to_new_line) {
                        // Reached when the overflowing word has no break character before it in
                        // the line. On the first, narrower line, the whole word moves down and the
                        // first line stays empty when the remainder width plus dx reaches max_dx.
                        // With dx 100, max_dx 535 and a 450-point remainder, 550 ≥ 535, so the
                        // first line becomes empty.
                        boolean word_remainder_out = (text_bounds.width() + dx >= max_dx) && result.size() == 0 && text_bounds.width() > 0 && dx != max_dx;
                        if (word_remainder_out) {
                            text = line + text;
                            line = "";
                        }
                    }
                }
            }

            // Every pass adds one trimmed line, possibly an empty one when the word was moved
            // down.
            result.add(line.trim());

        }
        // Text that is empty after trimming still yields one empty line.
        if (result.size() == 0)
            result.add(text.trim());
        return result;
    }

    // Заранее посчитанное разбиение текста по строкам
    private ArrayList<String> page_field_splitTextLines(String text, float dx, float max_dx) {
        ArrayList<String> result = new ArrayList<>();
        text = text.trim();

        int newLine_indx = 0;

        // Each segment before a line break is wrapped on its own, so a forced break always starts
        // a new line. Only the very first segment gets the narrower first width dx. The trim after
        // each cut removes the line break itself, so "A\nB" gives the lines of "A" followed by the
        // lines of "B".
        if (text.contains("\n")) {
            int indx_start = 0;

            while (text.indexOf("\n") >= indx_start) {
                newLine_indx = text.indexOf("\n");
                result.addAll(page_field_split(text.substring(indx_start, newLine_indx), (result.size() == 0) ? dx : max_dx, max_dx));
                text = text.substring(newLine_indx).trim();
            }
        }

        // The last segment, or the whole text when it has no line break, starts with dx only if
        // nothing has been emitted yet.
        if (!text.isEmpty())
            result.addAll(page_field_split(text, (result.size() != 0) ? max_dx : dx, max_dx));

        return result;
    }

    // Рисование Параграфа (обычного)
    private void page_field_draw_paragraph() {
        // The full page_width is passed, and the two margins as the left start and the right
        // margin.
        page_field_draw_paragraph(page_width, page_margin_left, page_margin_right);
    }

    // Параграф по заданной ширине - выводит все наборы параграфов поочередно
    private void page_field_draw_paragraph(float page_width, float dx, float max_dx) {
        // Draws every queued run and lets consecutive runs share lines. After a run, delta_x moves
        // past its last line plus text_padding, and data_width shrinks by the same amount, so the
        // next run's first line only gets the rest of the row. Here page_width is the right limit
        // before the inset, dx is the left x and max_dx is the right inset. The page_width
        // parameter hides the field of the same name.
        Rect text_bounds = new Rect(0, 0, 0, 0);
        ArrayList<String> txt;
        // Usable width. The default call gives 595 − 30 − 30 = 535. The header call passes 461,
        // 130 and 0, which gives a 331-point column to the right of the logo.
        float max_width = page_width - dx - max_dx;
        // The first line moves down by _Page_Cur_TextSize, not by the first run's own size. Later
        // lines of a run move by that run's fontSize.
        check_new_page_line(_Page_Cur_TextSize);
        cur_y += _Page_Cur_TextSize;
        float delta_x = dx;
        float data_width = max_width;
        while (_Page_Paragraph.size() > 0) {

            ParagraphText p = _Page_Paragraph.get(0);
            // The run's size and typeface stay on textPaint after the method returns, so code
            // after a paragraph measures and draws with the last run's settings.
            if (textPaint.getTextSize() != (float) p.fontSize) textPaint.setTextSize(p.fontSize);
            textPaint.setTypeface(p.font);
            // заранее посчитанное разбиение текста по строкам
            txt = page_field_splitTextLines(p.text, data_width, max_width);

            String line = "";

            for (int t = 0; t < txt.size(); t++) {
                line = txt.get(t);
                if (t > 0) {
                    check_new_page_line(p.fontSize);
                    cur_y += p.fontSize;
                    delta_x = dx;
                }
                if (!_Is_Page_Used)
                    _Is_Page_Used = true;
                // Text is drawn at its baseline, so cur_y always holds the baseline of the last
                // line drawn.
                _PageCanvas.drawText(line, delta_x, cur_y, textPaint);
            }

            // The width of the last drawn line decides where the next run may continue.
            textPaint.getTextBounds(line, 0, line.length(), text_bounds);
            delta_x = delta_x + text_bounds.width() + (line.length() > 0 ? text_padding : 0f);
            // After a one-line run, the next run continues on the same line unless delta_x has
            // reached the right limit. In that case, if more runs follow, they start on a new line
            // at dx with the full width. Example: a label "Мекенжай/Адрес:" 80 points wide at x=30
            // leaves delta_x at 114 and 535 − 84 = 451 points for the bold address.
            if (txt.size() == 1) {
                if (delta_x >= page_width - max_dx) {

                    if (_Page_Paragraph.size() > 1) {
                        check_new_page_line(p.fontSize);
                        cur_y += p.fontSize;
                    }

                    delta_x = dx;
                    data_width = max_width;

                } else {

                    data_width = data_width - text_bounds.width() - (line.length() > 0 ? text_padding : 0f);

                }
            } else {

                // After a wrapped run, its last line started at dx, so the next run gets max_width
                // minus that line and the padding.
                data_width = max_width - (line.length() > 0 ? text_padding : 0f) - text_bounds.width();

            }

            // Runs are consumed in order, and the queue is empty when the loop ends.
            _Page_Paragraph.remove(0);

        }
    }

    // Заголовок с центрированием
    private void page_block_draw_center_header(String text, float block_header_space) {
        // block_header_space is the height that must fit below the current position together with
        // the heading, so a heading is never left alone at the bottom of a page. Callers pass the
        // height of the first table rows plus 4, or a multiple of the line height. The heading
        // uses textPaint's current size and resets its typeface to normal.
        Rect text_bounds = new Rect();
        check_new_page_line(block_header_space);
        cur_y += textPaint.getTextSize();
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textPaint.getTextBounds(text, 0, text.length(), text_bounds);
        // Half the free width of the 535-point text area, which centres the heading between the
        // margins.
        float k_w = (page_width - page_margin_left - page_margin_right - text_bounds.width()) / 2;
        _PageCanvas.drawText(text, page_margin_left + k_w, cur_y, textPaint);

        if (!_Is_Page_Used)
            _Is_Page_Used = true;

    }

    /**
     * Finishes the current page. Only in the second pass, when _Page_Count is known, it first
     * draws the footer "Страница N из M" at size 8, right-aligned to x=565, on a baseline 8 points
     * below the bottom margin (y=820).
     */
    private void PDF_Page_Finish() {
        if (_Page_Count > 0) {
            Rect text_bounds = new Rect();
            // The footer temporarily changes textPaint. The size and typeface are saved first so
            // the page that follows continues with the same settings.
            String txt = "Страница " + Integer.toString(_Page_Number) + " из " + Integer.toString(_Page_Count);
            // The size and font of textPaint are put back after the footer is drawn.
            float prevTextSize = textPaint.getTextSize();
            Typeface prevTypeface = textPaint.getTypeface();
            textPaint.setTextSize(8);
            textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textPaint.getTextBounds(txt, 0, txt.length(), text_bounds);
            float k_w = (page_width - page_margin_left - page_margin_right - text_bounds.width());
            _PageCanvas.drawText(txt, page_margin_left + k_w, page_height - page_margin_bottom + 8, textPaint);
            textPaint.setTextSize(prevTextSize);
            textPaint.setTypeface(prevTypeface);
        }
        // finish the page
        _PdfDocument.finishPage(_Page);
        _Is_Page_Current_Finished = true;
    }

    // Переход на новую страницу, если блок высотой delta_y не помещается на текущей
    private boolean check_new_page_line(float delta_y) {
        // Returns false when a block of height delta_y still fits above y=812, and cur_y is left
        // unchanged. Otherwise the current page is finished and the method returns true. Callers
        // written as if (!check_new_page_line(h)) cur_y += h therefore skip their own advance
        // after a break. Example: cur_y 800 and delta_y 14 give 814 > 812, so a break happens.
        if (cur_y + delta_y > page_height - page_margin_bottom) {
            if (!_Is_Page_Current_Finished) PDF_Page_Finish();
            // In the second pass the page count is fixed by the first pass, so no page beyond it
            // is started.
            if (_Page_Count > 0 && _Page_Number == _Page_Count) {
                // Никуда не уходим
            } else {
                _Page_Number++;
                _PageInfo = new PdfDocument.PageInfo.Builder(page_width, page_height, _Page_Number).create();
                _Page = _PdfDocument.startPage(_PageInfo);
                _PageCanvas = _Page.getCanvas();
                // A new page starts at the top margin. The next line drawn is placed one line
                // height below it.
                cur_y = page_margin_top;
                // The new page counts as unused until something is drawn on it, which is how the
                // first pass recognises an empty trailing page.
                _Is_Page_Used = false;
                _Is_Page_Current_Finished = false;
            }
            return true;
        }
        return false;
    }

    // Выделение таблицы
    // В том числе задание размера ячеек, задание начальной инициализации
    private void table_create_cells(int _rows_cnt, int _cols_cnt, boolean firstLineStrong) {
        row_count = _rows_cnt;
        col_count = _cols_cnt;
        // Cells are indexed [column][row]. New cells replace those of the previous table, so each
        // table starts with empty line lists. The first row is bold only when firstLineStrong is
        // true.
        cells = new Cell[col_count][row_count];
        for (int c = 0; c < col_count; c++)
            for (int r = 0; r < row_count; r++) {
                cells[c][r] = new Cell();
                if (r == 0 && firstLineStrong) cells[c][r].font = Typeface.defaultFromStyle(Typeface.BOLD);
                else
                    cells[c][r].font = Typeface.defaultFromStyle(Typeface.NORMAL);
            }
        row_line_cnts = new int[row_count];
        // Ratios start at 0 and must be filled before table_prepare_cells. If they are not, every
        // column except the last gets zero width.
        col_width_ratios = new float[col_count];
        col_widths = new float[col_count];

        // Every row is at least one line high until wrapping raises the count.
        for (int r = 0; r < row_count; r++) row_line_cnts[r] = 1;
    }

    // По умолчанию первая строка таблицы - заголовок
    private void table_create_cells(int _rows_cnt, int _cols_cnt) {
        table_create_cells(_rows_cnt, _cols_cnt, true);
    }

    // Метод инициализации текста - присваивает для каждой ячейки набор строк, необходимый для вставки
    private void table_prepare_cells() {
        // Computes the column widths from the ratios and wraps every cell at its column width.
        // row_line_cnts records the largest line count of each row. Wrapping uses textPaint's
        // current size, which must be the size the table is later drawn with.
        float page_dx_found = 0f;
        for (int c = 0; c < col_count; c++) {
            col_widths[c] = (page_width - page_margin_left - page_margin_right) * col_width_ratios[c];
            page_dx_found += col_widths[c];
            // The last column takes whatever is left of the 535 points, so the widths always add
            // up to the full text width. Ratios of 0.45, 0.25 and 0.3 give 240.75, 133.75 and
            // 160.5.
            if (c == col_count - 1) col_widths[c] += (page_width - page_margin_left - page_margin_right
                    - page_dx_found);
            for (int r = 0; r < row_count; r++) {
                // Cells are wrapped at the full column width.
                cell_splitTextLines(cells[c][r], textPaint, col_widths[c]);
                if (row_line_cnts[r] < cells[c][r].lines.size()) row_line_cnts[r] = cells[c][r].lines.size();
            }
        }
    }

    // Рисование таблицы: для каждой ячейки - граница и текст
    private void table_draw_cells() {
        // Draws rows from top to bottom, each cell as a stroked rectangle with its text starting
        // at baseline cur_y plus one text size. A run of cells flagged is_H_merged becomes one
        // rectangle, from the first flagged column to the next unflagged one or the row end,
        // showing the last cell's text. In the receivers total row, cells 0–2 are merged: at
        // column 3 the merged box is drawn with cell 2's "ИТОГО(кВт)", followed by cell 3 on its
        // own.
        cur_y += table_margin;
        paint.setStyle(Paint.Style.STROKE);
        boolean is_H_merged_counter = false; // Идет последовательность объединенных ячеек
        int ms_ind = 0;// Индекс начала объединения

        for (int r = 0; r < row_count; r++) {
            for (int c = 0; c < col_count; c++) {

                // The first merged cell only records where the run starts. Later merged cells draw
                // nothing until the run ends.
                if (cells[c][r].is_H_merged && !is_H_merged_counter) {
                    // Начата последовательность объединений
                    ms_ind = c;
                    is_H_merged_counter = true;
                    continue;
                }
                // A cell outside any merged run gets its own rectangle spanning its column, with
                // the row height from table_row_dy.
                if (!is_H_merged_counter) {
                    float x = page_margin_left + width_to_col(c);
                    float y = cur_y;
                    float dx = page_margin_left + width_to_col(c + 1);
                    float dy = cur_y + table_row_dy(r);
                    _PageCanvas.drawRect(x, y, dx, dy, paint);

                    // Текст
                    cell_draw(cells[c][r], textPaint, _PageCanvas, page_margin_left + width_to_col(c), cur_y + textPaint.getTextSize(), col_widths[c]);
                } else {
                    if (is_H_merged_counter) {
                        // The first unflagged cell after a run closes the run: the merged box is
                        // drawn first, then the current cell.
                        if (!cells[c][r].is_H_merged) {
                            // Выход из объединения: рисуем объединенную ячейку и текущую

                            _PageCanvas.drawRect(page_margin_left + width_to_col(ms_ind), cur_y, page_margin_left + width_to_col(c), cur_y + table_row_dy(r), paint);
                            float merged_Cell_dx = 0f;
                            // Full width of the merged run, passed to cell_draw so that centring
                            // or right alignment spans the whole run.
                            for (int ccc = ms_ind; ccc < c; ccc++)
                                merged_Cell_dx += col_widths[ccc];
                            cell_draw(cells[c - 1][r], textPaint, _PageCanvas, page_margin_left + width_to_col(ms_ind), cur_y + textPaint.getTextSize(), merged_Cell_dx);

                            _PageCanvas.drawRect(page_margin_left + width_to_col(c), cur_y, page_margin_left + width_to_col(c + 1), cur_y + table_row_dy(r), paint);
                            cell_draw(cells[c][r], textPaint, _PageCanvas, page_margin_left + width_to_col(c), cur_y + textPaint.getTextSize(), col_widths[c]);

                            is_H_merged_counter = false;
                        }
                    }
                }
            }
            // A run that reaches the end of the row is closed here, using the last column's cell
            // text.
            if (is_H_merged_counter) {
                // Объединение до конца строки - рисуем большой прямоугольник

                _PageCanvas.drawRect(page_margin_left + width_to_col(ms_ind), cur_y, page_margin_left + width_to_col(col_count), cur_y + table_row_dy(r), paint);
                float merged_Cell_dx = 0f;
                for (int ccc = ms_ind; ccc < col_count; ccc++)
                    merged_Cell_dx += col_widths[ccc];
                cell_draw(cells[col_count - 1][r], textPaint, _PageCanvas, page_margin_left + width_to_col(ms_ind), cur_y + textPaint.getTextSize(), merged_Cell_dx);
                is_H_merged_counter = false;
            }
            // After drawing, the row's own height is tested against the page end. If it still
            // fits, cur_y moves below the row; otherwise a new page starts and the next row begins
            // at the top margin.
            if (!check_new_page_line(table_row_dy(r)))
                cur_y += table_row_dy(r);
        }
    }

    // Рисование Нарушения - с отдельной графой
    private void draw_Violation(PDF_Act act, PDF_Violation violation) {
        // Leaves page_block_space before the block, unless one line plus that gap forces a page
        // break. The block is three separate paragraphs.
        if (!check_new_page_line(textPaint.getTextSize() + page_block_space)) cur_y += page_block_space;

        String result_str = "НАРУШЕНИЕ: " + (violation.ViolationType_Name != null ? violation.ViolationType_Name : "");
        // The seal number is appended only when the act has seals and this violation names a seal
        // with a number.
        if (act.seals.size() > 0 && violation.Seal_ID != null && violation.Seal_Number != null && !violation.Seal_Number.isEmpty())
            result_str += " № Пломбы:" + violation.Seal_Number;

        paragraph_addText(result_str, Typeface.defaultFromStyle(Typeface.BOLD));
        page_field_draw_paragraph();

        // Consumer guilt prints as да or нет, and stays empty when the flag is unknown.
        paragraph_addText("Вина потребителя: " + (violation.IsConsumerGuilt != null ? (violation.IsConsumerGuilt ? "да" : "нет") : ""), Typeface.defaultFromStyle(Typeface.NORMAL));
        page_field_draw_paragraph();

        paragraph_addText("Описание: " + (violation.Violation_Description != null ? violation.Violation_Description : ""), Typeface.defaultFromStyle(Typeface.NORMAL));
        page_field_draw_paragraph();

    }


    /**
     * Lays out the whole act from top to bottom on a new PdfDocument: header, connection table,
     * seals, the metering complex before and after the work, measured load, receivers, directions,
     * closing texts, signatures and the QR code. All positions flow through cur_y and
     * check_new_page_line. The method reads only pdf_act plus comment lookups by operation type.
     * PDF_CreateFile calls it twice with the same data, and the second call depends on both runs
     * breaking pages at the same places.
     */
    private void PDF_generate(PDF_Act pdf_act)
    {
        // Each pass gets a fresh queue, document and paints. _Page_Number and _Page_Count come
        // from the caller.
        _Page_Paragraph = new ArrayList<ParagraphText>();
        PDF_Task current = pdf_act.task;

        _PdfDocument = new PdfDocument();
        Rect bounds = new Rect();

        paint = new Paint();
        textPaint = new Paint();

        // The first page is started here. All later pages come from check_new_page_line.
        _PageInfo = new PdfDocument.PageInfo.Builder( page_width, page_height, _Page_Number).create();
        _Page = _PdfDocument.startPage(_PageInfo);
        _PageCanvas = _Page.getCanvas();


        // Scales the logo around the 50×50 clip box at the top-left margin. For a 200×120 logo,
        // indY = 35 is capped to 10, so the height becomes 70, and indX = 75 is capped to 10.
        // Because the logo is wider than 100, it is fitted to 100 wide: the aspect height
        // 120·100/200 = 60 is below 70, so the logo is drawn 100×60 at (20, 20).
        if (Settings.PDF_Supplier_Logo != null)
        {
            int scaledWidth = Settings.PDF_Supplier_Logo.getWidth();
            int scaledHeight = Settings.PDF_Supplier_Logo.getHeight();

            int indY = 0;
            int indX = 0;

            int clipHeight = logo_height;
            int clipWidth = logo_width;

            if (scaledHeight > clipHeight )
            {
                indY = (scaledHeight - clipHeight) / 2;
                // Limits the overhang above the top margin to 10 points. A smaller centred crop
                // value, such as 5 for a 60-point-high logo, is kept.
                if (indY > (this.page_margin_top - 20 ) )
                    indY = 10;
                scaledHeight = indY * 2 + clipHeight;
            }


            // A wider logo is shifted left by half its excess width, limited to 10 points in the
            // same way.
            if (scaledWidth > clipWidth )
            {
                indX = (scaledWidth - clipWidth) / 2;
                if (indX > (this.page_margin_left - 20 ) )
                    indX = 10;
            }

            // wide logos are fitted into a box twice the clip width, keeping the aspect ratio
            if (scaledWidth > 2*clipWidth)
            {
                // Height the logo would have at the doubled width of 100 with its aspect ratio
                // kept. A result under 50 removes the vertical overhang.
                int ratioHeight = Settings.PDF_Supplier_Logo.getHeight() * (2 * clipWidth) / Settings.PDF_Supplier_Logo.getWidth();

                if (ratioHeight < clipHeight)
                    indY = 0;

                scaledHeight = indY * 2 + clipHeight;

                // If even that height exceeds the box height, the width is derived from the box
                // height instead. Otherwise the logo is drawn exactly 100 wide at its aspect
                // height.
                if (ratioHeight > scaledHeight)
                {
                    scaledWidth = Settings.PDF_Supplier_Logo.getWidth() * scaledHeight / Settings.PDF_Supplier_Logo.getHeight();
                }
                else
                {
                    scaledHeight = ratioHeight;
                    scaledWidth = clipWidth * 2 ;
                }

                // A logo narrower than 100 after fitting is not shifted left.
                if (scaledWidth < 2*clipWidth )
                    indX = 0;

            }


            // A logo no wider than 100 keeps its original pixel width. Only its height may change.
            Bitmap scaled = Bitmap.createScaledBitmap(Settings.PDF_Supplier_Logo, scaledWidth, scaledHeight, true);

            // Offsets are subtracted from the margins, so the logo overhangs to the top-left by
            // indX and indY.
            _PageCanvas.drawBitmap(scaled, this.page_margin_left - indX, this.page_margin_top - indY, paint);

        }

        // The supplier description is drawn in normal 8-point text. Its first baseline is one
        // 10-point line below y=44, at 54.
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        textPaint.setTextSize(8);
        // Text colour comes from the app's black colour resource.
        textPaint.setColor(ContextCompat.getColor(this.parentContext,R.color.black));
        _Page_Cur_TextSize = 10;
        cur_y = 44;

        paragraph_addText(Settings.PDF_Supplier_Description_Text, Typeface.defaultFromStyle(Typeface.NORMAL),8);
        // Column from x=130 to x=461 (495 − 30 − 4), to the right of the logo and left of the act
        // number block.
        page_field_draw_paragraph(495 - this.page_margin_left - 4, 130, 0);

        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.setTextSize(12f);
        // Title, number and date are placed at fixed coordinates in bold 12 point, on baselines
        // 40, 54 and 68, whatever the other header content.
        _PageCanvas.drawText("АКТ", 492, 40 , textPaint);
        _PageCanvas.drawText("№ " + current.RequisitionTask_ID.toString(), 475, 40 + 14 , textPaint);
        _PageCanvas.drawText("от " + (current.Act_Date != null ?  Utilities.DD_MM_YY_DATE_FORMATTER.format(current.Act_Date) : ""), 475, 40 + 28 , textPaint);

        // The body starts at y=90 regardless of how far the supplier description reached, and the
        // body labels use size 10.
        cur_y = 90;
        textPaint.setTextSize(10);
        // Each field is a normal label followed by a bold value in the same paragraph. A null or
        // blank value leaves the label alone.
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

        // Region, district and town enter the address only when their Settings switch is on,
        // joined with ", ".
        String addressText = (Settings.PDF_Address_Is_Show_Region && current.Region != null && !current.Region.isEmpty() ? current.Region : "");
        if (Settings.PDF_Address_Is_Show_District && current.District != null && !current.District.isEmpty())
            addressText = addressText + (addressText.isEmpty() ? "" : ", ") + current.District;
        if (Settings.PDF_Address_Is_Show_Town && current.Town != null && !current.Town.isEmpty())
            addressText = addressText + (addressText.isEmpty() ? "" : ", ") + current.Town;

        // String.valueOf turns a null field into the text "null", so it is the separate null check
        // that keeps a missing street out. A street name that already contains the resource word
        // for street is not prefixed again.
        String street_name = String.valueOf(current.Street_Name);
        if (street_name.length()>0 && current.Street_Name !=null)
        {
             addressText = addressText +  ", " + (street_name.contains(this.parentContext.getString(R.string.street))?"" : this.parentContext.getString(R.string.street)  + " ") + street_name;
        }

        // House and suite numbers get their resource prefix unless they already start with it.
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

        // The work mode is printed only when both hours and weekdays are known, as hours/weekdays,
        // for example "8/5".
        if (current.Point_Hours_Count  != null && current.Point_WeekDays != null)
        {
            paragraph_addText("Жұмыс режимі (сағат/күн)/Режим работы (часов/дней):", Typeface.defaultFromStyle(Typeface.NORMAL));
            paragraph_addText(current.Point_Hours_Count.toString() + "/" + current.Point_WeekDays.toString(), Typeface.defaultFromStyle(Typeface.BOLD));
            page_field_draw_paragraph();
        }

        // Extra 12 points of space before the first table.
        cur_y += 12;

        // Connection table: a header row, a supply transformer row and a consumer installation
        // row, in three columns with ratios 0.45 / 0.25 / 0.3.
        table_create_cells(3,3);
        col_width_ratios[0] = new Float(0.45);
        col_width_ratios[1] = new Float(0.25);
        col_width_ratios[2] = new Float(0.3);

        cells[0][0].text = "Схема электроснабжения";
        cells[1][0].text = "Статус на момент осмотра";
        cells[2][0].text = "Действие/место/причина";

        // Transformer label with the bay name in parentheses when both are known, giving "Силовой
        // трансформатор name(bay)".
        String substation_text = (current.Substation_Name != null ? "Силовой трансформатор "+ current.Substation_Name : "Силовой трансформатор ");
        substation_text = (current.Bay_Name != null ? substation_text + "("+ current.Bay_Name + ")" : substation_text);
        cells[0][1].text = substation_text;
        cells[0][1].hAlign = Align.LEFT;
        cells[1][1].text = current.Substation_Status_Name != null ? current.Substation_Status_Name : "";
        cells[2][1].text = current.Substation_Operation_Name != null ? current.Substation_Operation_Name : "";

        cells[0][2].text = "Электроустановка потребителя";
        cells[0][2].hAlign = Align.LEFT;
        cells[1][2].text = current.Point_Status_Name != null ? current.Point_Status_Name : "";
        // Operation, disconnection place and cause are joined with "/", leaving out missing parts.
        // An operation and a cause alone give "operation/cause".
        String point_operation_text = "";
        point_operation_text = (current.Point_Operation_Name != null ? current.Point_Operation_Name : "");
        point_operation_text = (current.Point_DisconnectionPlace_Name != null ? point_operation_text + (point_operation_text == "" ? "" : "/") + current.Point_DisconnectionPlace_Name : point_operation_text);
        point_operation_text = (current.Point_DisconnectionCause_Name != null ? point_operation_text + (point_operation_text == "" ? "" : "/") + current.Point_DisconnectionCause_Name : point_operation_text);
        cells[2][2].text = point_operation_text;

        // Cells are wrapped at size 10 before the heading is placed, because the heading's
        // keep-together height comes from the row line counts.
        table_prepare_cells();
        // The heading must fit together with up to three table rows plus 4 points.
        page_block_draw_center_header("ПОДКЛЮЧЕНИЕ ОБЪЕКТА ЭНЕРГОСНАБЖЕНИЯ:", table_row_to_dy(row_count) + 4);
        table_draw_cells();

        // The main and sub point descriptions form a small table without a header row: one row for
        // each non-empty text. The label "Точка учёта является:" sits in the first column and
        // spans all rows.
        String point_abonent_type_main = current.Point_MainText != null ? current.Point_MainText : "";
        String point_abonent_type_sub= current.Point_SubText != null ? current.Point_SubText : "";

        if (!point_abonent_type_main.isEmpty() || !point_abonent_type_sub.isEmpty())
        {
            int row_cnt = 0;
            if (!point_abonent_type_main.isEmpty())
                row_cnt = row_cnt + 1;

            if (!point_abonent_type_sub.isEmpty())
                row_cnt = row_cnt + 1;

            // With firstLineStrong false, every row keeps normal weight. The ratios are 0.25 /
            // 0.20 / 0.55.
            table_create_cells(row_cnt, 3, false);
            col_width_ratios[0] = new Float(0.25);
            col_width_ratios[1] = new Float(0.20);
            col_width_ratios[2] = new Float(0.55);
            // row_cnt is reused as the index of the next row to fill.
            row_cnt = 0;

            cells[0][0].text = "Точка учёта является:";
            if (!point_abonent_type_main.isEmpty())
            {
                // Row labels in the second column come from string resources.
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

            // Alignment does not affect wrapping, so changing hAlign after table_prepare_cells
            // still applies when the cells are drawn.
            table_prepare_cells();

            // Every cell of these rows is set to Align.LEFT after table_prepare_cells has run.
            for (int i = 0; i < row_cnt; i++)
            {
                for (int j = 0; j < col_count; j++)
                    cells[j][i].hAlign = Align.LEFT;
            }

            // This table is drawn by hand instead of with table_draw_cells. Column 0 gets one
            // rectangle as tall as all rows, since table_row_to_dy covers up to three rows, which
            // is enough for these two. Columns 1 and 2 get one rectangle per row. No table_margin
            // gap is added above it.
            paint.setStyle(Paint.Style.STROKE);
            _PageCanvas.drawRect( this.page_margin_left, this.cur_y ,this.page_margin_left + width_to_col(1), this.cur_y + table_row_to_dy(row_cnt), paint);
            // Only cells[0][0] is drawn in the spanning column. The other column-0 cells stay
            // empty.
            cell_draw(cells[0][0], textPaint, _PageCanvas, this.page_margin_left, this.cur_y + textPaint.getTextSize(), col_widths[0]);

            for (int i = 0; i < row_cnt; i++)
            {
                for (int j = 1; j < col_count; j++)
                {
                    // The right-hand columns are drawn row by row at the current cur_y, with the
                    // same geometry as table_draw_cells.
                    _PageCanvas.drawRect( this.page_margin_left + width_to_col(j), this.cur_y ,this.page_margin_left + width_to_col(j+1), this.cur_y + table_row_dy(i), paint);
                    cell_draw(cells[j][i], textPaint, _PageCanvas, this.page_margin_left + width_to_col(j), this.cur_y + textPaint.getTextSize(), col_widths[j]);
                }

                // Rows advance cur_y one at a time, with the same page-break rule as
                // table_draw_cells.
                if (!check_new_page_line(table_row_dy(i)) )
                       cur_y = cur_y + table_row_dy(i);
            }

        }

        // Each block can carry a note stored as a comment with its own operation type. The note is
        // printed in italics after the block.
        Comment_MSG comment_point = CommentsRepository.getComment(pdf_act.task.RequisitionTask_ID, OperationType.OnOffCommentMSG);
        if (comment_point != null && comment_point.getComments() != null && comment_point.getComments().length() > 0)
        {
            paragraph_addText("Примечание: " + comment_point.getComments() , Typeface.defaultFromStyle(Typeface.ITALIC));
            page_field_draw_paragraph();
        }

        // A violation is drawn only when a violation type was chosen.
        if (pdf_act.point_Violation != null && pdf_act.point_Violation.ViolationType_ID != null)
             this.draw_Violation(pdf_act, pdf_act.point_Violation);

        // Seals table: a header row plus one row per seal, in four columns with ratios 0.20 / 0.30
        // / 0.25 / 0.25.
        if (pdf_act.seals.size() > 0)
        {
            if (!check_new_page_line( textPaint.getTextSize() + page_block_space))
                cur_y += page_block_space;

            // One extra line of space here; the heading drawn below adds another.
            cur_y += textPaint.getTextSize();

            // Size: number of seals plus one header row.
            table_create_cells(pdf_act.seals.size()+1, 4);
            col_width_ratios[0] = new Float(0.20);
            col_width_ratios[1] = new Float(0.30);
            col_width_ratios[2] = new Float(0.25);
            col_width_ratios[3] = new Float(0.25);

            cells[0][0].text = "Номер пломбы";
            cells[1][0].text = "Место установки";
            cells[2][0].text = "Статус на момент осмотра";
            cells[3][0].text = "Действие/причина";

            for (int i = 1; i < row_count; i++)
            {
                PDF_Seal cur_seal = pdf_act.seals.get(i - 1);
                cells[0][i].text = cur_seal.Seal_Number != null ? cur_seal.Seal_Number : "";
                cells[1][i].text = cur_seal.SealSeat_Name != null ? cur_seal.SealSeat_Name : "";
                cells[2][i].text = cur_seal.Seal_Status_Name != null ? cur_seal.Seal_Status_Name : "";

                String action_cause_text = "";
                action_cause_text = (cur_seal.Seal_Operation_Name != null ? cur_seal.Seal_Operation_Name : "");
                // Operation and unmount cause are joined with "/" only when both exist and the
                // cause is not blank.
                action_cause_text = action_cause_text +  (action_cause_text != "" && cur_seal.Seal_UnmountCause_Name != null && !cur_seal.Seal_UnmountCause_Name.trim().isEmpty() ? "/" : "") +
                                                        (cur_seal.Seal_UnmountCause_Name != null ? cur_seal.Seal_UnmountCause_Name : "");
                cells[3][i].text = action_cause_text;

            }

            // Prepared before the heading so the heading can keep up to three rows with it.
            table_prepare_cells();
            page_block_draw_center_header("ПЛОМБЫ:", table_row_to_dy(row_count) + 4);
            table_draw_cells();
        }

        // The seal note is looked up whether or not any seals exist.
        Comment_MSG comment_seal = CommentsRepository.getComment(pdf_act.task.RequisitionTask_ID, OperationType.Comment_Seals);
        if (comment_seal != null && comment_seal.getComments() != null && comment_seal.getComments().length() > 0)
        {
            // Without a seals table, the note still gets the "ПЛОМБЫ:" heading, kept together with
            // one line plus 4 points.
            if (pdf_act.seals.size() == 0)
            {
                if (!check_new_page_line( textPaint.getTextSize() + page_block_space))
                    cur_y += page_block_space;

                page_block_draw_center_header("ПЛОМБЫ:", _Page_Cur_TextSize + 4);
            }

            paragraph_addText("Примечание: " + comment_seal.getComments() , Typeface.defaultFromStyle(Typeface.ITALIC));
            page_field_draw_paragraph();
        }

        // Seal violations follow in load order, each as its own titled block.
        if (pdf_act.seal_violations != null && pdf_act.seal_violations.size() > 0)
         {
             for (int i = 0; i < pdf_act.seal_violations.size(); i++)
             {
                 draw_Violation(pdf_act, pdf_act.seal_violations.get(i));
             }
         }


        // row_count is reused as a counter: one header row plus one row per installed element
        // (meter, three current transformers, voltage transformer). table_create_cells sets it to
        // the same value. The later row_count == 1 check depends on this to know whether the table
        // was drawn.
        this.row_count = 1;
        if (current.Meter_ID != null) this.row_count++;
        if (current.CT_A_ID != null) this.row_count++;
        if (current.CT_B_ID != null) this.row_count++;
        if (current.CT_C_ID != null) this.row_count++;
        if (current.VT_ID != null) this.row_count++;

        // Without any element, the before-work table and its conclusion are skipped.
        if (this.row_count > 1 )
        {
            if (!check_new_page_line( textPaint.getTextSize() + page_block_space))
                cur_y += page_block_space;
            // Six columns with ratios 0.18 / 0.18 / 0.18 / 0.12 / 0.16 / 0.18.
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

            // Rows are filled in the fixed order meter, CT A, CT B, CT C, VT, each taking the next
            // free row.
            int row = 1;
            if (current.Meter_ID != null )
            {
                cells[0][row].text = "Прибор учёта";
                cells[1][row].text = current.Serial_Number != null ? current.Serial_Number : "";
                cells[2][row].text = current.Meter_AssetModel_Name != null ? current.Meter_AssetModel_Name : "";

                // Builds the readings cell from the ordered reading types. Day codes 9, 13 and 14
                // take value D, 10 takes E and 11 takes N. Each value gets its short prefix, and
                // every value after the first is preceded by " / ". With codes "9,10" and both D
                // and E set, the cell reads "7-19: " D " / 19-23: " E.
                String check_value_str = "";
                if (current.Meter_ReadingType_Code != null && !current.Meter_ReadingType_Code.isEmpty())
                {
                    String[] readingTypes = readingsSplitWithOrder(current.Meter_ReadingType_Code);

                    for (int i = 0; i < readingTypes.length; i++)
                    {
                        String readingType = readingTypes[i];
                        if (readingType != null && readingType.length() > 0)
                        {
                            // Null slots of the ordered array were skipped above. The code text
                            // must be a plain integer for Integer.valueOf.
                            int readingTypeCode = Integer.valueOf(readingType);
                            String name = getReadingTypeShortName(readingTypeCode);

                            Double value = null;
                            // Each code belongs to exactly one group, so only one of the three
                            // assignments can match.
                            if (pdf_act.task.Meter_CheckValue_D != null && (readingTypeCode==9 || readingTypeCode == 13|| readingTypeCode == 14))
                            {
                                value = pdf_act.task.Meter_CheckValue_D;
                            }

                            if (pdf_act.task.Meter_CheckValue_E != null && (readingTypeCode==10))
                                value = pdf_act.task.Meter_CheckValue_E;

                            if (pdf_act.task.Meter_CheckValue_N != null && (readingTypeCode==11))
                                value = pdf_act.task.Meter_CheckValue_N;

                            // The prefix and its separator are added only when a value exists, so
                            // a reading type without a value leaves no trace.
                            if (name != null && value != null)
                            {
                                check_value_str = check_value_str + (check_value_str.length() > 0 ? " / " : "") + name;
                            }

                            // A digit count of 1 or 2 selects the shared one- or two-decimal
                            // format. When the count is unset, 0 or above 2, three decimals are
                            // kept.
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

                // The readings text goes into the fourth column ("Показание").
                cells[3][row].text = check_value_str;

                cells[4][row].text = current.Meter_Status_Name != null ? current.Meter_Status_Name : "";

                // Operation and cause are joined with "/" when both exist. Either one alone stands
                // without a separator.
                String operation_cause_text = "";
                operation_cause_text = (current.Meter_Operation_Name != null ? current.Meter_Operation_Name : "");
                operation_cause_text = operation_cause_text + (operation_cause_text != "" && current.Meter_Cause_Name != null ? "/" : "");
                operation_cause_text = operation_cause_text + (current.Meter_Cause_Name != null ? current.Meter_Cause_Name : "");
                cells[5][row].text = operation_cause_text;
                row++;
            }

            if (current.CT_A_ID != null )
            {
                // Current transformers show their ratio in the element column, so primary 600 and
                // secondary 5 give "ТТ, ф.A 600/5".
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

                // Phase B only: when a new voltage transformer model is recorded and the CT
                // operation is not already the unmount operation from the reference table, the
                // cell shows that unmount operation and its cause instead of the task's CT
                // operation. createXML applies the same rule to the Operation_Code and
                // UnmountCause attributes of phase B.
                Ref_Reference unmount_CT_O = Ref_ReferenceRepository.getUnmount_CT_Operation_ID();
                Ref_Reference unmount_CT_C = Ref_ReferenceRepository.getUnmount_CT_Cause_ID();

                String operation_cause_text = "";
                // A null CT operation code also takes the unmount branch.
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
                // Voltage transformer label, for example "ТН 10кв/100В" for primary 10 and
                // secondary 100.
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

            // Same prepare, heading and draw order as the other tables.
            table_prepare_cells();
            page_block_draw_center_header("ОСМОТР ИЗМЕРИТЕЛЬНОГО КОМПЛЕКСА:", table_row_to_dy(row_count) + 4);
            table_draw_cells();


            // The conclusion on the secondary circuit connection follows the table, with an empty
            // status when none was chosen.
            paragraph_addText("Заключение: схема подключения измерительного комплекса (вторичные цепи) " + (current.MCS_Status_Name != null ? current.MCS_Status_Name : ""), Typeface.defaultFromStyle(Typeface.NORMAL));
            page_field_draw_paragraph();
        }

        // The before-work metering note.
        Comment_MSG comment_meter = CommentsRepository.getComment(pdf_act.task.RequisitionTask_ID, OperationType.MCS_comment);
        if (comment_meter != null && comment_meter.getComments() != null && comment_meter.getComments().length() > 0)
        {
            // When no element table was drawn, the note still gets its heading and the conclusion
            // line.
            if (row_count == 1)
            {
                if (!check_new_page_line( textPaint.getTextSize() + page_block_space))
                    cur_y = cur_y + page_block_space;

                page_block_draw_center_header("ОСМОТР ИЗМЕРИТЕЛЬНОГО КОМПЛЕКСА:", _Page_Cur_TextSize + 4);
                paragraph_addText("Заключение: схема подключения измерительного комплекса (вторичные цепи) " + (current.MCS_Status_Name != null ? current.MCS_Status_Name : ""), Typeface.defaultFromStyle(Typeface.NORMAL));
                page_field_draw_paragraph();
            }

            paragraph_addText("Примечание: " + comment_meter.getComments() , Typeface.defaultFromStyle(Typeface.ITALIC));
            page_field_draw_paragraph();
        }


        // Element violations follow in the order meter, CT A, CT B, CT C, VT, connection scheme.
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

        // The after-work table counts rows by new serial numbers instead of IDs. row_count again
        // stays equal to the table size for the note check below.
        this.row_count = 1;
        if (current.MeterN_Serial_Number != null ) this.row_count++;
        if (current.CTN_A_Serial_Number != null ) this.row_count++;
        if (current.CTN_B_Serial_Number != null ) this.row_count++;
        if (current.CTN_C_Serial_Number != null ) this.row_count++;
        if (current.VTN_Serial_Number != null ) this.row_count++;

        if (this.row_count > 1 )
        {
            if (!check_new_page_line( textPaint.getTextSize() + page_block_space))
                cur_y += page_block_space;

            // Eight columns with ratios 0.12 / 0.12 / 0.15 / 0.10 / 0.10 / 0.12 / 0.17 / 0.12.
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

            // Rows are filled in the order new meter, CT A, CT B, CT C, VT.
            int row = 1;
            if (current.MeterN_Serial_Number != null )
            {
                cells[0][row].text = "Прибор учёта";
                cells[1][row].text = current.MeterN_Serial_Number ;
                cells[2][row].text = (current.MeterN_AssetModel_Name != null ? current.MeterN_AssetModel_Name : "");
                cells[3][row].text = (current.MeterN_Year != null ? current.MeterN_Year.toString() : "");
                // The meter calibration date uses the shared date formatter. A missing date leaves
                // the cell empty.
                cells[4][row].text = (current.MeterN_Calibration_Date != null ? Utilities.DD_MM_YY_DATE_FORMATTER.format(current.MeterN_Calibration_Date) : "");

                // Same reading rules as for the before-work meter, using the new meter's values
                // and digit count.
                String check_value_N_str = "";

                if (current.MeterN_ReadingType_Code != null && !current.MeterN_ReadingType_Code.isEmpty())
                {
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
                // The new meter's action is the old meter's operation name when its code is 4, 6
                // or 7 and the name is set, and "установка" otherwise. createXML uses the same
                // codes to attach the old meter's Asset_ID.
                String action_name = ((current.Meter_Operation_Code != null && (current.Meter_Operation_Code == 4 || current.Meter_Operation_Code == 6 || current.Meter_Operation_Code == 7) &&
                        current.Meter_Operation_Name != null && !current.Meter_Operation_Name.isEmpty()) ?
                         current.Meter_Operation_Name : "установка" );
                // The new seat name is appended in parentheses, as in "установка(name)".
                cells[7][row].text = action_name + (current.MeterN_Seat_Name != null ? "(" + current.MeterN_Seat_Name+ ")" : "");
                row++;
            }

            if (current.CTN_A_Serial_Number != null )
            {
                cells[0][row].text = "ТТ, ф.A "+((current.CTN_Primary_Value != null && current.CTN_Secondary_Value != null) ? current.CTN_Primary_Value.toString() + "/" + current.CTN_Secondary_Value.toString() : "");
                cells[1][row].text = (current.CTN_A_Serial_Number != null ? current.CTN_A_Serial_Number : "");
                cells[2][row].text = (current.CTN_A_AssetModel_Name != null ? current.CTN_A_AssetModel_Name : "");
                cells[3][row].text = (current.CTN_A_Year != null ? current.CTN_A_Year.toString() : "");
                // Calibration is given as quarter and year, so quarter 2 of 2021 produces "II
                // квартал 2021г.". If either part is missing, the cell stays empty.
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
            // The after-work conclusion uses the new scheme status.
            paragraph_addText("Заключение: схема подключения измерительного комплекса (вторичные цепи) " + (current.MCSN_Status_Name != null ? current.MCSN_Status_Name : "") , Typeface.defaultFromStyle(Typeface.NORMAL));
            page_field_draw_paragraph();
        }

        // When no after-work table was drawn (row_count == 1), the note block draws its own
        // heading and conclusion.
        Comment_MSG comment_meter_N = CommentsRepository.getComment(pdf_act.task.RequisitionTask_ID, OperationType.MCSN_comment);
        if (comment_meter_N != null && comment_meter_N.getComments() != null && comment_meter_N.getComments().length() > 0)
        {
            if (row_count == 1)
            {
                if (!check_new_page_line( textPaint.getTextSize() + page_block_space))
                    cur_y += page_block_space;

                page_block_draw_center_header("ДЕЙСТВИЯ С ИЗМЕРИТЕЛЬНЫМ КОМПЛЕКСОМ:", _Page_Cur_TextSize + 4);

                paragraph_addText("Заключение: схема подключения измерительного комплекса (вторичные цепи) " + (current.MCSN_Status_Name != null ? current.MCSN_Status_Name : ""), Typeface.defaultFromStyle(Typeface.NORMAL));
                page_field_draw_paragraph();
            }

            paragraph_addText("Примечание: " + comment_meter_N.getComments() , Typeface.defaultFromStyle(Typeface.ITALIC));
            page_field_draw_paragraph();
        }

        // The overall conclusion on the metering complex is printed only when a status name
        // exists.
        if (current.MCN_Status_Name != null && current.MCN_Status_Name.length() > 0 )
        {
            paragraph_addText("Заключение по измерительному комплексу: измерительный комплекс в качестве расчетного" , Typeface.defaultFromStyle(Typeface.NORMAL));

            if (current.MCN_Status_Name != null && current.MCN_Status_Name.length() > 0)
                paragraph_addText(current.MCN_Status_Name, Typeface.defaultFromStyle(Typeface.BOLD));

            page_field_draw_paragraph();
        }

        // The general metering note is printed even when none of the blocks above were drawn.
        Comment_MSG comment_meter_all = CommentsRepository.getComment(pdf_act.task.RequisitionTask_ID, OperationType.MCN_comment);
        if (comment_meter_all != null && comment_meter_all.getComments() != null && comment_meter_all.getComments().length() > 0)
        {
            paragraph_addText("Примечание: " + comment_meter_all.getComments() , Typeface.defaultFromStyle(Typeface.ITALIC));
            page_field_draw_paragraph();
        }

        if (pdf_act.MCSN_Violation != null && pdf_act.MCSN_Violation.ViolationType_ID != null)
            this.draw_Violation(pdf_act, pdf_act.MCSN_Violation);

        // The measured-load block needs a phase count above zero plus both current and voltage.
        if (current.Point_PL_Cnt != null  && current.Point_PL_Cnt > 0 && current.Point_PL_I != null && current.Point_PL_U != null)
        {
            if (!check_new_page_line( textPaint.getTextSize() + page_block_space))
                cur_y += page_block_space;

            // This heading keeps only one line height with it.
            page_block_draw_center_header("ЗАМЕРЕННАЯ НАГРУЗКА ПО ФАЗАМ:", _Page_Cur_TextSize);

            if (!check_new_page_line( textPaint.getTextSize() + page_block_space))
                cur_y += page_block_space;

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

            // The measurement text, the computed P and "кВт" are queued together and drawn as one
            // flowing paragraph.
            paragraph_addText(paragraphStr, Typeface.defaultFromStyle(Typeface.NORMAL));

            // One line advance between the heading and the measurement text. The paragraph call
            // adds another.
            check_new_page_line(textPaint.getTextSize());
            cur_y = cur_y + textPaint.getTextSize();

            Double load_sum = new Double(0.0);

            // Single phase: P = I·U rounded to 2 decimals, so I 5 and U 0.22 give 1.1.
            if (current.Point_PL_Cnt == 1)
            {
                load_sum = roundDecimals(current.Point_PL_I * current.Point_PL_U, 2);
            }

            // Three phases: the phase values present are added and divided by 3, so a missing
            // phase counts as 0. The average is rounded to 1 decimal, multiplied by 1.73, by U and
            // by cos φ when known, then rounded to 2 decimals. A 10, B 12, C 11, U 0.38 and cos φ
            // 0.9 give an average of 11.0 and 11·1.73·0.38·0.9 = 6.50826, printed as P=6.51. Any
            // other phase count leaves P at 0.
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
                Double res = roundDecimals(avg_phase,1) * 1.73 * (current.Point_PL_U != null ? current.Point_PL_U: 1);
                if (current.Point_PL_CosF != null)
                    res = res * current.Point_PL_CosF;

                load_sum = roundDecimals(res, 2);
            }


            // P is shown in bold with two decimals, followed by the unit in normal weight on the
            // same line.
            paragraph_addText("P="+ Utilities.decimalFormat2.format(load_sum), Typeface.defaultFromStyle(Typeface.BOLD));
            paragraph_addText("кВт", Typeface.defaultFromStyle(Typeface.NORMAL));

            page_field_draw_paragraph();
        }

        // Receivers table: a header, one row per receiver and a total row, in four columns.
        if (pdf_act.curReceivers.size() > 0)
        {
            if (!check_new_page_line( textPaint.getTextSize() + page_block_space))
                cur_y += page_block_space;

            // Ratios are set after the header texts here. Both only need to be in place before
            // table_prepare_cells.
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
                // Row power is power × count as Double text, so 2.0 and 3 give "6.0". A row
                // missing either value shows an empty cell and adds nothing to the total.
                cells[3][i].text = (cur_reciver.Power_Value != null && cur_reciver.Count_Value != null ) ? new Double(cur_reciver.Power_Value * cur_reciver.Count_Value).toString() : "";

                total_power = total_power + (cur_reciver.Power_Value != null && cur_reciver.Count_Value != null ? new Double(cur_reciver.Power_Value * cur_reciver.Count_Value) : 0);
            }

            // the first three cells of the total row are merged into one label
            for (int i = 0; i < 3 ; i++)
            {
                // Total row: cells 0–2 are flagged as merged and only cell 2 carries text, because
                // table_draw_cells shows a merged run with its last cell's text, right-aligned and
                // bold here.
                cells[i][pdf_act.curReceivers.size() + 1].is_H_merged = true;
                if (i==2)
                {
                    cells[i][pdf_act.curReceivers.size() + 1].text = "ИТОГО(кВт)";
                    cells[i][pdf_act.curReceivers.size() + 1].hAlign = Align.RIGHT;
                    cells[i][pdf_act.curReceivers.size() + 1].font = Typeface.defaultFromStyle(Typeface.BOLD);
                }
            }

            // The total is printed with Double.toString, so rows of 6.0 and 1.5 show "7.5".
            cells[3][pdf_act.curReceivers.size() + 1].text = total_power.toString();
            cells[3][pdf_act.curReceivers.size() + 1].font = Typeface.defaultFromStyle(Typeface.BOLD);

            // The heading keeps up to three table rows with it.
            table_prepare_cells();
            page_block_draw_center_header("ПРИСОЕДИНЕННАЯ МОЩНОСТЬ ТОКОПРИЕМНИКОВ:", table_row_to_dy(row_count) + 4);
            table_draw_cells();
        }

        Comment_MSG comment_receivers = CommentsRepository.getComment(pdf_act.task.RequisitionTask_ID, OperationType.Current_Collector_MeasurementsMSG);
        if (comment_receivers != null && comment_receivers.getComments() != null && comment_receivers.getComments().length() > 0)
        {
            // This condition is the negation of the measured-load block's condition, so the
            // heading is drawn here exactly when that block was skipped.
            if ((current.Point_PL_Cnt == null  || current.Point_PL_Cnt <= 0) || (current.Point_PL_I == null || current.Point_PL_U == null))
            {
                if (!check_new_page_line( textPaint.getTextSize() + page_block_space))
                    cur_y += page_block_space;

                page_block_draw_center_header("ПРИСОЕДИНЕННАЯ МОЩНОСТЬ ТОКОПРИЕМНИКОВ:", _Page_Cur_TextSize + 4);
            }

            paragraph_addText("Примечание: " + comment_receivers.getComments() , Typeface.defaultFromStyle(Typeface.ITALIC));

            page_field_draw_paragraph();
        }

        // Only directions with a negative ActDirection_ID are printed. createXML marks the same
        // entries IsRemovable=true.
        boolean isDirectFound = false;


        if (pdf_act.actDirections.size() > 0)
        {
           for (int i = 0; i < pdf_act.actDirections.size(); i++)
           {
                PDF_ActDirection act_dir = pdf_act.actDirections.get(i);
               // A single negative ID is enough to print the heading.
               if (act_dir.ActDirection_ID != null && act_dir.ActDirection_ID < 0)
               {
                  isDirectFound = true;
                  break;
               }
           }
       }

       if (isDirectFound)
       {
           if (!check_new_page_line( textPaint.getTextSize() + page_block_space))
               cur_y += page_block_space;

           // The heading keeps three line heights with it.
           page_block_draw_center_header("ПРЕДПИСАНИЯ:",_Page_Cur_TextSize * 3);

           for (int i = 0; i < pdf_act.actDirections.size(); i++)
            {
                PDF_ActDirection act_dir = pdf_act.actDirections.get(i);

                if (act_dir.ActDirection_ID != null && act_dir.ActDirection_ID < 0)
                {
                    // Each direction is one paragraph: the deadline phrase, the bold date, the
                    // required-fix text and the bold direction type.
                    paragraph_addText("Тұтынушыға/Потребителю в срок до", Typeface.defaultFromStyle(Typeface.NORMAL));
                    paragraph_addText(act_dir.ActDirection_Date != null ? Utilities.DD_MM_YY_DATE_FORMATTER.format(act_dir.ActDirection_Date) : "", Typeface.defaultFromStyle(Typeface.BOLD));
                    paragraph_addText("ж/г мерзімге дейін электр энергиясын есепке алу схемалары мен құралдарындағы кемшіліктерді жою қажет, атап айтқанда:/необходимо устранить нарушения в схеме и приборах учета электроэнергии, а именно:", Typeface.defaultFromStyle(Typeface.NORMAL));
                    paragraph_addText(act_dir.ActDirectionType_Name, Typeface.defaultFromStyle(Typeface.BOLD));

                    page_field_draw_paragraph();
                }
            }


        }

        // The directions note gets the heading itself when no printable direction exists.
        Comment_MSG comment_directions = CommentsRepository.getComment(pdf_act.task.RequisitionTask_ID, OperationType.Regulations_comment);
        if (comment_directions != null && comment_directions.getComments() != null && comment_directions.getComments().length() > 0)
        {
            if (!isDirectFound)
            {
                if (!check_new_page_line( textPaint.getTextSize() + page_block_space))
                    cur_y += page_block_space;

                page_block_draw_center_header("ПРЕДПИСАНИЯ:", _Page_Cur_TextSize * 3);
            }


            paragraph_addText("Примечание: " + comment_directions.getComments() , Typeface.defaultFromStyle(Typeface.ITALIC));
            page_field_draw_paragraph();
        }

        // 24 points of space before the closing texts, which are set at size 8.
        if (!check_new_page_line( 24))
            cur_y += 24;

        // Both the paint size and the paragraph line height switch to 8 for the closing texts.
        this.textPaint.setTextSize(8);
        _Page_Cur_TextSize = 8;

        if (Settings.PDF_Direction_After_Text != null && !Settings.PDF_Direction_After_Text.isEmpty())
        {
            paragraph_addText(Settings.PDF_Direction_After_Text.trim(), Typeface.defaultFromStyle(Typeface.NORMAL),8);
            page_field_draw_paragraph();

            if (!check_new_page_line( 3*_Page_Cur_TextSize))
                cur_y += 3*_Page_Cur_TextSize;
        }

        // In the same paragraph, the closing text is followed by the employee names and the
        // consumer's name.
        if (Settings.PDF_Final_Part_Text != null && !Settings.PDF_Final_Part_Text.isEmpty())
        {
            paragraph_addText(Settings.PDF_Final_Part_Text.trim(), Typeface.defaultFromStyle(Typeface.NORMAL),8);

            // Names are joined with ", " in list order, which puts the current user first when
            // LoadAct built the list.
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

            // 36 points of space after the closing paragraph.
            if (!check_new_page_line(36))
                cur_y += 36;
        }

        // Signatures use size 10 again.
        _Page_Cur_TextSize = 10;
        this.textPaint.setTextSize(10);

        // One more line before the signature labels. The page check runs first, so a break resets
        // cur_y before the advance.
        check_new_page_line(_Page_Cur_TextSize);
        cur_y = cur_y + _Page_Cur_TextSize;

        // sign_x splits the signature area: consumer entries sit to its left, supplier entries run
        // from it to the right margin. With the default margins it is 272.5.
        float sign_x = page_margin_left + (page_width - page_margin_left - page_margin_right) / 2 - sign_employee_dx;
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        _PageCanvas.drawText("Тұтынушының колы/Подпись потребителя:",  this.page_margin_left, cur_y, textPaint);

        // Holds the consumer label's baseline while the signer text is drawn.
        float after_drawn_cur_y = cur_y;

        // The supplier signer text is drawn on the consumer label's baseline. cur_y is lowered by
        // one line because page_field_draw_paragraph moves down one line before its first line,
        // and it is restored afterwards so wrapped lines do not shift the rest. Every signature
        // name below uses the same save, lower, draw, restore pattern.
        if (Settings.PDF_Supplier_Signers_Text != null && !Settings.PDF_Supplier_Signers_Text.isEmpty())
        {
            cur_y = cur_y - _Page_Cur_TextSize;
            paragraph_addText(Settings.PDF_Supplier_Signers_Text.trim(), Typeface.defaultFromStyle(Typeface.NORMAL));
            page_field_draw_paragraph(page_width, sign_x, this.page_margin_right);
        }

        cur_y = after_drawn_cur_y;


        // If 47 points do not fit, a new page starts; otherwise a 12-point gap is added. A further
        // 35 points, the signature image height, are then checked.
        if (!check_new_page_line( 47))
            cur_y = cur_y + 12;

        check_new_page_line( 35);

        // 35 minus one line: at size 10 the signature baseline lands 25 points lower.
        cur_y = cur_y + 35 - _Page_Cur_TextSize;

        after_drawn_cur_y = cur_y;
        cur_y = cur_y - _Page_Cur_TextSize;
        // The consumer's name goes in the left column, from the left margin to 4 points before
        // sign_x (238.5 points wide).
        paragraph_addText(current.Subject_Name, Typeface.defaultFromStyle(Typeface.NORMAL));
        page_field_draw_paragraph(sign_x, this.page_margin_left, 4);
        cur_y = after_drawn_cur_y;

        if (!_Is_Page_Used)
            _Is_Page_Used = true;


        // index of the first employee not yet drawn next to the consumer signature
        int data_index = 2;
        // The first employee, who is the current user when LoadAct built the list, is drawn in the
        // right column. The signature image is scaled to 40×35 and placed right after the name,
        // with its bottom one text height below the baseline.
        if (pdf_act.employees.size() >= 1)
        {

            String employeeFIO = pdf_act.employees.get(0).Subject_Name;
            Bitmap employeeSign = pdf_act.employees.get(0).Signature;
            after_drawn_cur_y = cur_y;
            cur_y = cur_y - _Page_Cur_TextSize;
            paragraph_addText(employeeFIO, Typeface.defaultFromStyle(Typeface.NORMAL));
            page_field_draw_paragraph(page_width, sign_x, this.page_margin_right + 40 + 4);
            cur_y = after_drawn_cur_y;

            // The image is placed after the full name width even if the paragraph wrapped the
            // name.
            textPaint.getTextBounds(employeeFIO, 0, employeeFIO.length(), bounds);

            if (employeeSign != null)
            {
                // Fixed 40×35 size whatever the stored bitmap's aspect ratio.
                Bitmap scaled = Bitmap.createScaledBitmap(employeeSign, 40, 35, true);
                _PageCanvas.drawBitmap(scaled, sign_x + bounds.width() , cur_y - 35 + _Page_Cur_TextSize, paint);
            }


            // A second employee goes on the same row when the name and image fit before x=565,
            // starting 44 points after the first signature. Example: sign_x 272.5 and a first name
            // 100 wide give x 416.5, and a 90-point name then ends at 416.5 + 90 + 40 = 546.5 ≤
            // 565, so it fits. If it does not fit, data_index drops to 1 so the loop below draws
            // the second employee on its own row.
            if (pdf_act.employees.size() >= 2)
            {
                data_index = 2;
                employeeFIO = pdf_act.employees.get(1).Subject_Name;
                employeeSign = pdf_act.employees.get(1).Signature;

                float employeeSignX = sign_x + bounds.width() + 40 + 4;
                textPaint.getTextBounds(employeeFIO, 0, employeeFIO.length(), bounds);

                if (bounds.width() + employeeSignX + 40 > (page_width - page_margin_right))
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


        // The next signature row uses the same 47- and 35-point break checks.
        if (!check_new_page_line( 47))
            cur_y = cur_y + 12;

        check_new_page_line( 35);

        cur_y = cur_y + 35 - _Page_Cur_TextSize;

        Bitmap f_emp_signature;
        // The consumer's representative signs in the left column of this row. With a signature,
        // and with both the refusal and absence flags explicitly false, "атынан/в лице: name" is
        // drawn with the image. Otherwise a refusal or absence note is drawn, with refusal taking
        // precedence. When neither condition holds, nothing is printed.
        if (pdf_act.person != null)
        {
            f_emp_signature = pdf_act.person.Signature;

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
                // The image follows the name plus 4 points, but never starts later than sign_x −
                // 48, so it stays left of the supplier column.
                _PageCanvas.drawBitmap(scaled,   ((this.page_margin_left+ bounds.width()) > sign_x - 40 - 8 ?
                                                                                           sign_x - 40 - 8  :
                                                                                    (this.page_margin_left + bounds.width() + 4)) , cur_y - 35 + _Page_Cur_TextSize, paint);
            }
            else
            {
                // A null flag counts as neither refused nor absent.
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
            // A null name is drawn as an empty string so the width measurement below still works.
            String emp_FIO = "";
            if (pdf_act.employees.get(i).Subject_Name!=null) emp_FIO = pdf_act.employees.get(i).Subject_Name;
            Bitmap sign = pdf_act.employees.get(i).Signature;

            after_drawn_cur_y = cur_y;
            cur_y = cur_y - _Page_Cur_TextSize;
            paragraph_addText(emp_FIO, Typeface.defaultFromStyle(Typeface.NORMAL));
            page_field_draw_paragraph(page_width, sign_x, this.page_margin_right + 40 + 4);
            cur_y = after_drawn_cur_y;


            if (!_Is_Page_Used)
                _Is_Page_Used = true;

            // The image is placed after the unwrapped name width, as for the first employee.
            textPaint.getTextBounds(emp_FIO, 0, emp_FIO.length(), bounds);

            if (sign != null)
            {
                Bitmap scaledEmp = Bitmap.createScaledBitmap(sign, 40, 35, true);
                _PageCanvas.drawBitmap(scaledEmp, sign_x + bounds.width() , cur_y - 35 + _Page_Cur_TextSize, paint);
            }

           // Employees are drawn in pairs. After employee i is drawn, i moves on to try the next
           // employee beside it. If that one does not fit, i is stepped back so the loop's own
           // increment draws it on the next row.
           i++;
            if (i < pdf_act.employees.size())
            {
                emp_FIO = "";
                if (pdf_act.employees.get(i).Subject_Name!=null) emp_FIO = pdf_act.employees.get(i).Subject_Name;
                sign = pdf_act.employees.get(i).Signature;

                float employeeSignX = sign_x + bounds.width() + 40 + 4;
                textPaint.getTextBounds(emp_FIO, 0, emp_FIO.length(), bounds);

                // Same fit test as for the second employee: the name and the 40-point image must
                // end by x=565.
                if (bounds.width() + employeeSignX + 40 <= (page_width - page_margin_right))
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

            // A new signature row is opened only when another employee remains.
            if (i + 1 < pdf_act.employees.size())
            {
                if (!check_new_page_line( 47))
                    cur_y = cur_y + 12;

                check_new_page_line( 35);

                cur_y = cur_y + 35 - _Page_Cur_TextSize;
            }
        }

        // The signature note closes the signature area in italics.
        Comment_MSG comment_footer = CommentsRepository.getComment(pdf_act.task.RequisitionTask_ID, OperationType.Comment_Signature);
        if (comment_footer != null && comment_footer.getComments() != null && comment_footer.getComments().length() > 0)
        {
            paragraph_addText("Примечание: " + comment_footer.getComments() , Typeface.defaultFromStyle(Typeface.ITALIC));
            page_field_draw_paragraph();
        }


        // The QR section uses 9-point lines. The paragraphs below set textPaint to 9 themselves.
        _Page_Cur_TextSize = 9;


        // If 102 points fit, cur_y moves by 12 + 90 − 45 = 57; after a break it moves by 12 + 90 −
        // 36 = 66 from the top margin. The two text lines then end level with the lower part of
        // the QR image.
        if (!check_new_page_line(102))
        {
            cur_y = cur_y + 12 + (qr_image_size - 5*_Page_Cur_TextSize);
        }
        else
        {
            cur_y = cur_y + 12 + (qr_image_size - 4*_Page_Cur_TextSize);
        }


        // Two paragraphs, each on its own 9-point line: first the Kazakh text, then the Russian
        // one.
        paragraph_addText("Электронды құжаттың түпнұсқалығын тексеру үшін QR-кодты сканерлеуіңізге болады", Typeface.defaultFromStyle(Typeface.NORMAL), 9);
        page_field_draw_paragraph();
        paragraph_addText("Проверить подлинность электронного документа Вы можете отсканировав QR-код", Typeface.defaultFromStyle(Typeface.NORMAL), 9);
        page_field_draw_paragraph();



        // The QR code is drawn only when the act has a GUID comment. It encodes the API base
        // address with "/api/" removed, followed by the act details path with Language=1 and that
        // GUID.
        Comment_MSG comment_qr_act = CommentsRepository.getComment(pdf_act.task.RequisitionTask_ID, OperationType.Comment_Act_GUID);
        if (comment_qr_act != null && comment_qr_act.getComments() != null && comment_qr_act.getComments().length() > 0)
        {
            String qr_url = Settings.SERVICE_API.replace( "/api/","") + "/Act/Details?Language=1&Act_Guid=" + comment_qr_act.getComments();
             QRGEncoder qrgEncoder = new QRGEncoder(qr_url,"TEXT_TYPE", Math.round(qr_image_size));
             Bitmap bitmap = qrgEncoder.getBitmap();
             // Placed at x = 595 − 30 − 90 + 9 = 484 with its top at cur_y − 81, so the 90-point
             // image ends 9 points below the last text baseline.
             _PageCanvas.drawBitmap(bitmap, page_width - this.page_margin_right - qr_image_size + _Page_Cur_TextSize, cur_y - qr_image_size + _Page_Cur_TextSize, paint);
        }


        // The last page is finished here unless a page break already finished it.
        if (!_Is_Page_Current_Finished)
            PDF_Page_Finish();
    }

    /**
     * Renders every page of a PDF file into a bitmap and joins the pages one after another with
     * PhotoService.mergeBitmaps. Returns null for a document without pages. try-with-resources
     * closes the renderer and the file descriptor even when rendering fails.
     */
    public Bitmap PDF_draw(File pdfFile) throws Exception {
        Bitmap bitmap = null;
        try (ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
             // Создаем PdfRenderer
             PdfRenderer pdfRenderer = new PdfRenderer(fileDescriptor)) {

            // PdfRenderer allows only one open page at a time, so each page is closed before the
            // next is opened.
            int pageCount = pdfRenderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                PdfRenderer.Page page = pdfRenderer.openPage(i);
                // Рендерим страницу в Bitmap (с двойным масштабированием)
                Bitmap tmp = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                // Renders for display into an ARGB_8888 bitmap twice the page size in each
                // direction, so a 595×842 page becomes 1190×1684 pixels.
                page.render(tmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                // The first page's bitmap starts the result, and each later page is merged onto
                // it.
                if (bitmap == null){
                    bitmap = tmp;
                }else
                    bitmap =  PhotoService.mergeBitmaps(bitmap, tmp);
                page.close();
            }
        }
        return bitmap;
    }

    /**
     * Generates the act in two passes and writes the second one to a file. Returns null when the
     * act has no date or writing fails. The first pass runs with _Page_Count 0, so it draws
     * without footers and only serves to count pages. The second pass uses the same act and prints
     * "N из M" footers.
     */
    public File PDF_CreateFile(Context context){
        parentContext = context;

        _Page_Count = 0;
        _Page_Number = 1;
        // LoadAct reads CreatingActs.taskItem, so that static must be set whenever no act was
        // supplied.
        if (act == null){
            act = new PDF_Act();
            act.LoadAct(CreatingActs.taskItem.getWorkOrder_ID(), CreatingActs.taskItem.getRequisitionTask_ID());
        }
        // первый проход считает страницы, второй формирует документ
        PDF_generate(act);

        // A last page that was opened but never drawn on is not counted. Example: a break opened
        // page 4 and nothing was drawn there, so the count is 3, and the second pass never opens
        // page 4.
        _Page_Count = _Is_Page_Used ? _Page_Number :_Page_Number - 1;
        // The counting document is discarded. Only the second pass is written to disk.
        _PdfDocument.close();

        // Flags go back to their start state so the second pass follows the same path as the
        // first.
        _Is_Page_Current_Finished = false;
        _Is_Page_Used = false;

        _Page_Number = 1;
        PDF_generate(act);
        return PDF_saveToFile(context, act);
    }


    public void PDF_saveToDB(File file) throws Exception {
        // Stores the PDF as an operation-1001 row of RequisitionTask_Photos, but only when no such
        // row with a File_ID exists yet. Otherwise nothing is changed.
        List<PDF_Generator.PDF_File> fList = act.loadAct_Files(act.task.RequisitionTask_ID, 1001, true);
        PDF_Generator.PDF_File existedFile = null;
        for (int i=0; i < fList.size(); i++){
            if (fList.get(i).OperationType_ID.intValue() == 1001){
                existedFile = fList.get(i);
                break;
            }
        }
        // Before inserting, type-1001 rows of this task and user whose Status_ID is not 2 are
        // deleted, so at most one such row remains from this call.
        if (existedFile == null) {
            // удаляем уже существующие файлы которые не отосланы
            RepositoryHelper.delete("RequisitionTask_Photos",
                    "RequisitionTask_ID = ? and User_ID = ? and OperationType_ID = ? and Status_ID != ?",
                    new String[]{String.valueOf(act.task.RequisitionTask_ID), String.valueOf(act.task.User_ID),
                            String.valueOf(1001), String.valueOf(2)});

            // сохраняем файл
            FileInputStream fileInputStream = new FileInputStream(file);
            // The whole file is read into one array sized by its length.
            byte[] photo = new byte[(int) file.length()];
            fileInputStream.read(photo);
            fileInputStream.close();

            ContentValues contentValues = new ContentValues();
            contentValues.put("RequisitionTask_ID", act.task.RequisitionTask_ID);
            contentValues.put("User_ID", act.task.User_ID);
            // Operation type 1001 marks the act PDF. PDF_RunFromDB and createXML look it up by the
            // same number. The new row starts with Status_ID 1.
            contentValues.put("OperationType_ID", Integer.valueOf(1001));
            contentValues.put("Status_ID", Integer.valueOf(1));
            contentValues.put("Date_Create", Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.format(new Date()));
            contentValues.put("Photo", photo);

            RepositoryHelper.insert("RequisitionTask_Photos", contentValues);
        }
    }

    /**
     * Writes the current PdfDocument into the app's external documents folder as <act date>_<task
     * id>__<timestamp>.pdf and then closes the document. Without an act date nothing is written
     * and null is returned. An IOException is printed and also gives null.
     */
    private File PDF_saveToFile(Context context, PDF_Act act) {
        try {
            if (act.task.Act_Date != null) {
                File fileDirectory = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                String datePart = Utilities.YY_MM_DD_DATE_FORMATTER.format(act.task.Act_Date);
                String timePart = Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.format(new Date());
                String actFilePath = datePart + "_" + act.task.RequisitionTask_ID.toString() + "__" + timePart + ".pdf"; //file name
                File savedfile = new File(fileDirectory, actFilePath);
                // The file is marked for deletion when the virtual machine exits.
                savedfile.deleteOnExit();
                FileOutputStream fileOutputStream = new FileOutputStream(savedfile);
                try {
                    _PdfDocument.writeTo(fileOutputStream);
                } finally {
                    fileOutputStream.close();
                }
                // The document is closed after writing, so it cannot be written a second time.
                _PdfDocument.close();
                return savedfile;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes one empty File element with the file ID, file name and content type. File_ID must be
     * non-null, and the name and type come from the PDF_File helpers.
     */
    private static void XmlFile(XmlSerializer xmlSerializer, String nameSpace, PDF_File file) throws Exception {
        xmlSerializer.startTag(nameSpace, "File");
        xmlSerializer.attribute(nameSpace, "File_ID", file.File_ID.toString());
        xmlSerializer.attribute(nameSpace, "File_Name", file.getFileName());
        xmlSerializer.attribute(nameSpace, "ContentType", file.getContentType());
        xmlSerializer.endTag(nameSpace, "File");
    }

    /**
     * Writes a Violation element with the guilt flag, type code, optional name and description,
     * and a Files child listing the stored files of the violation's operation type.
     * ViolationType_Code must be set, which every caller checks first.
     */
    private static void XmlViolation(PDF_Act act, XmlSerializer xmlSerializer, String nameSpace, PDF_Violation violation) throws Exception {
        xmlSerializer.startTag(nameSpace, "Violation");

        // String.valueOf writes the text "null" when the guilt flag is unknown.
        xmlSerializer.attribute(nameSpace, "IsConsumerGuilt", String.valueOf(violation.IsConsumerGuilt));
        xmlSerializer.attribute(nameSpace, "ViolationType_Code", violation.ViolationType_Code.toString());
        if (violation.ViolationType_Name != null)
            xmlSerializer.attribute(nameSpace, "ViolationType_Name", violation.ViolationType_Name);
        if (violation.Violation_Description != null)
            xmlSerializer.attribute(nameSpace, "Violation_Description", violation.Violation_Description);

        // files
        List<PDF_File> fList = act.loadAct_Files(act.task.RequisitionTask_ID, violation.OperationType_ID, true);
        // Files is written whenever files of that type exist with a File_ID, even if the filter
        // below then skips all of them.
        if (fList.size() > 0) {
            xmlSerializer.startTag(nameSpace, "Files");
            for (int i=0; i < fList.size(); i++){
                PDF_File file = fList.get(i);
                // Entries lacking a type, an id or data are skipped, which keeps File_ID non-null
                // in XmlFile; a seal's violation takes that seal's files only.
                if (file.OperationType_ID != null && file.File_ID != null && file.Photo != null
                        && (violation.Seal_ID == null || violation.Seal_ID.equals(file.Seal_ID)))
                    XmlFile(xmlSerializer, nameSpace, file);
            }
            xmlSerializer.endTag(nameSpace, "Files");
        }
        xmlSerializer.endTag(nameSpace, "Violation");
    }

    /**
     * Seal row from loadAct_Seals, with its optional seal violation.
     */
    public static class PDF_Seal extends Seal {
        public Integer RequisitionTask_ID;
        public Integer Violation_ID;
        public Integer User_ID;
        public Integer Status_ID;
        public Integer Seal_ID;
        public Integer SealSeat_ID;
        public String SealSeat_Name;
        public String Seal_Number;
        public Integer Seal_Status_ID;
        public Integer Seal_Operation_ID;
        public Integer Seal_Operation_Code;
        public String Seal_Operation_Name;
        public Integer Seal_UnmountCause_ID;
        public Integer Seal_UnmountCause_Code;
        public String Seal_UnmountCause_Name;
        public Integer Seal_Status_Code;
        public String Seal_Status_Name;
        /**
         * Violation of type 112 filled from the same cursor row. It is null when the seal has
         * none.
         */
        public PDF_Violation Violation;
    }

    /**
     * Load receiver row. Power_Value × Count_Value gives its connected power in the PDF table.
     */
    public static class PDF_CurrentReceiver {
        public Integer RequisitionTask_ID;
        public Integer CurrentReceiver_ID;
        public Integer CurrentReceiverType_ID;
        public String CurrentReceiverType_Name;
        public Integer User_ID;
        public Integer Status_ID;
        public Double Power_Value;
        public Integer Count_Value;
        public Date Date_Create;
        public Integer ServiceHours_Count;
    }

    /**
     * A direction for the task's point. The sign of ActDirection_ID decides whether it is printed
     * and how it is exported.
     */
    public static class PDF_ActDirection {
        public Integer ActDirection_ID;
        public Integer ActDirection_Status_ID;
        public Integer ActDirection_Status_Code;
        public String ActDirection_Status_Name;
        public Integer Point_ID;
        public Integer ActDirectionType_ID;
        public String ActDirectionType_Name;
        public Date ActDirection_Date;
        public String ActDirection_Description;
        public Integer User_ID;
        public Integer Status_ID;
    }

    /**
     * An employee or the consumer's representative, with a name and an optional signature bitmap.
     * RequisitionTask_ID tells createXML whether the entry belongs to this task or to the whole
     * work order.
     */
    public static class PDF_Employee {
        public Integer User_ID;
        public Integer RequisitionTask_ID;
        public String Subject_Name;
        public Integer Subject_ID;
        public Integer Employee_ID;
        public Bitmap Signature;
        public Integer WorkOrder_ID;
    }

    /**
     * Comment row. For critical messages, the text holds several messages separated by "||".
     */
    public static class PDF_Comment {
        public Integer RequisitionTask_ID;
        public Integer Seal_ID;
        public Integer User_ID;
        public String Comments;
        public Integer OperationType_ID;
        public Date Date_Create;
        public Integer Status_ID;
    }

    /**
     * Serialises the act into a temporary UTF-8 XML file in fileDir and returns the file's text.
     * The document holds Act with its attributes, then Executors, ElectricSchema, Seals,
     * MeteringComplex followed by Measurement, Directions, Files, User and CriticalMessages, each
     * written only when it has data. XmlSerializer accepts attributes only right after startTag,
     * so all attributes of an element must be written before its first child. A completed task
     * without a cause and without a stored act PDF makes the method throw.
     */
    public static String createXML(File fileDir, PDF_Act act, BaseActivity mContext) throws Exception {
        // The temporary file is named XML_<task id>_…xml in fileDir and is marked for deletion on
        // exit.
        File xml = File.createTempFile("XML_" + act.task.RequisitionTask_ID.toString() + "_", ".xml", fileDir);
        xml.deleteOnExit();

        // The stream is closed in finally even when serialisation throws, including on the
        // missing-PDF exception.
        FileOutputStream fos = new FileOutputStream(xml);
        try {
        XmlSerializer serializer = Xml.newSerializer(); //обработчик XML
        serializer.setOutput(fos, "UTF-8"); //кодировка
        // Act attributes follow. None can be added once the first child element has started.
        serializer.startTag(null, "Act");

        //общие данные по заявке
        serializer.attribute(null, "ActType_Code", "0");
        serializer.attribute(null, "RequisitionTask_Status_Code", act.task.Task_Status_Code.toString());
        serializer.attribute(null, "RequisitionTask_Status_Date", Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.format(act.task.Task_Status_Date));

        //Номер сделки дистрибуции
        serializer.attribute(null, "Deal_ID", act.task.Deal_ID.toString());
        //Дата выполнения
        if (act.task.Act_Date != null)
            serializer.attribute(null, "Act_Date", Utilities.YYYY_MM_DD_DATE_FORMATTER.format(act.task.Act_Date));
        //Номер выполнения
        serializer.attribute(null, "Act_Num", act.task.RequisitionTask_ID.toString());

        //определяем ID точки учета для отчета
        if ((act.task.Point_ID != null))
            serializer.attribute(null, "Point_ID", act.task.Point_ID.toString());

        //Владелец/абонент (если присутствовал)
        if (act.person != null)
            if (act.person.Subject_Name != null && act.person.Subject_Name.length() > 0)
                serializer.attribute(null, "ConsumerSignature_Text", act.person.Subject_Name);

        //Отметка об отказе абонента от подписи
        if (act.task.Person_IsNotAgree != null)
            serializer.attribute(null, "Is_ConsumerSignature_Reject", String.valueOf(act.task.Person_IsNotAgree));
        // Consumer signature status: 1 when the consumer refused, 2 when absent, 0 when a
        // representative's name is known, and no attribute otherwise. Refusal wins over absence.
        int status;
        if (act.task.Person_IsNotAgree != null && act.task.Person_IsNotAgree)
            status = 1;
        else if (act.task.Person_IsNotPresent != null && act.task.Person_IsNotPresent)
            status = 2;
        else if (act.person != null && act.person.Subject_Name != null && !act.person.Subject_Name.isEmpty())
            status = 0;
        else
            status = -1;
        if (status >= 0)
            serializer.attribute(null, "ConsumerSignature_Status_Code", String.valueOf(status));

        //идентификатор заявки
        serializer.attribute(null, "RequisitionTask_ID", act.task.RequisitionTask_ID.toString());
        //номер заявки
        if (act.task.RequisitionTask_Num != null && act.task.RequisitionTask_Num.length() > 0)
            serializer.attribute(null, "RequisitionTask_Num", act.task.RequisitionTask_Num);
        //Дата
        if (act.task.Task_Date != null)
            serializer.attribute(null, "RequisitionTask_Date", Utilities.YYYY_MM_DD_DATE_FORMATTER.format(act.task.Task_Date));

        // Act_GUID is the same comment that the PDF encodes in its QR code.
        Comment_MSG comment = CommentsRepository.getComment(act.task.RequisitionTask_ID, OperationType.Comment_Act_GUID);
        if (comment != null) {
            if (comment.getComments() != null && comment.getComments().length() > 0)
                //Уникальный ID заявки
                serializer.attribute(null, "Act_GUID", comment.getComments());
        }

        // The signature note is exported as the Act's Comments attribute.
        comment = CommentsRepository.getComment(act.task.RequisitionTask_ID, OperationType.Comment_Signature);
        if (comment != null) {
            if (comment.getComments() != null && comment.getComments().length() > 0)
                //Общие сведения
                serializer.attribute(null, "Comments", comment.getComments());
        }

        // ThirdPerson_Name is an Act attribute, so it is written before Executors opens. It takes
        // the first employee tied to this task. Executors lists employees with a null
        // RequisitionTask_ID and a positive Employee_ID, which includes the current user's own
        // entry from loadAct_Employees when its ID is positive.
        if (act.employees.size() > 0) {
            //Ответственный из числа исполнителей
            PDF_Employee thirdPerson = null;
            for (int j = 0; j < act.employees.size(); j++) {
                PDF_Employee emp = act.employees.get(j);
                if (emp.RequisitionTask_ID != null && emp.RequisitionTask_ID.equals(act.task.RequisitionTask_ID)) {
                    thirdPerson = emp;
                    break;
                }
            }

            if (thirdPerson != null)
                if (thirdPerson.Subject_Name != null && thirdPerson.Subject_Name.length() > 0)
                    serializer.attribute(null, "ThirdPerson_Name", thirdPerson.Subject_Name);

            //Исполнители подразделения
            serializer.startTag(null, "Executors");
            // Department attributes are fixed: ID "0" and an empty name.
            serializer.attribute(null, "Department_ID", "0");
            serializer.attribute(null, "Department_Name", "");

            //формируем список исполнителей
            for (int j = 0; j < act.employees.size(); j++) {
                PDF_Employee emp = act.employees.get(j);
                if (emp.RequisitionTask_ID == null && emp.Employee_ID != null && emp.Employee_ID > 0) {
                    serializer.startTag(null, "Employee");
                    serializer.attribute(null, "Employee_ID", emp.Employee_ID.toString());
                    if (emp.Subject_Name != null && emp.Subject_Name.length() > 0)
                        serializer.attribute(null, "Employee_Name", emp.Subject_Name);
                    serializer.endTag(null, "Employee");
                }
            }
            serializer.endTag(null, "Executors");
        }

        //Продолжительность дежурства
        if (act.task.Point_WeekDays != null && act.task.Point_Hours_Count != null) {
            // Duty duration needs both weekdays and hours.
            serializer.startTag(null, "ServiceObjectDuty");
            serializer.attribute(null, "ServiceHours_Count", String.valueOf(act.task.Point_Hours_Count));
            serializer.attribute(null, "Weekdays_Count", String.valueOf(act.task.Point_WeekDays));
            serializer.endTag(null, "ServiceObjectDuty");
        }

        //состояние точки учета
        serializer.startTag(null, "ActionCondition");
        // ActionCondition is written with code 0 for every act.
        serializer.attribute(null, "ActionCondition_Code", "0");
        serializer.endTag(null, "ActionCondition");

        //электрическая схема
        serializer.startTag(null, "ElectricSchema");
        // Point, supply transformer, disconnection place and cause codes and names follow. Text
        // attributes are skipped when empty.
        if (act.task.Point_ID != null)
            serializer.attribute(null, "ElectricPoint_ID", act.task.Point_ID.toString());
        if (act.task.Point_Status_Code != null)
            serializer.attribute(null, "Status_Code", act.task.Point_Status_Code.toString());
        if (act.task.Point_Status_Name != null && act.task.Point_Status_Name.length() > 0) {
            serializer.attribute(null, "Status_Name", act.task.Point_Status_Name);
        }
        if (act.task.Point_Operation_Code != null)
            serializer.attribute(null, "Operation_Code", act.task.Point_Operation_Code.toString());
        if (act.task.Point_Operation_Name != null && act.task.Point_Operation_Name.length() > 0) {
            serializer.attribute(null, "Operation_Name", act.task.Point_Operation_Name);
        }

        if (act.task.Substation_ID != null)
            serializer.attribute(null, "Substation_ID", act.task.Substation_ID.toString());
        if (act.task.Substation_Name != null)
            serializer.attribute(null, "Substation_Name", act.task.Substation_Name);

        if (act.task.Substation_Status_Code != null)
            serializer.attribute(null, "PowerTransformer_Status_Code", act.task.Substation_Status_Code.toString());
        if (act.task.Substation_Status_Name != null && act.task.Substation_Status_Name.length() > 0)
            serializer.attribute(null, "PowerTransformer_Status_Name", act.task.Substation_Status_Name);
        if (act.task.Substation_Operation_Code != null)
            serializer.attribute(null, "PowerTransformer_Operation_Code", act.task.Substation_Operation_Code.toString());
        if (act.task.Substation_Operation_Name != null && act.task.Substation_Operation_Name.length() > 0)
            serializer.attribute(null, "PowerTransformer_Operation_Name", act.task.Substation_Operation_Name);

        if (act.task.Point_DisconnectionPlace_Code != null)
            serializer.attribute(null, "Place_Code", act.task.Point_DisconnectionPlace_Code.toString());
        if (act.task.Point_DisconnectionPlace_Name != null && !act.task.Point_DisconnectionPlace_Name.isEmpty())
            serializer.attribute(null, "Place_Name", act.task.Point_DisconnectionPlace_Name);

        if (act.task.Point_DisconnectionCause_Code != null)
            serializer.attribute(null, "Cause_Code", act.task.Point_DisconnectionCause_Code.toString());
        if (act.task.Point_DisconnectionCause_Name != null && !act.task.Point_DisconnectionCause_Name.isEmpty())
            serializer.attribute(null, "Cause_Name", act.task.Point_DisconnectionCause_Name);


        if (act.task.Point_SubText != null && !act.task.Point_SubText.isEmpty())
            serializer.attribute(null, "Child_Point_Description", act.task.Point_SubText);
        if (act.task.Point_MainText != null && !act.task.Point_MainText.isEmpty())
            serializer.attribute(null, "Parent_Point_Description", act.task.Point_MainText);


        // The point note becomes the Comments attribute of ElectricSchema, so it must come before
        // the Violation child.
        comment = CommentsRepository.getComment(act.task.RequisitionTask_ID, OperationType.OnOffCommentMSG);
        if (comment != null) {
            if (comment.getComments() != null && comment.getComments().length() > 0)
                //Примечание
                serializer.attribute(null, "Comments", comment.getComments());
        }

        //Нарушение
        if (act.point_Violation != null)
            if (act.point_Violation.ViolationType_Code != null)
                XmlViolation(act, serializer, null, act.point_Violation);

        serializer.endTag(null, "ElectricSchema");

        // секция пломб
        comment = CommentsRepository.getComment(act.task.RequisitionTask_ID, OperationType.Comment_Seals);
        // Seals is written when there are seals or a seals note. The note is an attribute of Seals
        // and must precede the first Seal.
        if (act.seals.size() > 0 || (comment != null && comment.getComments() != null && comment.getComments().length() > 0)) {
            //пломбы
            serializer.startTag(null, "Seals");

            if (comment != null) {
                if (comment.getComments() != null && comment.getComments().length() > 0)
                    serializer.attribute(null, "Comments", comment.getComments());
            }

            // Each seal becomes a Seal element with ID, number, seat, status, operation and
            // unmount cause, plus its violation.
            for (int j = 0; j < act.seals.size(); j++) {
                PDF_Seal seal = act.seals.get(j);

                serializer.startTag(null, "Seal");
                if (seal.Seal_ID != null)
                    serializer.attribute(null, "Seal_ID", seal.Seal_ID.toString());
                if (seal.Seal_Number != null)
                    serializer.attribute(null, "Seal_Num", seal.Seal_Number);
                serializer.attribute(null, "SealSeat_ID", (seal.SealSeat_ID).toString());
                if (seal.SealSeat_Name != null)
                    serializer.attribute(null, "SealSeat_Name", seal.SealSeat_Name);
                if (seal.Seal_Status_Code != null)
                    serializer.attribute(null, "Status_Code", seal.Seal_Status_Code.toString());
                if (seal.Seal_Operation_Code != null)
                    serializer.attribute(null, "Operation_Code", seal.Seal_Operation_Code.toString());

                if (seal.Seal_UnmountCause_ID != null)
                    serializer.attribute(null, "UnmountCause_ID", seal.Seal_UnmountCause_ID.toString());

                // IsRemovable is "true" only for a seal with an ID whose row Status_ID is 3.
                if (seal.Seal_ID != null && seal.Status_ID.intValue() == 3) {
                    serializer.attribute(null, "IsRemovable", "true");
                } else {
                    serializer.attribute(null, "IsRemovable", "false");
                }

                // секция нарушений
                if (seal.Violation != null)
                    if (seal.Violation.ViolationType_Code != null)
                        XmlViolation(act, serializer, null, seal.Violation);

                serializer.endTag(null, "Seal");
            }

            serializer.endTag(null, "Seals");
        }

        //секция счетчик
        comment = CommentsRepository.getComment(act.task.RequisitionTask_ID, OperationType.MCN_comment);
        Comment_MSG comment2 = CommentsRepository.getComment(act.task.RequisitionTask_ID, OperationType.MCS_comment);
        Comment_MSG comment3 = CommentsRepository.getComment(act.task.RequisitionTask_ID, OperationType.MCSN_comment);
        if (act.task.Meter_ID != null
                || act.task.CT_A_ID != null
                || act.task.CT_B_ID != null
                || act.task.CT_C_ID != null
                || act.task.MeterN_Serial_Number != null
                || act.task.CTN_A_Serial_Number != null
                || act.task.CTN_B_Serial_Number != null
                || act.task.CTN_C_Serial_Number != null
                || act.task.MCS_Status_Code != null
                || act.task.MCSN_Status_Code != null
                || (comment != null && comment.getComments() != null && !comment.getComments().isEmpty())
                || (comment2 != null && comment2.getComments() != null && !comment2.getComments().isEmpty())
                || (comment3 != null && comment3.getComments() != null && !comment3.getComments().isEmpty())) {
            //приборы учета
            serializer.startTag(null, "MeteringComplex");

            if (act.task.MCN_Status_Code != null)
                serializer.attribute(null, "Status_Code", act.task.MCN_Status_Code.toString());

            if (comment != null) {
                if (comment.getComments() != null && comment.getComments().length() > 0)
                    //Примечание к узлу учета
                    serializer.attribute(null, "Comments", comment.getComments());
            }

            // ElementsBefore holds the existing meter and transformers. It is written only when
            // one of them, or the MCS status, is present.
            if (act.task.Meter_ID != null
                    || act.task.CT_A_ID != null
                    || act.task.CT_B_ID != null
                    || act.task.CT_C_ID != null
                    || act.task.MCS_Status_Code != null) {
                serializer.startTag(null, "ElementsBefore");
                if (act.task.Meter_ID != null) {
                    //Счетчик
                    serializer.startTag(null, "Meter");

                    if (act.task.Meter_Status_Code != null)
                        serializer.attribute(null, "Status_Code", act.task.Meter_Status_Code.toString());

                    if (act.task.Meter_Operation_Code != null)
                        serializer.attribute(null, "Operation_Code", act.task.Meter_Operation_Code.toString());

                    // Asset_ID is written without a check because this branch requires Meter_ID.
                    serializer.attribute(null, "Asset_ID", act.task.Meter_ID.toString());

                    if (act.task.Meter_AssetModel_Name != null)
                        serializer.attribute(null, "AssetModel_Name", act.task.Meter_AssetModel_Name);

                    if (act.task.Serial_Number != null)
                        serializer.attribute(null, "Serial_Number", act.task.Serial_Number);

                    if (act.task.Meter_UnmountCause_ID != null)
                        serializer.attribute(null, "UnmountCause_ID", act.task.Meter_UnmountCause_ID.toString());

                    if (act.task.Meter_Cause_Name != null)
                        serializer.attribute(null, "UnmountCause_Text", act.task.Meter_Cause_Name);

                    if (act.task.Meter_LeftDigit_Count != null)
                        serializer.attribute(null, "LeftDigit_Count", act.task.Meter_LeftDigit_Count.toString());

                    if (act.task.Meter_RightDigit_Count != null)
                        serializer.attribute(null, "RightDigit_Count", act.task.Meter_RightDigit_Count.toString());

                    if (act.task.Meter_Seat_Ref_Code != null)
                        serializer.attribute(null, "MeterSeat_Code", act.task.Meter_Seat_Ref_Code.toString());

                    if (act.task.Meter_Mode_Code != null)
                        serializer.attribute(null, "MeterMode_Code", act.task.Meter_Mode_Code.toString());

                    // секция нарушений
                    if (act.meter_Violation != null)
                        if (act.meter_Violation.ViolationType_Code != null)
                            XmlViolation(act, serializer, null, act.meter_Violation);

                    //сведения о поверке
                    if ((act.task.Meter_Calibration_Num != null && act.task.Meter_Calibration_Num.length() > 0)
                            || act.task.Meter_Calibration_Date != null) {
                        // Meter calibration is given by date and number, with quarter and year
                        // written as "0".
                        serializer.startTag(null, "Calibration");

                        if (act.task.Meter_Calibration_Date != null)
                            serializer.attribute(null, "Calibration_Date", Utilities.YYYY_MM_DD_DATE_FORMATTER.format(act.task.Meter_Calibration_Date));

                        serializer.attribute(null, "Calibration_Quarter", "0");
                        serializer.attribute(null, "Calibration_Year", "0");

                        serializer.attribute(null, "CalibrationItem_Nums", act.task.Meter_Calibration_Num != null ? act.task.Meter_Calibration_Num : "");

                        serializer.endTag(null, "Calibration");
                    }

                    //база вида расчетного учета (тариф)
                    if (act.task.Meter_ReadingType_Code != null) {

                        // Readings is written only when at least one of the three values exists.
                        // Each ordered reading type gets a Reading with its code and full name,
                        // plus a value when it has one.
                        if (act.task.Meter_CheckValue_D != null || act.task.Meter_CheckValue_E != null || act.task.Meter_CheckValue_N != null) {

                            serializer.startTag(null, "Readings");

                            // Reading types follow the same fixed order as the PDF cell.
                            String[] tarifList = readingsSplitWithOrder(act.task.Meter_ReadingType_Code);
                            for (int j = 0; j < tarifList.length; j++) {
                                String tarif = tarifList[j];

                                if (tarif != null && tarif.length() > 0) {
                                    int tarifId = Integer.valueOf(tarif);
                                    String tarifName = getReadingTypeName(tarifId);

                                    //тип операции фото показаний: 313 - D, 314 - E, 315 - N
                                    int fileOperationTypeId = 313;
                                    serializer.startTag(null, "Reading");

                                    // Day types 9, 13 and 14 read D and keep file type 313. Type
                                    // 10 switches to E and 314, and type 11 to N and 315.
                                    Double value = act.task.Meter_CheckValue_D != null
                                            && (tarifId == 9
                                            || tarifId == 13
                                            || tarifId == 14) ? act.task.Meter_CheckValue_D : null;
                                    if (act.task.Meter_CheckValue_E != null && tarifId == 10) {
                                        value = act.task.Meter_CheckValue_E;
                                        fileOperationTypeId = 314;
                                    }
                                    if (act.task.Meter_CheckValue_N != null && tarifId == 11) {
                                        value = act.task.Meter_CheckValue_N;
                                        fileOperationTypeId = 315;
                                    }
                                    serializer.attribute(null, "ReadingType_Code", String.valueOf(tarifId));

                                    if (tarifName != null)
                                        serializer.attribute(null, "ReadingType_Name", tarifName);

                                    if (value != null) {
                                        DecimalFormat decimalFormat = Utilities.decimalFormat3;
                                        if (act.task.Meter_RightDigit_Count != null && act.task.Meter_RightDigit_Count > 0) {
                                            if (act.task.Meter_RightDigit_Count == 1)
                                                decimalFormat = Utilities.decimalFormat1;
                                            else if (act.task.Meter_RightDigit_Count == 2)
                                                decimalFormat = Utilities.decimalFormat2;
                                        }

                                        // Formatted with the meter's digit count, as in the PDF,
                                        // with any comma turned into a dot.
                                        serializer.attribute(null, "Reading_Value", decimalFormat.format(value).replace(",", "."));
                                    }

                                    //находим связанный файл
                                    ArrayList<PDF_File> files = act.loadAct_Files(act.task.RequisitionTask_ID, fileOperationTypeId, true);
                                    PDF_File action_file = null;
                                    for (int k = 0; k < files.size(); k++) {
                                        PDF_File tempFile = files.get(k);
                                        // OperationType_ID is an Integer compared with an int, so
                                        // it is unboxed and compared by value.
                                        if (tempFile.OperationType_ID == fileOperationTypeId) {
                                            action_file = tempFile;
                                            break;
                                        }
                                    }

                                    if (action_file != null && action_file.File_ID != null) {
                                        serializer.attribute(null, "File_ID", action_file.File_ID.toString());
                                        serializer.attribute(null, "File_Name", action_file.getFileName());
                                        serializer.attribute(null, "ContentType", action_file.getContentType());
                                    }
                                    serializer.endTag(null, "Reading");
                                }
                            }
                            serializer.endTag(null, "Readings");
                        }
                    }
                    serializer.endTag(null, "Meter");
                }

                //Трансформаторы
                if (act.task.CT_A_ID != null
                        || act.task.CT_B_ID != null
                        || act.task.CT_C_ID != null
                        || act.task.VT_ID != null) {
                    // Transformers is written when any old CT or VT exists. The three CT phases
                    // share the task's single ratio, operation and cause.
                    serializer.startTag(null, "Transformers");

                    //Фаза А
                    if (act.task.CT_A_ID != null) {
                        serializer.startTag(null, "CurrentTransformer");

                        if (act.task.CT_A_Status_Code != null)
                            serializer.attribute(null, "Status_Code", act.task.CT_A_Status_Code.toString());

                        if (act.task.CT_Operation_Code != null)
                            serializer.attribute(null, "Operation_Code", act.task.CT_Operation_Code.toString());

                        if (act.task.CT_Cause_ID != null)
                            serializer.attribute(null, "UnmountCause_ID", act.task.CT_Cause_ID.toString());

                        if (act.task.CT_Cause_Name != null && !act.task.CT_Cause_Name.isEmpty())
                            serializer.attribute(null, "UnmountCause_Text", act.task.CT_Cause_Name);

                        serializer.attribute(null, "Asset_ID", act.task.CT_A_ID.toString());

                        if (act.task.CT_A_AssetModel_Name != null)
                            serializer.attribute(null, "AssetModel_Name", act.task.CT_A_AssetModel_Name);

                        if (act.task.CT_A_Serial_Number != null)
                            serializer.attribute(null, "Serial_Number", act.task.CT_A_Serial_Number);

                        // Both operands are Integer, so the division is done in integers before
                        // the cast: 600 and 5 give "120.0".
                        if (act.task.CT_Primary_Value != null && act.task.CT_Secondary_Value != null)
                            serializer.attribute(null, "Coefficient_Value", String.valueOf((double) (act.task.CT_Primary_Value / act.task.CT_Secondary_Value)).replace(",", "."));

                        // Phase codes are 1, 2 and 3 for A, B and C.
                        serializer.attribute(null, "Phase_Code", "1");

                        if (act.task.CT_Primary_Value != null && act.task.CT_Secondary_Value != null) {
                            serializer.attribute(null, "PrimaryCurrent_Value", String.valueOf(act.task.CT_Primary_Value));
                            serializer.attribute(null, "SecondaryCurrent_Value", String.valueOf(act.task.CT_Secondary_Value));
                        }

                        // секция нарушений
                        if (act.CT_A_Violation != null)
                            if (act.CT_A_Violation.ViolationType_Code != null)
                                XmlViolation(act, serializer, null, act.CT_A_Violation);

                        //сведения о поверке
                        if (act.task.CT_A_Calibration_Year != null && act.task.CT_A_Calibration_Quarter != null) {
                            // Transformer calibration is exported from quarter and year, with the
                            // date set to the first day of that quarter, so quarter 3 of 2020
                            // gives "2020-07-01".
                            serializer.startTag(null, "Calibration");

                            serializer.attribute(null, "Calibration_Date", getDateStringFromQuartalAndYear(act.task.CT_A_Calibration_Quarter, act.task.CT_A_Calibration_Year));
                            serializer.attribute(null, "Calibration_Quarter", act.task.CT_A_Calibration_Quarter.toString());
                            serializer.attribute(null, "Calibration_Year", act.task.CT_A_Calibration_Year.toString());
                            serializer.attribute(null, "CalibrationItem_Nums", "");

                            serializer.endTag(null, "Calibration");
                        }
                        serializer.endTag(null, "CurrentTransformer");
                    }

                    //Фаза B
                    if (act.task.CT_B_ID != null) {
                        serializer.startTag(null, "CurrentTransformer");

                        if (act.task.CT_B_Status_Code != null)
                            serializer.attribute(null, "Status_Code", act.task.CT_B_Status_Code.toString());

                        // Same phase-B rule as in the PDF: with a new voltage transformer model
                        // and a CT operation that is not the unmount operation, the unmount
                        // reference code, cause ID and text are exported instead of the task's CT
                        // operation.
                        Ref_Reference ref_MakeOperation_ID = Ref_ReferenceRepository.getUnmount_CT_Operation_ID(); //ID операции демонтаж для текущего трансформатора
                        Ref_Reference ref_MakeCause_Code = Ref_ReferenceRepository.getUnmount_CT_Cause_ID(); //ID причины демонтаж для текущего трансформатора

                        if (act.task.VTN_AssetModel_ID != null &&
                                (act.task.CT_Operation_Code == null || !act.task.CT_Operation_Code.equals(ref_MakeOperation_ID.getRef_Code()))) {

                            serializer.attribute(null, "Operation_Code", ref_MakeOperation_ID.getRef_Code().toString());
                            serializer.attribute(null, "UnmountCause_ID", ref_MakeCause_Code.getReference_ID().toString());
                            serializer.attribute(null, "UnmountCause_Text", ref_MakeCause_Code.getRef_Description());
                        } else {
                            if (act.task.CT_Operation_Code != null)
                                serializer.attribute(null, "Operation_Code", act.task.CT_Operation_Code.toString());

                            if (act.task.CT_Cause_ID != null)
                                serializer.attribute(null, "UnmountCause_ID", act.task.CT_Cause_ID.toString());

                            if (act.task.CT_Cause_Name != null && !act.task.CT_Cause_Name.isEmpty())
                                serializer.attribute(null, "UnmountCause_Text", act.task.CT_Cause_Name);
                        }

                        serializer.attribute(null, "Asset_ID", act.task.CT_B_ID.toString());

                        if (act.task.CT_B_AssetModel_Name != null)
                            serializer.attribute(null, "AssetModel_Name", act.task.CT_B_AssetModel_Name);

                        if (act.task.CT_B_Serial_Number != null)
                            serializer.attribute(null, "Serial_Number", act.task.CT_B_Serial_Number);

                        if (act.task.CT_Primary_Value != null && act.task.CT_Secondary_Value != null)
                            serializer.attribute(null, "Coefficient_Value", String.valueOf((double) (act.task.CT_Primary_Value / act.task.CT_Secondary_Value)).replace(",", "."));

                        serializer.attribute(null, "Phase_Code", "2");
                        if (act.task.CT_Primary_Value != null && act.task.CT_Secondary_Value != null) {
                            serializer.attribute(null, "PrimaryCurrent_Value", String.valueOf(act.task.CT_Primary_Value));
                            serializer.attribute(null, "SecondaryCurrent_Value", String.valueOf(act.task.CT_Secondary_Value));
                        }

                        // секция нарушений
                        if (act.CT_B_Violation != null)
                            if (act.CT_B_Violation.ViolationType_Code != null)
                                XmlViolation(act, serializer, null, act.CT_B_Violation);

                        //сведения о поверке
                        if (act.task.CT_B_Calibration_Year != null && act.task.CT_B_Calibration_Quarter != null) {
                            serializer.startTag(null, "Calibration");

                            serializer.attribute(null, "Calibration_Date", getDateStringFromQuartalAndYear(act.task.CT_B_Calibration_Quarter, act.task.CT_B_Calibration_Year));
                            serializer.attribute(null, "Calibration_Quarter", act.task.CT_B_Calibration_Quarter.toString());
                            serializer.attribute(null, "Calibration_Year", act.task.CT_B_Calibration_Year.toString());
                            serializer.attribute(null, "CalibrationItem_Nums", "");

                            serializer.endTag(null, "Calibration");
                        }
                        serializer.endTag(null, "CurrentTransformer");
                    }

                    //Фаза C
                    if (act.task.CT_C_ID != null) {
                        serializer.startTag(null, "CurrentTransformer");

                        if (act.task.CT_C_Status_Code != null)
                            serializer.attribute(null, "Status_Code", act.task.CT_C_Status_Code.toString());

                        if (act.task.CT_Operation_Code != null)
                            serializer.attribute(null, "Operation_Code", act.task.CT_Operation_Code.toString());

                        if (act.task.CT_Cause_ID != null)
                            serializer.attribute(null, "UnmountCause_ID", act.task.CT_Cause_ID.toString());

                        if (act.task.CT_Cause_Name != null && !act.task.CT_Cause_Name.isEmpty())
                            serializer.attribute(null, "UnmountCause_Text", act.task.CT_Cause_Name);

                        serializer.attribute(null, "Asset_ID", act.task.CT_C_ID.toString());

                        if (act.task.CT_C_AssetModel_Name != null)
                            serializer.attribute(null, "AssetModel_Name", act.task.CT_C_AssetModel_Name);

                        if (act.task.CT_C_Serial_Number != null)
                            serializer.attribute(null, "Serial_Number", act.task.CT_C_Serial_Number);

                        if (act.task.CT_Primary_Value != null && act.task.CT_Secondary_Value != null)
                            serializer.attribute(null, "Coefficient_Value", String.valueOf((double) (act.task.CT_Primary_Value / act.task.CT_Secondary_Value)).replace(",", "."));

                        serializer.attribute(null, "Phase_Code", "3");
                        if (act.task.CT_Primary_Value != null && act.task.CT_Secondary_Value != null) {
                            serializer.attribute(null, "PrimaryCurrent_Value", String.valueOf(act.task.CT_Primary_Value));
                            serializer.attribute(null, "SecondaryCurrent_Value", String.valueOf(act.task.CT_Secondary_Value));
                        }

                        // секция нарушений
                        if (act.CT_C_Violation != null)
                            if (act.CT_C_Violation.ViolationType_Code != null)
                                XmlViolation(act, serializer, null,  act.CT_C_Violation);

                        //сведения о поверке
                        if (act.task.CT_C_Calibration_Year != null && act.task.CT_C_Calibration_Quarter != null) {
                            serializer.startTag(null, "Calibration");

                            serializer.attribute(null, "Calibration_Date", getDateStringFromQuartalAndYear(act.task.CT_C_Calibration_Quarter, act.task.CT_C_Calibration_Year));
                            serializer.attribute(null, "Calibration_Quarter", act.task.CT_C_Calibration_Quarter.toString());
                            serializer.attribute(null, "Calibration_Year", act.task.CT_C_Calibration_Year.toString());
                            serializer.attribute(null, "CalibrationItem_Nums", "");

                            serializer.endTag(null, "Calibration");
                        }
                        serializer.endTag(null, "CurrentTransformer");
                    }

                    //Трансформатор напряжения
                    if (act.task.VT_ID != null) {
                        serializer.startTag(null, "VoltageTransformer");

                        if (act.task.VT_Status_Code != null)
                            serializer.attribute(null, "Status_Code", act.task.VT_Status_Code.toString());

                        if (act.task.VT_Operation_Code != null)
                            serializer.attribute(null, "Operation_Code", act.task.VT_Operation_Code.toString());

                        if (act.task.VT_Cause_ID != null)
                            serializer.attribute(null, "UnmountCause_ID", act.task.VT_Cause_ID.toString());

                        if (act.task.VT_Cause_Name != null && !act.task.VT_Cause_Name.isEmpty())
                            serializer.attribute(null, "UnmountCause_Text", act.task.VT_Cause_Name);

                        serializer.attribute(null, "Asset_ID", act.task.VT_ID.toString());

                        if (act.task.VT_AssetModel_Name != null)
                            serializer.attribute(null, "AssetModel_Name", act.task.VT_AssetModel_Name);

                        if (act.task.VT_Serial_Number != null)
                            serializer.attribute(null, "Serial_Number", act.task.VT_Serial_Number);

                        // Primary voltage is multiplied by 1000 before the integer division, so 10
                        // and 100 give "100.0".
                        if (act.task.VT_Primary_Value != null && act.task.VT_Secondary_Value != null)
                            serializer.attribute(null, "Coefficient_Value", String.valueOf((double) ((act.task.VT_Primary_Value * 1000) / act.task.VT_Secondary_Value)).replace(",", "."));

                        if (act.task.VT_Primary_Value != null && act.task.VT_Secondary_Value != null) {
                            serializer.attribute(null, "PrimaryVoltage_Value", String.valueOf(act.task.VT_Primary_Value));
                            serializer.attribute(null, "SecondaryVoltage_Value", String.valueOf(act.task.VT_Secondary_Value));
                        }

                        // секция нарушений
                        if (act.VT_Violation != null)
                            if (act.VT_Violation.ViolationType_Code != null)
                                XmlViolation(act, serializer, null, act.VT_Violation);

                        //сведения о поверке
                        if (act.task.VT_Calibration_Year != null && act.task.VT_Calibration_Quarter != null) {
                            serializer.startTag(null, "Calibration");

                            serializer.attribute(null, "Calibration_Date", getDateStringFromQuartalAndYear(act.task.VT_Calibration_Quarter, act.task.VT_Calibration_Year));
                            serializer.attribute(null, "Calibration_Quarter", act.task.VT_Calibration_Quarter.toString());
                            serializer.attribute(null, "Calibration_Year", act.task.VT_Calibration_Year.toString());
                            serializer.attribute(null, "CalibrationItem_Nums", "");

                            serializer.endTag(null, "Calibration");
                        }
                        serializer.endTag(null, "VoltageTransformer");
                    }
                    serializer.endTag(null, "Transformers");

                    //Секция линий связи
                    if (act.task.MCS_Status_Code != null
                            || (comment2 != null && comment2.getComments() != null && !comment2.getComments().isEmpty())) {
                        serializer.startTag(null, "ConnectionSchema");

                        if (act.task.MCS_Status_Code != null)
                            serializer.attribute(null, "Status_Code", (act.task.MCS_Status_Code).toString());

                        if (comment2 != null) {
                            if (comment2.getComments() != null && comment2.getComments().length() > 0)
                                //Примечание к схеме подключения
                                serializer.attribute(null, "Comments", comment2.getComments());
                        }

                        // секция нарушений
                        if (act.MCS_Violation != null)
                            if (act.MCS_Violation.ViolationType_Code != null)
                                XmlViolation(act, serializer, null, act.MCS_Violation);

                        serializer.endTag(null, "ConnectionSchema");
                    }
                }

                serializer.endTag(null, "ElementsBefore");
            }

            // ElementsAfter describes new equipment and is written inside every MeteringComplex,
            // even when empty.
            serializer.startTag(null, "ElementsAfter");
            if (act.task.MeterN_Serial_Number != null) {
                //Счетчик
                serializer.startTag(null, "Meter");

                if (act.task.MeterN_Status_Code != null)
                    serializer.attribute(null, "Status_Code", act.task.MeterN_Status_Code.toString());

                //референс на поставленный энергопредприятию счетчик
                if (act.task.Meter_Operation_Code != null &&
                        (act.task.Meter_Operation_Code.intValue() == 4
                                || act.task.Meter_Operation_Code.intValue() == 6
                                || act.task.Meter_Operation_Code.intValue() == 7)) {

                    // When the old meter's operation code is 4, 6 or 7, the new meter element
                    // carries the old meter's Asset_ID. The PDF uses the same codes to show that
                    // operation as the action.
                    if (act.task.Meter_ID != null)
                        serializer.attribute(null, "Asset_ID", act.task.Meter_ID.toString());
                }

                if (act.task.MeterN_AssetModel_ID != null)
                    serializer.attribute(null, "AssetModel_ID", act.task.MeterN_AssetModel_ID.toString());

                if (act.task.MeterN_AssetModel_Name != null)
                    serializer.attribute(null, "AssetModel_Name", act.task.MeterN_AssetModel_Name);

                if (act.task.MeterN_Serial_Number != null)
                    serializer.attribute(null, "Serial_Number", act.task.MeterN_Serial_Number);

                if (act.task.MeterN_LeftDigit_Count != null)
                    serializer.attribute(null, "LeftDigit_Count", act.task.MeterN_LeftDigit_Count.toString());

                if (act.task.MeterN_RightDigit_Count != null)
                    serializer.attribute(null, "RightDigit_Count", act.task.MeterN_RightDigit_Count.toString());

                if (act.task.MeterN_Seat_Ref_Code != null)
                    serializer.attribute(null, "MeterSeat_Code", String.valueOf(act.task.MeterN_Seat_Ref_Code));

                if (act.task.MeterN_Mode_Code != null)
                    serializer.attribute(null, "MeterMode_Code", act.task.MeterN_Mode_Code.toString());

                if (act.task.MeterN_Year != null)
                    serializer.attribute(null, "Manufactured_Year", act.task.MeterN_Year.toString());

                //сведения о поверке
                if ((act.task.MeterN_Calibration_Num != null && act.task.MeterN_Calibration_Num.length() > 0)
                        || act.task.MeterN_Calibration_Date != null) {
                    serializer.startTag(null, "Calibration");

                    if (act.task.MeterN_Calibration_Date != null)
                        serializer.attribute(null, "Calibration_Date", Utilities.YYYY_MM_DD_DATE_FORMATTER.format(act.task.MeterN_Calibration_Date));

                    serializer.attribute(null, "Calibration_Quarter", "0");
                    serializer.attribute(null, "Calibration_Year", "0");
                    serializer.attribute(null, "CalibrationItem_Nums", act.task.MeterN_Calibration_Num != null ? act.task.MeterN_Calibration_Num : "");

                    serializer.endTag(null, "Calibration");
                }

                //база вида расчетного учета (тариф)
                if (act.task.MeterN_ReadingType_Code != null) {
                    // Same reading export as for the old meter, with file types 413–415 and the
                    // new meter's digit count.
                    if (act.task.MeterN_CheckValue_D != null || act.task.MeterN_CheckValue_E != null || act.task.MeterN_CheckValue_N != null) {

                        serializer.startTag(null, "Readings");

                        String[] tarifList = readingsSplitWithOrder(act.task.MeterN_ReadingType_Code);
                        for (int j = 0; j < tarifList.length; j++) {
                            String tarif = tarifList[j];
                            if (tarif != null && tarif.length() > 0) {
                                int tarifId = Integer.valueOf(tarif);
                                String tarifName = getReadingTypeName(tarifId);
                                //тип операции фото показаний: 413 - D, 414 - E, 415 - N
                                int fileOperationTypeId = 413;

                                serializer.startTag(null, "Reading");

                                Double value = act.task.MeterN_CheckValue_D != null
                                        && (tarifId == 9
                                        || tarifId == 13
                                        || tarifId == 14) ? act.task.MeterN_CheckValue_D : null;
                                if (act.task.MeterN_CheckValue_E != null && tarifId == 10) {
                                    value = act.task.MeterN_CheckValue_E;
                                    fileOperationTypeId = 414;
                                }
                                if (act.task.MeterN_CheckValue_N != null && tarifId == 11) {
                                    value = act.task.MeterN_CheckValue_N;
                                    fileOperationTypeId = 415;
                                }

                                serializer.attribute(null, "ReadingType_Code", String.valueOf(tarifId));

                                if (tarifName != null)
                                    serializer.attribute(null, "ReadingType_Name", tarifName);

                                if (value != null) {
                                    DecimalFormat decimalFormat = Utilities.decimalFormat3;
                                    if (act.task.MeterN_RightDigit_Count != null && act.task.MeterN_RightDigit_Count > 0) {
                                        if (act.task.MeterN_RightDigit_Count == 1)
                                            decimalFormat = Utilities.decimalFormat1;
                                        else if (act.task.MeterN_RightDigit_Count == 2)
                                            decimalFormat = Utilities.decimalFormat2;
                                    }

                                    serializer.attribute(null, "Reading_Value", decimalFormat.format(value).replace(",", "."));
                                }

                                //находим связанный файл
                                ArrayList<PDF_File> files = act.loadAct_Files(act.task.RequisitionTask_ID, fileOperationTypeId, true);
                                PDF_File action_file = null;
                                for (int k = 0; k < files.size(); k++) {
                                    PDF_File tempFile = files.get(k);
                                    if (tempFile.OperationType_ID == fileOperationTypeId) {
                                        action_file = tempFile;
                                        break;
                                    }
                                }

                                if (action_file != null && action_file.File_ID != null) {
                                    serializer.attribute(null, "File_ID", action_file.File_ID.toString());
                                    serializer.attribute(null, "File_Name", action_file.getFileName());
                                    serializer.attribute(null, "ContentType", action_file.getContentType());
                                }

                                serializer.endTag(null, "Reading");
                            }
                        }

                        serializer.endTag(null, "Readings");
                    }
                }
                serializer.endTag(null, "Meter");
            }

            //Трансформаторы
            if (act.task.CTN_A_Serial_Number != null
                    || act.task.CTN_B_Serial_Number != null
                    || act.task.CTN_C_Serial_Number != null
                    || act.task.VTN_Serial_Number != null) {
                // New transformers are identified by serial number. They share the CTN status and
                // ratio, and each carries its model ID, year and quarterly calibration.
                serializer.startTag(null, "Transformers");

                //Фаза А
                if (act.task.CTN_A_Serial_Number != null) {
                    serializer.startTag(null, "CurrentTransformer");

                    if (act.task.CTN_Status_Code != null)
                        serializer.attribute(null, "Status_Code", act.task.CTN_Status_Code.toString());

                    if (act.task.CTN_A_AssetModel_ID != null)
                        serializer.attribute(null, "AssetModel_ID", act.task.CTN_A_AssetModel_ID.toString());

                    if (act.task.CTN_A_AssetModel_Name != null)
                        serializer.attribute(null, "AssetModel_Name", act.task.CTN_A_AssetModel_Name);

                    if (act.task.CTN_A_Serial_Number != null)
                        serializer.attribute(null, "Serial_Number", act.task.CTN_A_Serial_Number);

                    if (act.task.CTN_Primary_Value != null && act.task.CTN_Secondary_Value != null)
                        serializer.attribute(null, "Coefficient_Value", String.valueOf((double) (act.task.CTN_Primary_Value / act.task.CTN_Secondary_Value)).replace(",", "."));

                    serializer.attribute(null, "Phase_Code", "1");

                    if (act.task.CTN_Primary_Value != null && act.task.CTN_Secondary_Value != null) {
                        serializer.attribute(null, "PrimaryCurrent_Value", String.valueOf(act.task.CTN_Primary_Value));
                        serializer.attribute(null, "SecondaryCurrent_Value", String.valueOf(act.task.CTN_Secondary_Value));
                    }

                    if (act.task.CTN_A_Year != null)
                        serializer.attribute(null, "Manufactured_Year", act.task.CTN_A_Year.toString());

                    //сведения о поверке
                    if (act.task.CTN_A_Calibration_Year != null && act.task.CTN_A_Calibration_Quarter != null) {
                        serializer.startTag(null, "Calibration");

                        serializer.attribute(null, "Calibration_Date", getDateStringFromQuartalAndYear(act.task.CTN_A_Calibration_Quarter, act.task.CTN_A_Calibration_Year));
                        serializer.attribute(null, "Calibration_Quarter", act.task.CTN_A_Calibration_Quarter.toString());
                        serializer.attribute(null, "Calibration_Year", act.task.CTN_A_Calibration_Year.toString());
                        serializer.attribute(null, "CalibrationItem_Nums", "");

                        serializer.endTag(null, "Calibration");
                    }
                    serializer.endTag(null, "CurrentTransformer");
                }

                //Фаза B
                if (act.task.CTN_B_Serial_Number != null) {
                    serializer.startTag(null, "CurrentTransformer");

                    if (act.task.CTN_Status_Code != null)
                        serializer.attribute(null, "Status_Code", act.task.CTN_Status_Code.toString());

                    if (act.task.CTN_B_AssetModel_ID != null)
                        serializer.attribute(null, "AssetModel_ID", act.task.CTN_B_AssetModel_ID.toString());

                    if (act.task.CTN_B_AssetModel_Name != null)
                        serializer.attribute(null, "AssetModel_Name", act.task.CTN_B_AssetModel_Name);

                    if (act.task.CTN_B_Serial_Number != null)
                        serializer.attribute(null, "Serial_Number", act.task.CTN_B_Serial_Number);

                    if (act.task.CTN_Primary_Value != null && act.task.CTN_Secondary_Value != null)
                        serializer.attribute(null, "Coefficient_Value", String.valueOf((double) (act.task.CTN_Primary_Value / act.task.CTN_Secondary_Value)).replace(",", "."));

                    serializer.attribute(null, "Phase_Code", "2");
                    if (act.task.CTN_Primary_Value != null && act.task.CTN_Secondary_Value != null) {
                        serializer.attribute(null, "PrimaryCurrent_Value", String.valueOf(act.task.CTN_Primary_Value));
                        serializer.attribute(null, "SecondaryCurrent_Value", String.valueOf(act.task.CTN_Secondary_Value));
                    }

                    if (act.task.CTN_B_Year != null)
                        serializer.attribute(null, "Manufactured_Year", act.task.CTN_B_Year.toString());

                    //сведения о поверке
                    if (act.task.CTN_B_Calibration_Year != null && act.task.CTN_B_Calibration_Quarter != null) {
                        serializer.startTag(null, "Calibration");

                        serializer.attribute(null, "Calibration_Date", getDateStringFromQuartalAndYear(act.task.CTN_B_Calibration_Quarter, act.task.CTN_B_Calibration_Year));
                        serializer.attribute(null, "Calibration_Quarter", act.task.CTN_B_Calibration_Quarter.toString());
                        serializer.attribute(null, "Calibration_Year", act.task.CTN_B_Calibration_Year.toString());
                        serializer.attribute(null, "CalibrationItem_Nums", "");

                        serializer.endTag(null, "Calibration");
                    }
                    serializer.endTag(null, "CurrentTransformer");
                }

                //Фаза C
                if (act.task.CTN_C_Serial_Number != null) {
                    serializer.startTag(null, "CurrentTransformer");

                    if (act.task.CTN_Status_Code != null)
                        serializer.attribute(null, "Status_Code", act.task.CTN_Status_Code.toString());

                    if (act.task.CTN_C_AssetModel_ID != null)
                        serializer.attribute(null, "AssetModel_ID", act.task.CTN_C_AssetModel_ID.toString());

                    if (act.task.CTN_C_AssetModel_Name != null)
                        serializer.attribute(null, "AssetModel_Name", act.task.CTN_C_AssetModel_Name);

                    if (act.task.CTN_C_Serial_Number != null)
                        serializer.attribute(null, "Serial_Number", act.task.CTN_C_Serial_Number);

                    if (act.task.CTN_Primary_Value != null && act.task.CTN_Secondary_Value != null)
                        serializer.attribute(null, "Coefficient_Value", String.valueOf((double) (act.task.CTN_Primary_Value / act.task.CTN_Secondary_Value)).replace(",", "."));

                    serializer.attribute(null, "Phase_Code", "3");
                    if (act.task.CTN_Primary_Value != null && act.task.CTN_Secondary_Value != null) {
                        serializer.attribute(null, "PrimaryCurrent_Value", String.valueOf(act.task.CTN_Primary_Value));
                        serializer.attribute(null, "SecondaryCurrent_Value", String.valueOf(act.task.CTN_Secondary_Value));
                    }

                    if (act.task.CTN_C_Year != null)
                        serializer.attribute(null, "Manufactured_Year", act.task.CTN_C_Year.toString());

                    //сведения о поверке
                    if (act.task.CTN_C_Calibration_Year != null && act.task.CTN_C_Calibration_Quarter != null) {
                        serializer.startTag(null, "Calibration");

                        serializer.attribute(null, "Calibration_Date", getDateStringFromQuartalAndYear(act.task.CTN_C_Calibration_Quarter, act.task.CTN_C_Calibration_Year));
                        serializer.attribute(null, "Calibration_Quarter", act.task.CTN_C_Calibration_Quarter.toString());
                        serializer.attribute(null, "Calibration_Year", act.task.CTN_C_Calibration_Year.toString());
                        serializer.attribute(null, "CalibrationItem_Nums", "");

                        serializer.endTag(null, "Calibration");
                    }
                    serializer.endTag(null, "CurrentTransformer");
                }

                //Трансформатор напряжения
                if (act.task.VTN_Serial_Number != null) {
                    serializer.startTag(null, "VoltageTransformer");

                    if (act.task.VTN_Status_Code != null)
                        serializer.attribute(null, "Status_Code", act.task.VTN_Status_Code.toString());

                    if (act.task.VTN_AssetModel_ID != null)
                        serializer.attribute(null, "AssetModel_ID", act.task.VTN_AssetModel_ID.toString());

                    if (act.task.VTN_AssetModel_Name != null)
                        serializer.attribute(null, "AssetModel_Name", act.task.VTN_AssetModel_Name);

                    if (act.task.VTN_Serial_Number != null)
                        serializer.attribute(null, "Serial_Number", act.task.VTN_Serial_Number);

                    // VTN_Secondary_Value is the constant 100 from the task query, so primary 10
                    // gives 10·1000/100 = 100, written as "100.0".
                    if (act.task.VTN_Primary_Value != null && act.task.VTN_Secondary_Value != null)
                        serializer.attribute(null, "Coefficient_Value", String.valueOf((double) ((act.task.VTN_Primary_Value * 1000) / act.task.VTN_Secondary_Value)).replace(",", "."));

                    if (act.task.VTN_Primary_Value != null && act.task.VTN_Secondary_Value != null) {
                        serializer.attribute(null, "PrimaryVoltage_Value", String.valueOf(act.task.VTN_Primary_Value));
                        serializer.attribute(null, "SecondaryVoltage_Value", String.valueOf(act.task.VTN_Secondary_Value));
                    }

                    if (act.task.VTN_Year != null)
                        serializer.attribute(null, "Manufactured_Year", act.task.VTN_Year.toString());

                    //сведения о поверке
                    if (act.task.VTN_Calibration_Year != null && act.task.VTN_Calibration_Quarter != null) {
                        serializer.startTag(null, "Calibration");

                        serializer.attribute(null, "Calibration_Date", getDateStringFromQuartalAndYear(act.task.VTN_Calibration_Quarter, act.task.VTN_Calibration_Year));
                        serializer.attribute(null, "Calibration_Quarter", act.task.VTN_Calibration_Quarter.toString());
                        serializer.attribute(null, "Calibration_Year", act.task.VTN_Calibration_Year.toString());
                        serializer.attribute(null, "CalibrationItem_Nums", "");

                        serializer.endTag(null, "Calibration");
                    }
                    serializer.endTag(null, "VoltageTransformer");
                }
                serializer.endTag(null, "Transformers");
            }

            //Секция линий связи
            if (act.task.MCSN_Status_Code != null
                    || (comment3 != null && comment3.getComments() != null && !comment3.getComments().isEmpty())) {
                serializer.startTag(null, "ConnectionSchema");

                if (act.task.MCSN_Status_Code != null)
                    serializer.attribute(null, "Status_Code", act.task.MCSN_Status_Code.toString());

                if (comment3 != null) {
                    if (comment3.getComments() != null && comment3.getComments().length() > 0)
                        //Примечание к схеме подключения
                        serializer.attribute(null, "Comments", comment3.getComments());
                }

                // секция нарушений
                if (act.MCSN_Violation != null)
                    if (act.MCSN_Violation.ViolationType_Code != null)
                        XmlViolation(act, serializer, null, act.MCSN_Violation);

                serializer.endTag(null, "ConnectionSchema");
            }

            serializer.endTag(null, "ElementsAfter");
            serializer.endTag(null, "MeteringComplex");

            //секция измерений
            Comment_MSG comment_msg = CommentsRepository.getComment(act.task.RequisitionTask_ID, OperationType.Current_Collector_MeasurementsMSG);
            // Measurement is written after MeteringComplex closes, as its sibling, inside the same
            // section condition. It needs a full load measurement or a measurements note.
            if ((act.task.Point_PL_Cnt != null && act.task.Point_PL_Cnt > 0 && act.task.Point_PL_I != null && act.task.Point_PL_U != null)
                    || (comment_msg != null && comment_msg.getComments() != null && !comment_msg.getComments().isEmpty())) {
                //Замеры
                serializer.startTag(null, "Measurement");
                if (act.task.Point_PL_I != null)
                    serializer.attribute(null, "AverageCurrent_Value", (act.task.Point_PL_I).toString().replace(",", "."));
                if (act.task.Point_PL_U != null)
                    serializer.attribute(null, "Voltage_Value", (act.task.Point_PL_U).toString().replace(",", "."));
                if (act.task.Point_PL_CosF != null)
                    serializer.attribute(null, "PowerFactor_Value", (act.task.Point_PL_CosF).toString().replace(",", "."));
                if (act.task.Point_PL_Cnt != null)
                    serializer.attribute(null, "Phase_Count", (act.task.Point_PL_Cnt).toString());

                if (comment_msg != null) {
                    if (comment_msg.getComments() != null && comment_msg.getComments().length() > 0)
                        //Примечание
                        serializer.attribute(null, "Comments", comment_msg.getComments());
                }

                if (act.task.Point_PL_Cnt != null && act.task.Point_PL_Cnt > 0) {
                    //фактические нагрузки
                    serializer.startTag(null, "FactLoads");
                    serializer.attribute(null, "Is_Default_Power", "false");

                    if ((act.task.Point_PL_Cnt == 1 ? act.task.Point_PL_I : act.task.Point_PL_A) != null) {
                        //а фаза
                        serializer.startTag(null, "FactLoad");
                        serializer.attribute(null, "Phase_Code", "1");
                        serializer.attribute(null, "Load_Value", (act.task.Point_PL_Cnt == 1 ? act.task.Point_PL_I : act.task.Point_PL_A).toString().replace(",", "."));
                        serializer.endTag(null, "FactLoad");
                    }

                    if (act.task.Point_PL_B != null) {
                        //b фаза
                        serializer.startTag(null, "FactLoad");
                        serializer.attribute(null, "Phase_Code", "2");
                        serializer.attribute(null, "Load_Value", (act.task.Point_PL_B).toString().replace(",", "."));
                        serializer.endTag(null, "FactLoad");
                    }

                    if (act.task.Point_PL_C != null) {
                        //с фаза
                        serializer.startTag(null, "FactLoad");
                        serializer.attribute(null, "Phase_Code", "3");
                        serializer.attribute(null, "Load_Value", (act.task.Point_PL_C).toString().replace(",", "."));
                        serializer.endTag(null, "FactLoad");
                    }
                    serializer.endTag(null, "FactLoads");
                }

                // Receivers without a type ID are left out.
                if (act.curReceivers.size() > 0) {
                    serializer.startTag(null, "CurrentReceivers");

                    for (int j = 0; j < act.curReceivers.size(); j++) {
                        PDF_CurrentReceiver receiver = act.curReceivers.get(j);
                        if (receiver.CurrentReceiverType_ID != null) {
                            serializer.startTag(null, "CurrentReceiver");
                            serializer.attribute(null, "CurrentReceiverType_ID", (receiver.CurrentReceiverType_ID).toString());
                            if (receiver.CurrentReceiverType_Name != null)
                                serializer.attribute(null, "CurrentReceiverType_Name", receiver.CurrentReceiverType_Name);
                            if (receiver.Power_Value != null)
                                serializer.attribute(null, "Power_Value", receiver.Power_Value.toString().replace(",", "."));
                            if (receiver.Count_Value != null)
                                serializer.attribute(null, "Count_Value", receiver.Count_Value.toString());
                            if (receiver.ServiceHours_Count != null)
                                serializer.attribute(null, "ServiceHours_Count", receiver.ServiceHours_Count.toString());
                            serializer.endTag(null, "CurrentReceiver");
                        }
                    }

                    serializer.endTag(null, "CurrentReceivers");
                }

                serializer.endTag(null, "Measurement");
            }
        }

        //секция текущих предписаний для заявки
        comment = CommentsRepository.getComment(act.task.RequisitionTask_ID, OperationType.Regulations_comment);
        // A direction is exported only with both a type and a date. Positive IDs are exported as
        // existing directions with empty act references and IsRemovable false, negative IDs with
        // IsRemovable true.
        if (act.actDirections.size() > 0 || (comment != null && comment.getComments() != null && !comment.getComments().isEmpty())) {
            serializer.startTag(null, "Directions");
            if (comment != null) {
                if (comment.getComments() != null && comment.getComments().length() > 0)
                    //Примечание
                    serializer.attribute(null, "Comments", comment.getComments());
            }
            for (PDF_ActDirection direction : act.actDirections) {

                if (direction.ActDirectionType_ID != null && direction.ActDirection_Date != null) {
                    serializer.startTag(null, "Direction");
                    serializer.attribute(null, "DirectionType_ID", (direction.ActDirectionType_ID).toString());
                    if (direction.ActDirectionType_Name != null)
                        serializer.attribute(null, "DirectionType_Name", direction.ActDirectionType_Name);

                    if (direction.ActDirection_Description != null && direction.ActDirection_Description.length() > 0)
                        serializer.attribute(null, "Direction_Description", direction.ActDirection_Description.toString());

                    serializer.attribute(null, "Direction_Date", Utilities.YYYY_MM_DD_DATE_FORMATTER.format(direction.ActDirection_Date));

                    if (direction.ActDirection_ID != null && direction.ActDirection_ID > 0) {
                        serializer.attribute(null, "Direction_ID", (direction.ActDirection_ID).toString());
                        serializer.attribute(null, "IsRemovable", "false");
                        serializer.attribute(null, "Direction_Act_ID", "");
                        serializer.attribute(null, "Direction_Act_Num", "");
                        serializer.attribute(null, "Direction_Act_Date", "");

                    }
                    if (direction.ActDirection_ID != null && direction.ActDirection_ID < 0) {
                        serializer.attribute(null, "IsRemovable", "true");
                    }
                    if (direction.ActDirection_Status_Code != null)
                        serializer.attribute(null, "Status_Code", direction.ActDirection_Status_Code.toString());

                    serializer.endTag(null, "Direction");
                }
            }
            serializer.endTag(null, "Directions");
        }

        //файл выполненной заявки (тип операции 1001); без причины он обязателен
        if (act.task.Task_Status_ID.intValue() == StatusFlags.Made) {

            // loadAct_Files already filters by type 1001 and a non-null File_ID, so the first
            // entry, when present, is the act PDF.
            ArrayList<PDF_File> files = act.loadAct_Files(act.task.RequisitionTask_ID, 1001, true);
            PDF_File prob_File = null;
            for (int j = 0; j < files.size(); j++) {
                PDF_File tempFile = files.get(j);
                if (tempFile.OperationType_ID == 1001) {
                    prob_File = tempFile;
                    break;
                }
            }

            // A cause on the task makes the act PDF optional. Otherwise a missing file aborts the
            // export with the resource message.
            if ((act.task.Cause_ID == null) && (prob_File == null || prob_File.File_ID == null))
                throw new Exception(mContext.getString(R.string.error_data_exchange_session));
            else if (prob_File != null && prob_File.File_ID != null) {
                serializer.startTag(null, "Files");

                XmlFile(serializer, null, prob_File);

                serializer.endTag(null, "Files");
            }
        }

        // User element with the task's user ID, written for every act.
        serializer.startTag(null, "User");
        serializer.attribute(null, "User_ID", (act.task.User_ID).toString());
        serializer.endTag(null, "User");

        //секция критических сообщений
        if (act.critical_comments.size() > 0) {

            // Only the first critical comment row is read. Its text is split on "||" into trimmed
            // Message elements, and blank pieces are dropped, so "A || B ||" gives "A" and "B".
            PDF_Comment msg = act.critical_comments.get(0);
            if (msg.Comments != null && msg.Comments.length() > 0) {

                String[] messages = msg.Comments.split("\\|\\|");
                serializer.startTag(null, "CriticalMessages");

                for (String message : messages) {
                    if (!message.trim().isEmpty()) {
                        serializer.startTag(null, "Message");
                        serializer.attribute(null, "Text", message.trim());
                        serializer.endTag(null, "Message");
                    }
                }

                serializer.endTag(null, "CriticalMessages");
            }
        }

        // Closing Act, ending the document and flushing must all happen before the stream is
        // closed, because the file is read back afterwards.
        serializer.endTag(null, "Act");
        serializer.endDocument();
        serializer.flush();
        } finally {
            fos.close();
        }
        // The return value is the written file's text, read back through getStringFromFile.
        return getStringFromFile(xml);
    }

    // Reads the whole stream; lines are joined with "\n", without a trailing line break
    public static String convertStreamToString(InputStream stream) throws IOException {
        // readLine removes "\n", "\r" and "\r\n", so "a\r\nb\n" becomes "a\nb". InputStreamReader
        // without a charset uses the platform default, which on Android is UTF-8, the same
        // encoding createXML writes.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();
        Boolean isFirstLine = true;
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            if (isFirstLine) {
                builder.append(line);
                isFirstLine = false;
                continue;
            }
            builder.append("\n");
            builder.append(line);
        }
        reader.close();
        return builder.toString();
    }

    /**
     * Reads the whole file as text through convertStreamToString.
     */
    public static String getStringFromFile(File file) throws IOException {
        FileInputStream stream = new FileInputStream(file);
        String content = convertStreamToString(stream);
        stream.close();
        return content;
    }

    // Opens the PDF stored in the database; if there is none, a new one is generated
    // and, for a completed task, saved to the database and opened
    public static void PDF_RunFromDB(Context context, int workOrder_id, int requisitionTask_id) throws Exception {
        File documentsDir = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        byte[] blobArray = PhotoRepository.getBlobArray(workOrder_id, requisitionTask_id, 1001);
        // A blob of one byte or less counts as missing and leads to generation. A stored PDF is
        // written to a new timestamped file in the documents folder first.
        if (blobArray != null && blobArray.length > 1) {
            String fileName = requisitionTask_id + "__" + Utilities.YYYY_MM_DD_DATE_HH_MM_SS_PATH_FORMATTER.format(new Date()) + ".pdf";
            File file = new File(documentsDir, fileName);
            file.deleteOnExit();
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(blobArray);
            stream.close();
            PDF_Run(context, file);
        } else {
            PDF_Generator generator = new PDF_Generator();
            File file = generator.PDF_CreateFile(context);
            // CreatingActs.taskItem and its status must be non-null here. When no file was
            // written, or for any status other than Made, the generated file is neither saved nor
            // opened.
            if (file != null && CreatingActs.taskItem.getTask_Status_ID().intValue() == StatusFlags.Made) {
                generator.PDF_saveToDB(file);
                PDF_Run(context, file);
            }
        }
    }

    /**
     * Opens the file in an external viewer through a FileProvider content URI. The context must be
     * an Activity.
     */
    public static void PDF_Run(Context context, File file) {
        Activity activity = (Activity) context;
        Uri uriForFile = FileProvider.getUriForFile(activity, "kz.acteh.E_Acts.activities.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type comes from the content resolver for that URI. The read flag lets the
        // receiving app open it.
        intent.setDataAndType(uriForFile, activity.getContentResolver().getType(uriForFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * Alignment codes stored in Cell.hAlign and read by cell_draw.
     */
    private class Align {
        public static final int CENTER = 2;
        public static final int LEFT = 1;
        public static final int RIGHT = 3;
    }

	// Fields are filled by column name via RepositoryHelper.setObjectValuesFromCursor
	public static class PDF_Task
	{
		public Date Act_Date;
		public String Bay_Name;
		public Integer CTN_A_AssetModel_ID;
		public String CTN_A_AssetModel_Name;
		public Integer CTN_A_Calibration_Quarter;
		public Integer CTN_A_Calibration_Year;
		public String CTN_A_Serial_Number;
		public Integer CTN_A_Year;
		public Integer CTN_B_AssetModel_ID;
		public String CTN_B_AssetModel_Name;
		public Integer CTN_B_Calibration_Quarter;
		public Integer CTN_B_Calibration_Year;
		public String CTN_B_Serial_Number;
		public Integer CTN_B_Year;
		public Integer CTN_C_AssetModel_ID;
		public String CTN_C_AssetModel_Name;
		public Integer CTN_C_Calibration_Quarter;
		public Integer CTN_C_Calibration_Year;
		public String CTN_C_Serial_Number;
		public Integer CTN_C_Year;
		public Integer CTN_Primary_Value;
		public Integer CTN_Secondary_Value;
		public Integer CTN_Status_Code;
		public Integer CTN_Status_ID;
		public String CTN_Status_Name;
		public String CT_A_AssetModel_Name;
		public Date CT_A_Calibration_Date;
		public Integer CT_A_Calibration_Quarter;
		public Integer CT_A_Calibration_Year;
		public Integer CT_A_ID;
		public String CT_A_Serial_Number;
		public Integer CT_A_Status_Code;
		public String CT_A_Status_Name;
		public String CT_B_AssetModel_Name;
		public Date CT_B_Calibration_Date;
		public Integer CT_B_Calibration_Quarter;
		public Integer CT_B_Calibration_Year;
		public Integer CT_B_ID;
		public String CT_B_Serial_Number;
		public Integer CT_B_Status_Code;
		public String CT_B_Status_Name;
		public String CT_C_AssetModel_Name;
		public Date CT_C_Calibration_Date;
		public Integer CT_C_Calibration_Quarter;
		public Integer CT_C_Calibration_Year;
		public Integer CT_C_ID;
		public String CT_C_Serial_Number;
		public Integer CT_C_Status_Code;
		public String CT_C_Status_Name;
		public Integer CT_Cause_ID;
		public String CT_Cause_Name;
		public Integer CT_Operation_Code;
		public String CT_Operation_Name;
		public Integer CT_Primary_Value;
		public Integer CT_Secondary_Value;
		public Integer Cause_ID;
		public Integer Deal_ID;
		public String Deal_Num;
		public String District;
		public String House_Number;
		public Integer MCN_Status_Code;
		public String MCN_Status_Name;
		public Integer MCSN_Status_Code;
		public String MCSN_Status_Name;
		public Integer MCS_Status_Code;
		public String MCS_Status_Name;
		public Integer MeterN_AssetModel_ID;
		public String MeterN_AssetModel_Name;
		public Date MeterN_Calibration_Date;
		public String MeterN_Calibration_Num;
		public Double MeterN_CheckValue_D;
		public Double MeterN_CheckValue_E;
		public Double MeterN_CheckValue_N;
		public Integer MeterN_LeftDigit_Count;
		public Integer MeterN_Mode_Code;
		public String MeterN_ReadingType_Code;
		public Integer MeterN_RightDigit_Count;
		public Integer MeterN_Seat_Code;
		public String MeterN_Seat_Name;
		public Integer MeterN_Seat_Ref_Code;
		public String MeterN_Serial_Number;
		public Integer MeterN_Status_Code;
		public String MeterN_Status_Name;
		public Integer MeterN_Year;
		public String Meter_AssetModel_Name;
		public Date Meter_Calibration_Date;
		public String Meter_Calibration_Num;
		public String Meter_Cause_Name;
		public Double Meter_CheckValue_D;
		public Double Meter_CheckValue_E;
		public Double Meter_CheckValue_N;
		public Integer Meter_ID;
		public Integer Meter_LeftDigit_Count;
		public Integer Meter_Mode_Code;
		public Integer Meter_Operation_Code;
		public String Meter_Operation_Name;
		public String Meter_ReadingType_Code;
		public Integer Meter_RightDigit_Count;
		public Integer Meter_Seat_Code;
		public String Meter_Seat_Name;
		public Integer Meter_Seat_Ref_Code;
		public Integer Meter_Status_Code;
		public String Meter_Status_Name;
		public Integer Meter_UnmountCause_ID;
		public Boolean Person_IsNotAgree;
		public Boolean Person_IsNotPresent;
		public Integer Point_DisconnectionCause_Code;
		public String Point_DisconnectionCause_Name;
		public Integer Point_DisconnectionPlace_Code;
		public String Point_DisconnectionPlace_Name;
		public Integer Point_Hours_Count;
		public Integer Point_ID;
		public String Point_MainText;
		public String Point_Name;
		public Integer Point_Operation_Code;
		public String Point_Operation_Name;
		public Double Point_PL_A;
		public Double Point_PL_B;
		public Double Point_PL_C;
		public Integer Point_PL_Cnt;
		public Double Point_PL_CosF;
		public Double Point_PL_I;
		public Double Point_PL_U;
		public Integer Point_Status_Code;
		public String Point_Status_Name;
		public String Point_SubText;
		public Integer Point_WeekDays;
		public String Region;
		public Integer RequisitionTask_ID;
		public String RequisitionTask_Num;
		public String Serial_Number;
		public String Street_Name;
		public String Subject_Name;
		public Integer Substation_ID;
		public String Substation_Name;
		public Integer Substation_Operation_Code;
		public Integer Substation_Operation_ID;
		public String Substation_Operation_Name;
		public Integer Substation_Status_Code;
		public Integer Substation_Status_ID;
		public String Substation_Status_Name;
		public String Suite_Number;
		public Date Task_Date;
		public Integer Task_Status_Code;
		public Date Task_Status_Date;
		public Integer Task_Status_ID;
		public String Town;
		public Integer User_ID;
		public Integer VTN_AssetModel_ID;
		public String VTN_AssetModel_Name;
		public Integer VTN_Calibration_Quarter;
		public Integer VTN_Calibration_Year;
		public Integer VTN_Primary_Value;
		/**
		 * Filled with the constant 100 by the task query in LoadAct, not read from a stored
		 * column.
		 */
		public Integer VTN_Secondary_Value;
		public String VTN_Serial_Number;
		public Integer VTN_Status_Code;
		public String VTN_Status_Name;
		public Integer VTN_Year;
		public String VT_AssetModel_Name;
		public Date VT_Calibration_Date;
		public Integer VT_Calibration_Quarter;
		public Integer VT_Calibration_Year;
		public Integer VT_Cause_ID;
		public String VT_Cause_Name;
		public Integer VT_ID;
		public Integer VT_Operation_Code;
		public String VT_Operation_Name;
		public Integer VT_Primary_Value;
		public Integer VT_Secondary_Value;
		public String VT_Serial_Number;
		public Integer VT_Status_Code;
		public String VT_Status_Name;
		public Integer WorkOrder_ID;
	}

	/**
	 * All data for one act, filled by LoadAct and read by PDF_generate and createXML. Each single
	 * violation field holds the first row of its operation type.
	 */
	public static class PDF_Act
	{
		public PDF_Task task;
		public PDF_Violation point_Violation;
		public PDF_Violation meter_Violation;
		public PDF_Violation CT_A_Violation;
		public PDF_Violation CT_B_Violation;
		public PDF_Violation CT_C_Violation;
		public PDF_Violation VT_Violation;
		public PDF_Violation MCS_Violation;
		public PDF_Violation MCSN_Violation;
		public ArrayList<PDF_Seal> seals;
		public ArrayList<PDF_Violation> seal_violations;
		public ArrayList<PDF_Employee> employees;
		public ArrayList<PDF_CurrentReceiver> curReceivers;
		public PDF_Employee person;
		public ArrayList<PDF_ActDirection> actDirections;
		public ArrayList<PDF_Comment> critical_comments;

		/**
		 * Reads the task row and then the violations by operation type: 111 point, 113 meter,
		 * 114–116 CT A–C, 117 VT, 118 MCS, 119 MCSN and 112 seals. It then reads seals, receivers,
		 * employees, the consumer's representative, directions and critical comments. Every query
		 * is limited to the current user. Each list is assigned a new instance, even an empty one.
		 */
		public void LoadAct(int workOrderID, int req_TaskID)
		{

			// Task
			task = new PDF_Task();
			// One row per task. Every *_Name and *_Code column comes from a left join to
			// Ref_References or AssetModels by the stored ID, so a missing reference only leaves
			// that value null. The aliases must match PDF_Task's field names for
			// setObjectValuesFromCursor.
			String strQuery = "SELECT " +
					"   t.WorkOrder_ID," +
					"   t.RequisitionTask_ID," +
					"   t.RequisitionTask_Num," +
					"   t.User_ID," +
					"   t.Cause_ID," +
					"   t.Task_Date," +
					"   t.Act_Date," +
					"   t.Deal_ID," +
					"   t.Deal_Num," +
					"   t.Subject_Name," +
					"   t.Point_ID," +
					"   t.Point_WeekDays," +
					"   t.Point_Hours_Count," +
					"   t.Point_Name," +
					"   t.Region," +
					"   t.District," +
					"   t.Town," +
					"   t.Street_Name," +
					"   t.House_Number," +
					"   t.Suite_Number," +
					"   t.Substation_ID," +
					"   t.Substation_Name," +
					"   t.Substation_Status_ID," +
					"   su_sr.Ref_Code Substation_Status_Code," +
					"   su_sr.Ref_Description Substation_Status_Name," +
					"   t.Substation_Operation_ID," +
					"   su_or.Ref_Code Substation_Operation_Code," +
					"   su_or.Ref_Description Substation_Operation_Name," +
					"   t.Bay_Name," +
					"   po_sr.Ref_Code Point_Status_Code," +
					"   po_sr.Ref_Description Point_Status_Name," +
					"   po_or.Ref_Code Point_Operation_Code," +
					"   po_or.Ref_Description Point_Operation_Name," +
					"   po_dpr.Ref_Code Point_DisconnectionPlace_Code," +
					"   po_dpr.Ref_Description Point_DisconnectionPlace_Name," +
					"   po_dcr.Ref_Code Point_DisconnectionCause_Code," +
					"   po_dcr.Ref_Description Point_DisconnectionCause_Name," +
					"   t.Meter_ID," +
					"   t.Serial_Number," +
					"   t.Meter_Seat_Code," +
					"   m_sc.Ref_Description Meter_Seat_Name," +
					"   m_sc.Ref_Code Meter_Seat_Ref_Code," +
					"   t.Meter_Mode_Code," +
					"   t.Meter_Calibration_Date," +
					"   t.Meter_Calibration_Num," +
					"   m_as.AssetModel_Name Meter_AssetModel_Name," +
					"   m_as.LeftDigit_Count Meter_LeftDigit_Count," +
					"   m_as.RightDigit_Count Meter_RightDigit_Count," +
					"   t.Meter_ReadingType_Code," +
					"   t.Meter_CheckValue_D," +
					"   t.Meter_CheckValue_E," +
					"   t.Meter_CheckValue_N," +
					"   m_sr.Ref_Description Meter_Status_Name," +
					"   m_sr.Ref_Code Meter_Status_Code," +
					"   m_or.Ref_Description Meter_Operation_Name," +
					"   m_or.Ref_Code Meter_Operation_Code," +
					"   t.Meter_UnmountCause_ID," +
					"   m_uc.Ref_Description Meter_Cause_Name," +
					"   t.CT_Primary_Value," +
					"   t.CT_Secondary_Value," +
					"   ct_or.Ref_Code CT_Operation_Code," +
					"   ct_or.Ref_Description CT_Operation_Name," +
					"   t.CT_Cause_ID," +
					"   ct_cr.Ref_Description CT_Cause_Name," +
					"   t.CT_A_ID," +
					"   t.CT_A_Serial_Number," +
					"   ct_a_as.AssetModel_Name CT_A_AssetModel_Name," +
					"   ct_a_sr.Ref_Description CT_A_Status_Name," +
					"   ct_a_sr.Ref_Code CT_A_Status_Code," +
					"   t.CT_B_ID," +
					"   t.CT_B_Serial_Number," +
					"   ct_b_as.AssetModel_Name CT_B_AssetModel_Name," +
					"   ct_b_sr.Ref_Description CT_B_Status_Name," +
					"   ct_b_sr.Ref_Code CT_B_Status_Code," +
					"   t.CT_C_ID," +
					"   t.CT_C_Serial_Number," +
					"   ct_c_as.AssetModel_Name CT_C_AssetModel_Name," +
					"   ct_c_sr.Ref_Description CT_C_Status_Name," +
					"   ct_c_sr.Ref_Code CT_C_Status_Code," +
					"   t.VT_Primary_Value," +
					"   t.VT_Secondary_Value," +
					"   t.VT_ID," +
					"   t.VT_Serial_Number," +
					"   vt_as.AssetModel_Name VT_AssetModel_Name," +
					"   vt_sr.Ref_Code VT_Status_Code," +
					"   vt_sr.Ref_Description VT_Status_Name," +
					"   vt_or.Ref_Code VT_Operation_Code," +
					"   vt_or.Ref_Description VT_Operation_Name," +
					"   t.VT_Cause_ID," +
					"   vt_cr.Ref_Description VT_Cause_Name," +
					"   t.CTN_Primary_Value," +
					"   t.CTN_Secondary_Value," +
					"   t.CTN_A_Serial_Number," +
					"   t.CTN_Status_ID," +
					"   ctn_sr.Ref_Code CTN_Status_Code," +
					"   ctn_sr.Ref_Description CTN_Status_Name," +
					"   t.CTN_A_AssetModel_ID," +
					"   ctn_a_as.AssetModel_Name CTN_A_AssetModel_Name," +
					"   t.CTN_A_Year," +
					"   t.CTN_A_Calibration_Quarter," +
					"   t.CTN_A_Calibration_Year," +
					"   t.CTN_B_Serial_Number," +
					"   t.CTN_B_AssetModel_ID," +
					"   ctn_b_as.AssetModel_Name CTN_B_AssetModel_Name," +
					"   t.CTN_B_Year," +
					"   t.CTN_B_Calibration_Quarter," +
					"   t.CTN_B_Calibration_Year," +
					"   t.CTN_C_Serial_Number," +
					"   t.CTN_C_AssetModel_ID," +
					"   ctn_c_as.AssetModel_Name CTN_C_AssetModel_Name," +
					"   t.CTN_C_Year," +
					"   t.CTN_C_Calibration_Quarter," +
					"   t.CTN_C_Calibration_Year," +
					"   t.VTN_Primary_Value," +
					"   100 VTN_Secondary_Value," +
					"   t.VTN_Serial_Number," +
					"   t.VTN_AssetModel_ID," +
					"   vtn_as.AssetModel_Name VTN_AssetModel_Name," +
					"   t.VTN_Year," +
					"   t.VTN_Calibration_Quarter," +
					"   t.VTN_Calibration_Year," +
					"   vtn_sr.Ref_Code VTN_Status_Code," +
					"   vtn_sr.Ref_Description VTN_Status_Name," +
					"   t.MeterN_Serial_Number," +
					"   t.MeterN_AssetModel_ID," +
					"   mn_as.AssetModel_Name MeterN_AssetModel_Name," +
					"   mn_as.LeftDigit_Count MeterN_LeftDigit_Count," +
					"   mn_as.RightDigit_Count MeterN_RightDigit_Count," +
					"   t.MeterN_Year," +
					"   t.MeterN_Calibration_Date," +
					"   t.MeterN_Calibration_Num," +
					"   t.MeterN_ReadingType_Code," +
					"   t.MeterN_CheckValue_D," +
					"   t.MeterN_CheckValue_E," +
					"   t.MeterN_CheckValue_N," +
					"   t.MeterN_Seat_Code," +
					"   mn_sc.Ref_Code MeterN_Seat_Ref_Code," +
					"   mn_sc.Ref_Description MeterN_Seat_Name," +
					"   t.MeterN_Mode_Code," +
					"   mn_sr.Ref_Code MeterN_Status_Code," +
					"   mn_sr.Ref_Description MeterN_Status_Name," +
					"   mcs_r.Ref_Code MCS_Status_Code," +
					"   mcs_r.Ref_Description MCS_Status_Name," +
					"   mcsn_r.Ref_Code MCSN_Status_Code," +
					"   mcsn_r.Ref_Description MCSN_Status_Name," +
					"   mcn_r.Ref_Code MCN_Status_Code," +
					"   mcn_r.Ref_Description MCN_Status_Name," +
					"   t.Point_PL_Cnt," +
					"   t.Point_PL_A," +
					"   t.Point_PL_B," +
					"   t.Point_PL_C," +
					"   t.Point_PL_I," +
					"   t.Point_PL_U," +
					"   t.Point_PL_CosF," +
					"   t.Person_IsNotAgree," +
					"   t.Person_IsNotPresent," +
					"   t.Task_Status_ID," +
					"   t.Task_Status_Date," +
					"   t_sr.Ref_Code Task_Status_Code," +
					"   t.Point_MainText," +
					"   t.Point_SubText " +
					"FROM " +
					"   RequisitionTasks t " +
					"   left join Ref_References t_sr " +
					"       on t_sr.Reference_ID = t.Task_Status_ID " +
					"   left join Ref_References su_sr " +
					"       on su_sr.Reference_ID = t.Substation_Status_ID " +
					"   left join Ref_References su_or " +
					"       on su_or.Reference_ID = t.Substation_Operation_ID " +
					"   left join Ref_References po_sr " +
					"       on po_sr.Reference_ID = t.Point_Status_ID " +
					"   left join Ref_References po_or " +
					"       on po_or.Reference_ID = t.Point_Operation_ID " +
					"   left join Ref_References po_dpr " +
					"       on po_dpr.Reference_ID = t.Point_DisconnectionPlace_ID " +
					"   left join Ref_References po_dcr " +
					"       on po_dcr.Reference_ID = t.Point_DisconnectionCause_ID " +
					"   left join AssetModels m_as " +
					"       on m_as.AssetModel_ID = t.AssetModel_ID " +
					"   left join Ref_References m_sr " +
					"       on m_sr.Reference_ID = t.Meter_Status_ID " +
					"   left join Ref_References m_or " +
					"       on m_or.Reference_ID = t.Meter_Operation_ID " +
					"   left join Ref_References m_uc " +
					"       on m_uc.Reference_ID = t.Meter_UnmountCause_ID " +
					"   left join Ref_References m_sc " +
					"       on m_sc.Reference_ID = t.Meter_Seat_Code " +
					"   left join Ref_References ct_or " +
					"       on ct_or.Reference_ID = t.CT_Operation_ID " +
					"   left join Ref_References ct_cr " +
					"       on ct_cr.Reference_ID = t.CT_Cause_ID " +
					"   left join AssetModels ct_a_as " +
					"       on ct_a_as.AssetModel_ID = t.CT_A_AssetModel_ID " +
					"   left join Ref_References ct_a_sr " +
					"       on ct_a_sr.Reference_ID = t.CT_A_Status_ID " +
					"   left join AssetModels ct_b_as " +
					"       on ct_b_as.AssetModel_ID = t.CT_B_AssetModel_ID " +
					"   left join Ref_References ct_b_sr " +
					"       on ct_b_sr.Reference_ID = t.CT_B_Status_ID " +
					"   left join AssetModels ct_c_as " +
					"       on ct_c_as.AssetModel_ID = t.CT_C_AssetModel_ID " +
					"   left join Ref_References ct_c_sr " +
					"       on ct_c_sr.Reference_ID = t.CT_C_Status_ID " +
					"   left join AssetModels vt_as " +
					"       on vt_as.AssetModel_ID = t.VT_AssetModel_ID " +
					"   left join Ref_References vt_sr " +
					"       on vt_sr.Reference_ID = t.VT_Status_ID " +
					"   left join Ref_References vt_or " +
					"       on vt_or.Reference_ID = t.VT_Operation_ID " +
					"   left join Ref_References vt_cr " +
					"       on vt_cr.Reference_ID = t.VT_Cause_ID " +
					"   left join Ref_References ctn_sr " +
					"       on ctn_sr.Reference_ID = t.CTN_Status_ID " +
					"   left join AssetModels ctn_a_as " +
					"       on ctn_a_as.AssetModel_ID = t.CTN_A_AssetModel_ID " +
					"   left join AssetModels ctn_b_as " +
					"       on ctn_b_as.AssetModel_ID = t.CTN_B_AssetModel_ID " +
					"   left join AssetModels ctn_c_as " +
					"       on ctn_c_as.AssetModel_ID = t.CTN_C_AssetModel_ID " +
					"   left join AssetModels vtn_as " +
					"       on vtn_as.AssetModel_ID = t.VTN_AssetModel_ID " +
					"   left join Ref_References vtn_sr " +
					"       on vtn_sr.Reference_ID = t.VTN_Status_ID " +
					"   left join AssetModels mn_as " +
					"       on mn_as.AssetModel_ID = t.MeterN_AssetModel_ID " +
					"   left join Ref_References mn_sc " +
					"       on mn_sc.Reference_ID = t.MeterN_Seat_Code " +
					"   left join Ref_References mn_sr " +
					"       on mn_sr.Reference_ID = t.MeterN_Status_ID " +
					"   left join Ref_References mcs_r " +
					"       on mcs_r.Reference_ID = t.MCS_Status_ID " +
					"   left join Ref_References mcsn_r " +
					"       on mcsn_r.Reference_ID = t.MCSN_Status_ID " +
					"   left join Ref_References mcn_r " +
					"       on mcn_r.Reference_ID = t.MCN_Status_ID " +
					"WHERE " +
					"   t.User_ID = " + String.valueOf(MyApplication.getUser_2().getUser_ID()) + " " +
					"   and t.WorkOrder_ID = " + String.valueOf(workOrderID) + " " +
					"   and t.RequisitionTask_ID = " + String.valueOf(req_TaskID) + " ";

			// When no row matches, task keeps all fields null.
			Cursor cursor = RepositoryHelper.executeCursor(strQuery, null);
			if (cursor != null)
			{
				// Only the first row is used.
				if (cursor.moveToFirst())
					RepositoryHelper.setObjectValuesFromCursor(PDF_Task.class, task, cursor);
				cursor.close();
			}

			// point_Violation
			point_Violation = null;
			// Only the first violation of each type is kept. An empty result leaves the field
			// null.
			ArrayList<PDF_Violation> arr_point_Violation = loadAct_Violations(req_TaskID, 111);
			if (arr_point_Violation.size() > 0)
				point_Violation = arr_point_Violation.get(0);
			// meter_Violation
			meter_Violation = null;
			ArrayList<PDF_Violation> arr_meter_Violation = loadAct_Violations(req_TaskID, 113);
			if (arr_meter_Violation.size() > 0)
				meter_Violation = arr_meter_Violation.get(0);
			// CT_A_Violation
			CT_A_Violation = null;
			ArrayList<PDF_Violation> arr_CT_A_Violation = loadAct_Violations(req_TaskID, 114);
			if (arr_CT_A_Violation.size() > 0)
				CT_A_Violation = arr_CT_A_Violation.get(0);
			// CT_B_Violation
			CT_B_Violation = null;
			ArrayList<PDF_Violation> arr_CT_B_Violation = loadAct_Violations(req_TaskID, 115);
			if (arr_CT_B_Violation.size() > 0)
				CT_B_Violation = arr_CT_B_Violation.get(0);
			// CT_C_Violation
			CT_C_Violation = null;
			ArrayList<PDF_Violation> arr_CT_C_Violation = loadAct_Violations(req_TaskID, 116);
			if (arr_CT_C_Violation.size() > 0)
				CT_C_Violation = arr_CT_C_Violation.get(0);
			// VT_Violation
			VT_Violation = null;
			ArrayList<PDF_Violation> arr_VT_Violation = loadAct_Violations(req_TaskID, 117);
			if (arr_VT_Violation.size() > 0)
				VT_Violation = arr_VT_Violation.get(0);

			// MCS_Violation
			MCS_Violation = null;
			ArrayList<PDF_Violation> arr_MCS_Violation = loadAct_Violations(req_TaskID, 118);
			if (arr_MCS_Violation.size() > 0)
				MCS_Violation = arr_MCS_Violation.get(0);

			// MCSN_Violation
			MCSN_Violation = null;
			ArrayList<PDF_Violation> arr_MCSN_Violation = loadAct_Violations(req_TaskID, 119);
			if (arr_MCSN_Violation.size() > 0)
				MCSN_Violation = arr_MCSN_Violation.get(0);

			// seals
			seals = loadAct_Seals(req_TaskID);
			// seal_violations
			seal_violations = loadAct_Violations(req_TaskID, 112);
			// curReceivers
			curReceivers = loadAct_CurrentReceivers(req_TaskID);
			// employees
			employees = loadAct_Employees(task.WorkOrder_ID, req_TaskID);
			// person
			person = loadAct_Person(workOrderID, req_TaskID);

			// actDirections
			actDirections = loadAct_ActDirections(workOrderID, req_TaskID);
			// critical_comments
			critical_comments = loadAct_Comments(req_TaskID, OperationType.CriticalMSG);
		}

        /**
         * Loads the task's seals with a positive Seal_ID, ordered by Status_ID, each joined with
         * its seal violation of type 112. The same cursor row fills both the seal and, when a
         * violation exists, its PDF_Violation.
         */
        private ArrayList<PDF_Seal> loadAct_Seals(int requisitionTask_id) {
            ArrayList<PDF_Seal> seals = new ArrayList<>();
            Cursor cursorSeals;
            String sql;
            // The violation join matches task, user, seal and operation type 112. A seal without a
            // violation still appears, with null violation columns.
            sql =
                    "SELECT " +
                    "   t.Seal_ID, " +
                    "   t.Seal_Number, " +
                    "   t.SealSeat_ID, " +
                    "   t.Seal_Status_ID, " +
                    "   t.Seal_Operation_ID, " +
                    "   t.Seal_Cause_ID Seal_UnmountCause_ID, " +
                    "   sur.Ref_Code Seal_UnmountCause_Code, " +
                    "   sur.Ref_Description Seal_UnmountCause_Name, " +
                    "   t.Status_ID, " +
                    "   t.RequisitionTask_ID, " +
                    "   t.User_ID, " +
                    "   sr.Ref_Description SealSeat_Name, " +
                    "   ssr.Ref_Code Seal_Status_Code, " +
                    "   ssr.Ref_Description Seal_Status_Name, " +
                    "   sor.Ref_Code Seal_Operation_Code, " +
                    "   sor.Ref_Description Seal_Operation_Name,  " +
                    "   v.Violation_ID, " +
                    "   v.OperationType_ID, " +
                    "   v.IsConsumerGuilt, " +
                    "   v.Violation_Description, " +
                    "   v.Status_ID Violation_Status_ID, " +
                    "   v.ViolationType_ID, " +
                    "   vrt.Ref_Code ViolationType_Code, " +
                    "   vrt.Ref_Description ViolationType_Name " +
                    "FROM " +
                    "   RequisitionTask_Seals t " +
                    "   left join Ref_References sr " +
                    "       on sr.Reference_ID = t.SealSeat_ID " +
                    "   left join Ref_References ssr " +
                    "       on ssr.Reference_ID = t.Seal_Status_ID " +
                    "   left join Ref_References sor " +
                    "       on sor.Reference_ID = t.Seal_Operation_ID " +
                    "   left join Ref_References sur " +
                    "       on sur.Reference_ID = t.Seal_Cause_ID " +
                    "   left join RequisitionTask_Violations v " +
                    "       on v.RequisitionTask_ID = t.RequisitionTask_ID" +
                    "      and v.User_ID = t.User_ID" +
                    "      and v.Seal_ID = t.Seal_ID" +
                    "      and v.OperationType_ID = 112" +
                    "   left join Ref_References vrt " +
                    "       on vrt.Reference_ID = v.ViolationType_ID " +
                    "WHERE " +
                    "   t.User_ID = " + String.valueOf(MyApplication.getUser_2().getUser_ID()) +
                    "   and t.RequisitionTask_ID = " + String.valueOf(requisitionTask_id) +
                    "   and t.Seal_ID > 0 " +
                    "ORDER BY " +
                    "   t.Status_ID asc";
            cursorSeals = RepositoryHelper.executeCursor(sql, null);

            if (cursorSeals != null && cursorSeals.moveToFirst()){
                do {
                    PDF_Seal item = new PDF_Seal();
                    RepositoryHelper.<PDF_Seal>setObjectValuesFromCursor(PDF_Seal.class, item, cursorSeals);
                    if (item.Violation_ID != null){
                        item.Violation = new PDF_Violation();
                        RepositoryHelper.<PDF_Violation>setObjectValuesFromCursor(PDF_Violation.class, item.Violation, cursorSeals);
                        // Status_ID in the row belongs to the seal, so the violation's status is
                        // read from its alias, and it stays null when that column is null.
                        if (!cursorSeals.isNull(cursorSeals.getColumnIndex("Violation_Status_ID"))){
                            item.Violation.Status_ID = cursorSeals.getInt(cursorSeals.getColumnIndex("Violation_Status_ID"));
                        }
                    }

                    seals.add(item);
                } while (cursorSeals.moveToNext());
            }

            if (cursorSeals != null){
                cursorSeals.close();
            }
            return seals;
        }

        /**
         * Loads the directions for the task's point, ordered by date and then by ID.
         */
        private ArrayList<PDF_ActDirection> loadAct_ActDirections(int workOrder_id, int RequisitionTask_id) {
            ArrayList<PDF_ActDirection> actDirections = new ArrayList<>();
            Cursor cursorActDirections;
            String sql;

            // The inner join on RequisitionTasks selects directions by the task's Point_ID. The
            // task row must belong to the current user and to the given work order.
            sql =
                "SELECT " +
                "   t.ActDirection_ID, " +
                "   t.ActDirectionType_ID, " +
                "   t.ActDirection_Date, " +
                "   t.ActDirection_Status_ID, " +
                "   t.ActDirection_Description, " +
                "   t.Point_ID, " +
                "   t.User_ID, " +
                "   t.Status_ID, " +
                "   dtr.Ref_Description ActDirectionType_Name, " +
                "   dsr.Ref_Code ActDirection_Status_Code, " +
                "   dsr.Ref_Description ActDirection_Status_Name " +
                "FROM " +
                "   ActDirections t " +
                "   inner join RequisitionTasks r " +
                "       on r.Point_ID = t.Point_ID " +
                "   left join Ref_References dtr " +
                "       on dtr.Reference_ID = t.ActDirectionType_ID " +
                "   left join Ref_References dsr " +
                "       on dsr.Reference_ID = t.ActDirection_Status_ID " +
                "WHERE " +
                "   t.User_ID = " + String.valueOf(MyApplication.getUser_2().getUser_ID()) +
                "   and r.User_ID = t.User_ID " +
                "   and r.WorkOrder_ID = " + String.valueOf(workOrder_id) +
                "   and r.RequisitionTask_ID = " + String.valueOf(RequisitionTask_id) +
                " ORDER BY " +
                "   t.ActDirection_Date asc, " +
                "   t.ActDirection_ID asc ";

            cursorActDirections = RepositoryHelper.executeCursor(sql, null);

            if (cursorActDirections != null && cursorActDirections.moveToFirst()){
                do {
                    PDF_ActDirection actDirection = new PDF_ActDirection();
                    RepositoryHelper.<PDF_ActDirection>setObjectValuesFromCursor(PDF_ActDirection.class, actDirection, cursorActDirections);
                    actDirections.add(actDirection);
                } while (cursorActDirections.moveToNext());
            }
            if (cursorActDirections != null){
                cursorActDirections.close();
            }

            return actDirections;
        }

        // The current user's own subject comes first, then the other employees of the work order
        private ArrayList<PDF_Employee> loadAct_Employees(int workOrder_id, Integer RequisitionTask_id) {
            // The current user's entry is built from the subject record with no
            // RequisitionTask_ID, so createXML lists it among Executors.
            ArrayList<PDF_Employee> e_ees = new ArrayList<>();
            Employee subject;
            subject =  EmployeeRepository.getSubject(MyApplication.getUser_2().getSubject_ID());
            if (subject != null){
                PDF_Employee e_ee = new PDF_Employee();
                e_ee.Signature = subject.getSignature();
                e_ee.Subject_Name = subject.getSubject_Name();
                e_ee.Employee_ID = MyApplication.getUser_2().getEmployee_ID();
                e_ee.Subject_ID = subject.getSubject_ID();
                e_ees.add(e_ee);
            }

            Cursor cursorEmployees;
            String sql;
            // The current employee is excluded here so it appears only once. Only rows for the
            // whole work order or for this task are taken, sorted by name.
            sql =
                "SELECT " +
                "   we.WorkOrder_ID, " +
                "   we.RequisitionTask_ID, " +
                "   we.User_ID, " +
                "   we.Employee_ID, " +
                "   es.Subject_ID, " +
                "   s.Subject_Name, " +
                "   s.Signature " +
                "FROM " +
                "   WorkOrderEmployees we " +
                "   inner join Employees es " +
                "       on es.Employee_ID = we.Employee_ID " +
                "   inner join Subjects s " +
                "       on s.Subject_ID = es.Subject_ID " +
                "WHERE " +
                "   we.User_ID = " + String.valueOf(MyApplication.getUser_2().getUser_ID()) +
                "   and we.Employee_ID != " + MyApplication.getUser_2().getEmployee_ID() +
                "   and we.WorkOrder_ID = " + String.valueOf(workOrder_id) +
                "   and (we.RequisitionTask_ID is null or we.RequisitionTask_ID = " + RequisitionTask_id + ") " +
                "ORDER BY " +
                "   s.Subject_Name asc ";
            cursorEmployees = RepositoryHelper.executeCursor(sql, null);

            if (cursorEmployees != null && cursorEmployees.moveToFirst()){
                do {
                    PDF_Employee e_ee = new PDF_Employee();
                    RepositoryHelper.<PDF_Employee>setObjectValuesFromCursor(PDF_Employee.class, e_ee, cursorEmployees);
                    e_ees.add(e_ee);
                } while (cursorEmployees.moveToNext());
            }

            if (cursorEmployees != null){
                cursorEmployees.close();
            }

            return e_ees;
        }

        // The consumer's representative of the task, with the signature photo as Signature
        private PDF_Employee loadAct_Person(int workOrder_id, int RequisitionTask_id) {
            // A PDF_Employee is returned even when no task row is found, with all fields null.
            PDF_Employee p = new PDF_Employee();

            Cursor cursorP;
            String sql;
            // Fixed Employee_ID -10000 and a Subject_ID equal to the negated task ID mark this
            // entry. The name comes from Person_SubjectName, and Signature comes from the task
            // photo of operation 1010, which is null when there is none.
            sql =
                    "SELECT " +
                            "   t.WorkOrder_ID, " +
                            "   t.RequisitionTask_ID, " +
                            "   t.User_ID, " +
                            "   -10000 Employee_ID, " +
                            "   -1 * t.RequisitionTask_ID Subject_ID, " +
                            "   t.Person_SubjectName Subject_Name, " +
                            "   tp.Photo Signature " +
                            "FROM " +
                            "   RequisitionTasks t " +
                            "   left join RequisitionTask_Photos tp " +
                            "       on tp.RequisitionTask_ID = t.RequisitionTask_ID " +
                            "           and tp.OperationType_ID = " + String.valueOf(1010) +
                            " WHERE " +
                            "   t.User_ID = " + String.valueOf(MyApplication.getUser_2().getUser_ID()) +
                            "   and t.WorkOrder_ID = " + String.valueOf(workOrder_id) +
                            "   and t.RequisitionTask_ID = " + String.valueOf(RequisitionTask_id) +
                            " ";

            cursorP = RepositoryHelper.executeCursor(sql, null);

            if (cursorP != null && cursorP.moveToFirst()){
                RepositoryHelper.<PDF_Employee>setObjectValuesFromCursor(PDF_Employee.class, p, cursorP);
            }
            if (cursorP != null){
                cursorP.close();
            }

            return p;
        }

        /**
         * Receivers of the task with their type name, in ID order, which becomes the row order of
         * the PDF table.
         */
        private ArrayList<PDF_CurrentReceiver> loadAct_CurrentReceivers(int requisitionTask_id) {
            ArrayList<PDF_CurrentReceiver> cur_r = new ArrayList<>();

            Cursor cursorCurReceivers;
            String sql;
            sql =
               "SELECT " +

                    "   t.CurrentReceiver_ID, " +
                    "   t.RequisitionTask_ID, " +
                    "   t.User_ID, " +
                    "   t.CurrentReceiverType_ID, " +
                    "   t.Power_Value, " +
                    "   t.Count_Value, " +
                    "   t.ServiceHours_Count, " +
                    "   t.Status_ID, " +
                    "   t.Date_Create, " +
                    "   crr.Ref_Description CurrentReceiverType_Name " +

                    "FROM " +
                    "   RequisitionTask_CurrentReceivers t " +
                    "   left join Ref_References crr " +
                    "       on crr.Reference_ID = t.CurrentReceiverType_ID " +
                    "WHERE " +
                    "   t.User_ID = " + String.valueOf(MyApplication.getUser_2().getUser_ID()) +
                    "   and t.RequisitionTask_ID = " + String.valueOf(requisitionTask_id) +
                    " ORDER BY " +
                    "   t.CurrentReceiver_ID asc ";

            cursorCurReceivers = RepositoryHelper.executeCursor(sql, null);

            if (cursorCurReceivers != null && cursorCurReceivers.moveToFirst()){
                do {
                    PDF_CurrentReceiver item = new PDF_CurrentReceiver();
                    RepositoryHelper.<PDF_CurrentReceiver>setObjectValuesFromCursor(PDF_CurrentReceiver.class, item, cursorCurReceivers);
                    cur_r.add(item);
                } while (cursorCurReceivers.moveToNext());
            }

            if (cursorCurReceivers != null){
                cursorCurReceivers.close();
            }
            return cur_r;
        }

        /**
         * Violations of one operation type for the task. The seal number is joined only from a
         * positive seal of the same task and user.
         */
        private ArrayList<PDF_Violation> loadAct_Violations(int requisitionTask_id, int operationType_ID) {

            ArrayList<PDF_Violation> violations = new ArrayList<>();

            Cursor cursorViolations;
            String sql ;
            // A left join keeps violations without a seal, with a null Seal_Number.
            sql ="SELECT " +
               "   t.Violation_ID, " +
               "   t.RequisitionTask_ID, " +
               "   t.User_ID, " +
               "   t.OperationType_ID, " +
               "   t.Seal_ID, " +
               "   ts.Seal_Number, " +
               "   t.Status_ID, " +
               "   t.IsConsumerGuilt, " +
               "   t.ViolationType_ID, " +
               "   t.Violation_Description, " +
               "   t.Date_Create, " +
               "   vtr.Ref_Code ViolationType_Code, " +
               "   vtr.Ref_Description ViolationType_Name " +
               "FROM " +
               "   RequisitionTask_Violations t " +
               "   left join Ref_References vtr " +
               "       on vtr.Reference_ID = t.ViolationType_ID " +
               "   left join RequisitionTask_Seals ts " +
               "       on ts.Seal_ID = t.Seal_ID " +
               "           and ts.RequisitionTask_ID = t.RequisitionTask_ID" +
               "           and ts.User_ID = t.User_ID" +
               "           and ts.Seal_ID > 0 " +
               "WHERE " +
               "   t.User_ID = " + String.valueOf(MyApplication.getUser_2().getUser_ID()) +
               "   and t.RequisitionTask_ID = " + String.valueOf(requisitionTask_id) +
               "   and t.OperationType_ID = " + String.valueOf(operationType_ID) +
               " ";

            cursorViolations = RepositoryHelper.executeCursor(sql, null);

            if (cursorViolations != null && cursorViolations.moveToFirst()){
                do {
                    PDF_Violation item = new PDF_Violation();
                    RepositoryHelper.<PDF_Violation>setObjectValuesFromCursor(PDF_Violation.class, item, cursorViolations);
                    violations.add(item);
                } while (cursorViolations.moveToNext());
            }

            if (cursorViolations != null){
                cursorViolations.close();
            }
            return violations;
        }

        /**
         * All comments of one operation type for the task and the current user.
         */
        private ArrayList<PDF_Comment> loadAct_Comments(int requisitionTask_id, int operationType_ID) {
            Cursor cursor;
            ArrayList<PDF_Comment> items = new ArrayList<>();
            String sql;
            sql =
                "SELECT " +
                "   t.RequisitionTask_ID, " +
                "   t.User_ID, " +
                "   t.OperationType_ID, " +
                "   t.Seal_ID, " +
                "   t.Status_ID, " +
                "   t.Comments, " +
                "   t.Date_Create " +
                "FROM " +
                "   RequisitionTask_Comments t " +
                "WHERE " +
                "   t.User_ID = " + String.valueOf(MyApplication.getUser_2().getUser_ID()) +
                "   and t.RequisitionTask_ID = " + String.valueOf(requisitionTask_id) +
                "   and t.OperationType_ID = " + String.valueOf(operationType_ID) +
                " ";

            cursor = RepositoryHelper.executeCursor(sql, null);

            if (cursor != null && cursor.moveToFirst()){
                do {
                    PDF_Comment item = new PDF_Comment();
                    RepositoryHelper.<PDF_Comment>setObjectValuesFromCursor(PDF_Comment.class, item, cursor);
                    items.add(item);
                } while (cursor.moveToNext());
            }

            if (cursor != null){
                cursor.close();
            }
            return items;
        }

        // Without an operation type, all file operation types are loaded
        public ArrayList<PDF_File> loadAct_Files(int requisitionTask_id, Integer operationType_ID, boolean includeFileID_only) {
            // Only rows with photo data are returned, and includeFileID_only also requires a
            // File_ID.
            Cursor cursor;
            ArrayList<PDF_File> items = new ArrayList<>();
            String sql;
            // A given type produces "in (1001)". A null type lists every attachment type in one IN
            // clause.
            sql =
                "SELECT " +
                "   t.Photo_ID, " +
                "   t.RequisitionTask_ID, " +
                "   t.User_ID, " +
                "   t.OperationType_ID, " +
                "   t.Seal_ID, " +
                "   t.Status_ID, " +
                "   t.Photo, " +
                "   t.File_ID, " +
                "   t.Date_Create " +
                "FROM " +
                "   RequisitionTask_Photos t " +
                "WHERE " +
                "   t.Photo is not null " +
                "   and t.User_ID = " + String.valueOf(MyApplication.getUser_2().getUser_ID()) +
                "   and t.RequisitionTask_ID = " + String.valueOf(requisitionTask_id) + " " +
                ((includeFileID_only)? "   and t.File_ID is not null " : "") +
                "   and t.OperationType_ID in ("
                + (operationType_ID == null?
                "1001,111,112,113,313,314,315,413,414,415,114,115,116,117,118,119"
                :
                operationType_ID) + ")";

            cursor = RepositoryHelper.executeCursor(sql, null);

            if (cursor != null && cursor.moveToFirst()){
                do {
                    PDF_File item = new PDF_File();
                    RepositoryHelper.<PDF_File>setObjectValuesFromCursor(PDF_File.class, item, cursor);
                    items.add(item);
                } while (cursor.moveToNext());
            }

            if (cursor != null){
                cursor.close();
            }
            return items;
        }

	}

   public static class PDF_File                                             //класс хранения прикрепленных файлов
   {
      public Integer File_ID;
      public Integer RequisitionTask_ID;
      public Integer Photo_ID;
      public byte[] Photo;
      public Date Date_Create;
      public Integer User_ID;
      public Integer Seal_ID;
      public Integer Status_ID;
      public Integer OperationType_ID;
      /**
       * Name sent with the file in the XML. For task 55, user 7 and photo 3, an act PDF is
       * "Акт_1001_55_7_3.pdf" and a reading photo of type 314 is "Показание_314_55_7_3.png". Every
       * other type gets "Нарушение_…png", with the seal ID appended when set. OperationType_ID,
       * the task, user and photo IDs must all be set.
       */
      public String getFileName()
      {
         return OperationType_ID==1001?
                 "Акт_" + OperationType_ID.toString() + "_" + RequisitionTask_ID.toString() + "_" + User_ID.toString() + "_" + Photo_ID.toString() + ".pdf":
         (OperationType_ID==313 || OperationType_ID==314 || OperationType_ID==315 || OperationType_ID==413 || OperationType_ID==414 || OperationType_ID==415?
                 "Показание_" + OperationType_ID.toString() + "_" + RequisitionTask_ID.toString() + "_" + User_ID.toString() + "_" + Photo_ID.toString() + ".png":
                 ("Нарушение_" + OperationType_ID.toString() + "_" + RequisitionTask_ID.toString() + "_" + User_ID.toString() + "_" + Photo_ID.toString()) +
                         (Seal_ID!=null?("_" + Seal_ID.toString()):"") + ".png");
      }
      /**
       * PDF for type 1001 and PNG for every other type, matching the extensions in getFileName.
       */
      public String getContentType()
      {
         return OperationType_ID==1001?"application/pdf":"image/png";
      }
   }

}
