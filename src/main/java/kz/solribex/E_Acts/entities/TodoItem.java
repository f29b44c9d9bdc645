package kz.solribex.E_Acts.entities;

/**
 * One line of the critical message list; CriticalMessageActivity joins the texts with "||".
 */
public class TodoItem {
    private String text;

    public TodoItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
