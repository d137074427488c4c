/*
 * Holds string constants and no behaviour: package and activity class names that identify other
 * apps, plus argument strings meant to accompany some of them. Most targets come as a PACKAGE_*
 * and CLASS_* pair. The ARG_* values fall into groups: short digit codes for the file list,
 * Chinese dictionary titles, two-field list descriptors for the study list, and Chinese section
 * titles for sub-items. No method reads or combines them here, so any pairing of an argument with
 * a target is up to the calling code.
 */
package com.garsavel.studyrecord;

/**
 * Every member is a public static final String initialised from a literal, so each is a
 * compile-time constant. Java copies such constants into the classes that use them, so changing a
 * value means recompiling those callers too.
 */
public class StudyRecordAPKInfo {
    /**
     * In each pair, the first value is an application package name and the second is the fully
     * qualified name of an activity inside it.
     */
    public static final String PACKAGE_NAME_FILE_LIST = "com.garsavel.filelist.activity";
    public static final String CLASS_NAME_FILE_LIST = "com.garsavel.filelist.activity.FileListActivity";

    public static final String PACKAGE_NAME_ON_LINE_STUDY = "com.garsavel.online_study";
    /**
     * One package carries two entry points: the study activity here and the list activity on the
     * next line. Both use PACKAGE_NAME_ON_LINE_STUDY.
     */
    public static final String CLASS_NAME_ON_LINE_STUDY = "com.garsavel.online_study.activity.BookStudyActivity";
    public static final String CLASS_NAME_ON_LINE_STUDY_LIST = "com.garsavel.online_study.activity.BookCaseWrapperActivity";

    public static final String PACKAGE_NAME_DICT = "com.garsavel.vanhondictionary";
    public static final String CLASS_NAME_DICT = "com.garsavel.vanhondictionary.MainActivity";


    /**
     * These codes are strings holding the digits "1" to "3", not ints. A caller that compares them
     * must compare strings, and "1" does not equal the integer 1.
     */
    public static final String ARG_FILE_LIST_EXAM = "1";
    public static final String ARG_FILE_LIST_MOVIE = "2";
    public static final String ARG_FILE_LIST_HG = "3";


    /**
     * Dictionary arguments are literal Chinese titles rather than numeric codes. For example,
     * ARG_DICT_XIN_HUA is 新华字典.
     */
    public static final String ARG_DICT_ANCIENT_CN = "古汉语词典";
    public static final String ARG_DICT_ANCIENT_POETIC = "古诗文词典";
    public static final String ARG_DICT_CN_EN = "汉英大词典";
    public static final String ARG_DICT_EN_CN = "英汉大词典";
    public static final String ARG_DICT_IDIOM = "成语词典";
    public static final String ARG_DICT_TONG_FAN_YI = "同反义词典";
    public static final String ARG_DICT_LONGMAN_DANG_DAI = "朗文当代";
    public static final String ARG_DICT_LONGMAN_SHUANG_JIE = "朗文双解";
    public static final String ARG_DICT_CN = "汉语词典";
    public static final String ARG_DICT_XIN_HUA = "新华字典";
    public static final String ARG_DICT_MIDDLE_PRIMARY_EN_CN = "中小学英汉词典";


    /**
     * Each list descriptor packs two fields separated by '|'. The part after "d:" is a
     * slash-separated folder path, and the part after "e:" is a short tag. For example,
     * ARG_ON_LINE_STUDY_LIST_MATH splits into d:/同步学习/数学 and e:JXW.
     */
    public static final String ARG_ON_LINE_STUDY_LIST_CH = "d:/同步学习/语文|e:JXW";
    public static final String ARG_ON_LINE_STUDY_LIST_MATH = "d:/同步学习/数学|e:JXW";
    public static final String ARG_ON_LINE_STUDY_LIST_EN = "d:/同步学习/英语|e:JXW";
    public static final String ARG_ON_LINE_STUDY_LIST_PHYSICS = "d:/同步学习/物理|e:JXW";
    /**
     * The same folder appears under several tags. 同步学习/语文 occurs with JXW in
     * ARG_ON_LINE_STUDY_LIST_CH, with JWLB here, and with JWFD in ARG_ON_LINE_STUDY_LIST_CHFD, so
     * only the tag tells these three apart.
     */
    public static final String ARG_ON_LINE_STUDY_LIST_CHDD = "d:/同步学习/语文|e:JWLB";
    public static final String ARG_ON_LINE_STUDY_LIST_MATHDD = "d:/同步学习/数学|e:JWLB";
    public static final String ARG_ON_LINE_STUDY_LIST_ENDD = "d:/同步学习/英语|e:JWLB";
    public static final String ARG_ON_LINE_STUDY_LIST_CHFD = "d:/同步学习/语文|e:JWFD";
    public static final String ARG_ON_LINE_STUDY_LIST_MATHFD = "d:/同步学习/数学|e:JWFD";
    public static final String ARG_ON_LINE_STUDY_LIST_ENFD = "d:/同步学习/英语|e:JWFD";
    public static final String ARG_ON_LINE_STUDY_LIST_PHYSICSFD = "d:/同步学习/物理|e:JWFD";
    public static final String ARG_ON_LINE_STUDY_LIST_CHEMISTRY = "d:/同步学习/化学|e:JXW";
    public static final String ARG_ON_LINE_STUDY_LIST_BIOLOGY = "d:/同步学习/生物|e:JXW";
    public static final String ARG_ON_LINE_STUDY_LIST_HISTORY = "d:/同步学习/历史|e:JXW";
    public static final String ARG_ON_LINE_STUDY_LIST_GEOGRAPHY = "d:/同步学习/地理|e:JXW";
    public static final String ARG_ON_LINE_STUDY_LIST_POLITICS = "d:/同步学习/政治|e:JXW";
    public static final String ARG_ON_LINE_STUDY_LIST_CHEMISTRYFD = "d:/同步学习/化学|e:JWFD";
    public static final String ARG_ON_LINE_STUDY_LIST_BIOLOGYFD = "d:/同步学习/生物|e:JWFD";
    public static final String ARG_ON_LINE_STUDY_LIST_HISTORYFD = "d:/同步学习/历史|e:JWFD";
    public static final String ARG_ON_LINE_STUDY_LIST_GEOGRAPHYFD = "d:/同步学习/地理|e:JWFD";
    public static final String ARG_ON_LINE_STUDY_LIST_POLITICSFD = "d:/同步学习/政治|e:JWFD";

    /**
     * This primary group uses the folder root 小学同步 and the tag wtb for all three of its subjects.
     */
    public static final String ARG_ON_LINE_STUDY_LIST_PRI_CH = "d:/小学同步/语文|e:wtb";
    public static final String ARG_ON_LINE_STUDY_LIST_PRI_MATH = "d:/小学同步/数学|e:wtb";
    public static final String ARG_ON_LINE_STUDY_LIST_PRI_EN = "d:/小学同步/英语|e:wtb";

    /**
     * This middle group uses the root 中学同步 with the tag wtb across nine subjects. It differs from
     * the 同步学习 entries above, which carry the tags JXW, JWLB or JWFD instead.
     */
    public static final String ARG_ON_LINE_STUDY_LIST_MID_CH = "d:/中学同步/语文|e:wtb";
    public static final String ARG_ON_LINE_STUDY_LIST_MID_MATH = "d:/中学同步/数学|e:wtb";
    public static final String ARG_ON_LINE_STUDY_LIST_MID_EN = "d:/中学同步/英语|e:wtb";
    public static final String ARG_ON_LINE_STUDY_LIST_MID_PHYSICS = "d:/中学同步/物理|e:wtb";
    public static final String ARG_ON_LINE_STUDY_LIST_MID_CHEMISTRY = "d:/中学同步/化学|e:wtb";
    public static final String ARG_ON_LINE_STUDY_LIST_MID_BIOLOGY = "d:/中学同步/生物|e:wtb";
    public static final String ARG_ON_LINE_STUDY_LIST_MID_HISTORY = "d:/中学同步/历史|e:wtb";
    public static final String ARG_ON_LINE_STUDY_LIST_MID_POLITICS = "d:/中学同步/政治|e:wtb";
    public static final String ARG_ON_LINE_STUDY_LIST_MID_GEOGRAPHY = "d:/中学同步/地理|e:wtb";


    /**
     * Sub-item arguments are plain Chinese section titles. Several values repeat across groups:
     * 基础词语 and 语文写作 appear under both PRI_CH and MID_CH, and 英语阅读, 口语交际, 英语写作 and 英语语法 under both
     * PRI_EN and MID_EN. A received value therefore cannot say which constant produced it.
     */
    public static final String ARG_SUB_ON_LINE_STUDY_PRI_CH_READ = "阅读指导";
    public static final String ARG_SUB_ON_LINE_STUDY_PRI_CH_BASE_WORD = "基础词语";
    public static final String ARG_SUB_ON_LINE_STUDY_PRI_CH_VALUABLE = "中华宝典";
    public static final String ARG_SUB_ON_LINE_STUDY_PRI_CH_WRITING = "语文写作";
    public static final String ARG_SUB_ON_LINE_STUDY_PRI_CH_CLASSIC_POETRY = "古诗词";


    /**
     * Primary mathematics sections, five titles in all. None of them repeats a middle-school
     * mathematics title below.
     */
    public static final String ARG_SUB_ON_LINE_STUDY_PRI_MATH_AO_SHU = "奥数训练";
    public static final String ARG_SUB_ON_LINE_STUDY_PRI_MATH_EQUATION = "式与方程";
    public static final String ARG_SUB_ON_LINE_STUDY_PRI_MATH_NUM_ARITHMETIC = "数的运算";
    public static final String ARG_SUB_ON_LINE_STUDY_PRI_MATH_YING_YONG_TI = "应用题训练";
    public static final String ARG_SUB_ON_LINE_STUDY_PRI_MATH_FORMULA = "数学公式";

    public static final String ARG_SUB_ON_LINE_STUDY_PRI_EN_READ = "英语阅读";
    public static final String ARG_SUB_ON_LINE_STUDY_PRI_EN_SPOKEN = "口语交际";
    public static final String ARG_SUB_ON_LINE_STUDY_PRI_EN_VOCABULARY = "英语词汇";
    public static final String ARG_SUB_ON_LINE_STUDY_PRI_EN_WRITING = "英语写作";
    public static final String ARG_SUB_ON_LINE_STUDY_PRI_EN_GRAMMAR = "英语语法";

    /**
     * Middle-school Chinese sections, nine titles in all. Only 基础词语 and 语文写作 match a primary
     * title.
     */
    public static final String ARG_SUB_ON_LINE_STUDY_MID_CH_READ = "现代文阅读";
    public static final String ARG_SUB_ON_LINE_STUDY_MID_CH_CLASSIC_CH = "文言文";
    public static final String ARG_SUB_ON_LINE_STUDY_MID_CH_CHAR_KNOWLEDGE = "汉字知识";
    public static final String ARG_SUB_ON_LINE_STUDY_MID_CH_BASE_WORD = "基础词语";
    public static final String ARG_SUB_ON_LINE_STUDY_MID_CH_PUNCTUATION = "标点符号";
    public static final String ARG_SUB_ON_LINE_STUDY_MID_CH_SENTENCE = "句子知识";
    public static final String ARG_SUB_ON_LINE_STUDY_MID_CH_RHETORIC = "修辞手法";
    public static final String ARG_SUB_ON_LINE_STUDY_MID_CH_CLASSIC_POETRY = "古诗词曲";
    public static final String ARG_SUB_ON_LINE_STUDY_MID_CH_WRITING = "语文写作";

    /**
     * Middle-school mathematics sections, seven titles in all.
     */
    public static final String ARG_SUB_ON_LINE_STUDY_MID_MATH_OFTEN_TEST = "数学常考知识";
    public static final String ARG_SUB_ON_LINE_STUDY_MID_MATH_EQUATION = "方程精解";
    public static final String ARG_SUB_ON_LINE_STUDY_MID_MATH_FORMULA = "公式大全";
    public static final String ARG_SUB_ON_LINE_STUDY_MID_MATH_FUNC = "函数解析";
    public static final String ARG_SUB_ON_LINE_STUDY_MID_MATH_GEOMETRY = "几何定理";
    public static final String ARG_SUB_ON_LINE_STUDY_MID_MATH_PREPARE_TEST = "备战中高考";
    public static final String ARG_SUB_ON_LINE_STUDY_MID_MATH_EASY_WRONG_TOPIC = "数学易错题汇";

    /**
     * Middle-school English sections, seven titles in all. Four of them match the primary English
     * titles.
     */
    public static final String ARG_SUB_ON_LINE_STUDY_MID_EN_BASE_VOICE = "基础语音";
    public static final String ARG_SUB_ON_LINE_STUDY_MID_EN_SPOKEN = "口语交际";
    public static final String ARG_SUB_ON_LINE_STUDY_MID_EN_LISTENING_TRAINING = "听力训练";
    public static final String ARG_SUB_ON_LINE_STUDY_MID_EN_VOCABULARY = "中学词汇";
    public static final String ARG_SUB_ON_LINE_STUDY_MID_EN_WRITING = "英语写作";
    public static final String ARG_SUB_ON_LINE_STUDY_MID_EN_READ = "英语阅读";
    public static final String ARG_SUB_ON_LINE_STUDY_MID_EN_GRAMMAR = "英语语法";


    /**
     * From here on, the names pair a PACKAGE_* with a CLASS_* by a shared suffix, such as
     * PACKAGE_LETTER with CLASS_LETTER, rather than by the PACKAGE_NAME_/CLASS_NAME_ prefixes used
     * above.
     */
    public static final String PACKAGE_CHARACTER = "com.garsavel.characterlearning";
    public static final String CLASS_CHARACTER = "com.garsavel.characterlearning.MainActivity";

    public static final String PACKAGE_NUMBER = "com.garsavel.studydigital";
    public static final String CLASS_NUMBER = "com.garsavel.studydigital.StuDydigitalActivity";

    public static final String PACKAGE_FOUR_ARITHMETIC = "";
    public static final String CLASS_FOUR_ARITHMETIC = "";

    public static final String PACKAGE_LETTER = "com.garsavel.letterstudynew";
    public static final String CLASS_LETTER = "com.garsavel.letterstudynew.MainActivity";

    public static final String PACKAGE_PHONETIC = "com.garsavel.englishsoundmark";
    public static final String CLASS_PHONETIC = "com.garsavel.englishsoundmark.Activity.MainActivity";
    public static final String PACKAGE_PERIODIC_TABLE = "com.example.elementcycleapp";
    public static final String CLASS_PERIODIC_TABLE = "com.example.elementcycleapp.MainActivity";

    public static final String PACKAGE_KOU_JUE = "com.example.arithmeticformula";
    public static final String CLASS_KOU_JUE = "com.example.arithmeticformula.MainActivity";

    public static final String PACKAGE_PROFESSION = "com.garsavel.dictionary";
    public static final String CLASS_PROFESSION = "com.garsavel.dictionary.MainActivity";

    public static final String PACKAGE_PIN_YIN = "com.garsavel.learnchinesepinyin";
    public static final String CLASS_PIN_YIN = "com.garsavel.learnchinesepinyin.activity.MainActivity";


    public static final String PACKAGE_STROKE_RULE = "com.garsavel.bishunguize";
    public static final String CLASS_STROKE_RULE = "com.example.viewpageindicator.MainActivity";

    public static final String PACKAGE_STROKE_NAME = "com.garsavel.bihuamingcheng";
    public static final String CLASS_STROKE_NAME = "com.example.viewpageindicator.MainActivity";

    public static final String PACKAGE_PIAN_PANG = "com.example.pianpangbushou";
    public static final String CLASS_PIAN_PANG = "com.example.viewpageindicator.MainActivity";


    public static final String PACKAGE_ONLINE_QA = "com.baidu.homework";
    public static final String CLASS_ONLINE_QA = "com.baidu.homework.activity.init.InitActivity";

    public static final String PACKAGE_SECOND_LINE_QA = "com.garsavel.question";
    public static final String CLASS_SECOND_LINE_QA = "com.garsavel.question.activity.SplashActivity";

    public static final String PACKAGE_TB_BOOK = "com.garsavel.jxwbook";
    public static final String CLASS_TB_BOOK = "com.garsavel.jxwbook.MainActivity";
    public static final String PACKAGE_VH_BOOK = "com.garsavel.vanhonbook";
    public static final String CLASS_VH_BOOK = "com.garsavel.vanhonbook.MainActivity";

    /**
     * Here the class name does not start with its package (com.garsavel.zuowen versus
     * com.garsavel.netplatform). The same holds for the camera and new-word entries, so a package
     * cannot be derived from a class name, or the reverse.
     */
    public static final String PACKAGE_SECOND_LINE_COMPOSITION = "com.garsavel.netplatform";
    public static final String CLASS_SECOND_LINE_COMPOSITION = "com.garsavel.zuowen.activity.ZuowenActivity";
    public static final String PACKAGE_SECOND_LINE_SEARCH = "com.garsavel.searchstudy";
    public static final String CLASS_SECOND_LINE_SEARCH = "com.garsavel.searchstudy.SearchStudyActivity";
    public static final String PACKAGE_SECOND_LINE_EXAM = "com.garsavel.examcenter.activity";
    public static final String CLASS_SECOND_LINE_EXAM = "com.garsavel.examcenter.activity.AppStartActivity";
    public static final String PACKAGE_SECOND_LINE_GREEN_WEB = "com.garsavel.healthonline.main";
    public static final String CLASS_SECOND_LINE_GREEN_WEB = "com.garsavel.healthonline.main.MainActivity";

    public static final String PACKAGE_SECOND_LINE_TEACH = "com.garsavel.main";
    public static final String CLASS_SECOND_LINE_TEACH = "com.garsavel.main.act.SynchronizationClassesAct";
    public static final String PACKAGE_SECOND_LINE_DOWNLOAD = "com.garsavel.applicationcenter";
    public static final String CLASS_SECOND_LINE_DOWNLOAD = "com.garsavel.applicationcenter.MainActivity";
    public static final String PACKAGE_SECOND_LINE_EXCHANGE = "com.garsavel.learningcommunity";
    public static final String CLASS_SECOND_LINE_EXCHANGE = "com.garsavel.learningcommunity.HomeActivity";

    /**
     * PACKAGE_WRONG_RECORD and PACKAGE_MNKS_TEST hold the same package. That one app provides two
     * entry activities, and only the CLASS_ value separates them.
     */
    public static final String PACKAGE_WRONG_RECORD = "com.garsavel.examsystem";
    public static final String CLASS_WRONG_RECORD = "com.garsavel.examsystem.WrongBookView";
    public static final String PACKAGE_MNKS_TEST = "com.garsavel.examsystem";
    public static final String CLASS_MNKS_TEST = "com.garsavel.examsystem.StartExamActivity";
    public static final String PACKAGE_STUDY_DIAGNOSE = "com.garsavel.studydiagnose";
    public static final String CLASS_STUDY_DIAGNOSE = "com.garsavel.studydiagnose.StudyDiagnoseActivity";
    public static final String PACKAGE_SIMULATION_TEST = "net.yyasp.middleschool";
    public static final String CLASS_SIMULATION_TEST = "net.yyasp.middleschool.PgMain";

    /**
     * These targets name stock Android system apps in the com.android namespace: calculator,
     * gallery, camera and, further down, settings.
     */
    public static final String PACKAGE_CALC = "com.android.calculator2";
    public static final String CLASS_CALC = "com.android.calculator2.Calculator";
    public static final String PACKAGE_PHOTO = "com.android.gallery3d";
    public static final String CLASS_PHOTO = "com.android.gallery3d.app.GalleryActivity";
    public static final String PACKAGE_RECORDER = "com.garsavel.soundrecorder";
    public static final String CLASS_RECORDER = "com.garsavel.soundrecorder.ui.SoundRecorder";
    public static final String PACKAGE_CAMERA = "com.android.camera2";
    public static final String CLASS_CAMERA = "com.android.camera.CameraActivity";
    public static final String PACKAGE_MY_APP = "com.garsavel.myappclication";
    public static final String CLASS_MY_APP = "com.garsavel.myappclication.activity.MainActivity";


    public static final String PACKAGE_PARENTS_MNG = "com.garsavel.learningmanagecenter";
    public static final String CLASS_PARENTS_MNG = "com.garsavel.learningmanagecenter.MainActivity";


    public static final String PACKAGE_FILE_MNG = "com.garsavel.fileexplorer";
    public static final String CLASS_FILE_MNG = "com.garsavel.fileexplorer.activity.ListViewActivity";


    /**
     * The music package string already ends in ".activity", and the class sits directly inside it.
     */
    public static final String PACKAGE_MUSIC = "com.garsavel.musicbox.activity";
    public static final String CLASS_MUSIC = "com.garsavel.musicbox.activity.MainActivity";


    /**
     * The package value is the launcher package, while the class lives in a separate
     * newwordslibrary namespace.
     */
    public static final String PACKAGE_NEW_WORD = "com.garsavel.launcher";
    public static final String CLASS_NEW_WORD = "com.garsavel.newwordslibrary.MainActivity";


    public static final String PACKAGE_SYSTEM_SETTING = "com.android.settings";
    public static final String CLASS_SYSTEM_SETTING = "com.android.settings.Settings";


    public static final String PACKAGE_SYSTEM_MNG = "com.garsavel.systemmanager";
    public static final String CLASS_SYSTEM_MNG = "com.garsavel.systemmanager.activity.MainActivity";


    public static final String PACKAGE_THEME_STYLE = "com.garsavel.desktoptheme";
    public static final String CLASS_THEME_STYLE = "com.garsavel.desktoptheme.MainActivity";

    /**
     * This section title stands outside the PRI_ and MID_ groups and carries MORE in its name.
     */
    public static final String ARG_SUB_ON_LINE_STUDY_MORE_USER_GUIDE = "使用指南";

    /**
     * The public no-argument constructor leaves the instance without state, since every member
     * above is static.
     */
    public StudyRecordAPKInfo() {
    }
}
