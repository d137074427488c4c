package com.garsavel.launcher;

/**
 * A book of the carousel on the 新东方 page: cover, id and name of its video.
 */
public class BookBean {
    private final int imgRes;
    private final int bookId;
    private final String bookName;

    public BookBean(int imgRes, int bookId, String bookName) {
        this.imgRes = imgRes;
        this.bookId = bookId;
        this.bookName = bookName;
    }

    public int getImgRes() {
        return imgRes;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }
}
