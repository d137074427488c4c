/*
 * Turns an Android package name plus activity class name into a fixed Chinese label for a study
 * record, and pulls a bare file name out of a path. Each lookup method tests hard-coded
 * package/class pairs through isSamePackageClassName and returns null when nothing matches. Two
 * launch targets need one more string to pick the label: a type code for the file-list activity
 * and a dictionary name for the dictionary activity. Every member is static and the constants are
 * final, so the methods share no mutable state and can be called in any order.
 */
package com.garsavel.studyrecord;

import android.text.TextUtils;

/**
 * Holds only private label constants and protected static helpers, so it is used without an
 * instance by subclasses or by code in the same package.
 */
public class StudyRecordBaseName {

    // 云平台-应用下载
    private static final String SECOND_LINE_DOWNLOAD = "应用下载";
    // 云平台-在线教学
    private static final String SECOND_LINE_TEACH = "在线教学";
    // 云平台-在线搜学
    private static final String SECOND_LINE_SEARCH = "在线搜学";
    // 云平台-在线作文
    private static final String SECOND_LINE_COMPOSITION = "在线作文";
    // 云平台-绿色云学网
    private static final String SECOND_LINE_GREEN_WEB = "绿色云学网";
    // 云平台-交流中心
    private static final String SECOND_LINE_EXCHANGE = "交流中心";
    // 云平台-考试中心
    private static final String SECOND_LINE_EXAM = "考试中心";
    // 云平台-一对一答疑
    private static final String SECOND_LINE_QA = "一对一答疑";
    // 云平台-学习诊断
    private static final String CLOUD_STUDY_DIAGNOSE = "学习诊断";
    // 云平台-家长管理
    private static final String CLOUD_PARENTS_MNG = "家长管理";
    // 云平台-同步书苑
    private static final String CLOUD_TB_BOOK = "同步书苑";
    // 云平台-万虹书苑
    private static final String CLOUD_VH_BOOK = "万虹书苑";
    // 云平台-错题本
    private static final String CLOUD_WRONG_RECORD = "错题本";
    // 云平台-主题风格
    private static final String CLOUD_THEME_STYLE = "主题风格";
    // 云平台-名师课堂
    private static final String CLOUD_HG_HAI_DIAN = "名师课堂";
    // 云平台-我的应用
    private static final String CLOUD_MY_APP = "我的应用";
    // 云平台-黄冈考点
    private static final String CLOUD_HG_EXAM = "黄冈考点";
    // 辞典-国际音标
    private static final String EN_PHONETIC = "国际音标";
    // 辞典-专业词典
    private static final String DICT_PROFESSION = "专业词典";
    // 辞典-生词库
    private static final String DICT_NEW_WORD = "生词库";

    // 辞典-朗文当代
    private static final String DICT_LONGMAN_DANG_DAI = "朗文当代";
    // 辞典-朗文双解
    private static final String DICT_LONGMAN_SHUANG_JIE = "朗文双解";
    // 辞典-英汉大词典
    private static final String DICT_EN_CN = "英汉大词典";
    // 辞典-汉英大词典
    private static final String DICT_CN_EN = "汉英大词典";
    // 辞典-汉语词典
    private static final String DICT_CN = "汉语词典";
    // 辞典-新华字典
    private static final String DICT_XIN_HUA = "新华字典";
    // 辞典-古汉语词典
    private static final String DICT_ANCIENT_CN = "古汉语词典";
    // 辞典-古诗文词典
    private static final String DICT_ANCIENT_POETIC = "古诗文词典";
    // 辞典-中小学英汉词典
    private static final String DICT_MIDDLE_PRIMARY_EN_CN = "中小学英汉词典";
    // 辞典-成语词典
    private static final String DICT_IDIOM = "成语词典";
    // 辞典-同反义词典
    private static final String DICT_TONG_FAN_YI = "同反义词典";
    // 其他-照相机
    private static final String MORE_CAMERA = "照相机";
    // 其他-相册簿
    private static final String MORE_PHOTO = "相册簿";
    // 其他-录音机
    private static final String MORE_RECORDER = "录音机";
    // 其他-影视厅
    private static final String MORE_MOVIE = "影视厅";
    // 其他-计算器
    private static final String MORE_CALC = "计算器";
    // 其他-音乐盒
    private static final String MORE_MUSIC = "音乐盒";
    // 其他-文件管理
    private static final String MORE_FILE_MNG = "文件管理";
    // 其他-系统管家
    private static final String MORE_SYSTEM_MNG = "系统管家";
    // 其他-系统设置
    private static final String MORE_SYSTEM_SETTING = "系统设置";

    /**
     * Walks one if/else chain in which the first pair whose package and class both match exactly
     * decides the label. The pairs do not overlap, so order only matters for speed. A null
     * packageName throws NullPointerException on the first test; a null className throws only if a
     * package string matches.
     */
    protected static String getOtherComName(String packageName, String className) {
        // Stays null when no pair below matches, and that null is what the caller receives.
        String name = null;
        // 万虹书苑
        if (isSamePackageClassName(packageName, "com.garsavel.vanhonbook", className, "com.garsavel.vanhonbook.MainActivity")) {
            name = CLOUD_VH_BOOK;
        }
        // 同步书苑
        else if (isSamePackageClassName(packageName, "com.garsavel.jxwbook", className, "com.garsavel.jxwbook.MainActivity")) {
            name = CLOUD_TB_BOOK;
        }
        // 家长管理
        else if (isSamePackageClassName(packageName, "com.garsavel.learningmanagecenter", className,
                "com.garsavel.learningmanagecenter.MainActivity")) {
            name = CLOUD_PARENTS_MNG;
        }
        // 学习诊断
        else if (isSamePackageClassName(packageName, "com.garsavel.studydiagnose", className,
                "com.garsavel.studydiagnose.StudyDiagnoseActivity")) {
            name = CLOUD_STUDY_DIAGNOSE;
        }
        // 错题本
        else if (isSamePackageClassName(packageName, "com.garsavel.examsystem", className, "com.garsavel.examsystem.WrongBookView")) {
            name = CLOUD_WRONG_RECORD;
        }
        // 主题风格
        else if (isSamePackageClassName(packageName, "com.garsavel.desktoptheme", className, "com.garsavel.desktoptheme.MainActivity")) {
            name = CLOUD_THEME_STYLE;
        }
        // 我的应用
        else if (isSamePackageClassName(packageName, "com.garsavel.myappclication", className,
                "com.garsavel.myappclication.activity.MainActivity")) {
            name = CLOUD_MY_APP;
        }
        // 国际音标
        else if (isSamePackageClassName(packageName, "com.garsavel.englishsoundmark", className,
                "com.garsavel.englishsoundmark.Activity.MainActivity")) {
            name = EN_PHONETIC;
        }
        // 专业词典
        else if (isSamePackageClassName(packageName, "com.garsavel.dictionary", className, "com.garsavel.dictionary.MainActivity")) {
            name = DICT_PROFESSION;
        }
        // 生词库
        else if (isSamePackageClassName(packageName, "com.garsavel.launcher", className, "com.garsavel.newwordslibrary.MainActivity")) {
            // This pair checks the launcher package together with a class from another package, so
            // the label applies only when the reported package is the launcher itself.
            name = DICT_NEW_WORD;
        }
        // 音乐盒
        else if (isSamePackageClassName(packageName, "com.garsavel.musicbox.activity", className,
                "com.garsavel.musicbox.activity.MainActivity")) {
            name = MORE_MUSIC;
        }
        // 照相机
        else if (isSamePackageClassName(packageName, "com.android.camera2", className, "com.android.camera.CameraActivity")) {
            // Package and class prefixes differ here, and both strings must match exactly as
            // written; a device reporting "com.android.camera" as the package would fall through.
            name = MORE_CAMERA;
        }
        // 相册簿
        else if (isSamePackageClassName(packageName, "com.android.gallery3d", className,
                "com.android.gallery3d.app.GalleryActivity")) {
            name = MORE_PHOTO;
        }
        // 录音机
        else if (isSamePackageClassName(packageName, "com.garsavel.soundrecorder", className,
                "com.garsavel.soundrecorder.ui.SoundRecorder")) {
            name = MORE_RECORDER;
        }
        // 计算器
        else if (isSamePackageClassName(packageName, "com.android.calculator2", className,
                "com.android.calculator2.Calculator")) {
            name = MORE_CALC;
        }
        // 文件管理
        else if (isSamePackageClassName(packageName, "com.garsavel.fileexplorer", className,
                "com.garsavel.fileexplorer.activity.ListViewActivity")) {
            name = MORE_FILE_MNG;
        }
        // 系统管家
        else if (isSamePackageClassName(packageName, "com.garsavel.systemmanager", className,
                "com.garsavel.systemmanager.activity.MainActivity")) {
            name = MORE_SYSTEM_MNG;
        }
        // 系统设置
        else if (isSamePackageClassName(packageName, "com.android.settings", className, "com.android.settings.Settings")) {
            name = MORE_SYSTEM_SETTING;
        }
        // 一对一答疑
        else if (isSamePackageClassName(packageName, "com.garsavel.question", className, "com.garsavel.question.activity.SplashActivity")) {
            name = SECOND_LINE_QA;
        }
        // 考试中心
        else if (isSamePackageClassName(packageName, "com.garsavel.examcenter.activity", className,
                "com.garsavel.examcenter.activity.AppStartActivity")) {
            name = SECOND_LINE_EXAM;
        }
        // 在线教学
        else if (isSamePackageClassName(packageName, "com.garsavel.main", className,
                "com.garsavel.main.act.SynchronizationClassesAct")) {
            name = SECOND_LINE_TEACH;
        }
        // 在线搜学
        else if (isSamePackageClassName(packageName, "com.garsavel.searchstudy", className,
                "com.garsavel.searchstudy.SearchStudyActivity")) {
            name = SECOND_LINE_SEARCH;
        }
        // 在线作文
        else if (isSamePackageClassName(packageName, "com.garsavel.netplatform", className, "com.garsavel.zuowen.activity.ZuowenActivity")) {
            // As with the camera entry, the class lives outside the matched package string, so
            // both must be reported exactly like this to get the composition label.
            name = SECOND_LINE_COMPOSITION;
        }
        // 绿色云学网
        else if (isSamePackageClassName(packageName, "com.garsavel.healthonline.main", className,
                "com.garsavel.healthonline.main.MainActivity")) {
            name = SECOND_LINE_GREEN_WEB;
        }
        // 交流中心
        else if (isSamePackageClassName(packageName, "com.garsavel.learningcommunity", className,
                "com.garsavel.learningcommunity.HomeActivity")) {
            name = SECOND_LINE_EXCHANGE;
        }
        // 应用下载
        else if (isSamePackageClassName(packageName, "com.garsavel.applicationcenter", className,
                "com.garsavel.applicationcenter.MainActivity")) {
            name = SECOND_LINE_DOWNLOAD;
        }
        // Null means the component is not one of the known pairs above.
        return name;
    }

    /**
     * One file-list activity stands behind three labels, and pfType picks among them by exact
     * string comparison. For example, pfType "2" gives MORE_MOVIE, "3" gives CLOUD_HG_HAI_DIAN,
     * and "4" or "03" gives null. A null or empty pfType returns null before the package is even
     * compared.
     */
    protected static String getFileListName(String packageName, String className, String pfType) {
        String name = null;
        // TextUtils.isEmpty is true for null, and && short-circuits, so pfType.equals below never
        // runs on a null value.
        if (!TextUtils.isEmpty(pfType)
                && isSamePackageClassName(packageName, "com.garsavel.filelist.activity", className,
                "com.garsavel.filelist.activity.FileListActivity")) {
            // 名师课堂
            if (pfType.equals("3")) {
                name = CLOUD_HG_HAI_DIAN;
            } // 黄冈考点
            else if (pfType.equals("1")) {
                name = CLOUD_HG_EXAM;
            } // 影视厅
            else if (pfType.equals("2")) {
                name = MORE_MOVIE;
            }
        }
        return name;
    }

    /**
     * Acts as a whitelist for the dictionary activity. When dictName equals one of the eleven
     * dictionary constants and the package/class pair matches, it returns that constant, which has
     * the same content as the argument. Any other name, a null or empty name, or a different
     * activity gives null.
     */
    protected static String getDictName(String packageName, String className, String dictName) {
        if (!TextUtils.isEmpty(dictName)
                && isSamePackageClassName(packageName, "com.garsavel.vanhondictionary", className,
                "com.garsavel.vanhondictionary.MainActivity")) {
            // Comparisons are exact and case-sensitive, so a name with extra spaces or a different
            // script variant fails every branch.
            if (dictName.equals(DICT_LONGMAN_DANG_DAI)) {
                return DICT_LONGMAN_DANG_DAI;
            } else if (dictName.equals(DICT_LONGMAN_SHUANG_JIE)) {
                return DICT_LONGMAN_SHUANG_JIE;
            } else if (dictName.equals(DICT_EN_CN)) {
                return DICT_EN_CN;
            } else if (dictName.equals(DICT_CN_EN)) {
                return DICT_CN_EN;
            } else if (dictName.equals(DICT_CN)) {
                return DICT_CN;
            } else if (dictName.equals(DICT_XIN_HUA)) {
                return DICT_XIN_HUA;
            } else if (dictName.equals(DICT_ANCIENT_CN)) {
                return DICT_ANCIENT_CN;
            } else if (dictName.equals(DICT_ANCIENT_POETIC)) {
                return DICT_ANCIENT_POETIC;
            } else if (dictName.equals(DICT_MIDDLE_PRIMARY_EN_CN)) {
                return DICT_MIDDLE_PRIMARY_EN_CN;
            } else if (dictName.equals(DICT_IDIOM)) {
                return DICT_IDIOM;
            } else if (dictName.equals(DICT_TONG_FAN_YI)) {
                return DICT_TONG_FAN_YI;
            }
        }
        // Reached for an unknown dictionary name, an empty name, or a component other than the
        // dictionary activity.
        return null;
    }

    /**
     * Calls equals on the caller-supplied values, so packageName must be non-null. Because &&
     * short-circuits, className is dereferenced only when the package already matched, and a null
     * in either suit argument simply yields false.
     */
    protected static boolean isSamePackageClassName(String packageName, String suitpackageName, String className,
                                                    String suitClassName) {
        return packageName.equals(suitpackageName) && className.equals(suitClassName);
    }

    /**
     * With suffix set, drops the last extension. For "/sdcard/video/a.b.mp4" it returns "a.b.mp4",
     * or "a.b" with suffix true. A null or empty path comes back unchanged rather than throwing.
     */
    protected static String getFileName(String filePath, boolean suffix) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        // With no '/' present, lastIndexOf gives -1 and +1 turns it into 0, so the whole string is
        // kept. A path ending in '/' yields an empty name.
        String name = filePath.substring(filePath.lastIndexOf('/') + 1);
        if (suffix) {
            // Only the last dot counts. A hidden-style name such as ".nomedia" has its dot at
            // index 0 and becomes an empty string.
            int index = name.lastIndexOf('.');
            // A result of -1 means no dot, and the name is kept whole.
            if (index >= 0) {
                name = name.substring(0, index);
            }
        }
        // Returns the trimmed name, or the full last segment when suffix is false.
        return name;
    }
}
