/*
 * Holds a tab's title and two integer image fields, and only TabAdapter's title is read by the
 * code shown. Fields not passed to a constructor stay 0 or null until a setter runs.
 */
package com.garsavel.launcher;

public class TabBean {
    private int tab_Normal;
    private int tab_Press;
    private String tab_Title;

    public TabBean(int tabPress, String tabTitle) {
        tab_Press = tabPress;
        tab_Title = tabTitle;
    }

    public TabBean(String tabTitle) {
        tab_Title = tabTitle;
    }

    public int getTab_Normal() {
        return tab_Normal;
    }

    public void setTab_Normal(int tab_Normal) {
        this.tab_Normal = tab_Normal;
    }

    public int getTab_Press() {
        return tab_Press;
    }

    /**
     * Does the same as setTab_Press.
     */
    public void setTab_Pressl(int tab_Press) {
        this.tab_Press = tab_Press;
    }

    public void setTab_Press(int tab_Press) {
        this.tab_Press = tab_Press;
    }

    public String getTab_Title() {
        return tab_Title;
    }

    public void setTab_Title(String tab_Title) {
        this.tab_Title = tab_Title;
    }
}
