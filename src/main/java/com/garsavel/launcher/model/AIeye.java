/*
 * Holds the four example texts of one voice-command page; being Serializable lets a list of them
 * travel in a fragment's argument Bundle.
 */
package com.garsavel.launcher.model;

import java.io.Serializable;

/**
 * Four spoken-command examples of the voice page.
 */
public class AIeye implements Serializable {
    /**
     * Each text stays null until its setter runs.
     */
    private String text1;
    private String text2;
    private String text3;
    private String text4;

    public String getText1() { return text1; }
    public void setText1(String text1) { this.text1 = text1; }
    public String getText2() { return text2; }
    public void setText2(String text2) { this.text2 = text2; }
    public String getText3() { return text3; }
    public void setText3(String text3) { this.text3 = text3; }
    public String getText4() { return text4; }
    public void setText4(String text4) { this.text4 = text4; }
}
