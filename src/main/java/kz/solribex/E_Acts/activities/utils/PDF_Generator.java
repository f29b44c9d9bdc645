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

public class PDF_Generator {

    public static String getQuartal(Integer quartal) {
        String[] quartals = new String[]{"I", "II", "III", "IV"};
        // Null and values outside 1 to 4 give an empty string.
        if (quartal != null && quartal > 0 && quartal < 5)
            return quartals[quartal - 1];
        return "";
    }

    public static String getDateStringFromQuartalAndYear(int quartal, int year) {
        String result = "";
        // An out-of-range quarter or year yields an empty string, and 9999 itself is rejected.
        if (quartal >= 1 && quartal <= 4 && year >= 1000 && year < 9999) {
            // Quarter q starts in month 3q-2 (1, 4, 7, 10), and only month 10 needs no leading
            // zero. Quarter 3 of year Y gives "Y-07-01".
            String month = ((quartal == 4) ? "" : "0") + String.valueOf(3 * quartal - 2);
            result = String.valueOf(year) + "-" + month + "-01";
        }
        return result;
    }

    public static String getReadingTypeName(int ReadingType_ID) {
        String[] readings_type = new String[]{"день 7-19", "вечер 19-23", "ночь 23-7", "без дифф-и", "день 7-23"};
        // IDs 9 to 12 map to entries 0 to 3, and IDs 13 and up map by subtracting 10. So 12 and 13
        // both give the fourth entry and 14 gives the fifth. Any ID below 9 or above 14 throws
        // ArrayIndexOutOfBoundsException.
        return (ReadingType_ID < 13) ? readings_type[ReadingType_ID - 9] : readings_type[ReadingType_ID - 10];
    }

    /**
     * Orders reading types as the first of 9, 13 or 14, then 10, then 11, taking only the first
     * match of each. The array has one slot per comma-separated entry, so unmatched or duplicate
     * entries leave null slots at the end. "11,10,9" gives ["9","10","11"] and "9,13" gives ["9",
     * null]. Null or empty input returns null.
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

    public static String getReadingTypeShortName(int ReadingType_ID) {
        String[] readings_type = new String[]{"7-19: ", "19-23: ", "23-7: ", "", "7-23: "};
        // Same index mapping as getReadingTypeName. The fourth entry is an empty prefix, so IDs 12
        // and 13 print no time range.
        return (ReadingType_ID < 13) ? readings_type[ReadingType_ID - 9] : readings_type[ReadingType_ID - 10];
    }

    private class Cell {
        ArrayList<String> lines;
        String text;
        boolean is_H_merged;
        int hAlign;// 1 left 2 center 3 right
        Typeface font;

        Cell() {
            this.lines = new ArrayList<>();
            text = "";
            is_H_merged = false;
            hAlign = 2;
        }
    }

    // Все размеры компонента в пикселах - константы отдельно

    private final float cell_padding = 2f;// Отступ текста от границы ячейки
    private final float text_padding = 4f;// Отступ текста между двумя словами в параграфах

    /**
     * A4 size in points (1/72 inch).
     */
    private final int page_height = 842;
    private final int page_width = 595;

    private final float page_block_space = 12f;

    private final float qr_image_size = 90;

    private final float cell_text_margin = 2f; // Отступ текста от границ ячейки
    private final float cell_text_line_space = 1f; // Отступ между строками в одной ячейке

    private final float table_margin = 4f;

    private final int logo_width = 50;
    private final int logo_height = 50;

    private float page_margin_left = 30f;
    private float page_margin_right = 30f;
    private float page_margin_top = 30f;
    private float page_margin_bottom = 30f;

    private float sign_employee_dx = 25f;

    // Округление до заданного числа знаков после точки
    double roundDecimals(double value, final int digits_acc) {
        double result;
        // Any digits value other than 1 or 2 rounds with the three-digit format.
        DecimalFormat format = Utilities.decimalFormat3;
        if (digits_acc == 1) format = Utilities.decimalFormat1;
        else if (digits_acc == 2) format = Utilities.decimalFormat2;
        // The formatted string may use a comma as decimal separator depending on locale.
        // Double.valueOf accepts only a dot, hence the replace.
        result = Double.valueOf(format.format(value).replace(",", "."));
        return result;
    }

    // Переменные для работы с данными и переменной рисовальщика
    Cell[][] cells;
    ArrayList<ParagraphText> _Page_Paragraph;
    int[] row_line_cnts;
    int row_count;
    int col_count;
    float[] col_widths;
    float[] col_width_ratios; // Значения от 0 до 1

    // Глобальные переменные рисовальщика
    Paint paint;
    Paint textPaint;
    private float cur_y;

    // Переменные, задействованные в нумерации страниц
    int _Page_Number;
    int _Page_Count;

    int _Page_Cur_TextSize;

    PdfDocument _PdfDocument;
    PdfDocument.Page _Page;
    PdfDocument.PageInfo _PageInfo;
    Canvas _PageCanvas;
    boolean _Is_Page_Used;

    boolean _Is_Page_Current_Finished;

    Context parentContext;

    public PDF_Act act;

    public PDF_Generator() {

        // _Page_Count 0 means the total is unknown: no footer is drawn and page breaks always
        // start a new page.
        _Page_Number = 1;
        _Page_Count = 0;
        // Дефолтный размер шрифта - 10
        _Page_Cur_TextSize = 10;
        _Is_Page_Used = true;
        _Is_Page_Current_Finished = false;

    }

    // Суммарная высота первых строк таблицы (не более трёх)
    private float table_row_to_dy(int row) {
        float result = 0;
        // Only the first three rows count, whatever row is passed.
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
        // Row height is two margins, one text size per line and one line gap between lines. Two
        // lines at size 10 give 2 + 20 + 2 + 1 = 25.
        return cell_text_margin
                + (row_line_cnts[row]) * textPaint.getTextSize()
                + cell_text_margin + cell_text_line_space * (row_line_cnts[row] - 1);
    }

    /**
     * Left offset of column col from the left margin. Passing col equal to col_count gives the
     * full table width.
     */
    private float width_to_col(int col) {
        float result = 0f;
        for (int c = 0; c < col; c++)
            result += col_widths[c];
        return result;
    }

    // Рисование ячейки - позиция дана за счет отступов
    private void cell_draw(Cell cell, Paint paint, Canvas canvas, float x, float y, float dx) {
        Rect text_bounds = new Rect();
        if (!_Is_Page_Used)
            _Is_Page_Used = true;
        // Sets the cell font on the shared paint and leaves it there.
        paint.setTypeface(cell.font);
        float txt_d = 0;
        float next_y = 0;
        for (String line : cell.lines) {
            paint.getTextBounds(line, 0, line.length(), text_bounds);
            txt_d = x;
            if (cell.hAlign == 1) txt_d = x + cell_text_margin;
            if (cell.hAlign == 2) txt_d = x + cell_text_margin + (dx - text_bounds.width()) / 2;
            if (cell.hAlign == 3) txt_d = x + dx - cell_text_margin - text_bounds.width();
            canvas.drawText(line, txt_d, y + next_y, paint);
            // Lines advance by the text size alone; cell_text_line_space is not added here, though
            // table_row_dy reserves it.
            next_y += paint.getTextSize();
        }
    }

    // Разбиение текста на строки
    private void cell_splitTextLines(Cell cell, Paint paint, float dx) {
        String text = cell.text;
        paint.setTypeface(cell.font);
        while (!text.isEmpty()) {
            int text_fit_cnt = paint.breakText(text, true, dx, null);
            String line = text.substring(0, text_fit_cnt);
            text = text.substring(text_fit_cnt);
            // The break fell inside a word. Unless the line already ends on a separator, back up
            // to the last separator and return it with the word tail to the remaining text. A
            // separator in the first position, or none at all, keeps the hard split.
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
            cell.lines.add(line.trim());
        }
        // An empty cell still gets one empty line, so the row keeps its line count.
        if (cell.lines.size() == 0)
            cell.lines.add(text.trim());
    }

    // Переноски
    private boolean char_is_wordbreak(String S) {
        return " !@#$%^&*()-_=+\\|[]{};:/?.\n\t\r".contains(S);
    }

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
        // A first width of zero or less produces an empty first line, so the text starts on the
        // second line at full width.
        if (dx <= 0)
            result.add("");
        while (!text.isEmpty()) {
            line = text.trim();

            if (line.contains("\n")) {
                // An explicit newline ends the line there. The newline stays at the start of the
                // remainder and is removed by the trim on the next pass.
                text_fit_cnt = line.indexOf("\n");
            } else {
                text_fit_cnt = textPaint.breakText(line, true, (result.size() == 0) ? dx : max_dx, null);
            }
            text = line.substring(text_fit_cnt);
            line = line.substring(0, text_fit_cnt);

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
                        // If no word boundary was found and the remaining text would not fit
                        // beside the first line's offset, the whole first line moves down and the
                        // first entry stays empty. This applies only when the first line is
                        // narrower than the rest.
                        boolean word_remainder_out = (text_bounds.width() + dx >= max_dx) && result.size() == 0 && text_bounds.width() > 0 && dx != max_dx;
                        if (word_remainder_out) {
                            text = line + text;
                            line = "";
                        }
                    }
                }
            }

            result.add(line.trim());

        }
        if (result.size() == 0)
            result.add(text.trim());
        return result;
    }

    // Заранее посчитанное разбиение текста по строкам
    private ArrayList<String> page_field_splitTextLines(String text, float dx, float max_dx) {
        ArrayList<String> result = new ArrayList<>();
        text = text.trim();

        int newLine_indx = 0;

        if (text.contains("\n")) {
            int indx_start = 0;

            // Each newline-separated part is split on its own, and only the very first line uses
            // width dx. The trim after each cut also drops blank lines.
            while (text.indexOf("\n") >= indx_start) {
                newLine_indx = text.indexOf("\n");
                result.addAll(page_field_split(text.substring(indx_start, newLine_indx), (result.size() == 0) ? dx : max_dx, max_dx));
                text = text.substring(newLine_indx).trim();
            }
        }

        if (!text.isEmpty())
            result.addAll(page_field_split(text, (result.size() != 0) ? max_dx : dx, max_dx));

        return result;
    }

    // Рисование Параграфа (обычного)
    private void page_field_draw_paragraph() {
        // 595 is the page width, and the two margins are passed as the left start and the right
        // margin.
        page_field_draw_paragraph(595f, page_margin_left, page_margin_right);
    }

    // Параграф по заданной ширине - выводит все наборы параграфов поочередно
    private void page_field_draw_paragraph(float page_width, float dx, float max_dx) {
        Rect text_bounds = new Rect(0, 0, 0, 0);
        ArrayList<String> txt;
        // A 595-point page with 30-point margins leaves 535.
        float max_width = page_width - dx - max_dx;
        check_new_page_line(_Page_Cur_TextSize);
        cur_y += _Page_Cur_TextSize;
        float delta_x = dx;
        float data_width = max_width;
        // Consumes the whole paragraph queue. Pieces flow one after another on the same line,
        // separated by text_padding, until one reaches the right edge.
        while (_Page_Paragraph.size() > 0) {

            ParagraphText p = _Page_Paragraph.get(0);
            // Leaves textPaint at the last piece's size and font.
            if (textPaint.getTextSize() != (float) p.fontSize) textPaint.setTextSize(p.fontSize);
            textPaint.setTypeface(p.font);
            // заранее посчитанное разбиение текста по строкам
            txt = page_field_splitTextLines(p.text, delta_x, data_width);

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
                _PageCanvas.drawText(line, delta_x, cur_y, textPaint);
            }

            textPaint.getTextBounds(line, 0, line.length(), text_bounds);
            delta_x = delta_x + text_bounds.width() + (line.length() > 0 ? text_padding : 0f);
            // A single-line piece that reaches the right edge sends the next piece to a new line.
            // Otherwise the next piece gets only the width left on this line.
            if (txt.size() == 1) {
                if (delta_x >= page_width - max_dx) {

                    // No line advance after the last piece, so the next block is not pushed down
                    // by an empty line.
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

                // After a multi-line piece, the next piece continues after its last line.
                data_width = max_width - (line.length() > 0 ? text_padding : 0f) - text_bounds.width();

            }

            _Page_Paragraph.remove(0);

        }
    }

    // Заголовок с центрированием
    private void page_block_draw_center_header(String text, float block_header_space) {
        Rect text_bounds = new Rect();
        // block_header_space only checks room on the page; the line advance uses the current text
        // size.
        check_new_page_line(block_header_space);
        cur_y += textPaint.getTextSize();
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textPaint.getTextBounds(text, 0, text.length(), text_bounds);
        float k_w = (page_width - page_margin_left - page_margin_right - text_bounds.width()) / 2;
        _PageCanvas.drawText(text, page_margin_left + k_w, cur_y, textPaint);

        if (!_Is_Page_Used)
            _Is_Page_Used = true;

    }

    private void PDF_Page_Finish() {
        // _Page_Count is zero until the total is known. Only then is the "page N of M" footer
        // drawn, right-aligned to the right margin and 8 points below the bottom margin line.
        if (_Page_Count > 0) {
            Rect text_bounds = new Rect();
            String txt = "Страница " + Integer.toString(_Page_Number) + " из " + Integer.toString(_Page_Count);
            // Leaves textPaint at size 8 with the normal font, so callers must set their own size
            // before drawing text again.
            textPaint.setTextSize(8);
            textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textPaint.getTextBounds(txt, 0, txt.length(), text_bounds);
            float k_w = (page_width - page_margin_left - page_margin_right - text_bounds.width());
            _PageCanvas.drawText(txt, page_margin_left + k_w, page_height - page_margin_bottom + 8, textPaint);
        }
        // finish the page
        _PdfDocument.finishPage(_Page);
        // Keeps check_new_page_line from finishing the same page twice.
        _Is_Page_Current_Finished = true;
    }

    // Переход на новую страницу, если блок высотой delta_y не помещается на текущей
    private boolean check_new_page_line(float delta_y) {
        if (cur_y + delta_y > page_height - page_margin_bottom) {
            if (!_Is_Page_Current_Finished) PDF_Page_Finish();
            // With the total known and the last page reached, no new page is started. True is
            // still returned, so callers skip their own advance.
            if (_Page_Count > 0 && _Page_Number == _Page_Count) {
                // Никуда не уходим
            } else {
                _Page_Number++;
                _PageInfo = new PdfDocument.PageInfo.Builder(page_width, page_height, _Page_Number).create();
                _Page = _PdfDocument.startPage(_PageInfo);
                _PageCanvas = _Page.getCanvas();
                cur_y = page_margin_top;
                // A fresh page starts at the top margin and is marked as not yet drawn on.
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
        // Cells are indexed [column][row], the reverse of the parameter order.
        cells = new Cell[col_count][row_count];
        for (int c = 0; c < col_count; c++)
            for (int r = 0; r < row_count; r++) {
                cells[c][r] = new Cell();
                if (r == 0 && firstLineStrong) cells[c][r].font = Typeface.defaultFromStyle(Typeface.BOLD);
                else
                    cells[c][r].font = Typeface.defaultFromStyle(Typeface.NORMAL);
            }
        row_line_cnts = new int[row_count];
        // Ratios start at zero and must be set before table_prepare_cells, otherwise every column
        // but the last gets zero width.
        col_width_ratios = new float[col_count];
        col_widths = new float[col_count];

        // Every row needs at least one line of height, even if all its cells are empty.
        for (int r = 0; r < row_count; r++) row_line_cnts[r] = 1;
    }

    // По умолчанию первая строка таблицы - заголовок
    private void table_create_cells(int _rows_cnt, int _cols_cnt) {
        table_create_cells(_rows_cnt, _cols_cnt, true);
    }

    // Метод инициализации текста - присваивает для каждой ячейки набор строк, необходимый для вставки
    private void table_prepare_cells() {
        float page_dx_found = 0f;
        for (int c = 0; c < col_count; c++) {
            col_widths[c] = (page_width - page_margin_left - page_margin_right) * col_width_ratios[c];
            page_dx_found += col_widths[c];
            // The last column absorbs whatever the ratios leave of the 535-point content width, so
            // the table always spans margin to margin. Ratios 0.5, 0.3, 0.1 give 267.5, 160.5 and
            // 107.
            if (c == col_count - 1) col_widths[c] += (page_width - page_margin_left - page_margin_right
                    - page_dx_found);
            for (int r = 0; r < row_count; r++) {
                // cell_splitTextLines appends to the cell's lines, so each cell must be prepared
                // only once per table.
                cell_splitTextLines(cells[c][r], textPaint, col_widths[c]);
                // A row's height follows its tallest cell.
                if (row_line_cnts[r] < cells[c][r].lines.size()) row_line_cnts[r] = cells[c][r].lines.size();
            }
        }
    }

    // Рисование таблицы: для каждой ячейки - граница и текст
    private void table_draw_cells() {
        cur_y += table_margin;
        // Borders are drawn as outlines only; textPaint draws the text.
        paint.setStyle(Paint.Style.STROKE);
        boolean is_H_merged_counter = false; // Идет последовательность объединенных ячеек
        int ms_ind = 0;// Индекс начала объединения

        for (int r = 0; r < row_count; r++) {
            for (int c = 0; c < col_count; c++) {

                // A run of merged cells is closed by the first unmerged cell or by the row end.
                // The run is drawn as one box whose text comes from its last cell.
                if (cells[c][r].is_H_merged && !is_H_merged_counter) {
                    // Начата последовательность объединений
                    ms_ind = c;
                    is_H_merged_counter = true;
                    continue;
                }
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
                        if (!cells[c][r].is_H_merged) {
                            // Выход из объединения: рисуем объединенную ячейку и текущую

                            _PageCanvas.drawRect(page_margin_left + width_to_col(ms_ind), cur_y, page_margin_left + width_to_col(c), cur_y + table_row_dy(r), paint);
                            float merged_Cell_dx = 0f;
                            for (int ccc = ms_ind; ccc < c; ccc++)
                                merged_Cell_dx += col_widths[ccc];
                            // cells[c - 1] is the last cell of the merged run.
                            cell_draw(cells[c - 1][r], textPaint, _PageCanvas, page_margin_left + width_to_col(ms_ind), cur_y + textPaint.getTextSize(), merged_Cell_dx);

                            _PageCanvas.drawRect(page_margin_left + width_to_col(c), cur_y, page_margin_left + width_to_col(c + 1), cur_y + table_row_dy(r), paint);
                            cell_draw(cells[c][r], textPaint, _PageCanvas, page_margin_left + width_to_col(c), cur_y + textPaint.getTextSize(), col_widths[c]);

                            is_H_merged_counter = false;
                        }
                    }
                }
            }
            if (is_H_merged_counter) {
                // Объединение до конца строки - рисуем большой прямоугольник

                _PageCanvas.drawRect(page_margin_left + width_to_col(ms_ind), cur_y, page_margin_left + width_to_col(col_count), cur_y + table_row_dy(r), paint);
                float merged_Cell_dx = 0f;
                for (int ccc = ms_ind; ccc < col_count; ccc++)
                    merged_Cell_dx += col_widths[ccc];
                cell_draw(cells[col_count - 1][r], textPaint, _PageCanvas, page_margin_left + width_to_col(ms_ind), cur_y + textPaint.getTextSize(), merged_Cell_dx);
                is_H_merged_counter = false;
            }
            // After a page break cur_y already sits at the top margin of the new page, so the row
            // advance is skipped.
            if (!check_new_page_line(table_row_dy(r)))
                cur_y += table_row_dy(r);
        }
    }

    // Рисование Нарушения - с отдельной графой
    private void draw_Violation(PDF_Act act, PDF_Violation violation) {
        // page_block_space separates violations and is skipped after a page break.
        if (!check_new_page_line(textPaint.getTextSize() + page_block_space)) cur_y += page_block_space;

        String result_str = "НАРУШЕНИЕ: " + (violation.ViolationType_Name != null ? violation.ViolationType_Name : "");
        // The seal number is printed only if the act has seals and the violation names a non-empty
        // seal.
        if (act.seals.size() > 0 && violation.Seal_ID != null && violation.Seal_Number != null && !violation.Seal_Number.isEmpty())
            result_str += " № Пломбы:" + violation.Seal_Number;

        paragraph_addText(result_str, Typeface.defaultFromStyle(Typeface.BOLD));
        // Each paragraph is drawn at once, so every field starts on its own line.
        page_field_draw_paragraph();

        // A null guilt flag prints the label with nothing after it.
        paragraph_addText("Вина потребителя: " + (violation.IsConsumerGuilt != null ? (violation.IsConsumerGuilt ? "да" : "нет") : ""), Typeface.defaultFromStyle(Typeface.NORMAL));
        page_field_draw_paragraph();

        paragraph_addText("Описание: " + (violation.Violation_Description != null ? violation.Violation_Description : ""), Typeface.defaultFromStyle(Typeface.NORMAL));
        page_field_draw_paragraph();

    }


}
