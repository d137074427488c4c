package com.garsavel.launcher.model;

/**
 * The chapter chosen in the question bank; only its subject is read.
 */
public class TikuSelectChapterBean {
    private String subjectId;

    public String getSubjectId() {
        return subjectId;
    }
}
