/*
 * Maps a launched screen, given by package name, class name and an optional data string, to a
 * fixed label for a primary-school study record, or to an empty result when nothing matches.
 * getName rejects empty identifiers, then tries several resolvers in a fixed order: the
 * online-study lookup in this class, then the inherited file-list, dictionary and other-component
 * helpers. It returns the first non-empty result. Only when all of them come back empty does it
 * check a table of exact package and class pairs. The class holds only constant labels and keeps
 * no mutable state, so calls need no ordering.
 */
package com.garsavel.studyrecord;

import android.text.TextUtils;
import android.util.Log;

public class StudyRecordPrimaryName extends StudyRecordBaseName {

	/**
	 * Used only to log the rejection of empty identifiers in getName.
	 */
	private static final String TAG = "StudyRecordPrimaryName";

	/**
	 * Labels are returned verbatim as "group-subject" strings; callers receive these exact values,
	 * so changing the text changes the stored record names.
	 */
	private static final String PRIMARY_CH = "小学同步-语文";
	private static final String PRIMARY_EN = "小学同步-英语";
	private static final String PRIMARY_MATH = "小学同步-数学";

	private static final String EN_LETTER = "英语-英文字母";
	private static final String EN_VOCABULARY = "英语-英语词汇";
	private static final String EN_WRITING = "英语-英语写作";
	private static final String EN_READ = "英语-英语阅读";
	private static final String EN_SPOKEN = "英语-口语交际";
	private static final String EN_GRAMMAR = "英语-英语语法";

	private static final String CH_PIN_YIN = "语文-拼音学习";
	private static final String CH_CHARACTER = "语文-汉字学习";
	private static final String CH_STROKE_NAME = "语文-笔画名称";
	private static final String CH_STROKE_RULE = "语文-笔顺规则";
	private static final String CH_PIAN_PANG = "语文-偏旁部首";
	private static final String CH_CLASSIC_POETRY = "语文-古诗词";
	private static final String CH_BASE_WORD = "语文-基础词语";
	private static final String CH_VALUABLE = "语文-中华宝典";
	private static final String CH_READ = "语文-阅读指导";
	private static final String CH_WRITING = "语文-语文写作";

	private static final String MATH_NUMBER = "数学-认识数字";
	private static final String MATH_FOUR_ARITHMETIC = "数学-四则运算";
	private static final String MATH_NUM_ARITHMETIC = "数学-数的运算";
	private static final String MATH_KOU_JUE = "数学-算术口诀";
	private static final String MATH_EQUATION = "数学-式与方程";
	private static final String MATH_YING_YONG_TI = "数学-应用题训练";
	private static final String MATH_AO_SHU = "数学-奥数训练";
	private static final String MATH_FORMULA = "数学-数学公式";

	private static final String MORE_USER_GUIDE = "更多-使用指南";

	public static String getName(String packageName, String className,
			String data) {
		// TextUtils.isEmpty also treats null as empty, so this guard keeps the later equals calls
		// on packageName and className from throwing on null.
		if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
			Log.i(TAG, "getName(): packageName or className is empty");
			return null;
		}

		// Order sets precedence: if two resolvers could both match a component, the earlier one
		// wins because the method returns at the first non-empty name.
		String name = getOnLineStudyName(packageName, className, data);
		if (!TextUtils.isEmpty(name)) {
			return name;
		}

		name = getFileListName(packageName, className, data);
		if (!TextUtils.isEmpty(name)) {
			return name;
		}

		name = getDictName(packageName, className, data);
		if (!TextUtils.isEmpty(name)) {
			return name;
		}

		name = getOtherComName(packageName, className);
		if (!TextUtils.isEmpty(name)) {
			return name;
		}

		// Three of these entries share the class name com.example.viewpageindicator.MainActivity,
		// so the package alone tells them apart; for example, package com.example.pianpangbushou
		// with that class yields the radical label.
		if (isSamePackageClassName(packageName, "com.garsavel.letterstudynew",
				className, "com.garsavel.letterstudynew.MainActivity")) {
			name = EN_LETTER;
		} else if (isSamePackageClassName(packageName,
				"com.garsavel.learnchinesepinyin", className,
				"com.garsavel.learnchinesepinyin.activity.MainActivity")) {
			name = CH_PIN_YIN;
		} else if (isSamePackageClassName(packageName, "com.garsavel.bihuamingcheng",
				className, "com.example.viewpageindicator.MainActivity")) {
			name = CH_STROKE_NAME;
		} else if (isSamePackageClassName(packageName, "com.example.pianpangbushou",
				className, "com.example.viewpageindicator.MainActivity")) {
			name = CH_PIAN_PANG;
		} else if (isSamePackageClassName(packageName, "com.garsavel.bishunguize",
				className, "com.example.viewpageindicator.MainActivity")) {
			name = CH_STROKE_RULE;
		} else if (isSamePackageClassName(packageName, "com.garsavel.characterlearning",
				className, "com.garsavel.characterlearning.MainActivity")) {
			name = CH_CHARACTER;
		} else if (isSamePackageClassName(packageName, "com.garsavel.studydigital",
				className, "com.garsavel.studydigital.StuDydigitalActivity")) {
			name = MATH_NUMBER;
		} else if (isSamePackageClassName(packageName, "com.example.arithmeticformula",
				className, "com.example.arithmeticformula.MainActivity")) {
			name = MATH_KOU_JUE;
		}

		// If no pair matched, name still holds the empty value from getOtherComName, so the caller
		// may receive either null or an empty string.
		return name;
	}

	private static String getOnLineStudyName(String packageName,
			String className, String data) {
		// Without data this screen cannot be identified, so a launch with no data resolves nothing
		// here and getName moves on to the next resolver.
		if (TextUtils.isEmpty(data)) {
			return null;
		}

		String name = null;

		if (packageName.equals("com.garsavel.online_study")) {
			if (className.equals("com.garsavel.online_study.activity.BookStudyActivity")) {
				// The extracted name must equal a section title exactly; an empty or unknown title
				// leaves name null.
				String fileName = getFileName(data, true);
				if (!TextUtils.isEmpty(fileName)) {
					if (fileName.equals("口语交际")) {
						name = EN_SPOKEN;
					} else if (fileName.equals("英语词汇")) {
						name = EN_VOCABULARY;
					} else if (fileName.equals("英语阅读")) {
						name = EN_READ;
					} else if (fileName.equals("英语语法")) {
						name = EN_GRAMMAR;
					} else if (fileName.equals("英语写作")) {
						name = EN_WRITING;
					} else if (fileName.equals("中华宝典")) {
						name = CH_VALUABLE;
					} else if (fileName.equals("基础词语")) {
						name = CH_BASE_WORD;
					} else if (fileName.equals("古诗词")) {
						name = CH_CLASSIC_POETRY;
					} else if (fileName.equals("阅读指导")) {
						name = CH_READ;
					} else if (fileName.equals("语文写作")) {
						name = CH_WRITING;
					} else if (fileName.equals("数的运算")) {
						name = MATH_NUM_ARITHMETIC;
					} else if (fileName.equals("式与方程")) {
						name = MATH_EQUATION;
					} else if (fileName.equals("应用题训练")) {
						name = MATH_YING_YONG_TI;
					} else if (fileName.equals("奥数训练")) {
						name = MATH_AO_SHU;
					} else if (fileName.equals("数学公式")) {
						name = MATH_FORMULA;
					} else if (fileName.equals("使用指南")) {
						name = MORE_USER_GUIDE;
					}
				}
			} else if (className.equals("com.garsavel.online_study.activity.BookCaseWrapperActivity")) {
				// The whole data string must match, including the "|e:wtb" suffix; for example,
				// "d:/小学同步/数学|e:wtb" yields the primary math label, while any other suffix yields
				// null.
				if (data.equals("d:/小学同步/语文|e:wtb")) {
					name = PRIMARY_CH;
				} else if (data.equals("d:/小学同步/数学|e:wtb")) {
					name = PRIMARY_MATH;
				} else if (data.equals("d:/小学同步/英语|e:wtb")) {
					name = PRIMARY_EN;
				}
			}
		}

		return name;
	}

}
