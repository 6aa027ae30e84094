package com.quarotro.main;

/**
 * One row of a rules or equipment list, or one stored checklist tick. Rows hold drawable and
 * string resource ids; 0 means none. A checklist tick reuses title and text for its key: the row
 * position as title and the row's title resource as text.
 */
public class ListViewItem {

    private int image;
    private int title;
    private int text;
    private String link;
    private String secondLink;
    private int dialogImage;
    private int list;

    /**
     * 1 when ticked, 0 otherwise, as in the checklist table.
     */
    private int selected;

    /**
     * A row with one link. secondLink stays null, which hides the lower link in the detail
     * dialog.
     */
    public ListViewItem(int image, int title, int text, String link, int dialogImage) {
        this.image = image;
        this.title = title;
        this.text = text;
        this.link = link;
        this.dialogImage = dialogImage;
    }

    public ListViewItem(int image, int title, int text, String link, String secondLink, int dialogImage) {
        this(image, title, text, link, dialogImage);
        this.secondLink = secondLink;
    }

    /**
     * A checklist row, as stored in the checklist table's columns of the same names.
     */
    public ListViewItem(int title, int selected, int list, int text) {
        this.title = title;
        this.selected = selected;
        this.list = list;
        this.text = text;
    }

    public int getImage() {
        return image;
    }

    public int getTitle() {
        return title;
    }

    public int getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

    public String getSecondLink() {
        return secondLink;
    }

    public int getDialogImage() {
        return dialogImage;
    }

    public int getList() {
        return list;
    }

    public int getSelected() {
        return selected;
    }

    public boolean isSelected() {
        return selected == 1;
    }

    public void setSelected(boolean selected) {
        this.selected = selected ? 1 : 0;
    }
}
