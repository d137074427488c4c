package com.garsavel.constant;

import android.net.Uri;

import com.garsavel.launcher.BuildConfig;
import com.garsavel.studyrecordprovider.StudyRecorderProvider;

public class Constant {
    /** The API "appsecret": part of every signed parameter map, never sent itself. */
    public static final String SIGN_KEY = "<SIGN_KEY>";
    /** The platform server of the current flavour. */
    public static String PLATFORM_URL_HEADER = BuildConfig.API_HOST;

    public static final Uri STUDY_RECORDR_URI = StudyRecorderProvider.STUDY_RECORDR_URI;
    public static final Uri STUDY_RECENTLY_URI = StudyRecorderProvider.STUDY_RECORDR_URI;

    /** Picks the platform server for this build's flavour. */
    public static void setPlatFormType() {
        PLATFORM_URL_HEADER = BuildConfig.API_HOST;
    }
}
