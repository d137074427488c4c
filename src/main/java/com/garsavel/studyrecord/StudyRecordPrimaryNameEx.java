/*
 * Turns a launched app's package name, activity class name and optional extra string into a
 * Chinese display label for a study record. getName returns null when the package or class is
 * empty. Otherwise it tries getOnLineStudyName, getFileListName, getDictName and getOtherComName
 * in that order, and the first non-empty result wins. If all four come back empty, it falls back
 * to a fixed table of package and class pairs. The only state is the set of constant labels, so
 * the methods can be called in any order from any thread.
 */
package com.garsavel.studyrecord;

import android.text.TextUtils;
import android.util.Log;

/**
 * Static lookup only; every method shown is static and reads nothing but its arguments and the
 * constants below.
 */
public class StudyRecordPrimaryNameEx extends StudyRecordBaseName {
	private static final String TAG = "StudyRecordPrimaryNameEx";

	// 同步学习
	private static final String SYNSTUDY_CN = "同步学习-语文";
	/**
	 * Labels in the 同步学习 family are returned for BookCaseWrapperActivity extras carrying the e:JXW
	 * marker.
	 */
	private static final String SYNSTUDY_MATH = "同步学习-数学";
	private static final String SYNSTUDY_EN = "同步学习-英语";
	private static final String SYNSTUDY_PHYSICS = "同步学习-物理";
	private static final String SYNSTUDY_CHEMISTRY = "同步学习-化学";
	private static final String SYNSTUDY_BIOLOGY = "同步学习-生物";
	private static final String SYNSTUDY_HISTORY = "同步学习-历史";
	private static final String SYNSTUDY_GEOGRAPHY = "同步学习-地理";
	private static final String SYNSTUDY_POLITICS = "同步学习-政治";

	// 同步辅导
	private static final String SYNSTUDYFD_CN = "同步辅导-语文";
	/**
	 * Labels in the 同步辅导 family are returned for extras carrying the e:JWFD marker; only the nine
	 * subjects listed in getOnLineStudyName are reachable that way.
	 */
	private static final String SYNSTUDYFD_MATH = "同步辅导-数学";
	private static final String SYNSTUDYFD_EN = "同步辅导-英语";
	private static final String SYNSTUDYFD_PHYSICS = "同步辅导-物理";
	private static final String SYNSTUDYFD_CHEMISTRY = "同步辅导-化学";
	private static final String SYNSTUDYFD_BIOLOGY = "同步辅导-生物";
	private static final String SYNSTUDYFD_HISTORY = "同步辅导-历史";
	private static final String SYNSTUDYFD_GEOGRAPHY = "同步辅导-地理";
	private static final String SYNSTUDYFD_POLITICS = "同步辅导-政治";

	private static final String SYNSTUDYFD_KEXUE = "同步辅导-科学";
	/**
	 * Each label is returned verbatim. getOnLineStudyName compares file names against separate
	 * string literals equal to these values, so editing a constant changes the output but not what
	 * matches.
	 */
	private static final String EN_VOCABULARY = "英语词汇";
	private static final String EN_GRAMMAR = "英语语法";
	private static final String EN_WRITING = "英语写作";
	private static final String EN_READ = "英语阅读";
	private static final String PREPARE_TEST = "备战中高考";

	private static final String SYNSTUDYDD_CN = "同步点读-语文";
	/**
	 * Only Chinese, maths and English have 同步点读 labels, matched by the e:JWLB marker.
	 */
	private static final String SYNSTUDYDD_MATH = "同步点读-数学";
	private static final String SYNSTUDYDD_EN = "同步点读-英语";

	private static final String EN_LISTENING_TRAINING = "听力训练";
	private static final String EN_SPOKEN = "口语交际";
	private static final String EN_MIDDLE_VOCABULARY = "中学词汇";
	private static final String SIMULATION_TEST = "模拟考场";
	private static final String PERIODIC_TABLE = "元素周期表";
	private static final String EN_LETTER = "英文字母";
	private static final String CH_PIN_YIN = "拼音学习";
	private static final String CH_STROKE_NAME = "笔画名称";
	private static final String CH_PIAN_PANG = "偏旁部首";
	private static final String CH_STROKE_RULE = "笔顺规则";
	private static final String CH_CHARACTER = "汉字学习";

	private static final String MATH_NUMBER = "认识数字";
	private static final String MATH_KOU_JUE = "算术口诀";

	private static final String CH_BASE_WORD = "基础词语";
	private static final String CH_CLASSIC_POETRY = "古诗词";
	private static final String CH_READ = "阅读指导";
	private static final String CH_WRITING = "语文写作";
	private static final String CH_MODERN_READ = "现代文阅读";
	private static final String CH_CLASSIC_CH = "文言文";
	private static final String CH_PUNCTUATION = "标点符号";

	private static final String CH_RHETORIC = "修辞手法";
	private static final String CH_VALUABLE = "中华宝典";
	private static final String MORE_USER_GUIDE = "使用指南";
	private static final String MATH_NUM_ARITHMETIC = "数的运算";
	private static final String MATH_EQUATION = "式与方程";

	private static final String MATH_YING_YONG_TI = "应用题训练";
	private static final String MATH_AO_SHU = "奥数训练";

	private static final String MATH_FORMULA = "数学公式";
	private static final String MATH_FUNC = "函数解析";
	private static final String MATH_GEOMETRY = "几何定理";
	private static final String MATH_EQUATION_EXPLAIN = "方程精解";

	private static final String FORMULA = "公式大全";

	private static final String ONLINE_QA = "在线答疑";

	/**
	 * Order decides precedence: an online_study match outranks every later lookup, and the fixed
	 * package table is used only when all four lookups return empty.
	 */
	public static String getName(String packageName, String className,
			String extra) {
		if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
			String name = getOnLineStudyName(packageName, className, extra);
			if (!TextUtils.isEmpty(name)) {
				return name;
			}
			name = getFileListName(packageName, className, extra);
			if (!TextUtils.isEmpty(name)) {
				return name;
			}

			name = getDictName(packageName, className, extra);
			if (!TextUtils.isEmpty(name)) {
				return name;
			}

			// The else-if chain that follows is reached only when this lookup returned empty,
			// because the non-empty case has already returned.
			name = getOtherComName(packageName, className);
			if (!TextUtils.isEmpty(name)) {
				return name;
			}

			else if (isSamePackageClassName(packageName,
					"com.baidu.homework", className,
					"com.baidu.homework.activity.init.InitActivity")) {
				return ONLINE_QA;
			} else if (isSamePackageClassName(packageName,
					"net.yyasp.middleschool", className,
					"net.yyasp.middleschool.PgMain")
					|| isSamePackageClassName(packageName,
							"com.garsavel.examsystem", className,
							"com.garsavel.examsystem.StartExamActivity")) {
				// Two different apps, one package and class pair each, both map to the same
				// simulation-test label.
				return SIMULATION_TEST;
			} else if (isSamePackageClassName(packageName,
					"com.example.elementcycleapp", className,
					"com.example.elementcycleapp.MainActivity")) {
				return PERIODIC_TABLE;
			} else if (isSamePackageClassName(packageName,
					"com.garsavel.letterstudynew", className,
					"com.garsavel.letterstudynew.MainActivity")) {
				return EN_LETTER;
			} else if (isSamePackageClassName(packageName,
					"com.garsavel.learnchinesepinyin", className,
					"com.garsavel.learnchinesepinyin.activity.MainActivity")) {
				return CH_PIN_YIN;
			} else if (isSamePackageClassName(packageName,
					"com.garsavel.bihuamingcheng", className,
					"com.example.viewpageindicator.MainActivity")) {
				// The same class name com.example.viewpageindicator.MainActivity appears under
				// three packages, so only packageName tells the stroke-name, radical and
				// stroke-order labels apart.
				return CH_STROKE_NAME;
			} else if (isSamePackageClassName(packageName,
					"com.example.pianpangbushou", className,
					"com.example.viewpageindicator.MainActivity")) {
				return CH_PIAN_PANG;
			} else if (isSamePackageClassName(packageName,
					"com.garsavel.bishunguize", className,
					"com.example.viewpageindicator.MainActivity")) {
				return CH_STROKE_RULE;
			} else if (isSamePackageClassName(packageName,
					"com.garsavel.characterlearning", className,
					"com.garsavel.characterlearning.MainActivity")) {
				return CH_CHARACTER;
			}

			else if (isSamePackageClassName(packageName,
					"com.garsavel.studydigital", className,
					"com.garsavel.studydigital.StuDydigitalActivity")) {
				return MATH_NUMBER;
			}

			else if (isSamePackageClassName(packageName,
					"com.example.arithmeticformula", className,
					"com.example.arithmeticformula.MainActivity")) {
				return MATH_KOU_JUE;
			}
			// No rule matched; this returns whatever getOtherComName gave back, so the caller may
			// receive either null or an empty string and should test with TextUtils.isEmpty.
			return name;
		}
		// Reached when either argument is null or empty; the extra is not required here.
		Log.i(TAG, "getName(): packageName or className is empty");
		return null;
	}

	/**
	 * Only com.garsavel.online_study with a non-empty extra yields a name here. Any other input returns
	 * null, so getName moves on to the next lookup.
	 */
	private static String getOnLineStudyName(String packageName,
			String className, String extra) {
		// Stays null unless a branch below assigns it; null tells getName to try its next lookup.
		String name = null;

		// With an empty extra nothing here can match, so control falls straight to the final
		// return null.
		if (!TextUtils.isEmpty(extra)) {

			if (packageName.equals("com.garsavel.online_study")) {
				if (className.equals("com.garsavel.online_study.activity.BookStudyActivity")) {
					// The label is taken from getFileName applied to the extra and then checked
					// against a fixed list. An empty result skips the list and ends at the final
					// return null.
					String filename = getFileName(extra, true);
					if (!TextUtils.isEmpty(filename)) {
						// Exact equality is used, and each matched value maps to the constant
						// holding the same text. For example, a file name of 古诗词 yields
						// CH_CLASSIC_POETRY, which is 古诗词 again. A file name not in the list
						// leaves name null.
						if (filename.equals("备战中高考"))
							name = PREPARE_TEST;
						else if (filename.equals("公式大全"))
							name = FORMULA;

						else if (filename.equals("口语交际"))
							name = EN_SPOKEN;
						else if (filename.equals("英语词汇"))
							name = EN_VOCABULARY;
						else if (filename.equals("英语阅读"))
							name = EN_READ;
						else if (filename.equals("英语语法"))
							name = EN_GRAMMAR;
						else if (filename.equals("英语写作"))
							name = EN_WRITING;
						else if (filename.equals("听力训练"))
							name = EN_LISTENING_TRAINING;
						else if (filename.equals("中学词汇"))
							name = EN_MIDDLE_VOCABULARY;

						else if (filename.equals("中华宝典"))
							name = CH_VALUABLE;
						else if (filename.equals("基础词语"))
							name = CH_BASE_WORD;
						else if (filename.equals("古诗词"))
							name = CH_CLASSIC_POETRY;
						else if (filename.equals("阅读指导"))
							name = CH_READ;
						else if (filename.equals("语文写作"))
							name = CH_WRITING;
						else if (filename.equals("现代文阅读"))
							name = CH_MODERN_READ;
						else if (filename.equals("文言文"))
							name = CH_CLASSIC_CH;
						else if (filename.equals("修辞手法"))
							name = CH_RHETORIC;
						else if (filename.equals("标点符号"))
							name = CH_PUNCTUATION;
						else if (filename.equals("数的运算"))
							name = MATH_NUM_ARITHMETIC;
						else if (filename.equals("式与方程"))
							name = MATH_EQUATION;
						else if (filename.equals("应用题训练"))
							name = MATH_YING_YONG_TI;
						else if (filename.equals("奥数训练"))
							name = MATH_AO_SHU;

						else if (filename.equals("数学公式"))
							name = MATH_FORMULA;
						else if (filename.equals("函数解析"))
							name = MATH_FUNC;
						else if (filename.equals("几何定理"))
							name = MATH_GEOMETRY;
						else if (filename.equals("方程精解"))
							name = MATH_EQUATION_EXPLAIN;

						else if (filename.equals("使用指南"))
							name = MORE_USER_GUIDE;
						// Returns early with the matched label, or with null when the file name
						// was non-empty but not on the list.
						return name;
					}
				}

				else if (className
						.equals("com.garsavel.online_study.activity.BookCaseWrapperActivity")) {
					// Substring tests run in order and the first hit wins. The subject path comes
					// first and the marker suffix after it: e:JWFD gives a 同步辅导 label, e:JWLB
					// gives 同步点读 and e:JXW gives 同步学习. For example, an extra containing
					// d:/同步学习/数学|e:JWLB matches no JWFD test and then yields 同步点读-数学.
					if (extra.contains("d:/同步学习/语文|e:JWFD")) {
						name = SYNSTUDYFD_CN;
					} else if (extra.contains("d:/同步学习/数学|e:JWFD")) {
						name = SYNSTUDYFD_MATH;
					} else if (extra.contains("d:/同步学习/英语|e:JWFD")) {
						name = SYNSTUDYFD_EN;
					}

					else if (extra.contains("d:/同步学习/物理|e:JWFD")) {
						name = SYNSTUDYFD_PHYSICS;
					} else if (extra.contains("d:/同步学习/化学|e:JWFD")) {
						name = SYNSTUDYFD_CHEMISTRY;
					} else if (extra.contains("d:/同步学习/生物|e:JWFD")) {
						name = SYNSTUDYFD_BIOLOGY;
					}

					else if (extra.contains("d:/同步学习/历史|e:JWFD")) {
						name = SYNSTUDYFD_HISTORY;
					} else if (extra.contains("d:/同步学习/地理|e:JWFD")) {
						name = SYNSTUDYFD_GEOGRAPHY;
					} else if (extra.contains("d:/同步学习/政治|e:JWFD")) {
						name = SYNSTUDYFD_POLITICS;
					}

					else if (extra.contains("d:/同步学习/语文|e:JWLB")) {
						// Only Chinese, maths and English are tested with the e:JWLB marker; other
						// subjects with this marker fall through and return null.
						name = SYNSTUDYDD_CN;
					} else if (extra.contains("d:/同步学习/数学|e:JWLB")) {
						name = SYNSTUDYDD_MATH;
					} else if (extra.contains("d:/同步学习/英语|e:JWLB")) {
						name = SYNSTUDYDD_EN;
					}

					else if (extra.contains("d:/同步学习/语文|e:JXW")) {
						name = SYNSTUDY_CN;
					} else if (extra.contains("d:/同步学习/数学|e:JXW")) {
						name = SYNSTUDY_MATH;
					}

					else if (extra.contains("d:/同步学习/英语|e:JXW")) {
						name = SYNSTUDY_EN;
					}

					else if (extra.contains("d:/同步学习/物理|e:JXW")) {
						name = SYNSTUDY_PHYSICS;
					}

					else if (extra.contains("d:/同步学习/化学|e:JXW")) {
						name = SYNSTUDY_CHEMISTRY;
					}

					else if (extra.contains("d:/同步学习/生物|e:JXW")) {
						name = SYNSTUDY_BIOLOGY;
					}

					else if (extra.contains("d:/同步学习/历史|e:JXW")) {
						name = SYNSTUDY_HISTORY;
					} else if (extra.contains("d:/同步学习/地理|e:JXW")) {
						name = SYNSTUDY_GEOGRAPHY;
					}

					else if (extra.contains("d:/同步学习/政治|e:JXW")) {
						name = SYNSTUDY_POLITICS;
					}

					// Null when the extra contains none of the subject and marker pairs, so
					// getName continues with its other lookups.
					return name;
				}

			}
		}
		// Reached for an empty extra, for a package other than com.garsavel.online_study, for any
		// other activity class, or when the file name came back empty.
		return null;
	}

}
